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
        PendingIntent createActionIntent = createActionIntent("music_action_previous");
        PendingIntent createActionIntent2 = createActionIntent("music_action_play_pause");
        PendingIntent createActionIntent3 = createActionIntent("music_action_next");
        PendingIntent createActionIntent4 = createActionIntent("music_action_stop");
        // The collapsed view has no previous button, so that action is wired only in the large
        // view.
        RemoteViews remoteViews = new RemoteViews(context.getPackageName(), R.layout.notify_layout_v18_samll);
        remoteViews.setOnClickPendingIntent(R.id.notify_play_pause, createActionIntent2);
        remoteViews.setOnClickPendingIntent(R.id.notify_next, createActionIntent3);
        remoteViews.setOnClickPendingIntent(R.id.notify_exit, createActionIntent4);
        remoteViews.setImageViewBitmap(R.id.notify_image,
                AlbumArtLoader.decodeAlbumBitmap(music, AlbumArtLoader.defaultSize, AlbumArtLoader.defaultSize, R.drawable.default_album_identify));
        remoteViews.setImageViewResource(R.id.notify_play_pause, playing ? R.drawable.notify_pause_selector : R.drawable.notify_play_selector);
        remoteViews.setTextViewText(R.id.notify_text, title);
        remoteViews.setTextViewText(R.id.notify_msg, artist);
        RemoteViews remoteViews2 = new RemoteViews(context.getPackageName(), R.layout.notify_layout_v18_large);
        remoteViews2.setOnClickPendingIntent(R.id.notify_previous, createActionIntent);
        remoteViews2.setOnClickPendingIntent(R.id.notify_play_pause, createActionIntent2);
        remoteViews2.setOnClickPendingIntent(R.id.notify_next, createActionIntent3);
        remoteViews2.setOnClickPendingIntent(R.id.notify_exit, createActionIntent4);
        // The expanded artwork is decoded at 1.8 times the default size, for example 100 pixels
        // becomes 180.
        int i = (int) (AlbumArtLoader.defaultSize * 1.8f);
        remoteViews2.setImageViewBitmap(R.id.notify_image,
                AlbumArtLoader.decodeAlbumBitmap(music, i, i, R.drawable.default_album_identify));
        remoteViews2.setImageViewResource(R.id.notify_play_pause, playing ? R.drawable.notify_pause_selector : R.drawable.notify_play_selector);
        // The large view shows title and artist joined by a hyphen in one text field. The small
        // view uses two fields.
        remoteViews2.setTextViewText(R.id.notify_text, title + "-" + artist);
        Notification.Builder builder = new Notification.Builder(context).setContentIntent(createMainIntent()).setSmallIcon(R.drawable.notify_icon).setOngoing(true).setTicker(title);
        if (Build.VERSION.SDK_INT >= 21) {
            // Visibility 1 makes the full notification show on the lock screen. That value exists
            // only from API 21.
            builder.setVisibility(1);
        }
        build = builder.build();
        // The custom views are set on the built notification, for both the collapsed and expanded
        // states.
        build.contentView = remoteViews;
        build.bigContentView = remoteViews2;
        build.flags = Notification.FLAG_ONGOING_EVENT;
        return build;
    }
}
