package com.qq.e.ads.interstitial;

import android.app.Activity;
import android.graphics.Color;
import android.os.Handler;
import android.os.Looper;
import android.view.Gravity;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.qq.e.comm.util.AdError;

/**
 * Stand-in for the GDT ad SDK's interstitial (an ad service, not rebuilt). A load readies a blank
 * placeholder; showAsPopupWindow shows it as a popup that its "Close" dismisses, and the
 * dismissal tells onADClosed.
 */
public class InterstitialAD {
	private final Activity activity;
	private AbstractInterstitialADListener listener;
	private boolean loaded;

	public InterstitialAD(Activity activity, String appId, String posId) {
		this.activity = activity;
	}

	public void setADListener(AbstractInterstitialADListener listener) {
		this.listener = listener;
	}

	public void loadAD() {
		new Handler(Looper.getMainLooper()).post(() -> {
			AdError error = AdError.loadFailure();
			loaded = error == null;
			if (loaded) {
				listener.onADReceive();
			} else {
				listener.onNoAD(error);
			}
		});
	}

	public void showAsPopupWindow() {
		if (!loaded) {
			return;
		}
		loaded = false;
		TextView ad = new TextView(activity);
		ad.setText("Close");
		ad.setTextColor(Color.WHITE);
		ad.setBackgroundColor(0xFFE65100);
		ad.setGravity(Gravity.CENTER);
		float density = activity.getResources().getDisplayMetrics().density;
		PopupWindow popup = new PopupWindow(ad, (int) (300 * density), (int) (250 * density), true);
		ad.setOnClickListener(v -> popup.dismiss());
		popup.setOnDismissListener(() -> listener.onADClosed());
		popup.showAtLocation(activity.getWindow().getDecorView(), Gravity.CENTER, 0, 0);
		listener.onADExposure();
	}
}
