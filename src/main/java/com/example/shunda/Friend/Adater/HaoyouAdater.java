/*
 * Binds a list of member records to rows showing avatar, name, age, a sex badge and signature. The
 * adapter holds the list it is given, and setData swaps in a new list and asks the view to redraw.
 * getView builds each row once, keeps its child views in a ViewHolder stored as the row's tag, and
 * refills them on every reuse, loading avatars asynchronously through the shared ImageLoader.
 */
package com.example.shunda.Friend.Adater;

import android.content.Context;
import android.graphics.Bitmap;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.example.shunda.R;
import com.example.shunda.Tool.YuanTupic.CustomImageView;
import com.example.shunda.entity.AttentionmemberlistItemModle;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.List;

/**
 * 好友列表: 头像, 昵称, 性别年龄, 签名
 *
 */
public class HaoyouAdater extends BaseAdapter {

	private ImageLoader imageLoader;
	private DisplayImageOptions options;
	private List<AttentionmemberlistItemModle> mList;

	public void setData(List<AttentionmemberlistItemModle> mList) {
		this.mList = mList;
		notifyDataSetChanged();
	}

	public HaoyouAdater(Context context, List<AttentionmemberlistItemModle> mList) {
		// 行在getView里用列表自己的Context建: 切走标签后才到的回复里getActivity()为null
		this.mList = mList;
		imageLoader = ImageLoader.getInstance();
		// RGB_565 decodes avatars at two bytes per pixel instead of four, halving bitmap memory at
		// the cost of any transparency.
		options = new DisplayImageOptions.Builder()
				.cacheInMemory(true) // 设置下载的图片是否缓存在内存中
				.cacheOnDisc(true) // 设置下载的图片是否缓存在SD卡中
				.bitmapConfig(Bitmap.Config.RGB_565) // 设置图片的解码类型
				.build();
	}

	@Override
	public int getCount() {
		// The list must be non-null; a null list passed to the constructor or to setData fails
		// here.
		return mList.size();
	}

	@Override
	public AttentionmemberlistItemModle getItem(int position) {
		return mList.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder viewHolder;
		if (convertView == null) {
			viewHolder = new ViewHolder();
			// Passing null as root means layout_ attributes on the row's top-level view are
			// ignored and the ListView applies its defaults.
			convertView = LayoutInflater.from(parent.getContext()).inflate(R.layout.home_haoyou, null);
			viewHolder.cover_user_photo = (CustomImageView) convertView.findViewById(R.id.cover_user_photo);
			viewHolder.haoyou_name = (TextView) convertView.findViewById(R.id.haoyou_name);
			viewHolder.xbie = (LinearLayout) convertView.findViewById(R.id.xbie);
			viewHolder.age = (TextView) convertView.findViewById(R.id.age);
			viewHolder.qianm = (TextView) convertView.findViewById(R.id.qianm);
			convertView.setTag(viewHolder);
		} else {
			viewHolder = (ViewHolder) convertView.getTag();
		}
		AttentionmemberlistItemModle member = getItem(position);
		imageLoader.displayImage(member.getHeadpic(), viewHolder.cover_user_photo, options);
		viewHolder.haoyou_name.setText(member.getUsername());
		viewHolder.age.setText(member.getAge());
		// Only the string "1" selects the male badge; any other value, including null, gets the
		// female one.
		if ("1".equals(member.getSex())) {
			viewHolder.xbie.setBackgroundResource(R.drawable.man);// 男
		} else {
			viewHolder.xbie.setBackgroundResource(R.drawable.my_woman);// 女
		}
		viewHolder.qianm.setText(member.getSign());
		return convertView;
	}

	class ViewHolder {
		CustomImageView cover_user_photo;
		TextView haoyou_name;
		LinearLayout xbie;
		TextView age;
		TextView qianm;
	}
}
