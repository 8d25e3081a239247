/*
 * Inherits NoScrollGridView's full-height measuring and adds nothing else.
 */
package com.example.tongxinyuan.view;

import android.content.Context;
import android.util.AttributeSet;

/**
 * 群成员的 GridView: 量出全部行的高度,跟着整个页面一起滚动
 */
public class MyGridView extends NoScrollGridView {

	public MyGridView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
}
