/*
 * A plain ImageView subtype. PullToZoomInterceptLayout looks for it by type to find the header it
 * stretches.
 */
package com.example.shunda.We;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ImageView;

/**
 * 我的页面顶部背景图, 下拉时由 PullToZoomInterceptLayout 放大
 *
 */
public class ScaleImageView extends ImageView {

	public ScaleImageView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
}
