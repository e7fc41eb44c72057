package com.alnodex.rzsrmyy.utils;

import android.content.Context;
import android.widget.Toast;

import com.alnodex.rzsrmyy.constans.Config;

/**
 * Short toasts; debug ones show only while Config.DEBUG is on.
 */
public class ToastUtil {

	public static void show(Context context, String text) {
		// Must run on a thread with a Looper, normally the main one.
		Toast.makeText(context, text, Toast.LENGTH_SHORT).show();
	}

	public static void debug(Context context, String text) {
		if (Config.DEBUG) {
			show(context, text);
		}
	}
}
