/*
 * Form helpers: a date picker that feeds an EditText, plus mobile-number and e-mail regex checks.
 */
package com.minovan.txy.utils;

import java.util.Calendar;

import android.app.DatePickerDialog;
import android.content.Context;
import android.widget.DatePicker;
import android.widget.EditText;

public class FamilyNumberUtil {

	// 选择日期，写为 yyyy-MM-dd
	public static void setTextViewChooseDataTime(final EditText et, Context context) {
		Calendar c = Calendar.getInstance();
		DatePickerDialog dialog = new DatePickerDialog(context, new DatePickerDialog.OnDateSetListener() {
			@Override
			public void onDateSet(DatePicker view, int year, int monthOfYear, int dayOfMonth) {
				// Picker months start at zero, so monthOfYear 0 with day 7 is written as -01-07
				// after the year.
				et.setText(String.format("%d-%02d-%02d", year, monthOfYear + 1, dayOfMonth));
			}
		}, c.get(Calendar.YEAR), c.get(Calendar.MONTH), c.get(Calendar.DAY_OF_MONTH));
		dialog.setTitle("选择日期");
		dialog.show();
	}

	// 11 位手机号
	public static boolean isMobileNO(String mobiles) {
		// A null argument throws; otherwise the whole string must be a 1, then a digit 3 to 9,
		// then nine digits.
		return mobiles.matches("^1[3-9]\\d{9}$");
	}

	public static boolean isEmail(String email) {
		return email.matches("^[\\w.+-]+@[\\w-]+(\\.[\\w-]+)+$");
	}
}
