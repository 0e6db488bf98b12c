/*
 * Decodes the local file named by request.url in two passes: one reads only the size,
 * setupDecodeOptions picks options from it and the request, then a second decodes pixels.
 */
package com.lb.library.image.loader;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import com.lb.library.image.ImageRequest;

/**
 * 加载本地图片文件
 */
public class FileBitmapLoader extends BitmapLoader
{
    @Override
    public Bitmap load(Context context, ImageRequest request)
    {
        Bitmap bitmap = null;
        try
        {
            // 解析尺寸
            BitmapFactory.Options options = new BitmapFactory.Options();
            options.inJustDecodeBounds = true;
            // With inJustDecodeBounds set, this returns no bitmap and only fills in the width and
            // height.
            BitmapFactory.decodeFile(request.url, options);
            // 依据尺寸设定采样
            setupDecodeOptions(options, request);
            bitmap = BitmapFactory.decodeFile(request.url, options);
        }
        catch (Exception ex)
        {
            // Any failure yields null; the stack trace prints only in debug mode.
            if (debug)
                ex.printStackTrace();
        }
        return bitmap;
    }
}
