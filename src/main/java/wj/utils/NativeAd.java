/*
 * Holds one GDT native express ad that is loaded ahead and shown on request. createNativeAd must
 * run before loadNativeAdData. A successful load lands in cachedAd, and a failure goes to
 * AdCallBack.onFailed. showNativeAd moves the cached view into the container, so each loaded ad is
 * shown once, and with refreshAfterClicking set, a click on the shown ad loads the next one.
 */
package wj.utils;

import android.app.Activity;
import android.view.ViewGroup;

import com.qq.e.ads.nativ.ADSize;
import com.qq.e.ads.nativ.NativeExpressAD;
import com.qq.e.ads.nativ.NativeExpressADView;
import com.qq.e.comm.util.AdError;

import java.util.List;

/**
 * One GDT native ad, loaded ahead and shown in the given container.
 */
public class NativeAd implements NativeExpressAD.NativeExpressADListener {

	public interface AdCallBack {
		public void onSuccess(boolean isShow);

		public void onFailed(AdError adError);

		public void onClosed();
	}

	private final ViewGroup container;
	private final int width;
	private final int height;
	private final String appId;
	private final String posId;
	private final AdCallBack callBack;
	private boolean refreshAfterClicking = false;
	private NativeExpressAD nativeExpressAD;
	private NativeExpressADView cachedAd;
	private NativeExpressADView shownAd;

	public NativeAd(ViewGroup container, int width, int height, String appId,
			String posId, AdCallBack callBack) {
		this.container = container;
		this.width = width;
		this.height = height;
		this.appId = appId;
		this.posId = posId;
		this.callBack = callBack;
	}

	public void setRefreshAfterClicking(boolean refreshAfterClicking) {
		this.refreshAfterClicking = refreshAfterClicking;
	}

	public void createNativeAd(Activity activity) {
		nativeExpressAD = new NativeExpressAD(activity, new ADSize(width, height),
				appId, posId, this);
	}

	public void loadNativeAdData() {
		// Asks for one ad; nativeExpressAD is null until createNativeAd has run.
		nativeExpressAD.loadAD(1);
	}

	public boolean isCached() {
		return cachedAd != null;
	}

	/**
	 * Puts the loaded ad into the container.
	 * 
	 * @return false when no ad is loaded
	 */
	public boolean showNativeAd() {
		if (cachedAd == null) {
			return false;
		}
		shownAd = cachedAd;
		// Clearing the cache makes a second show return false until another load arrives.
		cachedAd = null;
		// The container holds only the ad, so anything left in it is dropped.
		container.removeAllViews();
		container.addView(shownAd);
		callBack.onSuccess(true);
		return true;
	}

	public void hideNativeAd() {
		container.removeAllViews();
		shownAd = null;
		callBack.onClosed();
	}

	@Override
	public void onADLoaded(List<NativeExpressADView> ads) {
		cachedAd = ads.get(0);
	}

	@Override
	public void onNoAD(AdError adError) {
		callBack.onFailed(adError);
	}

	@Override
	public void onADClicked(NativeExpressADView ad) {
		// A click on any view other than the one on screen starts no load.
		if (refreshAfterClicking && ad == shownAd) {
			loadNativeAdData();
		}
	}
}
