/*
 * A pager listener that writes the scroll position and offset into the strip's fields, scrolls the
 * tab row so it follows, redraws the strip, and passes each callback on.
 */
package com.prisario.music.view;

import android.support.v4.view.ViewPager;

/**
 * Moves the strip's indicator and scroll position with the pager, and hands every event on to
 * the strip's pageChangeListener.
 */
final class PageListener implements ViewPager.OnPageChangeListener {
	private final PagerSlidingTabStrip strip;

	PageListener(PagerSlidingTabStrip strip) {
		this.strip = strip;
	}

	@Override
	public final void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
		strip.currentPosition = position;
		strip.positionOffset = positionOffset;
		PagerSlidingTabStrip.scrollToChild(strip, position,
				(int) (positionOffset * strip.tabsContainer.getChildAt(position).getWidth()));
		strip.invalidate();
		if (strip.pageChangeListener != null) {
			strip.pageChangeListener.onPageScrolled(position, positionOffset, positionOffsetPixels);
		}
	}

	@Override
	public final void onPageSelected(int position) {
		// Selection changes nothing in the strip itself; it is only passed on.
		if (strip.pageChangeListener != null) {
			strip.pageChangeListener.onPageSelected(position);
		}
	}

	@Override
	public final void onPageScrollStateChanged(int state) {
		// When scrolling stops, the tab row snaps to the selected tab with no offset.
		if (state == ViewPager.SCROLL_STATE_IDLE) {
			PagerSlidingTabStrip.scrollToChild(strip, strip.pager.getCurrentItem(), 0);
		}
		if (strip.pageChangeListener != null) {
			strip.pageChangeListener.onPageScrollStateChanged(state);
		}
	}
}
