/*
 * Loads a local image like its parent, then blurs it by shrinking and enlarging it; returns null
 * when the file does not decode.
 */
package com.lb.library.image.loader;

import android.content.Context;
import android.graphics.Bitmap;

import com.lb.library.image.ImageRequest;

/**
 * 加载本地图片文件并模糊
 */
public final class BlurBitmapLoader extends FileBitmapLoader
{
    @Override
    public final Bitmap load(Context context, ImageRequest request)
    {
        Bitmap bitmap = super.load(context, request);
        if (bitmap == null)
        {
            return null;
        }
        // Shrinking to an eighth and scaling back up with filtering blurs the image.
        Bitmap small = Bitmap.createScaledBitmap(bitmap, Math.max(1, bitmap.getWidth() / 8), Math.max(1, bitmap.getHeight() / 8), true);
        // Example: 100x60 shrinks to 12x7 and comes back to 100x60; Math.max keeps tiny images at
        // least 1 pixel wide.
        Bitmap result = Bitmap.createScaledBitmap(small, bitmap.getWidth(), bitmap.getHeight(), true);
        // createScaledBitmap can return its input unchanged, so each recycle skips a bitmap still
        // in use.
        if (small != bitmap && small != result) small.recycle();
        if (bitmap != result) bitmap.recycle();
        return result;
    }
}
