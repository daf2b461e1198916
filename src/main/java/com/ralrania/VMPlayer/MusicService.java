/*
 * Plays songs from a shared playlist in a service that is both bound and started, and keeps a
 * media-style foreground notification for the current song. Bound clients reach the instance
 * through LocalBinder and drive the MediaPlayer directly. Notification buttons arrive as started
 * intents from NotificationReceiver and are routed to the registered MusicControl listener in
 * onStartCommand. currentIndex and mediaPlayer form the shared playback state: loadSong must run
 * before the player accessors, which dereference mediaPlayer without checking it. Each loaded
 * song's URI, artist and title are saved to the LAST_PLAYED preferences.
 */
package com.ralrania.VMPlayer;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.media.MediaMetadataRetriever;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Binder;
import android.os.Build;
import android.os.IBinder;
import android.support.v4.app.NotificationCompat;
import android.support.v4.media.session.MediaSessionCompat;
import android.util.Log;

import com.ralrania.VMPlayer.activity.MusicPlayerActivity;

import java.util.ArrayList;

public class MusicService extends Service implements MediaPlayer.OnCompletionListener
{
    /**
     * Returned from every onBind, so all bound clients share this one service instance.
     */
    IBinder binder=new LocalBinder();
    Uri currentUri;
    MediaPlayer mediaPlayer;
    ArrayList<Song> playlist=new ArrayList<Song>();
    /**
     * -1 until a song is chosen; showNotification indexes playlist with it, so it must point at a
     * valid entry first.
     */
    int currentIndex=-1;
    /**
     * Null until setListener runs; while null, onCompletion and the playPause, next and prev
     * actions do nothing.
     */
    MusicControl listener;
    /**
     * Created in onCreate; its token links the notification's MediaStyle to this session.
     */
    MediaSessionCompat mediaSession;
    @Override
    public IBinder onBind(Intent intent)
    {
        Log.e("BIND","METHOD");
        return binder;
    }
    public class LocalBinder extends Binder
    {
       public MusicService getService()
       {
           return MusicService.this;
       }
    }

    @Override
    public void onCreate() {
        mediaSession=new MediaSessionCompat(getBaseContext(),"my Audio");
        super.onCreate();
        // Takes the activity's static list by reference, so later changes to it are seen here;
        // onStartCommand takes it again when a position arrives.
        playlist=MusicPlayerActivity.musicFiles;
        // showNotification posts on this channel.
        if(Build.VERSION.SDK_INT>=Build.VERSION_CODES.O)
            getSystemService(NotificationManager.class).createNotificationChannel(
                    new NotificationChannel("channel2","Playback",NotificationManager.IMPORTANCE_HIGH));
    }

    /**
     * index must be within playlist, or get() throws. The new MediaPlayer replaces mediaPlayer
     * without the old one being stopped or released here; onStartCommand does that before calling.
     * MediaPlayer.create returns null when the URI cannot be opened.
     * An empty MediaPlayer then stands in, which plays nothing.
     */
    public void loadSong(int index)
    {
        currentIndex=index;
        currentUri = Uri.parse(playlist.get(index).getPath());
        mediaPlayer= MediaPlayer.create(getBaseContext(),currentUri);
        if(mediaPlayer==null)
            mediaPlayer=new MediaPlayer();
        // Saved with apply, which writes asynchronously, under fixed keys for the URI string,
        // artist and title.
        SharedPreferences.Editor editor=getSharedPreferences("LAST_PLAYED",MODE_PRIVATE).edit();
        editor.putString("STORED_MUSIC",currentUri.toString());
        editor.putString("ARTIST_NAME",playlist.get(currentIndex).getArtist());
        editor.putString("SONG_NAME",playlist.get(currentIndex).getTitle());
        editor.apply();
    }

    public int getCurrentPosition()
    {
        return mediaPlayer.getCurrentPosition();
    }

    public int getDuration()
    {
        return mediaPlayer.getDuration();
    }

    public boolean isPlaying()
    {
        return mediaPlayer.isPlaying();
    }

    /**
     * Must be repeated after every loadSong, because each load creates a new MediaPlayer without
     * this listener.
     */
    public void setCompletionListener()
    {
        mediaPlayer.setOnCompletionListener(this);
    }

    public void pause()
    {
        mediaPlayer.pause();
    }

    /**
     * Leaves mediaPlayer non-null but unusable; only a later loadSong makes the accessors valid
     * again.
     */
    public void releaseMediaPlayer()
    {
        mediaPlayer.release();
    }

    public void seekTo(int pos)
    {
        mediaPlayer.seekTo(pos);
    }

    public void setListener(MusicPlayerActivity activity)
    {
        listener=activity;
    }

