package com.prisario.music.model.search;

import java.io.Serializable;

/**
 * What an artwork search is for: type 0 a single song, type 1 a music set; id is the song's or
 * the set's id, album and artist are the search keywords.
 */
public final class ArtworkInfo implements Serializable {
    public int type;
    public int id;
    public String name;
    public String album;
    public String artist;

    /**
     * album and artist are not set here and stay null until assigned.
     */
    public ArtworkInfo(int type, int id, String name) {
        this.type = type;
        this.id = id;
        this.name = name;
    }
}
