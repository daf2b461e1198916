/*
 * Drives the picture gallery, the full-image viewer and the status list on the home screen under
 * Robolectric. Empty files created on external storage serve as input. openGallery and
 * openStatuses lay down a fixed mix of names before building the activity, so each test starts
 * from a known tree. Assertions read public fields of the activities and the adapters, layout
 * managers and decorations those activities install on their lists.
 */
package com.ralrania.VMPlayer.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Rect;
import android.net.ConnectivityManager;
import android.os.Environment;
import android.os.Looper;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;

import com.google.android.gms.ads.AdView;
import com.ralrania.VMPlayer.R;
import com.ralrania.VMPlayer.adapter.StatusAdapter;
import com.ralrania.VMPlayer.util.PlaybackState;

import java.io.File;
import java.io.IOException;
import java.util.Arrays;
import java.util.HashSet;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

/** Jobs 12-14: the gallery and the statuses, driven the way a user taps through them. */
@RunWith(RobolectricTestRunner.class)
public class GalleryAndStatusTest {
    Application app = RuntimeEnvironment.getApplication();
    /**
     * Every test file is created under this root, which the activities scan.
     */
    File storage = Environment.getExternalStorageDirectory();

    void files(String... names) throws IOException {
        for (String name : names) {
            File file = new File(storage, name);
            // Creates missing parent folders first. createNewFile leaves an existing file
            // untouched and otherwise makes an empty one.
            file.getParentFile().mkdirs();
            file.createNewFile();
        }
    }

    GridActivity openGallery() throws IOException {
        // The mix tests the filter. The next test expects a.jpg, b.png, c.webp in a subfolder and
        // the dot-named .g.png to count. It expects d.JPG with an upper-case extension, the text
        // file and anything inside .hidden to be left out.
        files("a.jpg", "b.png", "Pics/c.webp", ".g.png", "d.JPG", "e.txt", ".hidden/f.jpg");
        return Robolectric.buildActivity(GridActivity.class).setup().get();
    }

