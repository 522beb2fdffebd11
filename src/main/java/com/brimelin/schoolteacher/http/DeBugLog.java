/*
 * Writes debug-level Android log lines only while debuggable is true; the one-argument form logs
 * under TAG.
 */
package com.brimelin.schoolteacher.http;

import android.util.Log;

public class DeBugLog {
	public static boolean debuggable = true;
	public static String TAG = "AmClient.Logger";
	
	public static void log(String logString) {
		if (debuggable)
			Log.d(TAG, logString);
	}
	
	public static void log(String tag, String logString) {
		if (debuggable)
			Log.d(tag, logString);
	}
}
