/*
 * Drives GDT banner, native interstitial and normal interstitial ads for the actions routed
 * through onHandleMessage and onHandleRetStringMessage. onActivityCreate reads the app id, which
 * the start methods later pass to every ad object. start records the build time used by the
 * banner's time gate. Interstitials try the native ad first and fall back to the normal one. Load
 * failures are retried after a delay chosen by error code. The banner's measured size is stored in
 * preferences, so later launches can skip the hidden measuring pass that startBanner runs.
 */
package wj.utils;

import android.app.Activity;
import android.graphics.Point;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewParent;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.qq.e.ads.banner.ADSize;
import com.qq.e.ads.banner.AbstractBannerADListener;
import com.qq.e.ads.banner.BannerView;
import com.qq.e.ads.interstitial.AbstractInterstitialADListener;
import com.qq.e.ads.interstitial.InterstitialAD;
import com.qq.e.comm.util.AdError;

import java.lang.reflect.Field;

import wj.utils.gdt.R;

public class WJUtilsGDT extends WJUtilsChina {

	private static final int AD_POS_X_LEFT = -1;
	private static final int AD_POS_X_CENTER = -2;
	private static final int AD_POS_Y_TOP = -1;
	private static final int AD_POS_Y_BOTTOM = -2;

	private static final int AD_WIDTH_AUTO = 0;
	private static final int AD_WIDTH_FULLSCREEN = -1;

	private static final int BANNER_HEIGHT_DEFAULT = 65;
	private static final int BANNER_HEIGHT_MAX = 100;

	private String adAppId;
	private String adBannerId;
	/**
	 * Becomes true once a width came from preferences or a measured size was stored.
	 */
	private boolean bannerSizeLoaded = false;
	/**
	 * Marks a banner shown only to be measured; the first exposure then hides it.
	 */
	private boolean autoGettingAdSize = false;

	/**
	 * Width and height are in dp; they are converted to pixels only when reported.
	 */
	private int bannerWidth = AD_WIDTH_AUTO;
	private int bannerHeight = 0;

	private BannerView bannerView = null;
	private RelativeLayout bannerViewContainer = null;
	/**
	 * bannerShown means an ad was received. bannerVisible means the game wants the banner on
	 * screen, even while a native interstitial hides it.
	 */
	private boolean bannerShown = false;
	private boolean bannerVisible = false;

	private boolean interstitialAdLoaded = false;
	/**
	 * While true, banner callbacks keep the container hidden.
	 */
	private boolean nativeInterShow;
	private NativeAd nativeInter;
	private InterstitialAD interstitialAd;
	private boolean isRewardedInterstitial = false;

	private static final long RETRY_DELAY_MILLS_NETWORK_ERROR = 10000L;

	private static final long RETRY_DELAY_MILLS_INTERNAL_ERROR = 60000L;

	private static final long RETRY_DELAY_MILLS_AD_SERVER_ERROR = 10000L;

	private static final long RETRY_DELAY_MILLS_AD_NOT_FULL = 5000L;

	/**
	 * At most one retry is pending; failures that arrive meanwhile are ignored.
	 */
	private boolean mRetryTaskRunning;
	/**
	 * 36 h = 129,600,000 ms.
	 */
	public static final long TIMEINTERVAL_RELEASE = 36 * 60 * 60 * 1000;
	public static final long TIMEINTERVAL_DEBUG = 5 * 60 * 1000;// 调试用五分钟
	private static final long TIME_INTERVAL = TIMEINTERVAL_RELEASE;
	/**
	 * Defaults to false, which leaves the time gate open until a caller sets it.
	 */
	private boolean openTimeCome;
	private static Long buildTime;

	public void setOpenTimeCome(boolean openTimeCome) {
		this.openTimeCome = openTimeCome;
	}

	@Override
	public void start(WJUtilsInterface activityInterface) {
		super.start(activityInterface);
		setBuildTime();
	}

