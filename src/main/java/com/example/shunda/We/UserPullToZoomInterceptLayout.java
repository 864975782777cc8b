/*
 * Profile-page container that stretches the view with id headerView while the ListView with id
 * listView is at its top and the finger moves down. On release it animates the header back to its
 * rest height. Both views are looked up by id after inflation, so the layout must contain them.
 */
package com.example.shunda.We;

import android.animation.ValueAnimator;
import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ListView;

import com.example.shunda.R;

/**
 * 资料页容器：列表在顶部时下拉，头部背景图跟着变高，松手弹回
 */
public class UserPullToZoomInterceptLayout extends LinearLayout {
	private View header;
	private ListView list;
	private int headerHeight;
	private float downY;

	public UserPullToZoomInterceptLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	protected void onFinishInflate() {
		super.onFinishInflate();
		header = findViewById(R.id.headerView);
		list = (ListView) findViewById(R.id.listView);
	}

	private boolean listAtTop() {
		// An empty list counts as at top. Otherwise the first row must be position 0, with its top
		// not above the list's edge.
		return list.getChildCount() == 0 || (list.getFirstVisiblePosition() == 0 && list.getChildAt(0).getTop() >= 0);
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev) {
		if (ev.getAction() == MotionEvent.ACTION_DOWN) {
			downY = ev.getY();
			// The rest height is taken on every down and used for both stretching and springing
			// back.
			headerHeight = header.getHeight();
		}
		// Any downward move, with no slop, takes the gesture from the list once it is at its top.
		return ev.getAction() == MotionEvent.ACTION_MOVE && ev.getY() > downY && listAtTop();
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		final ViewGroup.LayoutParams lp = header.getLayoutParams();
		if (ev.getAction() == MotionEvent.ACTION_MOVE) {
			// For example, with a rest height of 300 and a 120 px pull, the height becomes 360.
			lp.height = headerHeight + (int) Math.max(0, (ev.getY() - downY) / 2);
			header.setLayoutParams(lp);
		} else if (ev.getAction() == MotionEvent.ACTION_UP || ev.getAction() == MotionEvent.ACTION_CANCEL) {
			// Starts from the last height the drag set and uses the animator's default duration.
			ValueAnimator back = ValueAnimator.ofInt(lp.height, headerHeight);
			back.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
				@Override
				public void onAnimationUpdate(ValueAnimator animation) {
					lp.height = (Integer) animation.getAnimatedValue();
					header.setLayoutParams(lp);
				}
			});
			back.start();
		}
		// Every event is consumed, so the gesture stays with this layout until it ends.
		return true;
	}
}
