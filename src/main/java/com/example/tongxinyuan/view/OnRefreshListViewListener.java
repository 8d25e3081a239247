package com.example.tongxinyuan.view;

/**
 * PullListView 的刷新接口(下拉刷新,上拉加载)
 */
public interface OnRefreshListViewListener {
	/**
	 * 下拉刷新
	 */
	public void onRefresh();

	/**
	 * 加载更多
	 */
	public void onLoadMore();
}
