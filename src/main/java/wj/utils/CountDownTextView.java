/*
 * Counts down in a TextView: after the duration, interval and three texts are set, startCountTimer
 * writes the start text, and a CountDownTimer rewrites the tick text each interval and then leaves
 * the finish text.
 */
package wj.utils;

import android.content.Context;
import android.os.CountDownTimer;
import android.util.AttributeSet;
import android.widget.TextView;

/**
 * A TextView that counts down. The start and tick texts are formats that get the seconds left;
 * the finish text stays once the count is over.
 */
public class CountDownTextView extends TextView {
	private long millisInFuture;
	/**
	 * Ticks once a second unless setCountDownInterval changes it.
	 */
	private long countDownInterval = 1000;
	private String showTextOnStart;
	private String showTextOnTick;
	private String showTextOnFinish;
	private CountDownTimer timer;

	public CountDownTextView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public void setMillisInFuture(long millisInFuture) {
		this.millisInFuture = millisInFuture;
	}

	public void setCountDownInterval(long countDownInterval) {
		this.countDownInterval = countDownInterval;
	}

	public void setShowTextOnStart(String showTextOnStart) {
		this.showTextOnStart = showTextOnStart;
	}

	public void setShowTextOnTick(String showTextOnTick) {
		this.showTextOnTick = showTextOnTick;
	}

	public void setShowTextOnFinish(String showTextOnFinish) {
		this.showTextOnFinish = showTextOnFinish;
	}

	public void startCountTimer() {
		// A restart cancels the old timer so that two timers never write the text.
		if (timer != null) {
			timer.cancel();
		}
		// The start and tick texts must be set before this call, because String.format throws on a
		// null format.
		setText(String.format(showTextOnStart, seconds(millisInFuture)));
		timer = new CountDownTimer(millisInFuture, countDownInterval) {
			@Override
			public void onTick(long millisUntilFinished) {
				setText(String.format(showTextOnTick, seconds(millisUntilFinished)));
			}

			@Override
			public void onFinish() {
				setText(showTextOnFinish);
			}
		}.start();
	}

	private static long seconds(long mills) {
		// Rounds up to whole seconds: 3001 ms gives 4, 3000 gives 3 and 0 gives 0.
		return (mills + 999) / 1000;
	}
}
