/*
 * Shows a short, screen-centered toast reading the points label, a plus sign and the given credit.
 */
package com.minovan.txy.flake;

import android.content.Context;
import android.view.Gravity;
import android.widget.Toast;

public class DvAppUtil {

	// 获得积分的提示
	public static void showToast_gold(Context context, String credit) {
		Toast toast = Toast.makeText(context, "积分 +" + credit, Toast.LENGTH_SHORT);
		toast.setGravity(Gravity.CENTER, 0, 0);
		toast.show();
	}
}
