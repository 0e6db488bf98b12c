/*
 * Formats millisecond durations as minutes:seconds, and logs the time elapsed between marks kept
 * in one static field.
 */
package com.util.library;

import android.util.Log;

import java.text.SimpleDateFormat;

/**
 * 时间工具
 *
 */
public final class TimeUtils {
    
	private static SimpleDateFormat formatter = new SimpleDateFormat();
	/**
	 * Shared by every caller, so markTime and logElapsed used from different places all measure
	 * from whichever mark came last.
	 */
	private static long lastTickMillis = 0;
	public static String formatDuration(long time) {
        String formatted;
        if (time == 0) {
            formatted = "0:00";
            
        } else {
        	// Negative values also take this branch and give "0:01".
        	if (time < 1000) {
        		formatted = "0:01"; // 位数不足的补1秒
        		
        	} else {
        		// Sub-second parts are cut off and minutes are not capped at an hour, e.g. 3725000
        		// ms gives 3725 s, 62 minutes and 5 seconds, so "62:05".
        		long duration = time / 1000; // 转为秒
                long minutesDuration = duration / 60;
                long secondsDuration = duration % 60;
                String minutes = String.valueOf(minutesDuration);
                String seconds;
                if (secondsDuration < 10) {
                    seconds = "0" + String.valueOf(secondsDuration);
                    
                } else {
                    seconds = String.valueOf(secondsDuration);
                }
                
                formatted = minutes + ":" + seconds;
        	}
        }

        return formatted;
    }
	
	public static void markTime() {
		lastTickMillis = System.currentTimeMillis();
	}
	
	public static void logElapsed(String tag) {
		long currentMillis = System.currentTimeMillis();
		Log.i(tag, "耗时: " + (currentMillis - lastTickMillis));
		// Moving the mark forward means consecutive calls log the time since the previous call.
		lastTickMillis = currentMillis;    
    }
}
