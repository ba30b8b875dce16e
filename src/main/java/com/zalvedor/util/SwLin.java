/*
 * Row that slides sideways: child 0 fills the row width, later children sit to its right, and
 * scrolling by up to child 1's width brings that child into view. A press asks the listener
 * whether to refuse the gesture. Otherwise, a horizontal move past the touch slop takes the
 * gesture from the children, moves the scroll with the finger, and on release snaps to screen 0 or
 * 1 and reports the result.
 */
package com.zalvedor.util;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;

/*
 * 可左右滑动的列表行：第0屏是行本身，第1屏是它右边的按钮（编辑、删除）
 */
public class SwLin extends ViewGroup {

	public interface ScreenListener {
		// 按下时询问，返回true表示这次触摸不滑动
		boolean startTouch(String tag);

		// 滑动停下后所在的屏
		void changeScreen(int screen, String tag);

		// 一次触摸被拒绝后通知
		void canTouch(boolean flag);
	}

	private ScreenListener listener;
	private int screen = 0;
	private float downX, lastX;
	private boolean refused, dragging;
	private final int touchSlop;

	public SwLin(Context context) {
		this(context, null);
	}

	public SwLin(Context context, AttributeSet attrs) {
		super(context, attrs);
		touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
	}

	public void setScreenListener(ScreenListener listener) {
		this.listener = listener;
	}

	/**
	 * Any value other than 1 scrolls back to 0 but is still stored; onLayout calls this again so
	 * the scroll position survives a relayout.
	 */
	public void showScreen(int screen) {
		this.screen = screen;
		scrollTo(screen == 1 ? menuWidth() : 0, 0);
	}

	/**
	 * Only child 1's width counts; with fewer than two children this is 0 and the row cannot
	 * slide.
	 */
	private int menuWidth() {
		return getChildCount() > 1 ? getChildAt(1).getMeasuredWidth() : 0;
	}

	private String tag() {
		return String.valueOf(getTag());
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		int width = MeasureSpec.getSize(widthMeasureSpec);
		int height = 0;
		for (int i = 0; i < getChildCount(); i++) {
			View child = getChildAt(i);
			child.measure(MeasureSpec.makeMeasureSpec(width, i == 0 ? MeasureSpec.EXACTLY : MeasureSpec.AT_MOST),
					MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED));
			height = Math.max(height, child.getMeasuredHeight());
		}
		// The second pass fixes each child at its first-pass width and at the tallest child's
		// height, so the buttons match the row's height.
		for (int i = 0; i < getChildCount(); i++) {
			View child = getChildAt(i);
			child.measure(MeasureSpec.makeMeasureSpec(child.getMeasuredWidth(), MeasureSpec.EXACTLY),
					MeasureSpec.makeMeasureSpec(height, MeasureSpec.EXACTLY));
		}
		setMeasuredDimension(width, height);
	}

	@Override
	protected void onLayout(boolean changed, int l, int t, int r, int b) {
		int left = 0;
		for (int i = 0; i < getChildCount(); i++) {
			View child = getChildAt(i);
			child.layout(left, 0, left + child.getMeasuredWidth(), child.getMeasuredHeight());
			left += child.getMeasuredWidth();
		}
		showScreen(screen);
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev) {
		switch (ev.getActionMasked()) {
		case MotionEvent.ACTION_DOWN:
			downX = lastX = ev.getX();
			dragging = false;
			refused = listener != null && listener.startTouch(tag());
			break;
		case MotionEvent.ACTION_MOVE:
			// Only horizontal travel from the press counts, so a purely vertical move never starts
			// a drag.
			if (!refused && Math.abs(ev.getX() - downX) > touchSlop) {
				dragging = true;
				getParent().requestDisallowInterceptTouchEvent(true);
			}
			break;
		}
		return dragging || refused;
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		switch (ev.getActionMasked()) {
		case MotionEvent.ACTION_MOVE:
			if (!refused) {
				// Moving the finger left raises scrollX: scrollX 100, lastX 500 and x 460 give
				// 140, which is then clamped to the range 0..menuWidth.
				int x = (int) (getScrollX() + lastX - ev.getX());
				scrollTo(Math.max(0, Math.min(menuWidth(), x)), 0);
			}
			lastX = ev.getX();
			return true;
		case MotionEvent.ACTION_UP:
		case MotionEvent.ACTION_CANCEL:
			dragging = false;
			if (refused) {
				if (listener != null) {
					listener.canTouch(false);
				}
				return true;
			}
			// Halfway rule: with a 300 px menu, a scrollX of 160 opens it and a scrollX of 150
			// closes it.
			showScreen(getScrollX() > menuWidth() / 2 ? 1 : 0);
			if (listener != null) {
				listener.changeScreen(screen, tag());
			}
			return true;
		}
		return true;
	}
}
