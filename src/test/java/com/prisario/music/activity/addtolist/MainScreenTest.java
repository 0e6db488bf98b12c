/*
 * Robolectric tests of the main screen: its library page, the set and song pages of its pager,
 * search, the add-to-list overlay, sorting, the sleep timer and the tool buttons. setUp seeds
 * three songs in two folders, with two artists, two albums and two genres. It then scans them and
 * builds MainActivity, keeping the controller so one test can recreate it. Pages are reached
 * through static fields of MainPagerFragment: libraryFragment on page 0, albumPage on page 1 and
 * playlistPage on page 2. Helpers idle the main looper after acting, and player checks also call
 * TestPlayer.deliver().
 */
package com.prisario.music.activity.addtolist;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.os.Looper;
import android.os.SystemClock;
import android.support.v4.app.DialogFragment;
import android.support.v4.view.ViewPager;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;

import com.AlexAlexief.music.R;
import com.prisario.music.TestMedia;
import com.prisario.music.TestPlayer;
import com.prisario.music.activity.MainActivity;
import com.prisario.music.activity.base.MyApplication;
import com.prisario.music.entity.Music;
import com.prisario.music.entity.MusicSet;
import com.prisario.music.model.data.MusicListManager;
import com.prisario.music.model.playback.PlayQueue;
import com.prisario.music.util.MusicSettings;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class MainScreenTest {
    private ActivityController<MainActivity> controller;
    private MainActivity activity;
    private ViewPager pager;

    @Before
    public void setUp() {
        TestMedia.song("Music/a", "Alpha", "Bob", "Two", "Rock", 2003);
        TestMedia.song("Music/a", "Beta", "Ann", "One", "Pop", 2001);
        TestMedia.song("Music/b", "Gamma", "Bob", "Two", "Rock", 2002);
        TestMedia.scan();
        controller = Robolectric.buildActivity(MainActivity.class).setup();
        activity = controller.get();
        pager = (ViewPager) activity.findViewById(R.id.music_play_pager);
        idle();
    }

    private void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    private void click(View root, int id) {
        root.findViewById(id).performClick();
        idle();
    }

    /**
     * Goes back to page 0 first, since the entries clicked here belong to the library fragment.
     */
    private void open(int entry) {
        pager.setCurrentItem(0);
        click(MainPagerFragment.libraryFragment.getView(), entry);
    }

    private String text(int id) {
        return ((android.widget.TextView) activity.findViewById(id)).getText().toString();
    }

    /**
     * Takes a raw list and casts each element to Music, so any other element type fails with
     * ClassCastException.
     */
    private static List<String> titles(List songs) {
        List<String> titles = new ArrayList<String>();
        for (Object music : songs) {
            titles.add(((Music) music).getTitle());
        }
        return titles;
    }

    private static PlayQueue queue() {
        return MyApplication.instance.player.getQueue();
    }

    @Test
    public void libraryCountsOpenTheirPagesAndBackWalksThePager() {
        // From the seeds: artists Bob and Ann, albums Two and One, folders a and b, genres Rock
        // and Pop, two of each.
        assertEquals("(3 songs)", text(R.id.main_all_music_size));
        assertEquals("(2)", text(R.id.main_artist_tvFolderDes));
        assertEquals("(2)", text(R.id.main_album_tvFolderDes));
        assertEquals("(2)", text(R.id.main_folder_tvFolderDes));
        assertEquals("(2)", text(R.id.main_genre_tvFolderDes));
        assertEquals("(3)", text(R.id.main_list_tvFolderDes));
        // Each entry opens page 1 with group i + 1 (artist 1, album 2, folder 3, playlist 4, genre
        // 5); the playlist page is empty because no playlist exists yet.
        int[] entries = {R.id.main_artist, R.id.main_album, R.id.main_folder, R.id.main_list, R.id.main_genre};
        int[] counts = {2, 2, 2, 0, 2};
        for (int i = 0; i < entries.length; i++) {
            open(entries[i]);
            assertEquals(1, pager.getCurrentItem());
            assertEquals(i + 1, MainPagerFragment.albumPage.group);
            assertEquals(counts[i], MainPagerFragment.albumPage.adapter.getCount());
        }
        open(R.id.main_artist);
        ListView sets = (ListView) MainPagerFragment.albumPage.getView().findViewById(R.id.music_list);
        // Choosing a set fills page 2 with that set's songs, one here; if the size differs, the
        // failure message lists the titles.
        sets.performItemClick(null, 1, 1);
        idle();
        assertEquals(2, pager.getCurrentItem());
        assertEquals(titles(MainPagerFragment.playlistPage.items).toString(), 1, MainPagerFragment.playlistPage.items.size());
        open(R.id.all_music);
        assertEquals(2, pager.getCurrentItem());
        assertEquals(3, MainPagerFragment.playlistPage.items.size());
        // Back walks the pager down one page at a time, from 2 to 1 to 0, and on page 0 finishes
        // the activity.
        activity.onBackPressed();
        assertEquals(1, pager.getCurrentItem());
        activity.onBackPressed();
        activity.onBackPressed();
        assertTrue(activity.isFinishing());
    }

    @Test
    public void tappingASongPlaysItAndMarksItsRowAndShufflePlaysTheSet() {
        open(R.id.all_music);
        ListView list = (ListView) MainPagerFragment.playlistPage.getView().findViewById(R.id.music_list);
        // Row 1 of all songs is Beta; its drag handle takes the selected colour while other rows
        // keep colour 0.
        list.performItemClick(null, 1, 1);
        TestPlayer.deliver();
        idle();
        assertEquals("Beta", queue().getCurrentMusic().getTitle());
        assertTrue(MyApplication.instance.player.isPlaying());
        int color = activity.getResources().getColor(R.color.music_list_item_selected);
        assertEquals(color, ((ColorDrawable) list.getChildAt(1).findViewById(R.id.drag_handle).getBackground()).getColor());
        assertEquals(0, ((ColorDrawable) list.getChildAt(0).findViewById(R.id.drag_handle).getBackground()).getColor());
        // The playing row's state view is moved to index 0 of its row and must then invalidate
        // itself within 300 ms of looper time, so it keeps redrawing while the song plays.
        View bars = list.getChildAt(1).findViewById(R.id.music_item_state);
        ViewGroup row = (ViewGroup) bars.getParent();
        row.removeView(bars);
        row.addView(bars, 0);
        idle();
        shadowOf(bars).clearWasInvalidated();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(300));
        assertTrue(shadowOf(bars).wasInvalidated());

        // The mode button on the song page plays the shown set, id -1 for all songs, in random
        // mode.
        click(MainPagerFragment.playlistPage.getView(), R.id.local_mode_layout);
        TestPlayer.deliver();
        assertTrue(queue().getPlayMode().isRandom());
        assertEquals(-1, queue().getPlaySource().getId());
        assertTrue(MyApplication.instance.player.isPlaying());
    }

    @Test
    public void searchFiltersByTitleOrArtistAndPlaysAResult() {
        click(activity.getWindow().getDecorView(), R.id.main_info_search);
        EditText edit = (EditText) activity.findViewById(R.id.main_search_edittext);
        ListView results = (ListView) activity.findViewById(R.id.main_search_list);
        // "bob" matches the artist Bob of Alpha and Gamma, so matching ignores case; run() filters
        // again and the count holds.
        edit.setText("bob");
        assertEquals(2, results.getAdapter().getCount());
        ((SearchFragment) activity.getSupportFragmentManager().findFragmentByTag("overlay")).run();
        assertEquals(2, results.getAdapter().getCount());
        // The leading space and the capitals still match Gamma alone.
        edit.setText(" GAM");
        assertEquals(1, results.getAdapter().getCount());
        results.performItemClick(null, 0, 0);
        TestPlayer.deliver();
        assertEquals("Gamma", queue().getCurrentMusic().getTitle());
        // A back key sent before the IME closes the search overlay, removing its edit text from
        // the activity.
        edit.onKeyPreIme(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
        idle();
        assertNull(activity.findViewById(R.id.main_search_edittext));
    }

    /**
     * The wrapper's song count is the 0 passed here, not a value read back from the manager.
     */
    private MusicSet playlist(String name) {
        int id = MusicListManager.getInstance().createPlaylist(name);
        return new MusicSet(id, name, 0);
    }

    @Test
    public void addToListSavesTheCheckedSongsIntoThePlaylist() throws Exception {
        MusicSet mix = playlist("Mix");
        // Mix starts with the second song from getAllMusic, Beta, as the final check shows.
        MusicListManager.getInstance().addMusicToList(MusicListManager.getInstance().getAllMusic().get(1).getId(), mix.getId());
        ((MainPagerFragment) MainPagerFragment.playlistPage.getParentFragment()).showMusicSet(mix);
        idle();
        click(MainPagerFragment.playlistPage.getView(), R.id.main_info_search);
        ListView list = (ListView) activity.getSupportFragmentManager().findFragmentByTag("overlay")
                .getView().findViewById(R.id.music_list);
        // Beta's checkbox at row 1 is disabled because Mix already holds it. The saved result,
        // Beta then Alpha, shows that after the header checkbox and the tap on row 2 only Alpha is
        // ticked, and that new songs go after existing ones.
        click(activity.getWindow().getDecorView(), R.id.main_info_checkbox);
        assertTrue(!list.getChildAt(1).findViewById(R.id.music_item_checkbox).isEnabled());
        list.getChildAt(2).findViewById(R.id.music_item_checkbox).performClick();
        click(activity.getWindow().getDecorView(), R.id.main_info_save);
        // Saving completes later, so this waits up to 100 × 20 ms for the save button to leave the
        // view tree.
        for (int i = 0; i < 100 && activity.findViewById(R.id.main_info_save) != null; i++) {
            Thread.sleep(20);
            idle();
        }
        assertNull(activity.findViewById(R.id.main_info_save));
        assertEquals("[Beta, Alpha]", titles(MusicListManager.getInstance().getMusics(mix)).toString());
        TestPlayer.deliver();
        // After deliver(), the song page behind the overlay shows Mix's two songs.
        assertEquals(2, MainPagerFragment.playlistPage.items.size());
    }

    @Test
    public void recreatedScreenKeepsItsPageSetAndTickedSongs() {
        MusicSet mix = playlist("Mix");
        ((MainPagerFragment) MainPagerFragment.playlistPage.getParentFragment()).showMusicSet(mix);
        idle();
        click(MainPagerFragment.playlistPage.getView(), R.id.main_info_search);
        ((ListView) activity.getSupportFragmentManager().findFragmentByTag("overlay").getView().findViewById(R.id.music_list))
                .getChildAt(2).findViewById(R.id.music_item_checkbox).performClick();
        // After recreate, the pager page, the shown set, the tick on row 2 and the hidden "main"
        // fragment under the overlay are all restored.
        activity = controller.recreate().get();
        idle();
        assertEquals(2, ((ViewPager) activity.findViewById(R.id.music_play_pager)).getCurrentItem());
        assertEquals(mix.getId(), MainPagerFragment.playlistPage.currentSet.getId());
        assertTrue(((AddToListFragment) activity.getSupportFragmentManager().findFragmentByTag("overlay")).selected[2]);
        assertTrue(activity.getSupportFragmentManager().findFragmentByTag("main").isHidden());
    }

    @Test
    public void playlistsAndTheSongsOfAPlaylistReorderByDrag() throws Exception {
        MusicSet first = playlist("First");
        playlist("Second");
        playlist("Third");
        open(R.id.main_list);
        LocalArtistFragment page = MainPagerFragment.albumPage;
        // Row 0 of the playlist page is disabled for taps.
        assertFalse(((ListView) page.getView().findViewById(R.id.music_list)).getAdapter().isEnabled(0));
        // Moving First from 0 to 2 gives Second, Third, First, and the new order is stored in the
        // manager.
        page.drag(0, 2);
        page.drop(0, 2);
        assertEquals("Second", MusicListManager.getInstance().getPlaylists(false).get(0).getName());

        // First then holds Alpha, Beta, Gamma, and moving 0 to 2 gives Beta, Gamma, Alpha. That
        // order is stored later, hence the wait of up to 100 × 20 ms.
        MusicListManager.getInstance().addSongs(MusicListManager.getInstance().getAllMusic(), first);
        ((MainPagerFragment) page.getParentFragment()).showMusicSet(first);
        idle();
        MainPagerFragment.playlistPage.drag(0, 2);
        MainPagerFragment.playlistPage.drop(0, 2);
        for (int i = 0; i < 100 && !"Beta".equals(titles(MusicListManager.getInstance().getMusics(first)).get(0)); i++) {
            Thread.sleep(20);
        }
        assertEquals("[Beta, Gamma, Alpha]", titles(MusicListManager.getInstance().getMusics(first)).toString());
    }

    private View openSort() {
        click(activity.getWindow().getDecorView(), R.id.main_info_sort_2);
        MainPagerFragment main = (MainPagerFragment) MainPagerFragment.playlistPage.getParentFragment();
        // The sort dialog is a child fragment of MainPagerFragment, found by its tag.
        return ((DialogFragment) main.getChildFragmentManager().findFragmentByTag("")).getView();
    }

    /**
     * A lone ACTION_UP at (0, 0) is enough for the reverse buttons, and the looper is idled so the
     * list is sorted again before the check.
     */
    private static void touch(View view) {
        long now = SystemClock.uptimeMillis();
        view.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_UP, 0, 0, 0));
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void sortDialogReordersSongsAlbumsAndArtists() {
        open(R.id.all_music);
        // Sorting songs by artist puts Ann's Beta first.
        click(openSort(), R.id.sort_artist);
        assertEquals("Beta", titles(MainPagerFragment.playlistPage.items).get(0));

        open(R.id.main_album);
        // Albums start as One, Two; reversing puts Two first, and reversing artists puts Bob
        // first.
        assertEquals("One", ((MusicSet) MainPagerFragment.albumPage.items.get(0)).getName());
        touch(openSort().findViewById(R.id.sort_reverse_all));
        assertEquals("Two", ((MusicSet) MainPagerFragment.albumPage.items.get(0)).getName());

        open(R.id.main_artist);
        touch(openSort().findViewById(R.id.sort_reverse_all));
        assertEquals("Bob", ((MusicSet) MainPagerFragment.albumPage.items.get(0)).getName());
    }

    private void chooseSleep(int row) {
        click(MainPagerFragment.libraryFragment.getView(), R.id.main_sleep);
        View view = ((DialogFragment) MainPagerFragment.libraryFragment.getChildFragmentManager()
                .findFragmentByTag("sleep")).getView();
        // Options sit at even child indexes of the container, so row n is child 2n; row 2 sets 30
        // minutes and row 6 cancels.
        ViewGroup rows = (ViewGroup) view.findViewById(R.id.sleep_item_container);
        rows.getChildAt(row * 2).findViewById(R.id.sleep_item_checkbox).performClick();
        click(view, R.id.dialog_button_ok);
    }

    @Test
    public void sleepTimerSetsAndCancels() {
        chooseSleep(2);
        // The end time is about 30 minutes ahead, and the service gets the minutes in
        // "music_action_data"; cancelling sets both to 0.
        long left = MusicSettings.getInstance().getSleepEndTime() - System.currentTimeMillis();
        assertTrue(left > 29 * 60000 && left <= 30 * 60000);
        Intent intent = shadowOf(activity.getApplication()).getNextStartedService();
        assertEquals("opraton_action_sleep", intent.getAction());
        assertEquals(30, intent.getIntExtra("music_action_data", -1));
        chooseSleep(6);
        assertEquals(0, MusicSettings.getInstance().getSleepEndTime());
        assertEquals(0, shadowOf(activity.getApplication()).getNextStartedService().getIntExtra("music_action_data", -1));
    }

    @Test
    public void toolButtonsOpenTheirScreens() {
        View root = activity.getWindow().getDecorView();
        // Buttons and screen names are paired by index; each click must start the activity of that
        // name.
        int[] buttons = {R.id.main_equalizer, R.id.main_scanning, R.id.main_info_menu, R.id.main_info_setting};
        String[] screens = {"EqualizerActivity", "ScanMusicActivity", "SkinActivity", "SettingActivity"};
        for (int i = 0; i < buttons.length; i++) {
            click(root, buttons[i]);
            assertEquals("com.prisario.music.activity." + screens[i],
                    shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
        }
    }
}
