/*
 * Adds a shared interval gate for interstitial ads and Chartboost and promo wiring on top of the
 * base utility class. onHandleMessage consumes interstitial actions 31 and 51 while the interval
 * has not passed. Otherwise it returns false so a subclass such as WJUtilsGDT handles them; for 31
 * this happens only after promo and Chartboost both fail. The last-shown time is static, so all
 * instances share one gate, which updateADShowSucTime advances.
 */
package wj.utils;

import android.os.Message;

import com.libii.sdk.promo.LBPromo;
import com.libii.utils.LBChannel;
import com.libii.utils.SPTool;

import lb.moregame.LBMoreGameDataCenter;

public abstract class WJUtilsChina extends WJUtils {

	public BannerCallback onBannerCallback = null;

	public interface BannerCallback {
		public void onBannerLoaded();
	}

	private boolean skipFirstChartboostCall = true;

	@Override
	public void start(WJUtilsInterface activityInterface) {
		super.start(activityInterface);

	}

	public void startChartBoost() {
		WJChartBoost.startChartboost(getActivity());
	}

	public void startChartBoostVideo() {
		WJChartBoost.startChartboostVideo();
	}

	public void startDianjoyVideo() {
	}

	/****** interface ***/
	public void callActionShowBannerTop() {
		// Fields 1 and 2 hold -2 and -1, which the GDT subclass's parser reads as centred and
		// top-aligned.
		cpp_actionvoid(12, ",-2,-1,0,0,0,0,0");
	}

	public void callActionShowBannerBottom() {
		cpp_actionvoid(12, ",-2,-2,0,0,0,0,0");
	}

	public void callActionHideBanner() {
		cpp_actionvoid(13, "");
	}

	public void callActionShowInterstitial() {
		cpp_actionvoid(31, "");
	}

	protected boolean canExitGame() {
		return true;
	}

	/**
	 * True means the action is consumed here; false lets a subclass handle it.
	 */
	protected boolean onHandleMessage(final Message msg) {
		boolean ret = true;
		int actiontype = msg.what;
		String param = msg.getData().getString("param");
		switch (actiontype) {
		case 31:
			WJLog.LOGD("show IT AD 1");
			WJLog.LOGD("chartboost param is " + param);
			// With param "2" only the first call is swallowed: ret stays true, nothing is shown
			// and the gate time is untouched.
			if ("2".equals(param) && skipFirstChartboostCall) {
				skipFirstChartboostCall = false;
				break;
			}
			// Inside the interval ret stays true, so the action is consumed with nothing shown.
			if (moreThanSec()) {
				ret = false;
				// When more-game is disabled, ret stays false and the action falls through to
				// the subclass.
				if (LBMoreGameDataCenter.getInstance().isMoregameEnabled()) {
					ret = LBPromo.hasInstance()
							&& LBPromo.getInstance().showInterstitial();
					if (!ret) {
						ret = WJChartBoost.showInterstitial(param);
					}
				}
				if (ret) {
					updateADShowSucTime(System.currentTimeMillis());
				}
			}
			break;
		case 51:
			WJLog.LOGD("show IT AD 2");
			// Inside the interval the action is consumed silently; afterwards false hands it on.
			if (!moreThanSec()) {
				break;
			}
			ret = false;
			break;

		default:
			ret = false;
			break;
		}
		return ret;
	}

	private static final String GDT_AD_INTERVAL_TIME = "gdt_ad_interval_time";
	private static final long CHARTBOOST_INTERVAL_TIME = 30000;
	public static long adShownlastTime = 0;

	/**
	 * With the default of 30 s and the last ad at 100000 ms, a check at 125000 ms gives 25000,
	 * which is not above 30000, so false; at 131000 ms it is true.
	 */
	public boolean moreThanSec() {
		// YUNOS 渠道不检测广告间隔
		if ("YUNOS".equals(LBChannel.getAppChannel())) {
			return true;
		}
		long adIntervalTime = SPTool.getInstance().getInt(GDT_AD_INTERVAL_TIME, 30);
		long interval = 1000L * adIntervalTime;
		return System.currentTimeMillis() - adShownlastTime > interval;
	}

	public void updateADShowSucTime(long time) {
		adShownlastTime = time;
	}

	protected String onHandleRetStringMessage(int actiontype, String param) {
		return super.onHandleRetStringMessage(actiontype, param);
	}

	@Override
	public void onStart() {
		super.onStart();
		WJChartBoost.onStart(getActivity());
	}

	@Override
	public void onStop() {
		super.onStop();
		WJChartBoost.onStop(getActivity());
	}

	@Override
	public void onPause() {
		super.onPause();
		LBPromo.getInstance().onPause();
		WJChartBoost.onPause(getActivity());
	}

	@Override
	public void onResume() {
		super.onResume();
		LBPromo.getInstance().onResume();
		WJChartBoost.onResume(getActivity());
	}

	@Override
	public String onBackKeyPressed() {
		// "1" tells the caller Chartboost consumed the back press.
		boolean handleByChartboost = WJChartBoost.onBackPressed();
		if (handleByChartboost) {
			return "1";
		} else {
			return "0";
		}
	}

}
