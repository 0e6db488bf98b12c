/*
 * Sets a fixed text on a TextView when run, which lets LibraryFragment post label updates to the
 * view's thread.
 */
package com.prisario.music.activity.addtolist;

import android.widget.TextView;

final class SetTextRunnable implements Runnable {
	  private final TextView textView;
	  
	  private final String text;
	final LibraryFragment owner;
	  
	  SetTextRunnable(LibraryFragment fragment, TextView textView, String text)
	  {
	    this.owner = fragment;
	    this.textView = textView;
	    this.text = text;
	  }
	  
	  @Override
	  public final void run() {
	    this.textView.setText(this.text);
	  }
}
