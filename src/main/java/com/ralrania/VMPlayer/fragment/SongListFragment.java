/*
 * Inflates a vertical list of songs, fills it with the full song list, and keeps the most recently
 * created fragment in a static field. Later callers replace the list's contents through
 * updateSongs.
 */
package com.ralrania.VMPlayer.fragment;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.ralrania.VMPlayer.R;
import com.ralrania.VMPlayer.Song;
import com.ralrania.VMPlayer.activity.HomeActivity;
import com.ralrania.VMPlayer.adapter.AlbumAdapter2;

import java.util.ArrayList;

/**
 * Lists HomeActivity.songs, or the songs that the search last gave.
 */
public class SongListFragment extends Fragment {
    /**
     * Assigned only after onCreateView has built the list, so it is null before any view exists.
     * After that it points at the most recent fragment, not necessarily the one on screen.
     */
    public static SongListFragment instance;
    RecyclerView recyclerView;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_song_list, container, false);
        recyclerView = rootView.findViewById(R.id.songs_recyclerView);
        recyclerView.setLayoutManager(new LinearLayoutManager(getContext()));
        updateSongs(HomeActivity.songs);
        instance = this;
        return rootView;
    }

    public void updateSongs(ArrayList<Song> songs) {
        // Installs a new adapter on every call instead of changing the old one. recyclerView
        // exists only after onCreateView, so calling this earlier throws NullPointerException.
        recyclerView.setAdapter(new AlbumAdapter2(getContext(), songs));
    }

    public interface SongListListener {
    }
}
