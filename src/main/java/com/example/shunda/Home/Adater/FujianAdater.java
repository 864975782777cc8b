/*
 * Feeds a list widget with post rows and keeps each row's "like" state in sync with a remote API.
 * When the list is empty, it shows a single placeholder row. Otherwise getView binds each ListHome
 * to a cached ViewHolder: avatar, text fields, gender- and verification-dependent styling, and an
 * optional picture grid. Tapping the grid or the avatar opens a detail screen. Tapping the like
 * icon goes through ZanClickListener, which flips the model's likeflag and icon first and then
 * calls bloglike or cancelbloglike, which post to the server and only report the reply in a toast.
 */
package com.example.shunda.Home.Adater;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.example.shunda.Home.Activity.FujianitemActivity;
import com.example.shunda.R;
import com.example.shunda.Tool.AsyncHttpCilentUtil;
import com.example.shunda.Tool.NoScrollGridView;
import com.example.shunda.Tool.PmUtilts;
import com.example.shunda.Tool.YuanTupic.CustomImageView;
import com.example.shunda.Tool.ZcqList.ZcqAbsListView;
import com.example.shunda.We.UserinfoActivity;
import com.example.shunda.entity.ListHome;
import com.example.shunda.entity.blogpicList;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.Header;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class FujianAdater extends BaseAdapter{
	
	/**
	 * Name of the private SharedPreferences file that the constructor opens; the like requests
	 * read the stored member id from it under the MENBERID key.
	 */
	public static final String SETTING_INFOS = "SETTING_Infos";
	public static final String MENBERID = "MENBERID";
	private ImageLoader imageLoader;
	private DisplayImageOptions options;
	private List<ListHome> mList;
    private  Context context;
    private LayoutInflater userCartInflater;
    int pm,height;
    SharedPreferences settings ;  
    /**
     * Scratch reference overwritten on every bind with the current row's picture list; each grid
     * gets its own MyGridAdapter built from it, so the field itself is not tied to any one row.
     */
    List<blogpicList> childbitpicList = new ArrayList<blogpicList>();
    /**
     * Replaces the backing list and triggers a redraw; the list is held by reference, so later
     * changes to it show up on the next redraw.
     */
    public void setData(List<ListHome> mList) {
		this.mList = mList;
		notifyDataSetChanged();
	}
    
    
    /**
     * The context must be an Activity, because it is cast to read the display metrics; any other
     * Context type throws ClassCastException here.
     */
    public FujianAdater(Context context, List<ListHome> mList) {
		this.context=context;
		this.mList = mList;
		this.userCartInflater = LayoutInflater.from(context.getApplicationContext());
		settings = context.getSharedPreferences(SETTING_INFOS, Context.MODE_PRIVATE);	
		 // 初始化ImageLoader
       imageLoader = ImageLoader.getInstance();
       // 使用DisplayImageOptions.Builder()创建DisplayImageOptions
       options = new DisplayImageOptions.Builder()
					.cacheInMemory(true) // 设置下载的图片是否缓存在内存中
					.cacheOnDisc(true) // 设置下载的图片是否缓存在SD卡中
					.considerExifParams(true) // 是否考虑JPEG图像EXIF参数（旋转，翻转）
					.imageScaleType(ImageScaleType.EXACTLY) // 设置图片以如何的编码方式显示
					.bitmapConfig(Bitmap.Config.RGB_565) // 设置图片的解码类型
					.build();// 构建完成
       
       // Screen height is kept in a field because the empty-list placeholder row is sized to half
       // of it; for example, on a 1920-pixel-tall screen the placeholder is 960 pixels high.
       DisplayMetrics metric = new DisplayMetrics();  
       ((Activity) context).getWindowManager().getDefaultDisplay().getMetrics(metric);  
    	int widthPixels = metric.widthPixels;  // 屏幕宽度  
    	height = metric.heightPixels;  // 屏幕高度  
    	pm= PmUtilts.Pm(context, height);
	}
    
	@Override
	public int getCount() {
		// Reports one row for an empty list so that getView can show the placeholder, which is why
		// getView checks mList.size() and not position.
		return mList.size() == 0 ? 1 : mList.size();
	}

	@Override
	public ListHome getItem(int position) {
		return mList.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder viewHolder ;
		// Placeholder branch: a fresh layout is inflated on every call and never tagged, so it is
		// not reused as a data row.
		if(mList.size() == 0){
			convertView=userCartInflater.inflate(R.layout.xialalayout, null);
			ZcqAbsListView.LayoutParams p = new ZcqAbsListView.LayoutParams(ZcqAbsListView.LayoutParams.FILL_PARENT,
					height/2);
			convertView.setLayoutParams(p);
		}else{
			final ListHome mUserInfo = getItem(position);
			
			// A recycled view without a tag is a placeholder row, so it has to be replaced by a
			// newly inflated data row before its holder can be used.
			if (convertView == null || convertView.getTag() == null) {// 占位行没有ViewHolder
				viewHolder = new ViewHolder();
				convertView =userCartInflater.inflate(R.layout.fujianlistitem, null); 
				viewHolder.gridView=(NoScrollGridView) convertView.findViewById(R.id.gridView);
				viewHolder.cover_user_photo=(CustomImageView) convertView.findViewById(R.id.cover_user_photo);
				viewHolder.fj_name=(TextView)convertView.findViewById(R.id.fj_name);
				viewHolder.age=(TextView)convertView.findViewById(R.id.age);
				viewHolder.xbie=(LinearLayout)convertView.findViewById(R.id.xbie);
				viewHolder.juli=(TextView)convertView.findViewById(R.id.juli);
				viewHolder.chelian=(TextView) convertView.findViewById(R.id.chelianxx);
				viewHolder.date=(TextView) convertView.findViewById(R.id.date);
				viewHolder.contest=(TextView) convertView.findViewById(R.id.contest);
				viewHolder.yuedu=(TextView) convertView.findViewById(R.id.yuedu);
				viewHolder.renzheng=(TextView) convertView.findViewById(R.id.renzheng);
				viewHolder.zan=(ImageView)convertView.findViewById(R.id.zan);
				viewHolder.renzimg=(ImageView)convertView.findViewById(R.id.renzimg);
				viewHolder.xiantiao=(ImageView)convertView.findViewById(R.id.xiantiao);
				viewHolder.plinshu=(TextView) convertView.findViewById(R.id.plinshu);
				viewHolder.dianjiu=(RelativeLayout)convertView.findViewById(R.id.dianjiu);
				convertView.setTag(viewHolder);
			}else{
				viewHolder = (ViewHolder) convertView.getTag();
			}
			
			    if(mUserInfo!=null){
				System.out.println("position-----------------------"+position);
				childbitpicList=mUserInfo.getBlogpicList();
				imageLoader.displayImage(mUserInfo.getHeadpic(),viewHolder.cover_user_photo, options);
				viewHolder.fj_name.setText(mUserInfo.getUsername());
				viewHolder.age.setText(mUserInfo.getAge());
				viewHolder.juli.setText(mUserInfo.getDistance()+"千米");
				viewHolder.chelian.setText(mUserInfo.getCarinfo());
				viewHolder.date.setText(mUserInfo.getTimeshow());
				viewHolder.plinshu.setText(mUserInfo.getCommentcount());
				viewHolder.yuedu.setText(mUserInfo.getReadcount()+"阅读");
				viewHolder.contest.setText(mUserInfo.getBlogcontent());
				// Sex "1" picks the blue set of drawables and colors, and any other value picks
				// the pink set. Both sets start the badge as "已认证", and the checks below may
				// override it.
				if(mUserInfo.getSex().equals("1")){
					viewHolder.xbie.setBackgroundResource(R.drawable.man);//设置男人布局
					viewHolder.dianjiu.setBackgroundResource(R.drawable.sjl);//设置男人底色
					viewHolder.renzimg.setImageResource(R.drawable.sign_passman2x);
					viewHolder.renzheng.setTextColor(0xff00d2ff);
					viewHolder.xiantiao.setImageResource(R.drawable.separate_line);
					viewHolder.renzheng.setText("已认证");
				}else{
					viewHolder.xbie.setBackgroundResource(R.drawable.my_woman);//设置女人布局
					viewHolder.dianjiu.setBackgroundResource(R.drawable.sj);//设置女人底色
					viewHolder.renzimg.setImageResource(R.drawable.sign_passwoman);
					viewHolder.xiantiao.setImageResource(R.drawable.separate_line_red2x);
					viewHolder.renzheng.setTextColor(0xffff7898);
					viewHolder.renzheng.setText("已认证");
				}
				// Runs after the gender branch so that blog type "0" overrides the background that
				// branch just set.
				if(mUserInfo.getBlogtype().equals("0")){
					viewHolder.dianjiu.setBackgroundResource(R.drawable.bai);
				}
				
				// The icon comes from likeflag on every bind, so a recycled view never keeps
				// another row's like state.
				if(mUserInfo.getLikeflag().equals("0")){
					viewHolder.zan.setBackgroundResource(R.drawable.shouyezan);
				}else{
					if(mUserInfo.getSex().equals("1")){
						viewHolder.zan.setBackgroundResource(R.drawable.dianzan_djblue2x);
					}else{
						viewHolder.zan.setBackgroundResource(R.drawable.dianzan_djpink);
					}

				}
				// Placed after the gender branch so that an unverified user (type other than "1")
				// replaces the verified badge, color and text set there.
				if(!mUserInfo.getType().equals("1")){
					viewHolder.renzimg.setImageResource(R.drawable.sign_not_pass);
					viewHolder.renzheng.setTextColor(0xff636b78);
					viewHolder.renzheng.setText("未认证");
				}
				// A new listener per bind captures this row's position; the model is looked up
				// only at click time.
				viewHolder.zan.setOnClickListener(new ZanClickListener(position));
				//填充gridview
				if(childbitpicList!=null&&childbitpicList.size()>0){
					viewHolder.gridView.setVisibility(View.VISIBLE);
						viewHolder.gridView.setNumColumns(3);
						MyGridAdapter dater=new MyGridAdapter(childbitpicList,context);
						viewHolder.gridView.setAdapter(dater);
					viewHolder.gridView.setOnTouchListener(new View.OnTouchListener() {
						@Override
						public boolean onTouch(View v, MotionEvent event) {
							switch (event.getAction()) {
							// On ACTION_UP the post's detail screen opens with the blog id and
							// member id. Control then falls through to the default break, which
							// has no effect.
							case MotionEvent.ACTION_UP:
								Intent intent = new Intent(context,
										FujianitemActivity.class);
								intent.putExtra("bgid", mUserInfo.getBlogid());
								intent.putExtra("menberid", mUserInfo.getMemberid());
								context.startActivity(intent);
							default:
								break;
							}
							// Returning false leaves the touch unconsumed, so the grid still
							// handles scrolling and item taps as usual.
							return false;
						}
					});
				}else{
					viewHolder.gridView.setVisibility(View.GONE);
				}
				
				// Opens the author's profile. The fixed "-0" sysinfoid is passed along unchanged.
				viewHolder.cover_user_photo.setOnClickListener(new View.OnClickListener() {
					
					@Override
					public void onClick(View v) {
						Intent intent=new Intent(context,UserinfoActivity.class);
						intent.putExtra("mymemberid", mUserInfo.getMemberid());
						intent.putExtra("sysinfoid", "-0");
						context.startActivity(intent);
					}
				});
			}
		}
		return convertView ;
	}
	
	/**
	 * Toggles the like state for one row. The model and the icon change at once, before any reply
	 * comes back, so the list shows the new state immediately.
	 */
	class ZanClickListener implements View.OnClickListener {
		int pos;
		ZanClickListener(int position) {
			this.pos=position;
		}

		@Override
		public void onClick(View v) {
			
			final ListHome mUserInfo = getItem(pos);
			// Flag "0" means not liked: the icon switches to the gender-coloured version, the flag
			// becomes "1" and a like request is sent. Flag "1" does the reverse. Any other value
			// changes nothing.
			if (mUserInfo.getLikeflag().toString().equals("0")) {
				if(mUserInfo.getSex().equals("1")){
					v.setBackgroundResource(R.drawable.dianzan_djblue2x);
				}else{
					v.setBackgroundResource(R.drawable.dianzan_djpink);
				}
				String madalid=mUserInfo.getBlogid();
					mUserInfo.setLikeflag("1");
					bloglike(madalid);
			} else if (mUserInfo.getLikeflag().toString().equals("1")) {
				v.setBackgroundResource(R.drawable.shouyezan);
					mUserInfo.setLikeflag("0");
					String madalid=mUserInfo.getBlogid();
					cancelbloglike(madalid);
			}

		}
	}
	
	/**
	 * 取消对动态的点赞
	 * 
	 * @param bgid 动态id
	 */
	public void cancelbloglike(String bgid) {
		// The member id comes from the preferences file opened in the constructor. The request
		// pairs it with the blog id, and the shared client from AsyncHttpCilentUtil sends it as a
		// POST.
		String menberid = settings.getString(MENBERID, "");
		String url = "http://203.0.113.10/Shunda/api/blog.do?method=cancelbloglike";
		final RequestParams params = new RequestParams();
		final AsyncHttpClient client = AsyncHttpCilentUtil.getInstance(context);
		params.put("memberid", menberid);
		params.put("blogid",bgid);

		client.post(context, url, params, new AsyncHttpResponseHandler() {
			@Override
			public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
				// A success callback with a status other than 200 shows nothing to the user.
				if (statusCode == 200) {
					if (responseBody != null) {
						try {
							// The reply is expected to be a JSON array whose first object carries
							// "response" and "msg". A body that does not parse this way falls into
							// the JSONException branch and shows a parse-error toast.
							JSONArray array = new JSONArray(new String(responseBody));
							JSONObject json = array.getJSONObject(0);
							System.out.println("json" + json.toString());
							// Both outcomes show the server's msg text. The local likeflag set by
							// ZanClickListener is left as it is whether the server reports success
							// or not.
							if ("success".equals(json.optString("response"))) {
								Toast.makeText(context, json.optString("msg"), Toast.LENGTH_SHORT).show();
							} else {
								Toast.makeText(context, json.optString("msg"), Toast.LENGTH_SHORT).show();
							}
							
						} catch (JSONException e) {
							e.printStackTrace();
							Toast.makeText(context, "服务器解析错误!", Toast.LENGTH_SHORT).show();
						}
					} else {
						Toast.makeText(context, "请求失败,请稍候再试!", Toast.LENGTH_SHORT).show();
					}
				}
			}

			// Network or HTTP errors only show a toast. The icon and flag already changed by the
			// click stay as they are.
			@Override
			public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
				Toast.makeText(context, "网络出错了,请稍候再试", Toast.LENGTH_SHORT).show();
			}
		});

	}
	/**
	 * 对动态点赞
	 * 
	 * @param bgid 动态id
	 */
	public void bloglike(String bgid) {
		// Same request shape and reply handling as cancelbloglike. Only the method name at the end
		// of the URL differs.
		String menberid = settings.getString(MENBERID, "");
		String url = "http://203.0.113.10/Shunda/api/blog.do?method=bloglike";
		final RequestParams params = new RequestParams();
		final AsyncHttpClient client = AsyncHttpCilentUtil.getInstance(context);
		params.put("memberid", menberid);
		params.put("blogid",bgid);

		client.post(context, url, params, new AsyncHttpResponseHandler() {
			@Override
			public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
				// As in cancelbloglike, a non-200 status reaching onSuccess is silently ignored.
				if (statusCode == 200) {
					if (responseBody != null) {
						try {
							JSONArray array = new JSONArray(new String(responseBody));
							JSONObject json = array.getJSONObject(0);
							System.out.println("json" + json.toString());
							// The server's msg is shown for success and failure alike, and the
							// model is never reverted here.
							if ("success".equals(json.optString("response"))) {
								Toast.makeText(context, json.optString("msg"), Toast.LENGTH_SHORT).show();
							} else {
								Toast.makeText(context, json.optString("msg"), Toast.LENGTH_SHORT).show();
							}
							
						} catch (JSONException e) {
							e.printStackTrace();
							Toast.makeText(context, "服务器解析错误!", Toast.LENGTH_SHORT).show();
						}
					} else {
						Toast.makeText(context, "请求失败,请稍候再试!", Toast.LENGTH_SHORT).show();
					}
				}
			}

			// Connection failures only produce a toast. The like state already applied in
			// ZanClickListener is kept.
			@Override
			public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
				Toast.makeText(context, "网络出错了,请稍候再试", Toast.LENGTH_SHORT).show();
			}
		});

	}

	/**
	 * 避免反复xml读取和减少本地内存占用
	 */
	 class ViewHolder {
		/**
		 * Each field maps to one view id in the row layout and is filled once when the row is
		 * inflated. getView then only rebinds values, without calling findViewById again.
		 */
		private CustomImageView cover_user_photo;
		private TextView fj_name;
		private TextView age;
		private LinearLayout xbie;
		private TextView juli;	
		private TextView chelian;
		private TextView date;
		private TextView contest;
		private TextView yuedu;
		private TextView renzheng;
		private TextView plinshu;
		private ImageView zan;
		private ImageView renzimg;
		private RelativeLayout dianjiu;
		private NoScrollGridView gridView;
		private ImageView xiantiao;
	}
	
}
