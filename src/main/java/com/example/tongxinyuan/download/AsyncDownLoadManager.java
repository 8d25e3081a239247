/*
 * Downloads one URL to a file on a new thread. It reports whole-percent progress, then completion,
 * or an exception's text as an error, each posted to the main thread.
 */
package com.example.tongxinyuan.download;

import android.os.Handler;
import android.os.Looper;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * 后台线程下载文件，进度和结果回调在主线程
 */
public class AsyncDownLoadManager {

	public interface OnDownLoadListener {
		void onUpdataDownLoadProgross(WebResource resource, int progross);

		void onError(String error);

		void onFinshDownLoad(WebResource resource);
	}

	/**
	 * Bound to the main looper, so listener methods run on the UI thread whatever thread calls
	 * downLoad.
	 */
	private static Handler handler = new Handler(Looper.getMainLooper());

	public static void downLoad(final WebResource resource,
			final OnDownLoadListener listener) {
		new Thread() {
			@Override
			public void run() {
				try {
					HttpURLConnection conn = (HttpURLConnection) new URL(
							resource.url).openConnection();
					// Any status other than 200 goes to onError with the code.
					if (conn.getResponseCode() != HttpURLConnection.HTTP_OK) {
						throw new Exception("HTTP " + conn.getResponseCode());
					}
					int length = conn.getContentLength();
					File file = new File(resource.filePath + resource.fileName);
					// Creates missing folders first, so opening the output file does not fail for
					// lack of them.
					file.getParentFile().mkdirs();
					InputStream in = conn.getInputStream();
					FileOutputStream out = new FileOutputStream(file);
					byte[] buffer = new byte[8192];
					int count = 0;
					int progross = -1;
					int len;
					while ((len = in.read(buffer)) != -1) {
						out.write(buffer, 0, len);
						count += len;
						// Reports only when the length is known and the whole percent changes.
						// 100L keeps the product in long, so files over about 21 MB do not
						// overflow. Example: 16384 of 200000 bytes gives 8.
						if (length > 0 && count * 100L / length != progross) {
							progross = (int) (count * 100L / length);
							final int p = progross;
							handler.post(new Runnable() {
								public void run() {
									listener.onUpdataDownLoadProgross(resource, p);
								}
							});
						}
					}
					out.close();
					in.close();
					conn.disconnect();
					handler.post(new Runnable() {
						public void run() {
							listener.onFinshDownLoad(resource);
						}
					});
				} catch (final Exception e) {
					e.printStackTrace();
					handler.post(new Runnable() {
						public void run() {
							listener.onError(e.toString());
						}
					});
				}
			}
		}.start();
	}

}
