/*
 * Records a short clip while the shoot button is held. The surface callbacks own the camera: it is
 * opened and previewed in surfaceCreated and released in surfaceDestroyed. startRecord lends it to
 * a MediaRecorder, and releaseRecorder hands it back. timeRunnable ticks every 100 ms while
 * isRecording is set, driving the progress bar and stopping at the limit. A clip of at least ten
 * ticks is returned as the result path; a shorter or failed clip is deleted and the preview
 * restarts for another try.
 */
package com.minovan.txy.activity;

import android.app.Activity;
import android.content.Intent;
import android.hardware.Camera;
import android.media.MediaRecorder;
import android.os.Bundle;
import android.os.Handler;
import android.view.MotionEvent;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.example.tongxinyuan.R;
import com.example.tongxinyuan.application.Constants;
import com.example.tongxinyuan.application.ProjectApplication;

import java.io.File;

/**
 * 小视频: 按住按钮录制(MP4,最长 RECORD_MAX_TIME 秒),松开结束;返回 RESULT_OK 和 path(视频路径)
 */
public class VedioRecordingActivity extends Activity implements SurfaceHolder.Callback {
	/** 最长录制时间(秒) */
	private static final int RECORD_MAX_TIME = 10;
	private SurfaceHolder holder;
	/**
	 * Null before surfaceCreated and after surfaceDestroyed; startRecord checks it so a touch
	 * without a camera does nothing.
	 */
	private Camera camera;
	private MediaRecorder mediaRecorder;
	private ProgressBar progressBar;
	/**
	 * A new file name for each recording. Used either as the result or as the file to delete.
	 */
	private String path;
	/** 已录制时间,单位 100 毫秒 */
	private int timeCount;
	/**
	 * Guards start and stop so they run once per clip. If the timer reaches the limit and stops
	 * the clip, the later finger-up finds this false and returns early.
	 */
	private boolean isRecording;
	/**
	 * Created on the main thread, so timeRunnable and the stopRecord it calls run on the UI
	 * thread.
	 */
	private Handler handler = new Handler();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		ProjectApplication.activitys.add(this);
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_vediorecording);
		TextView tv_title_name = (TextView) findViewById(R.id.tv_title_name);
		tv_title_name.setText("小视频");
		findViewById(R.id.rr_title_back).setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				finish();
			}
		});
		SurfaceView surfaceview = (SurfaceView) findViewById(R.id.surfaceview);
		holder = surfaceview.getHolder();
		holder.addCallback(this);
		progressBar = (ProgressBar) findViewById(R.id.progressBar);
		// Progress is counted in 100 ms ticks: 10 s × 10 = 100.
		progressBar.setMax(RECORD_MAX_TIME * 10);
		findViewById(R.id.shoot_button).setOnTouchListener(new View.OnTouchListener() {

			@Override
			public boolean onTouch(View v, MotionEvent event) {
				switch (event.getAction()) {
				case MotionEvent.ACTION_DOWN:
					startRecord();
					break;
				case MotionEvent.ACTION_UP:
				case MotionEvent.ACTION_CANCEL:
					stopRecord();
					break;
				default:
					break;
				}
				// Returning true keeps delivering the rest of the gesture, including ACTION_UP,
				// after ACTION_DOWN.
				return true;
			}
		});
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		ProjectApplication.activitys.remove(this);
	}

	@Override
	public void surfaceCreated(SurfaceHolder holder) {
		try {
			camera = Camera.open();
			Camera.Parameters parameters = camera.getParameters();
			// Continuous video focus is set only when the device lists it; otherwise the default
			// focus mode stays.
			if (parameters.getSupportedFocusModes().contains(Camera.Parameters.FOCUS_MODE_CONTINUOUS_VIDEO)) {
				parameters.setFocusMode(Camera.Parameters.FOCUS_MODE_CONTINUOUS_VIDEO);
				camera.setParameters(parameters);
			}
			// Rotates the preview to portrait. setOrientationHint(90) in startRecord marks the
			// recorded file the same way.
			camera.setDisplayOrientation(90);
			camera.setPreviewDisplay(holder);
			camera.startPreview();
		} catch (Exception e) {
			e.printStackTrace();
			Toast.makeText(getApplicationContext(), "打开相机失败", Toast.LENGTH_SHORT).show();
			finish();
		}
	}

	@Override
	public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
	}

	@Override
	public void surfaceDestroyed(SurfaceHolder holder) {
		// 录制中离开页面: 丢弃这段视频
		if (isRecording) {
			isRecording = false;
			// The timer is stopped before the recorder is released so no later tick calls
			// stopRecord on a released recorder.
			handler.removeCallbacks(timeRunnable);
			releaseRecorder();
			new File(path).delete();
		}
		if (camera != null) {
			camera.stopPreview();
			camera.release();
			camera = null;
		}
	}

	private void startRecord() {
		if (camera == null || isRecording) {
			return;
		}
		File dir = new File(Constants.recordvedio_root_path);
		if (!dir.exists()) {
			dir.mkdirs();
		}
		// Named by the current time in milliseconds.
		path = Constants.recordvedio_root_path + System.currentTimeMillis() + ".mp4";
		try {
			// Unlocked so MediaRecorder can take the camera; releaseRecorder locks it back. The
			// setters below follow MediaRecorder's required order: sources, then output format,
			// then encoders and settings, then prepare, then start.
			camera.unlock();
			mediaRecorder = new MediaRecorder();
			mediaRecorder.setCamera(camera);
			mediaRecorder.setAudioSource(MediaRecorder.AudioSource.MIC);
			mediaRecorder.setVideoSource(MediaRecorder.VideoSource.CAMERA);
			mediaRecorder.setOutputFormat(MediaRecorder.OutputFormat.MPEG_4);
			mediaRecorder.setAudioEncoder(MediaRecorder.AudioEncoder.AAC);
			mediaRecorder.setVideoEncoder(MediaRecorder.VideoEncoder.H264);
			mediaRecorder.setVideoSize(640, 480);
			// 1024 × 1024 = 1,048,576 bits per second.
			mediaRecorder.setVideoEncodingBitRate(1024 * 1024);
			mediaRecorder.setOrientationHint(90);
			mediaRecorder.setOutputFile(path);
			mediaRecorder.setPreviewDisplay(holder.getSurface());
			mediaRecorder.prepare();
			mediaRecorder.start();
		} catch (Exception e) {
			e.printStackTrace();
			// On failure, the recorder is released and the camera relocked, and isRecording stays
			// false, so the next press can try again.
			releaseRecorder();
			Toast.makeText(getApplicationContext(), "录制失败", Toast.LENGTH_SHORT).show();
			return;
		}
		// Set only after start succeeded, so stopRecord never acts on a recorder that did not
		// start.
		isRecording = true;
		timeCount = 0;
		progressBar.setProgress(0);
		handler.postDelayed(timeRunnable, 100);
	}

	private void stopRecord() {
		if (!isRecording) {
			return;
		}
		isRecording = false;
		handler.removeCallbacks(timeRunnable);
		// 不足 1 秒的视频不要
		boolean success = timeCount >= 10;
		try {
			// stop throws RuntimeException when no valid data was captured; the clip then counts
			// as failed.
			mediaRecorder.stop();
		} catch (RuntimeException e) {
			e.printStackTrace();
			success = false;
		}
		releaseRecorder();
		if (success) {
			Intent intent = new Intent();
			intent.putExtra("path", path);
			setResult(RESULT_OK, intent);
			finish();
		} else {
			new File(path).delete();
			progressBar.setProgress(0);
			// The preview restarts so the user can hold the button again for a new clip.
			camera.startPreview();
			Toast.makeText(getApplicationContext(), "录制时间太短", Toast.LENGTH_SHORT).show();
		}
	}

	/**
	 * Resets and releases the recorder if one exists, then relocks the camera so the app owns it
	 * again for preview and the next unlock.
	 */
	private void releaseRecorder() {
		if (mediaRecorder != null) {
			mediaRecorder.reset();
			mediaRecorder.release();
			mediaRecorder = null;
		}
		camera.lock();
	}

	/**
	 * 每 100 毫秒走一次进度,到最长时间自动结束
	 */
	private Runnable timeRunnable = new Runnable() {

		@Override
		public void run() {
			timeCount++;
			progressBar.setProgress(timeCount);
			if (timeCount >= RECORD_MAX_TIME * 10) {
				stopRecord();
			} else {
				handler.postDelayed(this, 100);
			}
		}
	};
}
