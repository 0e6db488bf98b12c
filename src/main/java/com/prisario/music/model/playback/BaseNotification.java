package com.prisario.music.model.playback;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.Build;

import com.prisario.music.activity.MusicPlayActivity;
import com.prisario.music.entity.Music;
import com.prisario.music.service.MusicPlayService;

/**
 * 抽象播放时的status bar notification
 */
public abstract class BaseNotification {

    protected NotificationManager manager;
    protected Context context;

    protected BaseNotification(Context context) {
        this.manager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        this.context = context;
    }

	public abstract Notification buildNotification(Music music, boolean playing);

    /**
     * 设置唯一的PendingIntent，API 12以下跟12及以上的标记有区别
     * 使用了MusicPlayActivity
     */
    protected final PendingIntent createMainIntent() {
        Intent intent = new Intent(context, MusicPlayActivity.class);

        // From API 12 one more flag bit is added. The same flags go into both PendingIntents,
        // which differ only in the requestCode.
        if (Build.VERSION.SDK_INT >= 12) {
            intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_RESET_TASK_IF_NEEDED
                    | Intent.FLAG_INCLUDE_STOPPED_PACKAGES);
        } else {
            intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_RESET_TASK_IF_NEEDED);
        }
        // The current time in milliseconds, cut to an int, is used as the requestCode so each
        // build gets its own PendingIntent.
        return PendingIntent.getActivity(context, (int) System.currentTimeMillis(), intent, PendingIntent.FLAG_UPDATE_CURRENT);
    }

    /**
     * 设置标记的的PendingIntent 使用了MusicPlayService
     */
    protected final PendingIntent createActionIntent(String action) {
        Intent intent = new Intent(context, MusicPlayService.class);
        intent.setAction(action);
        // The extra marks that the action came from the notification.
        intent.putExtra(MusicPlayService.EXTRA_DATA, 1);

        if (Build.VERSION.SDK_INT >= 12) {
            intent.setFlags(Intent.FLAG_INCLUDE_STOPPED_PACKAGES);
        }
        // Each button intent can fire only once until the notification is rebuilt.
        return PendingIntent.getService(context, (int) System.currentTimeMillis(), intent, PendingIntent.FLAG_ONE_SHOT);
    }
}
