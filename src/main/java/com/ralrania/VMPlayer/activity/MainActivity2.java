/*
 * Hosts the song browser: two tabs backed by a ViewPager, a search field that filters songs by
 * title, voice input that fills that field, and mini-player controls sent to MusicService. Every
 * text change runs filterSongs, which reads HomeActivity.songs and pushes the matches into
 * SongListFragment.instance. A voice result is written into the search field, so it goes through
 * the same filter. onResume copies the last-played track details from SharedPreferences into
 * static fields.
 */
package com.ralrania.VMPlayer.activity;

import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.speech.RecognizerIntent;
import android.support.design.widget.TabLayout;
import android.support.v4.view.ViewPager;
import android.support.v7.app.AppCompatActivity;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import com.ralrania.VMPlayer.MusicControl;
import com.ralrania.VMPlayer.MusicService;
import com.ralrania.VMPlayer.R;
import com.ralrania.VMPlayer.Song;
import com.ralrania.VMPlayer.adapter.SongPagerAdapter;
import com.ralrania.VMPlayer.fragment.AlbumFragment;
import com.ralrania.VMPlayer.fragment.SongListFragment;

import java.util.ArrayList;
import java.util.Locale;

public class MainActivity2 extends AppCompatActivity implements SongListFragment.SongListListener, AlbumFragment.OnFragmentInteractionListener, MusicControl {
    /**
     * These static fields are refreshed on every onResume and can be read without an instance of
     * this activity.
     */
    public static String lastPlayedPath;
    public static String lastArtistName;
    public static String lastSongName;
    public static boolean hasLastPlayed;
    EditText searchField;
    Button searchButton;

    /**
     * Case-insensitive substring match on titles that keeps the source order. An empty search text
     * matches every song, because contains("") is always true.
     */
    private void filterSongs(String searchText) {
        ArrayList<Song> searchResults = new ArrayList<>();
        for (Song song : HomeActivity.songs) {
            if (song.getTitle().toLowerCase().contains(searchText.toLowerCase())) {
                searchResults.add(song);
            }
        }
        // The filtered list replaces what the song list fragment shows, through its static
        // instance.
        SongListFragment.instance.updateSongs(searchResults);
    }

    // Voice Method
    private void startVoiceSearch() {
        // Asks for free-form speech in the device's default locale, with a prompt shown to the
        // user.
        Intent intent = new Intent(RecognizerIntent.ACTION_RECOGNIZE_SPEECH);
        intent.putExtra(RecognizerIntent.EXTRA_LANGUAGE_MODEL,
                RecognizerIntent.LANGUAGE_MODEL_FREE_FORM);
        intent.putExtra(RecognizerIntent.EXTRA_LANGUAGE, Locale.getDefault());
        intent.putExtra(RecognizerIntent.EXTRA_PROMPT, "Listening Songs....");
        try {
            // Request code 100 is matched in onActivityResult. If no speech recognizer activity
            // exists, the exception is swallowed and nothing happens.
            startActivityForResult(intent, 100);
        } catch (ActivityNotFoundException e) {

        }
    }

    // Voice Method
    @Override
    protected void onActivityResult(int requestCode, int resultCode,
                                    Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        switch (requestCode) {
            case 100: {
                // Cancelled or empty results are ignored, and the search field is left unchanged.
                if (resultCode == RESULT_OK && data != null) {
                    ArrayList<String> result = data
                            .getStringArrayListExtra(RecognizerIntent.EXTRA_RESULTS);
                    // Only the first recognized phrase is used. Setting the text fires
                    // afterTextChanged, which runs the filter.
                    searchField.setText(result.get(0));
                }
                break;
            }

        }
    }

    /**
     * The mini player's buttons act on the current playback the way the notification's do.
     */
    private void sendToPlayer(String actionName) {
        // startService delivers this intent to MusicService's onStartCommand whether or not the
        // service is already running. The "ActionName" extra tells the service which command to
        // carry out.
        startService(new Intent(this, MusicService.class).putExtra("ActionName", actionName));
    }

    @Override
    public void playPause() {
        sendToPlayer("playPause");
    }

    @Override
    public void next() {
        sendToPlayer("next");
    }

    @Override
    public void previous() {
        // The action string sent for this command is "prev".
        sendToPlayer("prev");
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        // After the default back handling finishes this activity, HomeActivity is started
        // explicitly.
        startActivity(new Intent(MainActivity2.this, HomeActivity.class));
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main2);


        if (getSupportActionBar() != null)
            getSupportActionBar().hide();
        searchField = findViewById(R.id.search_my);
        searchButton = findViewById(R.id.Search_my_button);
        searchButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startVoiceSearch();
            }
        });


        // Exactly two tabs are added, and tabLayout.getTabCount() passes that count to
        // SongPagerAdapter as its page count.
        TabLayout tabLayout = findViewById(R.id.tablayout);
        TabLayout.Tab tab = tabLayout.newTab();
        tab.setText("All Songs");
        tabLayout.addTab(tab);
        tab = tabLayout.newTab();
        tab.setText("Album");
        tabLayout.addTab(tab);
        tabLayout.setTabGravity(TabLayout.GRAVITY_FILL);
        final ViewPager viewPager = findViewById(R.id.pager);
        SongPagerAdapter songPagerAdapter = new SongPagerAdapter(
                getSupportFragmentManager(), tabLayout.getTabCount());
        viewPager.setAdapter(songPagerAdapter);
        // Swipes update the selected tab here, and the tab listener below moves the pager, so the
        // two stay in sync in both directions.
        viewPager.setOnPageChangeListener(new TabLayout.TabLayoutOnPageChangeListener(tabLayout));
        tabLayout.setOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
            @Override
            public void onTabReselected(TabLayout.Tab tab) {
            }

            @Override
            public void onTabUnselected(TabLayout.Tab tab) {

            }


            @Override
            public void onTabSelected(TabLayout.Tab tab) {
                viewPager.setCurrentItem(tab.getPosition());
            }
        });

        // afterTextChanged runs after every edit, so the song list is filtered again on each
        // keystroke.
        searchField.addTextChangedListener(new TextWatcher() {

            public void afterTextChanged(Editable s) {
                filterSongs(s.toString());
            }

            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }
        });

    }


    @Override
    protected void onResume() {
        super.onResume();
        // Reads the "LAST_PLAYED" private preferences. Only the stored path decides hasLastPlayed,
        // so artist and song names can still be null when it is true.
        SharedPreferences preferences = getSharedPreferences("LAST_PLAYED", MODE_PRIVATE);
        String path = preferences.getString("STORED_MUSIC", null);
        String artistName = preferences.getString("ARTIST_NAME", null);
        String songName = preferences.getString("SONG_NAME", null);
        if (path != null) {
            hasLastPlayed = true;
            lastPlayedPath = path;
            lastArtistName = artistName;
            lastSongName = songName;
        } else {
            hasLastPlayed = false;
            lastPlayedPath = null;
            lastArtistName = null;
            lastSongName = null;
        }


    }
}
