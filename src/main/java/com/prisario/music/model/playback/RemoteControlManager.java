package com.prisario.music.model.playback;

import android.app.PendingIntent;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.media.RemoteControlClient;
import android.os.Build;

import com.prisario.music.entity.Music;
import com.prisario.music.model.search.AlbumArtLoader;
import com.prisario.music.service.MediaButtonReceiver;

/**
 * 远程后台媒体管理的控制播放
 */
public final class RemoteControlManager {

    /**
     * From API 21 the RemoteControlClient is not used. Only media button registration happens.
     */
    private boolean isLollipop = Build.VERSION.SDK_INT >= 21;
    private RemoteControlClient remoteClient;

    public RemoteControlManager(Context context) {
        if (!isLollipop) {
            //媒体按钮事件
            Intent intent = new Intent("android.intent.action.MEDIA_BUTTON");
            intent.setComponent(new ComponentName(context.getPackageName(), MediaButtonReceiver.class.getName()));
            PendingIntent broadcast = PendingIntent.getBroadcast(context, 0, intent, 0x8000000);
            this.remoteClient = new RemoteControlClient(broadcast);
            // 149 is the bitwise OR of the previous, play-pause, next and pause transport flags.
            this.remoteClient.setTransportControlFlags(149);
        }
    }

    public final void register() {
        AudioFocusManager.getInstance().registerMediaButton();
        if (!this.isLollipop) {
            AudioFocusManager.getInstance().registerRemoteClient(remoteClient);
        }
    }
    /**
     * 更改后台媒体控制器显示的专辑信息
     */
    public final void updateMetadata(Music music) {
        if (!isLollipop && music != null) {
            RemoteControlClient.MetadataEditor editMetadata = remoteClient.editMetadata(true);
            // Keys 7, 1, 2 and 9 are the title, album, artist and duration keys of
            // MediaMetadataRetriever. Key 100 is the artwork bitmap key.
            editMetadata.putString(7, music.getTitle());
            editMetadata.putString(1, music.getAlbum());
            editMetadata.putString(2, music.getArtist());
            editMetadata.putLong(9, music.getDuration());
            editMetadata.putBitmap(100, AlbumArtLoader.loadAlbumBitmap(music));
            editMetadata.apply();
        }
    }
    /**
     * 更改RemoteControlClient
     * 状态为播放或暂停
     */
    public final void updatePlaybackState(boolean playing) {
        if (!isLollipop) {
            // 3 is the playing state and 2 is the paused state.
            remoteClient.setPlaybackState(playing ? 3 : 2);
        }
    }

    public final void unregister() {
        AudioFocusManager.getInstance().unregisterMediaButton();
        if (!isLollipop) {
            AudioFocusManager.getInstance().unregisterRemoteClient(remoteClient);
        }
    }
}
