package com.prisario.music.service;

/**
 * Stops playback at the sleep timer's end time.
 */
final class SleepTask implements Runnable {

    final MusicPlayService service;

    SleepTask(MusicPlayService service) {
        this.service = service;
    }

    @Override
    public final void run() {
        // Hands the work to the service, so the task holds no state of its own.
        service.sleep();
    }
}
