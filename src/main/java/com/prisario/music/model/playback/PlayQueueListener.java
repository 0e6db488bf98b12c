/*
 * Callbacks from PlayQueue: one for a new current song, one for any list change.
 */
package com.prisario.music.model.playback;

import com.prisario.music.entity.Music;

public interface PlayQueueListener {

    void onCurrentChanged(Music music);

    void onQueueChanged();
}
