package com.kt.olleh.inapp;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

/**
 * Stand-in for the KT olleh in-app billing Activity, which cannot be had here (there is no KT
 * billing service). init keeps the listener; purchase answers unpaid through OnError, on the UI
 * thread. Only a test's own call to answerPaidForTest makes the next purchase answer paid.
 */
public abstract class KTInAppActivity extends Activity {
	public static final String ERROR_NO_SERVICE = "-1";

	private static String paidOrderId = null;
	private OnInAppListener listener;

	public void init(OnInAppListener listener) {
		this.listener = listener;
	}

	public void purchase(final String appId, final String itemId) {
		final String order;
		synchronized (KTInAppActivity.class) {
			order = paidOrderId;
			paidOrderId = null;
		}
		Log.i("KTInAppActivity", "purchase " + appId + " " + itemId + (order == null ? ": unpaid" : ": paid"));
		new Handler(Looper.getMainLooper()).post(new Runnable() {
			public void run() {
				if (listener == null) return;
				if (order != null) listener.OnResultPurchase(order);
				else listener.OnError(ERROR_NO_SERVICE, "没有结算服务，未付款");
			}
		});
	}

	/** For tests only: the next purchase answers paid with this order id. */
	public static synchronized void answerPaidForTest(String orderId) {
		paidOrderId = orderId;
	}
}
