/*
 * Keeps the ordered list of songs, the index of the current one, the set they were loaded from and
 * a shuffle order over the list. Edits and navigation keep currentIndex on a valid song where they
 * can and report through PlayQueueListener: onCurrentChanged when the current song may differ,
 * onQueueChanged when the list changes. Each method that changes the list size calls
 * ShuffleOrder.reshuffle, which also schedules a QueueSaveTask. Positive current song ids and the
 * source set are stored in MusicSettings.
 */
package com.prisario.music.model.playback;

import com.prisario.music.entity.Music;
import com.prisario.music.entity.MusicSet;
import com.prisario.music.util.MusicSettings;
import com.prisario.music.model.data.MusicListManager;
import com.prisario.music.model.search.ArtworkInfo;
import com.util.library.Logger;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/**
 * 播放列表控制类
 */
public final class PlayQueue {

	final List items = new ArrayList();
	private int currentIndex;
	private ShuffleOrder shuffle = new ShuffleOrder(this);
	private MusicSet playSource = null;
	private final PlayMode playMode = new PlayMode();
	/**
	 * 监听播放列表变化
	 */
	private PlayQueueListener listener;

	public PlayQueue() {
		int musicId = MusicSettings.getInstance().getMusicId();
		// Loads the queue from set -9 with the song whose id was saved as current; playSource is
		// then replaced by the set read back from MusicSettings, without reloading the list.
		changeSource(new MusicSet(-9), new Music(musicId));
		playSource = MusicSettings.getInstance().getMusicSet();
	}

	/**
	 * 添加某个列表里的所有音乐
	 * @return 增加的音乐数量
	 */
	public final int addSource(final MusicSet set) {
		return addMusics(MusicListManager.getInstance().getMusics(set));
	}

	/**
	 * 移动音乐位置
	 */
	public final void moveItem(int index1, int index2) {
		// Example: with current 2, moving 0 to 3 shifts current down to 1, and moving 4 to 1
		// shifts it up to 3.
		if (index1 != index2 && index1 < items.size() && index2 < items.size()) {
			// The current index follows the moved item, or the shifted one, so the same song stays
			// current after the move.
			if (index1 == currentIndex) {

				currentIndex = index2;
			} else if (index1 < currentIndex && currentIndex <= index2) {
				currentIndex--;
			} else if (index2 <= currentIndex && currentIndex < index1) {
				currentIndex++;
			}
			items.add(index2, items.remove(index1));
		}
	}

	/**
	 * 更新列表中匹配音乐的名称
	 */
	public final void renameMusic(ArtworkInfo artworkInfo, String newName) {
		// Only type 0 matches a song by id, and the new name is written to that song's album
		// field. A match fires the current-song event even when it is not the current song. The
		// list-change event is sent for any type.
		if (artworkInfo.type == 0) {
			Iterator iterator = items.iterator();
			while (iterator.hasNext()) {
				Music music = (Music) iterator.next();
				if (music.getId() == artworkInfo.id) {
					music.setAlbum(newName);
					notifyCurrentChanged();
					break;
				}
			}
		}
		notifyChanged();
	}

	public final void setListener(PlayQueueListener listener) {
		this.listener = listener;
	}

	public final boolean isEmpty() {
		return items.isEmpty();
	}

	/**
	 * 设置播放到哪一首
	 */
	public final boolean setCurrentIndex(int index) {
		if (currentIndex != index) {
			currentIndex = index;
			notifyCurrentChanged();
			return true;
		}
		return false;
	}

	/**
	 * Returns true only when the removed song was current and songs remain. currentIndex then
	 * stays put, so the following song becomes current; if the last item was removed, it wraps.
	 * Example: with 3 songs and current 2, removing index 2 makes 0 current.
	 */
	public final boolean removeMusic(Music music) {
		boolean currentChanged = false;
		int index = items.indexOf(music);
		if (index != -1) {
			items.remove(index);
			shuffle.reshuffle();
			if (index < currentIndex) {
				currentIndex--;
			} else if (index == currentIndex) {
				if (currentIndex > items.size() - 1) {
					currentIndex = 0;
				}
				currentChanged = true;
				notifyCurrentChanged();
			}
			if (items.isEmpty()) {
				currentChanged = false;
			}
			notifyChanged();
		}
		return currentChanged;
	}

