/*
 * The home screen. Its two buttons open MainActivity2 and GridActivity, and it hosts a
 * RecentStatusFragment in status_container. Once READ_EXTERNAL_STORAGE is granted, either at
 * creation or in the permission callback, it scans the media store and stores the result in three
 * static lists. If the permission is refused, the lists keep whatever they held before, which is
 * empty at first.
 */
package com.ralrania.VMPlayer.activity;

import android.Manifest;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.os.Bundle;
import android.provider.MediaStore;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.Toast;

import com.ralrania.VMPlayer.R;
import com.ralrania.VMPlayer.Song;
import com.ralrania.VMPlayer.fragment.RecentStatusFragment;

import java.util.ArrayList;
import java.util.HashSet;

public class HomeActivity extends AppCompatActivity {
    /**
     * allSongs and songs hold the same songs; albumList holds the first song of each album.
     */
    public static ArrayList<Song> allSongs = new ArrayList<>();
    public static ArrayList<Song> songs = new ArrayList<>();
    public static ArrayList<Song> albumList = new ArrayList<>();
    /**
     * Set in onCreate, which always runs before onResume, where this field is dereferenced.
     */
    RecentStatusFragment statusFragment;

    /**
     * Reads title, artist, album and file path of every song in the media store. A null cursor
     * means no songs.
     */
    private void loadSongs() {
        ArrayList<Song> found = new ArrayList<>();
        ArrayList<Song> albums = new ArrayList<>();
        HashSet<String> albumNames = new HashSet<>();
        // The column order here fixes the getString indexes below: 0 is the path, 1 the title, 2
        // the artist and 3 the album.
        String[] projection = {MediaStore.Audio.Media.DATA, MediaStore.Audio.Media.TITLE,
                MediaStore.Audio.Media.ARTIST, MediaStore.Audio.Media.ALBUM};
        // With no selection and no sort order, every audio row comes back, in the provider's
        // default order.
        Cursor cursor = getContentResolver().query(MediaStore.Audio.Media.EXTERNAL_CONTENT_URI, projection, null, null, null);
        if (cursor != null) {
            while (cursor.moveToNext()) {
                Song song = new Song(cursor.getString(0), cursor.getString(1), cursor.getString(2), cursor.getString(3));
                found.add(song);
                // HashSet.add returns false for an album already seen, so only its first song is
                // kept; for example, songs A1, B1, A2 give albums [A1, B1].
                if (albumNames.add(song.getAlbum())) {
                    albums.add(song);
                }
            }
            cursor.close();
        }
        // The lists are swapped in only after they are filled. allSongs and songs become the same
        // object, so a change made through one shows in the other.
        allSongs = found;
        songs = found;
        albumList = albums;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_home);
        findViewById(R.id.music_button).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(HomeActivity.this, MainActivity2.class));
            }
        });
        findViewById(R.id.gallery_button).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(HomeActivity.this, GridActivity.class));
            }
        });
        // Asked for the way GridActivity asks; request code 123 matches onRequestPermissionsResult.
        if (ContextCompat.checkSelfPermission(this, Manifest.permission.READ_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED) {
            loadSongs();
        } else {
            // In this branch songs load only once the result arrives in
            // onRequestPermissionsResult.
            ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.READ_EXTERNAL_STORAGE}, 123);
        }
        statusFragment = new RecentStatusFragment();
        // replace rather than add, so the container ends up holding only this fragment.
        getSupportFragmentManager().beginTransaction().replace(R.id.status_container, statusFragment).commit();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // The statuses refresh each time this screen shows them again.
        statusFragment.setUserVisibleHint(true);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        // An empty grantResults, as after a cancelled request, falls through to the refusal
        // branch.
        if (requestCode == 123 && grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
            loadSongs();
        } else if (requestCode == 123) {
            Toast.makeText(this, "Please allow", Toast.LENGTH_SHORT).show();
        } else {
            // Any other request code goes to the superclass unchanged.
            super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        }
    }
}
