/*
 * Shows the signed-in member's profile screen, refreshing it from the server each time the
 * fragment resumes. personinfo posts the member id stored in the SETTING_INFOS preferences and
 * parses the first element of the JSON array reply into a UserInfo. That UserInfo fills the
 * avatar, name, background image, a photo grid and a single-row list of profile details and menu
 * entries. The info, picList and urlphoto fields are written by that reply and later read by the
 * adapter, grid clicks and avatar clicks. A logout popup clears the chat user and every stored
 * preference, then returns to the guide screen; a photo-source popup starts the camera or gallery
 * for a result.
 */
package com.example.shunda.Main;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.support.v4.app.Fragment;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.RatingBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.easemob.EMCallBack;
import com.example.shunda.Fgpassword.PswActivity;
import com.example.shunda.Home.Activity.banWuDetailActivity;
import com.example.shunda.MyApplication;
import com.example.shunda.R;
import com.example.shunda.Tool.AsyncHttpCilentUtil;
import com.example.shunda.Tool.ExitApplication;
import com.example.shunda.Tool.YuanTupic.CustomImageView;
import com.example.shunda.We.Adater.ShopgridAdater;
import com.example.shunda.We.PhotoActivity;
import com.example.shunda.We.PullToZoomInterceptLayout;
import com.example.shunda.We.ScaleImageView;
import com.example.shunda.We.UserActivity;
import com.example.shunda.We.UserquxiaoActivity;
import com.example.shunda.We.XieyiActivity;
import com.example.shunda.Welcome.GuideActivity;
import com.example.shunda.chat.utils.HXPreferenceUtils;
import com.example.shunda.entity.UserInfo;
import com.example.shunda.entity.blogpicList;
import com.example.shunda.issue.Adater.WeIssueActivity;
import com.google.gson.Gson;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;

import java.io.File;
import java.io.Serializable;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import org.apache.http.Header;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Registers itself as the click listener for the ziliao button and the avatar, so both clicks go
 * through onClick below, which tells them apart by view id.
 */
public class WeFrament extends Fragment implements View.OnClickListener {
	public static final String SETTING_INFOS = "SETTING_Infos";
	public static final String MENBERID = "MENBERID";
	public static final int IMAGE_COMPLETE = 2;
	/**
	 * Static and public, so other classes can read it; it starts at "0" and becomes "1" when the
	 * publish row in the profile list is tapped.
	 */
	public  static String weflage="0";
	private Context sContext;
	private LayoutInflater layoutInflater;
	private Button ziliao;
	private NewsAdapter sNewsAdapter;
	/**
	 * Starts empty and is replaced by the member's picture list after each successful load; grid
	 * clicks hand this whole list to the detail screen.
	 */
	List<blogpicList>  picList=new ArrayList<blogpicList>();
	private ListView mListView;
	private GridView gview;
	private ScaleImageView headerView1;

