package com.ralrania.VMPlayer;

/**
 * Implemented by the player screen; MusicService calls it for notification actions and song
 * completion. MainActivity2 implements it too: its mini player sends the notification's actions
 * to MusicService.
 */
public interface MusicControl
{
    void playPause();
    void next();
    void previous();
}
