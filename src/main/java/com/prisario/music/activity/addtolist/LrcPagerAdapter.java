package com.prisario.music.activity.addtolist;

import android.support.v4.view.PagerAdapter;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.AlexAlexief.music.R;
import com.prisario.music.entity.Music;
import com.prisario.music.model.lrc.LrcLoadTask;
import com.prisario.music.model.lrc.LrcView;

import java.util.List;

/**
 * Builds one LrcView page per song in musicList and starts each page's lyric load when the page is
 * created. Live views are tracked by position in lrcViews, so LrcFragment can reach the visible
 * page.
 */
final class LrcPagerAdapter extends PagerAdapter {
    /**
     * Holds only the pages currently attached, because destroyItem deletes their entries.
     */
    SparseArray lrcViews;
    LayoutInflater inflater;
    private List musicList;
    final LrcFragment fragment;

    public LrcPagerAdapter(LrcFragment fragment, LayoutInflater inflater) {
        super();
        lrcViews = new SparseArray();
        musicList = null;
        this.fragment = fragment;
        this.inflater = inflater;
    }

    public final Music getMusic(int index) {
        return (Music) musicList.get(index);
    }

    @Override
	public final Object instantiateItem(ViewGroup container, int position) {
        // Each page is inflated fresh, and its visibility follows the fragment's toggle at
        // creation time.
        LrcView view = (LrcView) inflater.inflate(R.layout.music_play_fragment_pager_item, null);
        container.addView(view, 0);
        LrcLoadTask.start((Music) musicList.get(position), view);
        lrcViews.put(position, view);
        view.setVisibility(fragment.lrcVisible ? View.VISIBLE : View.GONE);
        return view;
    }

    @Override
	public final void destroyItem(ViewGroup container, int position, Object object) {
        // Removes the view stored for the position rather than the object argument; they are the
        // same view, since instantiateItem returns what it stores.
        container.removeView((View) lrcViews.get(position));
        lrcViews.delete(position);
    }

    public final void setMusicList(List musicList) {
        this.musicList = musicList;
        notifyDataSetChanged();
    }

    @Override
	public final boolean isViewFromObject(View view, Object object) {
        return view == object;
    }

    @Override
	public final int getCount() {
        // Shows no pages until setMusicList supplies a list.
        return musicList == null ? 0 : musicList.size();
    }

    public final LrcView getLrcView(int position) {
        return (LrcView) lrcViews.get(position);
    }

    public final Music getMusicAt(int position) {
        return (Music) musicList.get(position);
    }

    public final List getMusicList() {
        return musicList;
    }

}
