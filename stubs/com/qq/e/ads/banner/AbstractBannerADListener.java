package com.qq.e.ads.banner;

import com.qq.e.comm.util.AdError;

/** Stand-in for the GDT ad SDK's banner listener. */
public abstract class AbstractBannerADListener {
	public abstract void onNoAD(AdError adError);

	public abstract void onADReceiv();

	public void onADExposure() {
	}
}
