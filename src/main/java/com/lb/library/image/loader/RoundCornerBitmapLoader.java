/*
 * Loads a local image like its parent and returns a copy with rounded corners, drawn through a
 * shader onto a new transparent ARGB_8888 bitmap. Returns null when decoding fails.
 */
package com.lb.library.image.loader;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapShader;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.graphics.Shader;

import com.lb.library.image.ImageRequest;

/**
 * 加载本地图片文件并切成圆角
 */
public final class RoundCornerBitmapLoader extends FileBitmapLoader
{
    @Override
    public final Bitmap load(Context context, ImageRequest request)
    {
        Bitmap bitmap = super.load(context, request);
        if (bitmap == null)
        {
            return null;
        }
        // The corner radius is an eighth of the shorter side.
        float radius = Math.min(bitmap.getWidth(), bitmap.getHeight()) / 8f;
        // Example: a 200x120 image gets radius 15, since 120 / 8 = 15.
        Bitmap result = Bitmap.createBitmap(bitmap.getWidth(), bitmap.getHeight(), Bitmap.Config.ARGB_8888);
        Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        paint.setShader(new BitmapShader(bitmap, Shader.TileMode.CLAMP, Shader.TileMode.CLAMP));
        // The shader paints source pixels only inside the rounded rectangle, so the corners stay
        // transparent.
        new Canvas(result).drawRoundRect(new RectF(0, 0, bitmap.getWidth(), bitmap.getHeight()), radius, radius, paint);
        // The source is no longer needed once drawn into result, so it is recycled here.
        bitmap.recycle();
        return result;
    }
}
