package com.prisario.appwall;

/**
 * An app-wall entry; its images are preloaded into the disk cache.
 */
public class Wallpaper {
	/**
	 * May be null, which leaves nothing to preload.
	 */
	public String[] imageUrls;
}
