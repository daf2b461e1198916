package com.ralrania.VMPlayer.fragment;

import android.media.MediaMetadataRetriever;
import android.os.Bundle;
import android.support.design.widget.FloatingActionButton;
import android.support.v4.app.g;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.ralrania.VMPlayer.MusicControl;
import com.ralrania.VMPlayer.R;
import com.ralrania.VMPlayer.activity.MainActivity2;

public class NowPlayingFragmentBottom extends g {
    ImageView nextButton,albumArtView;
    FloatingActionButton playPauseButton;
    TextView titleText, artistText;
    MusicControl playbackController;
    View rootView;

    /**
     * Returns the file's embedded picture bytes, or null when it has none. The retriever is
     * released before returning so its native resources are not held. An IllegalArgumentException
     * from setDataSource is only printed, not rethrown.
     */
    private byte[] extractAlbumArt(String path) {
        MediaMetadataRetriever mRetriever = new MediaMetadataRetriever();
        try {
            mRetriever.setDataSource(path.toString());
        } catch (IllegalArgumentException e) {
            e.printStackTrace();
        }
        byte[] data = mRetriever.getEmbeddedPicture();
        mRetriever.release();
        return data;
    }


    @Override
    public View b0(LayoutInflater inflater, ViewGroup container,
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

                // Clicks are ignored while playbackController is null.
                if(playbackController !=null)
                playbackController.next();

            }
        });

        playPauseButton.setOnClickListener( new View.OnClickListener() {
            @Override
            public void onClick(View v){

                if(playbackController !=null)
                    playbackController.previous();
            }
        });
        return rootView;
    }

    @Override
    public void r0() {
        super.r0();
// The views are filled only when a last-played track with a non-null path exists. Otherwise they
// keep their layout defaults.
if (MainActivity2.hasLastPlayed && MainActivity2.lastPlayedPath != null) {
        byte[] art = extractAlbumArt(MainActivity2.lastPlayedPath);

        // Tracks with no embedded art show the headset drawable instead.
        if (art != null) {
        c.a.a.c_2.t(n())
        .r(art)
        .s(albumArtView);
        } else {
        c.a.a.c_2.t(n())
        .p(R.drawable.ic_baseline_headset_mic_24)
        .s(albumArtView);
        }

        titleText.setText(MainActivity2.lastSongName);
        artistText.setText(MainActivity2.lastArtistName);
        }
    }

    }
