/*
 * Shows an image with rounded corners, an optional oval shape and a border by wrapping each image
 * in a RoundedDrawable and pushing this view's settings into it. Every setter stores its value and
 * then re-runs applyDrawable, which configures a RoundedDrawable directly and recurses through the
 * layers of a LayerDrawable. The background gets the same treatment only when
 * riv_mutate_background is set. Scaling is split: the requested type is kept here and passed to
 * the drawable, while the base ImageView is told FIT_XY for every type except MATRIX. onMeasure
 * forces a square size.
 */
package com.prisario.music.view;

import android.content.Context;
import android.content.res.ColorStateList;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.content.res.TypedArray;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.ColorFilter;
import android.graphics.Shader;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.LayerDrawable;
import android.net.Uri;
import android.util.AttributeSet;
import android.util.Log;
import android.widget.ImageView;

import com.AlexAlexief.music.R;
import com.util.library.ScreenUtils;


public class RoundedImageView extends ImageView {
    private static final float DEFAULT_RADIUS = 0.0f;
    private static final float DEFAULT_BORDER_WIDTH = 0.0f;
    public static final Shader.TileMode DEFAULT_TILE_MODE = Shader.TileMode.CLAMP;
    /**
     * Indexed by the int value of android:scaleType, so the order must follow that enum: matrix,
     * fitXY, fitStart, fitCenter, fitEnd, center, centerCrop, centerInside.
     */
    private static final ScaleType[] SCALE_TYPES = {
            ScaleType.MATRIX,
            ScaleType.FIT_XY,
            ScaleType.FIT_START,
            ScaleType.FIT_CENTER,
            ScaleType.FIT_END,
            ScaleType.CENTER,
            ScaleType.CENTER_CROP,
            ScaleType.CENTER_INSIDE
    };

    /**
     * Radii in pixels, ordered top-left, top-right, bottom-right, bottom-left.
     */
    private final float[] cornerRadii = new float[]{
            DEFAULT_RADIUS,
            DEFAULT_RADIUS,
            DEFAULT_RADIUS,
            DEFAULT_RADIUS,
    };

    private ColorStateList borderColor = ColorStateList.valueOf(Color.BLACK);
    private float borderWidth = DEFAULT_BORDER_WIDTH;

    private Drawable backgroundDrawable;

    private ColorFilter colorFilter = null;
    private boolean needsMutate = false;
    private boolean colorFilterApplied = false;

    private Drawable imageDrawable;

    private boolean oval = false;
    private boolean backgroundEnabled = false;

    private ScaleType scaleType = ScaleType.FIT_CENTER;

    private Shader.TileMode tileModeX = DEFAULT_TILE_MODE;
    private Shader.TileMode tileModeY = DEFAULT_TILE_MODE;
    private int resourceId;

