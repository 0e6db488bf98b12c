/*
 * Image view that measures itself as a square whose side is the width it is offered, passing that
 * side to ImageView as an exact size for both axes.
 */
package com.prisario.music.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ImageView;

public class SquareImageView extends ImageView {
	
	public SquareImageView(Context context) {
		super(context);
	}
	
	public SquareImageView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
	
	public SquareImageView(Context context, AttributeSet attrs, int defStyleAttr) {
		super(context, attrs, defStyleAttr);
	}
	
	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		// With a minimum of 0, getDefaultSize returns the spec size for AT_MOST or EXACTLY and 0
		// for UNSPECIFIED, so an unbounded width yields a 0 by 0 view.
		int width = getDefaultSize(0, widthMeasureSpec);
		int height = getDefaultSize(0, heightMeasureSpec);
		setMeasuredDimension(width, height);
		// The measured width becomes an exact spec for both axes, e.g. an AT_MOST 300 width gives
		// a 300 by 300 view whatever the height spec allowed.
		int exactlySpec = MeasureSpec.makeMeasureSpec(getMeasuredWidth(), MeasureSpec.EXACTLY);
		super.onMeasure(exactlySpec, exactlySpec);
	}
}
