/*
 * Holds one equalizer preset as public, mutable fields: a table row id, a name and five band
 * levels, compared by value.
 */
package com.prisario.music.entity;

/**
 * An equalizer preset: the levels of the five bands in millibel.
 */
public class EqualizerBands {

    public int id;
    public String name = "";
    public int bandLevel0;
    public int bandLevel1;
    public int bandLevel2;
    public int bandLevel3;
    public int bandLevel4;

    @Override
    public boolean equals(Object o) {
        if (!(o instanceof EqualizerBands)) {
            return false;
        }
        EqualizerBands b = (EqualizerBands) o;
        // Two presets are equal only when the id, the name and all five levels match, and a null
        // name matches only another null name.
        return b.id == id && (name == null ? b.name == null : name.equals(b.name))
                && b.bandLevel0 == bandLevel0 && b.bandLevel1 == bandLevel1 && b.bandLevel2 == bandLevel2
                && b.bandLevel3 == bandLevel3 && b.bandLevel4 == bandLevel4;
    }

    @Override
    public int hashCode() {
        // Folds the id and the five levels with multiplier 31 and leaves the name out; equal
        // presets still hash alike, because equals also demands the same id and levels.
        return ((((id * 31 + bandLevel0) * 31 + bandLevel1) * 31 + bandLevel2) * 31 + bandLevel3) * 31 + bandLevel4;
    }
}
