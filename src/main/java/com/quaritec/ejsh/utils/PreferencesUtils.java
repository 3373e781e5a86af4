/*
 * Wraps one private preferences file, "ejsh", that every screen and the tests use for the same
 * keys; each put commits synchronously before returning.
 */
package com.quaritec.ejsh.utils;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * 本地保存的用户数据，未保存过的键读出 null / 0
 */
public class PreferencesUtils {

	private static final String NAME = "ejsh";

	private static SharedPreferences get(Context context) {
		return context.getSharedPreferences(NAME, Context.MODE_PRIVATE);
	}

	public static String getString(Context context, String key) {
		// The null default lets callers tell an unsaved key from an empty string; putString with a
		// null value removes the key.
		return get(context).getString(key, null);
	}

	public static void putString(Context context, String key, String value) {
		get(context).edit().putString(key, value).commit();
	}

	public static int getInt(Context context, String key) {
		return get(context).getInt(key, 0);
	}

	public static void putInt(Context context, String key, int value) {
		get(context).edit().putInt(key, value).commit();
	}

	public static float getFloat(Context context, String key) {
		return get(context).getFloat(key, 0);
	}

	public static void putFloat(Context context, String key, float value) {
		get(context).edit().putFloat(key, value).commit();
	}
}
