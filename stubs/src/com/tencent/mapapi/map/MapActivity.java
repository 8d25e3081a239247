// Stand-in for the Tencent map SDK's MapActivity: the Activity a screen holding a MapView extends.
package com.tencent.mapapi.map;

import android.app.Activity;

public class MapActivity extends Activity {
}
