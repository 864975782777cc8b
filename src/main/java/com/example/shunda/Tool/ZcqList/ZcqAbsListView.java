/*
 * A ListView that listens to its own scrolling and animates rows as they come into view. Rows
 * above the previously visible range get the top-in animation, and rows below it get the bottom-in
 * one. The last visible range is remembered between onScroll calls, and animation runs only while
 * a scroll is in progress.
 */
package com.example.shunda.Tool.ZcqList;

import android.content.Context;
import android.util.AttributeSet;
import android.view.animation.AnimationUtils;
import android.widget.AbsListView;
import android.widget.ListView;

/**
 * ZcqListView的基类：滑动时新出现的行播放进入动画(从上方进入/从下方进入)。
 * 行的布局参数沿用AbsListView.LayoutParams。
 */
public class ZcqAbsListView extends ListView implements AbsListView.OnScrollListener {
	/**
	 * A value of 0 means no animation for that direction.
	 */
	private int topInAnim, bottomInAnim;// 动画资源
	private int scrollState = SCROLL_STATE_IDLE;
	/**
	 * Before the first onScroll, lastFirst is 0 and lastLast is -1, so every row counts as below
	 * the remembered range.
	 */
	private int lastFirst, lastLast = -1;// 上次可见的第一行和最后一行

	public ZcqAbsListView(Context context, AttributeSet attrs) {
		super(context, attrs);
		// The list registers itself as its own scroll listener. Another setOnScrollListener call
		// would replace it and stop the animations.
		setOnScrollListener(this);
	}

	public void setItemAnimForTopIn(int animRes) {
		topInAnim = animRes;
	}

	public void setItemAnimForBottomIn(int animRes) {
		bottomInAnim = animRes;
	}

	@Override
	public void onScrollStateChanged(AbsListView view, int state) {
		scrollState = state;
	}

	@Override
	public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
		int last = firstVisibleItem + visibleItemCount - 1;
		// 只在手指滑动或惯性滑动时给新出现的行加动画，刷新数据时不加
		if (scrollState != SCROLL_STATE_IDLE) {
			for (int i = firstVisibleItem; i <= last; i++) {
				// For example, with a last range of 5 to 12 and a new range of 3 to 10, rows 3 and
				// 4 get topInAnim and rows 5 to 10 get nothing.
				int anim = i < lastFirst ? topInAnim : i > lastLast ? bottomInAnim : 0;
				if (anim != 0) {
					// Child indexes count from the first visible row, so the adapter position is
					// shifted down by firstVisibleItem.
					getChildAt(i - firstVisibleItem).startAnimation(AnimationUtils.loadAnimation(getContext(), anim));
				}
			}
		}
		// The range is updated even when idle, so a data change resets the baseline without
		// animating.
		lastFirst = firstVisibleItem;
		lastLast = last;
	}
}