	public void startBanner() {
		// Stored values below 10 count as unset; the default 0 falls back to the screen width
		// converted to dp.
		bannerWidth = readSharedPreferencesInt("bannerWidth", AD_WIDTH_AUTO);
		if (bannerWidth < 10) {
			Point size = getScreenSize();
			bannerWidth = px2dip(getActivity(), size.x);
		} else {
			bannerSizeLoaded = true;
		}
		bannerHeight = readSharedPreferencesInt("bannerHeight",
				BANNER_HEIGHT_DEFAULT);
		adBannerId = AppInfoUtils.INST.getMetaDataString(getActivity()
				.getApplicationContext(), "GDT_BANNER_ID");
		if (!bannerSizeLoaded) {
			// Shows the banner top-centre so its exposure can measure and store the real size.
			showBannerTop();
			// Must follow showBannerTop, because showBanner clears this flag.
			autoGettingAdSize = true;
		}
	}

	public void startInterstitial() {
		startInterstitialNative();
		startInterstitialNormal();
	}

	public void startInterstitialNative() {
		// The layout is added full-screen but stays GONE until an ad succeeds.
		final View nativeLayout = LayoutInflater.from(getActivity()).inflate(
				R.layout.layout_native_ad, null);
		nativeLayout.setVisibility(View.GONE);
		getAbsLayout().addView(nativeLayout, new RelativeLayout.LayoutParams(
				RelativeLayout.LayoutParams.MATCH_PARENT,
				RelativeLayout.LayoutParams.MATCH_PARENT));
		ImageView imageholder = nativeLayout.findViewById(R.id.splash_holder);
		imageholder.setVisibility(View.GONE);
		final CountDownTextView countDownTextView = nativeLayout
				.findViewById(R.id.skip_view);
		// Counts 4000 ms in 1000 ms ticks; the finish text replaces the formatted countdown.
		countDownTextView.setMillisInFuture(4000);
		countDownTextView.setCountDownInterval(1000);
		final String CLOSE_TEXT_FORMAT = "（%s）";
		countDownTextView.setShowTextOnStart(CLOSE_TEXT_FORMAT);
		countDownTextView.setShowTextOnTick(CLOSE_TEXT_FORMAT);
		final String CLOSE_TEXT = " 关闭 ";
		countDownTextView.setShowTextOnFinish(CLOSE_TEXT);
		countDownTextView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Clicks during the countdown are ignored; only the finish text closes the ad.
				if (CLOSE_TEXT.equals(countDownTextView.getText())) {
					closeNativeInter();
				}
			}
		});

		final FrameLayout container = nativeLayout
				.findViewById(R.id.splash_container);

		String nativeInterId = AppInfoUtils.INST.getMetaDataString(
				getActivity().getApplicationContext(),
				"GDT_NATIVE_INTERSTITIAL_ID");

		nativeInter = new NativeAd(container, 0, 0,
				adAppId, nativeInterId, new NativeAd.AdCallBack() {
					@Override
					public void onSuccess(boolean isShow) {
						nativeLayout.setVisibility(View.VISIBLE);
						// The countdown starts only when the ad reports it is actually showing.
						if (isShow) {
							countDownTextView.startCountTimer();
						}
					}

					@Override
					public void onFailed(AdError adError) {
						nativeLayout.setVisibility(View.GONE);
						retryCacheITAd(true, adError);
					}

					@Override
					public void onClosed() {
						nativeLayout.setVisibility(View.GONE);
						// Closing starts the interval gate, sends callbacks 54, 53 and 55 for a
						// rewarded show, then preloads the next ad.
						updateADShowSucTime(System.currentTimeMillis());
						if (isRewardedInterstitial) {
							WJUtils.call_cpp_back(0, "", 54);
							WJUtils.call_cpp_back(1, "", 53);
							WJUtils.call_cpp_back(0, "", 55);
						}
						cacheITAD(true);
					}
				});
		nativeInter.setRefreshAfterClicking(true);
		nativeInter.createNativeAd(getActivity());
		nativeInter.loadNativeAdData();
	}

	public void startInterstitialNormal() {
		// The ad object is created once; later calls only reload it.
		if (interstitialAd == null) {
			String normalInterstitialId = AppInfoUtils.INST.getMetaDataString(
					getActivity().getApplicationContext(),
					"GDT_INTERSTITIAL_ID");
			interstitialAd = new InterstitialAD(getActivity(), adAppId,
					normalInterstitialId);
			interstitialAd.setADListener(new AbstractInterstitialADListener() {
				@Override
				public void onNoAD(AdError adError) {
					WJLog.LOGE("normal inter ad load failed."
							+ adError.getErrorCode() + " -> " + adError.getErrorMsg());
					retryCacheITAd(false, adError);
				}

				@Override
				public void onADReceive() {
					// Consumed by showInterstitialNormal, which clears it after showing.
					interstitialAdLoaded = true;
					WJLog.LOGD("normal inter ad is loaded.");
				}

				@Override
				public void onADExposure() {
				}

				@Override
				public void onADClosed() {
					updateADShowSucTime(System.currentTimeMillis());
					if (isRewardedInterstitial) {
						WJUtils.call_cpp_back(0, "", 54);
						WJUtils.call_cpp_back(1, "", 53);
						WJUtils.call_cpp_back(0, "", 55);
					}
					cacheITAD(false);
				}
			});
		}
		interstitialAd.loadAD();
	}

	private void retryCacheITAd(final boolean isNative, AdError adError) {
		long delay = 0;
		// The switch maps error codes to delays: 10 s, 10 s, 5 s, 61 min (3,660,000 ms) or 60 s.
		// Codes not listed return without retrying. For example, 5004 reloads after 5000 ms.
		if (mRetryTaskRunning) {
			return;
		}
		switch (adError.getErrorCode()) {
		case 3001:
		case 3003:
			delay = RETRY_DELAY_MILLS_NETWORK_ERROR;
			break;
		case 5001:
		case 5002:
		case 5003:
		case 6000:
			delay = RETRY_DELAY_MILLS_AD_SERVER_ERROR;
			break;
		case 5004:
		case 5007:
		case 5008:
			delay = RETRY_DELAY_MILLS_AD_NOT_FULL;
			break;
		case 5009:
			delay = 61 * 60 * 1000;
			break;
		case 2002:
			delay = RETRY_DELAY_MILLS_INTERNAL_ERROR;
			break;
		default:
			return;
		}

		Log.d("gdt ad", "retry cache ad , ad type is native " + isNative);
		Log.d("gdt ad", "retry cache ad after" + delay + " millis.");
		// Offline, no retry is scheduled and the flag stays false, so the next failure can try
		// again.
		if (WJUtils.isInternetConnected()) {
			mRetryTaskRunning = true;
			handler.postDelayed(new Runnable() {

				@Override
				public void run() {
					cacheITAD(isNative);
					// Cleared only after the reload call, so failures reported before then are
					// dropped.
					mRetryTaskRunning = false;
				}
			}, delay);
		}
	}

	private void cacheITAD(boolean isNative) {
		if (isNative) {
			if (nativeInter != null) {
				nativeInter.loadNativeAdData();
			}
		} else {
			if (interstitialAd != null) {
				interstitialAd.loadAD();
			}
		}
	}

	/**
	 * 是否已过限制时间
	 * 
	 * @return GDT 且百度渠道在打包后限制时间内返回 false，否则返回 true
	 */
	private boolean isTimeCome() {
		// Only a run with the flag set, both channel meta-data values matching and 36 h or less
		// since the build returns false. For example, 10 h after the build it returns false and
		// the banner is suppressed.
		boolean ret = true;
		String umengChannel = AppInfoUtils.INST.getMetaDataString(getActivity()
				.getApplicationContext(), "UMENG_CHANNEL");
		String libChannel = AppInfoUtils.INST.getMetaDataString(getActivity()
				.getApplicationContext(), "LIBII_CHANNEL");
		boolean isGDT = (!TextUtils.isEmpty(umengChannel) && "GDT".equals(umengChannel));
		boolean isBaidu = (!TextUtils.isEmpty(libChannel) && "BAIDU"
				.equals(libChannel));

		if (openTimeCome && isGDT && isBaidu) {
			long elapsed = System.currentTimeMillis() - buildTime;
			if (elapsed <= TIME_INTERVAL) {
				ret = false;
			}
		}
		return ret;
	}

	private void setBuildTime() {
		// Reset first so a failed lookup leaves 0, which makes the elapsed time huge and the gate
		// open.
		buildTime = 0L;
		try {
			Class<?> cls = Class.forName(getActivity().getPackageName()
					+ ".BuildConfig");
			Field f = cls.getField("BUILD_TIME");
			f.setAccessible(true);
			buildTime = (Long) f.get(null);
		} catch (ClassNotFoundException e) {
			e.printStackTrace();
		} catch (NoSuchFieldException e) {
			e.printStackTrace();
		} catch (IllegalAccessException e) {
			e.printStackTrace();
		}
	}

	protected boolean onHandleMessage(final Message msg) {
		// Actions 31 and 51 reach this method only when the superclass returned false, meaning the
		// ad interval has passed.
		if (super.onHandleMessage(msg))
			return true;
		boolean ret = true;
		final int actiontype = msg.what;
		String param = msg.getData().getString("param");
		switch (actiontype) {
		// 显示banner广告
		case 12:
			showBanner(param);
			break;
		// 隐藏banner广告
		case 13:
			hideBanner();
			break;
		// 移除banner广告
		case 35:
			removeBanner();
			break;
		// Consumed without any action.
		case 41:
		case 42:
			break;
		case 21:
			// Left unhandled so the caller treats it as not processed.
			ret = false;
			break;
		// 显示插屏广告
		case 31:
			showInterstitial(false);
			break;
		// 显示带奖励的插屏广告
		case 51:
			showInterstitial(true);
			break;
		default:
			ret = false;
			break;
		}
		return ret;
	}

	protected String onHandleRetStringMessage(final int actiontype,
			String param) {
		String ret = null;
		switch (actiontype) {
			case 36:
				// Action 36 reports requested visibility; action 57 also requires a received ad
				// and a container that is actually VISIBLE.
				if (bannerViewContainer == null || !bannerVisible) {
					ret = "N";
				} else {
					ret = "Y";
				}
				break;
			case 52:
				if (interstitialReady()) {
					ret = "1";
				} else {
					ret = "0";
				}
				break;
			case 57:
				if (!bannerShown || bannerViewContainer == null
						|| bannerViewContainer.getVisibility() != View.VISIBLE) {
					ret = "N";
				} else {
					ret = "Y";
				}
				break;
			case 102:
				int widthPix = WJUtils.dip2px(activityInterface.getActivity(),
						bannerWidth);
				int heightPix = WJUtils.dip2px(activityInterface.getActivity(),
						bannerHeight);
				// If dip2px turns 320 × 65 dp into 640 × 130 px, this yields "{640,130}".
				ret = "{" + widthPix + "," + heightPix + "}";
				break;
		}
		
		if (ret == null) {
			ret = super.onHandleRetStringMessage(actiontype, param);
		}
		return ret;
	}

	/**
	 * 取得Banner尺寸（->像素）
	 * 
	 * @return 宽度和高度（像素）
	 */
	public Point getBannerSizePixels() {
		return new Point(WJUtils.dip2px(activityInterface.getActivity(),
				bannerWidth), WJUtils.dip2px(activityInterface.getActivity(),
				bannerHeight));
	}

	/**
	 * Show Banner Here
	 */

	public void showBannerTop() {
		showBanner(",-2,-1,0,0,0,0,0");
	}

	public void showBannerBottom() {
		showBanner(",-2,-2,0,0,0,0,0");
	}

	/**
	 * Stores only when a banner was received and has been laid out with a nonzero height. Passing
	 * true overwrites an already loaded size. The values are saved in dp so the next startBanner
	 * skips measuring.
	 */
	private void refreshAdSize(boolean dependOnBannerHeight) {
		if (bannerShown
				&& (!bannerSizeLoaded || dependOnBannerHeight)
				&& (bannerView.getMeasuredHeight() != 0)) {
			bannerWidth = px2dip(getActivity(), bannerView.getMeasuredWidth());
			bannerHeight = px2dip(getActivity(), bannerView
					.getMeasuredHeight());
			writeSharedPreferencesInt("bannerWidth", bannerWidth);
			writeSharedPreferencesInt("bannerHeight", bannerHeight);
			bannerSizeLoaded = true;
		}
	}

	public void showBanner(String param) {
		// The time gate blocks showing, and also the first creation of the banner.
		if (!isTimeCome()) {
			WJLog.LOGD("time limit...");
			return;
		}
		autoGettingAdSize = false;
		bannerVisible = true;
		RelativeLayout.LayoutParams containerParams = transBNADParams(param);
		// The first call builds a hidden container and starts loading; later calls only reposition
		// it and show it.
		if (bannerView == null) {
			Activity activity = getActivity();
			bannerViewContainer = new RelativeLayout(activity);
			bannerViewContainer.setLayoutParams(containerParams);
			bannerViewContainer.setVisibility(View.GONE);
			getAbsLayout().addView(bannerViewContainer);
			bannerView = new BannerView(activity, ADSize.BANNER, adAppId,
					adBannerId);
			bannerView.setRefresh(30);
			RelativeLayout.LayoutParams adParams = new RelativeLayout.LayoutParams(
					RelativeLayout.LayoutParams.WRAP_CONTENT,
					RelativeLayout.LayoutParams.WRAP_CONTENT);
			bannerViewContainer.addView(bannerView, adParams);
			bannerView.setADListener(new AbstractBannerADListener() {
				@Override
				public void onNoAD(AdError adError) {
					WJLog.LOGD("GDT Banner NO Ad. ErrorCode "
							+ adError.getErrorCode());
					retryCacheITAd(false, adError);
				}

				@Override
				public void onADReceiv() {
					bannerShown = true;
					if (onBannerCallback != null) onBannerCallback.onBannerLoaded();
					// Shows on receipt only if the game still wants the banner and no native
					// interstitial covers it.
					if (bannerVisible && !nativeInterShow
							&& bannerViewContainer.getVisibility() != View.VISIBLE) {
						bannerViewContainer.setVisibility(View.VISIBLE);
					}
				}

				@Override
				public void onADExposure() {
					refreshAdSize(true);
					// Ends the measuring pass that startBanner started by hiding the banner again.
					if (autoGettingAdSize) {
						autoGettingAdSize = false;
						hideBanner();
					}
				}
			});
			bannerView.loadAD();
		} else {
			bannerViewContainer.setLayoutParams(containerParams);
			// Before any ad is received, the listener handles showing instead.
			if (bannerShown) {
				ViewParent parent = bannerViewContainer.getParent();
				if (parent == null) {
					activityInterface.getLayout().addView(bannerViewContainer);
				}
				if (!nativeInterShow)
					bannerViewContainer.setVisibility(View.VISIBLE);
			}
		}
	}

	private RelativeLayout.LayoutParams transBNADParams(String param) {
		// Index 0 is ignored; at least five comma fields are needed, or parsing throws. For
		// ",-2,-1,0,0,0,0,0": x -2 gives centred, y -1 gives top, and width 0 and height 0 give
		// WRAP_CONTENT. Any other y anchors to the bottom, any other x to the left, and a nonzero
		// width gives MATCH_PARENT.
		String[] params = param.split(",");
		int my_x_origin = Integer.parseInt(params[1]);
		int my_y_origin = Integer.parseInt(params[2]);
		int my_width = Integer.parseInt(params[3]);
		int my_height = Integer.parseInt(params[4]);
		int layoutWidth = RelativeLayout.LayoutParams.MATCH_PARENT;
		if (my_width == AD_WIDTH_AUTO)
			layoutWidth = RelativeLayout.LayoutParams.WRAP_CONTENT;
		int layoutHeight = RelativeLayout.LayoutParams.WRAP_CONTENT;
		if (my_height == AD_WIDTH_FULLSCREEN)
			layoutHeight = RelativeLayout.LayoutParams.MATCH_PARENT;

		int verticalRule = RelativeLayout.ALIGN_PARENT_BOTTOM;
		int horizontalRule = RelativeLayout.ALIGN_PARENT_LEFT;
		if (my_y_origin == AD_POS_Y_TOP)
			verticalRule = RelativeLayout.ALIGN_PARENT_TOP;
		if (my_x_origin == AD_POS_X_CENTER)
			horizontalRule = RelativeLayout.CENTER_HORIZONTAL;
		RelativeLayout.LayoutParams bannerParams = new RelativeLayout.LayoutParams(
				layoutWidth, layoutHeight);

		bannerParams.addRule(verticalRule);
		bannerParams.addRule(horizontalRule);
		return bannerParams;
	}

	public void hideBanner() {
		if (bannerViewContainer != null) {
			WJLog.LOGD("GDT hide banner");
			// Clearing the flag stops a later ad receipt from showing the banner again.
			bannerVisible = false;
			bannerViewContainer.setVisibility(View.GONE);
		}
	}

	public void removeBanner() {
		if (bannerViewContainer != null) {
			WJLog.LOGD("GDT remove banner");
			hideBanner();
			getAbsLayout().removeView(bannerViewContainer);
			// Nulling both fields makes the next showBanner build and load a new banner.
			bannerViewContainer = null;
			bannerView = null;
		}
	}

	public void showInterstitial(boolean isRewarded) {
		// Remembered until the ad closes, where it decides whether the reward callbacks are sent.
		isRewardedInterstitial = isRewarded;
		boolean show = showInterstitialNative();
		if (!show) {
			showInterstitialNormal();
		}
	}

	public void showInterstitialNormal() {
		if (interstitialAd != null) {
			if (interstitialAdLoaded) {
				interstitialAd.showAsPopupWindow();
				interstitialAdLoaded = false;
			} else {
				// When nothing is loaded, this call only starts a load, so no ad appears this
				// time.
				interstitialAd.loadAD();
			}
		}
	}

	public boolean showInterstitialNative() {
		boolean ret = false;
		if (nativeInter != null) {
			nativeInterShow = nativeInter.showNativeAd();
			if (nativeInterShow) {
				// INVISIBLE hides the banner while bannerVisible stays set, so closing can restore
				// it.
				if (bannerVisible && bannerViewContainer != null)
					bannerViewContainer.setVisibility(View.INVISIBLE);
			} else {
				// When it cannot show, the native ad reloads and the caller falls back to the
				// normal ad.
				nativeInter.loadNativeAdData();
			}
			ret = nativeInterShow;
		}
		return ret;
	}

	private void closeNativeInter() {
		if (nativeInter != null) {
			nativeInter.hideNativeAd();
		}
		// Restores the banner only if the game still wants it.
		if (bannerVisible && bannerViewContainer != null)
			bannerViewContainer.setVisibility(View.VISIBLE);
		nativeInterShow = false;
	}

	public boolean interstitialReady() {
		// Ready if either interstitial has an ad waiting.
		return (nativeInter != null && nativeInter.isCached())
				|| (interstitialAd != null && interstitialAdLoaded);
	}

	public static String blankToNull(String s) {
		if (s == null) {
			return null;
		}
		if (s.equals("")) {
			return null;
		}
		return s;
	}

	protected String getPlatformMoreGameUrl() {
		return null;
	}

	@Override
	protected void onActivityCreate() {
		// Must run before the start methods, which pass this id to each ad object.
		adAppId = AppInfoUtils.INST.getMetaDataString(getActivity()
				.getApplicationContext(), "GDT_APP_ID");
	}

	@Override
	protected void onActivityStart() {

	}

	@Override
	protected void onActivityStop() {

	}

	@Override
	public void registerIap() {

	}

	@Override
	protected void requestIap(String iapCode) {

	}

	@Override
	public void unRegisterIap() {

	}

	@Override
	protected void onActivityResume() {

	}

	@Override
	protected void onActivityPause() {
	}

	@Override
	public void registerNotification() {
	}

	@Override
	public String getPlatformName() {
		return "googleplay";
	}

	@Override
	public String getStoreName() {
		return "google";
	}

	@Override
	public void extractObbFile() {

	}
}
