// Stand-in for the PhotoDraweeView library: a Fresco SimpleDraweeView whose picture can be pinch-zoomed, double-tap zoomed and panned.
package me.relex.photodraweeview;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;

import com.facebook.drawee.drawable.ScalingUtils;
import com.facebook.drawee.view.SimpleDraweeView;

public class PhotoDraweeView extends SimpleDraweeView {
	private static final float MAX_SCALE = 3f;
	private static final float DOUBLE_TAP_SCALE = 2f;
	private final Matrix matrix = new Matrix();
	private final float[] values = new float[9];
	private int imageWidth, imageHeight;
	private ScaleGestureDetector scaleDetector;
	private GestureDetector gestureDetector;

	public PhotoDraweeView(Context context) {
		super(context);
		init();
	}

	public PhotoDraweeView(Context context, AttributeSet attrs) {
		super(context, attrs);
		init();
	}

	private void init() {
		getHierarchy().setActualImageScaleType(ScalingUtils.ScaleType.FIT_CENTER);
		scaleDetector = new ScaleGestureDetector(getContext(), new ScaleGestureDetector.SimpleOnScaleGestureListener() {
			@Override
			public boolean onScale(ScaleGestureDetector detector) {
				float scale = getScale();
				float factor = Math.max(1f / scale, Math.min(MAX_SCALE / scale, detector.getScaleFactor()));
				matrix.postScale(factor, factor, detector.getFocusX(), detector.getFocusY());
				fixBounds();
				return true;
			}
		});
		gestureDetector = new GestureDetector(getContext(), new GestureDetector.SimpleOnGestureListener() {
			@Override
			public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
				matrix.postTranslate(-distanceX, -distanceY);
				fixBounds();
				return true;
			}

			@Override
			public boolean onDoubleTap(MotionEvent e) {
				if (getScale() > 1f) {
					matrix.reset();
				} else {
					// This stub jumps between whole and twice size at once; the library steps
					// through middle and maximum zoom with an animation.
					matrix.postScale(DOUBLE_TAP_SCALE, DOUBLE_TAP_SCALE, e.getX(), e.getY());
				}
				fixBounds();
				return true;
			}
		});
	}

	/** Takes the decoded picture's size and shows it whole again. */
	public void update(int imageInfoWidth, int imageInfoHeight) {
		imageWidth = imageInfoWidth;
		imageHeight = imageInfoHeight;
		matrix.reset();
		invalidate();
	}

	private float getScale() {
		matrix.getValues(values);
		return values[Matrix.MSCALE_X];
	}

	/** The picture's rectangle on the view: fitted to the view, then zoomed and moved. */
	private RectF getDisplayRect() {
		float width = getWidth(), height = getHeight();
		RectF rect = new RectF(0, 0, width, height);
		if (imageWidth > 0 && imageHeight > 0) {
			float fit = Math.min(width / imageWidth, height / imageHeight);
			float w = imageWidth * fit, h = imageHeight * fit;
			rect.set((width - w) / 2, (height - h) / 2, (width + w) / 2, (height + h) / 2);
		}
		matrix.mapRect(rect);
		return rect;
	}

	/** Centres the picture along a side where it is smaller than the view; elsewhere leaves no gap at the edges. */
	private void fixBounds() {
		RectF rect = getDisplayRect();
		matrix.postTranslate(offset(rect.left, rect.right, getWidth()), offset(rect.top, rect.bottom, getHeight()));
		invalidate();
	}

	private static float offset(float start, float end, float size) {
		if (end - start <= size) {
			return (size - (end - start)) / 2 - start;
		}
		if (start > 0) {
			return -start;
		}
		if (end < size) {
			return size - end;
		}
		return 0;
	}

	/** Lets a surrounding pager take the swipe once the zoomed picture has reached its edge. */
	@Override
	public boolean canScrollHorizontally(int direction) {
		RectF rect = getDisplayRect();
		return direction < 0 ? rect.left < -0.5f : rect.right > getWidth() + 0.5f;
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		scaleDetector.onTouchEvent(event);
		gestureDetector.onTouchEvent(event);
		return true;
	}

	@Override
	protected void onDraw(Canvas canvas) {
		int saved = canvas.save();
		canvas.concat(matrix);
		super.onDraw(canvas);
		canvas.restoreToCount(saved);
	}
}
