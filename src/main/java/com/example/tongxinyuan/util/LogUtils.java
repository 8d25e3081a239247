/*
 * Error and info logging that writes to android.util.Log only while the mutable DEBUG flag, seeded
 * from the build config, is true.
 */
package com.example.tongxinyuan.util;

import android.util.Log;

import com.example.tongxinyuan.BuildConfig;

public class LogUtils {

	public static boolean DEBUG = BuildConfig.DEBUG;

	public static void e(String tag, String msg) {
		if (DEBUG) {
			Log.e(tag, String.valueOf(msg));
		}
	}

	public static void i(String tag, String msg) {
		if (DEBUG) {
			Log.i(tag, String.valueOf(msg));
		}
	}

}
