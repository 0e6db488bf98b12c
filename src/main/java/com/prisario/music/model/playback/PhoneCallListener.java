/*
 * Pauses playback when a call rings or is answered, and resumes it when the phone goes idle, but
 * only if music was playing when the call began. callActive makes the ringing-then-offhook
 * sequence read the player only once. At offhook the player is already paused, so reading it again
 * would overwrite wasPlaying with false.
 */
package com.prisario.music.model.playback;

import android.telephony.PhoneStateListener;
import android.telephony.TelephonyManager;

import com.prisario.music.service.MusicPlayService;

final class PhoneCallListener extends PhoneStateListener {

    final PhoneStateManager manager;

    PhoneCallListener(PhoneStateManager phoneStateManager) {
        this.manager = phoneStateManager;
    }
    /**
     * 是否电话中
     */
    private boolean callActive = false;
    private boolean wasPlaying = false;

	@Override
	public final void onCallStateChanged(int state, String phoneNumber) {
		switch (state) {
		case TelephonyManager.CALL_STATE_OFFHOOK:
		case TelephonyManager.CALL_STATE_RINGING:
			if (!callActive) {
				if (this.manager.app.player.isPlaying()) {
					wasPlaying = true;
					MusicPlayService.sendAction(this.manager.app, "music_action_pause");
				} else {
					wasPlaying = false;
				}
				callActive = true;
			}
			break;
		case TelephonyManager.CALL_STATE_IDLE:
			callActive = false;
			if (wasPlaying) {
				MusicPlayService.sendAction(this.manager.app, "music_action_start");
			}
			break;
		}
	}
}
