package com.prisario.music.entity;

import java.io.Serializable;

/**
 * A list of songs. Fixed ids: -1 all music, -2 recently played, -3 recently added, -4 artist,
 * -5 album, -6 folder (name = path), -8 genre, -9 saved queue, 1 favourites, >0 playlists. For
 * -4/-5/-6/-8 the name is the key of the set.
 */
public class MusicSet implements Serializable {

    private static final long serialVersionUID = 1L;

    private int id;
    private String name = "";
    private int count;
    private int position;
    private int albumId;
    private String albumArt = "";

    public MusicSet(int id) {
        this.id = id;
    }

    public MusicSet(int id, String name, int count) {
        this.id = id;
        // Null becomes "", so equals and hashCode can call name methods without a null check.
        this.name = name == null ? "" : name;
        this.count = count;
    }

    /**
     * A new set each call, because the play queue changes its source in place.
     */
    public static MusicSet getDefaultSet() {
        return new MusicSet(-1, "Local", 0);
    }

    public final int getId() {
        return id;
    }

    /**
     * The id is part of equals and hashCode, so changing it on a set held as a hash key loses that
     * entry.
     */
    public final void setId(int id) {
        this.id = id;
    }

    public final String getName() {
        return name;
    }

    public final void setName(String name) {
        this.name = name == null ? "" : name;
    }

    public final int getCount() {
        return count;
    }

    public final void setCount(int count) {
        this.count = count;
    }

    public final int getPosition() {
        return position;
    }

    public final void setPosition(int position) {
        this.position = position;
    }

    public final int getAlbumId() {
        return albumId;
    }

    public final void setAlbumId(int albumId) {
        this.albumId = albumId;
    }

    public final String getAlbumArt() {
        return albumArt;
    }

    public final void setAlbumArt(String albumArt) {
        this.albumArt = albumArt == null ? "" : albumArt;
    }

    /**
     * True when the sets of the ids -4, -5, -6 and -8 are told apart by their name.
     */
    private static boolean isNamedType(int id) {
        return id == -4 || id == -5 || id == -6 || id == -8;
    }

    @Override
    public boolean equals(Object o) {
        if (!(o instanceof MusicSet)) {
            return false;
        }
        MusicSet set = (MusicSet) o;
        // Other ids compare by id alone, e.g. two sets with id -1 and different names are equal.
        return set.id == id && (!isNamedType(id) || name.equals(set.name));
    }

    @Override
    public int hashCode() {
        // Has to agree with equals: the name only counts for the named types.
        return isNamedType(id) ? id * 31 + name.hashCode() : id;
    }

    @Override
    public String toString() {
        return "MusicSet[" + id + ", " + name + "]";
    }
}
