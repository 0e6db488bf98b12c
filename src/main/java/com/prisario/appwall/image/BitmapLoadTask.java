/*
 * Loads one bitmap for a URL off the main thread, first by decoding the stored file and, failing
 * that, by downloading it through BitmapLoader.downloadFile and decoding the result. Each decoded
 * bitmap goes into BitmapLoader's shared soft-reference cache. The view shows the placeholder
 * before work starts and gets the bitmap only if its tag still names this URL.
 */
package com.prisario.appwall.image;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.AsyncTask;
import android.widget.ImageView;

import com.prisario.appwall.ImageRecordManager;
import com.prisario.appwall.PlaceholderRes;
import com.prisario.appwall.util.FileUtils;

import java.io.File;
import java.lang.ref.SoftReference;

final class BitmapLoadTask extends AsyncTask
{
  /**
   * Set only when downloadFile reports success; onPostExecute then records the URL with
   * ImageRecordManager.
   */
  private boolean fromNetwork;
  private ImageView imageView;
  private String url;

  public BitmapLoadTask(ImageView imageview, String url)
  {
    this.imageView = imageview;
    this.url = url;
  }

  @Override
  protected final Object doInBackground(Object... params)
  {
    String storagePath = FileUtils.getStoragePath(this.url);
    File file = new File(storagePath);
    if (file.exists()) {
      Bitmap bitmap = BitmapFactory.decodeFile(storagePath);
      if (bitmap != null) {
        BitmapLoader.bitmapCache.put(this.url, new SoftReference(bitmap));
        return bitmap;
      }
    }

    // Reached when no file exists or it failed to decode; downloadFile also returns true for a
    // file that appeared meanwhile.
    if (BitmapLoader.downloadFile(this.url)) {
      fromNetwork = true;
      if (file.exists()) {
        Bitmap bitmap = BitmapFactory.decodeFile(storagePath);
        if (bitmap != null) {
          BitmapLoader.bitmapCache.put(this.url, new SoftReference(bitmap));
          return bitmap;
        }
      }
    }
    return null;
  }

  @Override
  protected final void onPostExecute(Object result)
  {
    Bitmap res = (Bitmap) result;
    // 如果是网络获取的话,那么就要更新下记录
    if ((this.fromNetwork) && (res != null) && (this.url != null))
      ImageRecordManager.getInstance().addRecord(this.url);
    // The tag check stops a recycled view, retagged by BitmapLoader.display with another URL, from
    // showing this stale bitmap.
    if ((res != null) && (this.imageView != null) && (this.url != null) && (this.url.equals(this.imageView.getTag())))
      this.imageView.setImageBitmap(res);
  }

  @Override
  protected final void onPreExecute() {
    if (this.imageView != null)
      this.imageView.setImageResource(PlaceholderRes.defaultImage);
  }
}
