/*
 * Only logs; the real Flurry agent reports sessions and errors to its service.
 */
package com.flurry.android;

import android.content.Context;
import android.util.Log;

/**
 * Stand-in for the Flurry analytics library, which no registry here serves. It only has the
 * members the app calls, and each call goes to android.util.Log and nowhere else.
 */
public final class FlurryAgent {

	private static final String TAG = "FlurryAgent";

	private FlurryAgent() {}

	public static void onStartSession(Context context, String apiKey) {
		Log.d(TAG, "Session started for " + apiKey);
	}

	public static void onEndSession(Context context) {
		Log.d(TAG, "Session ended");
	}

	public static void onError(String errorId, String message, Throwable error) {
		Log.e(TAG, errorId + ": " + message, error);
	}
}
