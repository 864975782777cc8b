/*
 * Binds AttentionModle records to rows from R.layout.zhaohuitem for the greeting list, and each
 * row reuses its views through a ViewHolder kept as the row tag. The adapter holds the caller's
 * list by reference, so the activity can clear that list and call notifyDataSetChanged to empty
 * the view. getView loads the avatar through the shared ImageLoader with cached, EXACTLY-scaled
 * RGB_565 options. It then fills in the name, time, age, sex background and unread marker.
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
import com.example.shunda.entity.AttentionModle;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;

import java.util.ArrayList;
import java.util.List;

/**  
 * @Description: 用户关注的BaseAdapter
 */

public class ChatzhaofuAdater extends BaseAdapter {
	private Context cotext;
	private LayoutInflater userCartInflater;
	private List<AttentionModle> list = new ArrayList<AttentionModle>();
	private ImageLoader imageLoader;
	private DisplayImageOptions options;
	String timeday;
	String tianday;
	// 得到参数
	public ChatzhaofuAdater(Context cotext,List<AttentionModle> list) {
		this.cotext = cotext;
		// No copy is made; changes the caller makes to this list appear after
		// notifyDataSetChanged.
		this.list=list;
		// 得到一个list
		userCartInflater = LayoutInflater.from(cotext);
		// The singleton is not initialised here, so it must already be initialised before
		// displayImage runs.
		imageLoader = ImageLoader.getInstance();
		
		// RGB_565 uses two bytes per pixel instead of four, and EXACTLY decodes close to the
		// target view size. Together these cut the memory used per avatar.
		options = new DisplayImageOptions.Builder()  
		.cacheInMemory(true)  
		.cacheOnDisc(true)  
		.considerExifParams(true)  
		.imageScaleType(ImageScaleType.EXACTLY)  
		.bitmapConfig(Bitmap.Config.RGB_565)  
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
		// The position serves as the id.
		return position;
	}


	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		AttentionModle info = getItem(position);   
		// 是一个数据缓冲
		ViewHolder viewHolder;
		// Only a new row is inflated and looked up; a recycled row takes its holder back from the
		// tag.
		if (convertView == null) {
			viewHolder = new ViewHolder();

			convertView = userCartInflater.inflate(
					R.layout.zhaohuitem, null);
			viewHolder.user_photo = (CustomImageView)convertView.findViewById(R.id.user_photo);
			viewHolder.issuse_name = (TextView)convertView.findViewById(R.id.issuse_name);
			viewHolder.time = (TextView)convertView.findViewById(R.id.time);
			viewHolder.step_one_age = (TextView)convertView.findViewById(R.id.step_one_age);
			viewHolder.xiebie = (LinearLayout)convertView.findViewById(R.id.xiebie);
			viewHolder.readflag = (FrameLayout)convertView.findViewById(R.id.readflag);
			convertView.setTag(viewHolder);
		} else {
			// 取出bindView
			viewHolder = (ViewHolder) convertView.getTag();
		}
		// 给bindView设置资源文件
		if (info != null) {
			imageLoader.displayImage(info.getHeadpic(), 
                     viewHolder.user_photo,options); 
			viewHolder.issuse_name.setText(info.getUsername());
			 viewHolder.time.setText(info.getShowtime());
			viewHolder.step_one_age.setText(info.getAge());
			// Any non-null value other than "1" gets the woman background.
			if(info.getSex().equals("1")){
				viewHolder.xiebie.setBackgroundResource(R.drawable.man);
			}else{
			    viewHolder.xiebie.setBackgroundResource(R.drawable.my_woman);
			}
			// Both branches set visibility, so recycled rows never keep a stale unread marker.
			if(info.getReadflag().equals("0")){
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
		LinearLayout xiebie;
		FrameLayout readflag;

	}
}
