package com.libii.sdk.promo;

import android.util.Log;

/** Stand-in for the promo ad SDK (an ad service, not rebuilt): one instance, no promo to show. */
public class LBPromo {
	private static final LBPromo INSTANCE = new LBPromo();

	public static boolean hasInstance() {
		return true;
	}

	public static LBPromo getInstance() {
		return INSTANCE;
	}

	public boolean showInterstitial() {
		return false;
	}

	public void onPause() {
		Log.d("LBPromo", "onPause");
	}

	public void onResume() {
		Log.d("LBPromo", "onResume");
	}
}
