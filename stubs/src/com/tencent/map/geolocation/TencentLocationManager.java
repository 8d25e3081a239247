// Stand-in for the Tencent location SDK's TencentLocationManager: fixes come from Android's GPS and network providers.
package com.tencent.map.geolocation;

import android.content.Context;
import android.location.Location;
import android.location.LocationManager;
import android.os.Looper;

public class TencentLocationManager {
	private static TencentLocationManager instance;
	private final LocationManager systemManager;
	private TencentLocationListener listener;

	private final android.location.LocationListener systemListener = new android.location.LocationListener() {
		@Override
		public void onLocationChanged(Location location) {
			deliver(location);
		}
	};

	private TencentLocationManager(Context context) {
		systemManager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
	}

	public static synchronized TencentLocationManager getInstance(Context context) {
		if (instance == null) {
			instance = new TencentLocationManager(context.getApplicationContext());
		}
		return instance;
	}

	/** Returns 0 when a provider was started, 1 when neither GPS nor network location is switched on. */
	public int requestLocationUpdates(TencentLocationRequest request, TencentLocationListener listener) {
		removeUpdates(this.listener);
		this.listener = listener;
		Location last = null;
		boolean started = false;
		for (String provider : new String[] { LocationManager.GPS_PROVIDER, LocationManager.NETWORK_PROVIDER }) {
			if (systemManager.getAllProviders().contains(provider) && systemManager.isProviderEnabled(provider)) {
				systemManager.requestLocationUpdates(provider, request.interval, 0, systemListener, Looper.getMainLooper());
				started = true;
				if (last == null) {
					last = systemManager.getLastKnownLocation(provider);
				}
			}
		}
		if (request.allowCache && last != null) {
			deliver(last);
		}
		return started ? 0 : 1;
	}

	public void removeUpdates(TencentLocationListener listener) {
		if (listener != null && listener == this.listener) {
			systemManager.removeUpdates(systemListener);
			this.listener = null;
		}
	}

	private void deliver(final Location location) {
		if (listener == null) {
			return;
		}
		// Each fix goes out with error 0 and an empty reason, and onStatusUpdate is never called,
		// unlike the Tencent SDK, which reports failed fixes through nonzero error codes and
		// status changes through onStatusUpdate.
		listener.onLocationChanged(new TencentLocation() {
			@Override
			public double getLatitude() {
				return location.getLatitude();
			}

			@Override
			public double getLongitude() {
				return location.getLongitude();
			}
		}, 0, "");
	}
}
