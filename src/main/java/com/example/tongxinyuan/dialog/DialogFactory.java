/*
 * Helpers for a modal waiting dialog and a short toast.
 */
package com.example.tongxinyuan.dialog;

import android.app.ProgressDialog;
import android.content.Context;
import android.widget.Toast;

public class DialogFactory {

	/**
	 * 显示等待框
	 */
	public static void showWaittingDlg(Context context, ProgressDialog dialog,
			String title, String message) {
		dialog.setTitle(title);
		dialog.setMessage(message);
		// Touching outside no longer closes it; the back key can still cancel it unless the caller
		// turns that off.
		dialog.setCanceledOnTouchOutside(false);
		dialog.show();
	}

	public static void showToast(Context context, String text) {
		Toast.makeText(context, text, Toast.LENGTH_SHORT).show();
	}

}
