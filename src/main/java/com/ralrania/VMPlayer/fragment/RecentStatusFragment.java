/*
 * Lists the video files in a fixed status folder under external storage and shows them in a
 * two-column grid, or a "no video" text when there are none. When an active network is reported,
 * the grid uses the adapter built around StatusAdapter, with banner-ad row hooks and a span
 * lookup. Otherwise StatusAdapter is set directly. The folder path and found paths are published
 * in static fields on each view creation, and a nested item decoration spaces the cells evenly.
 */
package com.ralrania.VMPlayer.fragment;

import android.content.Context;
import android.graphics.Rect;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.os.Environment;
import android.support.v4.app.Fragment;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.google.android.gms.ads.AdView;
import com.ralrania.VMPlayer.R;
import com.ralrania.VMPlayer.adapter.StatusAdapter;
import com.ralrania.VMPlayer.util.PlaybackState;

import java.io.File;
import java.net.URLConnection;
import java.util.ArrayList;

public class RecentStatusFragment extends Fragment {
    /**
     * Set in every onCreateView to the same folder path that loadStatusVideos scans.
     */
    public static String statusDirectory;
    /**
     * Replaced on each onCreateView; the same list object is handed to StatusAdapter.
     */
    public static ArrayList<String> statusPaths;
    RecyclerView recyclerView;
    StatusAdapter statusAdapter;
    TextView noVideoText;

    public RecentStatusFragment() {
    }

    /**
     * Scans the folder one level deep and keeps the names typed as video. The order follows
     * listFiles. A missing or unreadable folder gives an empty list, never null, so callers can
     * use size() directly.
     */
    private ArrayList<String> loadStatusVideos() {
        ArrayList<String> statusPaths = new ArrayList<>();
        String folderPath = Environment.getExternalStorageDirectory() + File.separator + "WhatsApp/Media/.Statuses";
        File file = new File(folderPath);
        if (file.exists()) {
            File[] listFiles = file.listFiles();

            // listFiles() returns null when the folder cannot be read
            if (listFiles != null) {
                for (int i = 0; i < listFiles.length; i++) {
                    String filePath = listFiles[i].toString();

                    if (isVideoFile(filePath)) {
                        statusPaths.add(filePath);
                    }
                }
            }

        }
        return statusPaths;
    }

    /**
     * Decides by file name only, not by content: a name whose extension maps to "video/mp4"
     * passes, while an unknown extension yields null and so false.
     */
    public static boolean isVideoFile(String path) {
        String mimeType = URLConnection.guessContentTypeFromName(path);
        return mimeType != null && mimeType.startsWith("video");
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_recent_status, container, false);
        recyclerView = rootView.findViewById(R.id.recyclerView);

        noVideoText = rootView.findViewById(R.id.txtNoVideo);

        statusDirectory = Environment.getExternalStorageDirectory() + File.separator + "WhatsApp/Media/.Statuses";

        statusPaths = loadStatusVideos();
        // INVISIBLE hides the text but keeps its space in the layout.
        if (statusPaths.size() == 0) {
            noVideoText.setVisibility(View.VISIBLE);
        } else {
            noVideoText.setVisibility(View.INVISIBLE);

        }
        final GridLayoutManager gridLayoutManager = new GridLayoutManager(getActivity(),2,LinearLayoutManager.VERTICAL, false);

        recyclerView.setLayoutManager(gridLayoutManager);
        statusAdapter = new StatusAdapter(getActivity(), statusPaths);

        // The spacing is 20 px on two columns, with outer edges included; the 2 must match the
        // grid's span count for the offsets to add up.
        recyclerView.addItemDecoration(new GridSpacingItemDecoration(2, 20, true));

        c.b.a.f.a.b_2 builder = c.b.a.f.a.L(getActivity());
        builder.e(20);
        builder.d(4);
        builder.g(com.google.android.gms.ads.d_2.f);
        builder.f(4);
        // statusAdapter and the ad unit id resource are handed to the builder, and the adapter
        // from builder.a() is the one shown when a network is reported.
        builder.c(statusAdapter);
        builder.h(getString(R.string.adUnitID));

