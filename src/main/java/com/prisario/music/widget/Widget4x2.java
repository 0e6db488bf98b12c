/*
 * Home-screen 4x2 player widget. onUpdate defers to MusicPlayService while the app runs and
 * otherwise draws a song-less widget directly. onEnabled and onDisabled keep an enabled flag in
 * MusicSettings, which updateWidget checks first. updateWidget sets the cached skin background,
 * click intents for playback, favourite, skin, play mode and the play screen, and, given a song,
 * separate title and artist lines, album art and button images, then pushes the result to all
 * placed instances.
 */
package com.prisario.music.widget;

import android.app.PendingIntent;
import android.appwidget.AppWidgetManager;
import android.appwidget.AppWidgetProvider;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.widget.RemoteViews;

import com.AlexAlexief.music.R;
import com.prisario.music.activity.MusicPlayActivity;
import com.prisario.music.activity.base.MyApplication;
import com.prisario.music.entity.Music;
import com.prisario.music.util.MarketUtils;
import com.prisario.music.util.MusicSettings;
import com.prisario.music.model.search.AlbumArtLoader;
import com.prisario.music.service.MusicPlayService;
import com.util.library.Logger;

public class Widget4x2 extends AppWidgetProvider {
	/**
	 * Skin index cache shared by all instances; a negative value makes the next updateWidget read
	 * the stored skin, and later calls keep that value.
	 */
	public static int backgroundIndex = -1;

	 @Override
	 public void onUpdate(Context context, AppWidgetManager appWidgetManager, int[] appWidgetIds) {
	 Logger.log("Widget4x2White", "onUpdate");
	 if (MyApplication.isRunning) {
	 	// 若程序已运行则交由服务更新小组件，否则推送无信息的小组件。
	 	MusicPlayService.sendAction(context, "opraton_action_update_widget", 0);
	 } else {
	 	// Passing no song still installs the background and click targets so the buttons respond
	 	// before playback starts.
	 	updateWidget(context, null, false, 0, 0);
	 }
	 }

	 @Override
	 public void onReceive(Context context, Intent intent) {
	 super.onReceive(context, intent);
	 }

	 @Override
	 public void onEnabled(Context context) {
	 MusicSettings.getInstance().setWidget4x2Enabled(true);
	 super.onEnabled(context);
	 }

	 @Override
	 public void onDisabled(Context context) {
	 MusicSettings.getInstance().setWidget4x2Enabled(false);
	 super.onDisabled(context);
	 }

	public static void updateWidget(Context context, Music music, boolean isPlaying, int favouriteId, int playModeId) {
		if (MusicSettings.getInstance().isWidget4x2Enabled()) {
			AppWidgetManager appWidgetManager = AppWidgetManager.getInstance(context);
			ComponentName cn = new ComponentName(context, Widget4x2.class);
			int[] appWidgetIdArray = appWidgetManager.getAppWidgetIds(cn);
			// Returning early when no instance is placed skips building views nobody would see.
			if (appWidgetIdArray == null || appWidgetIdArray.length == 0) {
				return;
			}

			if (backgroundIndex < 0) {
				backgroundIndex = MusicSettings.getInstance().getWidget4x2Skin();
			}
			// Only 0 and 1 have their own background; every other index, e.g. 2 or 9, uses
			// widget_bg_2.
			int bgId = backgroundIndex == 0 ? R.drawable.widget_bg_0 : backgroundIndex == 1 ? R.drawable.widget_bg_1 : R.drawable.widget_bg_2;
			RemoteViews views = new RemoteViews(context.getPackageName(), R.layout.widget_4x2);
			views.setInt(R.id.widget_4x2_layout, "setBackgroundResource", bgId);

			// 点击播放按钮，播放音乐。
			views.setOnClickPendingIntent(R.id.btnPlay, PendingIntent.getService(context, 0,
					MarketUtils.getServiceIntent(context, "music_action_play_pause"),
					PendingIntent.FLAG_ONE_SHOT));
			// 点击播放前一首按钮，播放前一首音乐。
			views.setOnClickPendingIntent(R.id.btnPrevious, PendingIntent.getService(context, 0,
					MarketUtils.getServiceIntent(context, "music_action_previous"),
					PendingIntent.FLAG_ONE_SHOT));
			// 点击播放后一首按钮，播放后一首音乐。
			views.setOnClickPendingIntent(R.id.btnNext, PendingIntent.getService(context, 0,
					MarketUtils.getServiceIntent(context, "music_action_next"),
					PendingIntent.FLAG_ONE_SHOT));
			views.setOnClickPendingIntent(R.id.btnNext, PendingIntent.getService(context, 0,
					MarketUtils.getServiceIntent(context, "music_action_next"),
					PendingIntent.FLAG_ONE_SHOT));
			views.setOnClickPendingIntent(R.id.btnNext, PendingIntent.getService(context, 0,
					MarketUtils.getServiceIntent(context, "music_action_next"),
					PendingIntent.FLAG_ONE_SHOT));

			// FLAG_ONE_SHOT cancels each PendingIntent after one send, so these targets stay
			// usable only while updateWidget keeps replacing them.
			views.setOnClickPendingIntent(R.id.btnModeRandom, PendingIntent.getService(context,
					(int) System.currentTimeMillis(),
					MarketUtils.getServiceIntent(context, "opraton_action_change_favourite"),
					PendingIntent.FLAG_ONE_SHOT));

			// The extra 1 differs from the 0 sent by Widget4x1 with the same skin action.
			views.setOnClickPendingIntent(R.id.btnSkin, PendingIntent.getService(context,
					(int) System.currentTimeMillis(),
					MarketUtils.getServiceIntentWithExtra(context, "opraton_action_change_widget_skin", 1),
					PendingIntent.FLAG_ONE_SHOT));

			views.setOnClickPendingIntent(R.id.btnModeList, PendingIntent.getService(context,
					(int) System.currentTimeMillis(),
					MarketUtils.getServiceIntent(context, "opraton_action_change_mode"),
					PendingIntent.FLAG_ONE_SHOT));

			// 点击图片按钮，激活音乐界面。
			views.setOnClickPendingIntent(R.id.widget_iv_album_pic, PendingIntent.getActivity(context,
					(int) System.currentTimeMillis(),
					new Intent(context, MusicPlayActivity.class),
					PendingIntent.FLAG_UPDATE_CURRENT));
			// Text, art and button images are set only with a song; otherwise the layout's own
			// content stays.
			if (music != null) {
				views.setTextViewText(R.id.widget_tv_small_music_title, music.getTitle());
				views.setTextViewText(R.id.widget_tv_small_music_artist, music.getArtist());
				views.setImageViewBitmap(R.id.widget_iv_album_pic, AlbumArtLoader.loadAlbumBitmap(music));
				views.setImageViewResource(R.id.btnPlay, isPlaying ? R.drawable.widget_pause_selector
						: R.drawable.widget_play_selector);
				// The caller supplies drawable ids for the favourite and play-mode buttons;
				// onUpdate's zeros are never used since music is null then.
				views.setImageViewResource(R.id.btnModeRandom, favouriteId);
				views.setImageViewResource(R.id.btnModeList, playModeId);
			}
			// The same RemoteViews is applied to every placed 4x2 instance in one call.
			appWidgetManager.updateAppWidget(appWidgetIdArray, views);
		}
	}
}
