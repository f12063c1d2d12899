/*
 * Runs the game in one activity: it prepares the settings and channel helpers, shows an empty
 * RelativeLayout and hands itself to a WJUtilsGDT that starts the ads. Lifecycle callbacks and the
 * back key go on to that object, which reaches this activity and layout through WJUtilsInterface.
 */
package com.meldanex.candybeautysalon;

import android.app.Activity;
import android.os.Bundle;
import android.util.Log;
import android.widget.RelativeLayout;

import com.libii.utils.LBChannel;
import com.libii.utils.SPTool;

import wj.utils.WJUtilsGDT;
import wj.utils.WJUtilsInterface;

/**
 * The start: stands for the game's Cocos2d-x activity, which is not rebuilt. It holds the game's
 * layout and runs the ads through WJUtilsGDT.
 */
public class AppActivity extends Activity implements WJUtilsInterface {
	private RelativeLayout layout;
	private WJUtilsGDT utils;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		SPTool.init(getApplicationContext());
		LBChannel.init(getApplicationContext());
		// Created before utils.start, so getLayout does not return null to WJUtils.
		layout = new RelativeLayout(this);
		setContentView(layout);
		utils = new WJUtilsGDT();
		utils.start(this);
		utils.startBanner();
		utils.startInterstitial();
		utils.startChartBoost();
		utils.startChartBoostVideo();
	}

	@Override
	protected void onStart() {
		super.onStart();
		utils.onStart();
	}

	@Override
	protected void onStop() {
		super.onStop();
		utils.onStop();
	}

	@Override
	protected void onPause() {
		super.onPause();
		utils.onPause();
	}

	@Override
	protected void onResume() {
		super.onResume();
		utils.onResume();
	}

	@Override
	public void onBackPressed() {
		// Only an answer of "1" keeps the activity open; any other answer, null included, lets the
		// default back action finish it.
		if (!"1".equals(utils.onBackKeyPressed())) {
			super.onBackPressed();
		}
	}

	@Override
	public Activity getActivity() {
		return this;
	}

	@Override
	public RelativeLayout getLayout() {
		return layout;
	}

	@Override
	public void call_cpp_back(int ret, String param, int action) {
		// Only logs, for example call_cpp_back 1,"",53; the tests read these lines.
		Log.d("AppActivity", "call_cpp_back " + ret + ",\"" + param + "\"," + action);
	}
}
