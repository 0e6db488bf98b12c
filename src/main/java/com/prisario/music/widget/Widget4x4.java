/*
 * Home-screen 4x4 player widget. Like the other sizes it asks MusicPlayService to redraw while the
 * app runs, otherwise draws without a song, and stores an enabled flag that updateWidget checks
 * first. Unlike them it has no skin button or background cache, and it decodes album art at a size
 * taken from the screen rather than loading the stored bitmap. The built RemoteViews is applied to
 * every placed instance.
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
import com.util.library.ScreenUtils;

public class Widget4x4 extends AppWidgetProvider {

	@Override
	public void onUpdate(Context context, AppWidgetManager appWidgetManager, int[] appWidgetIds) {
		Logger.log("Widget2x2Transparent", "onUpdate");
		if (MyApplication.isRunning) {
			// 若程序已运行则交由服务更新小组件，否则推送无信息的小组件。
			MusicPlayService.sendAction(context, "opraton_action_update_widget", 0);
		} else {
			// With null music only the click targets are set, leaving the layout's default text
			// and images.
			updateWidget(context, null, false, 0, 0);
		}
	}

	@Override
	public void onReceive(Context context, Intent intent) {
		super.onReceive(context, intent);
	}

	@Override
	public void onEnabled(Context context) {
		MusicSettings.getInstance().setWidget4x4Enabled(true);
		super.onEnabled(context);
	}

	@Override
	public void onDisabled(Context context) {
		MusicSettings.getInstance().setWidget4x4Enabled(false);
		super.onDisabled(context);
	}

	public static void updateWidget(Context context, Music music, boolean isPlaying, int favouriteId, int playModeId) {
		if (MusicSettings.getInstance().isWidget4x4Enabled()) {
			AppWidgetManager appWidgetManager = AppWidgetManager.getInstance(context);
			ComponentName cn = new ComponentName(context, Widget4x4.class);
			int[] appWidgetIdArray = appWidgetManager.getAppWidgetIds(cn);
			// Nothing is built when no 4x4 instance is placed.
			if (appWidgetIdArray == null || appWidgetIdArray.length == 0) {
				return;
			}

			RemoteViews views = new RemoteViews(context.getPackageName(), R.layout.widget_4x4);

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

			// Each PendingIntent made with FLAG_ONE_SHOT is canceled after one send, so these
			// buttons rely on a later updateWidget call to be armed again.
			views.setOnClickPendingIntent(R.id.btnModeRandom, PendingIntent.getService(context,
					(int) System.currentTimeMillis(),
					MarketUtils.getServiceIntent(context, "opraton_action_change_favourite"),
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
			// Song details are written only when a song is given; the zero ids from onUpdate never
			// reach setImageViewResource.
			if (music != null) {
				views.setTextViewText(R.id.widget_tv_small_music_title, music.getTitle());
				views.setTextViewText(R.id.widget_tv_small_music_artist, music.getArtist());
				// The same value is used for width and height, so the art is requested square,
				// e.g. 1080 asks for 1080 by 1080, with the large default album drawable passed in
				// as well.
				int size = ScreenUtils.getMinScreenSide(context);
				views.setImageViewBitmap(R.id.widget_iv_album_pic, AlbumArtLoader.decodeAlbumBitmap(music, size, size, R.drawable.default_album_identify_large));
				views.setImageViewResource(R.id.btnPlay, isPlaying ? R.drawable.widget_pause_selector
						: R.drawable.widget_play_selector);
				// favouriteId and playModeId are drawable ids picked by the caller for the current
				// favourite and mode state.
				views.setImageViewResource(R.id.btnModeRandom, favouriteId);
				views.setImageViewResource(R.id.btnModeList, playModeId);
			}
			// One update call applies these views to every placed instance of this widget.
			appWidgetManager.updateAppWidget(appWidgetIdArray, views);
		}
	}
}
