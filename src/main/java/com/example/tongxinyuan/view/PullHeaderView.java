/*
 * Pull-to-refresh header for PullListView. The list sets its visible height as the finger pulls
 * and its state through setState. The spinner shows only while refreshing.
 */
package com.example.tongxinyuan.view;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.view.Gravity;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

/**
 * PullListView 的下拉刷新头: 一个进度圈和一行提示,显示高度随下拉距离变化
 */
public class PullHeaderView extends LinearLayout {
	static final int STATE_NORMAL = 0;// 下拉刷新
	static final int STATE_READY = 1;// 松开刷新
	static final int STATE_REFRESHING = 2;// 正在刷新
	private LinearLayout mContent;
	private ProgressBar mProgressBar;
	private TextView mTextView;

	public PullHeaderView(Context context) {
		super(context);
		mContent = new LinearLayout(context);
		// Bottom gravity makes the text appear from the bottom as the header grows.
		mContent.setGravity(Gravity.CENTER_HORIZONTAL | Gravity.BOTTOM);
		mProgressBar = new ProgressBar(context, null, android.R.attr.progressBarStyleSmall);
		mTextView = new TextView(context);
		int padding = (int) (10 * getResources().getDisplayMetrics().density);
		mTextView.setPadding(padding, padding, padding, padding);
		mContent.addView(mProgressBar, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, Gravity.CENTER_VERTICAL));
		mContent.addView(mTextView);
		// Starts at zero height, so the header is hidden until pulled.
		addView(mContent, new LayoutParams(LayoutParams.MATCH_PARENT, 0));
		setState(STATE_NORMAL);
	}

	public void setHeaderProgressBarDrawable(Drawable drawable) {
		mProgressBar.setIndeterminateDrawable(drawable);
	}

	void setVisibleHeight(int height) {
		LayoutParams lp = (LayoutParams) mContent.getLayoutParams();
		// Any non-negative pixel height. PullListView passes 0 to hide it.
		lp.height = height;
		mContent.setLayoutParams(lp);
	}

	void setState(int state) {
		mProgressBar.setVisibility(state == STATE_REFRESHING ? VISIBLE : GONE);
		if (state == STATE_NORMAL) {
			mTextView.setText("下拉刷新");
		} else if (state == STATE_READY) {
			mTextView.setText("松开刷新");
		} else {
			mTextView.setText("正在刷新...");
		}
	}
}
