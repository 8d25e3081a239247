/*
 * Plays a live stream from one camera on a SurfaceView. onCreate adds the activity to the
 * application's shared activitys list, and onDestroy removes it. initView reads the CameraInfo
 * from the launching Intent, gives the surface to a RealPlayerManager and starts playback for the
 * camera id through the shared RealPlayerHelper. The manager's handler hides the progress bar when
 * message 102 arrives, and destroying the surface stops the play task.
 */
package com.videogo.ui.realplay;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.widget.ProgressBar;

import com.example.tongxinyuan.R;
import com.example.tongxinyuan.application.ProjectApplication;
import com.videogo.openapi.bean.resp.CameraInfo;
import com.videogo.realplay.RealPlayerHelper;
import com.videogo.realplay.RealPlayerManager;

/**
 * 查看所有视频Activity
 */
public class RealAllVideoActivity extends Activity {
	private SurfaceView sv_video;
	private ProgressBar pb_progess;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		ProjectApplication.activitys.add(this);
		setContentView(R.layout.activity_real_all_video);
		initData();
		initView();
		initLisener();
	}

	private void initLisener() {

	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Matches the add in onCreate; without it the shared list would keep holding a finished
		// activity.
		ProjectApplication.activitys.remove(this);
	}

	private void initView() {
		pb_progess = (ProgressBar) findViewById(R.id.pb_progess);
		final RealPlayerManager mRealPlayMgr = new RealPlayerManager(this);
		Intent intent = getIntent();
		// The launching Intent must carry a CameraInfo under "camerainfo", or the getCameraId call
		// below fails.
		CameraInfo cameraInfo = intent.getParcelableExtra("camerainfo");

		final RealPlayerHelper mRealPlayerHelper = RealPlayerHelper
				.getInstance(getApplication());
		sv_video = (SurfaceView) findViewById(R.id.sv_video);
		mRealPlayMgr.setHandler(new Handler() {
			@Override
			public void handleMessage(Message msg) {
				super.handleMessage(msg);
				switch (msg.what) {
				case 102:
					pb_progess.setVisibility(View.GONE);
					break;

				default:
					break;
				}
			}
		});
		sv_video.getHolder().addCallback(
				new SurfaceHolder.Callback() {
					@Override
					public void surfaceDestroyed(SurfaceHolder holder) {
						// Stops the task when the surface goes away, so playback is not left
						// running against a surface that no longer exists.
						mRealPlayerHelper.stopRealPlayTask(mRealPlayMgr);
					}
					@Override
					public void surfaceCreated(SurfaceHolder holder) {
					}
					@Override
					public void surfaceChanged(SurfaceHolder holder, int format,
							int width, int height) {
					}
				});
		// The surface is given to the manager before the task that plays into it is started.
		mRealPlayMgr.setPlaySurface(sv_video.getHolder());
		mRealPlayerHelper.startRealPlayTask(mRealPlayMgr,
				cameraInfo.getCameraId());
	}

	private void initData() {

	}
}
