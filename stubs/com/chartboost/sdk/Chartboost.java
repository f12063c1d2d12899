/*
 * Unlike the Chartboost SDK, startWithAppId and cacheRewardedVideo only log here, and
 * showInterstitial shows nothing; it only marks the ad open for onBackPressed.
 */
package com.chartboost.sdk;

import android.app.Activity;
import android.util.Log;

import java.util.HashSet;
import java.util.Set;

/**
 * Stand-in for the Chartboost SDK (an ad service, not rebuilt): interstitials cached per
 * location, shown once each; an open one is closed by the back key.
 */
public class Chartboost {
	private static final String TAG = "Chartboost";
	private static final Set<String> cachedInterstitials = new HashSet<>();
	private static boolean adOpen;

	public static void startWithAppId(Activity activity, String appId, String appSignature) {
		Log.d(TAG, "start " + appId);
	}

	public static void cacheInterstitial(String location) {
		cachedInterstitials.add(location);
	}

	public static void cacheRewardedVideo(String location) {
		Log.d(TAG, "cache rewarded video at " + location);
	}

	public static boolean hasInterstitial(String location) {
		return cachedInterstitials.contains(location);
	}

	public static void showInterstitial(String location) {
		adOpen = cachedInterstitials.remove(location);
	}

	public static boolean onBackPressed() {
		boolean closed = adOpen;
		adOpen = false;
		return closed;
	}

	public static void onStart(Activity activity) {
		Log.d(TAG, "onStart");
	}

	public static void onStop(Activity activity) {
		Log.d(TAG, "onStop");
	}

	public static void onPause(Activity activity) {
		Log.d(TAG, "onPause");
	}

	public static void onResume(Activity activity) {
		Log.d(TAG, "onResume");
	}
}
