package com.qq.e.ads.nativ;

/**
 * Stand-in for the GDT ad SDK's native ad size. The placeholder ads fill their container, so the
 * size is not kept.
 */
public class ADSize {
	public ADSize(int width, int height) {
	}
}
