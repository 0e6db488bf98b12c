/*
 * Opens the player screen against real lyric files and checks its lyrics pages. The cases are a
 * local GBK file, lyrics fetched for a song that has none and then saved, the current line
 * following playback progress, drawing of the hint and of wrapped lines, and lyrics found through
 * the search dialog. page() waits for the playing song's page by idling the main looper so posted
 * work runs. Each test opens the activity through MusicPlayActivityTest.open(), and tearDown stops
 * that class's server.
 */
package com.prisario.music.model.lrc;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.os.Environment;
import android.support.v4.app.Fragment;
import android.view.ViewGroup;
import android.widget.EditText;

import com.AlexAlexief.music.R;
import com.prisario.music.TestPlayer;
import com.prisario.music.activity.MusicPlayActivity;
import com.prisario.music.activity.MusicPlayActivityTest;
import com.prisario.music.activity.base.MyApplication;
import com.prisario.music.dialog.LrcSearchDialog;
import com.prisario.music.entity.Music;
import com.prisario.music.util.PathConfig;
import com.prisario.music.util.ScanPathHelper;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowLooper;

import java.io.File;
import java.nio.file.Files;
import java.util.HashMap;

/** The lyrics pages of the player screen: their sources, timing and the lyric search. */
@RunWith(RobolectricTestRunner.class)
public class LrcPageTest {
    MusicPlayActivity activity;

    /**
     * JUnit runs this after every test, failed ones included.
     */
    @After
    public void tearDown() {
        MusicPlayActivityTest.server.stop();
    }

    /**
     * Parent folders are made first because Files.write does not create them. The charset lets a
     * test write GBK bytes.
     */
    private static void write(File file, String text, String charset) throws Exception {
        file.getParentFile().mkdirs();
        Files.write(file.toPath(), text.getBytes(charset));
    }

    /**
     * The tests expect songs without a local lyric file to get their lyrics from this folder.
     * "Beta.lrc" and "Artist X - Delta.lrc" are written here.
     */
    private static File served(String name) {
        return new File(RuntimeEnvironment.getApplication().getCacheDir(), "served/" + name);
    }

    /** The page of the playing song once its lyrics task finished. */
    private LrcView page() throws Exception {
        Music music = MyApplication.instance.player.getQueue().getCurrentMusic();
        ViewGroup pager = (ViewGroup) activity.findViewById(R.id.music_play_pager);
        // Polls up to 200 times with a 50 ms sleep, about ten seconds in all. The sleep gives
        // background work time, and idling runs whatever it posted to the main thread.
        for (int t = 0; t < 200; t++) {
            ShadowLooper.idleMainLooper();
            for (int i = 0; i < pager.getChildCount(); i++) {
                // Every child of the pager is taken to be an LrcView; any other view fails the
                // cast.
                LrcView view = (LrcView) pager.getChildAt(i);
                // A page counts only once it is tagged with the playing song's path and has
                // stopped loading, so a page left from the previous song is skipped.
                if (music.getPath().equals(view.getTag()) && !view.loading) {
                    return view;
                }
            }
            Thread.sleep(50);
        }
        throw new AssertionError("lyrics not loaded");
    }

    @Test
    public void localFileAndServiceLyricsFollowTime() throws Exception {
        // Gives three lines: the first text at 100 ms, and the second text at both 500 ms and 2000
        // ms.
        String gbk = "[00:00.10]窗外的麻雀在电线杆上多嘴\n[00:00.50][00:02.00]你说这一句很有夏天的感觉\n";
        write(new File(Environment.getExternalStorageDirectory(), "Lyrics/Alpha.lrc"), gbk, "GBK");
        write(served("Beta.lrc"), "[00:01.00]Über straße\n[00:00.20]Café crème\n", "UTF-8");
        activity = MusicPlayActivityTest.open();
        LrcView view = page();
        assertTrue(view.hasLrc());
        assertEquals(3, view.lrcData.getLineCount());
        assertEquals("窗外的麻雀在电线杆上多嘴", view.lrcData.getLine(0).replace("\n", ""));
        MyApplication.instance.onProgress(600);
        assertEquals(1, view.currentLine);
        MyApplication.instance.onProgress(2500);
        assertEquals(2, view.currentLine);

        activity.findViewById(R.id.music_play_next).performClick();
        TestPlayer.deliver();
        view = page();
        // Beta.lrc is sorted by time, so the 200 ms "Café crème" line comes before the 1000 ms
        // line.
        assertEquals("Café crème", view.lrcData.getLine(0).replace("\n", ""));
        Music beta = MyApplication.instance.player.getQueue().getCurrentMusic();
        // Lyrics fetched for a song are expected to be saved in PathConfig.lrcDirectory under a
        // name made from the song's path.
        assertTrue(new File(PathConfig.lrcDirectory + ScanPathHelper.toFileName(beta.getPath()) + ".lrc").exists());
    }

