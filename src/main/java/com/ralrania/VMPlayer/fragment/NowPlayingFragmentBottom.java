/*
 * A mini player bar that shows the title, artist and embedded picture of the last played song,
 * read from static fields of MainActivity2. It forwards taps on next and play/pause to the host,
 * which onAttach takes as the MusicControl. The display is refreshed in each onResume, but only
 * when hasLastPlayed is set and a path exists. Otherwise the views keep their earlier content.
 */
package com.ralrania.VMPlayer.fragment;

import android.content.Context;
import android.media.MediaMetadataRetriever;
import android.os.Bundle;
import android.support.design.widget.FloatingActionButton;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.ralrania.VMPlayer.MusicControl;
import com.ralrania.VMPlayer.R;
import com.ralrania.VMPlayer.activity.MainActivity2;

public class NowPlayingFragmentBottom extends Fragment {
    ImageView nextButton,albumArtView;
    FloatingActionButton playPauseButton;
    TextView titleText, artistText;
    /**
     * Stays null when the host is not a MusicControl; both click handlers check it before calling.
     */
    MusicControl playbackController;
    View rootView;

    /**
     * Returns the file's embedded picture bytes, or null when it has none. The retriever is
     * released before returning so its native resources are not held. A RuntimeException from
     * setDataSource, as for a corrupt file, is only printed, not rethrown.
     */
    private byte[] extractAlbumArt(String path) {
        MediaMetadataRetriever mRetriever = new MediaMetadataRetriever();
        try {
            mRetriever.setDataSource(path);
        } catch (RuntimeException e) {
            e.printStackTrace();
        }
        byte[] data = mRetriever.getEmbeddedPicture();
        try { mRetriever.release(); } catch (java.io.IOException e) { e.printStackTrace(); }
        return data;
    }


    /**
     * Takes its host as the controller when the host is a MusicControl.
     */
    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        if (context instanceof MusicControl) {
            playbackController = (MusicControl) context;
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.fragment_now_playing_bottom, container, false);
        titleText = rootView.findViewById(R.id.song_name_miniPlayer);
        artistText = rootView.findViewById(R.id.song_artist_miniPlayer);
        albumArtView  = rootView.findViewById(R.id.bottom_album_art);
        nextButton = rootView.findViewById(R.id.skip_next_bottom);
        playPauseButton = rootView.findViewById(R.id.play_pause_miniPlayer);

        nextButton.setOnClickListener( new View.OnClickListener() {

            @Override
            public void onClick(View v) {

                // The null check makes the tap a no-op instead of a NullPointerException when no
                // controller was attached.
                if(playbackController !=null)
                playbackController.next();

            }
        });

        playPauseButton.setOnClickListener( new View.OnClickListener() {
            @Override
            public void onClick(View v){

                // The same guard as for next: without a MusicControl host, play/pause taps are
                // ignored.
                if(playbackController !=null)
                    playbackController.playPause();
            }
        });
        return rootView;
    }

    @Override
    public void onResume() {
        super.onResume();
// Both flags are needed, since hasLastPlayed alone does not rule out a null path being passed to
// the retriever.
if (MainActivity2.hasLastPlayed && MainActivity2.lastPlayedPath != null) {
        // The picture is read again from the file on every resume, on the thread that runs
        // onResume.
        byte[] art = extractAlbumArt(MainActivity2.lastPlayedPath);

        // Embedded bytes are decoded by Glide; with no picture, the headset drawable is loaded so
        // an old cover does not remain.
        if (art != null) {
        Glide.with(getContext())
        .load(art)
        .into(albumArtView);
        } else {
        Glide.with(getContext())
        .load(R.drawable.ic_baseline_headset_mic_24)
        .into(albumArtView);
        }

        // The text comes from the same static state as the path, so the title, artist and picture
        // all describe one song.
        titleText.setText(MainActivity2.lastSongName);
        artistText.setText(MainActivity2.lastArtistName);
        }
    }

    }
