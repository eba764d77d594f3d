package com.bravanor.homeplus.common.utils;

import android.content.Context;
import android.os.Environment;

import java.io.File;

public class FilePathUtil {

	/** The folder for saved pictures (created when missing), without a trailing slash. */
	public static String getDefaultImagePath(Context context) {
		File dir = context.getExternalFilesDir(Environment.DIRECTORY_PICTURES);
		if (dir == null) {
			dir = new File(context.getFilesDir(), Environment.DIRECTORY_PICTURES);
		}
		dir.mkdirs();
		return dir.getAbsolutePath();
	}
}
