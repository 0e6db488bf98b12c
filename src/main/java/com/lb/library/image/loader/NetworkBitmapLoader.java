/*
 * Downloads a remote image into the disk cache and decodes it from there. load derives a cache
 * file from the url and fetches it over HTTP GET only when that file is absent or empty. It then
 * hands the file to loadFromFile, which decodes it like a local file, sampled after a bounds pass.
 * A failed download removes the partial file so a later call tries again.
 */
package com.lb.library.image.loader;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import com.util.library.FileUtils;
import com.util.library.IoUtils;
import com.lb.library.image.ImageRequest;
import com.lb.library.image.cache.DiskCacheUtils;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * 加载远程图片作为文件缓存
 *
 *
 */
public final class NetworkBitmapLoader extends BitmapLoader
{
    private static Bitmap loadFromFile(String path, ImageRequest request)
    {
        // 直接使用文件加载并改变其scheme
        ImageRequest fileRequest = request.copy();
        // The copy is changed so the caller's request keeps its network scheme and url; the copy's
        // rotation also gains the file's EXIF angle.
        fileRequest.scheme = "file";
        fileRequest.url = path;
        // 计算朝向,设置旋转的度数(外界传入的度数加上文件自带的旋转角度)
        fileRequest.rotation += readExifRotation(fileRequest.url);
        Bitmap bitmap = null;
        try
        {
            BitmapFactory.Options options = new BitmapFactory.Options();
            options.inJustDecodeBounds = true;
            BitmapFactory.decodeFile(fileRequest.url, options);
            setupDecodeOptions(options, fileRequest);
            bitmap = BitmapFactory.decodeFile(fileRequest.url, options);
        }
        catch (Exception ex)
        {
            if (debug)
                ex.printStackTrace();
        }
        return bitmap;
    }
    @Override
    public final Bitmap load(final Context context, ImageRequest request)
    {
        Bitmap bitmap = null;
        // 保存文件到图片缓存目录
        String filePath = DiskCacheUtils.getCacheDir(context) + DiskCacheUtils.generateFileName(request.url);
        File imageFile = new File(filePath);
        // 文件不存在或者长度为0的空文件
        if (!imageFile.exists() || imageFile.length() <= 0)
        {
            FileUtils.createFile(filePath, true);
            InputStream inputStream = null;
            FileOutputStream outputStream = null;
            try
            {
                HttpURLConnection conn = (HttpURLConnection) new URL(request.url).openConnection();
                conn.setRequestMethod("GET");
                // Both connect and read give up after 5 seconds, raising an exception that is
                // handled below.
                conn.setConnectTimeout(5 * 1000);
                conn.setReadTimeout(5 * 1000);
                conn.connect();
                inputStream = conn.getInputStream();
                outputStream = new FileOutputStream(imageFile);
                IoUtils.copy(inputStream, outputStream);
                // 下载完成后从缓存文件中解码图片
                bitmap = loadFromFile(filePath, request);
            }
            catch (Exception ex)
            {
                ex.printStackTrace();
                // Deleting the partial file means the next request downloads again instead of
                // decoding a broken cache entry.
                FileUtils.deleteRecursively(imageFile);
            }
            finally
            {
                IoUtils.closeQuietly(inputStream);
                IoUtils.closeQuietly(outputStream);
            }
        }
        else
        {
            bitmap = loadFromFile(filePath, request);
        }
        return bitmap;
    }
}
