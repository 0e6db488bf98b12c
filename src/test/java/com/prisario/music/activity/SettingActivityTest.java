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

import com.AlexAlexief.music.R;
import com.prisario.music.TestMedia;
import com.prisario.music.TestPlayer;
import com.prisario.music.activity.base.MyApplication;
import com.prisario.music.entity.MusicSet;
import com.prisario.music.service.MusicPlayService;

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

    private String sent() {
        ShadowLooper.idleMainLooper();
        Intent intent = shadowOf(app).getNextStartedService();
        return intent == null ? null : intent.getAction();
    }

    @Test
    public void fadeSwitchDecidesWhetherPauseFadesOut() {
        MediaPlayer mediaPlayer = ReflectionHelpers.getField(MyApplication.instance.player, "mediaPlayer");
        assertTrue(mediaPlayer.isPlaying());
        MusicPlayService.sendAction(app, "music_action_pause");
        TestPlayer.deliver();
        assertTrue(mediaPlayer.isPlaying());
        ShadowLooper.idleMainLooper(3, TimeUnit.SECONDS);
        assertFalse(mediaPlayer.isPlaying());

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
        for (int i = 0; i < 2; i++) {
            sensors.sendSensorEventToListeners(SensorEventBuilder.newBuilder(accelerometer, new float[]{0, 0, 0}).build());
        }
        ShadowLooper.idleMainLooper(100, TimeUnit.MILLISECONDS);
        Thread.sleep(100);
        sensors.sendSensorEventToListeners(SensorEventBuilder.newBuilder(accelerometer, new float[]{20, 20, 20}).build());
        assertEquals("music_action_next", sent());

        toggle(R.id.setting_shake);
        assertTrue(sensors.getListeners().isEmpty());
    }
}
