/*
 * Robolectric tests of the settings screen. Each checks a behaviour with its switch at the
 * default, taps the switch through toggle(), then checks the opposite. setUp seeds and scans one
 * song, Alpha, starts playing the default set and builds SettingActivity. The tests show these
 * defaults: pause fades out, unplugging pauses, plugging does not resume, and shaking and the lock
 * screen are off. sent() reads which action, if any, was last sent to the service.
 */
package com.prisario.music.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.hardware.Sensor;
import android.hardware.SensorManager;
import android.media.MediaPlayer;
import android.view.MotionEvent;
import android.view.WindowManager;
import android.widget.TextView;

import com.AlexAlexief.music.R;
import com.prisario.music.TestMedia;
import com.prisario.music.TestPlayer;
import com.prisario.music.activity.base.MyApplication;
import com.prisario.music.entity.MusicSet;
import com.prisario.music.service.MusicPlayService;
import com.prisario.music.view.PullRightLayout;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.SensorEventBuilder;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowSensor;
import org.robolectric.shadows.ShadowSensorManager;
import org.robolectric.util.ReflectionHelpers;

import java.util.concurrent.TimeUnit;

@RunWith(RobolectricTestRunner.class)
public class SettingActivityTest {

    private Application app;
    private SettingActivity settings;

    @Before
    public void setUp() {
        app = RuntimeEnvironment.getApplication();
        TestMedia.song("Music", "Alpha", "Ann", "First", "Rock", 2001);
        TestMedia.scan();
        MusicPlayService.play(app, MusicSet.getDefaultSet(), null);
        TestPlayer.deliver();
        settings = Robolectric.buildActivity(SettingActivity.class).setup().get();
    }

    /** Taps a switch and lets the service apply it. */
    private void toggle(int id) {
        settings.findViewById(id).performClick();
        TestPlayer.deliver();
    }

    /**
     * Idles first so broadcast receivers have run; getNextStartedService consumes the recorded
     * start, and null means none was recorded.
     */
    private String sent() {
        ShadowLooper.idleMainLooper();
        Intent intent = shadowOf(app).getNextStartedService();
        return intent == null ? null : intent.getAction();
    }

    /**
     * Each event sits at y 200 with both times 0; only x and the action change between calls.
     */
    private static void touch(PullRightLayout layout, int action, float x) {
        layout.dispatchTouchEvent(MotionEvent.obtain(0, 0, action, x, 200, 0));
    }

    @Test
    public void fadeSwitchDecidesWhetherPauseFadesOut() {
        // Read by reflection so the checks see the MediaPlayer itself, not the player's own
        // playing state.
        MediaPlayer mediaPlayer = ReflectionHelpers.getField(MyApplication.instance.player, "mediaPlayer");
        assertTrue(mediaPlayer.isPlaying());
        MusicPlayService.sendAction(app, "music_action_pause");
        TestPlayer.deliver();
        // With fading on, pause leaves the MediaPlayer playing until the fade has run, which ends
        // within 3 s of looper time.
        assertTrue(mediaPlayer.isPlaying());
        ShadowLooper.idleMainLooper(3, TimeUnit.SECONDS);
        assertFalse(mediaPlayer.isPlaying());

        // With fading off, play_pause resumes and pause now stops the MediaPlayer at once.
        toggle(R.id.setting_fade);
        MusicPlayService.sendAction(app, "music_action_play_pause");
        TestPlayer.deliver();
        assertTrue(mediaPlayer.isPlaying());
        MusicPlayService.sendAction(app, "music_action_pause");
        TestPlayer.deliver();
        assertFalse(mediaPlayer.isPlaying());
    }

    @Test
    public void headsetSwitchesDecidePauseOnUnplugAndResumeOnPlug() {
        // The "state" extra of ACTION_HEADSET_PLUG is 0 for unplugged and 1 for plugged.
        Intent unplug = new Intent(Intent.ACTION_HEADSET_PLUG).putExtra("state", 0);
        Intent plug = new Intent(Intent.ACTION_HEADSET_PLUG).putExtra("state", 1);
        app.sendBroadcast(unplug);
        assertEquals("music_action_pause", sent());
        app.sendBroadcast(plug);
        assertNull(sent());

        toggle(R.id.setting_unplug_pause);
        toggle(R.id.setting_plug_resume);
        app.sendBroadcast(unplug);
        assertNull(sent());
        app.sendBroadcast(plug);
        assertEquals("music_action_start", sent());
    }

