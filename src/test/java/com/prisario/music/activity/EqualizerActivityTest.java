/*
 * Robolectric tests of the equalizer screen and EqualizerManager, driven through views, dialogs
 * and synthetic touches. The manager singleton is cleared and rebuilt for each test, and
 * restartEffects rebuilds it again mid-test, standing in for a player restart. Values that survive
 * it come only from EqualizerSettings and PresetStore, which both read through the application.
 * Seek bars are expected to show level + 1500, so progress 0..3000 covers levels -1500..1500.
 * Dialog helpers read the latest dialog or toast, so each check must follow the action that shows
 * it. LEGACY graphics mode lets the visualizer test read drawn lines back from the canvas shadow.
 */
package com.prisario.music.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Application;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.drawable.LayerDrawable;
import android.media.AudioManager;
import android.media.audiofx.Visualizer;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.SeekBar;
import android.widget.TextView;

import com.AlexAlexief.music.R;
import com.prisario.music.activity.base.MyApplication;
import com.prisario.music.entity.EqualizerBands;
import com.prisario.music.model.data.PresetStore;
import com.prisario.music.model.equalizer.EqualizerManager;
import com.prisario.music.model.equalizer.EqualizerSettings;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLegacyCanvas;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowVisualizer;
import org.robolectric.util.ReflectionHelpers;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.LEGACY)
public class EqualizerActivityTest {
    private Application app;
    /**
     * Replaced by every restartEffects call; tests must reread it after a restart.
     */
    private EqualizerManager manager;

    @Before
    public void setUp() {
        app = RuntimeEnvironment.getApplication();
        // The manager is a process-wide singleton: make it anew for this test's application.
        ReflectionHelpers.setStaticField(EqualizerManager.class, "instance", null);
        // Builds a fresh manager for this test's application.
        restartEffects();
    }

    /** What the player does on start; Robolectric's equalizer reports a 0..0 band range, a device e.g. +-1500. */
    private void restartEffects() {
        manager = EqualizerManager.getInstance();
        // Attaches the effects to the player's audio session, as on a real start.
        manager.init(app, MyApplication.instance.player.getAudioSessionId());
        // The range is set after init, so whatever the real range was, the screen sees
        // -1500..1500.
        ReflectionHelpers.setField(manager, "maxLevel", 1500);
        ReflectionHelpers.setField(manager, "minLevel", -1500);
    }

    private EqualizerActivity start() {
        return Robolectric.buildActivity(EqualizerActivity.class).setup().get();
    }

    private EqualizerActivity startEnabled() {
        // Stores the enabled flag before the screen opens, so it starts with effects on.
        new EqualizerSettings(app).setEnabled(true);
        return start();
    }

    private static String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    private static AlertDialog click(View root, int id) {
        root.findViewById(id).performClick();
        // Returns the newest dialog, which is an older one if the click opened none.
        return ShadowAlertDialog.getLatestAlertDialog();
    }

    /** Types into the dialog's text field and presses OK; returns the toast shown. */
    private static String enter(AlertDialog dialog, String name) {
        ((EditText) shadowOf(dialog).getView()).setText(name);
        // Presses OK, then idles the main looper so any posted toast is shown before it is read.
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        return ShadowToast.getTextOfLatestToast();
    }

    private static void touch(View v, int action, float x, float y) {
        // Down time and event time are both now, and meta state is 0.
        long now = SystemClock.uptimeMillis();
        v.dispatchTouchEvent(MotionEvent.obtain(now, now, action, x, y, 0));
    }

    private EqualizerBands preset(String name) {
        // Returns the first preset with that exact name, or null.
        for (EqualizerBands b : new PresetStore(app).getAllPresets()) {
            if (b.name.equals(name)) {
                return b;
            }
        }
        return null;
    }

