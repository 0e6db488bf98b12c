package com.prisario.music.view;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.widget.ImageView;

import com.AlexAlexief.music.R;

/**
 * The type Slide image raw.
 */
public class SlideImageRaw extends ImageView {

    /**
     * drawableIds and drawables must have the same length, because loadDrawables pairs them by
     * index.
     */
    int currentIndex;
    Drawable[] drawables = new Drawable[3];
    private int[] drawableIds = new int[]{R.drawable.raw_1, R.drawable.raw_2, R.drawable.raw_3};
    private Runnable slideRunnable = new SlideRunnable(this);

    /**
     * Instantiates a new Slide image raw.
     * @param context the context
     */
    public SlideImageRaw(Context context) {
		super(context);
		loadDrawables();
	}

    /**
     * Instantiates a new Slide image raw.
     * @param context the context
     * @param attrs   the attrs
     */
    public SlideImageRaw(Context context, AttributeSet attrs) {
        super(context, attrs);
        loadDrawables();
    }

    /**
     * Instantiates a new Slide image raw.
     * @param context  the context
     * @param attrs    the attrs
     * @param defStyle the def style
     */
    public SlideImageRaw(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        loadDrawables();
    }

    /**
     * Instantiates a new Slide image raw.
     * @param context      the context
     * @param attrs        the attrs
     * @param defStyleAttr the def style attr
     * @param defStyleRes  the def style res
     */
    public SlideImageRaw(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        loadDrawables();
    }

    /**
     * All three images are loaded up front, in every constructor.
     */
    private void loadDrawables() {
		for (int i = 0; i < drawables.length; i++) {
			drawables[i] = getResources().getDrawable(drawableIds[i]);
		}
	}

	/**
	 * Posting on attach starts the slide runnable and restarts it after a reattach.
	 */
	protected void onAttachedToWindow() {
		super.onAttachedToWindow();
		post(slideRunnable);
	}

	/**
	 * Removing the runnable on detach stops it from running for a view that is off screen.
	 */
	protected void onDetachedFromWindow() {
		super.onDetachedFromWindow();
		removeCallbacks(slideRunnable);
	}

}
