/*
 * A runnable that hides the controller's bars by calling setControlsVisible(false).
 */
package com.prisario.music.model.lrc;

final class HideControlsTask implements Runnable {
	final DeskLrcController controller;

	HideControlsTask(DeskLrcController controller) {
		this.controller = controller;
	}

	@Override
	public final void run() {
		this.controller.setControlsVisible(false);
	}
}
