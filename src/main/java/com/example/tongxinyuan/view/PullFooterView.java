/*
 * Load-more footer row for PullListView. setLoading switches between an idle prompt and a spinner
 * with a loading message, and show hides or reveals the inner content.
 */
package com.example.tongxinyuan.view;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.view.Gravity;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

/**
 * 列表底部的加载更多: 一个进度圈和一行提示
 */
public class PullFooterView extends LinearLayout {
	private LinearLayout mContent;
	private ProgressBar mProgressBar;
	private TextView mTextView;

	public PullFooterView(Context context) {
		super(context);
		mContent = new LinearLayout(context);
		mContent.setGravity(Gravity.CENTER);
		// Padding of 10 scaled by density, so 20 px at density 2.
		int padding = (int) (10 * getResources().getDisplayMetrics().density);
		mContent.setPadding(padding, padding, padding, padding);
		mProgressBar = new ProgressBar(context, null, android.R.attr.progressBarStyleSmall);
		mTextView = new TextView(context);
		mTextView.setPadding(padding, 0, padding, 0);
		mContent.addView(mProgressBar);
		mContent.addView(mTextView);
		// The content sits in an inner layout, so hiding it collapses the footer while the row
		// stays in the list.
		addView(mContent, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
		// Starts idle, with the spinner gone.
		setLoading(false);
	}

	public void setFooterProgressBarDrawable(Drawable drawable) {
		mProgressBar.setIndeterminateDrawable(drawable);
	}

	/**
	 * Package-private, so PullListView drives it.
	 */
	void setLoading(boolean loading) {
		mProgressBar.setVisibility(loading ? VISIBLE : GONE);
		mTextView.setText(loading ? "正在加载..." : "加载更多");
	}

	void show(boolean show) {
		mContent.setVisibility(show ? VISIBLE : GONE);
	}
}
