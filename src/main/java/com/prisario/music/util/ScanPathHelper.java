package com.prisario.music.util;

import android.content.Context;
import android.os.Environment;

import java.io.File;
import java.io.IOException;
import java.security.MessageDigest;
import java.util.ArrayList;

/**
 * File helpers for scanning and for the lyric cache.
 */
public final class ScanPathHelper {

    private ScanPathHelper() {
    }

    public static boolean fileExists(String path) {
        // A null path counts as missing rather than throwing.
        return path != null && new File(path).exists();
    }

    /**
     * The same song path always gives the same name, which only holds letters and digits.
     */
    public static String toFileName(String songPath) {
        try {
            // The 16-byte digest becomes 32 lowercase hex characters.
            byte[] digest = MessageDigest.getInstance("MD5").digest(songPath.getBytes("UTF-8"));
            StringBuilder sb = new StringBuilder();
            for (byte b : digest) {
                // & 0xFF stops negative bytes from sign-extending, and %02x pads, so 0x0a gives
                // "0a".
                sb.append(String.format("%02x", b & 0xFF));
            }
            return sb.toString();
        } catch (Exception e) {
            // Up to 8 hex digits, still only letters and digits.
            return Integer.toHexString(songPath.hashCode());
        }
    }

    /**
     * Creates the parent folders and an empty file at the path.
     */
    public static File createFile(String path) throws IOException {
        File file = new File(path);
        File parent = file.getParentFile();
        if (parent != null && !parent.exists()) {
            parent.mkdirs();
        }
        if (!file.exists()) {
            // An IOException from createNewFile reaches the caller; an existing file is returned
            // as it is.
            file.createNewFile();
        }
        return file;
    }

    /**
     * The root folders of the storage the device has: the primary external storage and the root of
     * every other app-specific external folder (removable cards).
     */
    public static ArrayList<String> getScanPaths(Context context) {
        ArrayList<String> paths = new ArrayList<>();
        if (Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState())) {
            paths.add(Environment.getExternalStorageDirectory().getAbsolutePath());
        }
        // Entries are null for storage that is currently unavailable.
        File[] dirs = context.getExternalFilesDirs(null);
        if (dirs != null) {
            for (File dir : dirs) {
                if (dir == null) {
                    continue;
                }
                String path = dir.getAbsolutePath();
                // Cuts a path such as /storage/XXXX-XXXX/Android/data/<package>/files back to the
                // card root /storage/XXXX-XXXX.
                int index = path.indexOf("/Android/data/");
                // index > 0, not >= 0, so a path that starts with the marker is kept whole.
                if (index > 0) {
                    path = path.substring(0, index);
                }
                // The primary storage usually shows up here again, so duplicates are skipped;
                // isDirectory drops roots that cannot be reached.
                if (!paths.contains(path) && new File(path).isDirectory()) {
                    paths.add(path);
                }
            }
        }
        return paths;
    }
}
