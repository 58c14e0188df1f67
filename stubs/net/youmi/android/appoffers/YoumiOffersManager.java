package net.youmi.android.appoffers;

import android.content.Context;
import android.util.Log;

/**
 * Stand-in for the Youmi offer wall SDK, which cannot be had here. init and showOffers run and
 * log; no wall opens, so nothing is earned through it (see YoumiPointsManager).
 */
public class YoumiOffersManager {
	private static final String TAG = "YoumiOffersManager";

	public static void init(Context context, String appId, String appSecret) {
		Log.i(TAG, "init " + appId);
	}

	public static void showOffers(Context context, int type) {
		Log.i(TAG, "showOffers " + type + ": no offer wall in this stand-in");
	}
}
