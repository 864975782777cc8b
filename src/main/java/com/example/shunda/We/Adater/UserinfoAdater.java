/*
 * Adapter for the profile page's thumbnail grid. Each item shows the picture from getBlogpic,
 * loaded through Universal Image Loader with memory and disk caching. Tapping any picture opens
 * WeIssueActivity for the member id and name given to the constructor, the same for every picture.
 */
package com.example.shunda.We.Adater;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.example.shunda.R;
import com.example.shunda.entity.blogpiclistuser;
import com.example.shunda.issue.Adater.WeIssueActivity;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.List;

/**
 * 资料页的发布缩略图：点一张打开该会员的发布列表
 */
public class UserinfoAdater extends BaseAdapter {
	private List<blogpiclistuser> list;
	private Context context;
	private String memberid;
	private String username;
	private LayoutInflater inflater;
	private ImageLoader imageLoader;
	private DisplayImageOptions options;

	public UserinfoAdater(List<blogpiclistuser> list, Context context, String memberid, String username) {
		this.list = list;
		this.context = context;
		this.memberid = memberid;
		this.username = username;
		inflater = LayoutInflater.from(context);
		imageLoader = ImageLoader.getInstance();
		// One options object is built here and reused for every row.
		options = new DisplayImageOptions.Builder().cacheInMemory(true).cacheOnDisc(true).build();
	}

	@Override
	public int getCount() {
		return list.size();
	}

	@Override
	public Object getItem(int position) {
		return list.get(position);
	}

	@Override
	public long getItemId(int position) {
		// The position serves as the id.
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			// The row is inflated only when there is no recycled view.
			convertView = inflater.inflate(R.layout.user_img_item, null);
		}
		ImageView img = (ImageView) convertView.findViewById(R.id.iv_user_img);
		imageLoader.displayImage(list.get(position).getBlogpic(), img, options);
		// A new listener is set on every bind, so a recycled row never keeps an earlier target.
		img.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(context, WeIssueActivity.class);
				Bundle bundle = new Bundle();
				// The keys must be read under these exact spellings by the opened activity.
				bundle.putString("menbid", memberid);
				bundle.putString("menbname", username);
				intent.putExtras(bundle);
				context.startActivity(intent);
			}
		});
		return convertView;
	}
}
