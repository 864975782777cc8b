/*
 * Lists entries, each showing an avatar, a picture, a text, a user name, a sex badge with the age,
 * and a fixed cancel button. Pressing cancel asks the hosting UserquxiaoActivity to update that
 * entry by its ordermsgid, then marks the item's flag "1" locally. Tapping the avatar opens
 * UserinfoActivity for that member. The context must be a UserquxiaoActivity for the cancel button
 * to work.
 */
package com.example.shunda.We.Adater;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.example.shunda.R;
import com.example.shunda.Tool.YuanTupic.CustomImageView;
import com.example.shunda.We.UserinfoActivity;
import com.example.shunda.We.UserquxiaoActivity;
import com.example.shunda.entity.QqiuModle;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;

import java.util.ArrayList;
import java.util.List;

public class UserquxiaoAdater extends BaseAdapter {
	String tianday;
	String timeday;
	/**
	 * The constructor replaces this empty list with the caller's list, so the adapter reads the
	 * caller's list directly.
	 */
	private List<QqiuModle> list = new ArrayList<QqiuModle>();

	private Context cotext;
	private LayoutInflater userCartInflater;
	private ImageLoader imageLoader;
	private DisplayImageOptions options;

	public UserquxiaoAdater(Context cotext, List<QqiuModle> list) {
		this.cotext = cotext;
		this.list = list;
		userCartInflater = LayoutInflater.from(cotext);
		imageLoader = ImageLoader.getInstance();
		// RGB_565 uses two bytes per pixel instead of four, EXACTLY scales images down to the
		// target view size, and considerExifParams applies the image's stored rotation.
		options = new DisplayImageOptions.Builder().cacheInMemory(true).cacheOnDisc(true).considerExifParams(true).imageScaleType(ImageScaleType.EXACTLY).bitmapConfig(Bitmap.Config.RGB_565)
				.build();
	}

	@Override
	public int getCount() {
		return list.size();
	}

	@Override
	public QqiuModle getItem(int position) {
		// Throws IndexOutOfBoundsException for a position outside the list.
		return list.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		ViewHolder viewHolder;
		// Fetched before binding and declared final so the click listeners below can capture this
		// row's item.
		final QqiuModle info = getItem(position);
		if (convertView == null) {
			viewHolder = new ViewHolder();
			convertView = userCartInflater.inflate(R.layout.weqqiu, null);
			viewHolder.avatar = (CustomImageView) convertView.findViewById(R.id.avatar);
			viewHolder.msg_state = (ImageView) convertView.findViewById(R.id.msg_state);
			viewHolder.contest = (TextView) convertView.findViewById(R.id.message);
			viewHolder.issuse_name = (TextView) convertView.findViewById(R.id.issuse_name);
			viewHolder.xiebie = (LinearLayout) convertView.findViewById(R.id.xiebie);
			viewHolder.step_one_age = (TextView) convertView.findViewById(R.id.step_one_age);
			viewHolder.quxiao = (Button) convertView.findViewById(R.id.quxiao);
			convertView.setTag(viewHolder);
		} else {
			viewHolder = (ViewHolder) convertView.getTag();
		}
		// When the item is null, nothing is rebound, so a recycled row keeps its previous content
		// and listeners.
		if (null != info) {
			imageLoader.displayImage(info.getHeadpic(), viewHolder.avatar, options);
			imageLoader.displayImage(info.getPic(), viewHolder.msg_state, options);
			viewHolder.contest.setText(info.getBlogcontent());
			viewHolder.issuse_name.setText(info.getUsername());
			// A sex of "1" selects the man badge and any other value selects the woman badge; a
			// null sex throws NullPointerException.
			if (info.getSex().equals("1")) {
				viewHolder.xiebie.setBackgroundResource(R.drawable.man);
				viewHolder.step_one_age.setText(info.getAge());
			} else {
				viewHolder.xiebie.setBackgroundResource(R.drawable.my_woman);
				viewHolder.step_one_age.setText(info.getAge());
			}
			viewHolder.quxiao.setText("取消顺搭");
			viewHolder.quxiao.setTextColor(0xFF00D2FF);

			viewHolder.quxiao.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					((UserquxiaoActivity) cotext).updateorderflag(list.get(position).getOrdermsgid());
					info.setFlag("1");
				}
			});
			viewHolder.avatar.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					Intent intent = new Intent(cotext, UserinfoActivity.class);
					intent.putExtra("mymemberid", info.getMemberid());
					// UserinfoActivity receives the member id under "mymemberid" and the fixed
					// value "-0" under "sysinfoid".
					intent.putExtra("sysinfoid", "-0");
					cotext.startActivity(intent);
				}
			});

		}

		return convertView;
	}

	/**
	 * Caches the row's views on the row's tag, so findViewById runs only when a row is first
	 * inflated.
	 */
	class ViewHolder {
		TextView contest;
		TextView issuse_name;
		ImageView msg_state;
		CustomImageView avatar;
		TextView step_one_age;
		LinearLayout xiebie;
		Button quxiao;

	}
}
