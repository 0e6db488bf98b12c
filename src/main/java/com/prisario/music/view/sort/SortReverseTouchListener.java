/*
 * On touch release, flips the menu's reverse button, saves the new flag through its sort source
 * and notifies its listener. Returning true consumes every event, so the radio button never
 * toggles itself and this is the only place its state changes.
 */
package com.prisario.music.view.sort;

import android.view.MotionEvent;
import android.view.View;

final class SortReverseTouchListener implements View.OnTouchListener {
	final PopupSortMenu menu;
	
	SortReverseTouchListener(PopupSortMenu menu) {
		this.menu = menu;
	}

	@Override
	public final boolean onTouch(View v, MotionEvent event) {
		int action = event.getAction();
		// 点击时，更新标识。
		if (action == MotionEvent.ACTION_UP) {
			boolean isReverse = !menu.reverseButton.isChecked();
			menu.reverseButton.setChecked(isReverse);
			menu.sortSource.setSortReverse(isReverse);
			if (this.menu.listener != null) {
				menu.listener.onSortChanged();
			}
		}
		return true;
	}

}
