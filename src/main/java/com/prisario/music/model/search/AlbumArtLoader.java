/*
 * Builds image requests for song and playlist artwork and passes them to ImageLoader, which either
 * returns a bitmap or shows the image in an ImageView. A non-empty art path is requested with
 * transform type 0; with no path, the album id as text is requested through the file scheme with
 * transform type 1. Bitmaps use RGB_565, at two bytes per pixel.
 */
package com.prisario.music.model.search;

import android.graphics.Bitmap;
import android.graphics.Bitmap.Config;
import android.text.TextUtils;
import android.widget.ImageView;

import com.AlexAlexief.music.R;
import com.prisario.music.entity.Music;
import com.prisario.music.entity.MusicSet;
import com.lb.library.image.ImageLoader;
import com.lb.library.image.ImageRequest;

public final class AlbumArtLoader {
    /**
     * Width and height in pixels for every default-size request; changing it affects all later
     * calls that use it.
     */
    public static int defaultSize = 200;

    /**
     * Returns the song's bitmap at the default size, with the default album drawable as the
     * request's resource id.
     */
    public static final Bitmap loadAlbumBitmap(Music music) {
        return decodeAlbumBitmap(music, defaultSize, defaultSize, R.drawable.default_album_identify);
    }

    public static final Bitmap decodeAlbumBitmap(Music music, int width, int height, int resId) {
        String url = music.getAlbumArt();
        int imageId = music.getAlbumId();
        Config config = Config.RGB_565;
        ImageRequest param = new ImageRequest();
        param.width = width;
        param.height = height;
        param.bitmapConfig = config;
        param.crossFade = false;
        param.drawableResId = resId;
        // A path starting with a slash gets the file scheme, and any other non-empty text gets
        // net.
        if (!TextUtils.isEmpty(url)) {
            param.scheme = url.startsWith("/") ? "file" : "net";
            param.transformType = 0;
            param.url = url;
        } else {
            param.scheme = "file";
            param.transformType = 1;
            param.url = Integer.toString(imageId);
        }
        return ImageLoader.getInstance().loadBitmap(param);
    }

    public static final void showAlbumArt(ImageView imageView, Music music) {
        Config config = Config.RGB_565;
        showAlbumArtSized(imageView, music, defaultSize, defaultSize, R.drawable.default_album_identify, config);
    }

    public static final void showAlbumArtSized(ImageView imageView, Music music, int width, int height, int resId, Config config) {
        showImage(imageView, music.getAlbumArt(), music.getAlbumId(), width, height, resId, config);
    }

    public static final void showPlaylistArt(ImageView imageView, MusicSet musicSet, int resId) {
        showImage(imageView, musicSet.getAlbumArt(), musicSet.getAlbumId(), defaultSize, defaultSize, resId, Config.RGB_565);
    }

    /**
     * Unlike decodeAlbumBitmap, display requests use cross-fade with no placeholder, and the
     * caller chooses the bitmap config.
     */
    private static void showImage(ImageView imageView, String url, int imageId, int width, int height, int resId, Config config) {
        ImageRequest param = new ImageRequest();
        param.width = width;
        param.height = height;
        param.drawableResId = resId;
        param.bitmapConfig = config;
        param.crossFade = true;
        param.placeholderEnabled = false;
        if (!TextUtils.isEmpty(url)) {
            param.scheme = url.startsWith("/") ? "file" : "net";
            param.transformType = 0;
            param.url = url;
        } else {
            param.scheme = "file";
            param.transformType = 1;
            param.url = Integer.toString(imageId);
        }
        ImageLoader.getInstance().display(imageView, param);
    }
}
