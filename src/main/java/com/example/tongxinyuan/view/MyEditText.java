/*
 * EditText subclass that only adds a constructor taking a Context.
 */
package com.example.tongxinyuan.view;

import android.content.Context;
import android.widget.EditText;

/**
 * 支付密码输入框
 */
public class MyEditText extends EditText {

	public MyEditText(Context context) {
		super(context);
	}
}
