/*
 * Callbacks that a list view uses to ask for a data refresh or for more data to load.
 */
package com.example.tongxinyuan.view;

public interface AbOnListViewListener {
    /**
     * 刷新数据接口
     */
    public void onRefresh();

    /**
     * 加载更多数据的接口
     */
    public void onLoadMore();
}
