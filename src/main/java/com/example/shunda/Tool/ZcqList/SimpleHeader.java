/*
 * A centered row holding a round dot and a status text, used by ZcqListView as its refresh header.
 * show sets the text and reveals both parts. hide sets both to GONE, so the row takes no height.
 * The dot drawable is kept as a field, so its color can be changed at any time.
 */
package com.example.shunda.Tool.ZcqList;

import android.content.Context;
import android.graphics.drawable.GradientDrawable;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * 列表头：一个圆点加一行文字，显示刷新状态；不显示时高度为0。
 */
public class SimpleHeader extends LinearLayout {
	private View circle;
	private TextView text;
	private GradientDrawable dot = new GradientDrawable();

	public SimpleHeader(Context context) {
		super(context);
		setGravity(Gravity.CENTER);
		// This is 10 dp converted to pixels. It is used both as the dot's width and height and as
		// the text padding on every side.
		int pad = (int) (10 * getResources().getDisplayMetrics().density);
		dot.setShape(GradientDrawable.OVAL);
		circle = new View(context);
		circle.setBackgroundDrawable(dot);
		addView(circle, new LayoutParams(pad, pad));
		text = new TextView(context);
		text.setPadding(pad, pad, pad, pad);
		addView(text);
		// The row starts collapsed until the list calls show.
		hide();
	}

	public void setTextColor(int color) {
		text.setTextColor(color);
	}

	public void setCircleColor(int color) {
		dot.setColor(color);
	}

	void show(String str) {
		text.setText(str);
		circle.setVisibility(VISIBLE);
		text.setVisibility(VISIBLE);
	}

	void hide() {
		circle.setVisibility(GONE);
		text.setVisibility(GONE);
	}
}
