package com.bravanor.homeplus.common.utils;

import android.util.Log;

public class LogUtil {

	public static void debug(String tag, String msg) {
		Log.d(tag, String.valueOf(msg));
	}

	/** tag is a text or a class (its simple name is used). */
	public static void error(Object tag, String msg) {
		Log.e(tag instanceof Class ? ((Class<?>) tag).getSimpleName() : String.valueOf(tag), String.valueOf(msg));
	}
}
