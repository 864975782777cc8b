/*
 * Binds the list of ride requests to rows showing the requester's photo, name, age, time and sex
 * badge, plus either the accept and reject buttons or a status label. Each row's view comes from
 * the shundaitem layout and is recycled through a ViewHolder kept in the view's tag. The adapter
 * reads from the caller's list without copying it. Button clicks hand the order message id and row
 * position back to the hosting SundaActivity, so the context passed in must be that activity.
 */
package com.example.shunda.chat;

import android.content.Context;
import android.graphics.Bitmap;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.example.shunda.R;
import com.example.shunda.Tool.YuanTupic.CustomImageView;
import com.example.shunda.entity.BlogOrderStatusModelList;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;

import java.util.ArrayList;
import java.util.List;

/**
 * 顺搭请求列表: 请求的人和订单状态, 等待中的可接受或拒绝
 */
public class ChatshundaAdater extends BaseAdapter {
	/**
	 * The constructor replaces this empty list with the caller's own list, so changes the caller
	 * makes to that list show after the adapter is notified.
	 */
	private List<BlogOrderStatusModelList> list = new ArrayList<BlogOrderStatusModelList>();

	private Context cotext;
	private LayoutInflater userCartInflater;
	private ImageLoader imageLoader;
	private DisplayImageOptions options;

	public ChatshundaAdater(Context cotext, List<BlogOrderStatusModelList> list) {
		this.cotext = cotext;
		this.list = list;
		userCartInflater = LayoutInflater.from(cotext);
		imageLoader = ImageLoader.getInstance();
		// Images are cached in memory and on disc and decoded as RGB_565, which uses two bytes per
		// pixel instead of four.
		options = new DisplayImageOptions.Builder().cacheInMemory(true).cacheOnDisc(true).considerExifParams(true).imageScaleType(ImageScaleType.EXACTLY).bitmapConfig(Bitmap.Config.RGB_565)
				.build();
	}

	@Override
	public int getCount() {
		return list.size();
	}

	@Override
	public BlogOrderStatusModelList getItem(int position) {
		return list.get(position);
	}

	@Override
	public long getItemId(int position) {
		// The row id is just the position, so ids are not stable across changes to the list.
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		ViewHolder viewHolder;
		final BlogOrderStatusModelList info = getItem(position);
		// A new row is inflated only when there is no recycled view; otherwise the holder stored
		// in the tag skips the findViewById lookups.
		if (convertView == null) {
			viewHolder = new ViewHolder();
			convertView = userCartInflater.inflate(R.layout.shundaitem, null);
			viewHolder.user_photo = (CustomImageView) convertView.findViewById(R.id.user_photo);
			viewHolder.issuse_name = (TextView) convertView.findViewById(R.id.issuse_name);
			viewHolder.xiebie = (LinearLayout) convertView.findViewById(R.id.xiebie);
			viewHolder.step_one_age = (TextView) convertView.findViewById(R.id.step_one_age);
			viewHolder.time = (TextView) convertView.findViewById(R.id.time);
			viewHolder.order_flag = (TextView) convertView.findViewById(R.id.order_flag);
			viewHolder.jieshou = (Button) convertView.findViewById(R.id.jieshou);
			viewHolder.jujie = (Button) convertView.findViewById(R.id.jujie);
			// Storing the holder in the tag is what lets the else branch below recover the child
			// views of a recycled row.
			convertView.setTag(viewHolder);
		} else {
			viewHolder = (ViewHolder) convertView.getTag();
		}
		// A null item leaves the view as it is, so a recycled row would still show the content it
		// was last bound to.
		if (null != info) {
			imageLoader.displayImage(info.getHeadpic(), viewHolder.user_photo, options);
			viewHolder.issuse_name.setText(info.getUsername());
			viewHolder.step_one_age.setText(info.getAge());
			viewHolder.time.setText(info.getTimeshow());
			// Sex "1" gets the man badge; any other value gets the woman badge.
			if (info.getSex().equals("1")) {
				viewHolder.xiebie.setBackgroundResource(R.drawable.man);
			} else {
				viewHolder.xiebie.setBackgroundResource(R.drawable.my_woman);
			}
			// Status "0" means waiting, so only the accept and reject buttons show; every other
			// status hides them and shows a label instead.
			if (info.getOrderstatus().equals("0")) {
				viewHolder.order_flag.setVisibility(View.GONE);
				viewHolder.jieshou.setVisibility(View.VISIBLE);
				viewHolder.jujie.setVisibility(View.VISIBLE);
			} else {
				viewHolder.jieshou.setVisibility(View.GONE);
				viewHolder.jujie.setVisibility(View.GONE);
				viewHolder.order_flag.setVisibility(View.VISIBLE);
				// "1" shows 已接受, "2" shows 已拒绝, and any other value shows 已取消.
				if (info.getOrderstatus().equals("1")) {
					viewHolder.order_flag.setText("已接受");
				} else if (info.getOrderstatus().equals("2")) {
					viewHolder.order_flag.setText("已拒绝");
				} else {
					viewHolder.order_flag.setText("已取消");
				}
			}
			// Listeners are set again on every bind because the row may be recycled, and each one
			// captures this row's info and position.
			viewHolder.jieshou.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					((SundaActivity) cotext).updateorderflag(info.getOrdermsgid(), position);
				}
			});
			viewHolder.jujie.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					((SundaActivity) cotext).sysinfoflag(info.getOrdermsgid(), position);
				}
			});
		}
		return convertView;
	}

	/**
	 * Holds the child views of one inflated row so a rebind does not search the view tree again.
	 */
	class ViewHolder {
		CustomImageView user_photo;
		TextView issuse_name;
		TextView step_one_age;
		TextView time;
		TextView order_flag;
		LinearLayout xiebie;
		Button jieshou;
		Button jujie;
	}
}
