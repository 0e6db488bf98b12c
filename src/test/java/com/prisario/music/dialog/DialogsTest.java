/*
 * Drives the app's dialogs through Robolectric the way a user would, then checks the effects. Each
 * test opens a menu dialog from a library row, a song row, a queue row or the batch edit screen,
 * picks an entry by its visible text and confirms any follow-up dialog. It then checks the play
 * queue, the library manager and the files on disk. setUp writes three songs in two folders, scans
 * them and starts MainActivity, so every test begins with Alpha, Bravo and Charlie in the library.
 * The helpers top, choose and click idle the main looper so that posted fragment transactions and
 * callbacks have run before the next lookup.
 */
package com.prisario.music.dialog;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.ContentUris;
import android.content.Intent;
import android.media.RingtoneManager;
import android.net.Uri;
import android.provider.MediaStore;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.AlexAlexief.music.R;
import com.lb.library.image.cache.CacheDrawable;
import com.lb.library.image.cache.DiskCacheUtils;
import com.prisario.music.TestMedia;
import com.prisario.music.TestPlayer;
import com.prisario.music.activity.ActivityEdit;
import com.prisario.music.activity.MainActivity;
import com.prisario.music.activity.MusicPlayActivity;
import com.prisario.music.activity.addtolist.MainPagerFragment;
import com.prisario.music.activity.base.MyApplication;
import com.prisario.music.entity.Music;
import com.prisario.music.entity.MusicSet;
import com.prisario.music.model.data.MusicListManager;
import com.prisario.music.model.playback.PlayQueue;
import com.prisario.music.service.MusicPlayService;
import com.prisario.stub.StubServer;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.Base64;
import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

@RunWith(RobolectricTestRunner.class)
public class DialogsTest {
    private MainActivity activity;
    private MusicListManager lib;
    /**
     * Kept so the delete tests can check that the file itself is gone from disk, not just the
     * library entry.
     */
    private File charlie;

    @Before
    public void setUp() {
        // The tags are chosen so that sets overlap. Alpha and Charlie share artist Ann and genre
        // Rock, and Alpha and Bravo share album First and folder Music/A. So artist Ann and album
        // First hold two songs each, while genre Jazz and folder Music/B hold one each.
        TestMedia.song("Music/A", "Alpha", "Ann", "First", "Rock", 2001);
        TestMedia.song("Music/A", "Bravo", "Bob", "First", "Jazz", 2002);
        charlie = TestMedia.song("Music/B", "Charlie", "Ann", "Second", "Rock", 2003);
        TestMedia.scan();
        lib = MusicListManager.getInstance();
        activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        // Runs pending main-thread work so the pages created during setup are in place before
        // tests reach them through MainPagerFragment's static fields.
        ShadowLooper.idleMainLooper();
    }

    private static PlayQueue queue() {
        return MyApplication.instance.player.getQueue();
    }

    /**
     * Takes a raw List so it accepts both the queue's list and the manager's lists. Every element
     * is cast to Music, so any other element type throws ClassCastException.
     */
    private static List<String> titles(List list) {
        ArrayList<String> titles = new ArrayList<>();
        for (Object music : list) {
            titles.add(((Music) music).getTitle());
        }
        return titles;
    }

    /** The dialog last shown in this manager. */
    static DialogFragment top(FragmentManager manager) {
        // Idles first so a dialog whose show() was just called is committed and added. The loop
        // keeps the last added DialogFragment in getFragments order, so when one dialog opens
        // another, the later one in that list is returned. It returns null when no dialog is
        // added.
        ShadowLooper.idleMainLooper();
        DialogFragment dialog = null;
        for (Fragment fragment : manager.getFragments()) {
            if (fragment instanceof DialogFragment && fragment.isAdded()) {
                dialog = (DialogFragment) fragment;
            }
        }
        return dialog;
    }

