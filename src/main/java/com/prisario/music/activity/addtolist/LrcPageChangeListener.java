/*
 * Plays the song on a page the pager reached while settling. The page's song is mapped back to its
 * index in the player's list, and a song not found falls back to index 0.
 */
package com.prisario.music.activity.addtolist;

import android.support.v4.view.ViewPager;

import com.prisario.music.service.MusicPlayService;
import com.util.library.Logger;

final class LrcPageChangeListener implements ViewPager.OnPageChangeListener {
    final LrcFragment fragment;
    boolean userScrolling;

    LrcPageChangeListener(LrcFragment fragment) {
        this.fragment = fragment;
        userScrolling = false;
    }

    @Override
	public final void onPageScrolled(int position, float positionOffset,
			int positionOffsetPixels) {
    }

    @Override
	public final void onPageSelected(int position) {
        // Jumps made with setCurrentItem(..., false) never enter the settling state, so only
        // released swipes start a song.
        if (userScrolling) {
            Logger.log("FragmentMusicPager", "onPageSelected:" + position);
            int index = LrcFragment.getPlayer().getMusicList().indexOf(fragment.lrcAdapter.getMusic(position));
            MusicPlayService.playAt(fragment.activity, Math.max(0, index));
        }
    }

    @Override
	public final void onPageScrollStateChanged(int state) {
		switch (state) {
		case ViewPager.SCROLL_STATE_IDLE:
			userScrolling = false;
			break;
		case ViewPager.SCROLL_STATE_DRAGGING:
			userScrolling = false;
			break;
		case ViewPager.SCROLL_STATE_SETTLING:
			userScrolling = true;
		}
	}
		
}
