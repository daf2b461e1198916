/*
 * Drives the music screens under Robolectric with a fake media store of three songs and shadowed
 * media players. The tests assert on what a user would see and on what the playback service holds.
 * setUp registers the provider, gives every song file a 60-second length and grants storage
 * permission before any activity starts. The helpers chain the screens the way the app does:
 * openMusic goes from HomeActivity to MainActivity2, and play taps a song and wires
 * MusicPlayerActivity to a hand-built MusicService. Static state, such as HomeActivity's lists and
 * SongListFragment.instance, carries from one screen to the next within a test.
 */
package com.ralrania.VMPlayer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.ComponentName;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Looper;
import android.speech.RecognizerIntent;
import android.support.design.widget.TabLayout;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.SeekBar;
import android.widget.TextView;

import com.ralrania.VMPlayer.activity.AlbumDetails;
import com.ralrania.VMPlayer.activity.GridActivity;
import com.ralrania.VMPlayer.activity.HomeActivity;
import com.ralrania.VMPlayer.activity.MainActivity2;
import com.ralrania.VMPlayer.activity.MusicPlayerActivity;
import com.ralrania.VMPlayer.fragment.RecentStatusFragment;
import com.ralrania.VMPlayer.fragment.SongListFragment;

import java.io.IOException;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowMediaMetadataRetriever;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.util.DataSource;

/** Jobs 1-11: the launcher and the music part, driven the way a user taps through them. */
@RunWith(RobolectricTestRunner.class)
public class MusicTest {
    /**
     * The columns are path, title, artist and album. Alpha and Alphabet share artist and album, so
     * the store yields two albums, and the search ALP matches two songs.
     */
    static final String[][] SONGS = {
            {"/sdcard/Music/alpha.mp3", "Alpha", "Ann", "First"},
            {"/sdcard/Music/beta.mp3", "Beta", "Bob", "Second"},
            {"/sdcard/Music/gamma.mp3", "Alphabet", "Ann", "First"}};

    /** The device's media store: the songs above, in the columns that are asked for. */
    public static class MediaStoreProvider extends ContentProvider {
        @Override
        public Cursor query(Uri uri, String[] projection, String selection, String[] args, String order) {
            // Answers only the requested columns, in the requested order. Selection, arguments and
            // sort order are ignored, so every query returns all three rows in array order.
            MatrixCursor cursor = new MatrixCursor(projection);
            for (String[] song : SONGS) {
                Object[] row = new Object[projection.length];
                for (int i = 0; i < projection.length; i++)
                    row[i] = song[Arrays.asList("_data", "title", "artist", "album").indexOf(projection[i])];
                cursor.addRow(row);
            }
            return cursor;
        }

        /**
         * Only query matters to these tests; the other operations store nothing and report
         * nothing.
         */
        @Override public boolean onCreate() { return true; }
        @Override public String getType(Uri uri) { return null; }
        @Override public Uri insert(Uri uri, ContentValues values) { return null; }
        @Override public int delete(Uri uri, String selection, String[] args) { return 0; }
        @Override public int update(Uri uri, ContentValues values, String selection, String[] args) { return 0; }
    }

    Application app = RuntimeEnvironment.getApplication();
    MusicService service;
    MusicPlayerActivity player;
    ActivityController<MusicPlayerActivity> controller;

