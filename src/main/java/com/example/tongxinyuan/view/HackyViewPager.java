/*
 * ViewPager that catches the IllegalArgumentException thrown while intercepting touches, so the
 * gesture continues.
 */
package com.example.tongxinyuan.view;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.MotionEvent;

/**
 * 图片预览用的 ViewPager: 缩放图片时多点触摸会让 ViewPager 抛出 IllegalArgumentException,这里吞掉
 */
public class HackyViewPager extends ViewPager {

	public HackyViewPager(Context context) {
		super(context);
	}

	public HackyViewPager(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev) {
		try {
			return super.onInterceptTouchEvent(ev);
		} catch (IllegalArgumentException e) {
			e.printStackTrace();
			// Returning false leaves the event to the child view, such as the zoomable image.
			return false;
		}
	}
}
