/*
 * Callback run after the popup changes the sort field or reverse flag.
 */
package com.prisario.music.view.sort;

public interface SortChangeListener {
	void onSortChanged();
}
