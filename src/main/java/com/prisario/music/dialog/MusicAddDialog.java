/*
 * Shows an action menu for one Music passed in through the fragment arguments, and carries out the
 * action picked. newInstance stores the song under "music". onCreateView reads it back and builds
 * two parallel lists: actionIds holds string resource ids and titles holds their resolved text.
 * onItemClick maps the clicked position back to an id and switches on it. Most actions hand off to
 * MusicPlayService or open another dialog on the activity's dialog fragment manager, and the
 * dialog dismisses itself before acting.
 */
package com.prisario.music.dialog;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.AlexAlexief.music.R;
import com.prisario.music.activity.base.BaseActivity;
import com.prisario.music.activity.base.BaseDialogFragment;
import com.prisario.music.entity.Music;
import com.prisario.music.model.data.MusicListManager;
import com.prisario.music.service.MusicPlayService;
import com.prisario.music.util.MarketUtils;
import com.util.library.ToastUtils;

import java.io.File;
import java.util.ArrayList;
import java.util.Iterator;

public final class MusicAddDialog extends BaseDialogFragment implements AdapterView.OnItemClickListener {
    /**
     * Read from the arguments in onCreateView, so it is set only once the view has been built.
     */
    private Music music;
    /**
     * Display strings, index-aligned with actionIds so that a title's adapter position is also its
     * action's position.
     */
    private ArrayList titles;
    private ArrayList actionIds;

    public MusicAddDialog() {
        this.titles = new ArrayList();
        this.actionIds = new ArrayList();
    }

    /**
     * Arguments are attached only for a non-null song; the song travels as a Serializable under
     * "music", so it is kept with the fragment's arguments.
     */
    public static MusicAddDialog newInstance(Music music) {
        MusicAddDialog musicAddDialog = new MusicAddDialog();
        if (music != null) {
            Bundle bundle = new Bundle();
            bundle.putSerializable("music", music);
            musicAddDialog.setArguments(bundle);
        }
        return musicAddDialog;
    }

    @Override
    public final View onCreateView(LayoutInflater layoutInflater, ViewGroup viewGroup, Bundle bundle) {
        if (getArguments() != null) {
            this.music = (Music) getArguments().getSerializable("music");
        }
        View inflate = layoutInflater.inflate(R.layout.dialog_music_add, null);
        ListView listView = (ListView) inflate.findViewById(R.id.music_add_listview);
        // Both lists are cleared first because onCreateView can run again on the same instance,
        // and each entry would otherwise appear twice.
        this.actionIds.clear();
        this.titles.clear();
        // The order added here is the order shown, and each id serves as both the label and the
        // switch key in onItemClick.
        this.actionIds.add(Integer.valueOf(R.string.operation_play));
        this.actionIds.add(Integer.valueOf(R.string.add_to_list));
        this.actionIds.add(Integer.valueOf(R.string.add_to_favourite));
        this.actionIds.add(Integer.valueOf(R.string.remove_from_list));
        this.actionIds.add(Integer.valueOf(R.string.dlg_song_detail));
        this.actionIds.add(Integer.valueOf(R.string.slidingmenu_share));
        this.actionIds.add(Integer.valueOf(R.string.dlg_ringtone2));
        this.actionIds.add(Integer.valueOf(R.string.dlg_delete_file));
        // Resolves each id to its text through the host activity.
        Iterator it = this.actionIds.iterator();
        while (it.hasNext()) {
            this.titles.add(this.activity.getString(((Integer) it.next()).intValue()));
        }
        listView.setAdapter(new ArrayAdapter(this.activity, R.layout.dialog_music_add_item, this.titles));
        listView.setOnItemClickListener(this);
        ((TextView) inflate.findViewById(R.id.music_menu_title)).setText(this.music.getTitle());
        return inflate;
    }

    @Override
    public final void onItemClick(AdapterView adapterView, View view, int position, long id) {
        dismiss();
        // Switching on the resource id rather than the position keeps the cases matching if
        // entries are reordered or some are left out.
        switch (((Integer) this.actionIds.get(position)).intValue()) {
            case R.string.operation_play:
                // Plays by index in the current play list; indexOf finds the song through
                // Music.equals.
                MusicPlayService.playAt(this.activity, getPlayState().getMusicList().indexOf(this.music));
                return;
            case R.string.add_to_list:
                AddToListDialog.newInstance(this.music).show(((BaseActivity) this.activity).getDialogFragmentManager(), null);
                return;
            case R.string.add_to_favourite:
                // Adds the song to list id 1. A false result leads to the list_contains_music
                // toast instead of the success path.
                if (MusicListManager.getInstance().addMusicToList(this.music.getId(), 1)) {
                    ToastUtils.showResId(this.activity, R.string.set_fav_tips);
                    MusicPlayService.notifyListsChanged(this.activity);
                    // When the added song is the one playing, the service is also sent an update
                    // action for its current music.
                    if (this.music.equals(getPlayState().getCurrentMusic())) {
                        MusicPlayService.sendMusicAction(this.activity, "opraton_action_update_music", null);
                        return;
                    }
                    return;
                }
                ToastUtils.showResId(this.activity, R.string.list_contains_music);
                return;
            case R.string.remove_from_list:
                MusicPlayService.removeMusic(this.activity, this.music);
                return;
            case R.string.dlg_ringtone2:
                showToast(MarketUtils.setAsRingtone(this.activity, this.music.getId()) ? R.string.dlg_ringtone_success : R.string.dlg_ringtone_failed);
                return;
            case R.string.dlg_song_detail:
                SongDetailDialog.newInstance(this.music).show(((BaseActivity) this.activity).getDialogFragmentManager(), null);
                return;
            case R.string.dlg_delete_file:
                DeleteFileDialog.newInstance(this.music).show(((BaseActivity) this.activity).getDialogFragmentManager(), null);
                return;
            case R.string.slidingmenu_share:
                Intent intent = new Intent(Intent.ACTION_SEND);
                // Shares the song's file through the system chooser, using a file Uri built from
                // its path and a generic audio MIME type.
                intent.putExtra(Intent.EXTRA_STREAM, Uri.fromFile(new File(this.music.getPath())));
                intent.setType("audio/*");
                startActivity(Intent.createChooser(intent, getString(R.string.slidingmenu_share)));
                return;
            default:
                return;
        }
    }
}
