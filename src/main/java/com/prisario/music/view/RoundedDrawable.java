/*
 * Draws one bitmap through a BitmapShader whose local matrix places it as the ImageView scale type
 * would. updateShader works out that matrix, the draw rectangle and the border rectangle from the
 * bounds and the border width. It runs again when the bounds, scale type, border width or tile
 * modes change, while the radii, oval flag and border colour only invalidate. draw fills a rounded
 * path or an oval over drawRect, then strokes the border, whose colour follows the drawable state
 * through a ColorStateList.
 */
package com.prisario.music.view;

import android.content.res.ColorStateList;
import android.graphics.Bitmap;
import android.graphics.BitmapShader;
import android.graphics.Canvas;
import android.graphics.ColorFilter;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PixelFormat;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.Shader;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.LayerDrawable;
import android.widget.ImageView.ScaleType;

/**
 * Draws a bitmap through a shader, placed by the scale type inside the bounds, clipped to rounded
 * corners (top left, top right, bottom right, bottom left) or an oval, with an optional border.
 */
public class RoundedDrawable extends Drawable {
    private final Bitmap bitmap;
    private final Paint bitmapPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint borderPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    /**
     * bitmapRect is the bitmap's own size. drawRect is where the bitmap lands inside the bounds,
     * and borderRect is drawRect grown by half the border width, so a stroke centred on it falls
     * outside the image.
     */
    private final RectF bitmapRect, drawRect = new RectF(), borderRect = new RectF();
    private final Matrix shaderMatrix = new Matrix();
    private final Path path = new Path();
    /**
     * Eight values, an x and a y radius per corner in Path order, with both radii of a corner kept
     * equal.
     */
    private final float[] radii = new float[8];
    private ScaleType scaleType = ScaleType.FIT_CENTER;
    private Shader.TileMode tileModeX = Shader.TileMode.CLAMP, tileModeY = Shader.TileMode.CLAMP;
    private ColorStateList borderColor = ColorStateList.valueOf(0xff000000);
    private float borderWidth;
    private boolean oval;

    public RoundedDrawable(Bitmap bitmap) {
        this.bitmap = bitmap;
        // A null bitmap fails here; fromBitmap returns null for it instead.
        bitmapRect = new RectF(0, 0, bitmap.getWidth(), bitmap.getHeight());
        borderPaint.setStyle(Paint.Style.STROKE);
        borderPaint.setColor(borderColor.getDefaultColor());
        // The bounds are still empty at this point, so the real placement happens in
        // onBoundsChange.
        updateShader();
    }

    public static RoundedDrawable fromBitmap(Bitmap bitmap) {
        return bitmap == null ? null : new RoundedDrawable(bitmap);
    }

    /**
     * Rounds each layer of a LayerDrawable; any other drawable is drawn into a bitmap, and kept as
     * it is when it has no size to draw at.
     */
    public static Drawable fromDrawable(Drawable drawable) {
        // Null and already rounded drawables are returned unchanged.
        if (drawable == null || drawable instanceof RoundedDrawable) {
            return drawable;
        }
        if (drawable instanceof LayerDrawable) {
            LayerDrawable layers = (LayerDrawable) drawable;
            Drawable[] rounded = new Drawable[layers.getNumberOfLayers()];
            for (int i = 0; i < rounded.length; i++) {
                rounded[i] = fromDrawable(layers.getDrawable(i));
            }
            // The new LayerDrawable is built from the rounded drawables alone.
            return new LayerDrawable(rounded);
        }
        if (drawable instanceof BitmapDrawable && ((BitmapDrawable) drawable).getBitmap() != null) {
            return new RoundedDrawable(((BitmapDrawable) drawable).getBitmap());
        }
        int width = drawable.getIntrinsicWidth(), height = drawable.getIntrinsicHeight();
        // A drawable with no intrinsic size, such as a plain ColorDrawable reporting -1, cannot be
        // rendered to a bitmap and is returned as it is.
        if (width <= 0 || height <= 0) {
            return drawable;
        }
        Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        // Rendering sets the original drawable's bounds as a side effect.
        drawable.setBounds(0, 0, width, height);
        drawable.draw(canvas);
        return new RoundedDrawable(bitmap);
    }

    public RoundedDrawable setScaleType(ScaleType scaleType) {
        this.scaleType = scaleType == null ? ScaleType.FIT_CENTER : scaleType;
        updateShader();
        return this;
    }

    public RoundedDrawable setBorderWidth(float width) {
        borderWidth = width;
        borderPaint.setStrokeWidth(width);
        updateShader();
        return this;
    }

    public RoundedDrawable setBorderColor(ColorStateList colors) {
        // A null list becomes transparent 0, so the border is not visible.
        borderColor = colors == null ? ColorStateList.valueOf(0) : colors;
        // The current state picks the colour now; later state changes go through onStateChange.
        borderPaint.setColor(borderColor.getColorForState(getState(), borderColor.getDefaultColor()));
        invalidateSelf();
        return this;
    }

    public RoundedDrawable setOval(boolean oval) {
        this.oval = oval;
        invalidateSelf();
        return this;
    }

    public RoundedDrawable setTileModeX(Shader.TileMode mode) {
        tileModeX = mode == null ? Shader.TileMode.CLAMP : mode;
        updateShader();
        return this;
    }

    public RoundedDrawable setTileModeY(Shader.TileMode mode) {
        tileModeY = mode == null ? Shader.TileMode.CLAMP : mode;
        updateShader();
        return this;
    }