    public RoundedImageView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public RoundedImageView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);

        TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.RoundedImageView, defStyle, 0);

        // initScaleType
        int index = a.getInt(R.styleable.RoundedImageView_android_scaleType, -1);
        // A value of -1 means the attribute is absent.
        if (index >= 0) {
            setScaleType(SCALE_TYPES[index]);
        } else {
            setScaleType(ScaleType.FIT_CENTER);
        }

        // initRadii
        float defaultRadius = a.getDimensionPixelSize(R.styleable.RoundedImageView_riv_corner_radius, -1);
        // The bottom-right and bottom-left radii go to slots 2 and 3 in that order, matching the
        // argument order passed to setCornerRadii.
        cornerRadii[0] = a.getDimensionPixelSize(R.styleable.RoundedImageView_riv_corner_radius_top_left, -1);
        cornerRadii[1] = a.getDimensionPixelSize(R.styleable.RoundedImageView_riv_corner_radius_top_right, -1);
        cornerRadii[2] = a.getDimensionPixelSize(R.styleable.RoundedImageView_riv_corner_radius_bottom_right, -1);
        cornerRadii[3] = a.getDimensionPixelSize(R.styleable.RoundedImageView_riv_corner_radius_bottom_left, -1);

        // Per-corner attributes take priority; riv_corner_radius is used only when no corner is
        // given. Only top_left = 16 yields 16, 0, 0, 0; no corners with riv_corner_radius = 8
        // yields 8 on all four; nothing at all yields zeros.
        boolean hasRadiusSpecified = false;
        for (int cornerIndex = 0, len = cornerRadii.length; cornerIndex < len; cornerIndex++) {
        	if (cornerRadii[cornerIndex] < 0) {
        		cornerRadii[cornerIndex] = 0;
        	} else {
        		hasRadiusSpecified = true;
        	}
        }
        if (!hasRadiusSpecified) {
        	if (defaultRadius < 0) {
        		defaultRadius = DEFAULT_RADIUS;
        	}
        	for (int cornerIndex = 0, len = cornerRadii.length; cornerIndex < len; cornerIndex++) {
        		cornerRadii[cornerIndex] = defaultRadius;
        	}
        }

        // initBorderWidth
        borderWidth = a.getDimensionPixelSize(R.styleable.RoundedImageView_riv_border_width, -1);
        // An absent width reads as -1 and becomes no border.
        if (borderWidth < 0) {
            borderWidth = DEFAULT_BORDER_WIDTH;
        }

        // initBorderColor
        borderColor = a.getColorStateList(R.styleable.RoundedImageView_riv_border_color);
        if (borderColor == null) {
            borderColor = ColorStateList.valueOf(Color.BLACK);
        }

        // initBackgroundEnabled
        backgroundEnabled = a.getBoolean(R.styleable.RoundedImageView_riv_mutate_background, false);

        // initOval
        oval = a.getBoolean(R.styleable.RoundedImageView_riv_oval, false);

        // initTileMode
        int tileMode = a.getInt(R.styleable.RoundedImageView_riv_tile_mode, -2);
        // -2 marks an absent value. riv_tile_mode sets both axes first, so the axis-specific
        // attributes read after it override it.
        if (tileMode != -2) {
            setTileModeX(toTileMode(tileMode));
            setTileModeY(toTileMode(tileMode));
        }

        // initTileModeX
        int tileModeX = a.getInt(R.styleable.RoundedImageView_riv_tile_mode_x, -2);
        if (tileModeX != -2) {
            setTileModeX(toTileMode(tileModeX));
        }

        // initTileModeY
        int tileModeY = a.getInt(R.styleable.RoundedImageView_riv_tile_mode_y, -2);
        if (tileModeY != -2) {
            setTileModeY(toTileMode(tileModeY));
        }

        // Applies the settings just read to any image already held in imageDrawable.
        updateImageDrawable();

        // Re-runs background handling now that backgroundEnabled is known.
        setBackgroundDrawable(backgroundDrawable);
        a.recycle();
    }

    public void setBackground(Drawable background) {
        setBackgroundDrawable(background);
    }


    /**
     * Unknown values give null, which the setters then store as the tile mode.
     */
    private static Shader.TileMode toTileMode(int value) {
        switch (value) {
            case 0:
                return Shader.TileMode.CLAMP;
            case 1:
                return Shader.TileMode.REPEAT;
            case 2:
                return Shader.TileMode.MIRROR;

            default:
                return null;
        }
    }

    /**
     * Returns null when there are no resources; otherwise it loads resourceId, or keeps null when
     * the id is 0 or loading fails, and returns the result passed through
     * RoundedDrawable.fromDrawable.
     */
    private Drawable loadDrawableFromResource() {
        Drawable drawable = null;
        Resources r = getResources();
        if (r != null) {
            if (resourceId != 0) {
                try {
                    drawable = r.getDrawable(resourceId);
                } catch (Exception e) {
                    Log.w("RoundedImageView", "Unable to find resource: " + resourceId, e);
                    // Don't try again.
                    resourceId = 0;
                }
            }
            drawable = RoundedDrawable.fromDrawable(drawable);
        }

        return drawable;
    }

    /**
     * Measures a square. In landscape the side is the smaller of the two spec sizes; otherwise it
     * is 0.8888889 of the shorter screen side, so 1080 px gives 960. Both dimensions then go to
     * the base as EXACTLY, which replaces the size set first.
     */
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int width = getDefaultSize(0, widthMeasureSpec);
        int height = getDefaultSize(0, heightMeasureSpec);
        setMeasuredDimension(width, height);
        int orientation = getResources().getConfiguration().orientation;
        int spec = 0 ;
        if (orientation == Configuration.ORIENTATION_LANDSCAPE) {
            spec = MeasureSpec.makeMeasureSpec(Math.min(MeasureSpec.getSize(widthMeasureSpec),
                    MeasureSpec.getSize(heightMeasureSpec)), MeasureSpec.EXACTLY);
        } else {
            spec = MeasureSpec.makeMeasureSpec((int) (0.8888889f * ScreenUtils.getMinScreenSide(getContext())),
                    MeasureSpec.EXACTLY);
        }
        super.onMeasure(spec, spec);

    }

    /**
     * @see android.view.View#setBackgroundDrawable(Drawable)
     *
     */
    @Override
    public void setBackgroundDrawable(Drawable background) {
        // Stores the background, wraps it when backgroundEnabled, and hands the possibly wrapped
        // drawable to the base view.
        backgroundDrawable = background;
        refreshDrawables(true);
        super.setBackgroundDrawable(backgroundDrawable);
    }

    @Override
    public void setColorFilter(ColorFilter cf) {
        // Compared by reference, so passing the same filter object again does nothing. Only the
        // image drawable gets the filter, not the background.
        if (colorFilter != cf) {
            colorFilter = cf;
            colorFilterApplied = true;
            needsMutate = true;
            applyColorFilter();
            invalidate();
        }
    }

    /**
     * @see android.widget.ImageView#setImageBitmap(Bitmap)
     */
    public void setImageBitmap(Bitmap bm) {
        // Clearing resourceId lets a later setImageResource with the earlier id load again instead
        // of being skipped.
        resourceId = 0;
        imageDrawable = RoundedDrawable.fromBitmap(bm);

        updateImageDrawable();
        super.setImageDrawable(imageDrawable);
    }

    /**
     * @see android.widget.ImageView#setImageResource(int)
     */
    public void setImageResource(int resId) {
        // The same id twice is ignored, so the drawable is not reloaded.
        if (resourceId != resId) {
            resourceId = resId;

            imageDrawable = loadDrawableFromResource();
            updateImageDrawable();
            super.setImageDrawable(imageDrawable);
        }
    }

    /**
     * @see android.widget.ImageView#setImageURI(Uri)
     */
    public void setImageURI(Uri uri) {
        super.setImageURI(uri);
        // The base view loads the URI; passing its drawable back through setImageDrawable wraps
        // and configures it.
        setImageDrawable(getDrawable());
    }

    /**
     * @see android.widget.ImageView#setImageDrawable(Drawable)
     */
    public void setImageDrawable(Drawable drawable) {
        resourceId = 0;
        imageDrawable = RoundedDrawable.fromDrawable(drawable);

        updateImageDrawable();
        super.setImageDrawable(imageDrawable);
    }

    protected void drawableStateChanged() {
        super.drawableStateChanged();
        invalidate();
    }

    /**
     * @see android.widget.ImageView#getScaleType()
     */
    public ScaleType getScaleType() {
        return scaleType;
    }

    /**
     * @see android.widget.ImageView#setScaleType(ScaleType)
     */
    public void setScaleType(ScaleType scaleType) {
        // Only MATRIX reaches the base view unchanged; every other type is reported to it as
        // FIT_XY, while getScaleType returns the requested type, which applyDrawable passes to the
        // RoundedDrawable.
        assert scaleType != null;

        if (this.scaleType != scaleType) {
            this.scaleType = scaleType;

            switch (scaleType) {
                case CENTER:
                case CENTER_CROP:
                case CENTER_INSIDE:
                case FIT_CENTER:
                case FIT_START:
                case FIT_END:
                case FIT_XY:
                    super.setScaleType(ScaleType.FIT_XY);
                    break;
                default:
                    super.setScaleType(scaleType);
                    break;
            }

            updateImageDrawable();
            refreshDrawables(false);
            invalidate();
        }
    }

    private void setTileModeX(Shader.TileMode tileModeX) {
        if (this.tileModeX != tileModeX) {
            this.tileModeX = tileModeX;

            updateImageDrawable();
            refreshDrawables(false);
            invalidate();
        }
    }

    private void setTileModeY(Shader.TileMode tileModeY) {
        if (this.tileModeY != tileModeY) {
            this.tileModeY = tileModeY;

            updateImageDrawable();
            refreshDrawables(false);
            invalidate();
        }
    }

    private void applyColorFilter() {
        // Mutating first gives the image its own drawable state, so the filter does not spread to
        // other drawables sharing that state.
        if (imageDrawable != null && needsMutate) {
            imageDrawable = imageDrawable.mutate();
            if (colorFilterApplied) {
                imageDrawable.setColorFilter(colorFilter);
            }
        }
    }

    private void applyDrawable(Drawable d) {
        if (d != null) {
            if (d instanceof RoundedDrawable) {
                RoundedDrawable drawable = (RoundedDrawable) d;
                drawable
                        .setScaleType(scaleType)
                        .setBorderWidth(borderWidth)
                        .setBorderColor(borderColor)
                        .setOval(oval)
                        .setTileModeX(tileModeX)
                        .setTileModeY(tileModeY);

                // Covers calls that reach here from an overridden method invoked during the base
                // ImageView constructor, before this class's field initializers have assigned
                // cornerRadii.
                if (cornerRadii != null)
                	drawable.setCornerRadii(cornerRadii[0], cornerRadii[1], cornerRadii[2], cornerRadii[3]);

                // Even when d is the background, this filters the image drawable, not d.
                applyColorFilter();
            } else if (d instanceof LayerDrawable) {
                // Layer drawables are configured layer by layer; drawables of any other type are
                // left untouched.
                LayerDrawable layerDrawable = (LayerDrawable) d;
                int count = layerDrawable.getNumberOfLayers();
                for (int i = 0; i < count; i++) {
                    applyDrawable(layerDrawable.getDrawable(i));
                }
            }
        }
    }

    /**
     * With refreshBackground true, as from setBackgroundDrawable, the new background is wrapped
     * first; with false, current settings are only re-applied to the existing one.
     */
    private void refreshDrawables(boolean refreshBackground) {
        if (backgroundEnabled) {
            // drawable background
        	if (refreshBackground) {
            	backgroundDrawable = RoundedDrawable.fromDrawable(backgroundDrawable);
        	}
            applyDrawable(backgroundDrawable);
        }
    }


    private void updateImageDrawable() {
        applyDrawable(imageDrawable);
    }
}
