package com.prisario.music;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import com.prisario.music.activity.base.MyApplication;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

/**
 * The host's side of the start and the tests (set in robolectric.properties): the app's own
 * MyApplication, after one image file decoded on the main thread. In NATIVE graphics mode the
 * first file decode sets up the graphics library's JNI class references, and when that first
 * decode runs on an image loader's thread Robolectric aborts the JVM ("JniConstants: Class not
 * found: java/nio/...").
 */
public class HostApplication extends MyApplication {

    @Override
    public void onCreate() {
        File file = new File(getCacheDir(), "host.png");
        try (FileOutputStream out = new FileOutputStream(file)) {
            // A 1x1 PNG is the smallest file that still goes through a real decode.
            Bitmap.createBitmap(1, 1, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        } catch (IOException e) {
            throw new RuntimeException(e);
        }
        // The result is unused; only this first decode on the main thread matters, and it comes
        // before super.onCreate.
        BitmapFactory.decodeFile(file.getPath());
        super.onCreate();
    }
}
