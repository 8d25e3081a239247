// Stand-in for the Tencent map SDK's LocationManager: hands on the fixes of Android's GPS and network providers.
package com.tencent.mapapi.map;

import android.content.Context;
import android.location.Location;

import java.util.ArrayList;
import java.util.List;

public class LocationManager {
	private static LocationManager instance;
	private final List<LocationListener> listeners = new ArrayList<LocationListener>();
	private android.location.LocationManager systemManager;

	private final android.location.LocationListener systemListener = new android.location.LocationListener() {
		@Override
		public void onLocationChanged(Location location) {
			for (LocationListener listener : new ArrayList<LocationListener>(listeners)) {
				listener.onLocationChanged(location);
			}
		}
	};

	public static synchronized LocationManager getInstance() {
		if (instance == null) {
			instance = new LocationManager();
		}
		return instance;
	}

	public void requestLocationUpdates(LocationListener listener) {
		if (!listeners.contains(listener)) {
			listeners.add(listener);
		}
	}

	public void removeUpdates(LocationListener listener) {
		listeners.remove(listener);
	}

	/**
	 * Starts the GPS and network providers that are switched on; a last known fix is handed on at
	 * once.
	 */
	public void enableProvider(Context context) {
		disableProvider();
		systemManager = (android.location.LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
		Location last = null;
		for (String provider : new String[] { android.location.LocationManager.GPS_PROVIDER, android.location.LocationManager.NETWORK_PROVIDER }) {
			if (systemManager.getAllProviders().contains(provider) && systemManager.isProviderEnabled(provider)) {
				systemManager.requestLocationUpdates(provider, 2000, 0, systemListener);
				if (last == null) {
					last = systemManager.getLastKnownLocation(provider);
				}
			}
		}
		if (last != null) {
			systemListener.onLocationChanged(last);
		}
	}

	public void disableProvider() {
		if (systemManager != null) {
			systemManager.removeUpdates(systemListener);
			systemManager = null;
		}
	}

	public void release() {
		disableProvider();
		listeners.clear();
		synchronized (LocationManager.class) {
			if (instance == this) {
				instance = null;
			}
		}
	}
}
