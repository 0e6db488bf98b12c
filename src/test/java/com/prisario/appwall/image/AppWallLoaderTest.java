/*
 * Tests of the app-wall image loader against a local HTTP server that each test starts on a free
 * port and stops in finally. BitmapLoader downloads a URL into the file at
 * FileUtils.getStoragePath(url); display then shows the decoded image, reaching the view through
 * the main looper. The first test checks that the file holds the served bytes unchanged and that
 * the view shows the 9-pixel-wide image. The second uses latches to make two downloads of one URL
 * overlap, so that the first finishes while the second is still receiving. It then checks that
 * both the first caller and the final file see the complete body, never a partial one.
 */
package com.prisario.appwall.image;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.os.Looper;
import android.widget.ImageView;

import com.prisario.appwall.util.FileUtils;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.Executors;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicInteger;

@RunWith(RobolectricTestRunner.class)
public class AppWallLoaderTest {

    @Test
    public void displayDownloadsTheImageIntoItsCacheFileAndShowsIt() throws Exception {
        ByteArrayOutputStream png = new ByteArrayOutputStream();
        Bitmap.createBitmap(9, 7, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, png);
        final byte[] body = png.toByteArray();
        // Port 0 lets the system pick a free port, read back below; backlog 0 means the system
        // default.
        HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/wall.png", new HttpHandler() {
            public void handle(HttpExchange exchange) throws IOException {
                // The exact body length is sent as the content length, so the client knows where
                // the body ends.
                exchange.sendResponseHeaders(200, body.length);
                OutputStream out = exchange.getResponseBody();
                out.write(body);
                out.close();
            }
        });
        server.start();
        try {
            String url = "http://127.0.0.1:" + server.getAddress().getPort() + "/wall.png";
            ImageView view = new ImageView(RuntimeEnvironment.getApplication());
            // display returns at once; the loop idles the main looper every 50 ms, for up to 200
            // rounds (about 10 s), until a BitmapDrawable is shown.
            BitmapLoader.display(view, url);
            for (int i = 0; i < 200 && !(view.getDrawable() instanceof BitmapDrawable); i++) {
                Thread.sleep(50);
                shadowOf(Looper.getMainLooper()).idle();
            }
            File file = new File(FileUtils.getStoragePath(url));
            assertTrue(file.exists());
            // The cache file must hold the served PNG bytes exactly, not a re-encoded image.
            assertArrayEquals(body, Files.readAllBytes(file.toPath()));
            assertEquals(9, ((BitmapDrawable) view.getDrawable()).getBitmap().getWidth());
        } finally {
            // Stopping in finally frees the port even when an assertion fails.
            server.stop(0);
        }
    }

    @Test
    public void twoDownloadsOfOneUrlEachRenameOnlyTheirOwnCompleteFile() throws Exception {
        final byte[] body = new byte[4096];
        Arrays.fill(body, (byte) 7);
        final AtomicInteger requests = new AtomicInteger();
        final CountDownLatch second = new CountDownLatch(1);
        final CountDownLatch firstDone = new CountDownLatch(1);
        HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        // Without an executor of its own, the server handles exchanges on one thread, and the
        // second request would wait for the first; the pool lets both run at once.
        server.setExecutor(Executors.newCachedThreadPool());
        server.createContext("/same.png", new HttpHandler() {
            public void handle(HttpExchange exchange) throws IOException {
                // The test's 300 ms head start makes the request from the thread below the one
                // counted first.
                boolean first = requests.incrementAndGet() == 1;
                exchange.sendResponseHeaders(200, body.length);
                OutputStream out = exchange.getResponseBody();
                // Sends half the body and flushes it, so both downloads are mid-transfer at the
                // same time.
                out.write(body, 0, 2048);
                out.flush();
                try {
                    // Request one waits until request two has arrived, then 500 ms more, and so
                    // completes while request two is still held.
                    if (first) {
                        second.await(5, TimeUnit.SECONDS);
                        Thread.sleep(500);
                    } else {
                        // Request two holds its second half until the first caller has finished
                        // reading the file, so its own write completes last.
                        second.countDown();
                        firstDone.await(5, TimeUnit.SECONDS);
                    }
                } catch (InterruptedException e) {
                    // handle may only throw IOException, so an interrupt is wrapped in one.
                    throw new IOException(e);
                }
                out.write(body, 2048, 2048);
                out.close();
            }
        });
        server.start();
        try {
            final String url = "http://127.0.0.1:" + server.getAddress().getPort() + "/same.png";
            final File file = new File(FileUtils.getStoragePath(url));
            final byte[][] seen = new byte[1][];
            Thread first = new Thread() {
                public void run() {
                    try {
                        if (BitmapLoader.downloadFile(url)) {
                            seen[0] = Files.readAllBytes(file.toPath());
                        }
                    } catch (IOException e) {
                        throw new RuntimeException(e);
                    } finally {
                        firstDone.countDown();
                    }
                }
            };
            first.start();
            // Gives the first thread time for its request to reach the server first.
            Thread.sleep(300);
            assertTrue(BitmapLoader.downloadFile(url));
            first.join(5000);
            // The first caller must read the complete body while the second download is still
            // unfinished.
            assertArrayEquals(body, seen[0]);
            // After the second download ends, the file must still hold the full 4096 bytes.
            assertArrayEquals(body, Files.readAllBytes(file.toPath()));
        } finally {
            server.stop(0);
        }
    }
}