    public RoundedDrawable setCornerRadii(float topLeft, float topRight, float bottomRight, float bottomLeft) {
        float[] corners = {topLeft, topRight, bottomRight, bottomLeft};
        for (int i = 0; i < 4; i++) {
            // Example: setCornerRadii(8, 8, 0, 0) gives {8, 8, 8, 8, 0, 0, 0, 0}, which rounds
            // only the top corners.
            radii[i * 2] = radii[i * 2 + 1] = corners[i];
        }
        invalidateSelf();
        return this;
    }

    /**
     * Places the bitmap in the bounds (less the border) as the scale type says; tiled bitmaps
     * fill the bounds unscaled.
     */
    private void updateShader() {
        RectF bounds = new RectF(getBounds());
        // The border width is taken off each side before the bitmap is placed.
        bounds.inset(borderWidth, borderWidth);
        shaderMatrix.reset();
        // Any repeating tile mode skips the scale type: the matrix stays identity, so the bitmap
        // repeats at its own size across the inset bounds.
        if (tileModeX != Shader.TileMode.CLAMP || tileModeY != Shader.TileMode.CLAMP) {
            drawRect.set(bounds);
        } else if (scaleType == ScaleType.CENTER || scaleType == ScaleType.CENTER_CROP
                || scaleType == ScaleType.CENTER_INSIDE) {
            // This is the cover scale used by CENTER_CROP. A 100x50 bitmap in 200x200 bounds gives
            // max(2, 4) = 4, so it becomes 400x200, is centred, and is then cut to the bounds by
            // the intersect below.
            float scale = Math.max(bounds.width() / bitmapRect.width(), bounds.height() / bitmapRect.height());
            if (scaleType == ScaleType.CENTER) {
                scale = 1;
            } else if (scaleType == ScaleType.CENTER_INSIDE) {
                // CENTER_INSIDE only shrinks: the same bitmap gets min(1, min(2, 4)) = 1 and stays
                // 100x50.
                scale = Math.min(1, Math.min(bounds.width() / bitmapRect.width(), bounds.height() / bitmapRect.height()));
            }
            shaderMatrix.setScale(scale, scale);
            shaderMatrix.postTranslate(bounds.centerX() - bitmapRect.width() * scale / 2,
                    bounds.centerY() - bitmapRect.height() * scale / 2);
            shaderMatrix.mapRect(drawRect, bitmapRect);
            // When the placed bitmap and the bounds do not overlap, drawRect is emptied and
            // nothing is drawn.
            if (!drawRect.intersect(bounds)) {
                drawRect.setEmpty();
            }
        } else {
            // FIT_XY, MATRIX and any other type not handled above fall through to FILL, which
            // stretches the bitmap to the bounds.
            Matrix.ScaleToFit fit = scaleType == ScaleType.FIT_START ? Matrix.ScaleToFit.START
                    : scaleType == ScaleType.FIT_END ? Matrix.ScaleToFit.END
                    : scaleType == ScaleType.FIT_CENTER ? Matrix.ScaleToFit.CENTER : Matrix.ScaleToFit.FILL;
            shaderMatrix.setRectToRect(bitmapRect, bounds, fit);
            shaderMatrix.mapRect(drawRect, bitmapRect);
        }
        borderRect.set(drawRect);
        // A negative inset grows the rectangle by half the stroke on each side.
        borderRect.inset(-borderWidth / 2, -borderWidth / 2);
        // A fresh shader is built on each update and replaces the previous one on the paint.
        BitmapShader shader = new BitmapShader(bitmap, tileModeX, tileModeY);
        shader.setLocalMatrix(shaderMatrix);
        bitmapPaint.setShader(shader);
        invalidateSelf();
    }

    @Override
    protected void onBoundsChange(Rect bounds) {
        super.onBoundsChange(bounds);
        updateShader();
    }

    @Override
    public void draw(Canvas canvas) {
        // An oval uses drawRect's extents and ignores the corner radii.
        if (oval) {
            canvas.drawOval(drawRect, bitmapPaint);
            if (borderWidth > 0) {
                canvas.drawOval(borderRect, borderPaint);
            }
            return;
        }
        // The path object is reused across draws and reset before each use.
        path.reset();
        path.addRoundRect(drawRect, radii, Path.Direction.CW);
        canvas.drawPath(path, bitmapPaint);
        if (borderWidth > 0) {
            path.reset();
            path.addRoundRect(borderRect, radii, Path.Direction.CW);
            canvas.drawPath(path, borderPaint);
        }
    }

    @Override
    public boolean isStateful() {
        // The drawable reacts to state changes only when the border colour depends on state.
        return borderColor.isStateful();
    }

    @Override
    protected boolean onStateChange(int[] state) {
        int color = borderColor.getColorForState(state, borderColor.getDefaultColor());
        // Returning false when the colour is unchanged tells the framework that no redraw is
        // needed.
        if (borderPaint.getColor() == color) {
            return false;
        }
        borderPaint.setColor(color);
        return true;
    }

    @Override
    public int getIntrinsicWidth() {
        // The intrinsic size is the bitmap's, regardless of the bounds or the border.
        return bitmap.getWidth();
    }

    @Override
    public int getIntrinsicHeight() {
        return bitmap.getHeight();
    }

    @Override
    public void setAlpha(int alpha) {
        // Alpha and the colour filter apply to the bitmap paint only; the border paint keeps its
        // own.
        bitmapPaint.setAlpha(alpha);
        invalidateSelf();
    }

    @Override
    public void setColorFilter(ColorFilter filter) {
        bitmapPaint.setColorFilter(filter);
        invalidateSelf();
    }

    @Override
    public int getOpacity() {
        // Reported as translucent, since rounded corners and ovals leave transparent pixels.
        return PixelFormat.TRANSLUCENT;
    }
}
