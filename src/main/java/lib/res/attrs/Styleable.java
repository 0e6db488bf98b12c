package lib.res.attrs;

import com.AlexAlexief.music.R;

/**
 * Attribute arrays of the library views, read by index in the order of res/values/attrs.xml.
 */
public final class Styleable {
	public static final int[] roundedImageView = R.styleable.RoundedImageView;
	public static final int[] pagerSlidingTabStrip = R.styleable.PagerSlidingTabStrip;
}
