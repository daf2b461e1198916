/*
 * Shows one album's songs and cover. onCreate reads the album name from the launching intent and
 * copies the matching songs from HomeActivity's static song list into albumSongs, in library
 * order. It then loads the first song's embedded cover into the header, or a headset icon if there
 * is none. onResume binds albumSongs to a vertical list through AlbumAdapter2, so it relies on
 * onCreate having filled the list first.
 */
package com.ralrania.VMPlayer.activity;

import android.media.MediaMetadataRetriever;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.ralrania.VMPlayer.R;
import com.ralrania.VMPlayer.Song;
import com.ralrania.VMPlayer.adapter.AlbumAdapter2;

import java.util.ArrayList;

public class AlbumDetails extends AppCompatActivity {


    RecyclerView recyclerView;
    ImageView albumPhoto;
    String albumName;
    ArrayList<Song> albumSongs = new ArrayList<>();


    /**
     * Returns the file's embedded picture bytes, or null when it has none; an
     * IllegalArgumentException from setDataSource is printed, not rethrown.
     */
    private byte[] loadEmbeddedArt(String path) {
        MediaMetadataRetriever mediaMetadataRetriever = new MediaMetadataRetriever();
        byte[] byteArray = null;

        try {
            mediaMetadataRetriever.setDataSource(path.toString());
        } catch (IllegalArgumentException e) {
            e.printStackTrace();
        }

        byteArray = mediaMetadataRetriever.getEmbeddedPicture();
        try { mediaMetadataRetriever.release(); } catch (java.io.IOException e) { e.printStackTrace(); }
        return byteArray;
    }










    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_album_details);
        if (getSupportActionBar()!=null){
            getSupportActionBar().hide();
        }
        recyclerView=findViewById(R.id.RecyclerViewAlbum);
        albumPhoto=findViewById(R.id.album_Photo);
        albumName =getIntent().getStringExtra("albumName");
        int j = 0;

        // collect the songs belonging to the selected album
        for (int i=0;i<HomeActivity.allSongs.size();i++){

            // Exact equals match, called on albumName, so a song with a null album never matches.
            if (albumName.equals(HomeActivity.allSongs.get(i).getAlbum())){
                // j counts matches, so each match is appended in library order, e.g. library songs
                // 3 and 7 land at 0 and 1.
                albumSongs.add(j,HomeActivity.allSongs.get(i));
                j=j+1;
            }
        }
        
        // The header cover comes from the first matching song only.
        byte[] art = loadEmbeddedArt(albumSongs.get(0).getPath());
        // fall back to a placeholder icon when the file has no embedded art
        (art != null ? Glide.with(this).load(art)
                : Glide.with(this).load(R.drawable.ic_baseline_headset_mic_24))
                    .into(albumPhoto);
        

    }

    AlbumAdapter2 adapter;
    @Override
    protected void onResume() {
        super.onResume();
        // A new adapter is built on every resume.
        if (albumSongs.size() >= 1) {
            adapter = new AlbumAdapter2(this,albumSongs);
            recyclerView.setAdapter(adapter);
            recyclerView.setLayoutManager(new LinearLayoutManager(this,LinearLayoutManager.VERTICAL,false));


        }

    }
}
