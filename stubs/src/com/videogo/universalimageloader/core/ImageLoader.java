// Stand-in for the camera cloud SDK's bundled image loader: hands on to Universal Image Loader (started by EzvizAPI.init).
package com.videogo.universalimageloader.core;

import android.os.Handler;
import android.os.Looper;
import android.widget.ImageView;

public class ImageLoader {
	private static final ImageLoader instance = new ImageLoader();
	private final Handler mainHandler = new Handler(Looper.getMainLooper());

	public static ImageLoader getInstance() {
		return instance;
	}

	/** Calls from other threads are passed to the main thread, which owns the view. */
	public void displayImage(final String uri, final ImageView imageView, final DisplayImageOptions options) {
		if (Looper.myLooper() == Looper.getMainLooper()) {
			com.nostra13.universalimageloader.core.ImageLoader.getInstance().displayImage(uri, imageView, options.options);
		} else {
			mainHandler.post(new Runnable() {
				@Override
				public void run() {
					displayImage(uri, imageView, options);
				}
			});
		}
	}
}
