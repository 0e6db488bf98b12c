/*
 * Robolectric test of the scan screen and its folder picker: a full scan, then browsing folders
 * and scanning only the chosen one. waitForScan polls until the start button is enabled again, and
 * clickRow taps a picker row by its title. The two activities are built separately, so the
 * picker's result is handed back to the scan activity by hand.
 */
package com.prisario.music.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Environment;
import android.os.Looper;
import android.view.View;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.AlexAlexief.music.R;
import com.prisario.music.TestMedia;
import com.prisario.music.model.data.MusicListManager;
import com.prisario.music.service.MusicPlayService;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowEnvironment;

@RunWith(RobolectricTestRunner.class)
public class ScanMusicActivityTest {

    static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    /** Waits for the scan thread and runs what it posts to the main thread. */
    static void waitForScan(Activity activity) throws InterruptedException {
        View start = activity.findViewById(R.id.scan_music_start);
        // Start stays disabled while a scan runs; this sleeps 20 ms and idles the main looper up
        // to 200 times, about 4 s in all, then fails if start is still disabled.
        for (int i = 0; i < 200 && !start.isEnabled(); i++) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertTrue(start.isEnabled());
    }

    /** Clicks the folder row with this name, as a user taps it, and returns its song count text. */
    static String clickRow(ScanSettingActivity activity, String name) {
        ListView list = (ListView) activity.findViewById(R.id.scan_setting_path_list);
        ListAdapter adapter = list.getAdapter();
        // Each row is a fresh view from getView, and its count text is read after the click from
        // that same view; if no title matches, the test fails.
        for (int i = 0; i < adapter.getCount(); i++) {
            View row = adapter.getView(i, null, list);
            if (((TextView) row.findViewById(R.id.scan_setting_item_title)).getText().toString().equals(name)) {
                row.performClick();
                return ((TextView) row.findViewById(R.id.scan_setting_item_count)).getText().toString();
            }
        }
        throw new AssertionError("no row " + name);
    }

    @Test
    public void scanAllThenBrowseFoldersAndScanTheChosenOne() throws Exception {
        TestMedia.song("A", "a1", "x", "y", "Rock", 2000);
        TestMedia.song("B", "b1", "x", "y", "Rock", 2000);
        TestMedia.song("B/C", "c1", "x", "y", "Rock", 2000);
        // Before the full scan, the library holds only A's song.
        assertEquals(1, TestMedia.scan("A"));
        // Set before the activity is built, so the scan sees mounted storage.
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        ScanMusicActivity scan = Robolectric.buildActivity(ScanMusicActivity.class).setup().get();
        scan.findViewById(R.id.scan_music_start).performClick();
        waitForScan(scan);
        assertEquals("3 songs found", text(scan, R.id.scan_music_result));
        // The full scan brings the library to all three songs and starts the service with
        // ACTION_LISTS_CHANGED.
        assertEquals(3, MusicListManager.getInstance().getMusicCount(-1));
        Intent service = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService();
        assertEquals(MusicPlayService.ACTION_LISTS_CHANGED, service.getAction());

        scan.findViewById(R.id.scan_music_folder).performClick();
        ShadowActivity.IntentForResult request = shadowOf(scan).getNextStartedActivityForResult();
        ScanSettingActivity folders = Robolectric.buildActivity(ScanSettingActivity.class, request.intent).setup().get();

        String root = Environment.getExternalStorageDirectory().getAbsolutePath();
        // Counts include subfolders: the storage root row shows 3, B shows 2 (b1 and c1) and C
        // shows 1.
        assertEquals("/storage", text(folders, R.id.scan_setting_path_dir));
        assertEquals("3 songs", clickRow(folders, Environment.getExternalStorageDirectory().getName()));
        assertEquals(root, text(folders, R.id.scan_setting_path_dir));
        assertEquals("2 songs", clickRow(folders, "B"));
        assertEquals(root + "/B", text(folders, R.id.scan_setting_path_dir));
        assertEquals("1 songs", clickRow(folders, "C"));
        // Back after the C row leaves the picker on B, the folder that start then scans.
        folders.findViewById(R.id.scan_setting_path_back).performClick();
        assertEquals(root + "/B", text(folders, R.id.scan_setting_path_dir));

        folders.findViewById(R.id.scan_setting_path_start).performClick();
        assertTrue(folders.isFinishing());
        // The picker's result intent is passed to the scan activity, which then scans B.
        shadowOf(scan).receiveResult(request.intent, Activity.RESULT_OK, shadowOf(folders).getResultIntent());
        waitForScan(scan);
        assertEquals("2 songs found", text(scan, R.id.scan_music_result));
        // B's two songs now make up the whole library, so the folder scan does not add to the
        // earlier three.
        assertEquals(2, MusicListManager.getInstance().getMusicCount(-1));
    }
}
