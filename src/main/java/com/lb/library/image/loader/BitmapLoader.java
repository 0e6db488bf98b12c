/*
 * Picks a decoder for each image request and post-processes the result. A static table maps a
 * transform type and url scheme to one loader instance. loadBitmap uses the request's own decoder
 * when set, otherwise the table entry, then draws the decoded bitmap into a new bitmap of the
 * requested size with rotation and centre-crop scaling. Subclasses implement load and share
 * setupDecodeOptions, which turns the bounds from a first decode pass into a sample size, and
 * readExifRotation for file orientation. The public debug flag controls stack traces and size
 * logging.
 */
package com.lb.library.image.loader;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.media.ExifInterface;
import android.util.Log;

import com.lb.library.image.ImageRequest;

import java.util.HashMap;
import java.util.Map;

/**
 * 图片加载
 */
public abstract class BitmapLoader
{
    /**
     * Shared by every loader; when true, caught exceptions are printed and sizes are logged.
     */
    public static boolean debug = true;
    /**
     * Filled once by the static block with keys from buildKey; each loader instance is shared by
     * all requests that map to its key.
     */
    private static final Map<String, BitmapLoader> loaders = new HashMap<String, BitmapLoader>();

    /** 读取图片的旋转的角度 */
    public static int readExifRotation(final String path)
    {
        // Stays 0 when the file has no orientation tag, has an orientation not listed below, or
        // cannot be read.
        int degrees = 0;
        try
        {
            ExifInterface ei = new ExifInterface(path);
            int orientation = ei.getAttributeInt(ExifInterface.TAG_ORIENTATION, -1);
            switch (orientation) {
                case ExifInterface.ORIENTATION_ROTATE_90:
                    degrees = 90;
                    break;
                case ExifInterface.ORIENTATION_ROTATE_180:
                    degrees = 180;
                    break;
                case ExifInterface.ORIENTATION_ROTATE_270:
                    degrees = 270;
                    break;
                default:
                    break;
            }
        }
        catch (final Exception ex)
        {
            if (debug)
                ex.printStackTrace();
        }
        return degrees;
    }

    /**
     * Several loaders share the file scheme, so the transform type alone tells them apart.
     */
    static
    {
        // 本地图片文件
        loaders.put(buildKey(0, "file"), new FileBitmapLoader());
        // 资源目录的图片
        loaders.put(buildKey(0, "assets"), new AssetBitmapLoader());
        // 显示圆角图片
        loaders.put(buildKey(2, "file"), new RoundCornerBitmapLoader());
        // 歌曲专辑封面
        loaders.put(buildKey(1, "file"), new AlbumArtBitmapLoader());
        // 网络URL图片
        loaders.put(buildKey(0, "net"), new NetworkBitmapLoader());
        // 资源文件的图片
        loaders.put(buildKey(0, "drawabld"), new ResourceBitmapLoader());
        // 带有模糊效果的图片
        loaders.put(buildKey(3, "file"), new BlurBitmapLoader());
    }

    private static String buildKey(final int type, final String scheme)
    {
        // Type 1 with scheme file gives the key "1-file".
        return String.format("%s-%s", type, scheme);
    }

    /** 设置图片解码的参数 */
    protected static void setupDecodeOptions(final BitmapFactory.Options o, ImageRequest request)
    {
        // 使用options进行设置
        int sampleSize = 1;
        // A -1 in either dimension keeps full resolution with a sample size of 1.
        if (request.width != -1 && request.height != -1)
        {
            int origW = o.outWidth;
            int origH = o.outHeight;
            int minSide = Math.min(request.height, request.width);
            int maxNumOfPixels = request.width * request.height;
            // Worked example: a 1600x1200 source for a 400x300 request gives area
            // ceil(sqrt(1920000 / 120000)) = 4 and side min(floor(1600 / 300), floor(1200 / 300))
            // = min(5, 4) = 4, so roundedSize is 4 and the loop below yields 4.
            int areaSampleSize = (int)Math.ceil(Math.sqrt((double)origW * origH / maxNumOfPixels));
            int sideSampleSize = (int)Math.min(Math.floor((double)origW / minSide), Math.floor((double)origH / minSide));
            int roundedSize = Math.max(areaSampleSize, sideSampleSize);
            // Up to 8 the size is rounded up to a power of two; above 8 it is rounded up to a
            // multiple of 8, so 10 becomes 16.
            if (roundedSize <= 8)
            {
                sampleSize = 1;
                while (sampleSize < roundedSize)
                {
                    sampleSize <<= 1;
                }
            }
            else
            {
                sampleSize = (roundedSize + 7) / 8 * 8;
            }
        }
        o.inSampleSize = sampleSize;
        // Cleared so the next decode returns pixels instead of only bounds; the bounds pass must
        // run before this method, since the sizes above come from outWidth and outHeight.
        o.inJustDecodeBounds = false;
        o.inPurgeable = true;
        o.inInputShareable = true;
        o.inDither = false;
        o.inPreferredConfig = request.bitmapConfig;
        o.inMutable = false;
    }

