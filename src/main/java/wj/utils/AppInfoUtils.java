package wj.utils;

import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Bundle;

public enum AppInfoUtils {
	INST;

	/**
	 * A value of the application's meta-data as a String. Android reads a number there as a
	 * number, so it is turned into its text.
	 */
	public String getMetaDataString(Context context, String name) {
		try {
			Bundle metaData = context.getPackageManager().getApplicationInfo(
					context.getPackageName(), PackageManager.GET_META_DATA).metaData;
			Object value = metaData == null ? null : metaData.get(name);
			return value == null ? null : String.valueOf(value);
		} catch (PackageManager.NameNotFoundException e) {
			return null;
		}
	}
}
