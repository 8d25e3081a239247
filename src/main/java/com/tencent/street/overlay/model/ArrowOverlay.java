/*
 * Draws a tappable direction arrow in an OpenGL street view and turns presses on it into step
 * requests. The constructor fixes a flat quad, its texture coordinates, and a texture key built
 * from the heading angle. onDraw places the quad five units out along that heading, and
 * getTextureBm paints the arrow image with the key text on it. onTouchEvent follows one press: a
 * down on the arrow arms it, and a large move or a cancel clears it through reset. Lifting sends
 * the StepListener either the fixed tap step or, after LongPressHandler has flagged a long press,
 * a step count scaled from the press time.
 */
package com.tencent.street.overlay.model;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Point;
import android.graphics.Typeface;
import android.opengl.Matrix;
import android.os.Handler;
import android.os.Message;
import android.view.MotionEvent;

import com.tencent.street.BitmapAdapter;
import com.tencent.street.StatsReporter;
import com.tencent.street.ResourceManager;
import com.tencent.street.TextureUtil;
import com.tencent.street.overlay.OverlayBase;
import com.tencent.street.overlay.gesture.StepListener;

import javax.microedition.khronos.opengles.GL10;

/**
 * 行进箭头
 */
public final class ArrowOverlay extends OverlayBase {

    /**
     * Flat quad at y = 0, with x from -0.5 to 0.5 and z from -1.5 to 0. The indices below split it
     * into two triangles.
     */
    private static final float[] vertices = new float[] {
        -0.5f, 0f, -1.5f, 0.5f, 0f, -1.5f, -0.5f, 0f, 0f, 0.5f, 0f, 0f
    };

    private static final short[] indices = new short[] {
        1, 0, 2, 2, 3, 1,
    };

    /**
     * Set when a down lands on the arrow; only then does the matching up produce a step.
     */
    private boolean pressed;

    /**
     * Set by LongPressHandler once the press has lasted 300 ms, so the up sends a timed step count
     * instead of stepOnTap.
     */
    private boolean longPressed;

    private StepListener callback;

    private float angle;

    /**
     * Down position, used to cancel the press once the finger moves more than 20 pixels away.
     */
    private float touchDownX, touchDownY;

    private boolean longPressEnabled;

    private long pressStartTime;

    private int stepOnTap;

    private LongPressHandler handler;

    public String textureUid;

    public ArrowOverlay(StepListener callback, float angle, int stepOnTap) {
        this.callback = callback;
        this.angle = angle;
        this.stepOnTap = stepOnTap;
        this.setVertices(vertices);
        this.setIndices(indices);
        // The angle-derived key is used both as the texture id and as the text drawn onto the
        // bitmap.
        this.textureUid = TextureUtil.formatAngle(angle);
        float[] textureCoordinates = null;
        Point source = ResourceManager.getInstance().getImageSize("street_arrow_normal.png");
        int sourceWidth = source.x;
        int sourceHeight = source.y;
        int textureWidth = TextureUtil.toTextureSize(sourceWidth);
        int textureHeight = TextureUtil.toTextureSize(sourceHeight);
        // The coordinates cover only the image's part of the larger texture. If toTextureSize gave
        // 128 for a 100-pixel-wide image, u would run to 100/128 = 0.78125, so the padding is
        // never sampled.
        float factorWidth = sourceWidth / (float) textureWidth;
        float factorHeight = sourceHeight / (float) textureHeight;
        textureCoordinates = new float[] {
            0f, 0f, factorWidth, 0f, 0f, factorHeight, factorWidth, factorHeight
        };
        this.setTextureCoordinates(textureCoordinates);
    }

    @Override
    public final boolean onTouchEvent(MotionEvent event) {

        boolean handled = false;

        final int action = event.getAction();
        final float x = event.getX();
        final float y = event.getY();

        switch (action) {
            case MotionEvent.ACTION_DOWN:
                touchDownX = x;
                touchDownY = y;
                // A miss in testHint leaves pressed false, so the later up is ignored.
                if (testHint(x, y)) {
                    pressed = true;
                    if (longPressEnabled) {
                        pressStartTime = System.currentTimeMillis();
                        if (handler == null) {
                            handler = new LongPressHandler();
                        }
                        // After 300 ms the handler marks the press as long, unless reset removes
                        // the message first.
                        handler.sendEmptyMessageDelayed(LongPressHandler.MSG_LONG_PRESS, 300);
                    }
                }
                break;
            case MotionEvent.ACTION_UP:
                if (pressed) {
                    handled = true;
                    if (longPressed) {
                        long duration = System.currentTimeMillis() - pressStartTime;
                        pressStartTime = 0;
                        StatsReporter.getInstance().report(17);
                        final int minSteps = 1;
                        final int maxSteps = 10;
                        final int maxPercent = 100;
                        final int msPerPercent = 20;
                        // press duration mapped to a percentage, then to a step count
                        int count = (int) (duration / msPerPercent * minSteps);
                        // The division is integer, so it truncates before Math.round sees it. The
                        // 300 ms minimum gives 15 percent and 150/100 = 1 step; 1180 ms gives 59
                        // and 590/100 = 5; 2500 ms gives 125, capped at 100, so 10 steps.
                        count = Math.round(Math.min(maxPercent, count) * maxSteps / maxPercent);
                        count = Math.min(maxSteps, Math.max(minSteps, count));
                        callback.onStep(count);
                    } else {
                        callback.onStep(stepOnTap);
                    }
                    // Clears the press state and any pending long-press message after each handled
                    // up.
                    reset();
                }
                break;
            case MotionEvent.ACTION_MOVE:
                float dx = x - touchDownX;
                float dy = y - touchDownY;
                float diff = dx * dx + dy * dy;
                // Squared distance, so 400 means 20 pixels. For example, dx 15 and dy 15 give 450,
                // which cancels the press, and the up then sends no step.
                if (diff > 400) {
                    reset();
                }
                break;
            case MotionEvent.ACTION_CANCEL:
                reset();
                break;
        }
        return handled;
    }

