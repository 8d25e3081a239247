/*
 * ImageView for a chat image that, while its upload is unfinished, draws a translucent overlay and
 * a percentage over the image. Both setters redraw immediately.
 */
package com.example.tongxinyuan.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.widget.ImageView;

/**
 * 聊天里发送的图片: 上传没完成时在图片上盖一层半透明遮罩并显示上传进度
 */
public class MyChatPictureView extends ImageView {
	private boolean upload = true;// 是否已上传完成
	private float progress;// 上传进度 0~1
	private Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);

	public MyChatPictureView(Context context, AttributeSet attrs) {
		super(context, attrs);
		paint.setTextAlign(Paint.Align.CENTER);
		// Text size is 14 scaled by screen density, so 28 px at density 2.
		paint.setTextSize(14 * getResources().getDisplayMetrics().density);
	}

	public void setUpload(boolean upload) {
		this.upload = upload;
		invalidate();
	}

	public void setProgress(float progress) {
		this.progress = progress;
		invalidate();
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		if (!upload) {
			int width = getWidth();
			int height = getHeight();
			// 未上传的部分盖上遮罩,从下往上随进度退去
			paint.setColor(0x88000000);
			// Example: height 200 and progress 0.25 cover the top 150 px, leaving the bottom 50 px
			// clear.
			canvas.drawRect(0, 0, width, height * (1 - progress), paint);
			paint.setColor(Color.WHITE);
			// The percentage is truncated, so 0.256 shows "25%". The text is centred horizontally,
			// with its baseline at mid-height.
			canvas.drawText((int) (progress * 100) + "%", width / 2, height / 2, paint);
		}
	}
}
