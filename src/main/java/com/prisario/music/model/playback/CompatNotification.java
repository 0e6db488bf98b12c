/*
 * Builds the playing-song status bar notification with the support-library builder and one custom
 * layout. The previous, play/pause, next and exit buttons each get a service PendingIntent from
 * the base class. The album art, title and artist are filled in, and the play/pause image is
 * picked from the playing flag. Tapping the notification body opens the play screen through
 * createMainIntent.
 */
package com.prisario.music.model.playback;

import android.app.Notification;
import android.content.Context;
import android.graphics.Bitmap;
import android.support.v4.app.NotificationCompat;
import android.widget.RemoteViews;

import com.AlexAlexief.music.R;
import com.prisario.music.entity.Music;
import com.prisario.music.model.search.AlbumArtLoader;

/**
 * 兼容性的通知栏
 */
public final class CompatNotification extends BaseNotification {

	public CompatNotification(Context context) {
		super(context);
	}

	@Override
	public final Notification buildNotification(Music music, boolean playing) {
		// The support-library notification builder, used for devices that need the compatibility
		// layout.
		NotificationCompat.Builder builder = new NotificationCompat.Builder(context);
		String title = music.getTitle();
		String artist = music.getArtist();
		Bitmap loadAlbumBitmap = AlbumArtLoader.loadAlbumBitmap(music);
		RemoteViews rv = new RemoteViews(context.getPackageName(), R.layout.notify_layout);
		rv.setOnClickPendingIntent(R.id.notify_previous, createActionIntent("music_action_previous"));
		rv.setOnClickPendingIntent(R.id.notify_play_pause, createActionIntent("music_action_play_pause"));
		rv.setOnClickPendingIntent(R.id.notify_next, createActionIntent("music_action_next"));
		rv.setOnClickPendingIntent(R.id.notify_exit, createActionIntent("music_action_stop"));
		rv.setImageViewBitmap(R.id.notify_image, loadAlbumBitmap);
		// While playing, the button shows the pause image, so a tap pauses; while paused it shows
		// the play image.
		rv.setImageViewResource(R.id.notify_play_pause, playing ? R.drawable.notify_pause_selector : R.drawable.notify_play_selector);
		rv.setTextViewText(R.id.notify_text, title);
		rv.setTextViewText(R.id.notify_msg, artist);
		// The chained calls set the custom view, the content intent, the timestamp and the ticker
		// title, then the priority, ongoing and the small icon.
		builder.setContent(rv).setContentIntent(createMainIntent()).setWhen(System.currentTimeMillis()).setTicker(title).setPriority(NotificationCompat.PRIORITY_MAX).setOngoing(true).setSmallIcon(R.drawable.notify_icon);
		Notification notification = builder.build();
		// Assigning flags replaces every flag the builder set, leaving only FLAG_ONGOING_EVENT.
		notification.flags = Notification.FLAG_ONGOING_EVENT;
		return notification;
	}
}
