/*
 * Lets the user browse folders, starting from the storage roots given by ScanPathHelper, and shows
 * the current path above the list. loadDirectory and showRootDirectories both refill the shared
 * entries list and redraw PathAdapter. navLevel must change in step with each load: onClick raises
 * it before opening a child folder, onBackPressed lowers it before going up, and getCurrentPath
 * reads it to tell the root list from a real folder.
 */
package com.prisario.music.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.AlexAlexief.music.R;
import com.prisario.music.activity.base.BaseActivity;
import com.prisario.music.model.data.MusicListManager;
import com.prisario.music.util.ScanPathHelper;

import java.io.File;
import java.io.FileFilter;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

public class ScanSettingActivity extends BaseActivity implements View.OnClickListener {

    // Depth below the root list; 0 means the root list is shown
    private int navLevel;
    private String rootLabel;
    private String currentPath;
    String allMusicTitle;
    List musicList;
    private PathAdapter pathAdapter;
    private Comparator comparator = new FileComparator(this);
    private FileFilter directoryFilter = new DirectoryFilter(this);
    private TextView pathView;
    final ArrayList entries = new ArrayList<>();
    private ArrayList storageRoots = new ArrayList<>();

    /**
     * Sets currentPath and the label even when the folder cannot be read, and in that case entries
     * keep the previous contents. A null listFiles result gives an empty list.
     */
    private void loadDirectory(String path) {
        currentPath = path;
        pathView.setText(path);
        File dir = new File(path);
        if (dir.exists() && dir.canRead() && dir.isDirectory()) {
            File[] files = dir.listFiles(directoryFilter);
            entries.clear();
            if (files != null) {
                entries.addAll(Arrays.asList(files));
            }
            Collections.sort(entries, comparator);
            pathAdapter.notifyDataSetChanged();
        }
    }

    private void showRootDirectories() {
        // Without known storage roots, browse from the file system root
        if (storageRoots.isEmpty()) {
            rootLabel = "/";
            loadDirectory(rootLabel);
        } else {
            // The storage roots themselves become the rows and currentPath is not touched, which
            // is why getCurrentPath returns null at level 0.
            rootLabel = "/storage";
            entries.clear();
            entries.addAll(storageRoots);
            pathAdapter.notifyDataSetChanged();
            pathView.setText(rootLabel);
        }
    }

    /**
     * The folder shown, or null while the list of storage roots is shown.
     */
    String getCurrentPath() {
        return navLevel == 0 && !storageRoots.isEmpty() ? null : currentPath;
    }

    @Override
    public void onBackPressed() {
        if (navLevel == 0) {
            super.onBackPressed();
        } else if (navLevel == 1) {
            --navLevel;
            showRootDirectories();
        } else {
            // Deeper levels load the parent folder, e.g. /a/b/c goes to /a/b as navLevel drops
            // from 2 to 1.
            --navLevel;
            File current = new File(currentPath);
            loadDirectory(current.getParentFile().getAbsolutePath());
        }
    }

    @Override
    public void onClick(View v) {
        // The position comes from the tag stored under the item-title id. Tapping an entry that is
        // not a directory changes nothing.
        int pos = ((Integer) v.getTag(R.id.scan_setting_item_title)).intValue();
        File file = pathAdapter.getFile(pos);
        if (file.isDirectory()) {
            ++navLevel;
            loadDirectory(file.getAbsolutePath());
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_scan_setting);
        musicList = MusicListManager.getInstance().getMusicList(-6);
        allMusicTitle = getString(R.string.des_all_music);
        ListView listView = (ListView) findViewById(R.id.scan_setting_path_list);
        pathAdapter = new PathAdapter(this);
        listView.setAdapter(pathAdapter);

        findViewById(R.id.scan_setting_path_back).setOnClickListener(new BackClickListener(this));
        findViewById(R.id.scan_setting_path_start).setOnClickListener(new StartClickListener(this));
        pathView = (TextView) findViewById(R.id.scan_setting_path_dir);
        navLevel = 0;
        storageRoots.clear();
        // An empty scan-path list makes showRootDirectories fall back to browsing /.
        ArrayList scanPaths = ScanPathHelper.getScanPaths(getApplicationContext());
        for (int index = 0; index < scanPaths.size(); ++index) {
            String path = (String) scanPaths.get(index);
            storageRoots.add(new File(path));
        }
        showRootDirectories();
    }
}
