/*
 * Wraps the given view in a focusable match-parent PopupWindow with a ColorDrawable background and
 * outside touches enabled; the caller still has to show it.
 */
package com.zalvedor.util;

import android.graphics.drawable.ColorDrawable;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.widget.PopupWindow;

public class SysUtils {

	/**
	 * 铺满屏幕、可获得焦点的弹出窗口
	 */
	public static PopupWindow getFillPopup(View view) {
		PopupWindow popup = new PopupWindow(view, LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT, true);
		popup.setBackgroundDrawable(new ColorDrawable(0x80000000));
		popup.setOutsideTouchable(true);
		return popup;
	}
}
