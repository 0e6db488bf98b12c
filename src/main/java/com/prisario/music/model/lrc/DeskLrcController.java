/*
 * Drives the floating desktop-lyrics panel. It inflates the layout, sends each button press to
 * MusicPlayService as an action string, and receives player callbacks that refresh the lyrics, the
 * play state and the favourite and mode icons. Touch drags reach the listener as incremental Y
 * offsets. The top and bottom bars hide themselves 5 seconds after the last touch through a
 * HideControlsTask posted on the root view. The reported total height is 88dp plus the lyric
 * view's precomputed content height.
 */
package com.prisario.music.model.lrc;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnTouchListener;
import android.widget.ImageView;

import com.AlexAlexief.music.R;
import com.prisario.music.activity.MainActivity;
import com.prisario.music.activity.base.MyApplication;
import com.prisario.music.activity.base.PlayerCallback;
import com.prisario.music.entity.Music;
import com.prisario.music.model.data.MusicListManager;
import com.prisario.music.service.MusicPlayService;
import com.util.library.DensityUtil;

public final class DeskLrcController implements OnClickListener,
		OnTouchListener,PlayerCallback {

	@Override
	public final void onSongChanged(Music music) {
		// Starting a load retags the lyric view with this song's path, so a slower task still
		// running for an earlier song has its result dropped.
		LrcLoadTask.start(music, lrcView);
		// The favourite icon follows MusicListManager's favourite state for this song's id.
		favouriteButton.setImageResource(MusicListManager.getInstance().isFavourite(music.getId()) ? R.drawable.music_play_favourite_gray_selected : R.drawable.music_play_favourite_gray);
	}
	
	@Override
	public final void onPlayStateChanged(boolean play) {
		playButton.setSelected(play);
	}
	
	@Override
	public final void onProgressChanged(int progress) {
		lrcView.updateTime(progress);
	}
	
	@Override
	public final void updateModeIcon() {
		modeButton.setImageResource(MyApplication.instance.player.getQueue().getPlayMode().getIcon());
	}
	
	@Override
	public final void reloadLrc() {
		// Re-runs the full lookup (lyrics folder, cache, network) for whatever song the queue
		// currently holds.
		LrcLoadTask.start(MyApplication.instance.player.getQueue().getCurrentMusic(), lrcView);
	}
	
	@Override
	public final void onSongStopped(){}
	
	/**
	 * Posted and re-posted on rootView by setControlsVisible; when it runs it hides the bars.
	 */
	private Runnable hideTask = new HideControlsTask(this);
	private View topBar, bottomBar, rootView;
	private ImageView modeButton, playButton, favouriteButton;
	private LrcView lrcView;
	private Context context;
	/**
	 * Starts false so the constructor's setControlsVisible(true) really shows the bars and sets
	 * the tinted background.
	 */
	private boolean controlsVisible = false;

	/**
	 * Raw screen Y of the last touch event; it is updated on every move, so each offset sent is
	 * relative to the previous event, not to the press.
	 */
	private float touchStartY;
	private int totalHeight;

	private DeskLrcListener listener;

	public DeskLrcController(Context context, DeskLrcListener listener) {
		this.context = context;
		this.listener = listener;
		rootView = LayoutInflater.from(context).inflate(
				R.layout.layout_desk_lrc, null);
		lrcView = (LrcView) rootView.findViewById(R.id.desk_lrc_view);
		bottomBar = rootView.findViewById(R.id.desk_lrc_bottom);
		topBar = rootView.findViewById(R.id.desk_lrc_top);
		// The favourite button is found by the desk_lrc_ModeRandom id, and onClick matches that
		// same id to toggle the favourite.
		favouriteButton = (ImageView) rootView.findViewById(R.id.desk_lrc_ModeRandom);
		playButton = (ImageView) rootView.findViewById(R.id.desk_lrc_Play);
		modeButton = (ImageView) rootView.findViewById(R.id.desk_lrc_ModeList);

		rootView.findViewById(R.id.desk_lrc_Previous).setOnClickListener(this);
		rootView.findViewById(R.id.desk_lrc_Next).setOnClickListener(this);
		rootView.findViewById(R.id.desk_lrc_cancel).setOnClickListener(this);
		rootView.findViewById(R.id.desk_lrc_local).setOnClickListener(this);

		favouriteButton.setOnClickListener(this);
		playButton.setOnClickListener(this);
		modeButton.setOnClickListener(this);
		
		// Seeds every view from the player's current state so the panel is correct before the
		// first callback arrives.
		onSongChanged(MyApplication.instance.player.getQueue().getCurrentMusic());
		onPlayStateChanged(MyApplication.instance.player.isPlaying());
		onProgressChanged(MyApplication.instance.player.getPosition());
		updateModeIcon();

		setControlsVisible(true);
		rootView.setOnTouchListener(this);

		// LrcView computes its content height from attributes at construction, so this sum is
		// available before any layout pass.
		this.totalHeight = DensityUtil.dipToPx(this.context, 88) + lrcView.getContentHeight();
	}

	/**
	 * Each call, even with an unchanged value, cancels the pending hide and schedules a new one
	 * 5000 ms later, so any touch keeps the bars up for another 5 seconds. Bars become INVISIBLE
	 * rather than GONE, so they keep their space and the panel height does not change.
	 */
	void setControlsVisible(boolean visible) {
		rootView.removeCallbacks(hideTask);
		rootView.postDelayed(hideTask, 5000);
		if (controlsVisible != visible) {
			controlsVisible = visible;
			if (visible) {
				topBar.setVisibility(View.VISIBLE);
				bottomBar.setVisibility(View.VISIBLE);
				rootView.setBackgroundColor(Color.argb(163, 19, 19, 25));
			} else {
				topBar.setVisibility(View.INVISIBLE);
				bottomBar.setVisibility(View.INVISIBLE);
				rootView.setBackgroundColor(Color.TRANSPARENT);
			}
		}

	}

	@Override
	public final void onPlayListChanged() {}

	@Override
	public final void onLrcDismissed() {
		if (this.listener != null) {
			this.listener.onDismissed();
		}
	}

	public final View getView() {
		return rootView;
	}

	public final int getTotalHeight() {
		return totalHeight;
	}

	@Override
	public final void onClick(View v) {
		Intent intent;
		switch (v.getId()) {
		case R.id.desk_lrc_cancel:
			if(listener != null){
				listener.onCancel();
			}
			break;
		case R.id.desk_lrc_local:
			intent = new Intent(context, MainActivity.class);
			// FLAG_ACTIVITY_NEW_TASK is required when starting an activity from a context that is
			// not an activity.
			intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			context.startActivity(intent);
			break;
		case R.id.desk_lrc_ModeRandom:
			// Sends the queue's current song along with the action, so the service toggles that
			// specific song.
			MusicPlayService.sendMusicAction(context, "opraton_action_change_favourite", MyApplication.instance.player.getQueue().getCurrentMusic());
			break;
		case R.id.desk_lrc_Previous:
			MusicPlayService.sendAction(context, "music_action_previous");
			break;
		case R.id.desk_lrc_Play:
			MusicPlayService.sendAction(context, "music_action_play_pause");
			break;
		case R.id.desk_lrc_Next:
			MusicPlayService.sendAction(context, "music_action_next");
			break;
		case R.id.desk_lrc_ModeList:
			MusicPlayService.sendAction(context, "opraton_action_change_mode");
			break;
		}
	}

	@Override
	public final boolean onTouch(View view, MotionEvent event) {
		// Every touch, including a drag, reveals the bars and restarts the hide timer.
		setControlsVisible(true);
		int action = event.getAction();

		if (action == MotionEvent.ACTION_DOWN) {
			touchStartY = event.getRawY();
		} else if (action == MotionEvent.ACTION_MOVE) {
			// Example: press at rawY 300, move to 310 sends +10, then a move to 305 sends -5.
			int offsetY = (int) (event.getRawY() - touchStartY);
			touchStartY = event.getRawY();
			if (listener != null) {
				listener.onMove(offsetY);
			}
		}
		// Returning false leaves the event to the view's own onTouchEvent.
		return false;
	}

}
