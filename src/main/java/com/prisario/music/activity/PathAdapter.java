package com.prisario.music.activity;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.AlexAlexief.music.R;
import com.prisario.music.entity.MusicSet;

import java.io.File;

/**
 * Rows of the folder browser: the folder name and the number of songs found in it and below it.
 */
final class PathAdapter extends BaseAdapter {
    final ScanSettingActivity activity;
    private LayoutInflater inflater;

    PathAdapter(ScanSettingActivity activity) {
        this.activity = activity;
        this.inflater = LayoutInflater.from(activity);
    }

    @Override
    public final int getCount() {
        return activity.entries.size();
    }

    @Override
    public final Object getItem(int position) {
        return getFile(position);
    }

    public final File getFile(int position) {
        return (File) activity.entries.get(position);
    }

    @Override
    public final long getItemId(int position) {
        return position;
    }

    @Override
    public final View getView(int position, View view, ViewGroup parent) {
        if (view == null) {
            view = inflater.inflate(R.layout.activity_scan_setting_item, parent, false);
            // A single listener serves all rows. It is set only when a view is inflated, since
            // recycled views keep it.
            view.setOnClickListener(activity);
        }
        File file = getFile(position);
        // ScanSettingActivity.onClick reads the position back from this tag.
        view.setTag(R.id.scan_setting_item_title, Integer.valueOf(position));
        ((TextView) view.findViewById(R.id.scan_setting_item_title)).setText(file.getName());
        // Folder sets are named by their path; count the songs of this folder and its subfolders.
        String path = file.getAbsolutePath();
        int count = 0;
        if (activity.musicList != null) {
            for (Object item : activity.musicList) {
                String folder = ((MusicSet) item).getName();
                // The separator check keeps "/sd/music2" out of the count for "/sd/music". Only
                // the folder itself and paths under it match.
                if (folder.equals(path) || folder.startsWith(path + File.separator)) {
                    count += ((MusicSet) item).getCount();
                }
            }
        }
        TextView countView = (TextView) view.findViewById(R.id.scan_setting_item_count);
        // Shows 0 while musicList is still null.
        countView.setText(count + " " + activity.allMusicTitle);
        return view;
    }
}
