/*
 * One sortable list: its popup layout, sort keys and button ids paired by index, and access to the
 * stored sort field and reverse flag.
 */
package com.prisario.music.view.sort;

public abstract class SortSource {
	protected abstract int getLayoutId();
	protected abstract void setSortField(String option);
	protected abstract void setSortReverse(boolean isReverse);
	protected abstract String[] getOptionValues();
	protected abstract int[] getOptionIds();
	protected abstract boolean isReverse();
	protected abstract String getSortField();
}
