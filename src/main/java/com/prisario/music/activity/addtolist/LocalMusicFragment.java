/*
 * Lists the songs of one MusicSet in a drag-sortable list, plays a song when it is tapped and
 * keeps the playing song highlighted. currentSet drives everything. updateState derives
 * isCurrentSet and decides whether dragging and the search entry are offered. refreshList loads
 * items for the set, and SongAdapter reads items, currentSet, isCurrentSet and the colours
 * straight from this fragment. Dragging reorders items in memory, and drop submits a
 * PlaylistSaveRunnable to saveExecutor to store the new order.
 */
package com.prisario.music.activity.addtolist;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;

import com.AlexAlexief.music.R;
import com.prisario.music.activity.ActivityEdit;
import com.prisario.music.activity.MainActivity;
import com.prisario.music.activity.base.BaseFragment;
import com.prisario.music.entity.Music;
import com.prisario.music.entity.MusicSet;
import com.prisario.music.model.data.MusicListManager;
import com.prisario.music.service.MusicPlayService;
import com.prisario.music.view.PlayStateView;
import com.util.library.Logger;
import com.util.library.TimeUtils;
import com.lb.library.image.ImageExecutor;
import com.mobeta.android.dslv.DragSortListView;

import java.util.List;

public final class LocalMusicFragment extends BaseFragment implements View.OnClickListener,
		AdapterView.OnItemClickListener, DragSortListView.DragSortListener {
	private DragSortListView listView;

	List items;

	private View modeLayout;

	private View searchLayout;

	private SongAdapter adapter;

	LayoutInflater inflater;

	private View emptyLayout;

	MusicSet currentSet;

	int selectedColor;

	int normalColor = 0;
	
	/**
	 * True when currentSet is the set the player is playing. It gates the row highlight and
	 * decides whether a tap on the mode layout first starts this set.
	 */
	boolean isCurrentSet;

	private ImageExecutor saveExecutor;

	public static LocalMusicFragment newInstance() {
		return new LocalMusicFragment();
	}

	/**
	 * currentSet must be non-null here. Only sets with a positive id can be dragged and get the
	 * search entry, which matches the drag handle SongAdapter shows.
	 */
	private void updateState() {
		isCurrentSet = (currentSet != null && currentSet.equals(getPlayingSet()));
		if (currentSet.getId() > 0) {
			listView.setDragEnabled(true);
			searchLayout.setVisibility(View.VISIBLE);
		} else {
			listView.setDragEnabled(false);
			searchLayout.setVisibility(View.GONE);
		}
	}

	/**
	 * Drag callback moves in memory only; the order is saved in drop.
	 */
	@Override
	public final void drag(int from, int to) {
		if (items != null) {
			items.add(to, items.remove(from));
		}
	}

	@Override
	protected final void restoreState(Bundle savedInstanceState) {
		currentSet = (MusicSet) savedInstanceState.getSerializable("set");
		updateState();
	}

	@Override
	public final void onMusicChanged(Music currentMusic) {
		if (isCurrentSet) {
			// indexOf gives -1 when the song is not in this list, and that maps to no visible
			// child.
			int index = items.indexOf(currentMusic);
			int old = adapter.selectedIndex;
			adapter.setSelected(index);

			// only the rows currently on screen need their highlight updated
			int count = listView.getChildCount();
			// Adapter positions become child indexes by subtracting the first visible position.
			// With position 10 first on screen, songs 12 and 8 map to children 2 and -2, so only
			// the first is updated and the off-screen row waits for getView.
			index -= listView.getFirstVisiblePosition();
			old -= listView.getFirstVisiblePosition();
			if (old >= 0 && old < count) {
				listView.getChildAt(old).findViewById(R.id.drag_handle)
						.setBackgroundColor(normalColor);
				((PlayStateView) listView.getChildAt(old)
						.findViewById(R.id.music_item_state)).setPlaying(false);
			}

			if (index >= 0 && index < count) {
				listView.getChildAt(index).findViewById(R.id.drag_handle)
						.setBackgroundColor(selectedColor);
				((PlayStateView) listView.getChildAt(index)
						.findViewById(R.id.music_item_state)).setPlaying(true);
			}
		} else if(currentSet.getId() == -2) {
			// When set -2 is shown but not playing, the list is reloaded 500 ms later.
			handler.postDelayed(new LocalMusicRefresher(this), 500l);
		}
	}

	private Handler handler = new Handler();

	/**
	 * Before the view exists, only the set is stored.
	 */
	public final void setSet(MusicSet set) {
		this.currentSet = set;
		if (listView != null) {
			updateState();
			refreshList();
		}
	}

	@Override
	public final void saveState(Bundle outState) {
		outState.putSerializable("set", currentSet);
	}
	
	@Override
	public final void onMusicListChanged() {
		// Compares by id here rather than by equals, then reruns onMusicChanged so the highlight
		// matches the reloaded list.
		isCurrentSet = getPlayingSet().getId() == currentSet.getId();
		refreshList();
		onMusicChanged(getPlayer().getCurrentMusic());
	}

	@Override
	protected final void initData() {
		// The default is set -1 with the local_music name and a count of 0.
		currentSet = new MusicSet(-1,
				getString(R.string.local_music), 0);
		updateState();
	}

	@Override
	public final void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		MainPagerFragment.playlistPage = this;
		saveExecutor = new ImageExecutor();
	}

	@Override
	public final void drop(int from, int to) {
		if (adapter != null) {
			if (isCurrentSet) {
				// Moving rows can shift the playing song, so its index is looked up again. If it
				// sat at 2 and was dropped at 5, the highlight follows it to 5.
				adapter.setSelected(items.indexOf(getPlayer().getCurrentMusic()));
				TimeUtils.logElapsed("onTouchFinished");
			}
			adapter.notifyDataSetChanged();
		}

		// The runnable reads items and currentSet when it runs, not when it is submitted.
		saveExecutor.submit(new PlaylistSaveRunnable(this));
	}

	@Override
	public final void remove(int which) {
	}

	@Override
	public final View onCreateView(LayoutInflater inflater,
			ViewGroup container, Bundle savedInstanceState) {
		Logger.log("FragmentLocalMusic:onCreateView");
		this.inflater = inflater;
		selectedColor = getResources().getColor(
				R.color.music_list_item_selected);
		View view = inflater.inflate(R.layout.main_fragment_music, null);
		searchLayout = view.findViewById(R.id.main_info_search);
		searchLayout.setOnClickListener(this);
		view.findViewById(R.id.main_info_edit).setOnClickListener(this);
		view.findViewById(R.id.select_delete).setOnClickListener(this);
		view.findViewById(R.id.select_add).setOnClickListener(this);
		modeLayout = view.findViewById(R.id.local_mode_layout);
		modeLayout.setOnClickListener(this);
		emptyLayout = view.findViewById(R.id.music_empty_layout);
		listView = (DragSortListView) view.findViewById(R.id.music_list);
		listView.setDragSortListener(this);
		adapter = new SongAdapter(this);
		listView.setAdapter(adapter);
		listView.setOnItemClickListener(this);
		// Only a MainPagerFragment parent is told to update its sort visibility.
		if (this.getParentFragment() instanceof MainPagerFragment) {
			((MainPagerFragment) this.getParentFragment())
					.updateSortVisibility();
		}
		return view;
	}

	public final void refreshList() {
		items = MusicListManager.getInstance().getMusicList(currentSet);
		// The selection is the playing song's index, -1 when that song is not in the list, and 0
		// when nothing was loaded.
		adapter.setSelected(items != null ? items.indexOf(getPlayer()
				.getCurrentMusic()) : 0);
		adapter.notifyDataSetChanged();

		// With no songs, the empty layout shows and the mode layout is disabled.
		boolean empty = (items == null || items.size() == 0);
		emptyLayout.setVisibility(empty ? View.VISIBLE : View.GONE);
		modeLayout.setEnabled(!empty);
	}

	/**
	 * Returns 0 for sets with an id of 0 or below, except -2, and -1 otherwise. Id -1 gives 0,
	 * while -2 and 5 give -1.
	 */
	public final int getDragMode() {
		if (currentSet != null
				&& currentSet.getId() != -2 && currentSet.getId() <= 0) {
			return 0;
		} else {
			return -1;
		}
	}

	@Override
	public final void onResume() {
		refreshList();
		super.onResume();
	}

	@Override
	public final void onDestroy() {
		MainPagerFragment.playlistPage = null;
		super.onDestroy();
	}

	@Override
	public final void onClick(View v) {
		switch (v.getId()) {
		case R.id.local_mode_layout:
			// If this set is not already playing, it is started with no chosen song before the
			// next-with-random action is sent.
			if (!isCurrentSet) {
				MusicPlayService.play(activity, currentSet, null);
			}
			MusicPlayService.sendAction(activity, "music_action_next_with_random");
			break;
		case R.id.main_info_search:
			// Only sets with a positive id open AddToListFragment, which receives the set under
			// the key set.
			if (currentSet.getId() > 0) {
				AddToListFragment fragment = new AddToListFragment();
				Bundle bundle = new Bundle();
				bundle.putSerializable("set", currentSet);
				fragment.setArguments(bundle);
				((MainActivity) activity).showFragment(fragment);
			}
			break;
		case R.id.main_info_edit:
			Intent intent = new Intent(activity, ActivityEdit.class);
			intent.putExtra("set", currentSet);
			activity.startActivity(intent);
			break;
		}
	}

	@Override
	public final void onItemClick(AdapterView parent, View view, int position,
			long id) {
		// This list has no header, so the position indexes items directly.
		Music item = adapter.getSongAt(position);
		MusicPlayService.play(activity, currentSet, item);
	}
}
