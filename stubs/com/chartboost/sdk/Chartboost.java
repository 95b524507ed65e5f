package com.chartboost.sdk;

import android.app.Activity;

/** Stand-in for the Chartboost ad SDK: no ad service is reached and no interstitial is shown. */
public class Chartboost {

	public static void startWithAppId(Activity activity, String appId, String appSignature) {
	}

	public static void onCreate(Activity activity) {
	}

	public static void cacheInterstitial(String location) {
	}

	public static void showInterstitial(String location) {
	}
}
