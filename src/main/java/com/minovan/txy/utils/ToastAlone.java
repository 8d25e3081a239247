/*
 * Shows toasts from any thread through one shared Toast, so each new message replaces the one on
 * screen instead of queuing behind it. Every overload posts its work with runOnUiThread, so mToast
 * is created and changed only on the UI thread.
 */
package com.minovan.txy.utils;

import android.app.Activity;
import android.widget.Toast;

public class ToastAlone {
	private static Toast mToast = null;//单例模式创建Toast 单利模式
	private ToastAlone(){}  
	
	public static void showToast(final Activity ctx,final int stringid,final int lastTime){
		ctx.runOnUiThread(new Runnable() {
			@Override
			public void run() {
				if(mToast  == null){
					// The Toast is created once, with the context and duration of the first call;
					// later calls only change its text, so their lastTime has no effect.
					mToast = Toast.makeText(ctx, stringid, lastTime);
				}
				mToast.setText(stringid);
				mToast.show();
			}
		});
	}
	
	public static void showToast(final Activity ctx,final String tips,final int lastTime){
		ctx.runOnUiThread(new Runnable() {
			@Override
			public void run() {
				if(mToast ==null){
					mToast = Toast.makeText(ctx, tips, lastTime);
				}
				mToast.setText(tips);
				mToast.show();
			}
		});
	}
	
	public static void showToast(final Activity ctx,final int gravity,final int stringid,final int lastTime){
		ctx.runOnUiThread(new Runnable() {
			@Override
			public void run() {
				if(mToast ==null){
					mToast = Toast.makeText(ctx, stringid, lastTime);
				}
				mToast.setText(stringid);
				// The gravity stays set on the shared Toast, so later calls through the overloads
				// without a gravity argument show at this position too.
				mToast.setGravity(gravity, 0, 0);
				mToast.show();
			}
		});
	}
	
	public static void showToast(final Activity ctx,final int gravity,final String text,final int lastTime){
		ctx.runOnUiThread(new Runnable() {
			@Override
			public void run() {
				if(mToast ==null){
					mToast = Toast.makeText(ctx, text, lastTime);
				}
				mToast.setText(text);
				mToast.setGravity(gravity, 0, 0);
				mToast.show();
			}
		});
	}
}