    @Before
    public void setUp() {
        // Registered under the media authority before any activity exists, so the song loading
        // that HomeActivity does at startup reads these rows.
        Robolectric.setupContentProvider(MediaStoreProvider.class, "media");
        for (String[] song : SONGS)
            ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(song[0]), new ShadowMediaPlayer.MediaInfo(60000, 0));
        shadowOf(app).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE);
    }

    static void idle() {
        // Runs everything posted to the main thread, such as handler callbacks and layout passes,
        // so later assertions see the results.
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * Flattens a view tree into its texts in child order, each followed by " | ". A TextView is
     * returned without looking further down, and other leaf views contribute nothing. For example,
     * an album row yields "Alpha | Ann | ".
     */
    static String screen(View view) {
        if (view instanceof TextView)
            return ((TextView) view).getText() + " | ";
        StringBuilder text = new StringBuilder();
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++)
            text.append(screen(((ViewGroup) view).getChildAt(i)));
        return text.toString();
    }

    static <T extends Activity> T follow(Activity from, Class<T> screen) {
        // Takes the intent the previous screen started, checks its target class, and builds the
        // next screen from that same intent, so extras arrive as they would on a device.
        Intent intent = shadowOf(from).getNextStartedActivity();
        assertEquals(screen.getName(), intent.getComponent().getClassName());
        T activity = Robolectric.buildActivity(screen, intent).setup().get();
        idle();
        return activity;
    }

    static void tap(RecyclerView list, int position) {
        // The row must already be laid out. For an offscreen position,
        // findViewHolderForAdapterPosition returns null and this line throws NullPointerException.
        list.findViewHolderForAdapterPosition(position).itemView.performClick();
    }

    MainActivity2 openMusic() {
        HomeActivity home = Robolectric.buildActivity(HomeActivity.class).setup().get();
        home.findViewById(R.id.music_button).performClick();
        return follow(home, MainActivity2.class);
    }

    RecyclerView songList() {
        // The cast requires the fragment's root view to be the list itself. instance follows the
        // last fragment created, so this reads the most recently opened music screen.
        return (RecyclerView) SongListFragment.instance.getView();
    }

    /** Taps a song in the list; the player screen starts the service, which plays it. */
    void play(int position) {
        MainActivity2 main = openMusic();
        tap(songList(), position);
        // The player intent is taken before the service exists. The activity built from it then
        // records a service start during create.
        Intent toPlayer = shadowOf(main).getNextStartedActivity();
        // Robolectric does not run real bindings, so the service is created by hand and its binder
        // is registered as the answer to any bind to MusicService.
        service = Robolectric.buildService(MusicService.class).create().get();
        shadowOf(app).setComponentNameAndServiceForBindService(
                new ComponentName(app, MusicService.class), service.onBind(null));
        // Only create runs here, so the start the activity made is delivered to the service before
        // start and resume bind to it.
        controller = Robolectric.buildActivity(MusicPlayerActivity.class, toPlayer).create();
        deliverToService();
        shadowOf(app).clearStartedServices(); // the host records the binding as well
        player = controller.start().resume().visible().get();
        idle();
    }

    void deliverToService() {
        // Hands the oldest recorded start intent to the service with a fixed start id of 1. If
        // nothing was recorded, the service receives a null intent.
        service.onStartCommand(shadowOf(app).getNextStartedService(), 0, 1);
    }

    String playing() {
        // Reads the service's own playlist and state, so it reflects playback even when no screen
        // shows it.
        return service.playlist.get(service.currentIndex).getTitle() + (service.isPlaying() ? " playing" : " paused");
    }

    @Test
    public void launchLoadsSongsAndLeadsToMusicGalleryAndStatuses() {
        HomeActivity home = Robolectric.buildActivity(HomeActivity.class).setup().get();
        // Printed for inspection only; nothing is asserted on it.
        System.out.println("HomeActivity shows: " + screen(home.findViewById(android.R.id.content)));
        // allSongs keeps the store's row order, so index 2 is the third row.
        assertEquals("Alphabet", HomeActivity.allSongs.get(2).getTitle());
        assertEquals("/sdcard/Music/beta.mp3", HomeActivity.songs.get(1).getPath());
        assertEquals(3, HomeActivity.songs.size());
        // Three songs make two albums, First and Second, because both Alpha songs belong to First.
        assertEquals(2, HomeActivity.albumList.size());
        assertEquals("Second", HomeActivity.albumList.get(1).getAlbum());
        assertTrue(home.getSupportFragmentManager().findFragmentById(R.id.status_container) instanceof RecentStatusFragment);
        home.findViewById(R.id.music_button).performClick();
        assertEquals(MainActivity2.class.getName(), shadowOf(home).getNextStartedActivity().getComponent().getClassName());
        home.findViewById(R.id.gallery_button).performClick();
        assertEquals(GridActivity.class.getName(), shadowOf(home).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void refusedPermissionLoadsNoSongs() {
        // Denied before the activity starts, so it must ask for the permission instead of loading
        // songs.
        shadowOf(app).denyPermissions(Manifest.permission.READ_EXTERNAL_STORAGE);
        // Cleared first because allSongs is static and may still hold songs from an earlier test
        // in the same process.
        HomeActivity.allSongs = new ArrayList<>();
        HomeActivity home = Robolectric.buildActivity(HomeActivity.class).setup().get();
        assertEquals(Manifest.permission.READ_EXTERNAL_STORAGE, shadowOf(home).getLastRequestedPermission().requestedPermissions[0]);
        // Delivers the denial by hand, using request code 123.
        home.onRequestPermissionsResult(123, new String[]{Manifest.permission.READ_EXTERNAL_STORAGE}, new int[]{PackageManager.PERMISSION_DENIED});
        assertEquals("Please allow", ShadowToast.getTextOfLatestToast());
        assertTrue(HomeActivity.allSongs.isEmpty());
    }

    @Test
    public void songListIsFilteredByTypedTitle() {
        MainActivity2 main = openMusic();
        assertEquals(3, songList().getAdapter().getItemCount());
        EditText search = main.findViewById(R.id.search_my);
        // Matching ignores case: ALP matches Alpha and Alphabet but not Beta. Clearing the field
        // brings back all three.
        search.setText("ALP");
        assertEquals(2, songList().getAdapter().getItemCount());
        search.setText("");
        assertEquals(3, songList().getAdapter().getItemCount());
    }

    @Test
    public void voiceSearchFillsTheFieldAndFiltersOrDoesNothingWithoutRecognizer() {
        MainActivity2 main = openMusic();
        // With activity checks on, nothing resolves the speech intent, so the tap must start
        // nothing and must not crash. With checks off, the intent is recorded.
        shadowOf(app).checkActivities(true);
        main.findViewById(R.id.Search_my_button).performClick();
        assertNull(shadowOf(main).getNextStartedActivity());
        shadowOf(app).checkActivities(false);
        main.findViewById(R.id.Search_my_button).performClick();
        Intent ask = shadowOf(main).getNextStartedActivity();
        assertEquals(RecognizerIntent.ACTION_RECOGNIZE_SPEECH, ask.getAction());
        ArrayList<String> heard = new ArrayList<>(Arrays.asList("beta", "better"));
        // Only the first result, beta, reaches the field, and it matches Beta alone.
        shadowOf(main).receiveResult(ask, Activity.RESULT_OK, new Intent().putStringArrayListExtra(RecognizerIntent.EXTRA_RESULTS, heard));
        assertEquals("beta", ((EditText) main.findViewById(R.id.search_my)).getText().toString());
        assertEquals(1, songList().getAdapter().getItemCount());
    }

    @Test
    public void tabsAndPagerFollowEachOther() {
        MainActivity2 main = openMusic();
        TabLayout tabs = main.findViewById(R.id.tablayout);
        ViewPager pager = main.findViewById(R.id.pager);
        tabs.getTabAt(1).select();
        assertEquals(1, pager.getCurrentItem());
        pager.setCurrentItem(0);
        assertEquals(0, tabs.getSelectedTabPosition());
    }

    @Test
    public void albumCellOpensItsSongsAndCover() throws InterruptedException {
        // Selects the album tab and idles so the pager builds the album page before its list is
        // read.
        MainActivity2 main = openMusic();
        ((TabLayout) main.findViewById(R.id.tablayout)).getTabAt(1).select();
        idle();
        RecyclerView albums = main.findViewById(R.id.RecyclerView);
        assertEquals(2, albums.getAdapter().getItemCount());
        tap(albums, 0);
        AlbumDetails details = follow(main, AlbumDetails.class);
        RecyclerView albumSongs = details.findViewById(R.id.RecyclerViewAlbum);
        // The album screen lists only that album's songs, in store order, each row showing title
        // then artist.
        assertEquals("Alpha | Ann | ", screen(albumSongs.getChildAt(0)));
        assertEquals("Alphabet | Ann | ", screen(albumSongs.getChildAt(1)));
        assertEquals(2, albumSongs.getAdapter().getItemCount());
        tap(albumSongs, 1);
        // The position within the album is passed, and musicFiles holds the album's songs. Index 1
        // is therefore Alphabet, not the library's Beta.
        assertEquals(1, shadowOf(details).getNextStartedActivity().getIntExtra("position", -1));
        assertEquals("Alphabet", MusicPlayerActivity.musicFiles.get(1).getTitle());
        // Polls up to 500 rounds of 10 ms, about five seconds. Each round runs the main looper so
        // a finished cover load can be applied.
        for (int i = 0; i < 500 && ((ImageView) details.findViewById(R.id.album_Photo)).getDrawable() == null; i++) {
            idle();
            Thread.sleep(10); // Glide decodes on its own threads
        }
        assertNotNull(((ImageView) details.findViewById(R.id.album_Photo)).getDrawable());
    }

    @Test
    public void tappedSongPlaysWithNotificationAndIsRemembered() {
        // Position 1 in the list is Beta.
        play(1);
        assertEquals("Beta playing", playing());
        assertEquals("Beta", ((TextView) player.findViewById(R.id.player_song_name)).getText().toString());
        // The last title is stored under SONG_NAME in the LAST_PLAYED preferences.
        assertEquals("Beta", app.getSharedPreferences("LAST_PLAYED", 0).getString("SONG_NAME", null));
        Notification notification = shadowOf(service).getLastForegroundNotification();
        assertEquals("Beta", notification.extras.getString(Notification.EXTRA_TITLE));
        assertEquals("channel2", notification.getChannelId());
        assertNotNull(app.getSystemService(NotificationManager.class).getNotificationChannel("channel2"));
        // A file that can't be opened: the device reports calls on its empty player as errors.
        ShadowMediaPlayer.setCreateListener((created, shadow) -> shadow.setInvalidStateBehavior(ShadowMediaPlayer.InvalidStateBehavior.EMULATE));
        // Opening Alphabet now throws IOException. The service is expected to move to it but stay
        // paused instead of crashing.
        ShadowMediaPlayer.addException(DataSource.toDataSource(SONGS[2][0]), new IOException("corrupt file"));
        // Start id 2 marks a second command to the already running service.
        service.onStartCommand(new Intent(app, MusicService.class).putExtra("ServicePosition", 2), 0, 2);
        assertEquals("Alphabet paused", playing());
    }

    @Test
    public void playerControlsWrapAndCompletionPlaysTheNext() {
        // Starts on Alphabet, the last of the three songs.
        play(2);
        // Next from index 2 wraps to Alpha at 0, and previous from 0 wraps back to Alphabet at 2.
        player.findViewById(R.id.player_next).performClick();
        assertEquals("Alpha playing", playing());
        player.findViewById(R.id.player_previous).performClick();
        assertEquals("Alphabet playing", playing());
        player.findViewById(R.id.player_play_pause).performClick();
        assertEquals("Alphabet paused", playing());
        // Previous while paused moves to Beta and stays paused. The following play/pause resumes
        // Beta.
        player.findViewById(R.id.player_previous).performClick();
        assertEquals("Beta paused", playing());
        player.findViewById(R.id.player_play_pause).performClick();
        SeekBar seekBar = player.findViewById(R.id.player_seekbar);
        // Fires the listener as a user drag would, with fromUser set to true, at 59000 ms: one
        // second before the 60000 ms end.
        shadowOf(seekBar).getOnSeekBarChangeListener().onProgressChanged(seekBar, 59000, true);
        idle();
        assertEquals(59000, service.getCurrentPosition());
        List<MediaPlayer> players = new ArrayList<>();
        // Records every player created from now on, so the release check below covers the players
        // made for the next song.
        ShadowMediaPlayer.setCreateListener((created, shadow) -> players.add(created));
        // Two seconds take Beta past its end. Completion must then move to Alphabet and start
        // playing it.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        assertEquals("Alphabet playing", playing());
        for (MediaPlayer created : players) // only the playing one is left unreleased
            assertTrue(created == service.mediaPlayer || shadowOf(created).getState() == ShadowMediaPlayer.State.END);
    }

    @Test
    public void notificationActionsReachThePlayer() {
        play(0);
        Notification notification = shadowOf(service).getLastForegroundNotification();
        Notification.Action[] actions = notification.actions;
        // Presses actions 2, 1 and 0 in that order. Each goes through NotificationReceiver and is
        // then handed to the service, and the three together end on Alpha paused.
        for (int action : new int[]{2, 1, 0}) {
            new NotificationReceiver().onReceive(app, shadowOf(actions[action].actionIntent).getSavedIntent());
            deliverToService();
        }
        assertEquals("Alpha paused", playing());
        // Reopening from the notification must show the current song without disturbing it. It
        // stays paused, and the reopened player's service start carries no ServicePosition extra.
        MusicPlayerActivity reopened = Robolectric.buildActivity(MusicPlayerActivity.class,
                shadowOf(notification.contentIntent).getSavedIntent()).setup().get();
        idle();
        assertEquals("Alpha", ((TextView) reopened.findViewById(R.id.player_song_name)).getText().toString());
        assertEquals("Alpha paused", playing());
        assertFalse(shadowOf(app).getNextStartedService().hasExtra("ServicePosition"));
        // Action 3 must take the service out of the foreground.
        new NotificationReceiver().onReceive(app, shadowOf(actions[3].actionIntent).getSavedIntent());
        deliverToService();
        assertTrue(shadowOf(service).isForegroundStopped());
    }

    @Test
    public void closeStopsPlaybackAndRemovesTheNotification() {
        play(0);
        // Sent straight to the service, without going through the receiver.
        service.onStartCommand(new Intent(app, MusicService.class).putExtra("ActionName", "close"), 0, 2);
        assertEquals("Alpha paused", playing());
        assertTrue(shadowOf(service).isForegroundStopped());
        assertTrue(shadowOf(service).getNotificationShouldRemoved());
    }

    @Test
    public void miniPlayerShowsTheLastSongAndItsButtonsReachThePlayer() {
        // Reading Beta's metadata now throws, yet the mini player must still show Beta's title and
        // artist.
        ShadowMediaMetadataRetriever.addException(DataSource.toDataSource(SONGS[1][0]), new RuntimeException("corrupt file"));
        play(1);
        shadowOf(app).setUnbindServiceCallsOnServiceDisconnected(false); // as on a device
        controller.pause().stop().destroy(); // back from the player to the list
        MainActivity2 main = openMusic();
        // The reopened list screen shows the song the service still holds: Beta by Bob.
        assertEquals("Beta", ((TextView) main.findViewById(R.id.song_name_miniPlayer)).getText().toString());
        assertEquals("Bob", ((TextView) main.findViewById(R.id.song_artist_miniPlayer)).getText().toString());
        // Each mini player tap records a service start, which deliverToService hands over. Next
        // from Beta gives Alphabet playing, and play/pause then pauses it.
        main.findViewById(R.id.skip_next_bottom).performClick();
        deliverToService();
        assertEquals("Alphabet playing", playing());
        main.findViewById(R.id.play_pause_miniPlayer).performClick();
        deliverToService();
        assertEquals("Alphabet paused", playing());
    }

    @Test
    public void backGoesToHome() {
        MainActivity2 main = openMusic();
        // Back must both finish the list screen and explicitly start HomeActivity.
        main.onBackPressed();
        assertTrue(main.isFinishing());
        assertEquals(HomeActivity.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());
    }
}
