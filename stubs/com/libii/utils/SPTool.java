/*
 * Reads int settings from one private SharedPreferences file; getInstance returns null until init
 * has run.
 */
package com.libii.utils;

import android.content.Context;
import android.content.SharedPreferences;

/** Stand-in for the maker's settings library: int settings in SharedPreferences. */
public class SPTool {
	public static final String PREFS_NAME = "SPTool";
	private static SPTool instance;
	private final SharedPreferences preferences;

	private SPTool(Context context) {
		preferences = context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
	}

	public static void init(Context context) {
		instance = new SPTool(context);
	}

	public static SPTool getInstance() {
		return instance;
	}

	public int getInt(String key, int defValue) {
		return preferences.getInt(key, defValue);
	}
}
