/*
 * Robolectric tests of the player screen that drive it through clicks, its seek bar listener, its
 * pager, its queue panel and its overflow menu. Each test then checks both the views and the
 * shared player in MyApplication. Before each test, open() seeds and scans three songs, starts a
 * StubServer over the cache folder "served", starts playback and builds the activity; tearDown
 * stops that server. The click helper ends with TestPlayer.deliver(), so player work queued by a
 * click has run before the next assertion.
 */
package com.prisario.music.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Environment;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.SeekBar;
import android.widget.TextView;

import com.AlexAlexief.music.R;
import com.prisario.music.TestMedia;
import com.prisario.music.TestPlayer;
import com.prisario.music.activity.base.MyApplication;
import com.prisario.music.dialog.AddToListDialog;
import com.prisario.music.dialog.DeleteFileDialog;
import com.prisario.music.dialog.MusicAddDialog;
import com.prisario.music.dialog.RenameDialog;
import com.prisario.music.dialog.SongDetailDialog;
import com.prisario.music.entity.Music;
import com.prisario.music.entity.MusicSet;
import com.prisario.music.model.data.MusicListManager;
import com.prisario.music.model.playback.PlayQueue;
import com.prisario.music.service.MusicPlayService;
import com.prisario.music.util.MusicSettings;
import com.prisario.music.util.PathConfig;
import com.prisario.music.view.RoundedDrawable;
import com.prisario.stub.StubServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.util.List;
import java.util.concurrent.TimeUnit;

@RunWith(RobolectricTestRunner.class)
public class MusicPlayActivityTest {
    /**
     * Static so the static open() can set it; each open() replaces it with a new server, and
     * tearDown stops the current one after every test.
     */
    public static StubServer server;
    MusicPlayActivity activity;

    /**
     * Three songs, the library playing from Alpha, the lyric service at a stand-in serving the
     * folder "served", the player screen open.
     */
    public static MusicPlayActivity open() throws Exception {
        // The artist is "Artist " plus the title, so Alpha gets "Artist Alpha", the text checked
        // first in showsPlayingSongAndControlsWork.
        for (String t : new String[]{"Alpha", "Beta", "Gamma"}) {
            TestMedia.song("Music", t, "Artist " + t, "Album", "Pop", 2000);
        }
        TestMedia.scan("Music");
        File served = new File(RuntimeEnvironment.getApplication().getCacheDir(), "served");
        served.mkdirs();
        server = new StubServer(served, 0);
        server.pointPathConfig();
        PathConfig.lrcDirectory = new File(Environment.getExternalStorageDirectory(), "Lyrics").getPath() + File.separator;
        // Playback is requested before the activity exists and deliver() applies it, so the screen
        // is built with a current song already set.
        MusicPlayService.play(RuntimeEnvironment.getApplication(), new MusicSet(-1), null);
        TestPlayer.deliver();
        MusicPlayActivity a = Robolectric.buildActivity(MusicPlayActivity.class).setup().get();
        // Runs whatever setup posted to the main looper before any test reads the views.
        ShadowLooper.idleMainLooper();
        return a;
    }

    @Before
    public void setUp() throws Exception {
        activity = open();
    }

    @After
    public void tearDown() {
        server.stop();
    }

