package com.prisario.music.entity;

import java.io.Serializable;

/**
 * One song of the library. Its id is the media store audio id, so two instances with the same id
 * are the same song.
 */
public class Music implements Serializable {

    private static final long serialVersionUID = 1L;

    private int id;
    private String title = "";
    private String artist = "";
    private String album = "";
    private String path = "";
    private int duration;
    private int albumId;
    private String albumArt = "";

    public Music(int id) {
        this.id = id;
    }

    /**
     * Stands for "no song"; id -1 also marks a song that gets no lyrics search.
     */
    public static Music createEmpty() {
        return new Music(-1);
    }

    /**
     * Copies the id too, so afterwards this instance equals the source and hashes like it.
     */
    public final void copyFrom(Music music) {
        id = music.id;
        title = music.title;
        artist = music.artist;
        album = music.album;
        path = music.path;
        duration = music.duration;
        albumId = music.albumId;
        albumArt = music.albumArt;
    }

    public final int getId() {
        return id;
    }

    public final String getTitle() {
        return title;
    }

    public final void setTitle(String title) {
        // Null becomes "", here and in every setter, so the string getters never return null.
        this.title = title == null ? "" : title;
    }

    /**
     * Same value as getTitle.
     */
    public final String getName() {
        return title;
    }

    public final String getArtist() {
        return artist;
    }

    public final void setArtist(String artist) {
        this.artist = artist == null ? "" : artist;
    }

    public final String getAlbum() {
        return album;
    }

    public final void setAlbum(String album) {
        this.album = album == null ? "" : album;
    }

    public final String getPath() {
        return path;
    }

    public final void setPath(String path) {
        this.path = path == null ? "" : path;
    }

    public final int getDuration() {
        return duration;
    }

    public final void setDuration(int duration) {
        this.duration = duration;
    }

    public final int getAlbumId() {
        return albumId;
    }

    public final void setAlbumId(int albumId) {
        this.albumId = albumId;
    }

    /**
     * Custom art: a path starting with "/" is a local file, other text is a URL, empty means the
     * media store art of the album id.
     */
    public final String getAlbumArt() {
        return albumArt;
    }

    public final void setAlbumArt(String albumArt) {
        this.albumArt = albumArt == null ? "" : albumArt;
    }

    @Override
    public boolean equals(Object o) {
        // Only the id counts: two instances with different tags but the same id are equal,
        // matching hashCode.
        return o instanceof Music && ((Music) o).id == id;
    }

    @Override
    public int hashCode() {
        return id;
    }

    @Override
    public String toString() {
        return "Music[" + id + ", " + title + "]";
    }
}
