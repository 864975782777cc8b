/*
 * A LinearLayout that lets a downward drag stretch the first ScaleImageView found among its
 * descendants. It takes over a move once the finger has gone down more than the touch slop while
 * its last child cannot scroll up. It then grows the header by half the drag distance and animates
 * it back over 300 ms on release. The header height captured on ACTION_DOWN is the rest height for
 * both steps.
 */
package com.example.shunda.We;

import android.animation.ValueAnimator;
import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.widget.LinearLayout;

/**
 * 下拉放大: 内容在顶部时向下拉, 顶部背景图 (ScaleImageView) 随之变高, 松手后弹回
 *
 */
public class PullToZoomInterceptLayout extends LinearLayout {
	private View headerView;
	private int headerHeight;
	private float downY;
	private int touchSlop;

	public PullToZoomInterceptLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
		touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
	}

	@Override
	protected void onFinishInflate() {
		super.onFinishInflate();
		// The header is searched once after inflation. If none is found, touches are never
		// intercepted.
		headerView = findHeader(this);
	}

	// 找到顶部背景图
	private View findHeader(ViewGroup group) {
		// Depth-first search in child order, so the first ScaleImageView met wins.
		for (int i = 0; i < group.getChildCount(); i++) {
			View child = group.getChildAt(i);
			if (child instanceof ScaleImageView) {
				return child;
			}
			if (child instanceof ViewGroup) {
				View header = findHeader((ViewGroup) child);
				if (header != null) {
					return header;
				}
			}
		}
		return null;
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev) {
		if (headerView == null) {
			return false;
		}
		switch (ev.getAction()) {
		case MotionEvent.ACTION_DOWN:
			downY = ev.getY();
			// Captured on every down, so the spring-back returns to the height the header had
			// before this drag.
			headerHeight = headerView.getHeight();
			break;
		case MotionEvent.ACTION_MOVE:
			// 向下拉且下面的内容已在顶部时拦截
			View content = getChildAt(getChildCount() - 1);
			// For example, with a slop of 24 px, a 30 px downward move with content at its top
			// intercepts. Upward moves never do.
			return ev.getY() - downY > touchSlop && !content.canScrollVertically(-1);
		}
		return false;
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		switch (ev.getAction()) {
		case MotionEvent.ACTION_MOVE:
			// Half the drag is added, and the height never drops below the rest height. For
			// example, a 200 px pull adds 100 px.
			setHeaderHeight(headerHeight + (int) Math.max(0, (ev.getY() - downY) / 2));
			return true;
		case MotionEvent.ACTION_UP:
		case MotionEvent.ACTION_CANCEL:
			// 弹回原来的高度
			ValueAnimator back = ValueAnimator.ofInt(headerView.getHeight(), headerHeight);
			back.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
				@Override
				public void onAnimationUpdate(ValueAnimator animation) {
					setHeaderHeight((Integer) animation.getAnimatedValue());
				}
			});
			back.setDuration(300).start();
			return true;
		}
		return true;
	}

	/**
	 * Setting layout params again makes the parent lay out the header at the new height.
	 */
	private void setHeaderHeight(int height) {
		ViewGroup.LayoutParams params = headerView.getLayoutParams();
		params.height = height;
		headerView.setLayoutParams(params);
	}
}
