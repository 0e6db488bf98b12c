package com.prisario.music;

import android.app.Application;
import android.os.Environment;

import com.prisario.music.model.data.MusicListManager;
import com.prisario.music.stub.MediaStoreProvider;
import com.prisario.music.util.MusicSettings;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.util.Arrays;

/**
 * Shared test helper: writes small MP3 files (1 s of silent 128 kbit/s frames and an ID3v1 tag)
 * under the external storage directory and scans them into the library through the stand-in
 * media store.
 */
public final class TestMedia {

    private TestMedia() {
    }

    /**
     * Writes folder/title.mp3 under the external storage directory; genre is an ID3v1 genre name.
     */
    public static File song(String folder, String title, String artist, String album, String genre, int year) {
        File file = new File(Environment.getExternalStorageDirectory(), folder + "/" + title + ".mp3");
        // The mkdirs result is ignored; an existing folder is fine.
        file.getParentFile().mkdirs();
        // The first four bytes are the frame header; the rest of each frame stays zero.
        byte[] frame = new byte[417];
        frame[0] = (byte) 0xFF;
        frame[1] = (byte) 0xFB;
        frame[2] = (byte) 0x90;
        frame[3] = (byte) 0x64;
        byte[] tag = new byte[128];
        // ID3v1 layout: "TAG", then 30-byte title, artist and album, 4-byte year, and the genre
        // byte at 127.
        put(tag, 0, 3, "TAG");
        put(tag, 3, 30, title);
        put(tag, 33, 30, artist);
        put(tag, 63, 30, album);
        put(tag, 93, 4, String.valueOf(year));
        // A name not in GENRES gives -1, stored as byte 0xFF.
        tag[127] = (byte) Arrays.asList(MediaStoreProvider.GENRES).indexOf(genre);
        try (FileOutputStream out = new FileOutputStream(file)) {
            // 38 frames make the second of audio; the tag must be the last 128 bytes of the file.
            for (int i = 0; i < 38; i++) {
                out.write(frame);
            }
            out.write(tag);
        } catch (IOException e) {
            throw new RuntimeException(e);
        }
        return file;
    }

    private static void put(byte[] tag, int start, int length, String value) {
        byte[] bytes = value.getBytes(StandardCharsets.ISO_8859_1);
        // Longer values are cut to the field; shorter ones keep the zero padding; characters
        // outside Latin-1 become '?'.
        System.arraycopy(bytes, 0, tag, start, Math.min(length, bytes.length));
    }

    /**
     * Registers the stand-in media store, sets up MusicSettings and MusicListManager for the test's
     * application and scans the folders (relative to the external storage directory; all of the
     * storage when none is given).
     *
     * @return the number of songs in the library
     */
    public static int scan(String... folders) {
        Application app = RuntimeEnvironment.getApplication();
        // The provider must be registered before the scan queries the media store.
        Robolectric.setupContentProvider(MediaStoreProvider.class, "media");
        MusicSettings.init(app);
        MusicListManager.init(app);
        String[] paths = new String[folders.length];
        for (int i = 0; i < folders.length; i++) {
            paths[i] = new File(Environment.getExternalStorageDirectory(), folders[i]).getAbsolutePath();
        }
        return MusicListManager.getInstance().scanMusic(Arrays.asList(paths));
    }
}
