/*
 * Wraps one private preferences file, opened by name on every call. Each put is written with
 * apply, and each getter supplies its own default. The user lives under the key user as fastjson
 * text, which is written by saveUser, parsed back by getUser, and removed together with the user
 * id by logout.
 */
package com.alnodex.rzsrmyy.utils;

import android.content.Context;
import android.content.SharedPreferences;

import com.alibaba.fastjson.JSON;
import com.alnodex.rzsrmyy.constans.Constant;
import com.alnodex.rzsrmyy.entity.User;

/**
 * The app's preferences, kept in the file Constant.SHAREDPREFERENCES_NAME; the user is stored as
 * JSON text.
 */
public class SharedPreferencesUtil {
	private static final String USER = "user";

	private static SharedPreferences getPreferences(Context context) {
		return context.getSharedPreferences(Constant.SHAREDPREFERENCES_NAME, Context.MODE_PRIVATE);
	}

	public static void putString(Context context, String key, String value) {
		// apply returns at once and writes to disk in the background, but a get made right
		// afterwards already sees the new value.
		getPreferences(context).edit().putString(key, value).apply();
	}

	/** Null when the key was never set. */
	public static String getString(Context context, String key) {
		return getPreferences(context).getString(key, null);
	}

	public static void putBoolean(Context context, String key, boolean value) {
		getPreferences(context).edit().putBoolean(key, value).apply();
	}

	public static boolean getBoolean(Context context, String key, boolean defValue) {
		return getPreferences(context).getBoolean(key, defValue);
	}

	public static void putInt(Context context, String key, int value) {
		getPreferences(context).edit().putInt(key, value).apply();
	}

	public static int getInt(Context context, String key) {
		// A missing key reads as 0, the same as a stored 0.
		return getPreferences(context).getInt(key, 0);
	}

	public static void saveUser(Context context, User user) {
		putString(context, USER, JSON.toJSONString(user));
	}

	public static User getUser(Context context) {
		String user = getString(context, USER);
		// Null when no user was saved, or after logout removed the entry.
		return user == null ? null : JSON.parseObject(user, User.class);
	}

	/** Forgets the logged-in user's id and data. */
	public static void logout(Context context) {
		// Both keys are removed in one edit, so they are applied together.
		getPreferences(context).edit().remove(Constant.USERID).remove(USER).apply();
	}
}
