/*
 * Static helpers that read screen size, orientation and status bar height from a Context. Each
 * size method queries the default display's metrics again on every call, so the results follow the
 * current rotation.
 */
package com.util.library;

import android.content.Context;
import android.content.res.Configuration;
import android.util.DisplayMetrics;
import android.view.WindowManager;

import java.lang.reflect.Field;

/**
 * 屏幕工具
 *
 */
public final class ScreenUtils {

	@SuppressWarnings("deprecation")
	public static int getScreenWidth(Context context) {
		WindowManager wm = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
		DisplayMetrics dm = new DisplayMetrics();
		wm.getDefaultDisplay().getMetrics(dm);
		return dm.widthPixels;
	}

	@SuppressWarnings("deprecation")
	public static int getScreenHeight(Context context) {
		WindowManager wm = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
		DisplayMetrics dm = new DisplayMetrics();
		wm.getDefaultDisplay().getMetrics(dm);
		return dm.heightPixels;
	}
	
	@SuppressWarnings("deprecation")
	public static int getMinScreenSide(Context context) {
		WindowManager wm = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
		DisplayMetrics dm = new DisplayMetrics();
		wm.getDefaultDisplay().getMetrics(dm);
		// Gives the shorter side in either orientation, e.g. 1080 for a 1080x1920 screen whether
		// it is upright or turned.
		return Math.min(dm.heightPixels, dm.widthPixels);
	}
	
	/**
	 * 获取状态栏高度
	 */
	public static int getStatusBarHeight(Context context) {
		// Stays -1 if any reflection step or the resource lookup throws.
		int statusBarHeight = -1;
		
		try {            
            // The platform's internal dimen class is read by reflection because it is not in the
            // public R class; the id found there is then resolved through this context's resources
            // into pixels.
            Class<?> clazz = Class.forName("com.android.internal.R$dimen");            
            Object obj = clazz.newInstance();            
            Field field = clazz.getField("status_bar_height");            
            // The static field is read through an instance and turned into an int id by way of its
            // string form.
            int resId = Integer.parseInt(field.get(obj).toString());            
            statusBarHeight = context.getResources().getDimensionPixelSize(resId);        
        } catch(Exception e){
            e.printStackTrace();
        }
		
		return statusBarHeight;
	}
	
	/**
	 * 是否为横屏
	 */
	public static boolean isLandscape(Context context) {
		// Only ORIENTATION_LANDSCAPE counts; portrait and undefined both give false.
		return context.getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE;
	}
}
