// Stand-in for the Tencent street-view SDK's OverlayBase: a textured triangle mesh drawn with OpenGL ES 1.0 and hit-tested on screen.
package com.tencent.street.overlay;

import android.graphics.Bitmap;
import android.opengl.GLUtils;
import android.opengl.Matrix;
import android.view.MotionEvent;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.FloatBuffer;
import java.nio.ShortBuffer;

import javax.microedition.khronos.opengles.GL10;

public abstract class OverlayBase {
	/** The model part of the transform, kept beside GL's own matrix for hit testing. */
	protected float[] mModelMatrix = new float[16];
	private float[] vertices;
	private short[] indices;
	private FloatBuffer vertexBuffer;
	private ShortBuffer indexBuffer;
	private FloatBuffer textureBuffer;
	private boolean visibility = true;
	private int[] textureId;
	private String textureUid;
	private float[] viewProjection;
	private int viewWidth, viewHeight;

	public OverlayBase() {
		Matrix.setIdentityM(mModelMatrix, 0);
	}

	public abstract boolean onTouchEvent(MotionEvent event);

	/** Sets up the transform; returns whether the overlay is to be drawn. */
	protected abstract boolean onDraw(GL10 gl);

	protected abstract boolean hasTexture();

	protected abstract String getTextureUID();

	protected abstract Bitmap getTextureBm(int state);

	public boolean isVisibility() {
		return visibility;
	}

	protected void setVertices(float[] vertices) {
		this.vertices = vertices;
		vertexBuffer = ByteBuffer.allocateDirect(vertices.length * 4).order(ByteOrder.nativeOrder()).asFloatBuffer();
		vertexBuffer.put(vertices).position(0);
	}

	protected void setIndices(short[] indices) {
		this.indices = indices;
		indexBuffer = ByteBuffer.allocateDirect(indices.length * 2).order(ByteOrder.nativeOrder()).asShortBuffer();
		indexBuffer.put(indices).position(0);
	}

	protected void setTextureCoordinates(float[] coordinates) {
		textureBuffer = ByteBuffer.allocateDirect(coordinates.length * 4).order(ByteOrder.nativeOrder()).asFloatBuffer();
		textureBuffer.put(coordinates).position(0);
	}

	protected void rotatef(GL10 gl, float angle, int x, int y, int z) {
		gl.glRotatef(angle, x, y, z);
		Matrix.rotateM(mModelMatrix, 0, angle, x, y, z);
	}

	protected void translatef(GL10 gl, float x, float y, float z) {
		gl.glTranslatef(x, y, z);
		Matrix.translateM(mModelMatrix, 0, x, y, z);
	}

	/**
	 * Draws the mesh on top of the current model-view matrix. viewProjection (projection times
	 * view, column-major) and the viewport size are kept for testHint.
	 */
	public void draw(GL10 gl, float[] viewProjection, int viewWidth, int viewHeight) {
		this.viewProjection = viewProjection;
		this.viewWidth = viewWidth;
		this.viewHeight = viewHeight;
		gl.glMatrixMode(GL10.GL_MODELVIEW);
		gl.glPushMatrix();
		if (onDraw(gl)) {
			gl.glEnableClientState(GL10.GL_VERTEX_ARRAY);
			gl.glVertexPointer(3, GL10.GL_FLOAT, 0, vertexBuffer);
			boolean textured = hasTexture() && textureBuffer != null;
			if (textured) {
				bindTexture(gl);
				gl.glEnable(GL10.GL_TEXTURE_2D);
				gl.glEnableClientState(GL10.GL_TEXTURE_COORD_ARRAY);
				gl.glTexCoordPointer(2, GL10.GL_FLOAT, 0, textureBuffer);
			}
			gl.glDrawElements(GL10.GL_TRIANGLES, indices.length, GL10.GL_UNSIGNED_SHORT, indexBuffer);
			if (textured) {
				gl.glDisableClientState(GL10.GL_TEXTURE_COORD_ARRAY);
				gl.glDisable(GL10.GL_TEXTURE_2D);
			}
			gl.glDisableClientState(GL10.GL_VERTEX_ARRAY);
		}
		gl.glPopMatrix();
	}

	/** Uploads getTextureBm(0) once per texture UID. */
	private void bindTexture(GL10 gl) {
		String uid = getTextureUID();
		if (textureId == null) {
			textureId = new int[1];
			gl.glGenTextures(1, textureId, 0);
		}
		gl.glBindTexture(GL10.GL_TEXTURE_2D, textureId[0]);
		if (uid == null || !uid.equals(textureUid)) {
			gl.glTexParameterf(GL10.GL_TEXTURE_2D, GL10.GL_TEXTURE_MIN_FILTER, GL10.GL_LINEAR);
			gl.glTexParameterf(GL10.GL_TEXTURE_2D, GL10.GL_TEXTURE_MAG_FILTER, GL10.GL_LINEAR);
			Bitmap bitmap = getTextureBm(0);
			GLUtils.texImage2D(GL10.GL_TEXTURE_2D, 0, bitmap, 0);
			bitmap.recycle();
			textureUid = uid;
		}
	}

	/** Whether the screen point (x, y) falls on one of the mesh's triangles as last drawn. */
	protected boolean testHint(float x, float y) {
		if (viewProjection == null || vertices == null || indices == null) {
			return false;
		}
		float[] mvp = new float[16];
		Matrix.multiplyMM(mvp, 0, viewProjection, 0, mModelMatrix, 0);
		int count = vertices.length / 3;
		float[] screen = new float[count * 2];
		float[] in = new float[4];
		float[] out = new float[4];
		for (int i = 0; i < count; i++) {
			in[0] = vertices[i * 3];
			in[1] = vertices[i * 3 + 1];
			in[2] = vertices[i * 3 + 2];
			in[3] = 1f;
			Matrix.multiplyMV(out, 0, mvp, 0, in, 0);
			if (out[3] <= 0) {
				return false;
			}
			screen[i * 2] = (out[0] / out[3] + 1) / 2 * viewWidth;
			screen[i * 2 + 1] = (1 - out[1] / out[3]) / 2 * viewHeight;
		}
		for (int t = 0; t + 2 < indices.length; t += 3) {
			if (inTriangle(x, y, screen, indices[t], indices[t + 1], indices[t + 2])) {
				return true;
			}
		}
		return false;
	}

	private static boolean inTriangle(float x, float y, float[] s, int a, int b, int c) {
		float d1 = side(x, y, s[a * 2], s[a * 2 + 1], s[b * 2], s[b * 2 + 1]);
		float d2 = side(x, y, s[b * 2], s[b * 2 + 1], s[c * 2], s[c * 2 + 1]);
		float d3 = side(x, y, s[c * 2], s[c * 2 + 1], s[a * 2], s[a * 2 + 1]);
		boolean negative = d1 < 0 || d2 < 0 || d3 < 0;
		boolean positive = d1 > 0 || d2 > 0 || d3 > 0;
		return !(negative && positive);
	}

	private static float side(float x, float y, float x1, float y1, float x2, float y2) {
		return (x - x2) * (y1 - y2) - (x1 - x2) * (y - y2);
	}
}
