package com.prisario.music.model.lrc;

import android.content.Context;

import com.prisario.music.activity.base.MyApplication;
import com.prisario.music.util.MusicSettings;

/**
 * Owns the floating lyrics for the play service: shows the panel while the setting is on, moves
 * it when dragged and takes it down when it is closed or the setting goes off.
 */
public final class DeskLrcManager implements DeskLrcListener {

    private Context context;
    private DeskLrcController controller;
    private DeskLrcWindow window;

    public DeskLrcManager(Context context) {
        this.context = context;
    }

    /**
     * Shows or hides the panel as the setting says.
     */
    public final void update() {
        if (MusicSettings.getInstance().isDeskLrcEnabled()) {
            // controller and window are created and dropped together. A non-null controller means
            // the panel is up, so repeated updates never add a second panel or callback.
            if (controller == null) {
                controller = new DeskLrcController(context, this);
                window = new DeskLrcWindow(context, controller.getTotalHeight());
                // hide takes it out again; otherwise the callbacks would keep the controller after
                // the panel is gone.
                MyApplication.instance.callbacks.add(controller);
                window.show(controller.getView());
            }
        } else {
            hide();
        }
    }

    public final void hide() {
        if (controller != null) {
            MyApplication.instance.callbacks.remove(controller);
            window.hide(controller.getView());
            controller = null;
            window = null;
        }
    }

    @Override
    public final void onDismissed() {
        // hide does nothing when the panel is already down, so a dismiss after a cancel is
        // harmless.
        hide();
    }

    /**
     * The close button turns the setting off.
     */
    @Override
    public final void onCancel() {
        // The setting goes off first, so a later update does not bring the panel back.
        MusicSettings.getInstance().setDeskLrcEnabled(false);
        hide();
    }

    @Override
    public final void onMove(int dy) {
        // A drag event that arrives after hide is ignored.
        if (controller != null) {
            window.moveBy(controller.getView(), controller.getTotalHeight(), dy);
        }
    }
}
