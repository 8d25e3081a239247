/*
 * Splits taps on the pinned group header by position. A tap inside the header's check view goes to
 * the adapter's changeCheckStatus, and any other tap falls back to the parent list's header
 * handling.
 */
package com.example.tongxinyuan.view;

import android.content.Context;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;

import com.example.tongxinyuan.R;

/**
 * 选人用的分组固定标题列表: 固定标题上带分组的勾选框(R.id.iv_head_check),点勾选框勾选/取消整个分组,
 * 点标题其它地方收起分组
 */
public class SelectHeaderExpandableListView extends PinnedHeaderExpandableListView {

	/**
	 * Any adapter used with this list must implement this interface, because onHeaderClick casts
	 * mAdapter to it.
	 */
	public interface HeaderAdapter extends PinnedHeaderExpandableListView.HeaderAdapter {
		void changeCheckStatus(View header, int groupPosition);
	}

	public SelectHeaderExpandableListView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	protected void onHeaderClick(int groupPosition, float x, float y) {
		View check = mHeaderView.findViewById(R.id.iv_head_check);
		Rect rect = new Rect();
		// The check view's drawing rect is moved into the header's coordinate space so it can be
		// tested against the tap's x and y.
		check.getDrawingRect(rect);
		((ViewGroup) mHeaderView).offsetDescendantRectToMyCoords(check, rect);
		if (rect.contains((int) x, (int) y)) {
			((HeaderAdapter) mAdapter).changeCheckStatus(mHeaderView, groupPosition);
		} else {
			super.onHeaderClick(groupPosition, x, y);
		}
	}
}
