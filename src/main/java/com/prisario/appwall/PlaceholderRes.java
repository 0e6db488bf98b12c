package com.prisario.appwall;

/**
 * Drawable shown while an app-wall image loads; 0 shows nothing.
 */
public final class PlaceholderRes {
	/**
	 * A drawable resource id; it is static, so one setting covers every image.
	 */
	public static int defaultImage;
}
