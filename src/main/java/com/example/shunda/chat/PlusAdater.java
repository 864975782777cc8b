/*
 * Binds a list of CommentlistModle records to rows of the plusitem layout in an Android list. The
 * constructor keeps the list and builds one image-display configuration for every row. getCount,
 * getItem and getItemId expose the list by position. getView inflates a row or reuses a recycled
 * one, caching its child views in a ViewHolder kept as the row's tag, then fills them from the
 * record at that position.
 */
package com.example.shunda.chat;

import android.content.Context;
import android.graphics.Bitmap;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.example.shunda.R;
import com.example.shunda.Tool.YuanTupic.CustomImageView;
import com.example.shunda.entity.CommentlistModle;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;

import java.util.ArrayList;
import java.util.List;

public class PlusAdater extends BaseAdapter {
	private Context cotext;
	private LayoutInflater userCartInflater;
	private ImageLoader imageLoader;
	private com.nostra13.universalimageloader.core.DisplayImageOptions options;
	
	/**
	 * 加载格式
	 * @param cotext
	 * @param list
	 */
	public PlusAdater(Context cotext,List<CommentlistModle> list) {
		this.cotext = cotext;
		// Replaces the empty ArrayList from the field initializer, which runs before this
		// constructor body; the list must be non-null because getCount calls size on it.
		this.list = list;
		this.userCartInflater=LayoutInflater.from(cotext);
		/**
		 * 显示图片配置
		 */
		imageLoader = ImageLoader.getInstance();
		 // Built once and reused for every row; RGB_565 takes two bytes per pixel, so a 100 by 100
		 // avatar needs 20,000 bytes instead of 40,000.
		 options = new DisplayImageOptions.Builder()
		.cacheInMemory(true)
		.cacheOnDisc(true)
		.considerExifParams(true)
		.imageScaleType(ImageScaleType.EXACTLY)
		.bitmapConfig(Bitmap.Config.RGB_565)
		.build();
	}
	
	private List<CommentlistModle>list= new ArrayList<CommentlistModle>();
	

	@Override
	public int getCount() {
		return list.size();
	}

	@Override
	public CommentlistModle getItem(int position) {
		return list.get(position);
	}

	@Override
	public long getItemId(int position) {
		// The id is the position, so it shifts when records before it are added or removed.
		return position;
	}
	//填充视图
	public View getView(int position, View convertView, ViewGroup parent) {
		CommentlistModle info =getItem(position);
		ViewHolder viewHolder;
		if (convertView != null) {
			viewHolder = (ViewHolder) convertView.getTag();
		} else {
			viewHolder = new ViewHolder();
			convertView = userCartInflater.inflate(R.layout.plusitem, null);
			viewHolder.user_photo =(CustomImageView) convertView
			.findViewById(R.id.user_photo);
			viewHolder.issuse_name =(TextView) convertView
					.findViewById(R.id.issuse_name);
			viewHolder.time =(TextView) convertView
					.findViewById(R.id.time);
			viewHolder.step_one_age =(TextView) convertView
					.findViewById(R.id.step_one_age);
			viewHolder.xiebie =(LinearLayout) convertView
					.findViewById(R.id.xiebie);
			viewHolder.readflag =(FrameLayout) convertView
					.findViewById(R.id.readflag);
			convertView.setTag(viewHolder);
		}
		//设置数据
		if (info!=null) {
			imageLoader.displayImage(info.getHeadpic(), viewHolder.user_photo, options);
			viewHolder.issuse_name.setText(info.getUsername());
			viewHolder.time.setText(info.getShowtime());
			viewHolder.step_one_age.setText(info.getAge());
			// getSex and getReadflag must be non-null here since equals is called on them; for a
			// non-null record each branch sets its state every time, so a recycled row never keeps
			// the previous row's icon or badge.
			if (info.getSex().equals("1")) {
				
				viewHolder.xiebie.setBackgroundResource(R.drawable.man);
			}else {
				
				viewHolder.xiebie.setBackgroundResource(R.drawable.my_woman);
			}
			if (info.getReadflag().equals("0")) {
				viewHolder.readflag.setVisibility(View.VISIBLE);
			}else {
				viewHolder.readflag.setVisibility(View.GONE);
			}
		}
		return convertView;
	}
	
	
	/**
	 * 列表项控件
	 *
	 */
	class ViewHolder {
		CustomImageView user_photo;
		TextView issuse_name,time,step_one_age;
		LinearLayout xiebie;
		FrameLayout readflag;
		
	}
	
	
	
	
	String timeday;
	String tianday;
}
