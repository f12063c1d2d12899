/*
 * Unlike the GDT SDK, this stub ignores the size, app id and position id, and its loads yield
 * blank views without any request.
 */
package com.qq.e.ads.nativ;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.qq.e.comm.util.AdError;

import java.util.ArrayList;
import java.util.List;

/**
 * Stand-in for the GDT ad SDK's native ads (an ad service, not rebuilt): a load hands over blank
 * placeholder ad views.
 */
public class NativeExpressAD {
	public interface NativeExpressADListener {
		public void onADLoaded(List<NativeExpressADView> ads);

		public void onNoAD(AdError adError);

		public void onADClicked(NativeExpressADView ad);
	}

	private final Context context;
	private final NativeExpressADListener listener;

	public NativeExpressAD(Context context, ADSize size, String appId, String posId,
			NativeExpressADListener listener) {
		this.context = context;
		this.listener = listener;
	}

	public void loadAD(int count) {
		new Handler(Looper.getMainLooper()).post(() -> {
			AdError error = AdError.loadFailure();
			if (error != null) {
				listener.onNoAD(error);
				return;
			}
			List<NativeExpressADView> ads = new ArrayList<>();
			for (int i = 0; i < count; i++) {
				ads.add(new NativeExpressADView(context, listener));
			}
			listener.onADLoaded(ads);
		});
	}
}
