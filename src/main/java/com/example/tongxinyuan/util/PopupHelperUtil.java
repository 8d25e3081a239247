/*
 * Builds wrap-content popup windows and shows them above an anchor view. The content view is
 * measured before showing, so the popup can be placed by its own size and kept inside the right
 * edge of the screen.
 */
package com.example.tongxinyuan.util;

import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.view.Gravity;
import android.view.View;
import android.view.View.MeasureSpec;
import android.view.ViewGroup.LayoutParams;
import android.view.WindowManager;
import android.widget.PopupWindow;

public class PopupHelperUtil {

	// 点外面即关闭的弹出窗口，内容由调用者设置
	public static PopupWindow newBasicPopupWindow(Context context) {
		PopupWindow window = new PopupWindow(context);
		window.setWidth(LayoutParams.WRAP_CONTENT);
		window.setHeight(LayoutParams.WRAP_CONTENT);
		window.setTouchable(true);
		window.setFocusable(true);
		window.setOutsideTouchable(true);
		// A non-null background lets touches outside the popup dismiss it. Colour 0 is fully
		// transparent.
		window.setBackgroundDrawable(new ColorDrawable(0));
		return window;
	}

	/**
	 * 在 anchor 上方显示弹出窗口，root 为窗口内容
	 */
	public static void showLikeQuickAction(PopupWindow window, View root, View anchor,
			WindowManager windowManager, int xOffset, int yOffset) {
		int[] location = new int[2];
		anchor.getLocationOnScreen(location);
		// Measuring with UNSPECIFIED gives the content's natural size before it has been laid out.
		root.measure(MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED),
				MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED));
		// 不超出屏幕右边
		int screenWidth = windowManager.getDefaultDisplay().getWidth();
		// Example: anchor x 900, offset 0, screen 1080, popup 300 wide gives min(900, 780) = 780.
		int xPos = Math.min(location[0] + xOffset, screenWidth - root.getMeasuredWidth());
		// The popup's bottom sits at the anchor's top, shifted by yOffset.
		int yPos = location[1] - root.getMeasuredHeight() + yOffset;
		window.showAtLocation(anchor, Gravity.NO_GRAVITY, xPos, yPos);
	}
}
