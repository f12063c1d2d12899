/*
 * Starts the real AppActivity under Robolectric and checks WJUtilsGDT's ad behaviour through the
 * same static calls the C++ side makes. start builds the activity and drains the main looper;
 * action sends a message and runs it, ask reads an answer at once, and private fields are read by
 * reflection. Time passes only when the main looper's shadow is idled, and AdError.failLoadsWith
 * makes every ad load fail with a chosen code. resetStatics runs first because these values are
 * static and outlive a test.
 */
package wj.utils;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.libii.utils.SPTool;
import com.meldanex.candybeautysalon.AppActivity;
import com.meldanex.candybeautysalon.BuildConfig;
import com.qq.e.comm.util.AdError;

import java.lang.reflect.Field;
import java.time.Duration;
import java.util.List;
import java.util.stream.Collectors;

import lb.moregame.LBMoreGameDataCenter;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLog;

import wj.utils.gdt.R;

/** The ad features, run from the start activity under Robolectric. */
@RunWith(RobolectricTestRunner.class)
public class WJUtilsGDTTest {
	private ActivityController<AppActivity> controller;
	private WJUtilsGDT utils;

	@Before
	public void resetStatics() {
		// Tests set this to 0 before each show they expect to appear.
		WJUtilsChina.adShownlastTime = 0;
		AdError.failLoadsWith = 0;
		LBMoreGameDataCenter.getInstance().setMoregameEnabled(false);
	}

	private void start() {
		controller = Robolectric.buildActivity(AppActivity.class).setup();
		// The ad classes deliver their loads as main-looper posts, so this runs the loads begun in
		// onCreate.
		idle(0);
		// utils.start in AppActivity stored this instance.
		utils = (WJUtilsGDT) WJUtils.instance;
	}

	private static void idle(long millis) {
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
	}

	private static void action(int action, String param) {
		WJUtils.cpp_actionvoid(action, param);
		idle(0);
	}

	private static String ask(int action) {
		return WJUtils.cpp_actionstring(action, "");
	}

	private Object field(String name) throws Exception {
		// The name must match a declared WJUtilsGDT field; a renamed field fails here with
		// NoSuchFieldException.
		Field f = WJUtilsGDT.class.getDeclaredField(name);
		f.setAccessible(true);
		return f.get(utils);
	}

	private RelativeLayout banner() throws Exception {
		return (RelativeLayout) field("bannerViewContainer");
	}

	private TextView skipView() {
		return controller.get().findViewById(R.id.skip_view);
	}

	private View nativeLayout() {
		return (View) skipView().getParent();
	}

	private static List<String> logs(String tag) {
		return ShadowLog.getLogsForTag(tag).stream().map(l -> l.msg).collect(Collectors.toList());
	}

	@Test
	public void startReadsMetaDataBuildTimeAndPlatform() throws Exception {
		start();
		assertEquals("1100000001", field("adAppId"));
		assertEquals(BuildConfig.BUILD_TIME, field("buildTime"));
		assertEquals("googleplay", utils.getPlatformName());
		assertEquals("google", utils.getStoreName());
		// Only the empty string becomes null; a lone space is kept.
		assertNull(WJUtilsGDT.blankToNull(""));
		assertEquals(" ", WJUtilsGDT.blankToNull(" "));
	}

	@Test
	public void firstRunMeasuresBannerAndLaterRunReadsIt() throws Exception {
		start();
		// The first run stores the banner's measured size, 320x50.
		assertEquals(320, utils.readSharedPreferencesInt("bannerWidth", 0));
		assertEquals(50, utils.readSharedPreferencesInt("bannerHeight", 0));
		assertEquals(View.GONE, banner().getVisibility());

		utils.writeSharedPreferencesInt("bannerWidth", 300);
		utils.writeSharedPreferencesInt("bannerHeight", 60);
		// With a stored size, the second start is expected to make no banner container and to
		// answer 102 from the stored values.
		start();
		assertNull(banner());
		assertEquals("{300,60}", ask(102));
	}

	@Test
	public void bannerShowsWhereAsked() throws Exception {
		start();
		// The second and third comma fields choose the placement: (-2,-1) is expected at top
		// centre, and (-1,-2) below at bottom left.
		action(12, ",-2,-1,0,0,0,0,0");
		assertEquals(View.VISIBLE, banner().getVisibility());
		RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) banner().getLayoutParams();
		assertEquals(RelativeLayout.TRUE, params.getRule(RelativeLayout.ALIGN_PARENT_TOP));
		assertEquals(RelativeLayout.TRUE, params.getRule(RelativeLayout.CENTER_HORIZONTAL));

