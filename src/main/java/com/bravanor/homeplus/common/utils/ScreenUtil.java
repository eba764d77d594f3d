/*
 * Converts dip to pixels and reports screen width from stored display metrics.
 */
package com.bravanor.homeplus.common.utils;

import android.content.Context;
import android.content.res.Resources;
import android.util.DisplayMetrics;

/** Screen sizes; before init the system's display metrics are used. */
public class ScreenUtil {

	private static DisplayMetrics metrics;

	public static void init(Context context) {
		metrics = context.getResources().getDisplayMetrics();
	}

	private static DisplayMetrics metrics() {
		return metrics != null ? metrics : Resources.getSystem().getDisplayMetrics();
	}

	public static int dip2px(float dip) {
		// Adding 0.5 before the cast rounds to nearest; 10 dip at density 1.5 gives 15.
		return (int) (dip * metrics().density + 0.5f);
	}

	public static int getScreenWidth() {
		return metrics().widthPixels;
	}
}
