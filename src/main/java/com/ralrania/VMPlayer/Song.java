/*
 * An immutable record of one media store row. path is the file path passed to
 * MusicService.extractAlbumArt, and album names are what songs are grouped into albums by.
 */
package com.ralrania.VMPlayer;

/**
 * One song of the device's media store.
 */
public class Song {
    private final String path;
    private final String title;
    private final String artist;
    private final String album;

    public Song(String path, String title, String artist, String album) {
        this.path = path;
        this.title = title;
        this.artist = artist;
        this.album = album;
    }

    public String getPath() {
        return path;
    }

    public String getTitle() {
        return title;
    }

    public String getArtist() {
        return artist;
    }

    public String getAlbum() {
        return album;
    }
}
