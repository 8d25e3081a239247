// Stand-in for the Tencent street-view SDK's BitmapAdapter: screen-density sizes and power-of-two textures.
package com.tencent.street;

import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.Canvas;

public class BitmapAdapter {
	/** A size in dp as pixels on this screen. */
	public static float scaleSize(float size) {
		return size * Resources.getSystem().getDisplayMetrics().density;
	}

	/** A copy of the bitmap at the top left of a texture whose sides are powers of two. */
	public static Bitmap adapt(Bitmap source) {
		Bitmap texture = Bitmap.createBitmap(TextureUtil.toTextureSize(source.getWidth()),
				TextureUtil.toTextureSize(source.getHeight()), Bitmap.Config.ARGB_8888);
		new Canvas(texture).drawBitmap(source, 0, 0, null);
		return texture;
	}
}
