/*
 * Progress dialog with a chosen theme and a preset loading message.
 */
package com.example.tongxinyuan.dialog;

import android.app.ProgressDialog;
import android.content.Context;

/**
 * 加载中的等待框
 */
public class CustomProgressDialog extends ProgressDialog {

	public CustomProgressDialog(Context context, int theme) {
		super(context, theme);
		setMessage("正在加载...");
	}

}
