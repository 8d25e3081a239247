/*
 * Queries ActivityManager to check whether this app's package owns the top task, whether a service
 * class is running, and whether a named activity is on top.
 */
package com.example.tongxinyuan.util;

import android.app.ActivityManager;
import android.content.ComponentName;
import android.content.Context;

import java.util.List;

public class TopActivity {
	
	/**
	 * 判断应用程序是否在前台运行
	 * 
	 * @return 应用程序是否位于任务栈顶
	 */
	public static boolean isTopRun(Context context) {
		String packageName = "com.example.tongxinyuan";
		ActivityManager activityManager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
		// Only the most recent task is requested, so just its top activity is checked.
		List<ActivityManager.RunningTaskInfo> tasksInfo = activityManager.getRunningTasks(1); 
		// Compares the top activity's package against the fixed app package name.
		return tasksInfo.size() > 0 &&  packageName.equals(tasksInfo.get(0).topActivity.getPackageName());
	}

	/**
	 * 判断服务是否运行中
	 * @param context
	 * @param serviceclassname
	 * @return
	 */
	public static boolean isServiceRunning(Context context, String serviceclassname) {
		ActivityManager mActivityManager = (ActivityManager) context
				.getSystemService(Context.ACTIVITY_SERVICE);
		List<ActivityManager.RunningServiceInfo> runingserviceinfos = mActivityManager
				.getRunningServices(100);
		boolean isServiceRunning = false;

		for (ActivityManager.RunningServiceInfo serviceInfo : runingserviceinfos) {
			ComponentName service = serviceInfo.service;
			String serviceName = service.getClassName();

			// Needs the exact fully qualified class name.
			if (serviceclassname.equals(serviceName)) {
				isServiceRunning = true;

				break;
			}

		}

		return isServiceRunning;
	}

    /**
     * 判断某个界面是否在前台
     *
     * @param context
     * @param activityName 界面的类名
     */
    public static boolean isTopActivity(Context context, String activityName) {
        ActivityManager am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        ComponentName cn = am.getRunningTasks(1).get(0).topActivity;
        // This is a substring match, so "MainActivity" matches
        // "com.example.tongxinyuan.MainActivity", and it would also match any class whose name
        // contains it.
        return cn.getClassName().contains(activityName);
    }

}
