/*
 * Reads device facts for reporting: screen size in pixels, brand, model and OS release, plus the
 * phone and Wi-Fi identifiers. The identifier getters always return a string, and "" stands for
 * unknown.
 */
package com.example.tongxinyuan.util;

import android.content.Context;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.telephony.TelephonyManager;

/**
 * 手机信息（版本检查和错误日志上传用）
 */
public class DeviceUtils {

	public static String getWidth(Context context) {
		// The string form is in pixels, as is getScreenWidth.
		return getScreenWidth(context) + "";
	}

	public static String getHeight(Context context) {
		return context.getResources().getDisplayMetrics().heightPixels + "";
	}

	public static int getScreenWidth(Context context) {
		return context.getResources().getDisplayMetrics().widthPixels;
	}

	public static String getBrand() {
		return Build.BRAND;
	}

	public static String getModel() {
		return Build.MODEL;
	}

	public static String getOsVersion() {
		return Build.VERSION.RELEASE;
	}

	public static String getImei(Context context) {
		try {
			String imei = ((TelephonyManager) context
					.getSystemService(Context.TELEPHONY_SERVICE)).getDeviceId();
			// getDeviceId can be null, for example on devices without telephony.
			return imei == null ? "" : imei;
		} catch (Exception e) {
			return "";
		}
	}

	public static String getImsi(Context context) {
		try {
			String imsi = ((TelephonyManager) context
					.getSystemService(Context.TELEPHONY_SERVICE)).getSubscriberId();
			return imsi == null ? "" : imsi;
		} catch (Exception e) {
			return "";
		}
	}

	public static String getMacAddress(Context context) {
		try {
			WifiInfo info = ((WifiManager) context
					.getSystemService(Context.WIFI_SERVICE)).getConnectionInfo();
			// Both a null WifiInfo and a null address yield "".
			return info == null || info.getMacAddress() == null ? "" : info.getMacAddress();
		} catch (Exception e) {
			return "";
		}
	}

}
