/*
 * Feeds lock-screen and remote media controls with play state and song metadata through
 * RemoteControlClient below API 21, and registers the media button through AudioFocusManager on
 * every version. From API 21 the client is never created, so each client call checks isLollipop
 * first. register and unregister pair the media button with the client; updateMetadata and
 * updatePlaybackState push the current song and the play or pause state.
 */
package com.prisario.music.model.playback;

import android.app.PendingIntent;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.media.MediaMetadataRetriever;
import android.media.RemoteControlClient;
import android.os.Build;

import com.prisario.music.entity.Music;
import com.prisario.music.model.search.AlbumArtLoader;
import com.prisario.music.service.MediaButtonReceiver;

/**
 * 远程后台媒体管理的控制播放
 */
public final class RemoteControlManager {

    private boolean isLollipop = Build.VERSION.SDK_INT >= 21;
    private RemoteControlClient remoteClient;

    public RemoteControlManager(Context context) {
        if (!isLollipop) {
            //媒体按钮事件
            Intent intent = new Intent(Intent.ACTION_MEDIA_BUTTON);
            // Media button presses arrive as broadcasts to MediaButtonReceiver. Request code 0
            // with FLAG_UPDATE_CURRENT reuses one PendingIntent across instances.
            intent.setComponent(new ComponentName(context.getPackageName(), MediaButtonReceiver.class.getName()));
            PendingIntent broadcast = PendingIntent.getBroadcast(context, 0, intent, PendingIntent.FLAG_UPDATE_CURRENT);
            this.remoteClient = new RemoteControlClient(broadcast);
            // Only previous, play, pause and next are advertised, so the remote controls offer
            // just those keys.
            this.remoteClient.setTransportControlFlags(RemoteControlClient.FLAG_KEY_MEDIA_PREVIOUS
                    | RemoteControlClient.FLAG_KEY_MEDIA_PLAY | RemoteControlClient.FLAG_KEY_MEDIA_PAUSE
                    | RemoteControlClient.FLAG_KEY_MEDIA_NEXT);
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
            // editMetadata(true) starts from empty metadata, so any field not put here is cleared;
            // apply() publishes the changes together.
            RemoteControlClient.MetadataEditor editMetadata = remoteClient.editMetadata(true);
            editMetadata.putString(MediaMetadataRetriever.METADATA_KEY_TITLE, music.getTitle());
            editMetadata.putString(MediaMetadataRetriever.METADATA_KEY_ALBUM, music.getAlbum());
            editMetadata.putString(MediaMetadataRetriever.METADATA_KEY_ARTIST, music.getArtist());
            editMetadata.putLong(MediaMetadataRetriever.METADATA_KEY_DURATION, music.getDuration());
            editMetadata.putBitmap(RemoteControlClient.MetadataEditor.BITMAP_KEY_ARTWORK, AlbumArtLoader.loadAlbumBitmap(music));
            editMetadata.apply();
        }
    }
    /**
     * 更改RemoteControlClient
     * 状态为播放或暂停
     */
    public final void updatePlaybackState(boolean playing) {
        if (!isLollipop) {
            remoteClient.setPlaybackState(playing ? RemoteControlClient.PLAYSTATE_PLAYING : RemoteControlClient.PLAYSTATE_PAUSED);
        }
    }

    public final void unregister() {
        AudioFocusManager.getInstance().unregisterMediaButton();
        if (!isLollipop) {
            AudioFocusManager.getInstance().unregisterRemoteClient(remoteClient);
        }
    }
}
