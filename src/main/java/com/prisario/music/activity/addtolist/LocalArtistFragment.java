/*
 * Shows one group of music sets in a drag-sortable list and opens the chosen set in the parent
 * MainPagerFragment. setGroup is the central switch: it stores the group and picks the row icon.
 * Once the view exists, it also shows or hides the header and footer, reloads items and installs a
 * fresh ArtistAdapter, which reads items, group, iconRes and countSuffix back from this fragment.
 * onCreateView calls setGroup again, so a group set earlier or restored from saved state takes
 * effect. Playback and list-change callbacks reload items or post delayed count refreshes through
 * small Runnable classes.
 */
package com.prisario.music.activity.addtolist;

import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.TextView;

import com.AlexAlexief.music.R;
import com.prisario.music.activity.base.BaseFragment;
import com.prisario.music.entity.Music;
import com.prisario.music.entity.MusicSet;
import com.prisario.music.model.data.MusicListManager;
import com.util.library.Logger;
import com.mobeta.android.dslv.DragSortListView;

import java.util.ArrayList;
import java.util.List;

public final class LocalArtistFragment extends BaseFragment implements
		View.OnClickListener, AdapterView.OnItemClickListener, DragSortListView.DragSortListener {

	private DragSortListView listView;

	// 0 = local and recent sets, 1 = artists, 2 = albums, 3 = folders,
	// 5 = genres, anything else = playlists
	int group = 0;
	ArtistAdapter adapter;

	/**
	 * Raw list of MusicSet, rebuilt by loadItems on each refresh and read directly by
	 * ArtistAdapter and the refresher runnables.
	 */
	List items;

	int iconRes;

	private View footView;

	TextView recentPlayCount;

	private TextView recentAddCount;

	private TextView favouriteCount;

	private TextView listCount;

	private View headerView;

	/**
	 * Built in onCreateView with a leading space, so a count of 7 renders as 7, a space and the
	 * des_all_music string.
	 */
	String countSuffix;

	LayoutInflater inflater;

	public static LocalArtistFragment newInstance() {
		return new LocalArtistFragment();
	}

	/**
	 * Group 0 builds two sets by hand, with ids -1 and -2 and their current sizes. Groups 1, 2, 3
	 * and 5 fetch ready-made set lists, and any other group falls through to the playlists.
	 */
	private ArrayList loadItems() {
		switch (group) {
		case 0:
			ArrayList sets = new ArrayList();
			MusicSet set = new MusicSet(-1);
			set.setName(activity.getString(R.string.local_music));
			set.setCount(MusicListManager.getInstance().getSetSize(-1));
			sets.add(set);

			set = new MusicSet(-2);
			set.setName(activity.getString(R.string.recent_play));
			set.setCount(MusicListManager.getInstance().getSetSize(-2));
			sets.add(set);
			return sets;

		case 1:
			return MusicListManager.getInstance().getSets(-4);
		case 5:
			return MusicListManager.getInstance().getSets(-8);
		case 2:
			return MusicListManager.getInstance().getSets(-5);
		case 3:
			return MusicListManager.getInstance().getSets(-6);
		}

		return MusicListManager.getInstance().getPlaylists(false);
	}

	/**
	 * Before onCreateView the list is null, so only group and iconRes are stored; the rest is
	 * applied when onCreateView calls this again. Dragging, the header and the footer are on only
	 * for group 4.
	 */
	public final void setGroup(int group) {
		this.group = group;
		switch (this.group) {
		case 0:
			this.iconRes = R.drawable.default_album_identify;
			break;
		case 1:
			this.iconRes = R.drawable.main_artist_simple;
			break;
		case 5:
			this.iconRes = R.drawable.main_genre_simple;
			break;
		case 2:
			this.iconRes = R.drawable.main_album_simple;
			break;
		case 3:
			this.iconRes = R.drawable.main_folder_simple;
			break;
		default:
			this.iconRes = R.drawable.main_list_simple;
		}

		if (listView != null) {
			listView.setDragEnabled(group == 4);
			if (group == 4) {
				headerView.setVisibility(View.VISIBLE);
				footView.setVisibility(View.VISIBLE);
			} else {
				headerView.setVisibility(View.GONE);
				footView.setVisibility(View.GONE);
			}

			// Items are reloaded before the new adapter is installed, because the list asks the
			// adapter for its count as soon as it is set.
			items = loadItems();
			adapter = new ArtistAdapter(this);
			listView.setAdapter(adapter);
			if (group == 4) {
				recentPlayCount.setText(MusicListManager.getInstance()
						.getSetSize(-2)
						+ countSuffix);
				recentAddCount.setText(MusicListManager.getInstance()
						.getSetSize(-3)
						+ countSuffix);
				favouriteCount.setText(MusicListManager.getInstance()
						.getSetSize(1)
						+ countSuffix);
				// The header counts come from sets -2, -3 and 1, and the list count shows in
				// parentheses, for example (3) for three playlists.
				listCount.setText("(" + adapter.getCount() + ")");
			}
		}
	}

	/**
	 * Maps group 2 to 1 and group 1 to 2; every other group gives -1.
	 */
	public final int getListType() {
		if (this.group == 2) {
			return 1;
		} else if (this.group == 1) {
			return 2;
		} else {
			return -1;
		}
	}

	@Override
	public final void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Registers this instance in a static field of MainPagerFragment; onDestroy clears it
		// again.
		MainPagerFragment.albumPage = this;
	}

	@Override
	public final View onCreateView(LayoutInflater inflater,
			ViewGroup container, Bundle savedInstanceState) {
		Logger.log("FragmentLocalArtist:onCreateView : " + toString());
		this.inflater = inflater;
		countSuffix = " " + activity.getString(R.string.des_all_music);
		View view = inflater.inflate(R.layout.main_fragment_artist, null);
		listView = (DragSortListView) view.findViewById(R.id.music_list);
		listView.setDragSortListener(this);
		listView.setOnItemClickListener(this);
		View head = inflater.inflate(R.layout.main_fragment_artist_header,
				null);
		headerView = head.findViewById(R.id.playlist_layout);
		recentPlayCount = (TextView) headerView
				.findViewById(R.id.playlist_recent_play_count);
		recentAddCount = (TextView) headerView
				.findViewById(R.id.playlist_recent_add_count);
		listCount = (TextView) headerView
				.findViewById(R.id.playlist_list_count);
		favouriteCount = (TextView) headerView
				.findViewById(R.id.playlist_favourite_count);
		headerView.findViewById(R.id.playlist_recent_play).setOnClickListener(
				this);
		headerView.findViewById(R.id.playlist_recent_add).setOnClickListener(
				this);
		headerView.findViewById(R.id.playlist_favourite).setOnClickListener(
				this);
		View foot = inflater.inflate(
				R.layout.list_view_playlist_footview, null);
		footView = foot.findViewById(R.id.playlist_footview);
		footView.setOnClickListener(new FootViewClickListener(this));
		// The header is added as unselectable even when it is hidden, so list positions are always
		// one ahead of item indexes.
		listView.addHeaderView(head, null, false);
		listView.addFooterView(foot);
		Logger.log("FragmentLocalArtist:onCreateView-->mList==null? "
				+ (listView == null));
		// The group saved in onSaveInstanceState replaces any value set before the view was
		// created.
		if (savedInstanceState != null) {
			group = savedInstanceState.getInt("FRAGMENTLOCALARTIST_GROUP");
		}
		setGroup(group);
		return view;
	}

	@Override
	public final void onResume() {
		super.onResume();

		items = loadItems();
		adapter.notifyDataSetChanged();
		if (group == 4) {
			recentPlayCount.setText(MusicListManager.getInstance()
					.getSetSize(-2)
					+ countSuffix);
			recentAddCount.setText(MusicListManager.getInstance().getSetSize(
					-3)
					+ countSuffix);
			favouriteCount.setText(MusicListManager.getInstance().getSetSize(1)
					+ countSuffix);
			listCount.setText("(" + adapter.getCount() + ")");
		}
	}

	@Override
	public final void onDestroy() {
		MainPagerFragment.albumPage = null;
		super.onDestroy();
	}

	/**
	 * Moves the set within items, renumbers every set from 1 and saves the whole list each time
	 * drag is called. Dragging from 0 to 2 turns A, B, C into B, C, A with positions 1, 2, 3.
	 */
	@Override
	public final void drag(int from, int to) {
		items.add(to, items.remove(from));
		for (int i = 0; i < items.size(); i++) {
			((MusicSet) this.items.get(i)).setPosition(i + 1);
		}
		MusicListManager.getInstance().saveSets(items);
	}

	/**
	 * Created with the fragment and used only to post the delayed refreshes in onMusicChanged.
	 */
	private Handler handler = new Handler();

	@Override
	public final void onMusicChanged(Music currentMusic) {
		// Waits 500 ms and then rereads the size of set -2. In group 0 this updates the second
		// row's count; in group 4 it updates the header text.
		if (group == 0) {
			handler.postDelayed(new RecentCountRefresher(this),
					500l);
		} else if (group == 4) {
			handler.postDelayed(
					new RecentPlayTextRefresher(this), 500l);
		}

	}

	@Override
	public final void onMusicListChanged() {
		items = loadItems();
		adapter.notifyDataSetChanged();
		if (group == 4) {
			recentPlayCount.setText(MusicListManager.getInstance()
					.getSetSize(-2)
					+ countSuffix);
			recentAddCount.setText(MusicListManager.getInstance().getSetSize(
					-3)
					+ countSuffix);
			favouriteCount.setText(MusicListManager.getInstance().getSetSize(1)
					+ countSuffix);
			listCount.setText("(" + adapter.getCount() + ")");
		}
	}

	@Override
	public final void drop(int from, int to) {
		// Items were already reordered and saved in drag, so drop only redraws.
		if (adapter != null) {
			adapter.notifyDataSetChanged();
		}
	}

	@Override
	public final void remove(int which) {
	}

	public final void refreshAll() {
		// Does nothing until onCreateView has created the adapter. Otherwise it reloads the same
		// way as onResume and then calls MainPagerFragment.refreshLibraryFragment.
		if (adapter != null) {
			items = loadItems();
			adapter.notifyDataSetChanged();
			if (group == 4) {
				recentPlayCount.setText(MusicListManager.getInstance()
						.getSetSize(-2)
						+ countSuffix);
				recentAddCount.setText(MusicListManager.getInstance()
						.getSetSize(-3)
						+ countSuffix);
				favouriteCount.setText(MusicListManager.getInstance()
						.getSetSize(1)
						+ countSuffix);
				listCount.setText("(" + adapter.getCount() + ")");
			}
			MainPagerFragment.refreshLibraryFragment();
		}
	}

	@Override
	public final void onClick(View view) {
		MusicSet musicSet;
		// Each header row opens a new MusicSet with id -2, -3 or 1 and count 0 through the parent,
		// which must be a MainPagerFragment for the cast to succeed.
		switch (view.getId()) {
		case R.id.playlist_recent_play:
			musicSet = new MusicSet(-2, getString(R.string.recent_play), 0);
			((MainPagerFragment) getParentFragment())
					.showMusicSet(musicSet);
			break;
		case R.id.playlist_recent_add:
			musicSet = new MusicSet(-3, getString(R.string.recent_add), 0);
			((MainPagerFragment) getParentFragment())
					.showMusicSet(musicSet);
			break;
		case R.id.playlist_favourite:
			musicSet = new MusicSet(1, getString(R.string.my_favorite), 0);
			((MainPagerFragment) getParentFragment())
					.showMusicSet(musicSet);
			break;
		}
	}

	/**
	 * A tap at position 3 opens items entry 2.
	 */
	@Override
	public final void onItemClick(AdapterView parent, View view, int position,
			long id) {
		// the list header takes the first position
		MusicSet musicSet = adapter.getItemAt(position - 1);
		((MainPagerFragment) getParentFragment()).showMusicSet(musicSet);
	}

	@Override
	public final void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);

		if (outState != null) {
			// Read back in onCreateView under the same key.
			outState.putInt("FRAGMENTLOCALARTIST_GROUP", group);
		}
	}
}
