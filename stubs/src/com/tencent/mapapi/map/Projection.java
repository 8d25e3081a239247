// Stand-in for the Tencent map SDK's Projection: Web Mercator pixels around the MapView's centre.
package com.tencent.mapapi.map;

import android.graphics.Point;

public class Projection {
	private static final double EARTH_CIRCUMFERENCE = 40075016.686;
	private final MapView mapView;

	Projection(MapView mapView) {
		this.mapView = mapView;
	}

	/** World width in pixels at the current zoom (256 pixels at zoom 0). */
	private double worldSize() {
		return 256.0 * Math.pow(2, mapView.zoom);
	}

	private double worldX(GeoPoint p) {
		return (p.getLongitudeE6() / 1E6 + 180) / 360 * worldSize();
	}

	private double worldY(GeoPoint p) {
		double lat = Math.toRadians(p.getLatitudeE6() / 1E6);
		return (1 - Math.log(Math.tan(lat) + 1 / Math.cos(lat)) / Math.PI) / 2 * worldSize();
	}

	public Point toPixels(GeoPoint point, Point out) {
		if (out == null) {
			out = new Point();
		}
		GeoPoint center = mapView.center != null ? mapView.center : point;
		out.x = (int) Math.round(worldX(point) - worldX(center) + mapView.getWidth() / 2);
		out.y = (int) Math.round(worldY(point) - worldY(center) + mapView.getHeight() / 2);
		return out;
	}

	public float metersToEquatorPixels(float meters) {
		return (float) (meters * worldSize() / EARTH_CIRCUMFERENCE);
	}
}
