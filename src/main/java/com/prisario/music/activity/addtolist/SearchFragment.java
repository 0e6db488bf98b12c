package com.prisario.music.activity.addtolist;

import android.content.Context;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.ListView;

import com.AlexAlexief.music.R;
import com.prisario.music.activity.base.BaseFragment;
import com.prisario.music.activity.base.MyApplication;
import com.prisario.music.entity.Music;
import com.prisario.music.entity.MusicSet;
import com.prisario.music.model.data.MusicListManager;
import com.prisario.music.service.MusicPlayService;
import com.prisario.music.view.CustomEditText;
import com.util.library.Logger;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/**
 * Searches the whole local library by title or artist, lists the matches, and plays a tapped match
 * within the full library set. The library is loaded into musicList when the view is created and
 * after each onMusicListChanged. Each text change filters it into results, and the adapter is then
 * notified. run repeats the load and the filter with the stored keyword and then passes the
 * current song to onMusicChanged.
 */
public final class SearchFragment extends BaseFragment implements TextWatcher, AdapterView.OnItemClickListener, Runnable {

    /**
     * Set -1 named as local music; it is both the search source and the set handed to playback.
     */
    MusicSet searchSet;
    InputMethodManager inputMethodManager;
    LayoutInflater inflater;
    private List musicList;
    /**
     * Created in the constructor so it exists before the view; each search clears and refills it.
     */
    List results;
    private SongListAdapter resultAdapter;
    private ListView resultList;
    private String keyword;
    private CustomEditText searchEdit;

    public SearchFragment() {
    	results = new ArrayList();
    }

    @Override
	public final void afterTextChanged(Editable s) {
    }

    @Override
	public final void beforeTextChanged(CharSequence s, int start, int count,
			int after) {
    }

    @Override
	public final void onMusicListChanged() {
        Logger.log("FragmentSearch", "onMusicListChanged");
        musicList = MusicListManager.getInstance().getMusics(searchSet);
        // Reapplies the last keyword to the new list; before any typing the empty keyword keeps
        // every song.
        onTextChanged(keyword == null ? "" : keyword, 0, 0, 0);
    }
    
    @Override
	public final View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        inputMethodManager = (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);
        this.inflater = inflater;
        searchSet = new MusicSet(-1);
        searchSet.setName(getString(R.string.local_music));
        View view = inflater.inflate(R.layout.main_fragment_search, null);
        searchEdit = (CustomEditText) view.findViewById(R.id.main_search_edittext);
        searchEdit.addTextChangedListener(this);
        searchEdit.setOnBackListener(new ReturnToMainRunnable(this));
        resultList = (ListView) view.findViewById(R.id.main_search_list);
        musicList = MusicListManager.getInstance().getMusics(searchSet);
        // Lists the whole library before any text is entered.
        results.clear();
        results.addAll(musicList);
        resultAdapter = new SongListAdapter(this);
        resultList.setAdapter(resultAdapter);
        resultList.setOnItemClickListener(this);
        return view;
    }

    @Override
	public final void onItemClick(AdapterView parent, View view, int position, long id) {
        inputMethodManager.hideSoftInputFromWindow(searchEdit.getWindowToken(), 0);
        // Plays the tapped result inside the full library set, not just among the matches.
        MusicPlayService.play(activity, searchSet, resultAdapter.getSong(position));
    }

    @Override
	public final void onPause() {
        super.onPause();
        // Hides the keyboard only if some view holds focus with a window attached.
        if (inputMethodManager.isActive() && activity.getCurrentFocus() != null
                && activity.getCurrentFocus().getWindowToken() != null) {
            inputMethodManager.hideSoftInputFromWindow(activity.getCurrentFocus().getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
        }
    }

    @Override
	public final void onTextChanged(CharSequence s, int start, int before, int count) {
        if (s != null) {
            // Trimmed and lowercased so matching ignores case and outer spaces: " Bea " becomes
            // "bea" and matches an artist "Bean Road".
            String text = s.toString().trim().toLowerCase();
            keyword = text;
            
    		results.clear();
    		if (text == null && "".equals(text))
    			results.addAll(musicList);
        	else {
    			Music music;
    			// Match the keyword against title or artist
    			for(Iterator iterator = musicList.iterator(); iterator.hasNext();) {
    				music = (Music)iterator.next();
    				if (!(music.getTitle().toLowerCase().contains(text) || music.getArtist().toLowerCase().contains(text)))
        				continue;
    				results.add(music);
    			}
    		}
    		Logger.log("FragmentSearch", "musics-->" + results.size());
    		resultAdapter.notifyDataSetChanged();
        }
    }

    @Override
	public final void run() {
        // Matches titles and artists, as onTextChanged does.
        musicList = MusicListManager.getInstance().getMusics(searchSet);
        results.clear();
        Music music;
        if (keyword == null || "".equals(keyword)) {
          results.addAll(musicList);
        } else {
      	for(Iterator iterator = musicList.iterator(); iterator.hasNext();) {
      	  music = (Music)iterator.next();
      	  if (!(music.getTitle().toLowerCase().contains(keyword) || music.getArtist().toLowerCase().contains(keyword)))
      	    continue;
      	  results.add(music);
      	}
        }
        resultAdapter.notifyDataSetChanged();
        onMusicChanged(MyApplication.instance.player.getQueue().getCurrentMusic());
    }
}
