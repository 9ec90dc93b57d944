/*
 * Puts debug logging, stack traces and toasts behind one flag; until init turns the flag on, every
 * method does nothing.
 */
package com.sytetra.android.ads;

import android.content.Context;
import android.util.Log;
import android.widget.Toast;

public final class DebugLog {
	public static boolean debugEnabled = false;
	public static Context toastContext = null;

	public static void logException(Exception e) {
		if (debugEnabled) {
			e.printStackTrace();
		}
	}

	public static void toast(String text) {
		if (debugEnabled) {
			Toast.makeText(toastContext, text, Toast.LENGTH_SHORT).show();
		}
	}

	public static void logDebug(String tag, String msg) {
		if (debugEnabled) {
			Log.d(tag, msg);
		}
	}

	/**
	 * The context is kept for toast, which needs it once debugging is enabled.
	 */
	public static void init(boolean isDebug, Context context) {
		debugEnabled = isDebug;
		toastContext = context;
	}
}
