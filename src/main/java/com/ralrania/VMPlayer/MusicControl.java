package com.ralrania.VMPlayer;

/**
 * Implemented by the player screen; MusicService calls it for notification actions and song
 * completion.
 */
public interface MusicControl
{
    void playPause();
    void next();
    void previous();
}