    /** Clicks the row of the dialog's menu list that shows this text. */
    static void choose(DialogFragment dialog, String text) {
        View view = dialog.getView();
        // Menu dialogs hold their entries in one of two list ids. The one that exists in this
        // dialog's view is used.
        ListView list = view.findViewById(R.id.music_menu_grid) != null ? (ListView) view.findViewById(R.id.music_menu_grid)
                : (ListView) view.findViewById(R.id.music_add_listview);
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            // Entries are matched on the adapter item's toString, so callers pass the displayed
            // text: a string resource or a playlist name such as Favourites.
            if (text.equals(list.getAdapter().getItem(i).toString())) {
                list.performItemClick(null, i, i);
                // Idles so the work posted by the click, such as opening the next dialog, has run
                // when this returns.
                ShadowLooper.idleMainLooper();
                return;
            }
        }
        // The message carries the text that was not found, which makes a missing entry easy to
        // spot in the failure.
        throw new AssertionError(text);
    }

    /**
     * Clicks a button of the dialog by view id, mostly its OK button, then idles so the resulting
     * work has run.
     */
    static void click(DialogFragment dialog, int id) {
        dialog.getView().findViewById(id).performClick();
        ShadowLooper.idleMainLooper();
    }

    private String str(int id) {
        return activity.getString(id);
    }

    /** From the library page, opens the group behind the button and the menu of the set named so. */
    private DialogFragment setMenu(int button, String name) {
        // The group button switches albumPage to that group's sets. The search below relies on the
        // idle that follows.
        MainPagerFragment.libraryFragment.getView().findViewById(button).performClick();
        ShadowLooper.idleMainLooper();
        ListView list = (ListView) MainPagerFragment.albumPage.getView().findViewById(R.id.music_list);
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            Object item = list.getAdapter().getItem(i);
            // endsWith lets folder sets, named by their absolute path, be found by a suffix such
            // as Music/B.
            if (item instanceof MusicSet && ((MusicSet) item).getName().endsWith(name)) {
                // The row is built fresh from the adapter with no recycled view, and the menu
                // button of that row opens the dialog in albumPage's child fragment manager.
                list.getAdapter().getView(i, null, list).findViewById(R.id.music_item_menu).performClick();
                return top(MainPagerFragment.albumPage.getChildFragmentManager());
            }
        }
        throw new AssertionError(name);
    }

    @Test
    public void setMenuPlaysEnqueuesAddsToListAndDeletesFiles() {
        // Playing artist Ann makes the artist set (type -4) the play source, and the queue gets
        // its two songs, Alpha and Charlie.
        choose(setMenu(R.id.main_artist, "Ann"), str(R.string.operation_play));
        TestPlayer.deliver();
        assertEquals(new MusicSet(-4, "Ann", 0), queue().getPlaySource());
        assertEquals(2, queue().getMusicList().size());
        // Enqueuing genre Jazz appends its one song, Bravo, to the queue that is already there.
        choose(setMenu(R.id.main_genre, "Jazz"), str(R.string.operation_enqueue));
        TestPlayer.deliver();
        assertTrue(titles(queue().getMusicList()).contains("Bravo"));

        // Adding album First (Alpha and Bravo) to Favourites, set 1, gives it 2 songs. Adding the
        // same album a second time is refused with the list_contains_music toast.
        choose(setMenu(R.id.main_album, "First"), str(R.string.dlg_add));
        choose(top(MainPagerFragment.albumPage.getChildFragmentManager()), "Favourites");
        assertEquals(2, lib.getMusics(new MusicSet(1)).size());
        choose(setMenu(R.id.main_album, "First"), str(R.string.dlg_add));
        choose(top(MainPagerFragment.albumPage.getChildFragmentManager()), "Favourites");
        assertEquals(str(R.string.list_contains_music), ShadowToast.getTextOfLatestToast());

        // Deleting folder Music/B needs the OK confirmation. Afterwards Charlie is gone from disk,
        // from the library and from the queue.
        choose(setMenu(R.id.main_folder, "Music/B"), str(R.string.dlg_delete_file));
        click(top(MainPagerFragment.albumPage.getChildFragmentManager()), R.id.dialog_button_ok);
        TestPlayer.deliver();
        assertFalse(charlie.exists());
        assertFalse(titles(lib.getAllMusic()).contains("Charlie"));
        assertFalse(titles(queue().getMusicList()).contains("Charlie"));
    }

    /**
     * The dialog is not replaced between calls, so after rejected input the same dialog can be
     * filled in again, as the footer test does three times.
     */
    private void rename(DialogFragment dialog, String name) {
        ((EditText) dialog.getView().findViewById(R.id.dialog_edittext)).setText(name);
        click(dialog, R.id.dialog_button_ok);
    }

    @Test
    public void footerCreatesPlaylistAndPlaylistMenuRenamesPlaysAndDeletesIt() {
        // Switches the library page to playlists, whose list has the footer that opens the
        // new-playlist dialog.
        MainPagerFragment.libraryFragment.getView().findViewById(R.id.main_list).performClick();
        ShadowLooper.idleMainLooper();
        MainPagerFragment.albumPage.getView().findViewById(R.id.playlist_footview).performClick();
        DialogFragment dialog = top(MainPagerFragment.albumPage.getChildFragmentManager());
        // A blank name gives the input error toast, and the existing name Favourites gives
        // name_exist. Only "Mine" creates a playlist.
        rename(dialog, " ");
        assertEquals(str(R.string.equize_edit_input_error), ShadowToast.getTextOfLatestToast());
        rename(dialog, "Favourites");
        assertEquals(str(R.string.name_exist), ShadowToast.getTextOfLatestToast());
        rename(dialog, "Mine");
        TestPlayer.deliver();
        // Mine is the only user playlist, so it sits at index 0 of getPlaylists(false). The
        // playlist list adapter shows it at position 1.
        MusicSet mine = lib.getPlaylists(false).get(0);
        assertEquals("Mine", mine.getName());
        assertEquals(mine, ((ListView) MainPagerFragment.albumPage.getView().findViewById(R.id.music_list)).getAdapter().getItem(1));
        // Adds a song directly so the Play action below has something to play.
        lib.addMusicToList(lib.getAllMusic().get(0).getId(), mine.getId());

        choose(setMenu(R.id.main_list, "Mine"), str(R.string.list_rename));
        rename(top(MainPagerFragment.albumPage.getChildFragmentManager()), "Ours");
        assertEquals("Ours", lib.getPlaylists(false).get(0).getName());
        choose(setMenu(R.id.main_list, "Ours"), str(R.string.operation_play));
        TestPlayer.deliver();
        assertEquals(mine.getId(), queue().getPlaySource().getId());
        // The test expects that deleting the playlist that is the play source leaves the queue
        // with source id -1 and all three songs.
        choose(setMenu(R.id.main_list, "Ours"), str(R.string.list_delete));
        TestPlayer.deliver();
        assertTrue(lib.getPlaylists(false).isEmpty());
        assertEquals(-1, queue().getPlaySource().getId());
        assertEquals(3, queue().getMusicList().size());
    }

    /** Opens the artist's artwork dialog and waits until its search has ended. */
    private View artwork(String artist) throws InterruptedException {
        // The dialog's message shows artwork_searching while the search runs. The wait ends once
        // the message is hidden or shows other text.
        choose(setMenu(R.id.main_artist, artist), str(R.string.dlg_manage_artwork));
        View view = top(MainPagerFragment.albumPage.getChildFragmentManager()).getView();
        TextView message = (TextView) view.findViewById(R.id.dialog_message);
        await(() -> !message.isShown() || !message.getText().equals(str(R.string.artwork_searching)));
        return view;
    }

    private static void await(BooleanSupplier done) throws InterruptedException {
        // Polls up to 200 times, 50 ms apart (about 10 seconds), idling the main looper each time.
        // On timeout it returns without failing, and the caller's next assertion reports the
        // problem.
        for (int i = 0; i < 200 && !done.getAsBoolean(); i++) {
            Thread.sleep(50);
            ShadowLooper.idleMainLooper();
        }
    }

    @Test
    public void artworkDialogSearchesBothServicesAndSavesTheChosenCover() throws Exception {
        // Puts one image file, Ann.png, in a covers folder that a local StubServer serves.
        File folder = new File(activity.getCacheDir(), "covers");
        folder.mkdirs();
        Files.write(new File(folder, "Ann.png").toPath(), Base64.getDecoder().decode(
                "iVBORw0KGgoAAAANSUhEUgAAAAEAAAABCAIAAACQd1PeAAAADElEQVR4nGP4z8AAAAMBAQDJ/pLvAAAAAElFTkSuQmCC"));
        StubServer server = new StubServer(folder, 0);
        server.pointPathConfig();
        // This first server is stopped before the search, and the search for Bob ends on the
        // artwork_none message.
        server.stop();
        View view = artwork("Bob");
        assertEquals(str(R.string.artwork_none), ((TextView) view.findViewById(R.id.dialog_message)).getText().toString());
        // A second server is started for the Ann search. Both grid entries point to the same
        // served file, one for each service searched.
        server = new StubServer(folder, 0);
        server.pointPathConfig();
        try {
            GridView grid = (GridView) artwork("Ann").findViewById(R.id.artwork_grid);
            String url = server.getBaseUrl() + "files/Ann.png";
            assertEquals(Arrays.asList(url, url), Arrays.asList(grid.getAdapter().getItem(0), grid.getAdapter().getItem(1)));
            // Builds the first cover view and waits until its image has loaded as a CacheDrawable.
            ImageView cover = (ImageView) grid.getAdapter().getView(0, null, grid);
            await(() -> cover.getDrawable() instanceof CacheDrawable);
            // listFiles()[0] is Ann.png, the only file in the folder. The copy in the disk cache,
            // under the name derived from the URL, must have the same length.
            assertEquals(folder.listFiles()[0].length(), new File(DiskCacheUtils.getCacheDir(activity) + DiskCacheUtils.generateFileName(url)).length());
            // Choosing the second cover stores its URL as the album art of the first artist set,
            // Ann.
            grid.performItemClick(null, 1, 1);
            assertEquals(url, lib.getSets(-4).get(0).getAlbumArt());
        } finally {
            // Stops the server even when an assertion above fails.
            server.stop();
        }
    }

    /** Shows the set on the song page and opens the menu of its song in this row. */
    private DialogFragment songMenu(MusicSet set, int row) {
        ((MainPagerFragment) MainPagerFragment.playlistPage.getParentFragment()).showMusicSet(set);
        // Idles so the song page has been filled from the set before its list is read.
        ShadowLooper.idleMainLooper();
        ListView list = (ListView) MainPagerFragment.playlistPage.getView().findViewById(R.id.music_list);
        // As with setMenu, the row is built fresh and its menu button opens the dialog in
        // playlistPage's child fragment manager.
        list.getAdapter().getView(row, null, list).findViewById(R.id.music_item_menu).performClick();
        return top(MainPagerFragment.playlistPage.getChildFragmentManager());
    }

    @Test
    public void songMenuActionsReachTheQueueListsAndSystem() {
        // Set -1 with an empty name is the all-songs set. In its order (Alpha, Bravo, Charlie),
        // row 1 is Bravo and row 2 is Charlie.
        MusicSet all = new MusicSet(-1, "", 0);
        Music bravo = lib.getAllMusic().get(1);
        choose(songMenu(all, 1), str(R.string.operation_play));
        TestPlayer.deliver();
        assertEquals(bravo, queue().getCurrentMusic());
        assertEquals(all, queue().getPlaySource());
        // Marks Bravo as a favourite. Then "add to list" followed by "new playlist" creates Mix,
        // which holds only Bravo.
        choose(songMenu(all, 1), str(R.string.add_to_favourite));
        assertTrue(lib.isFavourite(bravo.getId()));
        choose(songMenu(all, 1), str(R.string.add_to_list));
        choose(top(MainPagerFragment.playlistPage.getChildFragmentManager()), str(R.string.new_playlist));
        rename(top(MainPagerFragment.playlistPage.getChildFragmentManager()), "Mix");
        assertEquals(Arrays.asList("Bravo"), titles(lib.getMusics(lib.getPlaylists(false).get(0))));

        // Set 1 is Favourites, where Bravo is the only song and so is row 0. Removing it from that
        // list clears its favourite mark.
        DialogFragment menu = songMenu(new MusicSet(1, "", 0), 0);
        choose(menu, str(R.string.remove_from_list));
        assertFalse(lib.isFavourite(bravo.getId()));
        // The details dialog's message must name the artist, Bob, and the file path.
        choose(songMenu(all, 1), str(R.string.dlg_song_detail));
        String details = ((TextView) top(MainPagerFragment.playlistPage.getChildFragmentManager()).getView().findViewById(R.id.dialog_message)).getText().toString();
        assertTrue(details, details.contains("Bob") && details.contains(bravo.getPath()));

        // Share starts a chooser wrapping an intent whose stream extra is Bravo's file URI.
        choose(songMenu(all, 1), str(R.string.slidingmenu_share));
        Intent chooser = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        assertEquals(Uri.fromFile(new File(bravo.getPath())), ((Intent) chooser.getParcelableExtra(Intent.EXTRA_INTENT)).getParcelableExtra(Intent.EXTRA_STREAM));
        // The ringtone entry makes Bravo's media store URI, built from its id, the default
        // ringtone.
        choose(songMenu(all, 1), str(R.string.dlg_ringtone2));
        assertEquals(ContentUris.withAppendedId(MediaStore.Audio.Media.EXTERNAL_CONTENT_URI, bravo.getId()),
                RingtoneManager.getActualDefaultRingtoneUri(activity, RingtoneManager.TYPE_RINGTONE));

        // Deleting row 2, Charlie, after confirmation leaves two rows on the song page.
        choose(songMenu(all, 2), str(R.string.dlg_delete_file));
        click(top(MainPagerFragment.playlistPage.getChildFragmentManager()), R.id.dialog_button_ok);
        TestPlayer.deliver();
        assertFalse(charlie.exists());
        assertEquals(2, MainPagerFragment.playlistPage.getView().<ListView>findViewById(R.id.music_list).getAdapter().getCount());
    }

    @Test
    public void queueMenuPlaysAndAddsTheSong() throws Exception {
        // A StubServer is pointed to before play starts. Then all songs are played, so the queue
        // holds Alpha, Bravo and Charlie.
        new StubServer(activity.getCacheDir(), 0).pointPathConfig();
        MusicPlayService.play(activity, new MusicSet(-1, "", 0), null);
        TestPlayer.deliver();
        MusicPlayActivity player = Robolectric.buildActivity(MusicPlayActivity.class).setup().get();
        // Opens the queue list in the player screen. The music_item_remove view of a queue row
        // opens a menu dialog in the activity's own fragment manager.
        player.findViewById(R.id.music_play_queue).performClick();
        ListView list = (ListView) player.findViewById(R.id.playlist_draglistview);
        list.getAdapter().getView(2, null, list).findViewById(R.id.music_item_remove).performClick();
        choose(top(player.getSupportFragmentManager()), str(R.string.operation_play));
        TestPlayer.deliver();
        // Playing the song in queue row 2 moves the queue index to 2.
        assertEquals(2, queue().getIndex());
        // The song at queue row 0 is added to Favourites through the list dialog.
        list.getAdapter().getView(0, null, list).findViewById(R.id.music_item_remove).performClick();
        choose(top(player.getSupportFragmentManager()), str(R.string.add_to_list));
        choose(top(player.getSupportFragmentManager()), "Favourites");
        assertTrue(lib.isFavourite(((Music) queue().getMusicList().get(0)).getId()));
    }

    @Test
    public void batchEditRemovesFromPlaylistAddsToListAndDeletesFiles() {
        // Builds a playlist holding all three songs, shows it, and opens the batch edit screen
        // from the intent that the edit button started.
        MusicSet mine = new MusicSet(lib.createPlaylist("Mine"), "Mine", 0);
        lib.addSongs(lib.getAllMusic(), mine);
        ((MainPagerFragment) MainPagerFragment.playlistPage.getParentFragment()).showMusicSet(mine);
        ShadowLooper.idleMainLooper();
        MainPagerFragment.playlistPage.getView().findViewById(R.id.main_info_edit).performClick();
        ActivityEdit edit = Robolectric.buildActivity(ActivityEdit.class, shadowOf(activity).getNextStartedActivity()).setup().get();
        ListView list = (ListView) edit.findViewById(R.id.music_list);
        CheckBox all = (CheckBox) edit.findViewById(R.id.main_info_checkbox);
        // Select-all checks every row. Clicking row 2 (Charlie) unchecks it, so the select-all box
        // clears too.
        all.performClick();
        list.performItemClick(null, 2, 2);
        assertFalse(all.isChecked());
        // Inside a playlist, delete removes the selected songs from the list with no confirmation
        // dialog. Only Charlie stays, both in the playlist and on screen.
        edit.findViewById(R.id.select_delete).performClick();
        assertEquals(Arrays.asList("Charlie"), titles(lib.getMusics(mine)));
        assertEquals(1, list.getAdapter().getCount());

        // A second edit screen, opened on the all-songs set, is passed through the "set" extra.
        edit = Robolectric.buildActivity(ActivityEdit.class, new Intent().putExtra("set", new MusicSet(-1, "", 0))).setup().get();
        list = (ListView) edit.findViewById(R.id.music_list);
        // Only Alpha (row 0) is selected. It is added to Favourites, and then deleted from the
        // library after the OK confirmation, leaving Bravo and Charlie.
        list.performItemClick(null, 0, 0);
        edit.findViewById(R.id.select_add).performClick();
        choose(top(edit.getSupportFragmentManager()), "Favourites");
        assertTrue(lib.isFavourite(lib.getAllMusic().get(0).getId()));
        edit.findViewById(R.id.select_delete).performClick();
        click(top(edit.getSupportFragmentManager()), R.id.dialog_button_ok);
        TestPlayer.deliver();
        assertEquals(Arrays.asList("Bravo", "Charlie"), titles(lib.getAllMusic()));
        assertEquals(2, list.getAdapter().getCount());
    }
}
