package com.fr.debug;

import android.util.Log;

/**
 * Writes debug lines to the Android log.
 */
public class DebugLog {
	private static final String TAG = "DebugLog";

	public static void d(String message) {
		Log.d(TAG, message);
	}
}
