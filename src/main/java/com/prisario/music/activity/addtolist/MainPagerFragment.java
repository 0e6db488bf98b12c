/*
 * Hosts the main three-page pager (library home, LocalArtistFragment and LocalMusicFragment) and
 * its header buttons. Static fields let other code reach the library page and the two list pages,
 * and selectPage and showMusicSet route library clicks onto pages 1 and 2. The sort button shows
 * only on a list page whose fragment reports a mode other than -1. The current page index survives
 * recreation through the saved state.
 */
package com.prisario.music.activity.addtolist;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.AlexAlexief.music.R;
import com.prisario.music.activity.MainActivity;
import com.prisario.music.activity.SettingActivity;
import com.prisario.music.activity.SkinActivity;
import com.prisario.music.activity.base.BaseFragment;
import com.prisario.music.adapter.FragmentPagerAdapter;
import com.prisario.music.dialog.SortDialog;
import com.prisario.music.entity.MusicSet;
import com.prisario.music.view.CircleIndicator;
import com.util.library.Logger;

import java.util.ArrayList;
import java.util.List;

public class MainPagerFragment extends  BaseFragment implements ViewPager.OnPageChangeListener, View.OnClickListener {
	private ViewPager viewPager;
	/**
	 * These static handles are read in this class but never set here, and each use checks for
	 * null.
	 */
	public static LocalMusicFragment playlistPage;
	public static LocalArtistFragment albumPage;
	public static LibraryFragment libraryFragment;
	CircleIndicator pageIndicator;
	int pagerIndex;
	private View sortButton;
	private int sortMode;

	/**
	 * Does nothing when no LibraryFragment is alive, because that fragment clears the field in
	 * onDestroy.
	 */
	public static void refreshLibraryFragment() {
		if (libraryFragment != null) {
			libraryFragment.refreshCounts();
		}
	}

	@Override
	public final void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
	}

	@Override
	public final void onPageSelected(int position) {
		updateSortVisibility();
	}

	@Override
	public final void onPageScrollStateChanged(int state) {
	}

	public final void showMusicSet(MusicSet set) {
        if (playlistPage != null) {
        	playlistPage.setSet(set);
        }
        // Page 2 is the LocalMusicFragment added in onCreateView.
        viewPager.setCurrentItem(2);
    }
	
	/**
	 * index is a group for the artist page, not a pager position. Index 0 keeps the current page,
	 * and any other index switches to page 1.
	 */
	public final void selectPage(int index) {
        if (albumPage != null) {
            albumPage.setGroup(index);
        }
        if (index != 0) {
        	viewPager.setCurrentItem(1);
        }
    }
	
	/**
	 * Returns false on the first page so the caller can handle back itself; otherwise it steps
	 * back one page and returns true.
	 */
	public final boolean goPreviousPage() {
		boolean ret = false;
		int index = viewPager.getCurrentItem() - 1;
        if (index < 0) {
        	ret = false;
        } else {
        	viewPager.setCurrentItem(index);
        	ret = true;
        }
		return ret;
	}
	
	public final void updateSortVisibility() {
        // sortMode -1 hides the button; any other mode is kept and passed to the SortDialog opened
        // from that button.
        int currentIndex = viewPager.getCurrentItem();
		if (currentIndex == 1 && albumPage != null) {
        	sortMode = albumPage.getListType();
        } else {
        	if (currentIndex == 2 && playlistPage != null) {
        		sortMode = playlistPage.getDragMode();
        	} else {
        		sortMode = -1;
        	}
        }
        Logger.log("FragmentMainPager", "setSortVisible:" + sortMode);
        sortButton.setVisibility(sortMode != -1 ? View.VISIBLE : View.GONE);
    }
	
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.main_info_menu:
			Intent intent = new Intent(activity, SkinActivity.class);
			startActivity(intent);
			break;
		case R.id.main_info_search:
			((MainActivity)activity).addFragment(new SearchFragment());
			break;
		case R.id.main_info_setting:
			Intent intent2 = new Intent(activity, SettingActivity.class);
			startActivity(intent2);
			break;
		case R.id.main_info_sort_2:
			SortDialog sortDialog = SortDialog.newInstance(sortMode);
			sortDialog.show(getChildFragmentManager(), "");
			break;
		default:break;
		}
		
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		if (savedInstanceState != null) {
			pagerIndex = savedInstanceState.getInt("pager_index");
		}
	}

	@Override
	public View onCreateView(LayoutInflater inflater,
			ViewGroup container,
			Bundle savedInstanceState) {
		View localView = inflater.inflate(
				R.layout.music_play_fragment_pager, null);
		sortButton = localView.findViewById(R.id.main_info_sort_2);
		sortButton.setOnClickListener(this);
		localView.findViewById(R.id.main_info_menu)
				.setOnClickListener(this);
		localView.findViewById(R.id.main_info_search)
                .setOnClickListener(this);
        localView.findViewById(R.id.main_info_setting)
                .setOnClickListener(this);
		viewPager = (ViewPager) localView.findViewById(R.id.music_play_pager);
		// A limit of 2 keeps all three pages attached while swiping.
		viewPager.setOffscreenPageLimit(2);
		List pages = new ArrayList();
		pages.add(new LibraryFragment());
		pages.add(LocalArtistFragment.newInstance());
		pages.add(LocalMusicFragment.newInstance());
		FragmentPagerAdapter pagerAdapter = new FragmentPagerAdapter(
				getChildFragmentManager(), pages);
		viewPager.setAdapter(pagerAdapter);
		pageIndicator = (CircleIndicator) localView.findViewById(R.id.music_play_pager_indicator);
		pageIndicator.setViewPager(viewPager);
		// Restores the page saved in onSaveInstanceState; pagerIndex is 0 on a fresh start.
		viewPager.setCurrentItem(pagerIndex);
		// Page changes reach onPageSelected through the indicator, which keeps the sort button in
		// step with the page.
		pageIndicator.setOnPageChangeListener(this);
		return localView;
	}

	@Override
	public void onDestroy() {
		Logger.log("FragmentMainPager:onDestroy");
		super.onDestroy();
	}

	@Override
	public void onResume() {

		super.onResume();
		updateSortVisibility();
	}

	@Override
	public void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		// Nothing is saved if the view was never created, so onCreate leaves pagerIndex at 0.
		if (pageIndicator != null) {
			outState.putInt("pager_index", pageIndicator.getCurrentPosition());
		}
	}

	@Override
	public void onViewStateRestored(Bundle savedInstanceState) {
		super.onViewStateRestored(savedInstanceState);
	}

}
