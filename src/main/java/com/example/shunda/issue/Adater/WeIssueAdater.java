/*
 * Renders one member's posts as timeline rows, each showing a month and day label built from the
 * post's millisecond timestamp, the post text and up to three pictures. Rows are recycled through
 * a ViewHolder kept in the view's tag, so getView sets each visibility and colour it touches
 * explicitly on every call. The date labels compare each row with the row above it, so the order
 * of the list decides which labels appear. Tapping the row or any of its pictures opens
 * FujianitemActivity with the post id and the shown member's id.
 */
package com.example.shunda.issue.Adater;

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
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.example.shunda.Home.Activity.FujianitemActivity;
import com.example.shunda.R;
import com.example.shunda.entity.IssuelistitemModle;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public class WeIssueAdater extends BaseAdapter{

	/**
	 * Holds the caller's list by reference; setData swaps the reference rather than copying items.
	 */
	private List<IssuelistitemModle> list = new ArrayList<IssuelistitemModle>();
	private Context cotext;
	private LayoutInflater userCartInflater;
	private ImageLoader imageLoader; // Imageloader对象
	private DisplayImageOptions options; // 配置图片加载及显示选项
	/**
	 * timeday and tianday hold the previous row's month and day and are overwritten on each
	 * getView; menid is the viewer's stored id and udi the shown member's id.
	 */
	String tianday,timeday,udi,menid;
	
	
	
	/**
	 * WeIssueActivity passes the id stored under MENBERID as menid and the shown member's id as
	 * tdi.
	 */
	public WeIssueAdater(Context cotext,List<IssuelistitemModle> _list,String menid,String tdi){
		this.cotext=cotext;
		this.list=_list;
		this.menid=menid;
		this.udi=tdi;
		this.userCartInflater = LayoutInflater.from(cotext);
		imageLoader = ImageLoader.getInstance();
		options = new DisplayImageOptions.Builder()
		.cacheInMemory(true)
		.cacheOnDisc(true)
		.considerExifParams(true)
		.imageScaleType(ImageScaleType.EXACTLY)
		.bitmapConfig(Bitmap.Config.RGB_565).build();
	}
	
	
	@Override
	public int getCount() {
		return list.size();
	}
	
	/**
	 * Replaces the backing list and redraws; WeIssueActivity calls this with the accumulated list
	 * after each load more.
	 */
	public void setData(List<IssuelistitemModle> _list){
	      this.list=_list;
	      this.notifyDataSetChanged();
	  }

	@Override
	public IssuelistitemModle getItem(int position) {
		return list.get(position);
	}

	@Override
	public long getItemId(int position) {
		// Positions double as ids, so ids change whenever the list is replaced.
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {

		final IssuelistitemModle info = getItem(position);

		ViewHolder viewHolder;
		 // Inflates and looks up the child views only once per recycled row; later calls reuse the
		 // cached holder.
		 if (convertView == null) {
			 viewHolder =new ViewHolder();
			 convertView = userCartInflater.inflate(R.layout.weissueitem, null);
			 viewHolder.day=(TextView) convertView.findViewById(R.id.day);
			 viewHolder.timetian=(Button) convertView.findViewById(R.id.timetian);
			 viewHolder.img1=(ImageView) convertView.findViewById(R.id.img1);
			 viewHolder.img_1=(ImageView) convertView.findViewById(R.id.img_1);
			 viewHolder.img_2=(ImageView) convertView.findViewById(R.id.img_2);
			 viewHolder.img2=(LinearLayout) convertView.findViewById(R.id.img2);
			 viewHolder.img3=(LinearLayout) convertView.findViewById(R.id.img3);
			 viewHolder.img_2_1=(ImageView) convertView.findViewById(R.id.img_2_1);
			 viewHolder.img_2_2=(ImageView) convertView.findViewById(R.id.img_2_2);
			 viewHolder.img_2_3=(ImageView) convertView.findViewById(R.id.img_2_3);
			 viewHolder.contest=(TextView) convertView.findViewById(R.id.contest);
			 viewHolder.xian2=(TextView) convertView.findViewById(R.id.xian2);
			 viewHolder.button_x=(Button) convertView.findViewById(R.id.button_x);
			 viewHolder.timetian1=(Button) convertView.findViewById(R.id.timetian1);
			 viewHolder.isslayout=(RelativeLayout) convertView.findViewById(R.id.isslayout);
			 convertView.setTag(viewHolder);
	        } else {
	        	viewHolder= (ViewHolder) convertView.getTag();
	        }
		 if(info!=null){

			SimpleDateFormat  sdf = new SimpleDateFormat("yyyy-MM-dd");
			// blogtime must be a decimal millisecond count, or parseLong throws. It is formatted
			// in the device's default time zone, and splitting on "-" gives year, month and day in
			// indexes 0, 1 and 2.
			String[] time= sdf.format(new Date(Long.parseLong(info.getBlogtime()))).split("-");
			viewHolder.contest.setText(info.getBlogcontent());
			viewHolder.day.setText(time[1]);
			viewHolder.timetian.setText(time[2]);
			// The first row shows button_x only when the viewer's id differs from the shown
			// member's id. Every other branch hides it, because a recycled row may still show it.
			if(position==0){
				if(!menid.equals(udi)){
					viewHolder.button_x.setVisibility(View.VISIBLE);
				}else{
					viewHolder.button_x.setVisibility(View.GONE);
				}
			}else{
				viewHolder.button_x.setVisibility(View.GONE);
			}
			// Rows after the first compare with the previous post: the same month mutes the month
			// label, the same day swaps the day label for timetian1. Row 0 shows both labels.
			if(position!=0){
				// Reads the row above from the backing list, so rows must be in the order the
				// labels should follow.
				String[] time1= sdf.format(new Date(Long.parseLong(list.get(position-1).getBlogtime()))).split("-");
				timeday=  time1[1];
				tianday=time1[2];
				if(time[0].equals(time1[0])&&time[1].equals(timeday)){
					viewHolder.day.setTextColor(0xfff6f6f6);
				}else{
					viewHolder.day.setTextColor(0xff00d2ff);
				}
				if(time[0].equals(time1[0])&&time[1].equals(timeday)&&time[2].equals(tianday)){
					viewHolder.timetian.setVisibility(View.GONE);
					// The text is cleared as well as hidden, so a later bind that makes timetian
					// visible again must set the day first, as the line above it does.
					viewHolder.timetian.setText("");
					viewHolder.timetian1.setVisibility(View.VISIBLE);
				}else{
					viewHolder.timetian.setVisibility(View.VISIBLE);
					viewHolder.timetian1.setVisibility(View.GONE);
				}
			}else{
				viewHolder.day.setTextColor(0xff00d2ff);
				viewHolder.timetian.setVisibility(View.VISIBLE);
				viewHolder.timetian1.setVisibility(View.GONE);
			}
			// One picture uses the single image view, two use the pair, three or more the
			// three-image row (indexes 0 to 2); a post without pictures shows none.
			if(info.getBlogpicList().size()==1){
				viewHolder.img1.setVisibility(View.VISIBLE);
				viewHolder.img2.setVisibility(View.GONE);
				viewHolder.img3.setVisibility(View.GONE);
				imageLoader.displayImage(info.getBlogpicList()
						.get(0).getPic(),
						viewHolder.img1, options);
				// A fresh listener bound to this row's item, so a recycled image opens the post
				// now displayed rather than an earlier one.
				viewHolder.img1.setOnClickListener(new Piclistonclick(info));
			}else if(info.getBlogpicList().size()==2){
				viewHolder.img1.setVisibility(View.GONE);
				viewHolder.img2.setVisibility(View.VISIBLE);
				viewHolder.img3.setVisibility(View.GONE);
				imageLoader.displayImage(info.getBlogpicList().get(0).getPic()+"",
						viewHolder.img_1, options);
				imageLoader.displayImage(info.getBlogpicList().get(1).getPic()+"",viewHolder.img_2, options);
				viewHolder.img_1.setOnClickListener(new Piclistonclick(info));
				viewHolder.img_2.setOnClickListener(new Piclistonclick(info));
			}else if(info.getBlogpicList().size()>2){
				viewHolder.img1.setVisibility(View.GONE);
				viewHolder.img2.setVisibility(View.GONE);
				viewHolder.img3.setVisibility(View.VISIBLE);
				imageLoader.displayImage(info.getBlogpicList().get(0).getPic()+"",
						viewHolder.img_2_1, options);
				imageLoader.displayImage(info.getBlogpicList().get(1).getPic()+"",
						viewHolder.img_2_2, options);
				imageLoader.displayImage(info.getBlogpicList().get(2).getPic()+"",
						viewHolder.img_2_3, options);
				viewHolder.img_2_1.setOnClickListener(new Piclistonclick(info));
				viewHolder.img_2_2.setOnClickListener(new Piclistonclick(info));
				viewHolder.img_2_3.setOnClickListener(new Piclistonclick(info));
			}else{
				viewHolder.img1.setVisibility(View.GONE);
				viewHolder.img2.setVisibility(View.GONE);
				viewHolder.img3.setVisibility(View.GONE);
			}
			// The row click is rebound on every call for the same reason as the picture listeners.
			viewHolder.isslayout.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					String pid=info.getBlogid();
					Intent intent = new Intent(cotext,
							FujianitemActivity.class);
					intent.putExtra("bgid", pid);
					// Sends the shown member's id, not the viewer's.
					intent.putExtra("menberid",udi);
					cotext.startActivity(intent);
				}
			});
		 }
		
		return convertView;
	}

	/**
	 * Caches the child views of one row; it is stored in the row view's tag.
	 */
	class ViewHolder {
		TextView day;
		TextView contest;
		Button timetian;
		ImageView img1;
		ImageView img_1;
		ImageView img_2;
		LinearLayout img2;
		LinearLayout img3;
		ImageView img_2_1;
		ImageView img_2_2;
		ImageView img_2_3;
		TextView xian2;
		Button button_x;
		Button timetian1;
		private RelativeLayout isslayout;
	}
	
	/**
	 * Opens the same detail screen with the same extras as a row click, for the item captured at
	 * bind time.
	 */
	class Piclistonclick implements View.OnClickListener{
		IssuelistitemModle info ;
		Piclistonclick(IssuelistitemModle info){
			this.info=info;
		}
		@Override
		public void onClick(View v) {
			Intent intent = new Intent(cotext,
					FujianitemActivity.class);
			intent.putExtra("bgid", info.getBlogid());
			intent.putExtra("menberid",udi);
			cotext.startActivity(intent);
		}
		
	}

}
