/*
 * A grid adapter for the user's pictures. It only passes its list and context to MyGridAdapter, in
 * that adapter's argument order.
 */
package com.example.shunda.We.Adater;

import android.content.Context;

import com.example.shunda.Home.Adater.MyGridAdapter;
import com.example.shunda.entity.blogpicList;

import java.util.List;

/**
 * 我的图片
 *
 */
public class ShopgridAdater extends MyGridAdapter {

	public ShopgridAdater(Context context, List<blogpicList> list) {
		super(list, context);
	}
}
