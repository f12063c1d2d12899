package com.qq.e.ads.interstitial;

import com.qq.e.comm.util.AdError;

/** Stand-in for the GDT ad SDK's interstitial listener. */
public abstract class AbstractInterstitialADListener {
	public abstract void onNoAD(AdError adError);

	public abstract void onADReceive();

	public void onADExposure() {
	}

	public void onADClosed() {
	}
}
