/*
 * Shows a Tencent map centred on the last saved position, follows the device with the map
 * library's location manager, and lets the user share the result. initView reads the saved degrees
 * from preferences, centres the map and starts location updates. Each fix moves a LocationOverlay
 * marker, saves the new position back to preferences, animates the map there and sets isSuccess.
 * The share button only works after that first fix: it saves a snapshot of the map to a JPEG under
 * Constants.temp_path and returns the file path and coordinates to the caller as a RESULT_OK
 * intent.
 */
package com.example.tongxinyuan.activity;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Point;
import android.location.Location;
import android.os.Bundle;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.example.tongxinyuan.R;
import com.example.tongxinyuan.application.Constants;
import com.example.tongxinyuan.application.ProjectApplication;
import com.example.tongxinyuan.util.ImageUtils;
import com.example.tongxinyuan.util.PrefsUtils;
import com.tencent.mapapi.map.GeoPoint;
import com.tencent.mapapi.map.LocationListener;
import com.tencent.mapapi.map.LocationManager;
import com.tencent.mapapi.map.MapActivity;
import com.tencent.mapapi.map.MapController;
import com.tencent.mapapi.map.MapView;
import com.tencent.mapapi.map.Overlay;
import com.tencent.mapapi.map.Projection;

public class MyMapActivity extends MapActivity {
	private LocationListener locListener;
	private GeoPoint geoPoint;
	private MapView mMapView;
	private RelativeLayout tab_back_button;
	private MapController mMapController;
	private TextView tv_ok;
	/**
	 * Longitude and latitude of the latest fix in degrees; they stay 0 until the listener has run.
	 */
	protected double FiLongti;
	protected double FiLatitu;
	protected LocationOverlay locMyOverlay;
	private LocationManager locManager;
	/**
	 * Set by the first non-null fix and never cleared; it decides whether the share button returns
	 * a result or shows a toast.
	 */
	private boolean isSuccess = false;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		ProjectApplication.activitys.add(this);
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_map);
		initData();
		// initLisener must run after initView, because initView looks up tv_ok and
		// tab_back_button, which initLisener attaches its handlers to.
		initView();
		initLisener();
	}

	private void initLisener() {
		// 确定按钮事件
		tv_ok.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (isSuccess) {
					// The snapshot comes from the drawing cache that initView enabled, so it
					// includes the overlay drawn at the last fix. The millisecond clock names the
					// file, so shares made in different milliseconds get different files.
					Bitmap bitmap = mMapView.getDrawingCache();
					String picname = System.currentTimeMillis() + "";
					ImageUtils.saveBitmap(Constants.temp_path + picname + ".jpg", bitmap);
					Intent intent = new Intent();
					// 1.数据
					intent.putExtra("picname", Constants.temp_path + picname + ".jpg");
					// Coordinates go out as decimal strings, not doubles, so the receiver has to
					// parse them.
					intent.putExtra("FiLongti", FiLongti + "");
					intent.putExtra("FiLatitu", FiLatitu + "");
					// 2.结果code
					setResult(RESULT_OK, intent);
					// 3.结束
					finish();
				} else {
					Toast.makeText(MyMapActivity.this, "正在定位请稍后...", Toast.LENGTH_LONG).show();
				}
			}
		});
		// 返回按钮事件
		tab_back_button.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
	}

	@Override
	protected void onDestroy() {
		ProjectApplication.activitys.remove(this);
		// 退出时销毁定位
		if (locManager != null) {
			// The listener is detached before the provider is disabled and released, so no fix
			// arrives during release.
			locManager.removeUpdates(locListener);
			locManager.disableProvider();
			locManager.release();
			locManager = null;
		}
		if (locMyOverlay != null)
			mMapView.getOverlays().remove(locMyOverlay);
		super.onDestroy();
	}

	private void initView() {
		TextView tab_move = (TextView) findViewById(R.id.tv_add);
		TextView title_name = (TextView) findViewById(R.id.tv_title_name);
		tab_back_button = (RelativeLayout) findViewById(R.id.rr_title_back);
		title_name.setText("位置分享");
		tv_ok = (TextView) findViewById(R.id.tv_ok);
		tv_ok.setText("分享");
		tv_ok.setVisibility(View.VISIBLE);
		tab_move.setVisibility(View.GONE);
		mMapView = (MapView) findViewById(R.id.mapviewtraffic);
		// 缩放
		mMapView.setBuiltInZoomControls(true);
		String iLongti = PrefsUtils.readPrefs(this, "iLongti");
		String iLatitu = PrefsUtils.readPrefs(this, "iLatitu");
		// The position is used only when both saved values are non-empty; otherwise geoPoint keeps
		// its prior value. As an example, a stored latitude of 31.2 becomes 31200000 microdegrees,
		// and the int cast drops anything below one microdegree.
		if (!("".equals(iLongti) || "".equals(iLatitu))) {
			// 上次保存的位置以度为单位，GeoPoint 需要纬度、经度的微度值
			geoPoint = new GeoPoint((int) (Double.parseDouble(iLatitu) * 1E6), (int) (Double.parseDouble(iLongti) * 1E6));
		}
		mMapController = mMapView.getController();
		mMapController.setCenter(geoPoint);
		mMapController.setZoom(15);
		// 开启绘图缓存
		mMapView.setDrawingCacheEnabled(true);

		// 以下代码为定位操作
		locListener = new LocationListener() {
			@Override
			public void onLocationChanged(Location location) {
				if (location != null) {
					// The overlay is created on the first fix and reused after that, so this code
					// adds only one marker overlay to the map.
					if (locMyOverlay == null) {
						// 加入定位图标
						Bitmap bmpMarker = BitmapFactory.decodeResource(getResources(), R.drawable.mark_location);
						locMyOverlay = new LocationOverlay(bmpMarker);
						mMapView.getOverlays().add(locMyOverlay);
					}
					isSuccess = true;
					// 当前定位点
					FiLongti = location.getLongitude();
					FiLatitu = location.getLatitude();

					// 保存位置
					PrefsUtils.writePrefs(MyMapActivity.this, "iLongti", FiLongti + "");
					PrefsUtils.writePrefs(MyMapActivity.this, "iLatitu", FiLatitu + "");

					// The argument order is longitude first, then latitude, matching setGeoCoords.
					locMyOverlay.setGeoCoords(FiLongti, FiLatitu);
					locMyOverlay.setAccuracy(location.getAccuracy());
					mMapView.invalidate();
					// 修改地图中心点
					GeoPoint geoAnimationTo = new GeoPoint((int) (FiLatitu * 1E6), (int) (FiLongti * 1E6));
					mMapView.getController().animateTo(geoAnimationTo);
				}
			}
		};
		if (locManager == null) {
			locManager = LocationManager.getInstance();
			// The listener is registered before enableProvider is called.
			locManager.requestLocationUpdates(locListener);
			locManager.enableProvider(this);
		}

	}

	private void initData() {

	}

	/**
	 * Map overlay that draws the current fix as a marker bitmap centred on the point, inside a
	 * translucent circle whose radius is the reported accuracy.
	 */
	class LocationOverlay extends Overlay {
		Bitmap bmpMarker;
		GeoPoint geoPoint;
		float fAccuracy = 0;

		public LocationOverlay(Bitmap mMarker) {
			super();
			this.bmpMarker = mMarker;
		}

		/**
		 * After the first call the existing GeoPoint is reused, with both coordinates stored as
		 * microdegrees; for example, longitude 121.47 becomes 121470000.
		 */
		public void setGeoCoords(double dLongti, double dLatitu) {
			if (null == geoPoint)
				geoPoint = new GeoPoint((int) (dLatitu * 1E6), (int) (dLongti * 1E6));
			else {
				geoPoint.setLatitudeE6((int) (dLatitu * 1E6));
				geoPoint.setLongitudeE6((int) (dLongti * 1E6));
			}
		}

		public void setAccuracy(float fAccur) {
			fAccuracy = fAccur;
		}

		/**
		 * Nothing is drawn, not even the base overlay, until setGeoCoords has run. The projection
		 * converts the accuracy in metres to pixels at the current zoom, so the circle scales as
		 * the user zooms. The same paint first draws a nearly transparent fill (alpha 8 of 255)
		 * and then a stroke at alpha 100.
		 */
		public void draw(Canvas canvas, MapView mapView, boolean shadow) {
			if (null != geoPoint) {
				Projection mapProjection = mapView.getProjection();
				Paint paint = new Paint();
				Point ptMap = mapProjection.toPixels(geoPoint, null);
				// 绘制精度范围的圆
				paint.setColor(Color.BLUE);
				paint.setAlpha(8);
				paint.setAntiAlias(true);
				float fRadius = mapProjection.metersToEquatorPixels(fAccuracy);
				canvas.drawCircle(ptMap.x, ptMap.y, fRadius, paint);
				// 绘制精度圆圈
				paint.setStyle(Paint.Style.STROKE);
				paint.setAlpha(100);
				canvas.drawCircle(ptMap.x, ptMap.y, fRadius, paint);
				// 绘制定位图标
				if (null != bmpMarker) {
					paint.setAlpha(255);
					// Offsetting by half the bitmap size centres it on the point; for example, a
					// 40x40 marker is drawn from (x-20, y-20).
					canvas.drawBitmap(bmpMarker, ptMap.x - bmpMarker.getWidth() / 2, ptMap.y - bmpMarker.getHeight() / 2,
							paint);
				}
				super.draw(canvas, mapView, shadow);
			}
		}
	}
}
