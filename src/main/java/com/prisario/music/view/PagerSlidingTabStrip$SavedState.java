package com.prisario.music.view;

import android.os.Parcel;
import android.os.Parcelable;
import android.view.View;

/**
 * Saved state that adds the selected tab position. It is written after the superclass state and
 * read back in the same order.
 */
class PagerSlidingTabStrip$SavedState extends View.BaseSavedState {
    public static final Parcelable.Creator CREATOR = new SavedStateCreator();
    int currentPosition;

    private PagerSlidingTabStrip$SavedState(Parcel in) {
        super(in);
        this.currentPosition = in.readInt();
    }

    PagerSlidingTabStrip$SavedState(Parcel in, byte ignored) {
        this(in);
    }

    public PagerSlidingTabStrip$SavedState(Parcelable superState) {
        super(superState);
    }

    public void writeToParcel(Parcel dest, int flags) {
        super.writeToParcel(dest, flags);
        dest.writeInt(this.currentPosition);
    }
}
