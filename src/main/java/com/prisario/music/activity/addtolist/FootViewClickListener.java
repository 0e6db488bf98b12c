/*
 * Handles a tap on LocalArtistFragment's list footer by showing a RenameDialog, built with two
 * null arguments and 0, in that fragment's child fragment manager.
 */
package com.prisario.music.activity.addtolist;

import android.view.View;

import com.prisario.music.dialog.RenameDialog;

final class FootViewClickListener implements View.OnClickListener {
	final LocalArtistFragment fragment;

 FootViewClickListener(LocalArtistFragment fragment) {
   this.fragment = fragment;
 }

 @Override
 public final void onClick(View v) {
   RenameDialog.newInstance(null, null, 0).show(fragment.getChildFragmentManager(), null);
 }
}
