/*
 * Orders folders by name without regard to case, for sorting the folder list.
 */
package com.prisario.music.activity;

import java.io.File;
import java.util.Comparator;

/**
 * Orders the folder list by name, ignoring case.
 */
final class FileComparator implements Comparator<File> {
    final ScanSettingActivity activity;

    FileComparator(ScanSettingActivity activity) {
        this.activity = activity;
    }

    @Override
    public final int compare(File lhs, File rhs) {
        // Names that differ only in case compare as 0, so "Music" and "music" count as equal.
        return lhs.getName().compareToIgnoreCase(rhs.getName());
    }
}