    public static Bitmap loadBitmap(Context context, ImageRequest request)
    {
        Bitmap bitmap = null;
        try
        {
            // A decoder on the request bypasses both the table and the scaling below, and its
            // bitmap is returned as is.
            if (request.decoder != null)
            {
                bitmap = request.decoder.load(context, request);
            }
            else
            {
                // A type and scheme pair with no registered loader gives a null result.
                BitmapLoader loader = loaders.get(buildKey(request.transformType, request.scheme));
                if (loader != null)
                {
                    bitmap = loader.load(context, request);
                }
                if (bitmap != null)
                {
                    if(debug)
                        Log.i("scaleAndRotateBitmap", "targetWidth:" + request.width + "targetHeight:" + request.height + "degrees:" + request.rotation);
                    // 缩放图片的尺寸
                    if (bitmap != null && request.width > 0 && request.height > 0)
                    {
                        float scale = 0;
                        float dx = 0;
                        float dy = 0;
                        float srcWidth = bitmap.getWidth();
                        float srcHeight = bitmap.getHeight();
                        if (srcWidth <= 0 || srcHeight <= 0) // bitmap对象错误
                        {
                            return bitmap;
                        }
                        Matrix matrix = new Matrix();
                        // The output has exactly the requested size; the matrix maps the source
                        // into it.
                        Bitmap resultBitmap = Bitmap.createBitmap(request.width, request.height, request.bitmapConfig);
                        // 设置旋转(360度不用旋转)
                        if (request.rotation % 360 != 0) {
                            matrix.setRotate(request.rotation, srcWidth / 2, srcHeight / 2);
                            if (request.rotation % 180 != 0) {
                                // A quarter turn swaps the sides: move the turned image back to
                                // the origin and scale it by its turned size.
                                matrix.postTranslate((srcHeight - srcWidth) / 2, (srcWidth - srcHeight) / 2);
                                float side = srcWidth;
                                srcWidth = srcHeight;
                                srcHeight = side;
                            }
                        } else {
                            // With crossFade and no rotation the decoded bitmap is returned
                            // unscaled; with rotation it is only turned, not scaled, onto the
                            // target-size bitmap.
                            if (request.crossFade) {
                                return bitmap;
                            }
                        }
                        if (!request.crossFade) {
                            // Scale to cover the target, then centre. E.g. a 200x100 bitmap into
                            // 100x100: 100*200 > 100*100, so scale = 1, dx = (100 - 200) / 2 =
                            // -50.
                            if ((request.height * srcWidth) > (request.width * srcHeight)) {
                                scale = request.height / srcHeight;
                                dx = (request.width - srcWidth * scale) * 0.5f;
                            } else {
                                scale = request.width / srcWidth;
                                dy = (request.height - srcHeight * scale) * 0.5f;
                            }
                            matrix.postScale(scale, scale);
                            // Offsets are rounded to whole pixels by adding 0.5 and truncating.
                            matrix.postTranslate((int) (dx + 0.5f), (int) (dy + 0.5f));
                        }
                        Canvas canvas = new Canvas(resultBitmap);
                        canvas.drawBitmap(bitmap, matrix, new Paint(Paint.ANTI_ALIAS_FLAG));
                        // 释放原图片
                        if (bitmap != resultBitmap) bitmap.recycle();
                        bitmap = resultBitmap;
                        if(debug)
                            Log.i("scaleAndRotateBitmap", "resultW:" + bitmap.getWidth() + "resultH:" + bitmap.getHeight());
                    }
                }
            }
        }
        catch (OutOfMemoryError e)
        {
            e.printStackTrace();
            bitmap = null;
        }
        return bitmap;
    }

    /**
     * Returns the decoded bitmap or null; loadBitmap scales and rotates it afterwards unless the
     * request carries its own decoder.
     */
    public abstract Bitmap load(Context context, ImageRequest request);
}
