/*
 * Draws one text tab per ViewPager page inside a horizontal scroll view. setViewPager builds the
 * tabs from the adapter, wires tab clicks to the pager and installs the page-change listener;
 * scroll callbacks store the position and offset that onDraw uses to slide the indicator, and
 * selection recolours the tabs and scrolls the strip. Style setters either restyle the tab views
 * or only redraw, and values set before setViewPager take effect when it builds the tabs.
 */
package com.example.shunda.Tool;

import android.content.Context;
import android.content.Intent;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * ViewPager上方的标签条：标签文字取自适配器的getPageTitle，点击标签切换页面，
 * 下方画指示条、底线和分隔线；页面切换时发送"farment"广播(带position)。
 */
public class PagerSlidingTabStrip extends HorizontalScrollView {
	private LinearLayout tabsContainer;
	private int currentPosition;// 指示条所在的页
	private float currentOffset;// 滑向下一页的比例
	private int selectedPosition;// 选中的页
	private boolean shouldExpand;
	private int indicatorColor = 0xff666666;
	private int underlineColor = 0x1a000000;
	private int dividerColor = 0x1a000000;
	private int indicatorHeight, underlineHeight, dividerPadding, tabPadding;
	private int tabTextSize;
	private int tabTextColor = 0xff666666;
	private int selectedTextColor = 0xff666666;
	private int tabBackground;
	private Paint paint = new Paint();

	public PagerSlidingTabStrip(Context context, AttributeSet attrs) {
		super(context, attrs);
		// Fill-viewport stretches the container to the strip's width, which the weighted tabs of
		// shouldExpand need to share it.
		setFillViewport(true);
		// A ViewGroup skips onDraw by default; clearing this flag lets the indicator, underline
		// and dividers be drawn.
		setWillNotDraw(false);
		tabsContainer = new LinearLayout(context);
		addView(tabsContainer, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
		indicatorHeight = dp(8);
		underlineHeight = dp(2);
		dividerPadding = dp(12);
		tabPadding = dp(24);
		tabTextSize = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, 12, getResources().getDisplayMetrics());
	}

	private int dp(int value) {
		return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, value, getResources().getDisplayMetrics());
	}

	public void setViewPager(final ViewPager pager) {
		// setOnPageChangeListener holds a single listener, so this replaces any listener set on
		// the pager before.
		pager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
			@Override
			public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
				currentPosition = position;
				currentOffset = positionOffset;
				invalidate();
			}

			@Override
			public void onPageSelected(int position) {
				selectedPosition = position;
				updateTabStyles();
				// Scrolls so the selected tab's left edge lands at the strip's left edge, as far
				// as the scroll range allows.
				smoothScrollTo(tabsContainer.getChildAt(position).getLeft(), 0);
				getContext().sendBroadcast(new Intent("farment").putExtra("position", position));
			}

			@Override
			public void onPageScrollStateChanged(int state) {
			}
		});
		tabsContainer.removeAllViews();
		// The pager must already have its adapter; it is read once here, so later adapter changes
		// show only after another call.
		PagerAdapter adapter = pager.getAdapter();
		for (int i = 0; i < adapter.getCount(); i++) {
			final int position = i;
			TextView tab = new TextView(getContext());
			tab.setText(adapter.getPageTitle(i));
			tab.setGravity(Gravity.CENTER);
			tab.setSingleLine();
			tab.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					pager.setCurrentItem(position);
				}
			});
			tabsContainer.addView(tab);
		}
		// Both start at the pager's current page so the indicator and highlight match it before
		// any scroll event.
		currentPosition = selectedPosition = pager.getCurrentItem();
		updateTabStyles();
	}

	private void updateTabStyles() {
		for (int i = 0; i < tabsContainer.getChildCount(); i++) {
			TextView tab = (TextView) tabsContainer.getChildAt(i);
			// With shouldExpand every tab gets width 0 and weight 1 and no side padding, sharing
			// the width equally; otherwise tabs wrap their text plus tabPadding on each side.
			tab.setLayoutParams(shouldExpand ? new LinearLayout.LayoutParams(0, LayoutParams.MATCH_PARENT, 1f)
					: new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT));
			tab.setPadding(shouldExpand ? 0 : tabPadding, 0, shouldExpand ? 0 : tabPadding, 0);
			tab.setBackgroundResource(tabBackground);
			tab.setTextSize(TypedValue.COMPLEX_UNIT_PX, tabTextSize);
			tab.setTextColor(i == selectedPosition ? selectedTextColor : tabTextColor);
		}
	}

	public void setShouldExpand(boolean shouldExpand) {
		this.shouldExpand = shouldExpand;
		updateTabStyles();
	}

	public void setDividerColor(int dividerColor) {
		this.dividerColor = dividerColor;
		invalidate();
	}

	public void setUnderlineHeight(int underlineHeightPx) {
		this.underlineHeight = underlineHeightPx;
		invalidate();
	}

	public void setIndicatorHeight(int indicatorLineHeightPx) {
		this.indicatorHeight = indicatorLineHeightPx;
		invalidate();
	}

	public void setTextSize(int textSizePx) {
		this.tabTextSize = textSizePx;
		updateTabStyles();
	}

	public void setIndicatorColor(int indicatorColor) {
		this.indicatorColor = indicatorColor;
		invalidate();
	}

	public void setSelectedTextColor(int textColor) {
		this.selectedTextColor = textColor;
		updateTabStyles();
	}

	public void setTabBackground(int resId) {
		this.tabBackground = resId;
		updateTabStyles();
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		int count = tabsContainer.getChildCount();
		if (count == 0) {
			return;
		}
		int height = getHeight();
		// 指示条随页面滑动从当前标签移向下一个标签
		View tab = tabsContainer.getChildAt(currentPosition);
		float left = tab.getLeft();
		float right = tab.getRight();
		// Example: current tab spans 0–100, next spans 100–200, offset 0.25, so the indicator
		// spans 25–125; the last tab has no next tab to move toward.
		if (currentOffset > 0 && currentPosition < count - 1) {
			View next = tabsContainer.getChildAt(currentPosition + 1);
			left += currentOffset * (next.getLeft() - left);
			right += currentOffset * (next.getRight() - right);
		}
		paint.setColor(indicatorColor);
		canvas.drawRect(left, height - indicatorHeight, right, height, paint);
		paint.setColor(underlineColor);
		canvas.drawRect(0, height - underlineHeight, tabsContainer.getWidth(), height, paint);
		paint.setColor(dividerColor);
		for (int i = 0; i < count - 1; i++) {
			int x = tabsContainer.getChildAt(i).getRight();
			// A 1px divider at the right edge of every tab except the last, inset by
			// dividerPadding at top and bottom.
			canvas.drawRect(x, dividerPadding, x + 1, height - dividerPadding, paint);
		}
	}
}
