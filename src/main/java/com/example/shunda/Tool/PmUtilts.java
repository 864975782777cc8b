/*
 * Computes the usable screen height in pixels by subtracting the system status bar height from a
 * screen height the caller passes in.
 */
package com.example.shunda.Tool;

import android.content.Context;
import android.content.res.Resources;

public class PmUtilts {

	/**
	 * 屏幕可用高度(像素)：屏幕高度减去状态栏高度
	 */
	public static int Pm(Context context, int screenHeight) {
		Resources res = context.getResources();
		int id = res.getIdentifier("status_bar_height", "dimen", "android");
		// If the platform has no status_bar_height dimen, the id is 0 and nothing is subtracted.
		// For example, 1920 with a 72 px bar gives 1848.
		return screenHeight - (id > 0 ? res.getDimensionPixelSize(id) : 0);
	}
}
