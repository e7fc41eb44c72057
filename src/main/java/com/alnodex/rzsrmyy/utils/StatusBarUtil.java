/*
 * Colours a screen's status bar from a colour resource; on versions before Lollipop it does
 * nothing.
 */
package com.alnodex.rzsrmyy.utils;

import android.app.Activity;
import android.os.Build;
import android.view.WindowManager;

/**
 * Colours the status bar of a screen.
 */
public class StatusBarUtil {

	public static void setStatusBarResource(Activity activity, int colorResId) {
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
			// The window has to draw the system bar backgrounds before the colour shows, so the
			// flag is added first.
			activity.getWindow().addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
			activity.getWindow().setStatusBarColor(activity.getResources().getColor(colorResId));
		}
	}
}
