/*
 * ExpandableListView that draws a separate header view over its top edge for the group of the
 * first visible row. On each layout and scroll it finds that group, asks the adapter which state
 * to use, lets the adapter fill the header, and measures and places the header itself. Touches on
 * the header are captured from down to up and collapse the group. The adapter passed to setAdapter
 * must also implement HeaderAdapter, since it is cast without a check.
 */
package com.example.tongxinyuan.view;

import android.content.Context;
import android.graphics.Canvas;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AbsListView;
import android.widget.ExpandableListAdapter;
import android.widget.ExpandableListView;

/**
 * 分组标题固定在顶部的 ExpandableListView: 顶部显示第一个可见行所在分组的标题(setHeaderView 给的控件),
 * 下一个分组上来时把它顶上去;点击固定的标题收起该分组。
 */
public class PinnedHeaderExpandableListView extends ExpandableListView implements AbsListView.OnScrollListener,
		ExpandableListView.OnGroupClickListener {

	/**
	 * Supplies the header state, fills the header for a group and row, and stores a per-group
	 * click status.
	 */
	public interface HeaderAdapter {
		/**
		 * @return 0 不显示标题, 1 显示标题, 2 标题被下一个分组顶上去
		 */
		int getHeaderState(int groupPosition, int childPosition);

		/**
		 * alpha runs from 0 to 255 and is lower while the header is being pushed up.
		 */
		void configureHeader(View header, int groupPosition, int childPosition, int alpha);

		void setGroupClickStatus(int groupPosition, int status);

		int getGroupClickStatus(int groupPosition);
	}

	/**
	 * Laid out and drawn by this list, not added as a child.
	 */
	protected View mHeaderView;
	protected HeaderAdapter mAdapter;
	/**
	 * Recomputed on every layout and scroll, and read by drawing and touch handling.
	 */
	private boolean mHeaderVisible;
	/**
	 * True while a gesture that began on the header is in progress.
	 */
	private boolean mDownInHeader;

	public PinnedHeaderExpandableListView(Context context, AttributeSet attrs) {
		super(context, attrs);
		setOnScrollListener(this);
		setOnGroupClickListener(this);
	}

	public void setHeaderView(View view) {
		mHeaderView = view;
		// Turns off fading edges so the top edge does not fade under the header.
		setFadingEdgeLength(0);
		requestLayout();
	}

	@Override
	public void setAdapter(ExpandableListAdapter adapter) {
		super.setAdapter(adapter);
		// Throws ClassCastException if the adapter does not implement HeaderAdapter.
		mAdapter = (HeaderAdapter) adapter;
	}

	@Override
	protected void onLayout(boolean changed, int l, int t, int r, int b) {
		super.onLayout(changed, l, t, r, b);
		configureHeaderView(getFirstVisiblePosition());
	}

	private void configureHeaderView(int firstVisiblePosition) {
		// Cleared first, so every early return leaves the header hidden.
		mHeaderVisible = false;
		if (mHeaderView == null || mAdapter == null) {
			return;
		}
		// Converts the flat row index into a packed group and child position.
		long packed = getExpandableListPosition(firstVisiblePosition);
		int groupPosition = getPackedPositionGroup(packed);
		int childPosition = getPackedPositionChild(packed);
		// 列表自己的头部行不属于任何分组
		if (groupPosition == -1) {
			return;
		}
		int height = mHeaderView.getMeasuredHeight();
		int y = 0;
		int alpha = 255;
		switch (mAdapter.getHeaderState(groupPosition, childPosition)) {
		case 0:
			return;
		case 2:
			// 分组的最后一行快要滚出时,标题跟着它的底边上移
			View firstView = getChildAt(0);
			// Example: header height 100 and first row bottom 40 give y = -60 and alpha = 255 * 40
			// / 100 = 102.
			if (firstView != null && firstView.getBottom() < height) {
				y = firstView.getBottom() - height;
				alpha = 255 * (height + y) / height;
			}
			break;
		}
		mAdapter.configureHeader(mHeaderView, groupPosition, childPosition, alpha);
		// 标题不是列表的子控件,内容变了要自己重新测量、摆放
		if (mHeaderView.isLayoutRequested() || mHeaderView.getTop() != y) {
			mHeaderView.measure(MeasureSpec.makeMeasureSpec(getWidth(), MeasureSpec.EXACTLY),
					MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED));
			mHeaderView.layout(0, y, getWidth(), mHeaderView.getMeasuredHeight() + y);
		}
		mHeaderVisible = true;
	}

	@Override
	protected void dispatchDraw(Canvas canvas) {
		super.dispatchDraw(canvas);
		if (mHeaderVisible) {
			// Drawn after the list's children, so it covers the top rows.
			drawChild(canvas, mHeaderView, getDrawingTime());
		}
	}

	@Override
	public boolean dispatchTouchEvent(MotionEvent ev) {
		// A hit is any y at or above the header's bottom.
		boolean inHeader = mHeaderVisible && ev.getY() <= mHeaderView.getBottom();
		switch (ev.getAction()) {
		case MotionEvent.ACTION_DOWN:
			mDownInHeader = inHeader;
			break;
		case MotionEvent.ACTION_UP:
			if (mDownInHeader) {
				mDownInHeader = false;
				if (inHeader) {
					int groupPosition = getPackedPositionGroup(getExpandableListPosition(getFirstVisiblePosition()));
					if (groupPosition != -1) {
						onHeaderClick(groupPosition, ev.getX(), ev.getY() - mHeaderView.getTop());
					}
				}
				// A tap that started on the header is consumed whether or not it ended there.
				return true;
			}
			break;
		case MotionEvent.ACTION_CANCEL:
			mDownInHeader = false;
			break;
		}
		// While the gesture began on the header, move events are consumed and the list never sees
		// them.
		return mDownInHeader || super.dispatchTouchEvent(ev);
	}

	/**
	 * 点击固定的标题: 标题显示时该分组是展开的,收起它并把它滚到顶部
	 */
	protected void onHeaderClick(int groupPosition, float x, float y) {
		// Collapses the group, records it as collapsed and scrolls it to the top.
		collapseGroup(groupPosition);
		mAdapter.setGroupClickStatus(groupPosition, 0);
		setSelectedGroup(groupPosition);
	}

	@Override
	public boolean onGroupClick(ExpandableListView parent, View v, int groupPosition, long id) {
		// 记下点击后分组的展开状态(1 展开, 0 收起),展开收起仍由列表自己完成
		mAdapter.setGroupClickStatus(groupPosition, isGroupExpanded(groupPosition) ? 0 : 1);
		// Returning false lets the list expand or collapse the group itself.
		return false;
	}

	@Override
	public void onScrollStateChanged(AbsListView view, int scrollState) {
	}

	@Override
	public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
		// Re-pins the header on each scroll step.
		configureHeaderView(firstVisibleItem);
	}
}
