/*
 * Serves bitmaps for URLs from three tiers: a process-wide soft-reference memory cache, files
 * under FileUtils' storage path, and HTTP download. display tags the view with the URL and either
 * shows a cached bitmap at once or queues a BitmapLoadTask, which fills the cache and then checks
 * the tag. Work is split across three pools: one for reading stored files, one for downloads aimed
 * at a view, and one for preloads and view-less loads. downloadFile writes to a temporary file and
 * renames it into place only after the whole body is written.
 */
package com.prisario.appwall.image;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.widget.ImageView;

import com.prisario.appwall.Wallpaper;
import com.prisario.appwall.util.FileUtils;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.lang.ref.SoftReference;
import java.util.Collections;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.LinkedBlockingDeque;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

import org.apache.http.HttpResponse;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.DefaultHttpClient;

public class BitmapLoader
{
  /**
   * Each pool's core size equals its maximum and its deque is unbounded, so extra tasks queue
   * instead of adding threads.
   */
  private static ThreadPoolExecutor preloadExecutor = new ThreadPoolExecutor(2, 2, 10L, TimeUnit.SECONDS, new LinkedBlockingDeque());
  private static ThreadPoolExecutor imageExecutor = new ThreadPoolExecutor(2, 2, 10L, TimeUnit.SECONDS, new LinkedBlockingDeque());
  private static ThreadPoolExecutor diskExecutor = new ThreadPoolExecutor(1, 1, 10L, TimeUnit.SECONDS, new LinkedBlockingDeque());
  static Map<String, SoftReference<Bitmap>> bitmapCache;

  static
  {
    // Lets idle core threads end after the 10-second keep-alive, so unused pools hold no threads.
    preloadExecutor.allowCoreThreadTimeOut(true);
    imageExecutor.allowCoreThreadTimeOut(true);
    diskExecutor.allowCoreThreadTimeOut(true);
    // Synchronized because BitmapLoadTask writes to it from pool threads while display and
    // decodeBitmap read it on the caller's thread.
    bitmapCache = Collections.synchronizedMap(new HashMap<>());
  }

  /**
   * 从缓存中加载，没有则从文件解码
   */
  public static Bitmap decodeBitmap(String url) {
    SoftReference<Bitmap> reference = bitmapCache.get(url);
    if (reference != null) {
      Bitmap bitmap = reference.get();
      // A reference whose bitmap was collected or recycled falls through to decoding the file
      // again.
      if (bitmap != null && !bitmap.isRecycled()) return bitmap;
    }
    Bitmap bitmap = BitmapFactory.decodeFile(FileUtils.getStoragePath(url));
    bitmapCache.put(url, new SoftReference(bitmap));
    return bitmap;
  }

  public static void display(ImageView imageView, String url)
  {
    if (imageView != null) {
      // The tag is set before any branch so a late BitmapLoadTask can tell whether this view still
      // wants this URL.
      imageView.setTag(url);
    }
    SoftReference<Bitmap> reference = bitmapCache.get(url);
    if (reference != null) {
      Bitmap bitmap = reference.get();
      if ((bitmap != null) && (!bitmap.isRecycled())) {
        if (imageView != null)
          imageView.setImageBitmap(bitmap);
        return;
      }
    }

    String storagePath = FileUtils.getStoragePath(url);
    // With the file stored but no view given, nothing is queued.
    if (new File(storagePath).exists()) {
      // 文件在磁盘上，但是内存没有缓存的话:要去disk取出来并且显示在指定的imageView上
      if (imageView != null)
        new BitmapLoadTask(imageView, url).executeOnExecutor(diskExecutor);
    } else {
      // A missing file triggers a download; a null view sends it to the preload pool, keeping
      // view-less fetches off the pool that serves views.
      new BitmapLoadTask(imageView, url).
              executeOnExecutor(imageView == null ? preloadExecutor : imageExecutor);
    }
  }

  public static void preload(Wallpaper wallpaper) {
    new PreloadTask(wallpaper).executeOnExecutor(preloadExecutor);
  }

  //文件下载
  public static boolean downloadFile(String url)
  {
    String filestorage = FileUtils.getStoragePath(url);
    File file = new File(filestorage);
    File tempFile = null;

    // A finished file is never downloaded again; partial data only ever lives in a ".temp" file of
    // its own.
    if (file.exists()) {
      return true;
    }
    InputStream is = null;
    FileOutputStream fos = null;
    try
    {
      HttpClient httpClient = new DefaultHttpClient();
      // Standard HttpClient parameter keys; connecting and reading each time out after 10,000 ms.
      httpClient.getParams().setParameter("http.connection.timeout", 10000);
      httpClient.getParams().setParameter("http.socket.timeout", 10000);
      HttpResponse responce = httpClient.execute(new HttpGet(url));

      // Any status other than 200 returns false before any file is created.
      if (responce.getStatusLine().getStatusCode() != 200) {
        return false;
      }
      is = responce.getEntity().getContent();
      // Each download writes a temp file of its own, so two downloads of the same URL never rename
      // each other's partial data.
      synchronized (BitmapLoader.class)
      {
        // Directory and temp-file creation share the class lock with the rename below.
        if (!file.getParentFile().exists())
          file.getParentFile().mkdirs();
        // The temp file sits in the target's own directory, so the later rename stays within one
        // directory.
        tempFile = File.createTempFile(file.getName(), ".temp", file.getParentFile());
      }
      fos = new FileOutputStream(tempFile);
      byte[] buffer = new byte[1024];
      while (true)
      {
        int n = is.read(buffer);
        if (n == -1)
          break;
        fos.write(buffer, 0, n);
      }
      fos.flush();
      // 下载完成后再把临时文件改名为正式文件
      synchronized (BitmapLoader.class)
      {
        // If renameTo fails, the temp file is removed and the caller sees false.
        if (tempFile.renameTo(file)) {
          return true;
        }
        tempFile.delete();
        return false;
      }
    }
    catch (Exception e)
    {
      // Network, I/O and directory errors all end here; any partial temp file is removed.
      e.printStackTrace();
      if (tempFile != null && tempFile.exists())
        tempFile.delete();
      return false;
    }
    finally
    {
      // Closing both streams in finally also covers the early returns inside the try.
      FileUtils.closeQuietly(is);
      FileUtils.closeQuietly(fos);
    }
  }
}
