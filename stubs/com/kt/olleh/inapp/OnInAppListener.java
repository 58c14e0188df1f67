package com.kt.olleh.inapp;

import com.kt.olleh.inapp.net.Response;

/**
 * Stand-in for the KT olleh in-app billing listener, which cannot be had here: the callbacks
 * that KTInAppActivity answers a purchase with.
 */
public interface OnInAppListener {
	void OnError(String errorCode, String message);

	void OnResultAPI(String api, Response response);

	void OnResultFileURL(String fileURL, String checkSum);

	void OnResultOLDAPI(String api, String response);

	void OnResultPurchase(String orderID);
}