	public final boolean changeSource(MusicSet set, Music music) {
		// Computed before the reload, so choosing the song that is already current returns false
		// from here.
		boolean isMusicChanged = !getCurrentMusic().equals(music);
		if (playSource == null || !playSource.equals(set)) {
			playSource = set;
			MusicSettings.getInstance().setMusicSet(playSource);
		}
		reloadFromSource();
		// If the requested song is not in the reloaded set, the first song becomes current.
		currentIndex = items.indexOf(music);
		if (currentIndex < 0) {
			currentIndex = 0;
		}
		if (isMusicChanged) {
			notifyCurrentChanged();
			return true;
		}
		return false;
	}

	/**
	 * The old current song is looked up again by equality after the removal; if it was removed,
	 * index 0 takes over. Returns true when it was in the list or the queue became empty.
	 */
	public final boolean removeMusics(ArrayList list) {
		boolean currentChanged = false;
		Music music = getCurrentMusic();
		items.removeAll(list);
		shuffle.reshuffle();
		currentIndex = items.indexOf(music);
		if (currentIndex == -1) {
			currentIndex = 0;
		}
		if (list.contains(music) || items.isEmpty()) {
			currentChanged = true;
			notifyCurrentChanged();
		}
		notifyChanged();
		return currentChanged;
	}

	/**
	 * Returns 1 if added and 0 if an equal song is already queued; no listener event is sent.
	 */
	public final int addMusic(Music music) {
		if (!items.contains(music)) {
			items.add(music);
			shuffle.reshuffle();
			return 1;
		}
		return 0;
	}

	/**
	 * Counts only songs not already queued, so duplicates inside the argument are added once; no
	 * listener event is sent.
	 */
	public final int addMusics(ArrayList list) {
		int changeCount = 0;
		for (Iterator iterator = list.iterator(); iterator.hasNext();) {
			Music music = (Music) iterator.next();
			if (!items.contains(music)) {
				items.add(music);
				changeCount++;
			}
		}
		shuffle.reshuffle();
		return changeCount;
	}

	/**
	 * 获取正在播放的音乐
	 */
	public final Music getCurrentMusic() {
		// An empty queue returns Music.createEmpty() instead of null. An index out of range, such
		// as the -1 set by clearMusics, falls back to the first song.
		if (items.isEmpty()) {
			Logger.log("MusicQueue", "列表为空");
			return Music.createEmpty();
		}
		int i;
		if (currentIndex >= 0 && currentIndex < items.size()) {
			i = currentIndex;
		} else {
			i = 0;
		}
		return (Music) items.get(i);
	}

	/**
	 * 获取当前的播放来源
	 */
	public final MusicSet getPlaySource() {
		return playSource;
	}

	/**
	 * 更新列表内音乐信息
	 */
	public final void updateMusic(Music music) {
		int index = items.indexOf(music);
		if (index >= 0) {
			((Music) items.get(index)).copyFrom(music);
			if (index == currentIndex) {
				notifyCurrentChanged();
			}
		}
	}

	/**
	 * Drops every queued song not in the list and keeps the order of the rest. Returns true when
	 * the song that was current before the call is no longer current, for example when it was
	 * dropped and index 0 took over.
	 */
	public final boolean retainMusics(ArrayList list) {
		Music music = getCurrentMusic();
		ArrayList gone = new ArrayList();
		Iterator iterator = items.iterator();
		while (iterator.hasNext()) {
			Music item = (Music) iterator.next();
			if (!list.contains(item)) {
				gone.add(item);
			}
		}
		items.removeAll(gone);
		shuffle.reshuffle();
		notifyChanged();
		int index = items.indexOf(music);
		if (currentIndex != index) {
			if (index < 0) {
				index = 0;
			}
			currentIndex = index;
			notifyCurrentChanged();
		}
		return !music.equals(getCurrentMusic());
	}

	public final ArrayList getMusicList() {
		return new ArrayList(items);
	}

	/**
	 * 清空列表
	 */
	public final void clearMusics() {
		items.clear();
		shuffle.reshuffle();
		// -1 marks an empty queue; getCurrentMusic reads it as index 0 once songs are added.
		currentIndex = -1;
		notifyCurrentChanged();
		notifyChanged();
	}