    @Test
    public void galleryListsThePicturesInThreeColumnsWhenAllowed() throws IOException {
        shadowOf(app).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE);
        GridActivity grid = openGallery();
        RecyclerView pictures = grid.findViewById(R.id.recyclerView_gallery_images);
        assertEquals(3, ((GridLayoutManager) pictures.getLayoutManager()).getSpanCount());
        // Compared as sets, because this test asserts no scan order.
        assertEquals(new HashSet<>(Arrays.asList(new File(storage, "a.jpg"), new File(storage, "b.png"),
                new File(storage, "Pics/c.webp"), new File(storage, ".g.png"))), new HashSet<>(grid.imageFiles));
        assertEquals(4, pictures.getAdapter().getItemCount());
    }

    @Test
    public void galleryRefusedSaysPleaseAllow() throws IOException {
        // Permission is not granted, so the activity asks with code 123. On denial it shows a
        // toast and never installs an adapter.
        GridActivity grid = openGallery();
        assertEquals(123, shadowOf(grid).getLastRequestedPermission().requestCode);
        grid.onRequestPermissionsResult(123, new String[]{Manifest.permission.READ_EXTERNAL_STORAGE}, new int[]{PackageManager.PERMISSION_DENIED});
        assertEquals("Please allow", ShadowToast.getTextOfLatestToast());
        assertNull(((RecyclerView) grid.findViewById(R.id.recyclerView_gallery_images)).getAdapter());
    }

    @Test
    public void tappedPictureOpensFullImageWhoseButtonsWrap() throws IOException {
        shadowOf(app).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE);
        GridActivity grid = openGallery();
        // Idles so the grid lays out its rows before the first one is tapped.
        shadowOf(Looper.getMainLooper()).idle();
        RecyclerView pictures = grid.findViewById(R.id.recyclerView_gallery_images);
        pictures.findViewHolderForAdapterPosition(0).itemView.performClick();
        Intent intent = shadowOf(grid).getNextStartedActivity();
        assertEquals(FullImageActivity.class.getName(), intent.getComponent().getClassName());
        FullImageActivity full = Robolectric.buildActivity(FullImageActivity.class, intent).setup().get();
        assertEquals(grid.imageFiles.get(0).toString(), full.imagePath);
        // Previous from index 0 wraps to 3, the last of four pictures. The two nexts then go from
        // 3 to 0 and on to 1.
        full.findViewById(R.id.previoursfabId).performClick();
        assertEquals(3, full.currentPosition);
        full.findViewById(R.id.nextfabId).performClick();
        full.findViewById(R.id.nextfabId).performClick();
        assertEquals(1, full.currentPosition);
        assertEquals(grid.imageFiles, full.imageList);
    }

    ActivityController<HomeActivity> openStatuses(int videos) throws IOException {
        // Only the mp4 files count. With zero videos the no-video text shows despite the photo,
        // and three videos give exactly three items offline.
        files("WhatsApp/Media/.Statuses/photo.jpg", "WhatsApp/Media/.Statuses/note.txt");
        for (int i = 0; i < videos; i++)
            files("WhatsApp/Media/.Statuses/video" + i + ".mp4");
        // setup runs create through resume, and idling afterwards lets any posted loading finish.
        ActivityController<HomeActivity> home = Robolectric.buildActivity(HomeActivity.class).setup();
        shadowOf(Looper.getMainLooper()).idle();
        return home;
    }

    RecyclerView statusList(ActivityController<HomeActivity> home) {
        return home.get().findViewById(R.id.recyclerView);
    }

    @Test
    public void noStatusesSaysNoVideo() throws IOException {
        ActivityController<HomeActivity> home = openStatuses(0);
        assertEquals(View.VISIBLE, home.get().findViewById(R.id.txtNoVideo).getVisibility());
    }

    @Test
    public void statusesOnlineMixInFullWidthBannerRowsWithSpacing() throws IOException {
        ActivityController<HomeActivity> home = openStatuses(6);
        assertEquals(View.INVISIBLE, home.get().findViewById(R.id.txtNoVideo).getVisibility());
        RecyclerView statuses = statusList(home);
        RecyclerView.Adapter<RecyclerView.ViewHolder> adapter = statuses.getAdapter();
        // Six videos plus one banner make seven items.
        assertEquals(7, adapter.getItemCount());
        GridLayoutManager.SpanSizeLookup spans = ((GridLayoutManager) statuses.getLayoutManager()).getSpanSizeLookup();
        // The banner at position 4 spans both columns of the grid, and every video spans one.
        assertEquals(Arrays.asList(1, 1, 1, 1, 2, 1, 1), Arrays.asList(spans.getSpanSize(0), spans.getSpanSize(1),
                spans.getSpanSize(2), spans.getSpanSize(3), spans.getSpanSize(4), spans.getSpanSize(5), spans.getSpanSize(6)));

        Rect first = new Rect(), second = new Rect();
        statuses.getItemDecorationAt(0).getItemOffsets(first, statuses.getChildAt(0), statuses, null);
        statuses.getItemDecorationAt(0).getItemOffsets(second, statuses.getChildAt(1), statuses, null);
        // Rect holds left, top, right and bottom. The left column gets 20 on its outer edge and 10
        // toward the middle, the right column the mirror, and both get 20 above and below.
        assertEquals(new Rect(20, 20, 10, 20), first);
        assertEquals(new Rect(10, 20, 20, 20), second);

        // Scrolls and idles so the banner row is bound before its holder is looked up.
        statuses.scrollToPosition(4);
        shadowOf(Looper.getMainLooper()).idle();
        RecyclerView.ViewHolder banner = statuses.findViewHolderForAdapterPosition(4);
        ViewGroup container = banner.itemView.findViewById(R.id.ad_container);
        assertTrue(container.getChildAt(0) instanceof AdView);
        // Recycling the banner row must detach the AdView, leaving the container empty.
        adapter.onViewRecycled(banner);
        assertEquals(0, container.getChildCount());
    }

    @Test
    public void statusesOfflineUseThePlainAdapter() throws IOException {
        // With no active network, the plain StatusAdapter is chosen, which adds no banner rows:
        // three videos give three items.
        shadowOf((ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
        RecyclerView statuses = statusList(openStatuses(3));
        assertTrue(statuses.getAdapter() instanceof StatusAdapter);
        assertEquals(3, statuses.getAdapter().getItemCount());
    }

    @Test
    public void statusesRefreshWhenShownAgain() throws IOException {
        ActivityController<HomeActivity> home = openStatuses(2);
        // Counts whole-list change notifications sent by the adapter.
        final int[] refreshes = {0};
        statusList(home).getAdapter().registerAdapterDataObserver(new RecyclerView.AdapterDataObserver() {
            @Override
            public void onChanged() {
                refreshes[0]++;
            }
        });
        // Set to a nonzero value first, so the test can show that a pause and resume refreshes the
        // list exactly once and resets the counter to zero.
        PlaybackState.counter = 5;
        home.pause().resume();
        assertEquals(1, refreshes[0]);
        assertEquals(0, PlaybackState.counter);
    }
}
