/*
 * Lets the game's C++ side drive Android. A subclass is started once with the host, which stores
 * it as the static instance and makes a main-thread Handler. cpp_actionvoid then queues an action
 * number and its param for onHandleMessage, while cpp_actionstring answers at once on the caller's
 * thread. Results reach the host through call_cpp_back, and lifecycle calls go to the abstract
 * onActivity hooks.
 */
package wj.utils;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Point;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.util.DisplayMetrics;
import android.widget.RelativeLayout;

/**
 * The bridge between the game's C++ side and Android. The C++ side calls cpp_actionvoid and
 * cpp_actionstring; results go back through call_cpp_back.
 */
public abstract class WJUtils {

	/**
	 * Static and set by start: the static calls throw NullPointerException before it runs, and
	 * each new start replaces both fields.
	 */
	protected static WJUtils instance;
	protected static Handler handler;
	protected WJUtilsInterface activityInterface;

	public void start(WJUtilsInterface activityInterface) {
		this.activityInterface = activityInterface;
		instance = this;
		// Bound to the main looper, so actions sent from any thread run on the UI thread in the
		// order they were sent.
		handler = new Handler(Looper.getMainLooper()) {
			@Override
			public void handleMessage(Message msg) {
				onHandleMessage(msg);
			}
		};
		// Runs last, so subclass setup can already use instance and the static calls.
		onActivityCreate();
	}

	/** Called by the C++ side: the action runs on the main thread. */
	public static void cpp_actionvoid(int action, String param) {
		// The action becomes msg.what and the param sits under the key "param"; for example,
		// cpp_actionvoid(13, "") queues what 13 with an empty param.
		Message msg = handler.obtainMessage(action);
		Bundle data = new Bundle();
		data.putString("param", param);
		msg.setData(data);
		handler.sendMessage(msg);
	}

	/** Called by the C++ side for an answer. */
	public static String cpp_actionstring(int action, String param) {
		// Not posted to the Handler: the answer is computed on the calling thread.
		return instance.onHandleRetStringMessage(action, param);
	}

	public static void call_cpp_back(int ret, String param, int action) {
		instance.activityInterface.call_cpp_back(ret, param, action);
	}

	public static boolean isInternetConnected() {
		ConnectivityManager manager = (ConnectivityManager) instance.getActivity()
				.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo info = manager.getActiveNetworkInfo();
		// No active network gives null, which counts as offline.
		return info != null && info.isConnected();
	}

	public static int dip2px(Context context, float dp) {
		// Adds 0.5 before truncating, which rounds to the nearest value for inputs of zero or
		// more: 33 dp at density 1.5 is 49.5, which gives 50.
		return (int) (dp * context.getResources().getDisplayMetrics().density + 0.5f);
	}

	public static int px2dip(Context context, float px) {
		return (int) (px / context.getResources().getDisplayMetrics().density + 0.5f);
	}

	public Activity getActivity() {
		return activityInterface.getActivity();
	}

	public RelativeLayout getAbsLayout() {
		return activityInterface.getLayout();
	}

	public Point getScreenSize() {
		DisplayMetrics metrics = getActivity().getResources().getDisplayMetrics();
		return new Point(metrics.widthPixels, metrics.heightPixels);
	}

	private SharedPreferences getSharedPreferences() {
		// All int values share the private preferences file "WJUtils".
		return getActivity().getSharedPreferences("WJUtils", Context.MODE_PRIVATE);
	}

	public int readSharedPreferencesInt(String key, int defValue) {
		return getSharedPreferences().getInt(key, defValue);
	}

	public void writeSharedPreferencesInt(String key, int value) {
		// apply saves in the background, but a later read in this process already sees the value.
		getSharedPreferences().edit().putInt(key, value).apply();
	}

	public void onStart() {
		onActivityStart();
	}

	public void onStop() {
		onActivityStop();
	}

	public void onPause() {
		onActivityPause();
	}

	public void onResume() {
		onActivityResume();
	}

	protected abstract boolean onHandleMessage(Message msg);

	protected String onHandleRetStringMessage(int actiontype, String param) {
		return null;
	}

	public abstract String onBackKeyPressed();

	protected abstract void onActivityCreate();

	protected abstract void onActivityStart();

	protected abstract void onActivityStop();

	protected abstract void onActivityResume();

	protected abstract void onActivityPause();

	public abstract void registerIap();

	protected abstract void requestIap(String iapCode);

	public abstract void unRegisterIap();

	public abstract void registerNotification();

	public abstract String getPlatformName();

	public abstract String getStoreName();

	public abstract void extractObbFile();
}
