/*
 * Runs a task's work off the UI thread and returns its result to the main thread.
 */
package com.minovan.txy.utils;

import android.os.Handler;
import android.os.Looper;

/**
 * 每次 execute 在自己的线程里执行 doInBackground，不排在 AsyncTask 的串行队列后面；
 * 结果在主线程交给 onPostExecute。
 */
public abstract class AbsAsyncTask<Params, Progress, Result> {

	private final Handler handler = new Handler(Looper.getMainLooper());

	protected abstract Result doInBackground(Params... params);

	protected void onPostExecute(Result result) {
	}

	public void execute(final Params... params) {
		new Thread() {
			@Override
			public void run() {
				// If doInBackground throws, this thread ends before posting, so onPostExecute is
				// never called for that run.
				final Result result = doInBackground(params);
				handler.post(new Runnable() {
					@Override
					public void run() {
						onPostExecute(result);
					}
				});
			}
		}.start();
	}
}
