/*
 * Binds to MusicService and drives it from this screen: the buttons call playPause, next and
 * previous, the seek bar seeks, and a Handler loop moves the seek bar along. The shared state is
 * the static musicFiles list and position index, which outlive any one instance, so a screen
 * reopened from the notification still knows the song. Everything that touches musicService waits
 * for onServiceConnected, which also registers this activity as the service's listener.
 */
package com.ralrania.VMPlayer.activity;

import android.content.ComponentName;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.support.design.widget.FloatingActionButton;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.ImageView;
import android.widget.SeekBar;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.ralrania.VMPlayer.MusicControl;
import com.ralrania.VMPlayer.MusicService;
import com.ralrania.VMPlayer.R;
import com.ralrania.VMPlayer.Song;

import java.util.ArrayList;

/**
 * The player screen. Started with the int extra "position", it plays that song of musicFiles
 * through MusicService; opened from the notification (boolean extra "ServicePosition" true), it
 * shows the song that is playing without restarting it.
 */
public class MusicPlayerActivity extends AppCompatActivity implements MusicControl, ServiceConnection {
    /**
     * AlbumAdapter2 sets this before starting the screen, and position indexes into it.
     */
    public static ArrayList<Song> musicFiles = new ArrayList<>();
    /**
     * Being static, this keeps the last song when a new instance skips reading the "position"
     * extra.
     */
    static int position;
    MusicService musicService;
    TextView titleText, artistText;
    ImageView albumArt;
    SeekBar seekBar;
    FloatingActionButton playPauseButton;
    /**
     * Created on the main thread here, so posted runnables run on that thread and may touch views.
     */
    Handler handler = new Handler();

    // Moves the seek bar with playback once a second.
    Runnable seekBarUpdater = new Runnable() {
        @Override
        public void run() {
            // Posted only from onServiceConnected, because it reads musicService.
            seekBar.setProgress(musicService.getCurrentPosition());
            handler.postDelayed(this, 1000);
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_music_player);
        titleText = findViewById(R.id.player_song_name);
        artistText = findViewById(R.id.player_song_artist);
        albumArt = findViewById(R.id.player_album_art);
        seekBar = findViewById(R.id.player_seekbar);
        playPauseButton = findViewById(R.id.player_play_pause);
        findViewById(R.id.player_previous).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                previous();
            }
        });
        findViewById(R.id.player_next).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                next();
            }
        });
        playPauseButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                playPause();
            }
        });
        seekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar bar, int progress, boolean fromUser) {
                // fromUser filters out the updater's own setProgress calls, which would otherwise
                // seek the player every second.
                if (fromUser && musicService != null)
                    musicService.seekTo(progress);
            }

            @Override
            public void onStartTrackingTouch(SeekBar bar) {
            }

            @Override
            public void onStopTrackingTouch(SeekBar bar) {
            }
        });

        Intent serviceIntent = new Intent(this, MusicService.class);
        if (!getIntent().getBooleanExtra("ServicePosition", false)) {
            // If the extra is missing, playback starts at song 0.
            position = getIntent().getIntExtra("position", 0);
            // Passed as an int, under the same key that the notification's intent uses as a
            // boolean.
            serviceIntent.putExtra("ServicePosition", position);
            startService(serviceIntent);
        }
        // Bound in both cases; BIND_AUTO_CREATE creates the service if it is not running yet.
        bindService(serviceIntent, this, BIND_AUTO_CREATE);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Stops the one-second loop so that it does not outlive the screen.
        handler.removeCallbacks(seekBarUpdater);
        // musicService is non-null only between connecting and disconnecting, and that is the test
        // used here to decide whether to unbind.
        if (musicService != null)
            unbindService(this);
    }

    @Override
    public void onServiceConnected(ComponentName name, IBinder service) {
        // The binder comes from MusicService, so it is cast to that service's LocalBinder to reach
        // the service.
        musicService = ((MusicService.LocalBinder) service).getService();
        // Registers this activity as the service's MusicControl listener.
        musicService.setListener(this);
        musicService.setCompletionListener();
        // Drawn only now, because showSong reads the duration and play state from the service.
        showSong();
        handler.post(seekBarUpdater);
    }

    @Override
    public void onServiceDisconnected(ComponentName name) {
        musicService = null;
    }

    /** Shows the current song, then its play state. */
    private void showSong() {
        // position must lie within musicFiles, for example 0 to 4 when there are five songs.
        Song song = musicFiles.get(position);
        titleText.setText(song.getTitle());
        artistText.setText(song.getArtist());
        byte[] art = MusicService.extractAlbumArt(song.getPath());
        // The application's context, since the service still calls here once this screen is closed.
        (art != null ? Glide.with(getApplicationContext()).load(art)
                : Glide.with(getApplicationContext()).load(R.drawable.ic_baseline_headset_mic_24))
                .into(albumArt);
        // The seek bar's range equals the duration, in the same units that getCurrentPosition and
        // seekTo use.
        seekBar.setMax(musicService.getDuration());
        showPlayState();
    }

    /** Shows whether the song plays, on the play/pause button and in the notification. */
    private void showPlayState() {
        int icon = musicService.isPlaying() ? R.drawable.ic_baseline_pause_24 : R.drawable.ic_baseline_play_arrow_24;
        playPauseButton.setImageResource(icon);
        // The notification gets the same icon, so the button and the notification show the same
        // state.
        musicService.showNotification(icon);
    }

    @Override
    public void playPause() {
        // Toggles playback, then showPlayState reads isPlaying again to draw the result.
        if (musicService.isPlaying())
            musicService.pause();
        else
            musicService.play();
        showPlayState();
    }

    @Override
    public void next() {
        // Wraps at the end of the list: with 5 songs, position 4 gives (4 + 1) % 5 = 0.
        changeSong((position + 1) % musicFiles.size());
    }

    @Override
    public void previous() {
        // At position 0 with 5 songs, this goes to 4; otherwise it steps back by one.
        changeSong(position - 1 < 0 ? musicFiles.size() - 1 : position - 1);
    }

    /**
     * Starts the new song only when the old one was playing: after a song ends,
     * MusicService.onCompletion reloads and starts it itself.
     */
    private void changeSong(int newPosition) {
        // Read before stop(), which changes the play state.
        boolean wasPlaying = musicService.isPlaying();
        musicService.stop();
        // The old player is released before loadSong prepares the new song.
        musicService.releaseMediaPlayer();
        position = newPosition;
        musicService.loadSong(position);
        // Set again for the newly loaded song, just as after binding.
        musicService.setCompletionListener();
        if (wasPlaying)
            musicService.play();
        // Redraws the title, album art, seek range and play state for the new song.
        showSong();
    }
}
