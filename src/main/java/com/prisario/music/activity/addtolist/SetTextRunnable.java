package com.prisario.music.activity.addtolist;

import android.widget.TextView;

/**
 * Sets one text on one view when run; posted to the view so it runs on the UI thread.
 */
final class SetTextRunnable implements Runnable {
	  private final TextView textView;
	  
	  private final String text;
	/**
	 * Kept for the runnable's lifetime; run never reads it.
	 */
	final LibraryFragment owner;
	  
	  SetTextRunnable(LibraryFragment fragment, TextView paramTextView, String paramString)
	  {
	    this.owner = fragment;
	    textView = paramTextView;
	    text = paramString;
	  }
	  
	  @Override
	  public final void run() {
	    this.textView.setText(this.text);
	  }
}
