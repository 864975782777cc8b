/*
 * Binds a list of comment items to list rows, one row per item. Each row shows the commenter's
 * avatar through the shared image loader, a background chosen by sex, a name line, the time, the
 * content and the age. Tapping the avatar opens the user-info screen for that row's member. The
 * constructor builds the inflater and the image options once. getView inflates a row only when
 * none is recycled, and keeps its child views in a ViewHolder stored as the row's tag.
 */
package com.example.shunda.Home.Activity;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.example.shunda.R;
import com.example.shunda.Tool.YuanTupic.CustomImageView;
import com.example.shunda.We.UserinfoActivity;
import com.example.shunda.entity.pageModelItem;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;

import java.util.List;

public class FuijianAdater extends BaseAdapter
{
	/**
	 * The list is held by reference and not copied, so getCount and getItem read the caller's list
	 * directly, and changes show only after the list view is notified.
	 */
	List<pageModelItem> list;
	private LayoutInflater userCartInflater;
	private Context context;

	private ImageLoader imageLoader;
	private DisplayImageOptions options;
	public FuijianAdater(Context context, List<pageModelItem> list)
	{
		this.context = context;
		this.list = list;
		this.userCartInflater = LayoutInflater.from(context.getApplicationContext());

		imageLoader = ImageLoader.getInstance();
		// These options are shared by every row: images are cached in memory and on disc, EXIF
		// orientation is honoured, images are scaled exactly to the view, and they are decoded as
		// RGB_565, which uses half the bitmap memory of ARGB_8888.
		options = new DisplayImageOptions.Builder().cacheInMemory(true).cacheOnDisc(true).considerExifParams(true).imageScaleType(ImageScaleType.EXACTLY).bitmapConfig(Bitmap.Config.RGB_565).build();
	}

	public int getCount()
	{
		return this.list.size();
	}

	public pageModelItem getItem(int position)
	{
		return this.list.get(position);
	}

	public long getItemId(int position)
	{
		// The position doubles as the id, so an id follows the row's place in the list and not the
		// item itself.
		return position;
	}
	/**
	 * Keeps a row's child views so findViewById runs only once for each inflated row.
	 */
	class ViewHolder
	{
		CustomImageView cover_user_photo;
		TextView        fj_name;
		TextView        data;
		TextView        pl_cotent;
		LinearLayout    xbie;
		TextView        age;
	}
	@Override public View getView(final int position, View convertView, ViewGroup parent)
	{
		ViewHolder viewHolder;
		final pageModelItem userinfo = getItem(position);
		// A recycled row already carries a ViewHolder tag, so only a freshly inflated row looks up
		// its views and attaches a holder.
		if (convertView == null)
		{
			viewHolder = new ViewHolder();
			convertView = userCartInflater.inflate(R.layout.fujianplus, null);
			viewHolder.cover_user_photo = (CustomImageView) convertView.findViewById(R.id.cover_user_photo);
			viewHolder.fj_name = (TextView) convertView.findViewById(R.id.fj_name);
			viewHolder.data = (TextView) convertView.findViewById(R.id.data);
			viewHolder.pl_cotent = (TextView) convertView.findViewById(R.id.pl_cotent);
			viewHolder.age = (TextView) convertView.findViewById(R.id.age);
			viewHolder.xbie = (LinearLayout) convertView.findViewById(R.id.xbie);
			convertView.setTag(viewHolder);
		}
		else
		{
			viewHolder = (ViewHolder) convertView.getTag();
		}

		if (userinfo != null)
		{
			imageLoader.displayImage(userinfo.getHeadpic(), viewHolder.cover_user_photo, options);
			// Sex "1" selects the man background and any other value selects the woman one; getSex
			// must not return null here, or equals throws.
			if (userinfo.getSex().equals("1"))
			{
				viewHolder.xbie.setBackgroundResource(R.drawable.man);
			}
			else
			{
				viewHolder.xbie.setBackgroundResource(R.drawable.my_woman);
			}
			// With a non-empty reply name the line reads as username, then 回复, then the reply
			// name, for example A and B give "A回复B"; otherwise only the username is shown.
			if(userinfo.getReplyusername()!=null&&!userinfo.getReplyusername().equals("")){
				viewHolder.fj_name.setText(userinfo.getUsername()+"回复"+userinfo.getReplyusername());
			}else{
				viewHolder.fj_name.setText(userinfo.getUsername());
			}

			viewHolder.data.setText(userinfo.getTimeshow());
			viewHolder.pl_cotent.setText(userinfo.getCommentcontent());
			viewHolder.age.setText(userinfo.getAge());
			// A new listener is set on every bind, so a recycled avatar opens the member of the
			// row it now shows and not the one it first showed.
			viewHolder.cover_user_photo.setOnClickListener(new View.OnClickListener()
			{
				@Override
				public void onClick(View v)
				{
					Intent in = new Intent(context, UserinfoActivity.class);
					in.putExtra("mymemberid", userinfo.getMemberid());
					// Alongside this row's member id, the screen always receives the fixed
					// sysinfoid "-0".
					in.putExtra("sysinfoid", "-0");
					context.startActivity(in);
				}
			});
		}
		return convertView;
	}
}
