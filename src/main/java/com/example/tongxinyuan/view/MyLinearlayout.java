/*
 * Vertical LinearLayout that hooks a click listener onto each child as it is added and reports the
 * child's current index to one MyOnItemClickLisener.
 */
package com.example.tongxinyuan.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

/**
 * 评论列表: 竖向排列加进来的子控件,点击某个子控件时回调它的序号
 */
public class MyLinearlayout extends LinearLayout {
	private MyOnItemClickLisener myOnItemClickLisener;

	public MyLinearlayout(Context context, AttributeSet attrs) {
		super(context, attrs);
		setOrientation(VERTICAL);
	}

	public void setMyOnItemClickLisener(MyOnItemClickLisener myOnItemClickLisener) {
		this.myOnItemClickLisener = myOnItemClickLisener;
	}

	@Override
	public void addView(View child, int index, ViewGroup.LayoutParams params) {
		// ViewGroup's other addView overloads pass through this one, so each child gets the
		// listener. Any click listener the child already had is replaced.
		super.addView(child, index, params);
		child.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				if (myOnItemClickLisener != null) {
					// The index is looked up at click time, so it stays correct after insertions
					// or removals. The listener may also be set after children are added.
					myOnItemClickLisener.click(indexOfChild(v), v);
				}
			}
		});
	}
}
