package wj.utils;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;

import com.chartboost.sdk.Chartboost;

/**
 * Chartboost interstitials and rewarded videos. The app id and signature come from the
 * manifest's meta-data.
 */
public class WJChartBoost {
	private static final String LOCATION_DEFAULT = "Default";

	public static void startChartboost(Activity activity) {
		Context context = activity.getApplicationContext();
		Chartboost.startWithAppId(activity,
				AppInfoUtils.INST.getMetaDataString(context, "CHARTBOOST_APP_ID"),
				AppInfoUtils.INST.getMetaDataString(context, "CHARTBOOST_APP_SIGNATURE"));
		Chartboost.cacheInterstitial(LOCATION_DEFAULT);
	}

	public static void startChartboostVideo() {
		Chartboost.cacheRewardedVideo(LOCATION_DEFAULT);
	}

	/**
	 * Shows the interstitial cached at the location (the default one when none is given).
	 * 
	 * @return false when none was cached; one is cached for the next call
	 */
	public static boolean showInterstitial(String location) {
		if (TextUtils.isEmpty(location)) {
			location = LOCATION_DEFAULT;
		}
		if (Chartboost.hasInterstitial(location)) {
			Chartboost.showInterstitial(location);
			return true;
		}
		Chartboost.cacheInterstitial(location);
		return false;
	}

	public static void onStart(Activity activity) {
		Chartboost.onStart(activity);
	}

	public static void onStop(Activity activity) {
		Chartboost.onStop(activity);
	}

	public static void onPause(Activity activity) {
		Chartboost.onPause(activity);
	}

	public static void onResume(Activity activity) {
		Chartboost.onResume(activity);
	}

	/** @return true when an open Chartboost ad was closed */
	public static boolean onBackPressed() {
		return Chartboost.onBackPressed();
	}
}
