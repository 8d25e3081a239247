package com.example.tongxinyuan.view;

import android.view.View;

/**
 * MyLinearlayout 子控件的点击接口
 */
public interface MyOnItemClickLisener {
	/**
	 * @param position 被点击的子控件在 MyLinearlayout 中的序号
	 * @param v 被点击的子控件
	 */
	public void click(int position, View v);
}
