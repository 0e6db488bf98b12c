/*
 * Lists actions for one song within a given set and runs the tapped one. The view builds two
 * parallel lists in the same order, action string ids and their labels, so a tapped position picks
 * its id. The remove entry is added only for sets with a positive id. Play uses the set as the
 * play context, and add-to-favourites targets list 1 and refreshes the playing song if it is this
 * one. Delete, detail and add-to-list open further dialogs in the same fragment manager.
 */
package com.prisario.music.dialog;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.FragmentManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.AlexAlexief.music.R;
import com.prisario.music.activity.base.BaseDialogFragment;
import com.prisario.music.entity.Music;
import com.prisario.music.entity.MusicSet;
import com.prisario.music.model.data.MusicListManager;
import com.prisario.music.service.MusicPlayService;
import com.prisario.music.util.MarketUtils;
import com.util.library.ToastUtils;

import java.io.File;
import java.util.ArrayList;
import java.util.Iterator;

/**
 * Per-song menu of a song list; the song is played and removed within the set it was shown in.
 */
public final class SongMenuDialog extends BaseDialogFragment implements AdapterView.OnItemClickListener {
    private Music music;
    private MusicSet musicSet;
    private ArrayList titles = new ArrayList();
    /**
     * titles and actionIds must stay index-aligned, since a click position read from the label
     * list is looked up in the id list.
     */
    private ArrayList actionIds = new ArrayList();

    public static SongMenuDialog newInstance(Music music, MusicSet musicSet) {
        SongMenuDialog songMenuDialog = new SongMenuDialog();
        Bundle bundle = new Bundle();
        bundle.putSerializable("music", music);
        bundle.putSerializable("set", musicSet);
        songMenuDialog.setArguments(bundle);
        return songMenuDialog;
    }

    @Override
    public final View onCreateView(LayoutInflater layoutInflater, ViewGroup viewGroup, Bundle bundle) {
        this.music = (Music) getArguments().getSerializable("music");
        this.musicSet = (MusicSet) getArguments().getSerializable("set");
        View inflate = layoutInflater.inflate(R.layout.dialog_music_add, null);
        ListView listView = (ListView) inflate.findViewById(R.id.music_add_listview);
        // Both lists are fields that outlive the view, so they are cleared before refilling;
        // otherwise a rebuilt view would show every entry twice.
        this.actionIds.clear();
        this.titles.clear();
        this.actionIds.add(Integer.valueOf(R.string.operation_play));
        this.actionIds.add(Integer.valueOf(R.string.add_to_list));
        this.actionIds.add(Integer.valueOf(R.string.add_to_favourite));
        // Only a playlist can lose a song without losing its file.
        if (this.musicSet.getId() > 0) {
            // With this entry a set gets eight rows, for example a set with id 3; id 0 or below
            // gives seven, and every later row shifts up by one.
            this.actionIds.add(Integer.valueOf(R.string.remove_from_list));
        }
        this.actionIds.add(Integer.valueOf(R.string.dlg_song_detail));
        this.actionIds.add(Integer.valueOf(R.string.slidingmenu_share));
        this.actionIds.add(Integer.valueOf(R.string.dlg_ringtone2));
        this.actionIds.add(Integer.valueOf(R.string.dlg_delete_file));
        Iterator it = this.actionIds.iterator();
        while (it.hasNext()) {
            // Labels are resolved from the same ids in the same order, which keeps each label at
            // its action's index.
            this.titles.add(this.activity.getString(((Integer) it.next()).intValue()));
        }
        listView.setAdapter(new ArrayAdapter(this.activity, R.layout.dialog_music_add_item, this.titles));
        listView.setOnItemClickListener(this);
        ((TextView) inflate.findViewById(R.id.music_menu_title)).setText(this.music.getTitle());
        return inflate;
    }

    @Override
    public final void onItemClick(AdapterView adapterView, View view, int position, long id) {
        // Later dialogs go to the manager this one was shown in.
        FragmentManager manager = getFragmentManager();
        dismiss();
        switch (((Integer) this.actionIds.get(position)).intValue()) {
            case R.string.operation_play:
                // Plays this song with the set as its play context.
                MusicPlayService.play(this.activity, this.musicSet, this.music);
                return;
            case R.string.add_to_list:
                AddToListDialog.newInstance(this.music).show(manager, null);
                return;
            case R.string.add_to_favourite:
                // A false result shows the list-contains message and sends no change notice.
                if (MusicListManager.getInstance().addMusicToList(this.music.getId(), 1)) {
                    ToastUtils.showResId(this.activity, R.string.set_fav_tips);
                    MusicPlayService.notifyListsChanged(this.activity);
                    // Compared with equals to the song now playing; only when they match is the
                    // service told to update its current song.
                    if (this.music.equals(getPlayState().getCurrentMusic())) {
                        MusicPlayService.sendMusicAction(this.activity, "opraton_action_update_music", null);
                    }
                    return;
                }
                ToastUtils.showResId(this.activity, R.string.list_contains_music);
                return;
            case R.string.remove_from_list:
                // Removes the song from this set by both ids, then tells the service the lists
                // changed.
                MusicListManager.getInstance().removeMusicFromList(this.music.getId(), this.musicSet.getId());
                MusicPlayService.notifyListsChanged(this.activity);
                return;
            case R.string.dlg_ringtone2:
                // The result of setting the ringtone by song id picks the success or failed
                // message.
                showToast(MarketUtils.setAsRingtone(this.activity, this.music.getId()) ? R.string.dlg_ringtone_success : R.string.dlg_ringtone_failed);
                return;
            case R.string.dlg_song_detail:
                SongDetailDialog.newInstance(this.music).show(manager, null);
                return;
            case R.string.dlg_delete_file:
                DeleteFileDialog.newInstance(this.music).show(manager, null);
                return;
            case R.string.slidingmenu_share:
                Intent intent = new Intent(Intent.ACTION_SEND);
                // The file is shared as a file URI with a generic audio type through a chooser.
                intent.putExtra(Intent.EXTRA_STREAM, Uri.fromFile(new File(this.music.getPath())));
                intent.setType("audio/*");
                startActivity(Intent.createChooser(intent, getString(R.string.slidingmenu_share)));
                return;
            // Not reached with the ids added in onCreateView.
            default:
                return;
        }
    }
}
