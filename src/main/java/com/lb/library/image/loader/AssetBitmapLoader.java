/*
 * Decodes an image bundled in the app's assets, named by the request url, and samples it to the
 * requested size with a bounds-only pass followed by a full decode of the same stream.
 */
package com.lb.library.image.loader;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import com.util.library.IoUtils;
import com.lb.library.image.ImageRequest;

import java.io.InputStream;

/**
 * 加载Assets目录下的图片文件的数据
 */
public final class AssetBitmapLoader extends BitmapLoader
{
    @Override
    public final Bitmap load(Context context, ImageRequest request)
    {
        Bitmap bitmap = null;
        InputStream is = null;
        // Any failure, including a missing asset, is swallowed and the method returns null.
        try
        {
            is = context.getAssets().open(request.url);
            // 解析尺寸
            BitmapFactory.Options options = new BitmapFactory.Options();
            options.inJustDecodeBounds = true;
            BitmapFactory.decodeStream(is, null, options);
            // 依据尺寸设定采样
            setupDecodeOptions(options, request);
            // Back to the start of the stream, which the bounds pass has read.
            is.reset();
            bitmap = BitmapFactory.decodeStream(is, null, options);
        }
        catch (Exception ex)
        {
            if(debug)
                ex.printStackTrace();
        }
        finally
        {
            // Runs whether or not decoding threw, so the asset stream is closed on every path.
            IoUtils.closeQuietly(is);
        }
        return bitmap;
    }
}
