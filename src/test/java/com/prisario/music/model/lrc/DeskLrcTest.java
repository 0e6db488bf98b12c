/*
 * Exercises the floating desktop lyrics panel end to end. It writes a lyrics file for Alpha, plays
 * the default set, turns the panel on from settings and waits for the lyrics to load. It then
 * checks the panel's controls, dragging and closing, and that the dragged position is kept when
 * the panel is shown again. toggleSetting opens a new settings screen for each tap. shown searches
 * the views held by Robolectric's shadow window manager for one that contains the lyrics view.
 */
package com.prisario.music.model.lrc;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Context;
import android.os.Looper;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;

import com.AlexAlexief.music.R;
import com.prisario.music.TestMedia;
import com.prisario.music.TestPlayer;
import com.prisario.music.activity.SettingActivity;
import com.prisario.music.entity.MusicSet;
import com.prisario.music.service.MusicPlayService;
import com.prisario.music.util.MusicSettings;
import com.prisario.music.util.PathConfig;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowWindowManagerImpl;

import java.io.File;
import java.nio.file.Files;

@RunWith(RobolectricTestRunner.class)
public class DeskLrcTest {

    /**
     * Set at the start of the test, before shown reads it.
     */
    private Application app;

    /** Taps the switch in a newly opened settings screen; returns the panel shown, or null. */
    private View toggleSetting() {
        Robolectric.buildActivity(SettingActivity.class).setup().get().findViewById(R.id.setting_desk_lrc).performClick();
        // Lets the player work triggered by the switch finish before the windows are searched.
        TestPlayer.deliver();
        return shown();
    }

    /** The floating lyrics panel among the windows, or null. */
    private View shown() {
        WindowManager wm = (WindowManager) app.getSystemService(Context.WINDOW_SERVICE);
        for (View view : ((ShadowWindowManagerImpl) Shadow.extract(wm)).getViews()) {
            // The panel is found by a child id, so the type of the root view does not matter.
            if (view.findViewById(R.id.desk_lrc_view) != null) {
                return view;
            }
        }
        return null;
    }

    @Test
    public void floatingLyricsShowTheSongsLyricsMoveAndClose() throws Exception {
        app = RuntimeEnvironment.getApplication();
        // The lyrics file is named after the song title, inside the lyrics directory, and holds
        // two timed lines at 1 and 5 seconds.
        File lrc = new File(PathConfig.lrcDirectory + "Alpha.lrc");
        lrc.getParentFile().mkdirs();
        Files.write(lrc.toPath(), "[00:01.00]first line\n[00:05.00]second line\n".getBytes("UTF-8"));
        TestMedia.song("Music", "Alpha", "Ann", "First", "Rock", 2001);
        TestMedia.scan();
        MusicPlayService.play(app, MusicSet.getDefaultSet(), null);
        TestPlayer.deliver();

        View panel = toggleSetting();
        LrcView lrcView = (LrcView) panel.findViewById(R.id.desk_lrc_view);
        // Polls up to 100 times, 50 ms apart (about 5 seconds), idling the main looper until the
        // lyrics view reports lyrics.
        for (int i = 0; i < 100 && !lrcView.hasLrc(); i++) {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertEquals("first line", lrcView.lrcData.getLine(0));
        // While music is playing the play button shows as selected, and the mode button has an
        // icon.
        assertTrue(panel.findViewById(R.id.desk_lrc_Play).isSelected());
        assertNotNull(((ImageView) panel.findViewById(R.id.desk_lrc_ModeList)).getDrawable());
        // Next sends a service intent with action music_action_next.
        panel.findViewById(R.id.desk_lrc_Next).performClick();
        assertEquals("music_action_next", shadowOf(app).getNextStartedService().getAction());

        WindowManager.LayoutParams params = (WindowManager.LayoutParams) panel.getLayoutParams();
        int y = params.y;
        // Dragging from y=300 to y=260 moves the window 40 pixels up, so params.y becomes y - 40.
        panel.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 50, 300, 0));
        panel.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_MOVE, 50, 260, 0));
        assertEquals(y - 40, params.y);

        // The close button turns the setting off and removes the panel window.
        panel.findViewById(R.id.desk_lrc_cancel).performClick();
        assertFalse(MusicSettings.getInstance().isDeskLrcEnabled());
        assertNull(shown());

        // Turning the setting on again shows the panel at the dragged position. A further tap
        // turns it off, with no panel left.
        panel = toggleSetting();
        assertEquals(y - 40, ((WindowManager.LayoutParams) panel.getLayoutParams()).y);
        assertNull(toggleSetting());
    }
}
