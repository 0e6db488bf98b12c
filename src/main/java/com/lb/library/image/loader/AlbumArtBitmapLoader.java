/*
 * Loads a song's album cover for an image request, sampled down to the requested size. The request
 * url is read either as a numeric album id or, when it does not parse, as an audio file path that
 * is looked up in the media store to find its album id. The cover is then opened from the
 * album-art content uri and decoded in two passes, bounds first, so that setupDecodeOptions can
 * pick the sample size. Any failure leaves the result null.
 */
package com.lb.library.image.loader;

import android.content.ContentResolver;
import android.content.ContentUris;
import android.content.Context;
import android.content.res.AssetFileDescriptor;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.provider.MediaStore;

import com.util.library.CursorUtils;
import com.lb.library.image.ImageRequest;

import java.io.IOException;

/**
 * 专辑图片的加载
 */
public final class AlbumArtBitmapLoader extends BitmapLoader
{
    private static final Uri albumArtUri = Uri.parse("content://media/external/audio/albumart");
    @Override
    public final Bitmap load(Context context, ImageRequest request)
    {
        Bitmap bitmap = null;
        int albumId = 0;
        try
        {
            // A url such as "42" is taken as album id 42; a file path throws here and falls into
            // the media store lookup below.
            albumId = Integer.parseInt(request.url);
        } catch (Exception ex)
        {
            // 将歌曲路径变换成专辑ID
            ContentResolver contentResolver = context.getContentResolver();
            String url = request.url;
            Cursor cursor = contentResolver.query(MediaStore.Audio.Media.EXTERNAL_CONTENT_URI, new String[] { MediaStore.Audio.Media.ALBUM_ID },
                MediaStore.Audio.Media.DATA + "=?",
                new String[] { url }, null);
            if (cursor != null)
            {
                // Only the first matching row is used; with no match the id stays 0 and nothing is
                // decoded.
                if (cursor.moveToNext())
                {
                    albumId = cursor.getInt(0);
                }
                CursorUtils.close(cursor,null);
            }
        }
        // An id of zero or below, from a failed lookup or a parsed non-positive number, returns
        // null.
        if (albumId > 0)
        {
            AssetFileDescriptor descriptor = null;
            try
            {
                // Appending the id gives the cover's content uri, so album 42 becomes the albumart
                // uri followed by /42.
                Uri uri = ContentUris.withAppendedId(albumArtUri, albumId);
                descriptor = context.getContentResolver().openAssetFileDescriptor(uri, "r");
                // 解析尺寸
                BitmapFactory.Options options = new BitmapFactory.Options();
                options.inJustDecodeBounds = true;
                BitmapFactory.decodeFileDescriptor(descriptor.getFileDescriptor(), null, options);
                // 依据尺寸设定采样
                setupDecodeOptions(options, request);
                bitmap = BitmapFactory.decodeFileDescriptor(descriptor.getFileDescriptor(), null, options);
            }
            catch (Exception ex)
            {
                if (debug)
                    ex.printStackTrace();
            }
            finally
            {
                // Runs whether decoding succeeded or threw, so the descriptor is released on every
                // path.
                if (descriptor != null)
                {
                    try
                    {
                        descriptor.close();
                    }
                    catch (IOException e)
                    {
                        if (debug)
                            e.printStackTrace();
                    }
                }
            }
        }
        return bitmap;
    }
}
