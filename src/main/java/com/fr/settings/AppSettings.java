/*
 * Keeps string values in a private preferences file named after the app's package. getValue
 * returns the default for an absent key. setValue uses commit, which writes synchronously, so a
 * read right after sees the new value.
 */
package com.fr.settings;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * String values kept in the app's shared preferences.
 */
public class AppSettings {

	private static SharedPreferences preferences(Context context) {
		return context.getSharedPreferences(context.getPackageName(), Context.MODE_PRIVATE);
	}

	public static String getValue(Context context, String key, String defaultValue) {
		return preferences(context).getString(key, defaultValue);
	}

	public static void setValue(Context context, String key, String value) {
		preferences(context).edit().putString(key, value).commit();
	}
}
