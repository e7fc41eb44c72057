/*
 * Reads the display metrics for pixel sizes and the package manager for the installed version
 * name.
 */
package com.alnodex.rzsrmyy.utils;

import android.content.Context;
import android.content.pm.PackageManager;

/**
 * Screen measures and the app's version.
 */
public class PhoneUtil {

	public static int dp2px(Context context, int dp) {
		// Adding 0.5 before the cast rounds to the nearest pixel: 3 dp at density 1.5 gives 4.5 +
		// 0.5, which becomes 5.
		return (int) (dp * context.getResources().getDisplayMetrics().density + 0.5f);
	}

	public static int getScreenWidth(Context context) {
		return context.getResources().getDisplayMetrics().widthPixels;
	}

	/** The versionName of the installed app. */
	public static String getVersion(Context context) {
		try {
			return context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName;
		} catch (PackageManager.NameNotFoundException e) {
			// Callers get empty text rather than an exception when the package is not found.
			return "";
		}
	}
}
