/*
 * Lets the user tick songs from the whole library and add them to the one playlist passed in the
 * "set" argument. The selected array holds one flag per song, at the same index as in songs.
 * SelectAdapter draws rows from both, ItemCheckListener writes single flags and onCheckedChanged
 * writes all of them. Save runs SaveSelectionThread behind a loading dialog, and that thread posts
 * FinishSaveRunnable to dismiss the dialog and return to the main screen. The flags survive
 * recreation through the saved instance state.
 */
package com.prisario.music.activity.addtolist;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ListView;
import android.widget.TextView;

import com.AlexAlexief.music.R;
import com.prisario.common.LoadingDialog;
import com.prisario.music.activity.MainActivity;
import com.prisario.music.activity.base.BaseFragment;
import com.prisario.music.entity.MusicSet;
import com.prisario.music.model.data.MusicListManager;

import java.util.Arrays;
import java.util.List;

public final class AddToListFragment extends BaseFragment implements View.OnClickListener,
        CompoundButton.OnCheckedChangeListener {
    private SelectAdapter songAdapter;
    private CheckBox selectAllBox;
    List existingSongs;
    MusicSet playlist;
    LayoutInflater inflater;
    boolean[] selected;
    List songs;

    /**
     * Ticks the select-all box only when every flag is true, so [true, false] leaves it unticked.
     * An empty array counts as all selected.
     */
    final void updateSelectAllBox() {
        boolean allSelected = true;
        for (int i = 0; i < selected.length; i++) {
            if (!selected[i]) {
                allSelected = false;
                break;
            }
        }
        // Update the box without triggering the select-all listener
        selectAllBox.setOnCheckedChangeListener(null);
        selectAllBox.setChecked(allSelected);
        selectAllBox.setOnCheckedChangeListener(this);
    }

    @Override
    public final void onCheckedChanged(CompoundButton button, boolean checked) {
        Arrays.fill(selected, checked);
        songAdapter.notifyDataSetChanged();
    }

    @Override
    public final void onClick(View view) {
        switch (view.getId()) {
            case R.id.main_info_back:
                ((MainActivity) activity).backToMain();
                return;
            case R.id.main_info_save:
                // The dialog is dismissed by FinishSaveRunnable after the save, or by
                // onDestroyView if the view goes first.
                LoadingDialog.show(activity);
                new SaveSelectionThread(this).start();
                return;
            default:
                return;
        }
    }

    @Override
    public final View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        Bundle args = getArguments();
        if (args != null) {
            playlist = (MusicSet) args.getSerializable("set");
        }
        this.inflater = inflater;
        View view = inflater.inflate(R.layout.main_fragment_music_add_tolist, null);
        ListView listView = (ListView) view.findViewById(R.id.music_list);
        songs = MusicListManager.getInstance().getAllMusic();
        existingSongs = MusicListManager.getInstance().getMusicsInSet(playlist);
        selected = new boolean[songs.size()];
        songAdapter = new SelectAdapter(this);
        listView.setAdapter(songAdapter);
        ((TextView) view.findViewById(R.id.main_info_title)).setText(getString(R.string.add_to) + " " + playlist.getName());
        view.findViewById(R.id.main_info_back).setOnClickListener(this);
        view.findViewById(R.id.main_info_save).setOnClickListener(this);
        ((CheckBox) view.findViewById(R.id.main_info_checkbox)).setOnCheckedChangeListener(this);
        selectAllBox = (CheckBox) view.findViewById(R.id.main_info_checkbox);
        selectAllBox.setOnCheckedChangeListener(this);
        // Saved flags are reused only when their count still equals the song count, e.g. 40 flags
        // for 40 songs. Otherwise, or with no saved state, all flags start false.
        if (savedInstanceState != null) {
            selected = savedInstanceState.getBooleanArray("mSelectFlags");
            if (selected != null && selected.length == songs.size()) {
                updateSelectAllBox();
                songAdapter.notifyDataSetChanged();
                return view;
            }
        }
        selected = new boolean[songs.size()];
        return view;
    }

    @Override
    public final void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putBooleanArray("mSelectFlags", selected);
    }

    @Override
    public final void onDestroyView() {
        LoadingDialog.dismiss();
        super.onDestroyView();
    }
}