    /** The hint shows without lyrics; a wrapped line above the current one keeps its rows in order. */
    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void pageDrawsHintAndWrappedLinesInOrder() throws Exception {
        activity = MusicPlayActivityTest.open();
        LrcView view = page();
        // Native graphics mode lets onDraw paint real pixels. Any difference from an empty bitmap
        // of the same size shows the hint was drawn.
        view.showHint();
        Bitmap shot = Bitmap.createBitmap(view.getWidth(), view.getHeight(), Bitmap.Config.ARGB_8888);
        view.onDraw(new Canvas(shot));
        assertFalse(shot.sameAs(Bitmap.createBitmap(view.getWidth(), view.getHeight(), Bitmap.Config.ARGB_8888)));

        // The long first line is sure to wrap at the page width, and "now" starts at 1000 ms.
        write(served("Wrap.lrc"), "[00:00.00]one two three four five six seven eight nine ten eleven twelve\n[00:01.00]now\n", "UTF-8");
        LrcInfo info = new LrcInfo();
        info.path = served("Wrap.lrc").getPath();
        info.charset = "UTF-8";
        view.setLrc(info);
        view.updateTime(1500);
        final HashMap<String, Float> y = new HashMap<String, Float>();
        // Records each drawn text's baseline by its text. Repeated texts would overwrite each
        // other, but the rows here are all different words.
        view.onDraw(new Canvas() {
            @Override
            public void drawText(String text, float x, float baseline, Paint paint) {
                y.put(text, baseline);
            }
        });
        String[] rows = view.lrcData.getLine(0).split("\n");
        assertTrue(rows.length > 1);
        // The first row of the wrapped line must have a smaller baseline, that is, be drawn higher
        // than the second.
        assertTrue(y.get(rows[0]) < y.get(rows[1]));
    }

    @Test
    public void lyricsChangeBeforeThePagesExistIsLeftToThem() throws Exception {
        activity = MusicPlayActivityTest.open();
        // The second activity is only created and started, not resumed. The test expects the
        // notification below to leave the first screen's page without lyrics and to raise nothing.
        Robolectric.buildActivity(MusicPlayActivity.class).create().start();
        MyApplication.instance.notifyLrcChanged();
        assertFalse(page().hasLrc());
    }

    @Test
    public void searchFetchesLyricsForNewKeywords() throws Exception {
        write(served("Artist X - Delta.lrc"), "[00:00.00]Delta line\n", "UTF-8");
        activity = MusicPlayActivityTest.open();
        assertFalse(page().hasLrc());
        activity.findViewById(R.id.music_play_lrc_search).performClick();
        ShadowLooper.idleMainLooper();
        LrcSearchDialog dialog = null;
        // The search dialog sits in a child fragment manager, so both levels are searched; if it
        // is not found, dialog stays null and the next line throws.
        for (Fragment f : activity.getSupportFragmentManager().getFragments()) {
            for (Fragment c : f.getChildFragmentManager().getFragments()) {
                dialog = c instanceof LrcSearchDialog ? (LrcSearchDialog) c : dialog;
            }
        }
        ((EditText) dialog.getView().findViewById(R.id.lrc_search_title)).setText("Delta");
        ((EditText) dialog.getView().findViewById(R.id.lrc_search_artist)).setText("Artist X");
        // The service is expected to match "Artist X - Delta.lrc" from this title and artist.
        dialog.getView().findViewById(R.id.lrc_search_ok).performClick();
        LrcView view = null;
        // page() can return as soon as loading stops, before the searched lyrics arrive. So this
        // loop retries up to 100 times until the page has lyrics.
        for (int t = 0; t < 100 && (view == null || !view.hasLrc()); t++) {
            Thread.sleep(50);
            view = page();
        }
        // This is compared without removing newlines, so the short line is expected not to be
        // wrapped.
        assertEquals("Delta line", view.lrcData.getLine(0));
    }
}
