package com.apptracker.android.track;

import android.content.Context;

/** Stand-in for the Leadbolt AppTracker ad SDK: no ad service is reached, so no module is ever ready. */
public class AppTracker {

	public static final boolean ENABLE_AUTO_CACHE = true;

	public static void startSession(Context context, String appKey, boolean autoCache) {
	}

	public static void loadModuleToCache(Context context, String placement) {
	}

	public static boolean isAdReady(String placement) {
		return false;
	}

	public static void loadModule(Context context, String placement) {
	}
}
