/*
 * Adapter for the followed-members list, reusing HaoyouAdater's row binding, image loading and
 * setData unchanged.
 */
package com.example.shunda.Friend.Adater;

import android.content.Context;

import com.example.shunda.entity.AttentionmemberlistItemModle;

import java.util.List;

/**
 * 关注列表: 行与好友列表相同
 *
 */
public class AttentionAdater extends HaoyouAdater {

	public AttentionAdater(Context context, List<AttentionmemberlistItemModle> mList) {
		super(context, mList);
	}
}
