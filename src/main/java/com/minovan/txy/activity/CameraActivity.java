/*
 * Takes one photo with the default camera and returns its path to the caller. The camera is opened
 * and previewed in surfaceCreated and released in surfaceDestroyed, so its lifetime follows the
 * SurfaceView's surface rather than the activity callbacks. The shutter button calls takePicture
 * once, guarded by isTaking. pictureCallback writes the JPEG bytes to a timestamped file under
 * pic_sendroot_path, sets RESULT_OK with the photopath extra and finishes. A write failure
 * finishes without setting a result.
 */
package com.minovan.txy.activity;

import android.app.Activity;
import android.content.Intent;
import android.hardware.Camera;
import android.os.Bundle;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.widget.Toast;

import com.example.tongxinyuan.R;
import com.example.tongxinyuan.application.Constants;
import com.example.tongxinyuan.application.ProjectApplication;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

/**
 * 拍照: 后置摄像头预览,按快门保存 JPEG,返回 RESULT_OK 和 photopath(照片路径)
 */
public class CameraActivity extends Activity implements SurfaceHolder.Callback, View.OnClickListener {
	private Camera camera;
	/**
	 * Set on the first shutter press and never cleared, because the activity finishes from the
	 * picture callback.
	 */
	private boolean isTaking;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		ProjectApplication.activitys.add(this);
		super.onCreate(savedInstanceState);
		setContentView(R.layout.camera);
		SurfaceView cameraView = (SurfaceView) findViewById(R.id.cameraView);
		cameraView.getHolder().addCallback(this);
		findViewById(R.id.back).setOnClickListener(this);
		findViewById(R.id.btn_shutter_camera).setOnClickListener(this);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		ProjectApplication.activitys.remove(this);
	}

	@Override
	public void surfaceCreated(SurfaceHolder holder) {
		try {
			// Any failure from open through startPreview closes the screen with a toast.
			camera = Camera.open();
			Camera.Parameters parameters = camera.getParameters();
			// 竖屏: 预览和照片都转 90 度
			parameters.setRotation(90);
			// Continuous-picture focus is set only when the device lists it, because setParameters
			// rejects an unsupported mode.
			if (parameters.getSupportedFocusModes().contains(Camera.Parameters.FOCUS_MODE_CONTINUOUS_PICTURE)) {
				parameters.setFocusMode(Camera.Parameters.FOCUS_MODE_CONTINUOUS_PICTURE);
			}
			camera.setParameters(parameters);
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
		if (camera != null) {
			camera.stopPreview();
			camera.release();
			camera = null;
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.back:
			finish();
			break;
		case R.id.btn_shutter_camera:
			// A null camera means opening failed or the surface is gone, so the press is ignored.
			if (camera != null && !isTaking) {
				isTaking = true;
				camera.takePicture(null, null, pictureCallback);
			}
			break;
		default:
			break;
		}
	}

	private Camera.PictureCallback pictureCallback = new Camera.PictureCallback() {

		@Override
		public void onPictureTaken(byte[] data, Camera c) {
			File dir = new File(Constants.pic_sendroot_path);
			if (!dir.exists()) {
				dir.mkdirs();
			}
			// The file name is appended straight to the root, so pic_sendroot_path has to end with
			// a separator.
			String photopath = Constants.pic_sendroot_path + System.currentTimeMillis() + ".jpg";
			try {
				FileOutputStream out = new FileOutputStream(photopath);
				out.write(data);
				out.close();
			} catch (IOException e) {
				e.printStackTrace();
				Toast.makeText(getApplicationContext(), "照片保存失败", Toast.LENGTH_SHORT).show();
				// Finishing here leaves the default RESULT_CANCELED with no data.
				finish();
				return;
			}
			Intent intent = new Intent();
			intent.putExtra("photopath", photopath);
			setResult(RESULT_OK, intent);
			finish();
		}
	};
}
