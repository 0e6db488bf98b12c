/*
 * Binds the equalizer screen to an EqualizerController: five band seek bars, bass, surround and
 * volume knobs, preset and reverb pickers, an on/off switch, and a visualizer on the player's
 * audio session. A bar's progress is a band level shifted up by half the controller's level range,
 * so the middle of a bar means level 0. getBands turns the bars back into levels through the
 * controller, and the curve is redrawn from them after each user change. The visualizer captures
 * only while the screen is resumed and is released on destroy.
 */
package com.prisario.music.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.SeekBar;
import android.widget.TextView;

import com.AlexAlexief.music.R;
import com.prisario.music.activity.base.BaseActivity;
import com.prisario.music.activity.base.MyApplication;
import com.prisario.music.entity.EqualizerBands;
import com.prisario.music.model.equalizer.EqualizerController;
import com.prisario.music.model.equalizer.EqualizerCurveView;
import com.prisario.music.model.equalizer.EqualizerManager;
import com.prisario.music.model.equalizer.RotatListener;
import com.prisario.music.model.equalizer.RotatView;
import com.prisario.music.model.equalizer.VisualizerController;
import com.prisario.music.model.equalizer.VisualizerView;

/**
 * 均衡器界面
 */
public class EqualizerActivity extends BaseActivity implements View.OnClickListener,
        SeekBar.OnSeekBarChangeListener, CompoundButton.OnCheckedChangeListener, RotatListener {

    /**
     * Bar i stands for band i throughout; getBands and updateBands assume exactly five.
     */
    private static final int[] BAND_IDS = {R.id.equalizer_band0, R.id.equalizer_band1,
            R.id.equalizer_band2, R.id.equalizer_band3, R.id.equalizer_band4};

    private EqualizerController controller;
    private VisualizerController visualizerController;
    private TextView presetName;
    private TextView reverbName;
    private EqualizerCurveView curveView;
    /**
     * Sized from BAND_IDS so the two arrays stay in step.
     */
    private SeekBar[] bandBars = new SeekBar[BAND_IDS.length];
    private RotatView bassView;
    private RotatView surroundView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_equalizer);
        // Created first: every control below reads its range and start values from it.
        controller = new EqualizerController(this);

        presetName = (TextView) findViewById(R.id.equalizer_preset);
        reverbName = (TextView) findViewById(R.id.equalizer_reverb);
        curveView = (EqualizerCurveView) findViewById(R.id.equalizer_curve);
        presetName.setOnClickListener(this);
        reverbName.setOnClickListener(this);
        findViewById(R.id.equalizer_save).setOnClickListener(this);
        findViewById(R.id.equalizer_edit).setOnClickListener(this);
        findViewById(R.id.equalizer_reset).setOnClickListener(this);

        for (int i = 0; i < bandBars.length; i++) {
            bandBars[i] = (SeekBar) findViewById(BAND_IDS[i]);
            // Example: with a level range of 3000 a bar runs 0 to 3000, 1500 is level 0 and level
            // -500 is progress 1000.
            bandBars[i].setMax(controller.getLevelRange());
            // 显示均衡器当前的等级，包括未保存的改动
            bandBars[i].setProgress(EqualizerManager.getInstance().equalizer.getBandLevel((short) i) + controller.getLevelRange() / 2);
            // Attached after setProgress, so setting the start value does not reach the listener.
            bandBars[i].setOnSeekBarChangeListener(this);
        }

        bassView = (RotatView) findViewById(R.id.equalizer_bass);
        surroundView = (RotatView) findViewById(R.id.equalizer_surround);
        RotatView volumeView = (RotatView) findViewById(R.id.equalizer_volume);
        // The knobs start from the controller's current strengths and volume.
        bassView.setProgress(controller.getBassStrength());
        surroundView.setProgress(controller.getVirtualizerStrength());
        volumeView.setProgress(controller.getVolume());
        bassView.setOnRotateListener(this);
        surroundView.setOnRotateListener(this);
        volumeView.setOnRotateListener(this);

        setPresetName(controller.getCurrentPreset().name);
        // 曲线要在布局完成后才能画
        curveView.post(new Runnable() {
            @Override
            public void run() {
                // Runs after layout; reads the bars, which already hold their start values.
                curveView.setCurve(getBands(), controller.getLevelRange() / 2);
            }
        });
        setReverbName(controller.getReverbName());

        CheckBox switchView = (CheckBox) findViewById(R.id.equalizer_switch);
        switchView.setChecked(controller.isEnabled());
        switchView.setOnCheckedChangeListener(this);
        // When off, the bands and bass and surround knobs are disabled; the volume knob stays
        // usable.
        setControlsEnabled(controller.isEnabled());

        // Attaches to the player's current audio session; MyApplication.instance.player must exist
        // here.
        visualizerController = new VisualizerController(MyApplication.instance.player.getAudioSessionId());
        ((VisualizerView) findViewById(R.id.equalizer_visualizer)).setController(visualizerController);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Capture runs only while the screen is in front.
        visualizerController.setEnabled(true);
    }

    @Override
    protected void onPause() {
        // Stopped before super.onPause so nothing is captured while paused.
        visualizerController.setEnabled(false);
        super.onPause();
    }

    @Override
    protected void onDestroy() {
        // The visualizer is freed when the screen goes away.
        visualizerController.release();
        super.onDestroy();
    }

    public void setPresetName(String name) {
        presetName.setText(name);
    }

    public void setReverbName(String name) {
        reverbName.setText(name);
    }

    /**
     * 刷新频段滑动条和曲线
     *
     * @param maxLevel 频段的最大值
     */
    public void updateBands(EqualizerBands bands, int maxLevel) {
        // maxLevel is half the range, so level -maxLevel sits at progress 0 and +maxLevel at the
        // top.
        bandBars[0].setProgress(bands.bandLevel0 + maxLevel);
        bandBars[1].setProgress(bands.bandLevel1 + maxLevel);
        bandBars[2].setProgress(bands.bandLevel2 + maxLevel);
        bandBars[3].setProgress(bands.bandLevel3 + maxLevel);
        bandBars[4].setProgress(bands.bandLevel4 + maxLevel);
        // The curve is drawn from the given bands directly, not read back from the bars.
        curveView.setCurve(bands, maxLevel);
    }

    /**
     * 当前滑动条的值
     */
    private EqualizerBands getBands() {
        EqualizerBands bands = new EqualizerBands();
        bands.bandLevel0 = toLevel(0);
        bands.bandLevel1 = toLevel(1);
        bands.bandLevel2 = toLevel(2);
        bands.bandLevel3 = toLevel(3);
        bands.bandLevel4 = toLevel(4);
        return bands;
    }

    private int toLevel(int band) {
        // Passes the bar's position as a fraction from 0 to 1, which the controller maps to a
        // level; progress 750 of 3000 gives 0.25.
        return controller.toLevel(bandBars[band].getProgress() / (float) bandBars[band].getMax());
    }

    private void setControlsEnabled(boolean enabled) {
        for (SeekBar bar : bandBars) {
            bar.setEnabled(enabled);
        }
        // The volume knob is left out, so volume works even with the equalizer off.
        bassView.setEnabled(enabled);
        surroundView.setEnabled(enabled);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.equalizer_preset:
                controller.showEffectList();
                break;
            case R.id.equalizer_save:
                controller.showSaveDialog(getBands());
                break;
            case R.id.equalizer_edit:
                controller.showPresetList();
                break;
            case R.id.equalizer_reverb:
                controller.showReverbList();
                break;
            case R.id.equalizer_reset:
                // Reset returns the current preset to its stored values; the bands are then
                // applied and the name, bars and curve are redrawn from them.
                controller.resetPreset();
                EqualizerBands bands = controller.getCurrentPreset();
                // Applied through the manager so the live equalizer matches the redrawn bars.
                EqualizerManager.getInstance().applyPreset(bands);
                setPresetName(bands.name);
                updateBands(bands, controller.getLevelRange() / 2);
                break;
        }
    }

    @Override
    public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
        // Changes made in code, such as from updateBands, are not sent back to the controller.
        if (!fromUser) {
            return;
        }
        for (int i = 0; i < bandBars.length; i++) {
            // Finds the moved bar's band by identity.
            if (bandBars[i] == seekBar) {
                controller.setBandLevel(i, progress / (float) seekBar.getMax());
            }
        }
        // The whole curve is redrawn from all five bars, not only the moved one.
        curveView.setCurve(getBands(), controller.getLevelRange() / 2);
    }

    @Override
    public void onStartTrackingTouch(SeekBar seekBar) {
    }

    @Override
    public void onStopTrackingTouch(SeekBar seekBar) {
    }

    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        // The switch turns the effect on or off and unlocks or locks the band and knob controls to
        // match.
        controller.setEnabled(isChecked);
        setControlsEnabled(isChecked);
    }

    @Override
    public void onRotate(RotatView view, float progress) {
        // The turned knob is found by its view id; its progress goes to the controller as is.
        switch (view.getId()) {
            case R.id.equalizer_bass:
                controller.setBassStrength(progress);
                break;
            case R.id.equalizer_surround:
                controller.setVirtualizerStrength(progress);
                break;
            case R.id.equalizer_volume:
                controller.setVolume(progress);
                break;
        }
    }
}
