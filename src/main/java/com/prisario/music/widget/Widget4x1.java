/*
 * Home-screen 4x1 player widget. onUpdate asks MusicPlayService to redraw when the app is running
 * and otherwise draws a song-less widget itself. onEnabled and onDisabled store whether any
 * instance exists, and updateWidget checks that flag before doing anything. updateWidget builds
 * one RemoteViews holding the cached skin background, click intents that send actions to the
 * service or open MusicPlayActivity, and, when a song is given, its title, art and button images,
 * then applies it to every placed instance.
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

public class Widget4x1 extends AppWidgetProvider {
	/**
	 * Cached skin index: below zero means not read yet, so the first updateWidget loads it from
	 * MusicSettings and later calls reuse it until something assigns it again.
	 */
	public static int backgroundIndex = -1;

	@Override
	public void onUpdate(Context context, AppWidgetManager appWidgetManager, int[] appWidgetIds) {
		Logger.log("Widget4x1Transparent", "onUpdate");
		if (MyApplication.isRunning) {
			MusicPlayService.sendAction(context, "opraton_action_update_widget", 0);
		} else {
			// Null music leaves text and images as the layout defines them; only the background
			// and click targets are set.
			updateWidget(context, null, false, 0, 0);
		}
	}

	@Override
	public void onReceive(Context context, Intent intent) {
		super.onReceive(context, intent);
	}

	@Override
	public void onEnabled(Context context) {
		MusicSettings.getInstance().setWidget4x1Enabled(true);
		super.onEnabled(context);
	}

	@Override
	public void onDisabled(Context context) {
		MusicSettings.getInstance().setWidget4x1Enabled(false);
		super.onDisabled(context);
	}

	public static void updateWidget(Context context, Music music, boolean isPlaying, int favouriteId, int playModeId) {
		if (MusicSettings.getInstance().isWidget4x1Enabled()) {
			AppWidgetManager appWidgetManager = AppWidgetManager.getInstance(context);
			ComponentName cn = new ComponentName(context, Widget4x1.class);
			int[] appWidgetIdArray = appWidgetManager.getAppWidgetIds(cn);
			// No placed instances means there is nothing to draw, so no RemoteViews is built.
			if (appWidgetIdArray == null || appWidgetIdArray.length == 0) {
				return;
			}

			if (backgroundIndex < 0) {
				backgroundIndex = MusicSettings.getInstance().getWidget4x1Skin();
			}
			// Index 0 and 1 map to their own backgrounds; any other value, such as 2 or 7, falls
			// through to widget_bg_2.
			int bgId = backgroundIndex == 0 ? R.drawable.widget_bg_0 : backgroundIndex == 1 ? R.drawable.widget_bg_1
					: R.drawable.widget_bg_2;
			RemoteViews views = new RemoteViews(context.getPackageName(), R.layout.widget_4x1);
			views.setInt(R.id.widget_4x1_layout, "setBackgroundResource", bgId);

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

			// With FLAG_ONE_SHOT a PendingIntent can be sent only once before it is canceled, so
			// the buttons depend on a later updateWidget call to get fresh ones.
			views.setOnClickPendingIntent(R.id.btnModeRandom, PendingIntent.getService(context,
					(int) System.currentTimeMillis(),
					MarketUtils.getServiceIntent(context, "opraton_action_change_favourite"),
					PendingIntent.FLAG_ONE_SHOT));

			// This widget sends 0 as the extra, while Widget4x2 sends 1 with the same action.
			views.setOnClickPendingIntent(R.id.btnSkin, PendingIntent.getService(context,
					(int) System.currentTimeMillis(),
					MarketUtils.getServiceIntentWithExtra(context, "opraton_action_change_widget_skin", 0),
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
			if (music != null) {
				// Title and artist share one line, e.g. "Song - Singer".
				views.setTextViewText(R.id.widget_tv_small_music_title, music.getTitle() + " - " + music.getArtist());
				views.setImageViewBitmap(R.id.widget_iv_album_pic, AlbumArtLoader.loadAlbumBitmap(music));
				views.setImageViewResource(R.id.btnPlay, isPlaying ? R.drawable.widget_pause_selector
						: R.drawable.widget_play_selector);
				// favouriteId and playModeId are drawable ids chosen by the caller; the zeros
				// passed from onUpdate are never applied because music is null there.
				views.setImageViewResource(R.id.btnModeRandom, favouriteId);
				views.setImageViewResource(R.id.btnModeList, playModeId);
			}
			appWidgetManager.updateAppWidget(appWidgetIdArray, views);
		}
	}
}