        // The hooks' code puts a given AdView into a row's ad_container, inflates item_banner_ad
        // as a row, and removes an AdView from ad_container.
        builder.b(new c.b.a.f.f() {
            @Override
            protected void a(ViewGroup viewGroup, AdView adView) {
                ViewGroup contentView = viewGroup.findViewById(R.id.ad_container);
                contentView.addView(adView);
            }

            @Override
            protected ViewGroup b(ViewGroup parent) {
                return (ViewGroup) LayoutInflater.from(parent.getContext())
                        .inflate(R.layout.item_banner_ad, parent, false);
            }

            @Override
            protected void c(ViewGroup parent, AdView adView) {
                ViewGroup contentView = parent.findViewById(R.id.ad_container);
                // Only the first AdView child is removed; the break stops the loop because indices
                // shift after removeViewAt.
                for (int i = 0; i < contentView.getChildCount(); i++) {
                    View view = contentView.getChildAt(i);
                    if (view instanceof AdView) {
                        contentView.removeViewAt(i);
                        break;
                    }
                }
            }
        });

        c.b.a.f.a adapter = builder.a();

        if (isNetworkAvailable()) {
            recyclerView.setAdapter(adapter);
            gridLayoutManager.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
                @Override
                public int getSpanSize(int position) {
                    // Ad items take both columns; every other item takes one.
                    return adapter.getItemViewType(position) == adapter.O() ? 2 : 1;
                }
            });
            recyclerView.setLayoutManager(gridLayoutManager);
        }
        else
        {
            // No span lookup is set here, so every cell takes one column.
            recyclerView.setAdapter(statusAdapter);
        }

        return rootView;
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        // This can run before onCreateView, hence the null check. Each time the page becomes
        // visible, the list is refreshed and PlaybackState.counter is reset to 0.
        if (isVisibleToUser) {
            if(statusAdapter != null)
            {
                statusAdapter.notifyDataSetChanged();
            }
            PlaybackState.counter = 0;
        }
    }

    // This fragment shows status list for WhatsApp Status

    public class GridSpacingItemDecoration extends RecyclerView.ItemDecoration {

        private int spanCount;
        private int spacing;
        private boolean includeEdge;

        public GridSpacingItemDecoration(int spanCount, int spacing, boolean includeEdge) {
            this.spanCount = spanCount;
            this.spacing = spacing;
            this.includeEdge = includeEdge;
        }

        /**
         * Example with spanCount 2, spacing 20 and includeEdge: column 0 gets left 20 and right
         * 10, and column 1 gets left 10 and right 20. The outer edges are then 20 and the middle
         * gap is 10+10=20. Integer division truncates when spacing is not a multiple of spanCount.
         */
        @Override
        public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
            int position = parent.getChildAdapterPosition(view); // item position
            // The cast needs a GridLayoutManager; a full-width item reports span index 0.
            int column = ((GridLayoutManager.LayoutParams) view.getLayoutParams()).getSpanIndex(); // item column

            if (includeEdge) {
                outRect.left = spacing - column * spacing / spanCount; // spacing - column * ((1f / spanCount) * spacing)
                outRect.right = (column + 1) * spacing / spanCount; // (column + 1) * ((1f / spanCount) * spacing)

                // With edges, only the first spanCount positions get a top gap and every item gets
                // a bottom gap. Without edges, every item except the first row gets a top gap
                // instead.
                if (position < spanCount) { // top edge
                    outRect.top = spacing;
                }
                outRect.bottom = spacing; // item bottom
            } else {
                outRect.left = column * spacing / spanCount; // column * ((1f / spanCount) * spacing)
                outRect.right = spacing - (column + 1) * spacing / spanCount; // spacing - (column + 1) * ((1f /    spanCount) * spacing)
                if (position >= spanCount) {
                    outRect.top = spacing; // item top
                }
            }
        }
    }


    /**
     * Returns true whenever getActiveNetworkInfo gives a non-null value; the connection state of
     * that network is not read.
     */
    public boolean isNetworkAvailable() {
        ConnectivityManager connectivityManager = (ConnectivityManager) getActivity().getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo networkInfo = connectivityManager.getActiveNetworkInfo();
        return networkInfo != null;
    }
}
