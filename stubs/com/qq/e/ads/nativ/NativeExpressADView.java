package com.qq.e.ads.nativ;

import android.content.Context;
import android.view.View;

/** Stand-in for a GDT native ad's view: a blank placeholder that tells its clicks. */
public class NativeExpressADView extends View {
	NativeExpressADView(Context context, NativeExpressAD.NativeExpressADListener listener) {
		super(context);
		setBackgroundColor(0xFF2E7D32);
		setOnClickListener(v -> listener.onADClicked(this));
	}
}
