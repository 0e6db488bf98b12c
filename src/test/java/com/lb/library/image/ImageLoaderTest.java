/*
 * Robolectric tests for an image library, each building its own input (bitmaps written as PNG
 * files, or raw Runnables) and checking only observable results. One test holds a single-worker
 * LIFO executor busy so that its queue order and de-duplication can be seen. Another checks that
 * the disk layer of a singleton cache outlives its memory layer. Two more follow a file from
 * decode to output: once through the asynchronous display call, which needs the main looper idled
 * so the result reaches the view, and once through BitmapLoader.loadBitmap directly, with a
 * rotation.
 */
package com.lb.library.image;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.os.Looper;
import android.widget.ImageView;

import com.lb.library.image.cache.CacheDrawable;
import com.lb.library.image.cache.DiskCacheUtils;
import com.lb.library.image.loader.BitmapLoader;
import com.lb.library.image.queue.QueueType;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class ImageLoaderTest {

    private final Application app = RuntimeEnvironment.getApplication();

    @Test
    public void lifoExecutorRunsNewestFirstAndRunsARepeatedTaskOnce() throws Exception {
        // One worker with a LIFO queue, so everything submitted while the worker is busy waits in
        // the queue.
        ImageExecutor executor = new ImageExecutor(1, QueueType.LIFO);
        final CountDownLatch started = new CountDownLatch(1);
        final CountDownLatch release = new CountDownLatch(1);
        final CountDownLatch done = new CountDownLatch(3);
        final List<String> order = new ArrayList<String>();
        // Blocks the only worker until release fires, so the tasks below stay queued and only the
        // queue decides their order.
        executor.submit(new Runnable() {
            public void run() {
                started.countDown();
                try {
                    release.await();
                } catch (InterruptedException e) {
                    throw new RuntimeException(e);
                }
            }
        });
        // Waits until the blocker is really running; if it were still queued, LIFO order would run
        // it after the tasks below.
        assertTrue(started.await(5, TimeUnit.SECONDS));
        Runnable[] tasks = new Runnable[3];
        for (int i = 0; i < 3; i++) {
            // Names the tasks "a", "b" and "c" for i = 0, 1 and 2.
            final String name = "abc".substring(i, i + 1);
            tasks[i] = new Runnable() {
                public void run() {
                    // The list is written on the executor's thread and read later on the test
                    // thread, so access is locked.
                    synchronized (order) {
                        order.add(name);
                    }
                    done.countDown();
                }
            };
            executor.submit(tasks[i]);
        }
        // Resubmits "a" while it is still queued; the expected run order is a, c, b, so the repeat
        // counts as the newest entry and replaces the older one rather than adding a fourth run.
        executor.submit(tasks[0]);
        release.countDown();
        assertTrue(done.await(5, TimeUnit.SECONDS));
        // done reaches zero on the third run; the pause lets a possible fourth run append to order
        // before the list is compared.
        Thread.sleep(100);
        assertEquals(Arrays.asList("a", "c", "b"), order);
    }

    @Test
    public void diskCacheKeepsABitmapAfterTheMemoryIsReleased() {
        DiskCacheUtils cache = DiskCacheUtils.getInstance();
        // The cache is a process-wide instance and is initialised with a default config before any
        // put or get.
        cache.init(app, new LoaderConfig());
        Bitmap bitmap = Bitmap.createBitmap(6, 4, Bitmap.Config.ARGB_8888);
        cache.put("key", bitmap);
        cache.put("none", null);
        // The memory layer hands back the very instance that was put.
        assertSame(bitmap, cache.getFromMemory("key"));

        // release empties only the memory layer; the disk copy is expected to remain.
        cache.release();
        assertNull(cache.getFromMemory("key"));
        // The disk read gives a newly decoded bitmap, so only its 6x4 size is compared.
        Bitmap restored = cache.getFromDisk("key");
        assertEquals(6, restored.getWidth());
        assertEquals(4, restored.getHeight());
        assertNull(cache.getFromDisk("none"));

        // After clear, the disk lookup under the same key is expected to return null.
        cache.clear();
        cache.release();
        assertNull(cache.getFromDisk("key"));
    }

    @Test
    public void displayDecodesAFileScaledIntoTheView() throws Exception {
        File file = new File(app.getFilesDir(), "cover.png");
        FileOutputStream out = new FileOutputStream(file);
        Bitmap.createBitmap(40, 20, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        out.close();
        ImageLoader.getInstance().init(app, new LoaderConfig());
        ImageRequest request = new ImageRequest();
        request.url = file.getPath();
        // The 16x12 target does not share the source's 2:1 shape, yet exactly 16x12 is expected,
        // not an aspect-kept 16x8.
        request.width = 16;
        request.height = 12;
        ImageView view = new ImageView(app);

        ImageLoader.getInstance().display(view, request);
        // The result arrives through the main looper, so the loop idles it every 50 ms, for up to
        // 100 rounds (about 5 s), until a CacheDrawable is set.
        for (int i = 0; i < 100 && !(view.getDrawable() instanceof CacheDrawable); i++) {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idle();
        }
        // The cast relies on the loader's drawable being a BitmapDrawable.
        Bitmap shown = ((BitmapDrawable) view.getDrawable()).getBitmap();
        assertEquals(16, shown.getWidth());
        assertEquals(12, shown.getHeight());
    }

    /**
     * NATIVE mode keeps real pixel values through compress and decode, which the getPixel checks
     * need.
     */
    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void aQuarterTurnFillsTheTargetWithTheTurnedImage() throws Exception {
        int[] colors = new int[40 * 20];
        for (int i = 0; i < colors.length; i++) {
            // Columns 0..9 of the 40x20 source are red and columns 10..39 are blue.
            colors[i] = i % 40 < 10 ? Color.RED : Color.BLUE;
        }
        File file = new File(app.getFilesDir(), "wide.png");
        FileOutputStream out = new FileOutputStream(file);
        Bitmap.createBitmap(colors, 40, 20, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        out.close();
        ImageRequest request = new ImageRequest();
        request.url = file.getPath();
        // 20x40 is the source size with its sides swapped, so a quarter turn fills the target
        // without stretching either axis.
        request.width = 20;
        request.height = 40;
        request.rotation = 90;
        Bitmap turned = BitmapLoader.loadBitmap(app, request);
        // A clockwise turn maps source column x to output row x, so red rows 0..9 hold y = 2 and
        // blue rows hold y = 37.
        assertEquals(Color.RED, turned.getPixel(10, 2));
        assertEquals(Color.BLUE, turned.getPixel(10, 37));
    }
}
