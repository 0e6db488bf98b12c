/*
 * Shows a horizontally scrolling row of tab views held in one LinearLayout and paints the tab
 * decorations itself: an indicator bar under the current tab, a full-width underline and vertical
 * dividers between tabs. The indicator slides from currentPosition toward the next tab by
 * positionOffset, and the selected tab's text is recolored during each draw. The package-private
 * fields pager, tabCount, currentPosition, positionOffset and tabsContainer are the state that
 * onDraw, onMeasure and scrollToChild read, and a PageListener is created holding a reference to
 * this strip. Only currentPosition survives a save and restore, through SavedState.
 */
package com.prisario.music.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.drawable.Drawable;
import android.os.Parcel;
import android.os.Parcelable;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.AlexAlexief.music.R;

import java.util.Locale;


public class PagerSlidingTabStrip extends HorizontalScrollView {
	private static final int[] ATTRS = {android.R.attr.textSize, android.R.attr.textColor};
	private final PageListener pageListener = new PageListener(this);
	public ViewPager.OnPageChangeListener pageChangeListener;
	private LinearLayout.LayoutParams defaultTabLayoutParams;
	private LinearLayout.LayoutParams expandedTabLayoutParams;
	private Paint dividerPaint;
	private Paint rectPaint;
	private int dividerColor;
	private int dividerPadding;
	private int dividerWidth;
	private boolean equalWidthApplied;
	private Locale currentLocale;
	private int indicatorColor;
	private int indicatorHeight;
	private Drawable tabBackground;
	/**
	 * Last x passed to scrollTo, so scrollToChild skips a call that would not move the view.
	 */
	int lastScrollX;
	/**
	 * Gap in pixels kept between the left edge and the tab being scrolled to; it starts in dp and
	 * is converted in the constructor.
	 */
	int scrollOffset;
	private boolean shouldExpand;
	private int tabPadding;
	private int tabTextColor;
	private int tabTextSize;
	private boolean textAllCaps;
	private int underlineColor;
	private int underlineHeight;
	private int selectedTextColor;
	public PagerSlidingTabStrip(Context context) {
		this(context, null);
	}
	public PagerSlidingTabStrip(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
	}
	public PagerSlidingTabStrip(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		this.indicatorColor = 0xFF3DA6F9;
		this.underlineColor = 0;
		this.dividerColor = 0x52000000;
		this.shouldExpand = false;
		this.textAllCaps = true;
		this.equalWidthApplied = false;
		this.scrollOffset = 52;
		this.indicatorHeight = 8;
		this.underlineHeight = 2;
		this.dividerPadding = 12;
		this.tabPadding = 24;
		this.dividerWidth = 1;
		this.lastScrollX = 0;
		// Fill viewport stretches the tab container to at least the view's width, and drawing must
		// stay enabled because this view paints the indicator, underline and dividers itself.
		this.setFillViewport(true);
		this.setWillNotDraw(false);
		this.tabsContainer = new LinearLayout(context);
		this.tabsContainer.setOrientation(LinearLayout.HORIZONTAL);
		this.tabsContainer.setLayoutParams(new FrameLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
		this.addView(this.tabsContainer);
		// The defaults above are in dp and are converted to pixels before the attribute lookups
		// use them as fallbacks; for example 52 dp of scroll offset becomes 104 px at a density of
		// 2.0.
		DisplayMetrics dm = this.getResources().getDisplayMetrics();
		this.scrollOffset = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, this.scrollOffset, dm);
		this.indicatorHeight = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, this.indicatorHeight, dm);
		this.underlineHeight = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, this.underlineHeight,
				dm);
		this.dividerPadding = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP,
				this.dividerPadding, dm);
		this.tabPadding = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, this.tabPadding,
				dm);
		this.dividerWidth = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, this.dividerWidth,
				dm);
		this.tabTextSize = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, this.tabTextSize,
				dm);
		// Each attribute falls back to the value set above when it is absent.
		TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.PagerSlidingTabStrip);
		// These two colors fall back to white rather than to a field value.
		this.selectedTextColor = a.getColor(R.styleable.PagerSlidingTabStrip_pstsSelectedTextColor, Color.WHITE);
		this.tabTextColor = a.getColor(R.styleable.PagerSlidingTabStrip_pstsTabTextColor, Color.WHITE);
		this.indicatorColor = a.getColor(R.styleable.PagerSlidingTabStrip_pstsIndicatorColor, this.indicatorColor);
		this.underlineColor = a.getColor(R.styleable.PagerSlidingTabStrip_pstsUnderlineColor, this.underlineColor);
		this.dividerColor = a.getColor(R.styleable.PagerSlidingTabStrip_pstsDividerColor, this.dividerColor);
		this.tabTextSize = a.getDimensionPixelSize(R.styleable.PagerSlidingTabStrip_pstsTabTextSize, 12);
		this.indicatorHeight = a.getDimensionPixelSize(R.styleable.PagerSlidingTabStrip_pstsIndicatorHeight, this.indicatorHeight);
		this.underlineHeight = a.getDimensionPixelSize(R.styleable.PagerSlidingTabStrip_pstsUnderlineHeight, this.underlineHeight);
		this.dividerPadding = a.getDimensionPixelSize(R.styleable.PagerSlidingTabStrip_pstsDividerPadding, this.dividerPadding);
		this.tabPadding = a.getDimensionPixelSize(R.styleable.PagerSlidingTabStrip_pstsTabPaddingLeftRight, this.tabPadding);
		this.tabBackground = a.getDrawable(R.styleable.PagerSlidingTabStrip_pstsTabBackground);
		this.shouldExpand = a.getBoolean(R.styleable.PagerSlidingTabStrip_pstsShouldExpand, this.shouldExpand);
		this.scrollOffset = a.getDimensionPixelSize(R.styleable.PagerSlidingTabStrip_pstsScrollOffset, this.scrollOffset);
		this.textAllCaps = a.getBoolean(R.styleable.PagerSlidingTabStrip_pstsTextAllCaps, this.textAllCaps);
		a.recycle();
		this.rectPaint = new Paint();
		this.rectPaint.setAntiAlias(true);
		this.rectPaint.setStyle(Paint.Style.FILL);
		this.dividerPaint = new Paint();
		this.dividerPaint.setAntiAlias(true);
		this.dividerPaint.setStrokeWidth(this.dividerWidth);
		// Tabs normally wrap their content; the expanded params give each tab zero width and
		// weight 1 so the container splits its width equally. The same two instances are shared by
		// all tabs.
		this.defaultTabLayoutParams = new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT);
		this.expandedTabLayoutParams = new LinearLayout.LayoutParams(0, LayoutParams.MATCH_PARENT, 1.0F);
		if (this.currentLocale == null) {
			this.currentLocale = this.getResources().getConfiguration().locale;
		}
	}
	/**
	 * Scrolls the strip so that the tab at position, shifted right by offset pixels, sits
	 * scrollOffset pixels from the left edge. The first tab with no offset is not shifted, so the
	 * strip rests at 0. For example a tab whose left is 300 at position 2, with offset 0 and
	 * scrollOffset 104, gives scrollTo(196, 0). Nothing happens with no tabs, and position must be
	 * an existing child index.
	 */
	static void scrollToChild(PagerSlidingTabStrip strip, int position, int offset) {
		if (strip.tabCount != 0) {
			int newScrollX = strip.tabsContainer.getChildAt(position).getLeft() + offset;
			if (position > 0 || offset > 0) {
				newScrollX -= strip.scrollOffset;
			}
			if (newScrollX != strip.lastScrollX) {
				strip.lastScrollX = newScrollX;
				strip.scrollTo(newScrollX, 0);
			}
		}
	}
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		// Skipped in the layout editor and when there are no tabs, since getChildAt would have no
		// tab to return.
		if (!this.isInEditMode() && this.tabCount != 0) {
			int height = this.getHeight();
			this.rectPaint.setColor(this.indicatorColor);
			View currentTab = this.tabsContainer.getChildAt(this.currentPosition);
			float lineLeft = currentTab.getLeft();
			float lineRight = currentTab.getRight();
			// Blends both edges linearly toward the next tab; the last tab has no next one, so its
			// bar stays put. With the current tab spanning 0 to 100, the next spanning 100 to 250
			// and an offset of 0.4, the bar spans 40 to 160.
			if (this.positionOffset > 0.0F && this.currentPosition < this.tabCount - 1) {
				View nextTab = this.tabsContainer.getChildAt(this.currentPosition + 1);
				float nextTabLeft = nextTab.getLeft();
				float nextTabRight = nextTab.getRight();
				lineLeft = this.positionOffset * nextTabLeft + (1.0F - this.positionOffset) * lineLeft;
				lineRight = this.positionOffset * nextTabRight + (1.0F - this.positionOffset) * lineRight;
			}
			canvas.drawRect(lineLeft, height - this.indicatorHeight, lineRight,
					height, this.rectPaint);
			// Drawn after the indicator across the whole container, so it covers the indicator's
			// lowest underlineHeight pixels.
			this.rectPaint.setColor(this.underlineColor);
			canvas.drawRect(0.0F, height - this.underlineHeight,
					this.tabsContainer.getWidth(), height, this.rectPaint);
			this.dividerPaint.setColor(this.dividerColor);
			for (int i = 0; i < this.tabCount; ++i) {
				View tab = this.tabsContainer.getChildAt(i);
				// A divider goes on the right edge of every tab except the last, inset by
				// dividerPadding at the top and bottom.
				if (i != this.tabCount - 1) {
					canvas.drawLine(tab.getRight(), this.dividerPadding,
							tab.getRight(), height - this.dividerPadding, this.dividerPaint);
				}
				// Only TextView tabs are recolored: the selected one with selectedTextColor and
				// the rest with tabTextColor.
				if (tab instanceof TextView) {
					((TextView) tab).setTextColor(i == this.currentPosition ? this.selectedTextColor
							: this.tabTextColor);
				}
			}
		}
	}
	/**
	 * When shouldExpand is set and the width is bounded, tabs switch to equal widths if their
	 * wrapped widths fit. With 720 px available and tabs of 200, 150 and 180 px, the total of 530
	 * fits, so each tab gets weight 1 and ends at 240 px; a total of 800 keeps wrapped tabs and
	 * scrolling. equalWidthApplied makes this a one-time decision, taken at the first measure with
	 * nonzero widths and not revisited if tabs change later.
	 */
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		super.onMeasure(widthMeasureSpec, heightMeasureSpec);
		if (this.shouldExpand && MeasureSpec.getMode(widthMeasureSpec) != MeasureSpec.UNSPECIFIED) {
			int newWidth = this.getMeasuredWidth();
			int totalTabWidth = 0;
			for (int i = 0; i < this.tabCount; ++i) {
				totalTabWidth += this.tabsContainer.getChildAt(i).getMeasuredWidth();
			}
			if (!this.equalWidthApplied && totalTabWidth > 0 && newWidth > 0) {
				if (totalTabWidth <= newWidth) {
					for (int i = 0; i < this.tabCount; ++i) {
						this.tabsContainer.getChildAt(i).setLayoutParams(this.expandedTabLayoutParams);
					}
				}
				this.equalWidthApplied = true;
			}
		}
	}
	/**
	 * Expects the SavedState produced by onSaveInstanceState; any other Parcelable fails the cast.
	 * Restoring the position requests a layout so the strip is laid out and drawn again for it.
	 */
	public void onRestoreInstanceState(Parcelable state) {
		SavedState savedState = (SavedState) state;
		super.onRestoreInstanceState(savedState.getSuperState());
		this.currentPosition = savedState.currentPosition;
		this.requestLayout();
	}
	public Parcelable onSaveInstanceState() {
		Parcelable superState = super.onSaveInstanceState();
		SavedState savedState = new SavedState(superState);
		savedState.currentPosition = this.currentPosition;
		return savedState;
	}
	ViewPager pager;
	/**
	 * Number of tabs to draw and measure; zero turns off drawing and scrolling.
	 */
	int tabCount;
	/**
	 * Index of the selected tab, where the indicator starts.
	 */
	int currentPosition;
	/**
	 * Weight toward the next tab used to interpolate the indicator; zero draws it exactly under
	 * currentPosition.
	 */
	float positionOffset;
	LinearLayout tabsContainer;

	/**
	 * Holds the base view state plus currentPosition. The Parcel constructor must read in the same
	 * order writeToParcel writes: super state first, then the int.
	 */
	static class SavedState extends View.BaseSavedState {
		/**
		 * Parcelable requires this static CREATOR to rebuild the state from a Parcel.
		 */
		public static final Parcelable.Creator CREATOR = new SavedStateCreator();
		int currentPosition;

		private SavedState(Parcel in) {
			super(in);
			this.currentPosition = in.readInt();
		}

		public SavedState(Parcelable superState) {
			super(superState);
		}

		public void writeToParcel(Parcel dest, int flags) {
			super.writeToParcel(dest, flags);
			dest.writeInt(this.currentPosition);
		}
	}

	/**
	 * Creator of SavedState.
	 */
	static final class SavedStateCreator implements Parcelable.Creator {

		@Override
		public final Object createFromParcel(Parcel in) {
			return new SavedState(in);
		}

		@Override
		public final Object[] newArray(int size) {
			return new SavedState[size];
		}
	}
}
