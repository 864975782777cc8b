/*
 * Binds AttentionModle records to rows inflated from R.layout.chart_list, and each row keeps its
 * child views in a ViewHolder stored as the row's tag. The constructor sets up the shared
 * ImageLoader and its cache options. getView then loads the avatar and fills in the name, time,
 * age, sex background, a status text chosen from the order type, and an unread marker.
 */
package com.example.shunda.chat;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.example.shunda.R;
import com.example.shunda.Tool.YuanTupic.CustomImageView;
import com.example.shunda.entity.AttentionModle;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;

import java.util.List;

public class ChatweiduAdater extends BaseAdapter{

	private LayoutInflater userCartInflater;
	private Context context;
	List<AttentionModle> list;
	private ImageLoader imageLoader;
	private DisplayImageOptions options;

	/**
	 * Keeps the caller's list by reference, so later changes to it appear after
	 * notifyDataSetChanged. It also initialises the process-wide ImageLoader singleton with the
	 * default configuration before any row displays an image.
	 */
	public ChatweiduAdater(Context context, List<AttentionModle> list) {
		this.context = context;
		this.list = list;
		userCartInflater = LayoutInflater.from(context
				.getApplicationContext());
		imageLoader = ImageLoader.getInstance();  
		imageLoader.init(ImageLoaderConfiguration.createDefault(context));  
		options = new DisplayImageOptions.Builder()  
		.cacheInMemory(true)  
		.cacheOnDisc(true)  
		.build();
	}

	@Override
	public int getCount() {
		return list.size();
	}

	@Override
	public AttentionModle getItem(int position) {
		return list.get(position);
	}

	@Override
	public long getItemId(int position) {
		// The position doubles as the id, so an id stays tied to a record only while the list
		// order is unchanged.
		return position;
	}
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		AttentionModle userinfo = getItem(position);  

		// 是一个数据缓冲
		ViewHolder viewHolder;
		// Only a fresh row is inflated and searched with findViewById; a recycled convertView
		// reuses the holder set as its tag.
		if (convertView == null) {
			viewHolder = new ViewHolder();

			convertView = userCartInflater.inflate(
					R.layout.chart_list, null);
			viewHolder.user_photo = (CustomImageView)convertView.findViewById(R.id.user_photo);
			viewHolder.issuse_name = (TextView)convertView.findViewById(R.id.issuse_name);
			viewHolder.time = (TextView)convertView.findViewById(R.id.time);
			viewHolder.step_one_age = (TextView)convertView.findViewById(R.id.step_one_age);
			viewHolder.xiebie = (LinearLayout)convertView.findViewById(R.id.xiebie);
			viewHolder.contest = (TextView)convertView.findViewById(R.id.contest);
			viewHolder.readflag = (FrameLayout)convertView.findViewById(R.id.readflag);
			convertView.setTag(viewHolder);
		} else {
			// 取出bindView
			viewHolder = (ViewHolder) convertView.getTag();
		}
		// 给bindView设置资源文件
		if (userinfo != null) {
			imageLoader.displayImage(userinfo.getHeadpic(), 
                     viewHolder.user_photo,options);  
			viewHolder.issuse_name.setText(userinfo.getUsername());
			viewHolder.time.setText(userinfo.getShowtime());
			viewHolder.step_one_age.setText(userinfo.getAge());
			// Any non-null sex value other than "1" falls to the woman background.
			if(userinfo.getSex().equals("1")){
				viewHolder.xiebie.setBackgroundResource(R.drawable.man);
			}else{
			    viewHolder.xiebie.setBackgroundResource(R.drawable.my_woman);
			}
			// Order type "4" shows the accepted text, "5" shows the rejected text, and any other
			// value shows the generic greeting text.
			if(userinfo.getOrdertype().equals("4")){
				viewHolder.contest.setText("订单被接受");
			}else if(userinfo.getOrdertype().equals("5")){
				viewHolder.contest.setText("订单被拒绝");
			}else{
		     viewHolder.contest.setText("有人顺搭了你");
			}
			// Readflag "0" shows the unread marker. Both branches set visibility, so a recycled
			// row never keeps the previous row's marker state.
			if(userinfo.getReadflag().equals("0")){
				viewHolder.readflag.setVisibility(View.VISIBLE);
			}else{
				viewHolder.readflag.setVisibility(View.GONE);
			}
		}
		return convertView;
	}

	class ViewHolder {
		CustomImageView user_photo; // 头像
		TextView issuse_name; // 用户名
		TextView time; // 发布事件
		TextView step_one_age; // 年龄
		TextView contest;
		LinearLayout xiebie;
		FrameLayout readflag;

	}

}
