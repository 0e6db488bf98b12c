package com.prisario.music;

import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;

import com.prisario.music.service.MusicPlayService;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowMediaPlayer;

/**
 * Shared test helper: plays the system's part for MusicPlayService. Robolectric only records a
 * started service; deliver() hands each recorded intent to the one running service (created on
 * the first intent, destroyed when it stops itself), and every song file gets media info so the
 * MediaPlayer can prepare it.
 */
public final class TestPlayer {

    /**
     * Length of every song under ShadowMediaPlayer, in ms.
     */
    public static final int DURATION = 60000;

    private static ServiceController<MusicPlayService> controller;
    private static Application owner;

    private TestPlayer() {
    }

    /**
     * Delivers the started intents, runs the posted work and returns the running service (null
     * when it stopped itself).
     */
    public static MusicPlayService deliver() {
        Application app = RuntimeEnvironment.getApplication();
        // Every file reports DURATION with no preparation delay, so prepare completes at once.
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(DURATION, 0));
        // Each test has a new Application; a controller left from an earlier test would belong to
        // the old one.
        if (owner != app) {
            owner = app;
            controller = null;
        }
        Intent intent;
        while ((intent = shadowOf(app).getNextStartedService()) != null) {
            if (controller == null) {
                // The service is created only once; later intents go to the same instance, as the
                // system does.
                controller = Robolectric.buildService(MusicPlayService.class, intent).create();
            } else {
                controller.withIntent(intent);
            }
            // Every start uses flags 0 and startId 1.
            controller.startCommand(0, 1);
            if (shadowOf(controller.get()).isStoppedBySelf()) {
                // A service that stopped itself is destroyed; the next intent creates a new one.
                controller.destroy();
                controller = null;
            }
        }
        // Runs the work the service posted while handling the intents.
        ShadowLooper.idleMainLooper();
        return controller == null ? null : controller.get();
    }
}
