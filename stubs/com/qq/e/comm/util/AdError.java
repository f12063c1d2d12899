package com.qq.e.comm.util;

/**
 * Stand-in for the GDT ad SDK's load error (an ad service, not rebuilt): a code and a message.
 */
public class AdError {
	/** Set only by a test's own call: every ad load fails with this code until it is 0 again. */
	public static int failLoadsWith = 0;

	private final int errorCode;
	private final String errorMsg;

	public AdError(int errorCode, String errorMsg) {
		this.errorCode = errorCode;
		this.errorMsg = errorMsg;
	}

	public int getErrorCode() {
		return errorCode;
	}

	public String getErrorMsg() {
		return errorMsg;
	}

	/** The failure that a test asked for, or null. */
	public static AdError loadFailure() {
		return failLoadsWith == 0 ? null : new AdError(failLoadsWith, "no ad");
	}
}