    @Test
    public void shakeSwitchRegistersTheShakeDetector() throws InterruptedException {
        ShadowSensorManager sensors = shadowOf((SensorManager) app.getSystemService(Context.SENSOR_SERVICE));
        Sensor accelerometer = ShadowSensor.newInstance(Sensor.TYPE_ACCELEROMETER);
        sensors.addSensor(accelerometer);
        assertTrue(sensors.getListeners().isEmpty());

        toggle(R.id.setting_shake);
        // Two still readings come first. Looper and wall clock then both move 100 ms, so the
        // strong reading of 20 on each axis arrives later and is taken as a shake that skips to
        // the next song.
        for (int i = 0; i < 2; i++) {
            sensors.sendSensorEventToListeners(SensorEventBuilder.newBuilder(accelerometer, new float[]{0, 0, 0}).build());
        }
        ShadowLooper.idleMainLooper(100, TimeUnit.MILLISECONDS);
        Thread.sleep(100);
        sensors.sendSensorEventToListeners(SensorEventBuilder.newBuilder(accelerometer, new float[]{20, 20, 20}).build());
        assertEquals("music_action_next", sent());

        // Switching shake off again must unregister the accelerometer listener.
        toggle(R.id.setting_shake);
        assertTrue(sensors.getListeners().isEmpty());
    }

    @Test
    public void lockScreenShowsOnScreenOffWhenEnabledAndUnlocksByPullingRight() {
        // With the lock screen off by default, screen-off starts no activity.
        app.sendBroadcast(new Intent(Intent.ACTION_SCREEN_OFF));
        ShadowLooper.idleMainLooper();
        assertNull(shadowOf(app).getNextStartedActivity());

        toggle(R.id.setting_lock_screen);
        app.sendBroadcast(new Intent(Intent.ACTION_SCREEN_OFF));
        ShadowLooper.idleMainLooper();
        Intent started = shadowOf(app).getNextStartedActivity();
        assertEquals(LockActivity.class.getName(), started.getComponent().getClassName());

        LockActivity lock = Robolectric.buildActivity(LockActivity.class, started).setup().get();
        // LockActivity shows over the keyguard and mirrors the player: Alpha's title, and a
        // selected play button while it plays.
        assertTrue((lock.getWindow().getAttributes().flags & WindowManager.LayoutParams.FLAG_SHOW_WHEN_LOCKED) != 0);
        assertEquals("Alpha", ((TextView) lock.findViewById(R.id.lock_music_title)).getText().toString());
        assertTrue(lock.findViewById(R.id.lock_play).isSelected());
        lock.findViewById(R.id.lock_next).performClick();
        assertEquals("music_action_next", sent());

        PullRightLayout layout = (PullRightLayout) lock.findViewById(R.id.lock_pull_layout);
        // Relies on setup() having laid the layout out. With a width of 480, the moves run at x
        // 40, 70 and on up to 310, and the release is at 320, two thirds across.
        int width = layout.getWidth();
        touch(layout, MotionEvent.ACTION_DOWN, 10);
        for (int x = 40; x <= width * 2 / 3; x += 30) {
            touch(layout, MotionEvent.ACTION_MOVE, x);
        }
        // Moving alone does not unlock; only the release lets the layout settle open and finish
        // the activity.
        assertFalse(lock.isFinishing());
        touch(layout, MotionEvent.ACTION_UP, width * 2 / 3);
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        // Frames: the drag helper settles, goes idle, then the layout reports it open.
        for (int frame = 0; frame < 4; frame++) {
            layout.computeScroll();
            ShadowLooper.idleMainLooper();
        }
        assertTrue(lock.isFinishing());
    }
}
