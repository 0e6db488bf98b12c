package com.prisario.music.view;

/**
 * Told when a PullRightLayout has been pulled open.
 */
public interface PullListener {
	/**
	 * Carries no position; implementations only learn that the layout is open.
	 */
	void onOpened();
}
