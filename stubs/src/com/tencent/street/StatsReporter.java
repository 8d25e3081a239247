// Stand-in for the Tencent street-view SDK's StatsReporter: usage events go to the log (nothing is sent).
package com.tencent.street;

import android.util.Log;

public class StatsReporter {
	private static final StatsReporter instance = new StatsReporter();

	public static StatsReporter getInstance() {
		return instance;
	}

	public void report(int event) {
		Log.d("StatsReporter", "event " + event);
	}
}
