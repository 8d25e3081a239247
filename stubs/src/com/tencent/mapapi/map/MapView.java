// Stand-in for the Tencent map SDK's MapView: a plain grid background (no map data) with the overlays drawn on it.
package com.tencent.mapapi.map;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

import java.util.ArrayList;
import java.util.List;

public class MapView extends View {
	private static final int GRID = 64;
	GeoPoint center;
	int zoom = 10;
	private final List<Overlay> overlays = new ArrayList<Overlay>();
	private final MapController controller = new MapController(this);
	private final Projection projection = new Projection(this);
	private final Paint gridPaint = new Paint();

	public MapView(Context context, AttributeSet attrs) {
		super(context, attrs);
		gridPaint.setColor(Color.rgb(210, 210, 200));
	}

	public List<Overlay> getOverlays() {
		return overlays;
	}

	/**
	 * Does nothing in this stub; the SDK's MapView shows its built-in zoom buttons when on is
	 * true.
	 */
	public void setBuiltInZoomControls(boolean on) {
	}

	public MapController getController() {
		return controller;
	}

	public Projection getProjection() {
		return projection;
	}

	@Override
	protected void onDraw(Canvas canvas) {
		canvas.drawColor(Color.rgb(242, 239, 233));
		// The grid lines stay fixed to the world coordinates, so they move with the centre.
		int offsetX = 0, offsetY = 0;
		if (center != null) {
			android.graphics.Point p = projection.toPixels(new GeoPoint(0, 0), null);
			offsetX = ((p.x % GRID) + GRID) % GRID;
			offsetY = ((p.y % GRID) + GRID) % GRID;
		}
		for (int x = offsetX; x < getWidth(); x += GRID) {
			canvas.drawLine(x, 0, x, getHeight(), gridPaint);
		}
		for (int y = offsetY; y < getHeight(); y += GRID) {
			canvas.drawLine(0, y, getWidth(), y, gridPaint);
		}
		for (Overlay overlay : new ArrayList<Overlay>(overlays)) {
			overlay.draw(canvas, this, false);
		}
	}
}
