/*
 * Builds the playing-song notification with two custom layouts, a collapsed view and an expanded
 * big view, that share the same service PendingIntents, so a button does the same thing in either
 * view. The small view gets album art decoded at AlbumArtLoader.defaultSize and the large view at
 * 1.8 times that size. Both views are attached to the Notification fields directly after build(),
 * which uses the deprecated fields and is why the warning is suppressed.
 */
package com.prisario.music.model.playback;

import android.app.Notification;
import android.app.PendingIntent;
import android.content.Context;
import android.os.Build;
import android.widget.RemoteViews;

import com.AlexAlexief.music.R;
import com.prisario.music.entity.Music;
import com.prisario.music.model.search.AlbumArtLoader;

public final class ExpandedNotification extends BaseNotification {

    public ExpandedNotification(Context context) {
        super(context);
    }

    @Override
    @SuppressWarnings("deprecation")
	public final Notification buildNotification(Music music, boolean playing) {
        Notification build;
        String title = music.getTitle();
        String artist = music.getArtist();
        // The four action intents are created once and shared by both views; each
        // createActionIntent call uses the current time as its request code.
        PendingIntent previousIntent = createActionIntent("music_action_previous");
        PendingIntent playPauseIntent = createActionIntent("music_action_play_pause");
        PendingIntent nextIntent = createActionIntent("music_action_next");
        PendingIntent stopIntent = createActionIntent("music_action_stop");
        RemoteViews remoteViews = new RemoteViews(context.getPackageName(), R.layout.notify_layout_v18_samll);
        // The collapsed view wires play/pause, next and exit; previous is wired only on the large
        // view below.
        remoteViews.setOnClickPendingIntent(R.id.notify_play_pause, playPauseIntent);
        remoteViews.setOnClickPendingIntent(R.id.notify_next, nextIntent);
        remoteViews.setOnClickPendingIntent(R.id.notify_exit, stopIntent);
        remoteViews.setImageViewBitmap(R.id.notify_image,
                AlbumArtLoader.decodeAlbumBitmap(music, AlbumArtLoader.defaultSize, AlbumArtLoader.defaultSize, R.drawable.default_album_identify));
        remoteViews.setImageViewResource(R.id.notify_play_pause, playing ? R.drawable.notify_pause_selector : R.drawable.notify_play_selector);
        remoteViews.setTextViewText(R.id.notify_text, title);
        remoteViews.setTextViewText(R.id.notify_msg, artist);
        RemoteViews largeView = new RemoteViews(context.getPackageName(), R.layout.notify_layout_v18_large);
        largeView.setOnClickPendingIntent(R.id.notify_previous, previousIntent);
        largeView.setOnClickPendingIntent(R.id.notify_play_pause, playPauseIntent);
        largeView.setOnClickPendingIntent(R.id.notify_next, nextIntent);
        largeView.setOnClickPendingIntent(R.id.notify_exit, stopIntent);
        // For example, a defaultSize of 100 gives 180 by 180 for the big view; the cast drops any
        // fraction.
        int largeSize = (int) (AlbumArtLoader.defaultSize * 1.8f);
        largeView.setImageViewBitmap(R.id.notify_image,
                AlbumArtLoader.decodeAlbumBitmap(music, largeSize, largeSize, R.drawable.default_album_identify));
        largeView.setImageViewResource(R.id.notify_play_pause, playing ? R.drawable.notify_pause_selector : R.drawable.notify_play_selector);
        // The large view shows title and artist joined by a hyphen in one text field, such as
        // "Song-Artist".
        largeView.setTextViewText(R.id.notify_text, title + "-" + artist);
        Notification.Builder builder = new Notification.Builder(context).setContentIntent(createMainIntent()).setSmallIcon(R.drawable.notify_icon).setOngoing(true).setTicker(title);
        if (Build.VERSION.SDK_INT >= 21) {
            // Public visibility makes the full notification show on the lock screen. That value
            // exists only from API 21.
            builder.setVisibility(Notification.VISIBILITY_PUBLIC);
        }
        build = builder.build();
        // Setting contentView and bigContentView after build() replaces whatever views the builder
        // produced.
        build.contentView = remoteViews;
        build.bigContentView = largeView;
        // As in the compat layout, this assignment leaves FLAG_ONGOING_EVENT as the only flag.
        build.flags = Notification.FLAG_ONGOING_EVENT;
        return build;
    }
}
