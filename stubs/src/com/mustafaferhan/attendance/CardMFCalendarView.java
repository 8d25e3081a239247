// Stand-in for the attendance calendar library's CardMFCalendarView: a month grid that marks the days with an arrival or departure.
package com.mustafaferhan.attendance;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashSet;
import java.util.List;
import java.util.Locale;
import java.util.Set;

public class CardMFCalendarView extends LinearLayout {
	/** Told the newly shown month as "yyyy-MM". */
	public interface NextAndPrevious {
		void onNext(String month);

		void onPrevious(String month);
	}

	private static final String[] WEEK = { "日", "一", "二", "三", "四", "五", "六" };
	private final Calendar month = Calendar.getInstance();
	private final TextView title;
	private final TextView[] cells = new TextView[42];
	private List<ParentAttend> attendance = new ArrayList<ParentAttend>();
	private NextAndPrevious pNext;

	public CardMFCalendarView(Context context, AttributeSet attrs) {
		super(context, attrs);
		setOrientation(VERTICAL);
		month.set(Calendar.DAY_OF_MONTH, 1);

		LinearLayout header = new LinearLayout(context);
		header.setGravity(Gravity.CENTER_VERTICAL);
		Button previous = new Button(context);
		previous.setText("<");
		title = new TextView(context);
		title.setGravity(Gravity.CENTER);
		Button next = new Button(context);
		next.setText(">");
		header.addView(previous, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
		header.addView(title, new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1));
		header.addView(next, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
		addView(header, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));

		LinearLayout week = new LinearLayout(context);
		for (String day : WEEK) {
			TextView tv = new TextView(context);
			tv.setText(day);
			tv.setGravity(Gravity.CENTER);
			week.addView(tv, new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1));
		}
		addView(week, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));

		for (int row = 0; row < 6; row++) {
			LinearLayout line = new LinearLayout(context);
			for (int col = 0; col < 7; col++) {
				TextView cell = new TextView(context);
				cell.setGravity(Gravity.CENTER);
				cells[row * 7 + col] = cell;
				line.addView(cell, new LayoutParams(0, LayoutParams.MATCH_PARENT, 1));
			}
			addView(line, new LayoutParams(LayoutParams.MATCH_PARENT, 0, 1));
		}

		previous.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				month.add(Calendar.MONTH, -1);
				attendance = new ArrayList<ParentAttend>();
				show();
				if (pNext != null) {
					pNext.onPrevious(monthString());
				}
			}
		});
		next.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				month.add(Calendar.MONTH, 1);
				attendance = new ArrayList<ParentAttend>();
				show();
				if (pNext != null) {
					pNext.onNext(monthString());
				}
			}
		});
		show();
	}

	public void setPNext(NextAndPrevious pNext) {
		this.pNext = pNext;
	}

	/** The shown month's arrivals and departures; each marked day reads 到 (arrived) and/or 离 (left). */
	public void setAttendanceBean(List<ParentAttend> attendance) {
		this.attendance = new ArrayList<ParentAttend>(attendance);
		show();
	}

	private String monthString() {
		return new SimpleDateFormat("yyyy-MM", Locale.CHINA).format(month.getTime());
	}

	/** "yyyyMMdd" of a time starting "yyyy-MM-dd" (or "yyyyMMdd"), else null. */
	private static String dayOf(String time) {
		String digits = time == null ? "" : time.replaceAll("\\D", "");
		return digits.length() >= 8 ? digits.substring(0, 8) : null;
	}

	private void show() {
		title.setText(new SimpleDateFormat("yyyy年MM月", Locale.CHINA).format(month.getTime()));
		Set<String> arrived = new HashSet<String>();
		Set<String> left = new HashSet<String>();
		for (ParentAttend attend : attendance) {
			arrived.add(dayOf(attend.START_TIME));
			left.add(dayOf(attend.END_TIME));
		}
		String prefix = new SimpleDateFormat("yyyyMM", Locale.CHINA).format(month.getTime());
		int first = month.get(Calendar.DAY_OF_WEEK) - Calendar.SUNDAY;
		int days = month.getActualMaximum(Calendar.DAY_OF_MONTH);
		for (int i = 0; i < cells.length; i++) {
			int day = i - first + 1;
			TextView cell = cells[i];
			cell.setBackgroundColor(Color.TRANSPARENT);
			if (day < 1 || day > days) {
				cell.setText("");
				continue;
			}
			String key = prefix + (day < 10 ? "0" : "") + day;
			String mark = (arrived.contains(key) ? "到" : "") + (left.contains(key) ? "离" : "");
			cell.setText(mark.length() == 0 ? String.valueOf(day) : day + "\n" + mark);
			if (mark.length() > 0) {
				cell.setBackgroundColor(Color.rgb(200, 235, 200));
			}
		}
	}
}
