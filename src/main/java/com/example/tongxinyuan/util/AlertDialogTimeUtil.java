/*
 * Shows choice dialogs that write what the user picks into a text field. The single-choice
 * variants all go through showSingle, which marks the field's current text as checked, writes the
 * chosen item back and then calls an optional callback. The date-time variant chains a date dialog
 * into a time dialog.
 */
package com.example.tongxinyuan.util;

import java.util.Calendar;
import java.util.List;

import android.app.AlertDialog;
import android.app.DatePickerDialog;
import android.app.TimePickerDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.TimePicker;

public class AlertDialogTimeUtil {

	// 单选后回调所选序号，flag 区分是哪个选择框
	public interface CallBackLisener {
		/**
		 * The return value is ignored by this class.
		 */
		String clallBack(int index, String flag);
	}

	// 单选后回调所选文字
	public interface CallBackAgreeLisener {
		void clallAgreeBack(String index);
	}

	/**
	 * 单选列表，选中的文字写入 tv，序号经 callBack（实现 CallBackLisener 的 Activity）回传
	 */
	public static void setTextViewChooseSingle(final TextView tv, Context context, List<String> list,
			String title, final Context callBack, final String flag) {
		final String[] items = list.toArray(new String[list.size()]);
		showSingle(tv, context, items, title, new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				((CallBackLisener) callBack).clallBack(which, flag);
			}
		});
	}

	// 单选列表，选中的文字写入 tv
	public static void setTextViewChooseSingle(TextView tv, Context context, String[] items, String title) {
		// No callback here; only the field changes.
		showSingle(tv, context, items, title, null);
	}

	// 单选列表，选中的文字写入 et 后回调
	public static void setTextViewChooseSingle1(EditText et, Context context, final String[] items,
			String title, final CallBackAgreeLisener lisener) {
		showSingle(et, context, items, title, new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				// items is the same array the dialog shows, so which indexes it directly.
				lisener.clallAgreeBack(items[which]);
			}
		});
	}

	/**
	 * 先选日期再选时间，结果写为 yyyy-MM-dd HH:mm
	 */
	public static void setTextViewChooseDataTime(final EditText et, final boolean is24, final Context context) {
		// Both pickers start from the moment this method is called, not from the field's current
		// text.
		final Calendar c = Calendar.getInstance();
		DatePickerDialog dateDialog = new DatePickerDialog(context, new DatePickerDialog.OnDateSetListener() {
			@Override
			public void onDateSet(DatePicker view, final int year, final int monthOfYear, final int dayOfMonth) {
				TimePickerDialog timeDialog = new TimePickerDialog(context, new TimePickerDialog.OnTimeSetListener() {
					@Override
					public void onTimeSet(TimePicker view, int hourOfDay, int minute) {
						// DatePicker months start at 0, hence +1. Month 0, day 5, 9:05 becomes
						// "-01-05 09:05" after the year.
						et.setText(String.format("%d-%02d-%02d %02d:%02d", year, monthOfYear + 1, dayOfMonth,
								hourOfDay, minute));
					}
				}, c.get(Calendar.HOUR_OF_DAY), c.get(Calendar.MINUTE), is24);
				timeDialog.setTitle("选择时间");
				// The time dialog opens only after a date is set. Cancelling either dialog leaves
				// et unchanged.
				timeDialog.show();
			}
		}, c.get(Calendar.YEAR), c.get(Calendar.MONTH), c.get(Calendar.DAY_OF_MONTH));
		dateDialog.setTitle("选择日期");
		dateDialog.show();
	}

	private static void showSingle(final TextView tv, Context context, final String[] items, String title,
			final DialogInterface.OnClickListener chosen) {
		// -1 shows no item checked when the field's text matches none of the items.
		int checked = -1;
		for (int i = 0; i < items.length; i++) {
			if (items[i].equals(tv.getText().toString())) {
				// The loop does not break, so with duplicate items the last match is checked.
				checked = i;
			}
		}
		new AlertDialog.Builder(context).setTitle(title)
				.setSingleChoiceItems(items, checked, new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						// The text is written before the callback runs, so the callback already
						// sees the new value.
						tv.setText(items[which]);
						if (chosen != null) {
							chosen.onClick(dialog, which);
						}
						dialog.dismiss();
					}
				}).show();
	}
}
