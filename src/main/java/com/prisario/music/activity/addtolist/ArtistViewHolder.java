/*
 * Caches the child views of one artist row, so ArtistAdapter looks them up once at inflation
 * instead of on every bind.
 */
package com.prisario.music.activity.addtolist;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

final class ArtistViewHolder {
	final ArtistAdapter adapter;
	ImageView cover;
	ImageView dragImage;

	View menu;

	TextView title;

	TextView titleDes;

	TextView extra;

	ArtistViewHolder(ArtistAdapter adapter) {
		this.adapter = adapter;
	}
}
