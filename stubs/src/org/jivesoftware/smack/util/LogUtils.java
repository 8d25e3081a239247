// Stand-in for the patched aSmack build's LogUtils: logs through android.util.Log.
package org.jivesoftware.smack.util;

import android.util.Log;

public class LogUtils {

	public static void i(String tag, String msg) {
		Log.i(tag, msg);
	}

	public static void e(String tag, String msg) {
		Log.e(tag, msg);
	}
}
