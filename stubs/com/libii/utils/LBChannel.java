package com.libii.utils;

import android.content.Context;

import wj.utils.AppInfoUtils;

/** Stand-in for the maker's channel library: the channel is the LIBII_CHANNEL meta-data. */
public class LBChannel {
	private static String appChannel;

	public static void init(Context context) {
		appChannel = AppInfoUtils.INST.getMetaDataString(context, "LIBII_CHANNEL");
	}

	public static String getAppChannel() {
		return appChannel;
	}
}
