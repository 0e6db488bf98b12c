/*
 * Decodes the drawable resource given by the request's drawableResId at its resource size, with no
 * sampling options; any exception during decoding yields null.
 */
package com.lb.library.image.loader;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import com.lb.library.image.ImageRequest;

/**
 * 加载Drawable资源文件的数据
 *
 */
public final class ResourceBitmapLoader extends BitmapLoader
{
    @Override
    public final Bitmap load(Context context, ImageRequest request)
    {
        Bitmap bitmap = null;
        try
        {
            bitmap = BitmapFactory.decodeResource(context.getResources(), request.drawableResId, null);
        }
        catch (Exception ex)
        {
            if(debug) ex.printStackTrace();
        }
        return bitmap;
    }
}
