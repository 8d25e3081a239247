/*
 * Signature canvas. A white ARGB bitmap is created at the view's size. Each finger stroke is
 * smoothed into a Path, previewed in onDraw, and committed into the bitmap on lift. setPaint must
 * be called before drawing, and setBitmapMap before the first stroke ends, because both are used
 * without checks. The bitmap enters the shared list once, at index 0, and is swapped in place if
 * the size changes.
 */
package com.example.tongxinyuan.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import java.util.List;

/**
 * 手写批复: 用 setPaint 的画笔把笔迹画在白底图片上,写下第一笔后这张图片放进 setBitmapMap 的列表第 0 位,
 * 提交时取 get(0)
 */
public class PaintView extends View {
	private Paint mPaint;
	private List<Bitmap> mBitmaps;
	private Bitmap mBitmap;
	private Canvas mCanvas;
	/**
	 * Holds the stroke in progress until it is committed.
	 */
	private Path mPath = new Path();
	/**
	 * Last touch point, used as the next curve's control point.
	 */
	private float mX, mY;

	public PaintView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public void setPaint(Paint paint) {
		this.mPaint = paint;
	}

	public void setBitmapMap(List<Bitmap> bitmaps) {
		this.mBitmaps = bitmaps;
	}

	@Override
	protected void onSizeChanged(int w, int h, int oldw, int oldh) {
		super.onSizeChanged(w, h, oldw, oldh);
		// createBitmap rejects zero sizes, so the first pass before layout is skipped.
		if (w <= 0 || h <= 0) {
			return;
		}
		Bitmap bitmap = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
		mCanvas = new Canvas(bitmap);
		mCanvas.drawColor(Color.WHITE);
		if (mBitmap != null) {
			// 保留已写的笔迹
			mCanvas.drawBitmap(mBitmap, 0, 0, null);
			// Swaps the new bitmap into the caller's list so its entry keeps pointing at the live
			// image.
			int index = mBitmaps.indexOf(mBitmap);
			if (index != -1) {
				mBitmaps.set(index, bitmap);
			}
		}
		mBitmap = bitmap;
	}

	@Override
	protected void onDraw(Canvas canvas) {
		if (mBitmap != null) {
			canvas.drawBitmap(mBitmap, 0, 0, null);
			// The uncommitted stroke is drawn on top of the committed bitmap.
			canvas.drawPath(mPath, mPaint);
		}
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		// No touch handling before the first sizing creates the bitmap.
		if (mBitmap == null) {
			return false;
		}
		float x = event.getX();
		float y = event.getY();
		switch (event.getAction()) {
		case MotionEvent.ACTION_DOWN:
			// 写字时不让外层的 ScrollView 滚动
			getParent().requestDisallowInterceptTouchEvent(true);
			mPath.reset();
			mPath.moveTo(x, y);
			mX = x;
			mY = y;
			break;
		case MotionEvent.ACTION_MOVE:
			// Each segment ends at the midpoint between points, with the previous point as
			// control. From (10,10) to (20,30) the curve ends at (15,20).
			mPath.quadTo(mX, mY, (x + mX) / 2, (y + mY) / 2);
			mX = x;
			mY = y;
			break;
		case MotionEvent.ACTION_UP:
			mPath.lineTo(x, y);
			// Commits the stroke into the bitmap, then clears the path so it is not drawn twice.
			mCanvas.drawPath(mPath, mPaint);
			mPath.reset();
			// The bitmap is added only once and always at the front.
			if (!mBitmaps.contains(mBitmap)) {
				mBitmaps.add(0, mBitmap);
			}
			break;
		}
		invalidate();
		return true;
	}
}
