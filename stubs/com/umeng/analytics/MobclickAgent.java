package com.umeng.analytics;

import android.content.Context;
import android.util.Log;

/**
 * Stand-in for the Umeng analytics SDK, which cannot be had here. Its static calls run and
 * record nothing beyond a log line; no data leaves the device.
 */
public class MobclickAgent {
	private static final String TAG = "MobclickAgent";

	public static void setAutoLocation(boolean on) {
		Log.i(TAG, "setAutoLocation " + on);
	}

	public static void setDebugMode(boolean on) {
		Log.i(TAG, "setDebugMode " + on);
	}

	public static void updateOnlineConfig(Context context) {
		Log.i(TAG, "updateOnlineConfig");
	}

	public static void onEvent(Context context, String event) {
		Log.i(TAG, "onEvent " + event);
	}
}
