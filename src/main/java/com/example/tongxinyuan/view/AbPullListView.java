/*
 * Adapts an AbOnListViewListener to PullListView by wrapping it in an OnRefreshListViewListener
 * that forwards both callbacks unchanged.
 */
package com.example.tongxinyuan.view;

import android.content.Context;
import android.util.AttributeSet;

/**
 * 下拉刷新、上拉加载更多的 ListView,回调接口为 AbOnListViewListener
 */
public class AbPullListView extends PullListView {

	public AbPullListView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public void setAbOnListViewListener(final AbOnListViewListener listener) {
		// Replaces any refresh listener set earlier.
		setOnRefreshListViewListener(new OnRefreshListViewListener() {

			@Override
			public void onRefresh() {
				listener.onRefresh();
			}

			@Override
			public void onLoadMore() {
				listener.onLoadMore();
			}
		});
	}
}
