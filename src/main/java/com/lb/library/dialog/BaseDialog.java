/*
 * Gives subclasses a borderless, centered, dimmed dialog whose body they build in
 * createContentView, and keeps a static registry of live dialogs. The constructor stores each
 * dialog under a key from its config, applies the config's size, dim and cancel settings, and
 * registers itself as its own dismiss listener so that dismissal removes the entry again.
 * dismissForActivity walks that registry and dismisses every dialog whose key starts with the
 * activity's toString() value.
 */
package com.lb.library.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;

import com.util.library.Logger;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

/**
 * 对话框基类
 * 
 */
public abstract class BaseDialog extends Dialog implements DialogInterface.OnDismissListener {

	/** 记录显示的dialog */
	protected static final Map instances = new HashMap();
	/**
	 * Registry key, kept so onDismiss removes the same entry the constructor added.
	 */
	private String key;
	
	public BaseDialog(Context context, DialogConfig config) {
		super(context);
		
		key = config.getKey(context);
        Logger.log("CommenBaseDialog", "create:" + key);
        // HashMap.put replaces any dialog already stored under the same key, so only the newest
        // one is reached through the registry.
        instances.put(config.getKey(context), this);
		// The no-title feature must be requested before setContentView below, because Android
		// rejects feature requests once content is set.
		getWindow().requestFeature(Window.FEATURE_NO_TITLE);

        // Called from the superclass constructor, so a subclass's own fields and constructor body
        // are not set up yet; createContentView should rely only on its arguments.
        View contentView = createContentView(context, config);
        setContentView(contentView);

        WindowManager.LayoutParams lp = getWindow().getAttributes();
	    lp.width = config.width;
	    lp.height = config.height;
	    lp.gravity = Gravity.CENTER;
	    lp.flags |= WindowManager.LayoutParams.FLAG_DIM_BEHIND;
	    lp.dimAmount = config.dimAmount;
	    getWindow().setAttributes(lp);
		getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));

		setCancelable(config.cancelable);
		setCanceledOnTouchOutside(config.canceledOnTouchOutside);
		// Listening to itself is what keeps instances in step with the dialogs that are still
		// shown.
		setOnDismissListener(this);
	}

    /**
     * 移掉对应activity的dialog
     */
    public static void dismissForActivity(Activity activity) {
    	if (!instances.isEmpty()) {
	        String activityName = activity.toString();
	        for (Iterator it = instances.keySet().iterator(); it.hasNext();) {
	            String key = (String) it.next();
	            // Only keys that begin with the activity's toString() value are matched, so
	            // dialogs of other activities stay open.
	            if (key.startsWith(activityName)) {
	                BaseDialog dialog = (BaseDialog) instances.get(key);
	                if (dialog != null) {
	                    dialog.dismiss();
	                }
	            }
	        }
    	}
    }

    protected abstract View createContentView(Context context, DialogConfig config);

    /**
     * 移掉instances
     */
	@Override
    public void onDismiss(DialogInterface dialog) {
        Logger.log("CommenBaseDialog", "onDismiss:" + key);
        instances.remove(key);
    }
}
