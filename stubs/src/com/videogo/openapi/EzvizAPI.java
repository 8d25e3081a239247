// Stand-in for the camera cloud SDK's EzvizAPI: no cloud is called; cameras are known by the device ids the app passes and snapshots are placeholder pictures.
package com.videogo.openapi;

import android.app.Application;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.videogo.exception.BaseException;
import com.videogo.openapi.bean.resp.CameraInfo;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

public class EzvizAPI {
	private static EzvizAPI instance;
	private final Application application;

	private EzvizAPI(Application application) {
		this.application = application;
	}

	/** Also starts the SDK's image loader, which the snapshot lists use. */
	public static synchronized void init(Application application, String appKey) {
		instance = new EzvizAPI(application);
		if (!ImageLoader.getInstance().isInited()) {
			ImageLoader.getInstance().init(ImageLoaderConfiguration.createDefault(application));
		}
	}

	public static synchronized EzvizAPI getInstance() {
		return instance;
	}

	/** No cloud server is called, so the addresses are not kept. */
	public void setServerUrl(String apiUrl, String webUrl) {
	}

	/** No cloud server is called, so the token is not kept. */
	public void setAccessToken(String accessToken) {
	}

	/** The camera on channel cameraNo of the device, reported online. */
	public CameraInfo getCameraInfo(int cameraNo, String deviceId) {
		// Always reports the camera online (status 1); the SDK looks the camera's real status up
		// on its cloud.
		return new CameraInfo(deviceId, 1);
	}

	/** Where the camera's last snapshot is kept (the file exists once getCameraSnapshot ran). */
	public String getSnapshotPath(String cameraId) {
		return new File(application.getCacheDir(), "snapshot/" + cameraId + ".jpg").getAbsolutePath();
	}

	/** Writes the camera's snapshot, here a placeholder picture, and returns its path. */
	public String getCameraSnapshot(String cameraId) throws BaseException {
		File file = new File(getSnapshotPath(cameraId));
		Bitmap bitmap = Bitmap.createBitmap(320, 180, Bitmap.Config.RGB_565);
		Canvas canvas = new Canvas(bitmap);
		canvas.drawColor(Color.DKGRAY);
		Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
		paint.setColor(Color.LTGRAY);
		paint.setTextSize(20);
		paint.setTextAlign(Paint.Align.CENTER);
		canvas.drawText("无视频画面", 160, 90, paint);
		canvas.drawText(cameraId, 160, 120, paint);
		FileOutputStream out = null;
		try {
			file.getParentFile().mkdirs();
			out = new FileOutputStream(file);
			bitmap.compress(Bitmap.CompressFormat.JPEG, 80, out);
		} catch (IOException e) {
			throw new BaseException("snapshot not saved", e);
		} finally {
			bitmap.recycle();
			try {
				if (out != null) {
					out.close();
				}
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
		return file.getAbsolutePath();
	}
}
