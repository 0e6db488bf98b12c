/*
 * Draws a row of dots, one per adapter page of the attached ViewPager. setViewPager reads the
 * pager's current item and registers this view as its listener. onPageSelected updates the
 * position and redraws, and each of the three callbacks is then passed to the listener set here,
 * if any.
 */
package com.prisario.music.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.View;

/**
 * One dot per pager page, the current one filled. It takes the pager's single page listener
 * slot and hands every page event on to its own listener.
 */
public class CircleIndicator extends View implements ViewPager.OnPageChangeListener {
    private ViewPager viewPager;
    private ViewPager.OnPageChangeListener listener;
    /**
     * Index of the filled dot, changed only by setViewPager and onPageSelected.
     */
    private int currentPosition;
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);

    public CircleIndicator(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setViewPager(ViewPager pager) {
        viewPager = pager;
        currentPosition = pager.getCurrentItem();
        // This replaces any listener already on the pager, so other code must register through
        // setOnPageChangeListener here to keep receiving events.
        pager.setOnPageChangeListener(this);
        invalidate();
    }

    public void setOnPageChangeListener(ViewPager.OnPageChangeListener listener) {
        this.listener = listener;
    }

    public int getCurrentPosition() {
        return currentPosition;
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
        if (listener != null) {
            listener.onPageScrolled(position, positionOffset, positionOffsetPixels);
        }
    }

    @Override
    public void onPageSelected(int position) {
        currentPosition = position;
        invalidate();
        if (listener != null) {
            listener.onPageSelected(position);
        }
    }

    @Override
    public void onPageScrollStateChanged(int state) {
        if (listener != null) {
            listener.onPageScrollStateChanged(state);
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // Nothing is drawn until a pager with an adapter is attached.
        if (viewPager == null || viewPager.getAdapter() == null) {
            return;
        }
        int count = viewPager.getAdapter().getCount();
        // Example: a height of 40 gives radius 10 and spacing 40. With 3 pages in a width of 200,
        // the first centre is at (200 - 80) / 2 = 60, then 100 and 140.
        float radius = getHeight() / 4f;
        float spacing = radius * 4;
        float x = (getWidth() - spacing * (count - 1)) / 2f;
        for (int i = 0; i < count; i++) {
            // The alpha byte makes the unselected dots half-transparent white.
            paint.setColor(i == currentPosition ? 0xffffffff : 0x80ffffff);
            canvas.drawCircle(x + spacing * i, getHeight() / 2f, radius, paint);
        }
    }
}
