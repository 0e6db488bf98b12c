package com.prisario.music.view;

import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Rect;
import android.graphics.drawable.BitmapDrawable;

/**
 * Window background for the chosen skin: the bitmap is scaled to cover the bounds and centred.
 * A null bitmap draws nothing.
 */
public class SkinBackgroundDrawable extends BitmapDrawable {

    private Matrix matrix = new Matrix();

    /**
     * rotation is the request's, which the loader has already applied to the bitmap.
     */
    public SkinBackgroundDrawable(Resources res, Bitmap bitmap, int rotation) {
        super(res, bitmap);
    }

    @Override
    public void draw(Canvas canvas) {
        Bitmap bitmap = getBitmap();
        Rect bounds = getBounds();
        if (bitmap == null || bounds.isEmpty()) {
            return;
        }
        float width = bitmap.getWidth();
        float height = bitmap.getHeight();
        // The larger ratio covers the bounds: 1000x2000 in 720x1280 scales by 0.72 to 720x1440,
        // cutting 80 px at top and bottom.
        float scale = Math.max(bounds.width() / width, bounds.height() / height);
        matrix.setScale(scale, scale);
        matrix.postTranslate(bounds.left + (bounds.width() - width * scale) / 2,
                bounds.top + (bounds.height() - height * scale) / 2);
        canvas.save();
        // The clip stops the overflow from drawing outside the bounds; restore removes it again.
        canvas.clipRect(bounds);
        canvas.drawBitmap(bitmap, matrix, getPaint());
        canvas.restore();
    }
}
