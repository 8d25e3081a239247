// Stand-in for the Tencent map SDK's Overlay: something a MapView draws over its background.
package com.tencent.mapapi.map;

import android.graphics.Canvas;

public abstract class Overlay {
	public void draw(Canvas canvas, MapView mapView, boolean shadow) {
	}
}
