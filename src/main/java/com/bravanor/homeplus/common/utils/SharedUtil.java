/*
 * Reads and writes strings in one private preferences file named homeplus.
 */
package com.bravanor.homeplus.common.utils;

import android.content.Context;
import android.content.SharedPreferences;

/** The app's stored values (the login answer under "user", the token under "token", ...). */
public class SharedUtil {

	private static final String NAME = "homeplus";

	private static SharedPreferences preferences(Context context) {
		// Going through the application context gives every caller the same file, whichever screen
		// calls.
		return context.getApplicationContext().getSharedPreferences(NAME, Context.MODE_PRIVATE);
	}

	public static String getString(Context context, String key) {
		return preferences(context).getString(key, null);
	}

	public static void putString(Context context, String key, String value) {
		// commit writes synchronously on the calling thread, so the value is stored when this
		// returns.
		preferences(context).edit().putString(key, value).commit();
	}

	public static void clear(Context context) {
		preferences(context).edit().clear().commit();
	}
}