		action(12, ",-1,-2,0,0,0,0,0");
		params = (RelativeLayout.LayoutParams) banner().getLayoutParams();
		assertEquals(RelativeLayout.TRUE, params.getRule(RelativeLayout.ALIGN_PARENT_BOTTOM));
		assertEquals(RelativeLayout.TRUE, params.getRule(RelativeLayout.ALIGN_PARENT_LEFT));
		assertEquals(0, params.getRule(RelativeLayout.CENTER_HORIZONTAL));
	}

	@Test
	public void bannerHideRemoveAndQueries() throws Exception {
		start();
		int[] loaded = { 0 };
		utils.onBannerCallback = () -> loaded[0]++;
		utils.callActionShowBannerTop();
		idle(0);
		// Both queries answer "Y" while the banner shows and "N" after action 13 hides it.
		assertEquals("Y", ask(36));
		assertEquals("Y", ask(57));
		action(13, "");
		assertEquals("N", ask(36));
		assertEquals("N", ask(57));

		RelativeLayout old = banner();
		// Action 35 takes the container out of the layout, so the next show has to build a new
		// one.
		action(35, "");
		assertEquals(-1, utils.getAbsLayout().indexOfChild(old));
		WJUtils.cpp_actionvoid(12, ",-2,-2,0,0,0,0,0");
		// Runs only the show message, so the new banner's posted load has not run yet and 57 still
		// answers "N".
		shadowOf(Looper.getMainLooper()).runOneTask();
		assertNotSame(old, banner());
		assertEquals("N", ask(57));
		idle(0);
		assertEquals("Y", ask(57));
		// Exactly one load is expected to reach the callback across these steps.
		assertEquals(1, loaded[0]);
		assertEquals("{320,50}", ask(102));
		assertEquals(320, utils.getBannerSizePixels().x);
	}

	@Test
	public void bannerIsHeldBackWithin36HoursOfTheBuild() throws Exception {
		start();
		utils.setOpenTimeCome(true);
		Field buildTime = WJUtilsGDT.class.getDeclaredField("buildTime");
		buildTime.setAccessible(true);
		// buildTime is static, so set(null, ...) works; 35 hours after the build the banner stays
		// hidden, and 37 hours after it shows.
		buildTime.set(null, System.currentTimeMillis() - 35 * 3600 * 1000L);
		action(12, ",-2,-1,0,0,0,0,0");
		assertEquals("N", ask(36));
		buildTime.set(null, System.currentTimeMillis() - 37 * 3600 * 1000L);
		action(12, ",-2,-1,0,0,0,0,0");
		assertEquals("Y", ask(36));
	}

	@Test
	public void nativeInterstitialCountsDownThenCloses() throws Exception {
		start();
		action(12, ",-2,-1,0,0,0,0,0");
		action(31, "");
		assertEquals(View.VISIBLE, nativeLayout().getVisibility());
		assertEquals(View.INVISIBLE, banner().getVisibility());
		// While the native interstitial is up, 36 still answers "Y" but 57 answers "N", which
		// matches the hidden banner.
		assertEquals("Y", ask(36));
		assertEquals("N", ask(57));
		// The count starts at 4 seconds, shown in full-width brackets.
		assertEquals("（4）", skipView().getText().toString());
		NativeAd nativeAd = (NativeAd) field("nativeInter");
		// Clicking the ad on screen is expected to load the next one, so the cache fills.
		assertFalse(nativeAd.isCached());
		((ViewGroup) controller.get().findViewById(R.id.splash_container)).getChildAt(0).performClick();
		idle(0);
		assertTrue(nativeAd.isCached());
		skipView().performClick();
		assertEquals(View.VISIBLE, nativeLayout().getVisibility());
		idle(1000);
		assertEquals("（3）", skipView().getText().toString());
		idle(3000);
		// After 4 seconds in all, the finish text replaces the count, and the next skip closes the
		// interstitial and shows the banner again.
		assertEquals(" 关闭 ", skipView().getText().toString());
		skipView().performClick();
		assertEquals(View.GONE, nativeLayout().getVisibility());
		assertEquals(View.VISIBLE, banner().getVisibility());
	}

	@Test
	public void rewardedInterstitialCallsBackWhenClosed() throws Exception {
		start();
		action(51, "");
		idle(4000);
		skipView().performClick();
		assertEquals(List.of("call_cpp_back 0,\"\",54", "call_cpp_back 1,\"\",53",
				"call_cpp_back 0,\"\",55"), logs("AppActivity"));
		ShadowLog.clear();
		AdError.failLoadsWith = 4001; // the native ad's reload fails, with no retry
		idle(0);
		AdError.failLoadsWith = 0;
		WJUtilsChina.adShownlastTime = 0;
		action(51, "");
		// With no native ad ready, the GDT interstitial popup is expected instead, and its
		// callbacks wait until it is closed.
		assertEquals(View.GONE, nativeLayout().getVisibility());
		PopupWindow popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
		assertTrue(popup.isShowing());
		assertTrue(logs("AppActivity").isEmpty());
		popup.getContentView().performClick();
		assertEquals(List.of("call_cpp_back 0,\"\",54", "call_cpp_back 1,\"\",53",
				"call_cpp_back 0,\"\",55"), logs("AppActivity"));
	}

	@Test
	public void failedLoadsAreRetriedByErrorCode() {
		AdError.failLoadsWith = 5004;
		start();
		assertEquals("0", ask(52));
		AdError.failLoadsWith = 0;
		// Code 5004 is retried after about 5 seconds: the retry has not run at 4900 ms and is done
		// by 5100 ms.
		idle(4900);
		assertEquals("0", ask(52));
		idle(200);
		assertEquals("1", ask(52));

		// An unlisted code is not retried.
		AdError.failLoadsWith = 4001;
		action(31, "");
		shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().dismiss();
		idle(0);
		AdError.failLoadsWith = 0;
		idle(70000);
		assertEquals("0", ask(52));

		// Offline, no retry is posted.
		ConnectivityManager manager = (ConnectivityManager) controller.get()
				.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo online = manager.getActiveNetworkInfo();
		// With no active network, isInternetConnected is false and the failed load is expected to
		// post no retry.
		shadowOf(manager).setActiveNetworkInfo(null);
		AdError.failLoadsWith = 5004;
		WJUtilsChina.adShownlastTime = 0;
		action(31, "");
		AdError.failLoadsWith = 0;
		idle(70000);
		assertEquals("0", ask(52));

		// Back online, the next failure is retried again.
		shadowOf(manager).setActiveNetworkInfo(online);
		AdError.failLoadsWith = 5004;
		WJUtilsChina.adShownlastTime = 0;
		action(31, "");
		AdError.failLoadsWith = 0;
		idle(5100);
		assertEquals("1", ask(52));
	}

	@Test
	public void adIntervalAndFirstTwoAreSwallowed() {
		start();
		// An interval of 60 is expected to be seconds: a show 50 s after the last one is held back
		// and the cached ad kept, while a show 70 s after it passes.
		RuntimeEnvironment.getApplication().getSharedPreferences(SPTool.PREFS_NAME, 0).edit()
				.putInt("gdt_ad_interval_time", 60).commit();
		WJUtilsChina.adShownlastTime = System.currentTimeMillis() - 50000;
		action(31, "");
		assertEquals(View.GONE, nativeLayout().getVisibility());
		assertEquals("1", ask(52));

		WJUtilsChina.adShownlastTime = System.currentTimeMillis() - 70000;
		action(31, "2");
		assertEquals(View.GONE, nativeLayout().getVisibility());
		// With param "2", the first call shows nothing and the second shows the ad.
		action(31, "2");
		assertEquals(View.VISIBLE, nativeLayout().getVisibility());
	}

	@Test
	public void moreGameShowsChartboostThatTheBackKeyCloses() {
		start();
		LBMoreGameDataCenter.getInstance().setMoregameEnabled(true);
		// With more games enabled, action 31 is expected to show a Chartboost interstitial instead
		// and to record the show time.
		action(31, "");
		assertEquals(View.GONE, nativeLayout().getVisibility());
		assertTrue(WJUtilsChina.adShownlastTime > 0);
		// Chartboost.onBackPressed reports the open ad as closed only once, so only the second
		// back press finishes the activity.
		controller.get().onBackPressed();
		assertFalse(controller.get().isFinishing());
		controller.get().onBackPressed();
		assertTrue(controller.get().isFinishing());
	}

	@Test
	public void pauseAndResumeReachPromoAndChartboost() {
		start();
		ShadowLog.clear();
		// Pause and resume are expected to reach LBPromo and Chartboost in that order.
		controller.pause().resume();
		assertEquals(List.of("onPause", "onResume"), logs("LBPromo"));
		assertEquals(List.of("onPause", "onResume"), logs("Chartboost"));
	}
}