    /**
     * playPauseBtn is a drawable resource id for the play/pause action. All four action broadcasts
     * use request code 0 but differ by action, so they stay distinct PendingIntents. Below
     * Lollipop nothing is posted and the service does not enter the foreground.
     */
    public void showNotification(int playPauseBtn)
    {
        Intent intent = new Intent(getApplicationContext(), MusicPlayerActivity.class);
        intent.putExtra("ServicePosition", true);
        PendingIntent contentIntent = PendingIntent.getActivity(getApplicationContext(), 0, intent, PendingIntent.FLAG_UPDATE_CURRENT);
        Intent previousIntent=new Intent(this, NotificationReceiver.class).setAction("actionprevious");
        PendingIntent previousPendingIntent=PendingIntent.getBroadcast(this,0,previousIntent,PendingIntent.FLAG_UPDATE_CURRENT);
        Intent playIntent=new Intent(this, NotificationReceiver.class).setAction("actionplay");
        PendingIntent playPendingIntent=PendingIntent.getBroadcast(this,0,playIntent,PendingIntent.FLAG_UPDATE_CURRENT);
        Intent nextIntent=new Intent(this, NotificationReceiver.class).setAction("actionnext");
        PendingIntent nextPendingIntent=PendingIntent.getBroadcast(this,0,nextIntent,PendingIntent.FLAG_UPDATE_CURRENT);
        Intent closeIntent=new Intent(this, NotificationReceiver.class).setAction("actionclose");
        PendingIntent closePendingIntent=PendingIntent.getBroadcast(this,0,closeIntent,PendingIntent.FLAG_UPDATE_CURRENT);

        Bitmap bitmap;
        // Falls back to a bundled headset icon when the file has no embedded picture.
        byte[] art=extractAlbumArt(playlist.get(currentIndex).getPath());
        if(art!=null)
            bitmap=BitmapFactory.decodeByteArray(art,0,art.length);
        else
            bitmap=BitmapFactory.decodeResource(getResources(),R.drawable.ic_baseline_headset_mic_24);
        if(Build.VERSION.SDK_INT>=Build.VERSION_CODES.LOLLIPOP)
        {
            NotificationCompat.Builder builder=new NotificationCompat.Builder(this,"channel2");
            builder.setSmallIcon(playPauseBtn);
            builder.setLargeIcon(bitmap);
            builder.setContentTitle(playlist.get(currentIndex).getTitle());
            builder.setSmallIcon(R.drawable.ic_music_file);
            builder.setContentText(playlist.get(currentIndex).getArtist());
            builder.setContentIntent(contentIntent);
            builder.addAction(R.drawable.ic_baseline_skip_previous_24,"Previous",previousPendingIntent);
            builder.addAction(playPauseBtn,"Pause",playPendingIntent);
            builder.addAction(R.drawable.ic_baseline_skip_next_24,"Next",nextPendingIntent);
            builder.addAction(R.drawable.ic_baseline_close_24,"Close",closePendingIntent);
            android.support.v4.media.app.NotificationCompat.MediaStyle mediaStyle=new android.support.v4.media.app.NotificationCompat.MediaStyle();
            mediaStyle.setMediaSession(mediaSession.getSessionToken());
            builder.setStyle(mediaStyle);
            builder.setPriority(Notification.PRIORITY_HIGH);
            builder.setOnlyAlertOnce(true);
            builder.setAutoCancel(true);
            builder.setVisibility(NotificationCompat.VISIBILITY_PUBLIC);
            Notification notification=builder.build();
            // The fixed id 2 makes each call replace the previous notification instead of adding
            // another.
            startForeground(2,notification);
        }
    }

    /**
     * Returns the embedded picture bytes, or null when the file has none; a RuntimeException from
     * setDataSource is only logged.
     */
    public static byte[] extractAlbumArt(String path)
    {
        MediaMetadataRetriever metadataRetriever = new MediaMetadataRetriever();
        try {
            metadataRetriever.setDataSource(path);
        }catch (RuntimeException e)
        {
            e.printStackTrace();
        }
        byte[] art = metadataRetriever.getEmbeddedPicture();
        try { metadataRetriever.release(); } catch (java.io.IOException e) { e.printStackTrace(); }
        return art;
    }

    public void play()
    {
        mediaPlayer.start();
    }

    public void stop()
    {
        mediaPlayer.stop();
    }

    @Override
    public void onCompletion(MediaPlayer player) {

        // let the activity move to the next song, then load and play it here
        if(listener!=null)
        {
            listener.next();
            // Reloads currentIndex as it stands after listener.next() returns; if the listener
            // left it unchanged, the same song plays again. The completion listener is set again
            // so the next song's end also reaches this method.
            if(mediaPlayer!=null)
            {
                mediaPlayer.release();
                loadSong(currentIndex);
                mediaPlayer.start();
                setCompletionListener();
            }
        }
    }
    /**
     * Handles two independent extras in one call: ServicePosition (an int, -1 when absent)
     * switches playback to that playlist index, and ActionName carries a notification action from
     * NotificationReceiver. When both are present, the position is applied first.
     */
    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        String actionName=intent.getStringExtra("ActionName");
        int position=intent.getIntExtra("ServicePosition",-1);
        if(position!=-1)
        {
            playlist=MusicPlayerActivity.musicFiles;
            currentIndex=position;
            if(mediaPlayer!=null)
            {
                mediaPlayer.stop();
                mediaPlayer.release();
                if(playlist!=null)
                {
                    loadSong(currentIndex);
                    mediaPlayer.start();
                }
            }
            else
            {
                loadSong(currentIndex);
                mediaPlayer.start();
            }
        }
        if(actionName!=null)
        {
            switch (actionName)
            {
                case "playPause":
                    if(listener!=null)
                        listener.playPause();
                    break;
                case "next":
                    if(listener!=null)
                        listener.next();
                    break;
                case "prev":
                    if(listener!=null)
                        listener.previous();
                    break;
                // Close stops playback and takes the notification away with the foreground state.
                case "close":
                    if(mediaPlayer!=null && mediaPlayer.isPlaying())
                        mediaPlayer.pause();
                    stopForeground(true);
                    break;
            }
        }
        // If the system kills the service, it restarts it and delivers the last intent again, so
        // the position and action are applied once more.
        return START_REDELIVER_INTENT;
    }
}
