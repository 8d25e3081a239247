// Stand-in for the Tencent map SDK's LocationListener: receives the fixes LocationManager hands on.
package com.tencent.mapapi.map;

import android.location.Location;

public interface LocationListener {
	void onLocationChanged(Location location);
}