    @Test
    public void openEqualizerStartsScreenOnlyWhenEffectsRun() {
        EqualizerActivity host = start();
        manager.openEqualizer(host);
        assertEquals(EqualizerActivity.class.getName(),
                shadowOf(host).getNextStartedActivity().getComponent().getClassName());

        // Forces the manager into its not-running state: no screen may start, and an alert with
        // the failure tip is expected instead.
        ReflectionHelpers.setField(manager, "enabled", false);
        manager.openEqualizer(host);
        assertNull(shadowOf(host).getNextStartedActivity());
        assertEquals(app.getString(R.string.equize_failed_tip),
                shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
    }

    @Test
    public void switchTurnsEffectsOnAndOffAndIsKept() {
        EqualizerActivity a = start();
        View box = a.findViewById(R.id.equalizer_switch);
        // The band bars stay disabled while effects are off.
        assertFalse(a.findViewById(R.id.equalizer_band0).isEnabled());
        box.performClick();
        assertTrue(manager.equalizer.getEnabled());
        assertTrue(manager.bassBoost.getEnabled());
        assertTrue(a.findViewById(R.id.equalizer_band0).isEnabled());

        // A restarted manager reads the stored flag and is still on; a new screen then shows the
        // box checked.
        restartEffects();
        assertTrue(manager.equalizer.getEnabled());
        a = start();
        assertTrue(((android.widget.CheckBox) a.findViewById(R.id.equalizer_switch)).isChecked());
        a.findViewById(R.id.equalizer_switch).performClick();
        // Turning it off and restarting once more leaves the effects off.
        restartEffects();
        assertFalse(manager.equalizer.getEnabled());
    }

    @Test
    public void movingBandSetsEffectLevelAndCurve() {
        EqualizerActivity a = startEnabled();
        SeekBar bar = (SeekBar) a.findViewById(R.id.equalizer_band2);
        float y = bar.getHeight() / 2f;
        // A tap at 90% of the width gives about 2700 of 3000, a level near 1200; the check only
        // needs more than 900.
        touch(bar, MotionEvent.ACTION_DOWN, bar.getWidth() * 0.9f, y);
        touch(bar, MotionEvent.ACTION_UP, bar.getWidth() * 0.9f, y);

        int level = manager.equalizer.getBandLevel((short) 2);
        assertTrue(level > 900);
        assertEquals(bar.getProgress() - 1500, level, 1);
        View curveView = a.findViewById(R.id.equalizer_curve);
        // The curve view's data is read by reflection to check that it took the new level.
        EqualizerBands curve = ReflectionHelpers.getField(curveView, "curveData");
        assertEquals(level, curve.bandLevel2);
        // A layout at half width must leave the curve's data equal to what it was.
        curveView.layout(0, 0, curveView.getWidth() / 2, curveView.getHeight());
        assertEquals(curve, ReflectionHelpers.getField(curveView, "curveData"));
        // A newly started screen reads the stored level back: progress = level + 1500.
        assertEquals(level + 1500, ((SeekBar) start().findViewById(R.id.equalizer_band2)).getProgress());
    }

    @Test
    public void effectListAppliesPresetAndKeepsIt() {
        EqualizerActivity a = start();
        EqualizerBands rock = preset("Rock");
        AlertDialog list = click(a.getWindow().getDecorView(), R.id.equalizer_preset);
        // The dialog item index is the preset's place in getAllPresets, so both lists must share
        // one order.
        shadowOf(list).clickOnItem(new PresetStore(app).getAllPresets().indexOf(rock));

        assertEquals("Rock", text(a.getWindow().getDecorView(), R.id.equalizer_preset));
        assertEquals(rock.bandLevel0, manager.equalizer.getBandLevel((short) 0));
        assertEquals(rock.bandLevel4 + 1500, ((SeekBar) a.findViewById(R.id.equalizer_band4)).getProgress());

        // After a restart the stored Rock preset is applied again.
        restartEffects();
        assertEquals(rock.bandLevel2, manager.equalizer.getBandLevel((short) 2));
        assertEquals("Rock", text(start().getWindow().getDecorView(), R.id.equalizer_preset));
    }

    @Test
    public void savePresetRefusesEmptyAndTakenNames() {
        EqualizerActivity a = start();
        View root = a.getWindow().getDecorView();
        ((SeekBar) a.findViewById(R.id.equalizer_band1)).setProgress(2100);
        AlertDialog save = click(root, R.id.equalizer_save);
        // The input's text colour must have a red part under half strength.
        assertTrue(Color.red(((EditText) shadowOf(save).getView()).getCurrentTextColor()) < 0x80);
        assertEquals(app.getString(R.string.equize_edit_input_error), enter(save, ""));
        // A name that is already taken gives its own toast, and the dialog stays open for another
        // try.
        assertEquals(app.getString(R.string.name_exist), enter(save, "Rock"));
        assertTrue(save.isShowing());
        // A fresh name saves and closes the dialog.
        assertEquals(app.getString(R.string.equize_save_success), enter(save, "Mine"));
        assertFalse(save.isShowing());

        EqualizerBands mine = preset("Mine");
        assertEquals(600, mine.bandLevel1, 1);
        // The saved preset becomes the current one.
        assertEquals(mine.id, new EqualizerSettings(app).getPresetId());
        assertEquals("Mine", text(root, R.id.equalizer_preset));
    }

    @Test
    public void userPresetIsRenamedAndDeletedBuiltInOnlyRenamed() {
        EqualizerActivity a = start();
        View root = a.getWindow().getDecorView();
        enter(click(root, R.id.equalizer_save), "Mine");
        int place = new PresetStore(app).getAllPresets().indexOf(preset("Mine"));
        // The new preset is expected at index 22, after the entries that were already listed.
        assertEquals(22, place);

        // Opens the edit list, picks the new preset, then its rename button.
        shadowOf(click(root, R.id.equalizer_edit)).clickOnItem(place);
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getView().findViewById(R.id.equize_edit_rename).performClick();
        AlertDialog rename = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals(app.getString(R.string.name_exist), enter(rename, "Rock"));
        assertTrue(rename.isShowing());
        assertEquals(app.getString(R.string.equize_edit_rename_success), enter(rename, "Ours"));
        assertNull(preset("Mine"));
        assertEquals("Ours", text(root, R.id.equalizer_preset));

        shadowOf(click(root, R.id.equalizer_edit)).clickOnItem(place);
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getView().findViewById(R.id.equize_edit_delete).performClick();
        assertEquals(app.getString(R.string.equize_edit_delete_success), ShadowToast.getTextOfLatestToast());
        assertNull(preset("Ours"));
        // Deleting the current preset falls back to preset id 1, shown as "Normal".
        assertEquals(1, new EqualizerSettings(app).getPresetId());
        assertEquals("Normal", text(root, R.id.equalizer_preset));

        // Item 0 opens without a delete button.
        shadowOf(click(root, R.id.equalizer_edit)).clickOnItem(0);
        View edit = shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getView();
        assertEquals(View.GONE, edit.findViewById(R.id.equize_edit_delete).getVisibility());
    }

    @Test
    public void badStoredReverbLeavesEffectsOff() {
        // A stored reverb index of 7 must leave the rebuilt manager disabled.
        new EqualizerSettings(app).setReverbIndex(7);
        restartEffects();
        assertFalse((Boolean) ReflectionHelpers.getField(manager, "enabled"));
    }

    @Test
    public void reverbListSetsReverb() {
        EqualizerActivity a = start();
        // Item 3 is expected to show "Large room", set reverb preset 3 and store index 3.
        shadowOf(click(a.getWindow().getDecorView(), R.id.equalizer_reverb)).clickOnItem(3);
        assertEquals("Large room", text(a.getWindow().getDecorView(), R.id.equalizer_reverb));
        assertEquals(3, manager.presetReverb.getPreset());
        assertEquals(3, new EqualizerSettings(app).getReverbIndex());
    }

    /** Turns a knob a quarter turn clockwise, from its top to its right. */
    private static void turn(View knob) {
        float cx = knob.getWidth() / 2f;
        float cy = knob.getHeight() / 2f;
        // The press starts at the top centre and moves to the right middle, 90 degrees clockwise
        // around the centre.
        touch(knob, MotionEvent.ACTION_DOWN, cx, 0);
        touch(knob, MotionEvent.ACTION_MOVE, knob.getWidth(), cy);
        touch(knob, MotionEvent.ACTION_UP, knob.getWidth(), cy);
    }

    @Test
    public void knobsSetBassSurroundAndVolume() {
        AudioManager audio = (AudioManager) app.getSystemService(Context.AUDIO_SERVICE);
        // Starts at volume 0, so all three knobs begin at their low end.
        audio.setStreamVolume(AudioManager.STREAM_MUSIC, 0, 0);
        EqualizerActivity a = startEnabled();
        turn(a.findViewById(R.id.equalizer_bass));
        // After a turn, the first layer of the bass knob's indicator has non-empty bounds.
        assertFalse(((LayerDrawable) ReflectionHelpers.getField(a.findViewById(R.id.equalizer_bass), "indicator"))
                .getDrawable(0).getBounds().isEmpty());
        turn(a.findViewById(R.id.equalizer_surround));
        turn(a.findViewById(R.id.equalizer_volume));

        // from -120 degrees (strength 0) a quarter turn gives -30 degrees: 90 / 240
        assertEquals(375, manager.bassBoost.getRoundedStrength(), 5);
        assertEquals(375, manager.virtualizer.getRoundedStrength(), 5);
        // The stored bass strength is the same 0.375, kept as a fraction.
        assertEquals(0.375f, new EqualizerSettings(app).getBassStrength(), 0.01f);
        // Volume is 0.375 of the maximum, cut to an int; with a maximum of 15 that is 5.
        assertEquals((int) (0.375f * audio.getStreamMaxVolume(AudioManager.STREAM_MUSIC)),
                audio.getStreamVolume(AudioManager.STREAM_MUSIC));
    }

    @Test
    public void visualizerDrawsCapturedWaveformWhileShown() {
        // The controller is kept so that the activity can be paused later.
        ActivityController<EqualizerActivity> c = Robolectric.buildActivity(EqualizerActivity.class).setup();
        View view = c.get().findViewById(R.id.equalizer_visualizer);
        // The screen's visualizer is reached by reflection, so the test can feed it waveform data.
        Object controller = ReflectionHelpers.getField(c.get(), "visualizerController");
        Visualizer visualizer = ReflectionHelpers.getField(controller, "visualizer");
        ShadowVisualizer shadow = Shadow.extract(visualizer);
        shadow.setSource(new ShadowVisualizer.VisualizerSource() {
            @Override
            public int getWaveForm(byte[] waveform) {
                for (int i = 0; i < waveform.length; i++) {
                    // Even samples are 0 and odd ones 255.
                    waveform[i] = (byte) (i % 2 == 0 ? 0 : 255);
                }
                return Visualizer.SUCCESS;
            }
        });
        // Before any capture the view draws no bars.
        assertEquals(0, longestBar(view), 0);
        // full swings (0 and 255 around the silent 128) fill most of the height
        shadow.triggerDataCapture();
        assertTrue(longestBar(view) > view.getHeight() / 2);

        // Once paused, the view draws no bars again.
        c.pause();
        assertEquals(0, longestBar(view), 0);
    }

    /** The longest bar the view draws now (0 when it draws none). */
    private static float longestBar(View view) {
        // A canvas without a bitmap; the legacy shadow records each drawLine call made on it.
        Canvas canvas = new Canvas();
        view.draw(canvas);
        ShadowLegacyCanvas shadow = Shadow.extract(canvas);
        float longest = 0;
        for (int i = 0; i < shadow.getLinePaintHistoryCount(); i++) {
            // A bar's length is its vertical extent; horizontal offsets are ignored.
            longest = Math.max(longest, Math.abs(shadow.getDrawnLine(i).stopY - shadow.getDrawnLine(i).startY));
        }
        return longest;
    }
}
