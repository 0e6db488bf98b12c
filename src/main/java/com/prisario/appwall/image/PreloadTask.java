/*
 * Downloads each of a wallpaper's image URLs in order on the AsyncTask worker thread; a null URL
 * array means nothing is done.
 */
package com.prisario.appwall.image;

import android.os.AsyncTask;

import com.prisario.appwall.Wallpaper;

/**
 * Downloads a wallpaper's images to disk ahead of display.
 */
final class PreloadTask extends AsyncTask<Integer, Void, Void> {
	private final Wallpaper wallpaper;

	PreloadTask(Wallpaper wallpaper) {
		this.wallpaper = wallpaper;
	}

	@Override
	protected final Void doInBackground(Integer... params) {
		if (wallpaper.imageUrls != null) {
			for (String url : wallpaper.imageUrls) {
				// Each download blocks only this worker thread, one URL after another.
				BitmapLoader.downloadFile(url);
			}
		}
		return null;
	}
}
