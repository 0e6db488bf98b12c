/*
 * A Runnable that returns the activity holding the given SearchFragment to the main screen, and
 * keeps no other state.
 */
package com.prisario.music.activity.addtolist;

import com.prisario.music.activity.MainActivity;

final class ReturnToMainRunnable implements Runnable {
    final SearchFragment owner;

    ReturnToMainRunnable(SearchFragment fragment) {
        owner = fragment;
    }

    @Override
    public final void run() {
        ((MainActivity) owner.activity).backToMain();
    }
}
