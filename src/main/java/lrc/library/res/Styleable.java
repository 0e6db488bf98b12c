package lrc.library.res;

import com.AlexAlexief.music.R;

/**
 * Attribute array of LrcView, read by index in the order of res/values/attrs.xml.
 */
public final class Styleable {
	public static final int[] lrcView = R.styleable.LrcView;
}
