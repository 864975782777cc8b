/*
 * Draws a wheel picker five rows tall around a highlighted centre band and turns vertical drags
 * into a new selected index. onTouchEvent builds up offset from finger movement; each half row
 * crossed moves currentItem through setCurrentItem, which clamps the index, tells the listeners
 * and redraws. onDraw paints the band, then each item from two above to two below the current one,
 * shifted by offset. An adapter must be set before setCurrentItem is called or the wheel is
 * dragged.
 */
package com.example.shunda.wheelview;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import java.util.ArrayList;
import java.util.List;

/**
 * 滚轮选择：上下拖动换选中项，中间一行为当前值
 */
public class WheelView extends View {
	/** 显示的行数 */
	private static final int VISIBLE_ITEMS = 5;
	/**
	 * Supplies the item count, the text for an index and the longest text length used for the
	 * width.
	 */
	private WheelAdapter adapter;
	private int currentItem;
	private int itemHeight;
	/**
	 * Pixels dragged since the last item change; while it is held it stays within about half a row
	 * except at the ends of the list.
	 */
	private float offset;
	private float lastY;
	private Paint textPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private Paint centerPaint = new Paint();
	private List<OnWheelChangedListener> changingListeners = new ArrayList<OnWheelChangedListener>();

	public WheelView(Context context, AttributeSet attrs) {
		super(context, attrs);
		float density = getResources().getDisplayMetrics().density;
		// One row is 36 dp high, so at density 2 a row is 72 px and the view is 360 px tall.
		itemHeight = (int) (36 * density);
		textPaint.setTextSize(18 * density);
		textPaint.setTextAlign(Paint.Align.CENTER);
		centerPaint.setColor(0xffddeeff);
	}

	public void setAdapter(WheelAdapter adapter) {
		this.adapter = adapter;
		// If the new adapter has fewer items than the current index, the selection moves to its
		// last item and the listeners are told.
		if (currentItem >= adapter.getItemsCount()) {
			setCurrentItem(adapter.getItemsCount() - 1);
		}
		requestLayout();
		invalidate();
	}

	public WheelAdapter getAdapter() {
		return adapter;
	}

	public int getCurrentItem() {
		return currentItem;
	}

	public void setCurrentItem(int index) {
		// The index is clamped to 0 through count - 1; with 10 items, 12 becomes 9 and -3 becomes
		// 0.
		index = Math.max(0, Math.min(index, adapter.getItemsCount() - 1));
		// Listeners fire and the view redraws only when the index really changes.
		if (index != currentItem) {
			int old = currentItem;
			currentItem = index;
			for (OnWheelChangedListener listener : changingListeners) {
				listener.onChanged(this, old, currentItem);
			}
			invalidate();
		}
	}

	public void addChangingListener(OnWheelChangedListener listener) {
		changingListeners.add(listener);
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		// The width is the width of "0" times the longest item length plus two, or four such
		// widths with no adapter; the height is always five rows, whatever the height spec asks
		// for.
		int width = (int) (textPaint.measureText("0") * (adapter == null ? 4 : adapter.getMaximumLength() + 2));
		setMeasuredDimension(resolveSize(width, widthMeasureSpec), itemHeight * VISIBLE_ITEMS);
	}

	@Override
	protected void onDraw(Canvas canvas) {
		int center = getHeight() / 2;
		// The band is one row high and centred vertically, and it is drawn even when there is no
		// adapter.
		canvas.drawRect(0, center - itemHeight / 2, getWidth(), center + itemHeight / 2, centerPaint);
		if (adapter == null) {
			return;
		}
		// With five rows this runs from i = -2 to 2; rows where the adapter returns null are
		// skipped.
		for (int i = -VISIBLE_ITEMS / 2; i <= VISIBLE_ITEMS / 2; i++) {
			String item = adapter.getItem(currentItem + i);
			if (item != null) {
				textPaint.setColor(i == 0 ? 0xff0066aa : 0xff888888);
				// Adding a third of the text size lowers the baseline so the text sits roughly
				// centred in its row.
				canvas.drawText(item, getWidth() / 2, center + i * itemHeight + offset + textPaint.getTextSize() / 3, textPaint);
			}
		}
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		switch (event.getAction()) {
		case MotionEvent.ACTION_DOWN:
			lastY = event.getY();
			// Stops a parent, such as a scrolling list, from taking over the vertical drag.
			getParent().requestDisallowInterceptTouchEvent(true);
			break;
		case MotionEvent.ACTION_MOVE:
			offset += event.getY() - lastY;
			lastY = event.getY();
			// 拖过半行就换到上一项/下一项
			while (offset > itemHeight / 2 && currentItem > 0) {
				offset -= itemHeight;
				setCurrentItem(currentItem - 1);
			}
			// At the first or last item these loops stop, so offset keeps growing and the rows
			// just slide until the finger lifts.
			while (offset < -itemHeight / 2 && currentItem < adapter.getItemsCount() - 1) {
				offset += itemHeight;
				setCurrentItem(currentItem + 1);
			}
			invalidate();
			break;
		default:
			// Up, cancel and any other action reset offset, so the rows snap back to the selected
			// item.
			offset = 0;
			invalidate();
			break;
		}
		return true;
	}
}
