/*
 * Shows one music set's songs as a multiple-choice list whose rows match the songs list by index;
 * refreshList rebuilds both. The select-all box is kept in step with the ticks. Delete removes
 * ticked songs from a playlist directly, or passes them to DeleteFileDialog for other sets; add
 * passes them to AddToListDialog. onPlayListChanged reloads the list whenever lists change.
 */
package com.prisario.music.activity;

import android.os.Bundle;
import android.util.SparseBooleanArray;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ListView;
import android.widget.TextView;

import com.AlexAlexief.music.R;
import com.prisario.music.activity.base.BaseActivity;
import com.prisario.music.dialog.AddToListDialog;
import com.prisario.music.dialog.DeleteFileDialog;
import com.prisario.music.entity.Music;
import com.prisario.music.entity.MusicSet;
import com.prisario.music.model.data.MusicListManager;
import com.prisario.music.service.MusicPlayService;

import java.util.ArrayList;

/**
 * Batch edit of one set's songs: tick songs (or all), then take them out of the playlist or
 * delete their files, or add them to a playlist.
 */
public class ActivityEdit extends BaseActivity implements View.OnClickListener, AdapterView.OnItemClickListener,
        CompoundButton.OnCheckedChangeListener {
    private MusicSet musicSet;
    /**
     * Songs in list order: index i is row i, which getCheckedSongs relies on.
     */
    private ArrayList songs;
    private ListView listView;
    private CheckBox selectAllBox;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_edit);
        // The set comes in as the serializable extra "set"; the next line needs it non-null.
        musicSet = (MusicSet) getIntent().getSerializableExtra("set");
        ((TextView) findViewById(R.id.main_info_title)).setText(musicSet.getName());
        listView = (ListView) findViewById(R.id.music_list);
        // Multiple choice makes the ListView keep track of the ticked rows itself.
        listView.setChoiceMode(ListView.CHOICE_MODE_MULTIPLE);
        listView.setOnItemClickListener(this);
        selectAllBox = (CheckBox) findViewById(R.id.main_info_checkbox);
        selectAllBox.setOnCheckedChangeListener(this);
        findViewById(R.id.main_info_back).setOnClickListener(this);
        findViewById(R.id.select_delete).setOnClickListener(this);
        findViewById(R.id.select_add).setOnClickListener(this);
        refreshList();
    }

    /**
     * Reloads the set's songs; the ticks are cleared.
     */
    private void refreshList() {
        songs = MusicListManager.getInstance().getMusics(musicSet);
        ArrayList titles = new ArrayList();
        for (int i = 0; i < songs.size(); i++) {
            Music music = (Music) songs.get(i);
            titles.add(music.getTitle() + " - " + music.getArtist());
        }
        // Cleared so old ticks do not carry over to songs that now sit at the same rows.
        listView.clearChoices();
        listView.setAdapter(new ArrayAdapter(this, R.layout.activity_edit_item, titles));
        updateSelectAllBox();
    }

    private ArrayList getCheckedSongs() {
        ArrayList checked = new ArrayList();
        // The array can hold false entries for unticked rows, so each index is tested.
        SparseBooleanArray positions = listView.getCheckedItemPositions();
        for (int i = 0; i < songs.size(); i++) {
            if (positions.get(i)) {
                checked.add(songs.get(i));
            }
        }
        return checked;
    }

    /**
     * Ticks the select-all box when every song is ticked, without running its listener.
     */
    private void updateSelectAllBox() {
        // Detached so setChecked does not fire onCheckedChanged, which would tick or untick every
        // song.
        selectAllBox.setOnCheckedChangeListener(null);
        // An empty set never shows the box ticked, since a count of 0 would otherwise equal a size
        // of 0.
        selectAllBox.setChecked(!songs.isEmpty() && listView.getCheckedItemCount() == songs.size());
        selectAllBox.setOnCheckedChangeListener(this);
    }

    @Override
    public void onCheckedChanged(CompoundButton button, boolean checked) {
        // Sets every row to the box's state; setItemChecked does not call onItemClick.
        for (int i = 0; i < songs.size(); i++) {
            listView.setItemChecked(i, checked);
        }
    }

    @Override
    public void onItemClick(AdapterView parent, View view, int position, long id) {
        // In multiple-choice mode the ListView toggles the row before calling this, so the count
        // is current.
        updateSelectAllBox();
    }

    /**
     * The lists changed (songs removed or deleted here or elsewhere): show the set as it is now.
     */
    @Override
    public void onPlayListChanged() {
        super.onPlayListChanged();
        refreshList();
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.main_info_back:
                finish();
                return;
            case R.id.select_delete:
                ArrayList checked = getCheckedSongs();
                // With nothing ticked the button does nothing.
                if (checked.isEmpty()) {
                    return;
                }
                // A playlist only loses the songs; any other set deletes their files.
                if (musicSet.getId() > 0) {
                    // Each song is removed by id from this playlist; the list is then reloaded and
                    // the service is told the lists changed.
                    for (int i = 0; i < checked.size(); i++) {
                        MusicListManager.getInstance().removeMusicFromList(((Music) checked.get(i)).getId(), musicSet.getId());
                    }
                    refreshList();
                    MusicPlayService.notifyListsChanged(this);
                } else {
                    // The dialog does the deleting, so the list is not refreshed here.
                    DeleteFileDialog.newInstance(checked).show(getDialogFragmentManager(), null);
                }
                return;
            case R.id.select_add:
                if (!getCheckedSongs().isEmpty()) {
                    // Each call to getCheckedSongs builds a new list from the current ticks.
                    AddToListDialog.newInstance(getCheckedSongs()).show(getDialogFragmentManager(), null);
                }
                return;
        }
    }
}
