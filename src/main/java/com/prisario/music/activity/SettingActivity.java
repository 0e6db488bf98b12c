/*
 * Binds six switches to MusicSettings. Each switch starts from the saved value. A change writes
 * that one setting and then sends ACTION_UPDATE_SETTINGS to MusicPlayService.
 */
package com.prisario.music.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.CompoundButton;

import com.AlexAlexief.music.R;
import com.prisario.music.activity.base.BaseActivity;
import com.prisario.music.service.MusicPlayService;
import com.prisario.music.util.MusicSettings;

/**
 * One switch per player setting; each change is saved and the play service is told at once, so it
 * registers or unregisters the manager behind the setting.
 */
public class SettingActivity extends BaseActivity implements CompoundButton.OnCheckedChangeListener {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_setting);
        MusicSettings settings = MusicSettings.getInstance();
        bind(R.id.setting_fade, settings.isFadeEnabled());
        bind(R.id.setting_unplug_pause, settings.isUnplugPauseEnabled());
        bind(R.id.setting_plug_resume, settings.isPlugResumeEnabled());
        bind(R.id.setting_shake, settings.isShakeEnabled());
        bind(R.id.setting_lock_screen, settings.isScreenLockEnabled());
        bind(R.id.setting_desk_lrc, settings.isDeskLrcEnabled());
        findViewById(R.id.setting_back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }

    /**
     * Checked before the listener is attached, so setting the start value saves nothing and sends
     * no action.
     */
    private void bind(int id, boolean checked) {
        CompoundButton button = (CompoundButton) findViewById(id);
        button.setChecked(checked);
        button.setOnCheckedChangeListener(this);
    }

    @Override
    public void onCheckedChanged(CompoundButton button, boolean checked) {
        MusicSettings settings = MusicSettings.getInstance();
        switch (button.getId()) {
            case R.id.setting_fade:
                settings.setFadeEnabled(checked);
                break;
            case R.id.setting_unplug_pause:
                settings.setUnplugPauseEnabled(checked);
                break;
            case R.id.setting_plug_resume:
                settings.setPlugResumeEnabled(checked);
                break;
            case R.id.setting_shake:
                settings.setShakeEnabled(checked);
                break;
            case R.id.setting_lock_screen:
                settings.setScreenLockEnabled(checked);
                break;
            case R.id.setting_desk_lrc:
                settings.setDeskLrcEnabled(checked);
                break;
        }
        // Sent after every change, whichever switch it was, so the service always reads settings
        // that are already saved.
        MusicPlayService.sendAction(this, MusicPlayService.ACTION_UPDATE_SETTINGS);
    }
}