	private CustomImageView cover_user_photo1;
	private TextView user_name;
	private LinearLayout layout;
	private PullToZoomInterceptLayout rootLayout;
	private int title_originalTopMargin;
	private PopupWindow popWindow;
	// 拍照所得的图片
	private String photoSaveName;
	private String photoSavePath;
	private TextView photograph1;
	private TextView albums1;
	private  LinearLayout cancel1;
	UserInfo info;
	private ImageLoader imageLoader;
	private DisplayImageOptions options;
	private  View view;
	SharedPreferences settings;// 定义数据类型
	/**
	 * Stays 0 until the first back press, so that press is always more than TWO_SECOND after
	 * preTime and only shows the toast.
	 */
	long preTime;
	/**
	 * Null until personinfo succeeds, so an avatar tap before then passes a null url to
	 * PhotoActivity.
	 */
	String urlphoto;
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		ExitApplication.getInstance().exitActivity(getActivity());// 初始化退出
		view= inflater.inflate(R.layout.setting, container,false);
		imageLoader = ImageLoader.getInstance();
		// Caches images in memory and on disc, honours EXIF orientation, scales to the exact view
		// size and decodes as RGB_565, which uses 2 bytes per pixel instead of 4 for ARGB_8888.
		options = new DisplayImageOptions.Builder().cacheInMemory(true)
				.cacheOnDisc(true).considerExifParams(true)
				.imageScaleType(ImageScaleType.EXACTLY)
				.bitmapConfig(Bitmap.Config.RGB_565).build();
		this.sContext = getActivity();// 上下文数据获取
		settings = getActivity().getSharedPreferences(SETTING_INFOS,
				Context.MODE_PRIVATE);// 读取保存在sharepreferences中的数据
		layoutInflater = (LayoutInflater) getActivity().getSystemService(
				Context.LAYOUT_INFLATER_SERVICE);
		//照相需要到在外存SDcard中建立一个缓存路径
				photoSavePath = Environment.getExternalStorageDirectory() +
						 "/ClipHeadPhoto/cache/";
				// Only an initial name; the camera click handler builds a fresh timestamp name
				// before each capture.
				photoSaveName = System.currentTimeMillis() + ".png";
		mListView = (ListView) view.findViewById(R.id.listView);
		gview = (GridView) view.findViewById(R.id.gview);
		headerView1 = (ScaleImageView) view.findViewById(R.id.headerView);
		rootLayout = (PullToZoomInterceptLayout) view
				.findViewById(R.id.rootLayout);
		ziliao = (Button) view.findViewById(R.id.ziliao);
		user_name = (TextView) view.findViewById(R.id.user_name);
		cover_user_photo1 = (CustomImageView) view
				.findViewById(R.id.cover_user_photo1);
		layout = (LinearLayout) view.findViewById(R.id.layout);
		// Records the top margin the layout XML gives this view, read once when the view is
		// created.
		title_originalTopMargin = ((ViewGroup.MarginLayoutParams) layout
				.getLayoutParams()).topMargin;
		ziliao.setOnClickListener(this);
		cover_user_photo1.setOnClickListener(this);
		return view;
	}

	/**
	 * Reloads the profile on every resume, so edits made in screens opened from here show up when
	 * the user comes back.
	 */
	public void onResume() {
		personinfo();
		super.onResume();
	}

	// 获取当前用户所有信息
	private void personinfo() {
		// With no stored id, such as right after logout cleared the preferences, an empty string
		// is sent as memberid.
		String menberid = settings.getString(MENBERID, "");// 获取本地文件中的memberid
		String url = "http://203.0.113.10/Shunda/api/member.do?method=personinfo";
		RequestParams params = new RequestParams();// 初始化数据对象
		AsyncHttpClient client = AsyncHttpCilentUtil.getInstance(getActivity());// 初始化网络对象
		params.put("memberid", menberid);// 传入memberid
		client.post(getActivity(), url, params, new AsyncHttpResponseHandler() {
			@Override
			public void onSuccess(int arg0, Header[] arg1, byte[] Response) {
				if (getActivity() == null) return;// 页面已关闭
				// Success callbacks with any status other than 200 fall through silently, with no
				// toast.
				if (arg0 == 200) {
					if (Response != null) {
						try {
							JSONArray jArray = new JSONArray(new String(Response));// 返回数据为json数组
							// Only the first element of the array is read; an empty array makes
							// getJSONObject throw, which the catch below turns into the
							// parse-error toast.
							JSONObject json = jArray.getJSONObject(0);
							System.out.println("json" + json.toString());
							String response = json.optString("response");// 解析属性
							if ("success".equals(response)) { // 服务器返回的结果代表成功
								// 解析json数据，使用Gson解析

								Gson gson = new Gson();
								// The msg field is itself JSON text, so it is read as a string and
								// handed to Gson to build the UserInfo.
								info = gson.fromJson(json.optString("msg"),// 节点值
										UserInfo.class);// json字符串传给userinfo类
								picList= info.getMemberpicList();
								imageLoader.displayImage( info.getHeadpic(), cover_user_photo1,
										options);// 头像显示
								urlphoto=info.getHeadpic();
								user_name.setText(info.getUsername());
								sNewsAdapter=new NewsAdapter(info);
								mListView.setAdapter(sNewsAdapter);
								    // Alpha runs 0 to 255: with no pictures the strip background
								    // is fully transparent, otherwise it is drawn at 30, roughly
								    // 12 percent opacity.
								    if(picList.size()==0){
								    	layout.getBackground().setAlpha(0);
								   }else{
									   layout.getBackground().setAlpha(30);// 0~255透明度值
								   }
								
								ShopgridAdater grid=new ShopgridAdater(getActivity(),picList);
								gview.setAdapter(grid);
								
								// An empty background url falls back to the bundled zdybg drawable
								// instead of asking the image loader for it.
								if(!info.getBgpic().equals("")){
									imageLoader.displayImage( info.getBgpic(), headerView1,
											options);
								}else{
									headerView1.setBackgroundResource(R.drawable.zdybg);}
								// The listener ignores position and always passes the complete
								// picList, so every tile opens the same detail screen with all
								// pictures.
								gview.setOnItemClickListener(new AdapterView.OnItemClickListener(){
									@Override
									public void onItemClick(
											AdapterView<?> parent, View view,
											int position, long id) {
										Intent intent = new Intent(
												getActivity(),
												banWuDetailActivity.class);
										Bundle bundle = new Bundle();
										bundle.putSerializable(
												"childbitpicList",
												(Serializable) picList);
										intent.putExtras(bundle);
										startActivity(intent);	
									}
								});
							} else {
								// On a non-success response the server's own msg text is shown to
								// the user.
								Toast.makeText(getActivity(),
										json.optString("msg"),
										Toast.LENGTH_SHORT).show();
							}
						} catch (JSONException e) {
							e.printStackTrace();
							Toast.makeText(getActivity(), "服务器解析错误!",
									Toast.LENGTH_SHORT).show();
						}
					} else {
						Toast.makeText(getActivity(), "请求失败,请稍候再试!",
								Toast.LENGTH_SHORT).show();
					}
				}
			}

			@Override
			public void onFailure(int arg0, Header[] arg1, byte[] Response,
					Throwable arg3) {
				if (getActivity() == null) return;// 页面已关闭
				Toast.makeText(getActivity(), "网络出错了,请稍候再试",
						Toast.LENGTH_SHORT).show();
			}
		});
	}

	// 退出登录弹窗
	@SuppressWarnings("deprecation")
	private void showPopupWindow(View parent) {

		// The popup is built and wired on the first call and reused afterwards; only the display
		// settings below are reapplied each time.
		if (popWindow == null) {
			View view = getActivity().getLayoutInflater().inflate(
					R.layout.tuichu, null);

			popWindow = new PopupWindow(view,
					ViewGroup.LayoutParams.FILL_PARENT,
					ViewGroup.LayoutParams.FILL_PARENT, true);

			initPop(view);// 初始化popwindow下的具体控件
		}

		// 动画效果的是实现
		popWindow.setAnimationStyle(android.R.style.Animation_InputMethod);
		popWindow.setFocusable(true);
		popWindow.setOutsideTouchable(true);
		// A PopupWindow needs a background drawable for outside touches and the back key to
		// dismiss it on older platform versions.
		popWindow.setBackgroundDrawable(new BitmapDrawable());
		popWindow.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
		// 自定义显示的位置
		popWindow.showAtLocation(parent, Gravity.CENTER, 0, 0);
	}

	/**
	 * The albums entry here is the confirm-logout button; cancel only closes the popup.
	 */
	public void initPop(View view) {
		TextView albums = (TextView) view.findViewById(R.id.albums);
		LinearLayout cancel = (LinearLayout) view.findViewById(R.id.cancel);
		albums.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				popWindow.dismiss();
				// The popup is dismissed before logout starts, so nothing is shown while the
				// callback is pending.
				MyApplication.getInstance().logout(new EMCallBack() {// 回调
					@Override
					public void onSuccess() {
						// Moves the cleanup onto the main thread so that starting and finishing
						// activities runs there, whichever thread delivers the callback.
						getActivity().runOnUiThread(new Runnable() {
							public void run() {
								HXPreferenceUtils.getInstance().clearUser();// 清除用户数据
								SharedPreferences preferences = getActivity().getSharedPreferences(
							            SETTING_INFOS,
							            Context.MODE_PRIVATE);//获取数据
							        SharedPreferences.Editor editor = preferences
							            .edit();   //初始化编辑对象，必须用它来编该sharePreferences
							        // clear removes every key in SETTING_INFOS, MENBERID included,
							        // so the next profile request would send an empty id.
							        editor.clear().commit();
								Intent intent=new Intent();
								intent.setClass(getActivity(),GuideActivity.class);
								startActivity(intent);// 跳转
								// Finishing the host activity removes this screen from the back
								// stack, so back from GuideActivity does not return to it.
								getActivity().finish();
							}
						});
					}

					@Override
					public void onProgress(int progress, String status) {

					}

					@Override
					public void onError(int code, String message) {

					}
				});
			}

		});
		cancel.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				popWindow.dismiss();

			}
		});
	}

	// 自定义的类继承listview适配器

	private class NewsAdapter extends BaseAdapter {
		/**
		 * One holder field for the whole adapter; each getView overwrites it with the holder of
		 * the row being bound.
		 */
		Holder h = null;
		private LayoutInflater mInflater;
		UserInfo info;
		public NewsAdapter(UserInfo info) {
			this.info = info;
			mInflater = LayoutInflater.from(sContext);// 获取LayoutInflater对象，从XML文件里扩展布局
		}

		@Override
		public int getCount() {
			// Always exactly one row: a single profile card holding the details and menu entries.
			return 1;
		}

		@Override
		public Object getItem(int position) {
			// Returns the position itself rather than a data object, since the single row is built
			// from the info field.
			return position;
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			// 获取数据
			if (convertView == null) { // set up a new holder and inflate a
										// view
				h = new Holder();
				// Inflated with a null parent, so the row's root layout params from XML are not
				// applied against the ListView.
				convertView = mInflater.inflate(R.layout.weitem, null);
				h.tuichu = (RelativeLayout) convertView
						.findViewById(R.id.tuichu);
				h.xgpsw = (RelativeLayout) convertView.findViewById(R.id.xgpsw);
				h.xieyi = (RelativeLayout) convertView.findViewById(R.id.xieyi);
				h.step_one_xin = (TextView) convertView
						.findViewById(R.id.step_one_xin);
				h.sri = (TextView) convertView.findViewById(R.id.sri);
				h.sgao = (TextView) convertView.findViewById(R.id.sgao);
				h.xbieimg = (LinearLayout) convertView
						.findViewById(R.id.xbieimg);
				h.step_one_age = (TextView) convertView
						.findViewById(R.id.step_one_age);
				h.room_ratingbar = (RatingBar) convertView.findViewById(R.id.room_ratingbar);//创建startrating
				h.room_ratingbar2 = (RatingBar) convertView.findViewById(R.id.room_ratingbar2);//创建startrating
				h.wefabu= (RelativeLayout) convertView
						.findViewById(R.id.wefabu);
				h.weqq= (RelativeLayout) convertView
						.findViewById(R.id.weqq);
				h.che=(ImageView)convertView.findViewById(R.id.che);
				// Storing the holder lets a recycled row skip the findViewById lookups above.
				convertView.setTag(h); // link the holder to the actual view
			} else {
				h = (Holder) convertView.getTag();
			}

			// Listeners are attached on every getView call, replacing the previous ones on a
			// reused view.
			h.tuichu.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// 弹出退出登录窗口
					showPopupWindow(h.tuichu);
				}
			});
			h.xgpsw.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					Intent inten = new Intent(sContext,
							PswActivity.class);
					sContext.startActivity(inten);
				}
			});
			
			// With a null info the row keeps its XML defaults, and the xieyi, wefabu and weqq rows
			// get no click listeners.
			if(info!=null){
				
				h.step_one_xin.setText(info.getShundanumber());
				h.sri.setText(info.getBirthday());
				// The height is shown with a cm suffix, so a height of 175 displays as "175cm".
				h.sgao.setText(info.getHeight()+"cm");
				h.step_one_age.setText(info.getAge());
				// Sex "1" selects the male icon, male car image and the first rating bar; any
				// other value, including empty, takes the female branch.
				if(info.getSex().equals("1")){
					h.xbieimg.setBackgroundResource(R.drawable.man);
					h.che.setImageResource(R.drawable.car_my);
					h.room_ratingbar2.setVisibility(View.GONE);
					h.room_ratingbar.setVisibility(View.VISIBLE);
					// setNumStars changes how many stars the bar draws, so a star value of 3 shows
					// a bar three stars wide.
					h.room_ratingbar.setNumStars(info.getStar());
				}else{
					h.xbieimg.setBackgroundResource(R.drawable.my_woman);
					h.che.setImageResource(R.drawable.car_woman2x);
					h.room_ratingbar2.setVisibility(View.VISIBLE);
					h.room_ratingbar.setVisibility(View.GONE);
					h.room_ratingbar2.setNumStars(info.getStar());
				}
				// Only type "1" shows the car icon; every other value hides it.
				if(info.getType().equals("1")){
				h.che.setVisibility(View.VISIBLE);
				}else{
				h.che.setVisibility(View.GONE);
					}
				h.xieyi.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						Intent intent = new Intent(sContext,
								XieyiActivity.class);
						sContext.startActivity(intent);
					}
				});
				h.wefabu.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
					    // The flag is set before the activity starts so that WeIssueActivity or
					    // anything it calls can already read it.
					    weflage="1";
						Intent intent = new Intent(sContext,
								WeIssueActivity.class);
						Bundle bundle=new Bundle(); 
						// Passes this member's id, with the label "我" (me) as the display name, so
						// the list is shown as the user's own.
						bundle.putString("menbid",info.getMemberid());
						bundle.putString("menbname", "我");
						intent.putExtras(bundle);
						sContext.startActivity(intent);
					}
				});
				h.weqq.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						Intent intent = new Intent(sContext,
								UserquxiaoActivity.class);
						sContext.startActivity(intent);
					}
				});
			}
			
			return convertView;
		}

		/**
		 * Caches the views looked up once per inflated row, reused through the view tag.
		 */
		private class Holder {
			public TextView content;
			public TextView iv;
			public RelativeLayout tuichu;
			public RelativeLayout xgpsw;
			public RelativeLayout wefabu;
			public RelativeLayout weqq;
			public RelativeLayout xieyi;
			public TextView step_one_xin;
			public TextView sri;
			public TextView sgao;
			private ImageView che;
			public LinearLayout xbieimg;
			public TextView step_one_age;
			private RatingBar room_ratingbar;
			private RatingBar room_ratingbar2;
			
		}
	}
	//退出
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Requires two back presses within TWO_SECOND milliseconds to exit; other keys return
		// false.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			long currentTime = new Date().getTime();
			// Example: a press at 10000 ms shows the toast and stores 10000; a press at 11500
			// differs by 1500, not more than 2000, so the app exits.
			if ((currentTime - preTime) > TWO_SECOND) {
				Toast.makeText(getActivity(), "在按一次退出程序", Toast.LENGTH_SHORT).show();
				preTime = currentTime;
				return true;
			} else {
				// After exiting, control falls through to return false instead of reporting the
				// key as handled.
				ExitApplication.getInstance().exit(getActivity());
			}
		}
		return false;
	}
	
	    /**
	     * Request codes passed to startActivityForResult: PHOTOZOOM for the gallery pick,
	     * PHOTOTAKE for the camera.
	     */
	    public static final int PHOTOZOOM = 0; // 相册
		public static final int PHOTOTAKE = 1; // 拍照
		public static final int CROPREQCODE = 3;
		public static final long TWO_SECOND = 2000;
		/**
		 * Uses the same lazily created popWindow field and the same display settings as the logout
		 * popup, inflating pop_select_photo on first creation.
		 */
		private void showPopupWindowphoto(View parent) {

			if (popWindow == null) {
				View view = layoutInflater
						.inflate(R.layout.pop_select_photo, null);
				popWindow = new PopupWindow(view,
						ViewGroup.LayoutParams.FILL_PARENT,
						ViewGroup.LayoutParams.FILL_PARENT, true);
				initPopphoto(view);// 初始化popwindow下的具体控件
			}

			// 动画效果的是实现
			popWindow.setAnimationStyle(android.R.style.Animation_InputMethod);
			popWindow.setFocusable(true);
			popWindow.setOutsideTouchable(true);
			popWindow.setBackgroundDrawable(new BitmapDrawable());
			popWindow.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
			// 自定义显示的位置
			popWindow.showAtLocation(parent, Gravity.CENTER, 0, 0);
		}

		/**
		 * Stores the three controls in fields; each handler dismisses the popup first.
		 */
		public void initPopphoto(View view) {
			photograph1 = (TextView) view.findViewById(R.id.photograph);
			albums1 = (TextView) view.findViewById(R.id.albums);
			cancel1 = (LinearLayout) view.findViewById(R.id.cancel);
			photograph1.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					popWindow.dismiss();
					// A fresh millisecond timestamp name per capture keeps a new photo from
					// overwriting an earlier file in photoSavePath.
					photoSaveName = System.currentTimeMillis()+".png";
					 Intent openCameraIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
	                    Uri imageUri = Uri.fromFile(new File(photoSavePath, photoSaveName)); 
					    openCameraIntent.putExtra("orientation", 0);
		               // With EXTRA_OUTPUT the camera writes the full-size image to that file, not
		               // just returning a thumbnail in the result.
		               openCameraIntent.putExtra(MediaStore.EXTRA_OUTPUT,imageUri);
		                startActivityForResult(openCameraIntent,PHOTOTAKE);
				}
			});
			albums1.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					popWindow.dismiss();
					 // 激活系统图库，选择一张图片
		             Intent openAlbumIntent = new Intent(Intent.ACTION_GET_CONTENT);
		            // Points the picker at external image storage and limits it to image MIME
		            // types.
		            openAlbumIntent.setDataAndType(MediaStore.Images.Media.EXTERNAL_CONTENT_URI,"image/*");
		            startActivityForResult(openAlbumIntent , PHOTOZOOM);
				}
			});
			cancel1.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					popWindow.dismiss();
				}
			});
		}

		
		@Override
		public void onClick(View v) {
		    // Read on each click, so the UserActivity launch always uses the id currently stored
		    // in preferences.
		    String menberid = settings.getString(MENBERID, "");// 获取本地文件中的memberid
			Intent intent;
			switch (v.getId()) {
		
			case R.id.ziliao:
				intent = new Intent(getActivity(), UserActivity.class);
				intent.putExtra("flag", "1");
				intent.putExtra("mymemberid", menberid);
				startActivity(intent);
				break;
			
			case R.id.cover_user_photo1:
				intent = new Intent(getActivity(), PhotoActivity.class);
				// Hands over the avatar url saved by the last successful profile load.
				intent.putExtra("url", urlphoto);
				startActivity(intent);
				break;
			}
		}
		
}
