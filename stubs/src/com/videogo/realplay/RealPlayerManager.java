// Stand-in for the camera cloud SDK's RealPlayerManager: a player with no stream; it paints a "no video" frame on its surface.
package com.videogo.realplay;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.os.Handler;
import android.view.SurfaceHolder;

public class RealPlayerManager {
	/** Sent to the handler once the play task has put its frame up. */
	static final int MSG_PLAY_STARTED = 102;
	private final Context context;
	private Handler handler;
	private SurfaceHolder holder;
	private volatile boolean playing;

	public RealPlayerManager(Context context) {
		this.context = context;
	}

	public void setHandler(Handler handler) {
		this.handler = handler;
	}

	/** The frame is painted again whenever the surface is (re)created while playing. */
	public void setPlaySurface(SurfaceHolder holder) {
		this.holder = holder;
		holder.addCallback(new SurfaceHolder.Callback() {
			@Override
			public void surfaceCreated(SurfaceHolder holder) {
			}

			@Override
			public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
				paintFrame();
			}

			@Override
			public void surfaceDestroyed(SurfaceHolder holder) {
			}
		});
	}

	void startPlay(String cameraId) {
		playing = true;
		paintFrame();
		if (handler != null) {
			handler.sendEmptyMessage(MSG_PLAY_STARTED);
		}
	}

	void stopPlay() {
		playing = false;
	}

	private synchronized void paintFrame() {
		if (!playing || holder == null) {
			return;
		}
		Canvas canvas = holder.lockCanvas();
		if (canvas == null) {
			return;
		}
		canvas.drawColor(Color.BLACK);
		Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
		paint.setColor(Color.GRAY);
		paint.setTextSize(14 * context.getResources().getDisplayMetrics().density);
		paint.setTextAlign(Paint.Align.CENTER);
		canvas.drawText("无视频", canvas.getWidth() / 2, canvas.getHeight() / 2, paint);
		holder.unlockCanvasAndPost(canvas);
	}
}
