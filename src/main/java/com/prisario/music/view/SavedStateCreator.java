package com.prisario.music.view;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * Creator of PagerSlidingTabStrip$SavedState.
 */
final class SavedStateCreator implements Parcelable.Creator {

	@Override
	public final Object createFromParcel(Parcel in) {
		return new PagerSlidingTabStrip$SavedState(in, (byte) 0);
	}

	@Override
	public final Object[] newArray(int size) {
		return new PagerSlidingTabStrip$SavedState[size];
	}
}
