package com.prisario.music.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.WindowManager;
import android.widget.TextView;

import com.AlexAlexief.music.R;
import com.prisario.music.TestMedia;
import com.prisario.music.TestPlayer;
import com.prisario.music.entity.MusicSet;
import com.prisario.music.service.MusicPlayService;
import com.prisario.music.view.PullRightLayout;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

import java.util.concurrent.TimeUnit;

@RunWith(RobolectricTestRunner.class)
public class LockActivityTest {

    private static void touch(PullRightLayout layout, int action, float x) {
        long now = SystemClock.uptimeMillis();
        MotionEvent event = MotionEvent.obtain(now, now, action, x, 200, 0);
        layout.dispatchTouchEvent(event);
        event.recycle();
    }

    @Test
    public void lockScreenShowsOnScreenOffWhenEnabledAndUnlocksByPullingRight() {
        Application app = RuntimeEnvironment.getApplication();
        TestMedia.song("Music", "Alpha", "Ann", "First", "Rock", 2001);
        TestMedia.scan();
        MusicPlayService.play(app, MusicSet.getDefaultSet(), null);
        TestPlayer.deliver();
        app.sendBroadcast(new Intent(Intent.ACTION_SCREEN_OFF));
        ShadowLooper.idleMainLooper();
        assertNull(shadowOf(app).getNextStartedActivity());

        SettingActivity settings = Robolectric.buildActivity(SettingActivity.class).setup().get();
        settings.findViewById(R.id.setting_lock_screen).performClick();
        TestPlayer.deliver();
        app.sendBroadcast(new Intent(Intent.ACTION_SCREEN_OFF));
        ShadowLooper.idleMainLooper();
        Intent started = shadowOf(app).getNextStartedActivity();
        assertEquals(LockActivity.class.getName(), started.getComponent().getClassName());

        LockActivity lock = Robolectric.buildActivity(LockActivity.class, started).setup().get();
        assertTrue((lock.getWindow().getAttributes().flags & WindowManager.LayoutParams.FLAG_SHOW_WHEN_LOCKED) != 0);
        assertEquals("Alpha", ((TextView) lock.findViewById(R.id.lock_music_title)).getText().toString());
        assertTrue(lock.findViewById(R.id.lock_play).isSelected());
        lock.findViewById(R.id.lock_next).performClick();
        assertEquals("music_action_next", shadowOf(app).getNextStartedService().getAction());

        PullRightLayout layout = (PullRightLayout) lock.findViewById(R.id.lock_pull_layout);
        int width = layout.getWidth();
        assertTrue(width > 0);
        touch(layout, MotionEvent.ACTION_DOWN, 10);
        for (int x = 40; x <= width * 2 / 3; x += 30) {
            touch(layout, MotionEvent.ACTION_MOVE, x);
        }
        assertFalse(lock.isFinishing());
        touch(layout, MotionEvent.ACTION_UP, width * 2 / 3);
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        // Frames until the helper has settled and gone idle; then the layout reports it open.
        for (int frame = 0; frame < 4; frame++) {
            layout.computeScroll();
            ShadowLooper.idleMainLooper();
        }
        assertTrue(lock.isFinishing());
    }
}