    /**
     * Returns to idle. Removing the pending message stops an old timer from marking the next press
     * as long.
     */
    private void reset() {
        pressed = false;
        longPressed = false;
        pressStartTime = 0;
        StatsReporter.getInstance().report(17);
        if (handler != null) {
            handler.removeMessages(LongPressHandler.MSG_LONG_PRESS);
        }
    }

    @Override
    protected final boolean onDraw(GL10 gl) {
        // The model matrix is rebuilt every frame. The turn about y comes before the translate, so
        // the -5 offset follows the heading: the arrow sits 5 units out, 0.2 up, tilted 25 degrees
        // about x.
        Matrix.setIdentityM(this.mModelMatrix, 0);
        rotatef(gl, 360f - angle, 0, 1, 0);
        translatef(gl, 0f, 0.2f, -5f);
        rotatef(gl, 25f, 1, 0, 0);
        return isVisibility();
    }

    @Override
    protected final boolean hasTexture() {
        return true;
    }

    @Override
    protected final String getTextureUID() {
        return textureUid;
    }

    @Override
    protected final Bitmap getTextureBm(int state) {
        String sourcePath = "street_arrow_normal.png";
        int color = -16549400;
        // State 1 uses the pressed image with white text (-1 is opaque white as an ARGB int);
        // every other state keeps the normal image and colour.
        switch (state) {
            case 1:
                sourcePath = "street_arrow_pressed.png";
                color = -1;
                break;
            case 2:
                sourcePath = "street_arrow_normal.png";
                color = -16549400;
                break;
        }
        Bitmap btn = ResourceManager.getInstance().getBitmap(sourcePath);
        String content = textureUid;

        float textWidth = 0;
        float textHeight = 0;
        float textSize = 17f;

        float width = 0;
        float height = 0;

        Paint textPaint = new Paint();
        textPaint.setColor(color);
        textPaint.setTextSize(BitmapAdapter.scaleSize(textSize));
        textPaint.setTypeface(Typeface.DEFAULT_BOLD);
        textHeight = (textPaint.getFontMetrics().bottom - textPaint.getFontMetrics().top);
        textWidth = textPaint.measureText(content);

        // The bitmap is sized to fit both the image and the text, and the image is stretched to
        // that size, not padded.
        width = Math.max(btn.getWidth(), textWidth);
        height = Math.max(btn.getHeight(), textHeight);

        int texWidth = (int) Math.ceil(width);
        int texHeight = (int) Math.ceil(height);

        Bitmap resultBitmap = Bitmap.createScaledBitmap(btn, texWidth, texHeight, false);

        Bitmap output = Bitmap.createBitmap(texWidth, texHeight, Bitmap.Config.ARGB_8888);

        Canvas canvas = new Canvas(output);
        canvas.setDensity(0);
        final Paint basePaint = new Paint();
        canvas.drawBitmap(resultBitmap, 0, 0, basePaint);
        // Integer halving through the long literal, so an odd width such as 75 gives a centre of
        // 37.
        float x = (texWidth / 2l);
        // Places the baseline so the full font height is centred vertically in the bitmap.
        float y = texHeight - (texHeight - textHeight) / 2 - textPaint.getFontMetrics().bottom;
        textPaint.setTextAlign(Paint.Align.CENTER);
        canvas.drawText(content, x, y, textPaint);
        // Only the adapted bitmap is returned; the intermediate one is recycled here and must not
        // be used again.
        Bitmap afterAdaptTex = BitmapAdapter.adapt(output);
        output.recycle();
        return afterAdaptTex;

    }

    @Override
    public final String toString() {
        return "arrow:" + super.toString();
    }

    /**
     * Created lazily on the first down with long press enabled, so the no-argument Handler binds
     * to the looper of the thread handling touches.
     */
    private final class LongPressHandler extends Handler {

        private static final int MSG_LONG_PRESS = 0x01;

        @Override
        public final void handleMessage(Message msg) {
            switch (msg.what) {
                case MSG_LONG_PRESS:
                    // Marks the press as long; the next up then computes its step count from
                    // pressStartTime.
                    longPressed = true;
                    StatsReporter.getInstance().report(16);
                    break;
            }
        }
    }
}
