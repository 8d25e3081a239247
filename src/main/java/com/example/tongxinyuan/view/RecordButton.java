/*
 * Implements a press-and-hold voice recording button. Pressing down creates a timestamped AMR file
 * under the save directory and starts a MediaRecorder. Lifting the finger either passes the file
 * path and whole seconds to the listener or deletes the file, depending on whether the finger is
 * still within the button bounds; ACTION_CANCEL always cancels. A null mRecorder is the shared
 * sign that nothing is recording, so the start failure path, stopRecording and the finish and
 * cancel paths all check or reset it. setSavePath must be called before the first touch, because
 * startRecording builds a File from mSavePath.
 */
package com.example.tongxinyuan.view;

import android.content.Context;
import android.media.MediaRecorder;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.Button;
import android.widget.Toast;

import java.io.File;

/**
 * 按住说话: 按下开始录音(AMR),松开结束并回调录音文件和秒数;不到 1 秒或手指移出按钮后松开则取消
 */
public class RecordButton extends Button {
	/**
	 * Compared against the elapsed milliseconds in finishRecord; shorter recordings are deleted
	 * instead of reported.
	 */
	private static final int MIN_INTERVAL_TIME = 1000;// 最短录音时间
	private String mSavePath;
	/**
	 * Absolute path of the current or last recording. It stays set after stopRecording, so finish
	 * and cancel can still report or delete the file.
	 */
	private String mFileName;
	private MediaRecorder mRecorder;
	/**
	 * Wall-clock time taken only after start() succeeds, and used to measure the duration on
	 * release.
	 */
	private long mStartTime;
	private OnFinishedRecordListener finishedListener;

	public interface OnFinishedRecordListener {
		/**
		 * time is the duration in whole seconds, truncated, so any reported recording has a time
		 * of at least 1.
		 */
		public void onFinishedRecord(String audioPath, int time);
	}

	public RecordButton(Context context, AttributeSet attrs) {
		super(context, attrs);
		setText("按住 说话");
	}

	/**
	 * 录音文件的存放目录
	 */
	public void setSavePath(String path) {
		mSavePath = path;
	}

	public void setOnFinishedRecordListener(OnFinishedRecordListener listener) {
		finishedListener = listener;
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		// Bounds are in the view's own coordinates, and a touch exactly on an edge counts as
		// inside.
		boolean inside = event.getX() >= 0 && event.getX() <= getWidth()
				&& event.getY() >= 0 && event.getY() <= getHeight();
		switch (event.getAction()) {
		case MotionEvent.ACTION_DOWN:
			startRecording();
			setText("松开 结束");
			break;
		case MotionEvent.ACTION_MOVE:
			setText(inside ? "松开 结束" : "松开手指,取消发送");
			break;
		case MotionEvent.ACTION_UP:
			if (inside) {
				finishRecord();
			} else {
				cancelRecord();
			}
			setText("按住 说话");
			break;
		case MotionEvent.ACTION_CANCEL:
			cancelRecord();
			setText("按住 说话");
			break;
		}
		// Consuming every event keeps MOVE, UP and CANCEL coming to this view after DOWN.
		return true;
	}

	private void startRecording() {
		File dir = new File(mSavePath);
		dir.mkdirs();
		mFileName = new File(dir, System.currentTimeMillis() + ".amr").getAbsolutePath();
		mRecorder = new MediaRecorder();
		try {
			mRecorder.setAudioSource(MediaRecorder.AudioSource.MIC);
			mRecorder.setOutputFormat(MediaRecorder.OutputFormat.AMR_NB);
			mRecorder.setAudioEncoder(MediaRecorder.AudioEncoder.AMR_NB);
			mRecorder.setOutputFile(mFileName);
			mRecorder.prepare();
			mRecorder.start();
			mStartTime = System.currentTimeMillis();
		} catch (Exception e) {
			e.printStackTrace();
			mRecorder.release();
			mRecorder = null;
			Toast.makeText(getContext(), "无法录音", Toast.LENGTH_SHORT).show();
		}
	}

	/**
	 * 停止录音,返回是否录下了内容
	 */
	private boolean stopRecording() {
		if (mRecorder == null) {
			return false;
		}
		// stop() throws a RuntimeException when no data was captured. ok then becomes false, but
		// the recorder is still released below.
		boolean ok = true;
		try {
			mRecorder.stop();
		} catch (RuntimeException e) {
			// 刚开始就停止时 MediaRecorder 没有数据
			ok = false;
		}
		mRecorder.release();
		mRecorder = null;
		return ok;
	}

	private void finishRecord() {
		if (mRecorder == null) {
			return;
		}
		// Example: releasing 1800 ms after start gives an intervalTime of 1800, which passes the
		// 1000 ms check and reports a time of 1.
		long intervalTime = System.currentTimeMillis() - mStartTime;
		if (intervalTime < MIN_INTERVAL_TIME) {
			// The result of stopRecording is ignored here because the file is deleted either way.
			stopRecording();
			new File(mFileName).delete();
			Toast.makeText(getContext(), "录音时间太短", Toast.LENGTH_SHORT).show();
			return;
		}
		// If stop() failed, the file stays on disk and the listener is not called.
		if (stopRecording() && finishedListener != null) {
			finishedListener.onFinishedRecord(mFileName, (int) (intervalTime / 1000));
		}
	}

	private void cancelRecord() {
		if (mRecorder == null) {
			return;
		}
		stopRecording();
		// The partial file is deleted whether or not stop() succeeded.
		new File(mFileName).delete();
		Toast.makeText(getContext(), "取消录音", Toast.LENGTH_SHORT).show();
	}
}