    private String text(int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    /**
     * deliver() follows the click so the player's response is applied before the caller asserts on
     * the player or the views.
     */
    private void click(int id) {
        activity.findViewById(id).performClick();
        TestPlayer.deliver();
    }

    private static PlayQueue queue() {
        return MyApplication.instance.player.getQueue();
    }

    /**
     * Returns the first fragment of the given type, in the order getFragments lists them; when
     * none matches, the test fails with the type's name.
     */
    private <T extends Fragment> T dialog(Class<T> type) {
        for (Fragment f : activity.getSupportFragmentManager().getFragments()) {
            if (type.isInstance(f)) {
                return type.cast(f);
            }
        }
        throw new AssertionError(type + " not shown");
    }

    @Test
    public void showsPlayingSongAndControlsWork() {
        assertEquals("Alpha", text(R.id.music_play_title));
        assertEquals("Artist Alpha", text(R.id.music_play_artist));
        // The cover is set later than the title, so this advances the looper in 50 ms steps, at
        // most 100 times or 5 s of looper time, until the image view has a drawable.
        for (int t = 0; t < 100 && ((ImageView) activity.findViewById(R.id.music_play_cover)).getDrawable() == null; t++) {
            ShadowLooper.idleMainLooper(50, TimeUnit.MILLISECONDS);
        }
        assertTrue(((ImageView) activity.findViewById(R.id.music_play_cover)).getDrawable() instanceof RoundedDrawable);
        // The song is playing on entry, so the first click pauses it and clears the button's
        // selected state; the second click selects it again.
        click(R.id.music_play_play);
        assertFalse(MyApplication.instance.player.isPlaying());
        assertFalse(activity.findViewById(R.id.music_play_play).isSelected());
        click(R.id.music_play_play);
        assertTrue(activity.findViewById(R.id.music_play_play).isSelected());
        click(R.id.music_play_next);
        assertEquals("Beta", text(R.id.music_play_title));
        click(R.id.music_play_previous);
        assertEquals("Alpha", text(R.id.music_play_title));

        SeekBar bar = (SeekBar) activity.findViewById(R.id.music_play_seekbar);
        // setProgress alone does not reach onStopTrackingTouch, so the listener is called by hand
        // to make the activity seek. With a max of 200000 the player must then report 100000, so
        // bar units and player positions match one to one.
        bar.setProgress(bar.getMax() / 2);
        shadowOf(bar).getOnSeekBarChangeListener().onStopTrackingTouch(bar);
        TestPlayer.deliver();
        // A positive max keeps the position check from passing trivially at 0 / 2 = 0.
        assertTrue(bar.getMax() > 0);
        assertEquals(bar.getMax() / 2, MyApplication.instance.player.getPosition());

        // Any change of label passes the first check; the second ties the label to the name of the
        // queue's current play mode.
        String mode = text(R.id.music_play_mode);
        click(R.id.music_play_mode);
        assertNotEquals(mode, text(R.id.music_play_mode));
        assertEquals(activity.getString(queue().getPlayMode().getNameRes()), text(R.id.music_play_mode));
    }

    @Test
    public void swipePlaysPageLyricsToggleAndFavourite() {
        ViewPager pager = (ViewPager) activity.findViewById(R.id.music_play_pager);
        // Page index 2 is the third song, so moving the pager there makes Gamma current in both
        // the queue and the title.
        pager.setCurrentItem(2, true);
        TestPlayer.deliver();
        assertEquals("Gamma", queue().getCurrentMusic().getTitle());
        assertEquals("Gamma", text(R.id.music_play_title));

        // The lyrics switch is stored in MusicSettings and hides or shows the pager's first child.
        click(R.id.music_play_lrc);
        assertFalse(MusicSettings.getInstance().isLrcVisible());
        assertEquals(View.GONE, pager.getChildAt(0).getVisibility());
        click(R.id.music_play_lrc);
        assertEquals(View.VISIBLE, pager.getChildAt(0).getVisibility());

        // Taken after the swipe, so both favourite taps below act on Gamma.
        int id = queue().getCurrentMusic().getId();
        click(R.id.music_play_favourite);
        assertTrue(MusicListManager.getInstance().isFavourite(id));
        assertTrue(activity.findViewById(R.id.music_play_favourite).isSelected());
        click(R.id.music_play_favourite);
        assertFalse(MusicListManager.getInstance().isFavourite(id));
        assertFalse(activity.findViewById(R.id.music_play_favourite).isSelected());
    }

    @Test
    public void queuePanel() {
        click(R.id.music_play_queue);
        View panel = activity.findViewById(R.id.popup_playlist);
        assertEquals(View.VISIBLE, panel.getVisibility());
        ListView list = (ListView) activity.findViewById(R.id.playlist_draglistview);
        // The count text is the current position counted from 1 over the queue size, with Alpha
        // first of three.
        assertEquals(3, list.getAdapter().getCount());
        assertEquals("(1/3)", text(R.id.playlist_iv_count));
        // Rows are built fresh by getView; the current row's title has a fixed colour, and the
        // next row's colour must differ from it.
        TextView row = (TextView) list.getAdapter().getView(0, null, list).findViewById(R.id.music_item_title);
        assertEquals(-14248733, row.getCurrentTextColor());
        assertNotEquals(row.getCurrentTextColor(), ((TextView) list.getAdapter().getView(1, null, list).findViewById(R.id.music_item_title)).getCurrentTextColor());

        // Tapping position 2 plays Gamma and moves the count to (3/3).
        list.performItemClick(null, 2, 2);
        TestPlayer.deliver();
        assertEquals("Gamma", text(R.id.music_play_title));
        assertEquals("(3/3)", text(R.id.playlist_iv_count));

        // Moving Gamma from 2 to 0 turns Alpha, Beta, Gamma into Gamma, Alpha, Beta, so Alpha sits
        // at index 1 in both the adapter and the queue; drag() and drop() take the same pair.
        activity.popup.drag(2, 0);
        TestPlayer.deliver();
        activity.popup.drop(2, 0);
        assertEquals("Alpha", ((Music) list.getAdapter().getItem(1)).getTitle());
        assertEquals("Alpha", ((Music) queue().getMusicList().get(1)).getTitle());

        // Alpha, at index 1; its remove button opens a MusicAddDialog whose fourth entry takes the
        // song out of the queue, leaving two.
        Music removed = (Music) list.getAdapter().getItem(1);
        list.getAdapter().getView(1, null, list).findViewById(R.id.music_item_remove).performClick();
        ShadowLooper.idleMainLooper();
        ListView menu = (ListView) dialog(MusicAddDialog.class).getView().findViewById(R.id.music_add_listview);
        menu.performItemClick(null, 3, 3);
        TestPlayer.deliver();
        assertEquals(2, list.getAdapter().getCount());
        assertFalse(queue().getMusicList().contains(removed));
        // Gamma then Beta: what the saved playlist and the queue must both still hold.
        List<Music> songs = queue().getMusicList();

        click(R.id.playlist_iv_save);
        RenameDialog rename = dialog(RenameDialog.class);
        ((EditText) rename.getView().findViewById(R.id.dialog_edittext)).setText("Saved");
        rename.getView().findViewById(R.id.dialog_button_ok).performClick();
        TestPlayer.deliver();
        // The loop keeps the last playlist named "Saved"; saved stays null if none is found.
        MusicSet saved = null;
        for (MusicSet s : MusicListManager.getInstance().getPlaylists(false)) {
            saved = "Saved".equals(s.getName()) ? s : saved;
        }
        assertEquals(songs, MusicListManager.getInstance().getMusics(saved));
        assertEquals(songs, queue().getMusicList());

        click(R.id.playlist_iv_clean);
        assertTrue(queue().isEmpty());
        assertEquals(0, list.getAdapter().getCount());
        click(R.id.playlist_iv_close);
        assertEquals(View.GONE, panel.getVisibility());
    }

    /**
     * Opens the overflow popup, clicks the row at position in the ListView that is its content,
     * and idles so the resulting dialog or activity start is in place.
     */
    private void menu(int position) {
        activity.findViewById(R.id.music_play_more).performClick();
        ListView menu = (ListView) shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView();
        menu.performItemClick(null, position, position);
        ShadowLooper.idleMainLooper();
    }

    @Test
    public void moreMenuActions() {
        // Rows 0 to 2 open these dialogs in this order; each is dismissed before the next row, so
        // dialog(DialogFragment.class) finds only the newly shown one.
        Class<?>[] dialogs = {AddToListDialog.class, SongDetailDialog.class, DeleteFileDialog.class};
        for (int i = 0; i < 3; i++) {
            menu(i);
            DialogFragment shown = dialog(DialogFragment.class);
            assertTrue(dialogs[i].isInstance(shown));
            shown.dismiss();
            ShadowLooper.idleMainLooper();
        }
        // Row 3 shares the current song, still Alpha because nothing in this test changed it,
        // through a chooser wrapping the send intent.
        menu(3);
        Intent share = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, share.getAction());
        Intent inner = share.getParcelableExtra(Intent.EXTRA_INTENT);
        assertTrue(inner.getParcelableExtra(Intent.EXTRA_STREAM).toString().endsWith("Alpha.mp3"));
        // Row 4 sets the song as ringtone and reports it with a toast; row 5 opens
        // EqualizerActivity.
        menu(4);
        assertEquals(activity.getString(R.string.dlg_ringtone_success), ShadowToast.getTextOfLatestToast());
        menu(5);
        assertEquals(EqualizerActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
    }
}