	/**
	 * 重新加载列表(应该是有要数据要更新)
	 */
	public final boolean reloadFromSource() {
		boolean currentMusicChanged = false;
		boolean lastEmpty = isEmpty();
		Music music = getCurrentMusic();

		// If the source yields no songs, the playSource object itself is changed to id -1 named
		// Local and loaded again. When Local is also empty the condition fails, so the loop runs
		// at most twice.
		do {
			items.clear();
			items.addAll(MusicListManager.getInstance().getMusics(playSource));
			shuffle.reshuffle();
			if (isEmpty() && (playSource.getId() != -1 || !"Local".equals(playSource.getName()))) {
				playSource.setId(-1);
				playSource.setName("Local");
			} else {
				break;
			}
		} while (true);

		if (items.isEmpty()) {
			// True only if the queue held songs before loading, so its current song is gone.
			currentMusicChanged = !lastEmpty;
			if (currentMusicChanged) {
				notifyCurrentChanged();
			}
		} else {
			//获取一个有效的索引值
			int index = items.indexOf(music);
			if (index < 0) {
				index = 0;
			}
			if (!music.equals(items.get(index))) {//比较新的跟老的是不是一样
				currentIndex = index;
				notifyCurrentChanged();
				currentMusicChanged = true;//正在播放音乐改变了
			} else if (currentIndex != index) {
				currentIndex = index;
			}
		}
		notifyChanged();
		return currentMusicChanged;
	}

	/**
	 * In the ordered branch, index 0 wraps to the last song; with 5 songs, 0 goes to 4.
	 */
	public final void playPrevious() {
		int mode = playMode.getMode();
		if (mode == 3) {// 随机播放模式
			currentIndex = shuffle.previousIndex();
		} else {
			// 上一曲，但是不能比0小
			currentIndex = --currentIndex < 0 ? items.size() - 1 : currentIndex;
		}
		notifyCurrentChanged();
	}

	public final void playRandom() {
		playMode.setRandom();
		playNext();
	}

	public final int getIndex() {
		return currentIndex;
	}

	/**
	 * 播放下一首
	 * 首先获取播放模式
	 * 如果你是无序播放 那么久获取一个随机的下一首
	 * 不是就顺序获取下一首
	 */
	public final void playNext() {
		int mode = playMode.getMode();

		if (mode == 3) {// 随机播放模式
			currentIndex = shuffle.nextIndex();
		} else {
			// 下一曲，但是不能比总曲库大
			currentIndex = ++currentIndex > items.size() - 1 ? 0 : currentIndex;
		}

		notifyCurrentChanged();
	}

	public final PlayMode getPlayMode() {
		return playMode;
	}

	/**
	 * Picks the next song after one finishes. Mode 0 keeps the same index but still notifies, so
	 * listeners get the same song again. Mode 1 stops at the last song by undoing the increment
	 * and returns false without notifying. Mode 2 wraps to 0, and mode 3 follows the shuffle
	 * order. Any other mode throws.
	 */
	public final boolean advanceByMode() {
		switch (playMode.getMode()) {
			case 0:
				break;

			case 1:
				if (++currentIndex > items.size() - 1) {
					currentIndex--;
					return false;
				}
				break;

			case 2:
				currentIndex = ++currentIndex > items.size() - 1 ? 0 : currentIndex;
				break;

			case 3:
				currentIndex = shuffle.nextIndex();
				break;

			default:
				throw new IllegalArgumentException("No such mode");
		}
		// 通知更改
		notifyCurrentChanged();
		return true;
	}

	public final void notifyCurrentChanged() {
		Music music = getCurrentMusic();

		// Only positive ids are saved to MusicSettings; listeners are still told when the id is
		// not positive.
		if (music.getId() > 0) {
			MusicSettings.getInstance().setMusicId(music.getId());
		}
		if (music != null && listener != null) {
			listener.onCurrentChanged(music);
		}
	}

	public final ArrayList getShuffleOrder() {
		// The copy can be changed without touching the live shuffle order.
		return new ArrayList(shuffle.order);
	}

	private void notifyChanged() {
		if (listener != null) {
			listener.onQueueChanged();
		}
	}
}
