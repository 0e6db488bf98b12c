/*
 * Builds a drop-down list of actions for one song and runs the chosen one. The ACTIONS array of
 * string ids supplies the row labels and is also the key the click handler switches on, so a row's
 * position maps back to its action. Dialog actions go to the activity's dialog fragment manager.
 * Share sends the file through a chooser, ringtone reports success or failure in a toast, and the
 * last entry opens the equalizer.
 */
package com.prisario.music.dialog;

import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.PopupWindow;

import com.AlexAlexief.music.R;
import com.prisario.music.activity.base.BaseActivity;
import com.prisario.music.entity.Music;
import com.prisario.music.model.equalizer.EqualizerManager;
import com.prisario.music.util.MarketUtils;
import com.util.library.DensityUtil;
import com.util.library.ToastUtils;

import java.io.File;
import java.util.ArrayList;

/**
 * The playing song's actions, dropped down from the player's more button.
 */
public final class MusicPopupMenu implements AdapterView.OnItemClickListener {
    /**
     * Order here is the order shown; a new entry also needs a matching case in onItemClick, or a
     * tap on it only closes the popup.
     */
    private static final int[] ACTIONS = {R.string.add_to_list, R.string.dlg_song_detail, R.string.dlg_delete_file,
            R.string.slidingmenu_share, R.string.dlg_ringtone2, R.string.equalizer};
    private final BaseActivity activity;
    private final Music music;
    private final PopupWindow popupWindow;

    public MusicPopupMenu(BaseActivity activity, Music music) {
        this.activity = activity;
        this.music = music;
        ArrayList<String> titles = new ArrayList<String>();
        for (int action : ACTIONS) {
            titles.add(activity.getString(action));
        }
        ListView listView = new ListView(activity);
        listView.setAdapter(new ArrayAdapter<String>(activity, R.layout.dialog_music_add_item, titles));
        listView.setOnItemClickListener(this);
        // Width is a fixed 200 dp converted to pixels, and height wraps the rows; the true flag
        // makes the popup focusable so it takes touches and key presses.
        popupWindow = new PopupWindow(listView, DensityUtil.dipToPx(activity, 200), ViewGroup.LayoutParams.WRAP_CONTENT, true);
        // A background lets a touch outside dismiss the popup.
        popupWindow.setBackgroundDrawable(new ColorDrawable(0xFF383D45));
    }

    public final void show(View anchor) {
        popupWindow.showAsDropDown(anchor);
    }

    @Override
    public final void onItemClick(AdapterView parent, View view, int position, long id) {
        // The popup is closed before any action runs, so a dialog or another activity opens over a
        // menu that is already gone.
        popupWindow.dismiss();
        switch (ACTIONS[position]) {
            case R.string.add_to_list:
                AddToListDialog.newInstance(music).show(activity.getDialogFragmentManager(), null);
                break;
            case R.string.dlg_song_detail:
                SongDetailDialog.newInstance(music).show(activity.getDialogFragmentManager(), null);
                break;
            case R.string.dlg_delete_file:
                DeleteFileDialog.newInstance(music).show(activity.getDialogFragmentManager(), null);
                break;
            case R.string.slidingmenu_share:
                Intent intent = new Intent(Intent.ACTION_SEND);
                // The song is shared as a file URI with a generic audio type, letting any app that
                // accepts audio show in the chooser.
                intent.putExtra(Intent.EXTRA_STREAM, Uri.fromFile(new File(music.getPath())));
                intent.setType("audio/*");
                activity.startActivity(Intent.createChooser(intent, activity.getString(R.string.slidingmenu_share)));
                break;
            case R.string.dlg_ringtone2:
                ToastUtils.showResId(activity, MarketUtils.setAsRingtone(activity, music.getId()) ? R.string.dlg_ringtone_success : R.string.dlg_ringtone_failed);
                break;
            case R.string.equalizer:
                EqualizerManager.getInstance().openEqualizer(activity);
                break;
        }
    }
}
