/*
 * A footer that reuses the header's dot-and-text row unchanged, to show load-more status in
 * ZcqListView.
 */
package com.example.shunda.Tool.ZcqList;

import android.content.Context;

/**
 * 列表底部：和列表头一样的圆点加文字，显示加载更多的状态。
 */
public class SimpleFooter extends SimpleHeader {

	public SimpleFooter(Context context) {
		super(context);
	}
}
