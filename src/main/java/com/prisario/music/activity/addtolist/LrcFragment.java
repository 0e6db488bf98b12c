package com.prisario.music.activity.addtolist;

import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.AlexAlexief.music.R;
import com.prisario.music.activity.base.BaseActivity;
import com.prisario.music.activity.base.BaseFragment;
import com.prisario.music.dialog.LrcSearchDialog;
import com.prisario.music.dialog.MusicPopupMenu;
import com.prisario.music.entity.Music;
import com.prisario.music.model.data.MusicListManager;
import com.prisario.music.model.lrc.LrcLoadTask;
import com.prisario.music.model.lrc.LrcView;
import com.prisario.music.service.MusicPlayService;
import com.prisario.music.util.MusicSettings;

import java.util.ArrayList;

/**
 * Drives the player's lyrics pager, which has one LrcView page per queued song. Pages follow the
 * shuffle order when the play mode is random, stay on the current song, and are shown or hidden as
 * a group. Player callbacks rebuild or reposition the pages and reload or seek the visible view's
 * lyrics. LrcPagerAdapter builds the pages, and LrcPageChangeListener turns user swipes into
 * playAt calls.
 */
public final class LrcFragment extends BaseFragment implements View.OnClickListener {
    private View searchButton, lrcButton;
    private ViewPager lrcPager;
    /**
     * Package-visible so LrcPageChangeListener can map a page back to its song.
     */
    LrcPagerAdapter lrcAdapter;
    /**
     * LrcPagerAdapter reads this when it creates a page, so new pages follow the current toggle.
     */
    boolean lrcVisible;
    private ImageView favouriteButton;
    /**
     * Last seen shuffle state; onPlayOrderChanged rebuilds the pages only when it flips.
     */
    private boolean shuffleEnabled;
    private Music currentMusic;

    @Override
	public final void onMusicChanged(Music music) {
        // The page index comes from the player's current song, not the argument. A song missing
        // from the pages gives -1, which is clamped to page 0, and false makes the pager jump
        // without scrolling.
        lrcPager.setCurrentItem(Math.max(0, lrcAdapter.getMusicList().indexOf(getPlayer().getCurrentMusic())), false);
        currentMusic = music;
        favouriteButton.setSelected(MusicListManager.getInstance().isFavourite(music.getId()));
    }

    @Override
	public final void updateLrc() {
        LrcView lrcView = lrcAdapter.getLrcView(lrcPager.getCurrentItem());
        // Reloads lyrics only when the visible page exists and still shows the song its view was
        // tagged with; a page made later loads its own.
        if (lrcView != null && lrcAdapter.getMusicAt(lrcPager.getCurrentItem()).getPath().equals(lrcView.getTag())) {
            LrcLoadTask.start(currentMusic, lrcView);
        }
    }

    @Override
	public final void seekLrc(int progress) {
        LrcView lrcView = lrcAdapter.getLrcView(lrcPager.getCurrentItem());
        if (lrcView != null && lrcView.hasLrc()) {
            lrcView.updateTime(progress);
        }
    }

    @Override
	public final void onPlayOrderChanged() {
        boolean random = getPlayer().getPlayMode().isRandom();
        if (shuffleEnabled != random) {
            shuffleEnabled = random;
            ArrayList<Music> musics = getPlayer().getMusicList(), songs = musics;
            // In shuffle mode the pages follow the shuffled order
            if (random) {
                songs = new ArrayList<Music>();
                // The shuffle order holds indexes into the player's list: list A, B, C with order
                // 2, 0, 1 gives pages C, A, B.
                for (Integer i : (ArrayList<Integer>) getPlayer().getShuffleOrder()) {
                    songs.add(musics.get(i.intValue()));
                }
                musics.clear();
            }
            lrcAdapter.setMusicList(songs);
            lrcPager.setCurrentItem(Math.max(0, songs.indexOf(getPlayer().getCurrentMusic())), false);
        }
    }

    @Override
	public final void onMusicListChanged() {
        // Rebuilds unconditionally, unlike onPlayOrderChanged, and also refreshes the favourite
        // button for the current song.
        ArrayList<Music> musics = getPlayer().getMusicList(), songs = musics;
        if (getPlayer().getPlayMode().isRandom()) {
            songs = new ArrayList<Music>();
            for (Integer i : (ArrayList<Integer>) getPlayer().getShuffleOrder()) {
                songs.add(musics.get(i.intValue()));
            }
            musics.clear();
        }
        lrcAdapter.setMusicList(songs);
        lrcPager.setCurrentItem(Math.max(0, songs.indexOf(getPlayer().getCurrentMusic())), false);

        favouriteButton.setSelected(MusicListManager.getInstance().isFavourite(getPlayer().getCurrentMusic().getId()));
    }

    @Override
    public final void onClick(View v) {
        switch (v.getId()) {
            case R.id.music_play_lrc_search:
                // Lyric search is offered only for songs whose id is not -1.
                if (currentMusic.getId() != -1) {
                    LrcSearchDialog dialog = LrcSearchDialog.newInstance(currentMusic);
                    dialog.show(getChildFragmentManager(), null);
                }
                break;
            case R.id.music_play_lrc:
                lrcVisible = !lrcVisible;
                MusicSettings.getInstance().setLrcVisible(lrcVisible);
                v.setSelected(lrcVisible);
                // Applies the toggle to every page built so far; pages built later read lrcVisible
                // themselves when created.
                for (int i = 0; i < lrcAdapter.lrcViews.size(); i++) {
                	((LrcView) (lrcAdapter.lrcViews.valueAt(i))).setVisibility(lrcVisible ? View.VISIBLE : View.GONE);
                }
                break;
            case R.id.music_play_favourite:
                // Only asks the service to change the favourite; this handler does not change the
                // button's state.
                MusicPlayService.sendMusicAction(activity, "opraton_action_change_favourite", getPlayer().getCurrentMusic());
                break;
            case R.id.music_play_more:
                MusicPopupMenu menu = new MusicPopupMenu((BaseActivity) activity, currentMusic);
                menu.show(v);
                break;

        }
    }

    @Override
    public final View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.music_play_fragment_lrc, null);
        searchButton = view.findViewById(R.id.music_play_lrc_search);
        searchButton.setOnClickListener(this);
        lrcButton = view.findViewById(R.id.music_play_lrc);
        lrcButton.setOnClickListener(this);
        lrcVisible = MusicSettings.getInstance().isLrcVisible();
        lrcButton.setSelected(lrcVisible);
        view.findViewById(R.id.music_play_more).setOnClickListener(this);
        lrcPager = (ViewPager) view.findViewById(R.id.music_play_pager);
        lrcAdapter = new LrcPagerAdapter(this, inflater);
        lrcPager.setAdapter(lrcAdapter);
        lrcPager.setOnPageChangeListener(new LrcPageChangeListener(this));
        favouriteButton = (ImageView) view.findViewById(R.id.music_play_favourite);
        favouriteButton.setOnClickListener(this);
        shuffleEnabled = getPlayer().getPlayMode().isRandom();
        // The search and more buttons act on currentMusic before the first song change.
        currentMusic = getPlayer().getCurrentMusic();
        // Fills the pager and the favourite state, so it must run after lrcAdapter and
        // favouriteButton are bound.
        onMusicListChanged();
        return view;
    }
}
