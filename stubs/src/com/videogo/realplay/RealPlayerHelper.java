// Stand-in for the camera cloud SDK's RealPlayerHelper: runs the play tasks of RealPlayerManager off the main thread.
package com.videogo.realplay;

import android.app.Application;

public class RealPlayerHelper {
	private static RealPlayerHelper instance;

	public static synchronized RealPlayerHelper getInstance(Application application) {
		if (instance == null) {
			instance = new RealPlayerHelper();
		}
		return instance;
	}

	public void startRealPlayTask(final RealPlayerManager manager, final String cameraId) {
		new Thread() {
			@Override
			public void run() {
				manager.startPlay(cameraId);
			}
		}.start();
	}

	/** The manager is null when a surface goes away before any play started. */
	public void stopRealPlayTask(RealPlayerManager manager) {
		if (manager != null) {
			manager.stopPlay();
		}
	}
}
