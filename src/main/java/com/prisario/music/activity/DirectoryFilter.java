package com.prisario.music.activity;

import java.io.File;
import java.io.FileFilter;

/**
 * Lets through the readable folders that are not hidden.
 */
final class DirectoryFilter implements FileFilter {
    final ScanSettingActivity activity;

    DirectoryFilter(ScanSettingActivity activity) {
        this.activity = activity;
    }

    @Override
    public final boolean accept(File file) {
        // Unreadable folders are left out, since their contents cannot be listed.
        return file.isDirectory() && file.canRead() && !file.isHidden();
    }
}
