/*
 * ListView with a pull-to-refresh header and a load-more footer. Touch handling grows the header
 * while the list is at its top. Releasing past mRefreshHeight starts a refresh, and stopping the
 * scroll on the footer or clicking it starts a load. mRefreshing and mLoading stop either one from
 * starting while the other, or a second copy of itself, is running, until the caller's stop method
 * clears it.
 */
package com.example.tongxinyuan.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AbsListView;
import android.widget.ListView;

/**
 * 下拉刷新、上拉加载更多的 ListView。刷新头和加载更多的底部都是列表的行,所以数据的第一行是 position 1。
 * 下拉超过刷新头的高度松开时回调 onRefresh;滚到底部停下或点击底部时回调 onLoadMore。
 * 数据回来后调用 stopRefresh / stopLoadMore。
 */
public class PullListView extends ListView implements AbsListView.OnScrollListener {
	private PullHeaderView mHeaderView;
	private PullFooterView mFooterView;
	private OnRefreshListViewListener mListener;
	private boolean mPullRefreshEnable = true;
	private boolean mPullLoadEnable = true;
	private boolean mRefreshing;
	private boolean mLoading;
	/**
	 * Set to 60 scaled by density, so 120 px at density 2.
	 */
	private int mRefreshHeight;// 下拉超过这个高度松开就刷新
	private float mPullHeight;// 当前下拉出来的高度
	/**
	 * -1 means no gesture is in progress.
	 */
	private float mLastY = -1;

	public PullListView(Context context, AttributeSet attrs) {
		super(context, attrs);
		mRefreshHeight = (int) (60 * getResources().getDisplayMetrics().density);
		mHeaderView = new PullHeaderView(context);
		mFooterView = new PullFooterView(context);
		// Added as non-selectable rows, so they cannot be chosen as items.
		addHeaderView(mHeaderView, null, false);
		addFooterView(mFooterView, null, false);
		mFooterView.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				startLoadMore();
			}
		});
		setOnScrollListener(this);
	}

	public PullHeaderView getHeaderView() {
		return mHeaderView;
	}

	public PullFooterView getFooterView() {
		return mFooterView;
	}

	public void setOnRefreshListViewListener(OnRefreshListViewListener listener) {
		mListener = listener;
	}

	public void setPullRefreshEnable(boolean enable) {
		mPullRefreshEnable = enable;
		// Turning refresh off also ends any refresh in progress and hides the header.
		if (!enable) {
			stopRefresh();
		}
	}

	public void setPullLoadEnable(boolean enable) {
		mPullLoadEnable = enable;
		// Only visibility changes here, while startLoadMore checks the flag.
		mFooterView.show(enable);
	}

	public void stopRefresh() {
		mRefreshing = false;
		mPullHeight = 0;
		mHeaderView.setState(PullHeaderView.STATE_NORMAL);
		mHeaderView.setVisibleHeight(0);
	}

	public void stopLoadMore() {
		mLoading = false;
		// Resets only the state and the footer text. Any new rows come from the caller's adapter.
		mFooterView.setLoading(false);
	}

	private void startLoadMore() {
		// Refuses to load while disabled, already loading or refreshing.
		if (!mPullLoadEnable || mLoading || mRefreshing) {
			return;
		}
		mLoading = true;
		mFooterView.setLoading(true);
		if (mListener != null) {
			mListener.onLoadMore();
		}
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		switch (ev.getAction()) {
		case MotionEvent.ACTION_DOWN:
			// Raw screen Y is used because the view itself scrolls during the pull.
			mLastY = ev.getRawY();
			break;
		case MotionEvent.ACTION_MOVE:
			// A move without a recorded down counts as zero distance.
			float deltaY = mLastY == -1 ? 0 : ev.getRawY() - mLastY;
			mLastY = ev.getRawY();
			// Pulls only at the list's top, and a drag back up continues the pull while some
			// header is still visible.
			if (mPullRefreshEnable && !mRefreshing && !mLoading && getFirstVisiblePosition() == 0
					&& (mPullHeight > 0 || deltaY > 0)) {
				// 拉出的高度是手指移动距离的一半
				mPullHeight = Math.max(0, mPullHeight + deltaY / 2);
				mHeaderView.setVisibleHeight((int) mPullHeight);
				mHeaderView.setState(mPullHeight > mRefreshHeight ? PullHeaderView.STATE_READY
						: PullHeaderView.STATE_NORMAL);
				// Keeps the header row at the top while it grows.
				setSelection(0);
				// Consumes the move so the list does not scroll during the pull.
				return true;
			}
			break;
		case MotionEvent.ACTION_UP:
		case MotionEvent.ACTION_CANCEL:
			mLastY = -1;
			if (mPullHeight > 0) {
				// A cancelled gesture always snaps back without refreshing.
				if (ev.getAction() == MotionEvent.ACTION_UP && mPullHeight > mRefreshHeight) {
					mRefreshing = true;
					// The header stays open at exactly the threshold height until stopRefresh.
					mHeaderView.setVisibleHeight(mRefreshHeight);
					mHeaderView.setState(PullHeaderView.STATE_REFRESHING);
					if (mListener != null) {
						mListener.onRefresh();
					}
				} else {
					mHeaderView.setVisibleHeight(0);
				}
				mPullHeight = 0;
			}
			break;
		}
		return super.onTouchEvent(ev);
	}

	@Override
	public void onScrollStateChanged(AbsListView view, int scrollState) {
		// 滚到最后一行(加载更多)停下时加载
		if (scrollState == SCROLL_STATE_IDLE && getLastVisiblePosition() == getCount() - 1) {
			startLoadMore();
		}
	}

	@Override
	public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
	}
}
