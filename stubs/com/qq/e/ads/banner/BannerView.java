package com.qq.e.ads.banner;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.widget.FrameLayout;

import com.qq.e.comm.util.AdError;

/**
 * Stand-in for the GDT ad SDK's banner (an ad service, not rebuilt). A load fills it with a blank
 * 320x50 dp placeholder and tells onADReceiv; the first layout on screen tells onADExposure.
 */
public class BannerView extends FrameLayout {
	private AbstractBannerADListener listener;
	private boolean exposed;

	public BannerView(Activity activity, ADSize size, String appId, String posId) {
		super(activity);
	}

	/** The placeholder never changes, so there is nothing to refresh. */
	public void setRefresh(int seconds) {
	}

	public void setADListener(AbstractBannerADListener listener) {
		this.listener = listener;
	}

	public void loadAD() {
		new Handler(Looper.getMainLooper()).post(() -> {
			AdError error = AdError.loadFailure();
			if (error != null) {
				listener.onNoAD(error);
				return;
			}
			View ad = new View(getContext());
			ad.setBackgroundColor(0xFF1565C0);
			float density = getResources().getDisplayMetrics().density;
			removeAllViews();
			addView(ad, new LayoutParams((int) (320 * density), (int) (50 * density)));
			exposed = false;
			listener.onADReceiv();
		});
	}

	@Override
	protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
		super.onLayout(changed, left, top, right, bottom);
		if (!exposed && getChildCount() > 0 && isShown()) {
			exposed = true;
			post(() -> listener.onADExposure());
		}
	}
}
