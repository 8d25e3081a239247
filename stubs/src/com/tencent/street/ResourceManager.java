// Stand-in for the Tencent street-view SDK's ResourceManager: the street images, drawn here as plain arrows.
package com.tencent.street;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.Point;

import java.util.HashMap;

public class ResourceManager {
	private static final int SIZE = 64;
	private static final ResourceManager instance = new ResourceManager();
	private final HashMap<String, Bitmap> bitmaps = new HashMap<String, Bitmap>();

	public static ResourceManager getInstance() {
		return instance;
	}

	public Point getImageSize(String name) {
		Bitmap bitmap = getBitmap(name);
		return new Point(bitmap.getWidth(), bitmap.getHeight());
	}

	/** An arrow pointing up: white for the normal image, in the normal label colour (blue) for "..._pressed.png". */
	public synchronized Bitmap getBitmap(String name) {
		Bitmap bitmap = bitmaps.get(name);
		if (bitmap == null) {
			bitmap = Bitmap.createBitmap(SIZE, SIZE, Bitmap.Config.ARGB_8888);
			Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
			paint.setColor(name.contains("pressed") ? 0xFF0379E8 : Color.argb(220, 255, 255, 255));
			Path arrow = new Path();
			arrow.moveTo(SIZE / 2, 0);
			arrow.lineTo(SIZE, SIZE / 2);
			arrow.lineTo(SIZE * 3 / 4, SIZE / 2);
			arrow.lineTo(SIZE * 3 / 4, SIZE);
			arrow.lineTo(SIZE / 4, SIZE);
			arrow.lineTo(SIZE / 4, SIZE / 2);
			arrow.lineTo(0, SIZE / 2);
			arrow.close();
			new Canvas(bitmap).drawPath(arrow, paint);
			bitmaps.put(name, bitmap);
		}
		return bitmap;
	}
}
