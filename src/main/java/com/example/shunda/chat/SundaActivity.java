/*
 * Shows one ride-share post in detail and lets the signed-in member like it or act on its order
 * entries. onCreate wires the views and asks the AMap proxy for a network location. It then sends
 * two POSTs: Sysoinfo to sysattentiondetail and blogdetail to sysorderdetail. Each request reads
 * the member id from the SETTING_Infos preferences and expects a JSON array whose first object
 * holds "response" and "msg". blogdetail fills the deailModel field, the header views and the
 * order list adapter; the like requests and ordersend read deailModel, so they need a successful
 * detail load first. updateorderflag and sysinfoflag post an order-message id and, on success,
 * call blogdetail again to redraw.
 */
package com.example.shunda.chat;

import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.location.Location;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.amap.api.location.AMapLocation;
import com.amap.api.location.AMapLocationListener;
import com.amap.api.location.LocationManagerProxy;
import com.example.shunda.Home.Activity.BaseActivity;
import com.example.shunda.Home.Adater.MyGridAdapter;
import com.example.shunda.R;
import com.example.shunda.Tool.AsyncHttpCilentUtil;
import com.example.shunda.Tool.NoScrollGridView;
import com.example.shunda.Tool.YuanTupic.CustomImageView;
import com.example.shunda.Tool.ZcqList.SimpleFooter;
import com.example.shunda.Tool.ZcqList.SimpleHeader;
import com.example.shunda.Tool.ZcqList.ZcqListView;
import com.example.shunda.We.UserinfoActivity;
import com.example.shunda.entity.BlogOrderStatusModelList;
import com.example.shunda.entity.PageModel;
import com.example.shunda.entity.blogdeailModel;
import com.example.shunda.entity.blogpicList;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;

import java.util.List;

import org.apache.http.Header;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Hosts the detail screen and is also the click handler for the back and like views and the AMap
 * location listener.
 */
public class SundaActivity extends BaseActivity implements View.OnClickListener,
		AMapLocationListener {
	private CustomImageView cover_user_photo;
	private TextView juli, chelian, age, date, plunshu, contest, yuedu,renzheng;
	private RelativeLayout dianjiu;
	private LinearLayout xbie;

	/**
	 * Name of the private SharedPreferences file that holds the signed-in member id.
	 */
	public static final String SETTING_INFOS = "SETTING_Infos";
	/**
	 * Key for the stored member id; every request reads it with "" as the default when nothing is
	 * stored.
	 */
	public static final String MENBERID = "MENBERID";
	SharedPreferences settings;

	private ZcqListView fujianplus_list;
	ChatshundaAdater fujian;
	/**
	 * Order entries parsed from blogOrderStatusModelList; replaced as a whole on each detail load.
	 */
	List<BlogOrderStatusModelList> list;

	/**
	 * Post detail from the last successful sysorderdetail reply; null until then, which onClick
	 * checks before liking.
	 */
	blogdeailModel deailModel;
	List<blogpicList> childbitpicList;
	private NoScrollGridView gridView;
	PageModel page;


	private LocationManagerProxy mLocationManagerProxy;
	/**
	 * Latest coordinates from onLocationChanged; null until a fix arrives, in which case
	 * blogdetail substitutes 0.0.
	 */
	Double geoLat;
	Double geoLng;

	private boolean isLoadMore;
	private long typeId;
	private ImageLoader imageLoader;
	private DisplayImageOptions options;
	private TextView fj_name;
	private ImageView fanhui, plun;
	private Button toptext;
	private ImageView zan,rzimg;
	/**
	 * True while this member has not liked the post: set from likeflag "0" on each load and
	 * flipped on each like tap.
	 */
	private Boolean inzan = true;
	/**
	 * Post id from the launching intent, sent as blogid or sysinfoid by the requests.
	 */
	private String bgid;

	private long refreshtime;
	private int addWith;
	private int addHeight;
	/**
	 * Created on the main thread, so the delayed refresh completion also runs there.
	 */
	private Handler mHandler = new Handler();
	/**
	 * Static, so a stored value outlives this activity; ordersend writes the post author's member
	 * id here.
	 */
	public static String flag_mberid;
	public static String flag_pmberid;
	String  fbid="0";



	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.shunda);
		// Must be assigned before blogdetail and Sysoinfo run, because both read the member id
		// from it.
		settings = getSharedPreferences(SundaActivity.SETTING_INFOS, MODE_PRIVATE);
		mLocationManagerProxy = LocationManagerProxy.getInstance(this);
		imageLoader = ImageLoader.getInstance();
		// Caches images in memory and on disk, honours EXIF orientation, scales exactly to the
		// view and decodes as RGB_565, which uses 2 bytes per pixel instead of 4 for ARGB_8888.
		options = new DisplayImageOptions.Builder().cacheInMemory(true)
				.cacheOnDisc(true).considerExifParams(true)
				.imageScaleType(ImageScaleType.EXACTLY)
				.bitmapConfig(Bitmap.Config.RGB_565).build();

		rzimg = (ImageView) findViewById(R.id.rzimg);
		renzheng = (TextView) findViewById(R.id.renzheng);
		zan = (ImageView) findViewById(R.id.zan);
		plunshu = (TextView) findViewById(R.id.plunshu);
		plun = (ImageView) findViewById(R.id.plun);
		gridView = (NoScrollGridView) findViewById(R.id.gridView);
		cover_user_photo = (CustomImageView) findViewById(R.id.cover_user_photo);
		fj_name = (TextView) findViewById(R.id.fj_name);
		age = (TextView) findViewById(R.id.age);
		xbie = (LinearLayout) findViewById(R.id.xbie);
		juli = (TextView) findViewById(R.id.juli);
		dianjiu = (RelativeLayout) findViewById(R.id.dianjiu);
		chelian = (TextView) findViewById(R.id.chelianxx);
		date = (TextView) findViewById(R.id.date);
		contest = (TextView) findViewById(R.id.contest);
		yuedu = (TextView) findViewById(R.id.yuedu);
		// Asks for a network ("lbs") location with the arguments -1 and 15; fixes arrive later in
		// onLocationChanged(AMapLocation). The detail request below therefore goes out with 0.0
		// coordinates if no fix has arrived yet.
		mLocationManagerProxy.requestLocationData(
				"lbs", -1, 15, this);
		mLocationManagerProxy.setGpsEnable(false);
		// Precondition: the intent must carry extras holding "bgid"; getExtras() returns null
		// otherwise, and this line would throw.
		bgid = getIntent().getExtras().getString("bgid");
		fanhui = (ImageView) findViewById(R.id.fanhui);
		toptext = (Button) findViewById(R.id.toptext);

		fujianplus_list = (ZcqListView) findViewById(R.id.fujianplus_list);
		toptext.setText("有人顺搭你");
		fanhui.setOnClickListener(this);
		// Only sends the request; its callback runs on the main thread after onCreate returns, so
		// the views are all bound by then.
		blogdetail(bgid);
		zan.setOnClickListener(this);
		plun.setOnClickListener(this);
		Sysoinfo(bgid);

		initEvent();
	}

	/**
	 * Posts an order request for this post, from the signed-in member (pmemberid) to the post's
	 * author (amemberid). It dereferences deailModel, so it may only run after blogdetail has
	 * succeeded. It also stores the author id in the static flag_mberid before the request goes
	 * out.
	 */
	private void ordersend() {
		AsyncHttpClient client = null;
		RequestParams params = null;
		String menberid = settings.getString(MENBERID, "");
		String url = "http://203.0.113.10/Shunda/api/"
				+ "blog.do?method=ordersend";
		params = new RequestParams();
		client = AsyncHttpCilentUtil.getInstance(SundaActivity.this);
		params.put("blogid", bgid);
		params.put("amemberid", deailModel.getMemberid());
		params.put("pmemberid", menberid);
		SundaActivity.flag_mberid=deailModel.getMemberid();
		
		client.post(SundaActivity.this, url, params,
				new AsyncHttpResponseHandler() {
					@Override
					public void onSuccess(int arg0, Header[] arg1, byte[] arg2) {

						// Only status 200 is handled; any other success code leaves the screen
						// unchanged with no toast.
						if (arg0 == 200) {
							if (arg2 != null) {
								try {
									// The body is a JSON array and only its first object is read,
									// e.g. [{"response":"success","msg":"..."}]; a non-array body
									// or an empty array raises JSONException, which the catch
									// turns into a parse-error toast.
									JSONObject json = new JSONArray(new String(
											arg2)).getJSONObject(0);
									System.out.println("json"
											+ json.toString());
									
									// A success and a failure both show the server's msg; fixed
									// texts appear only for parse errors and empty bodies.
									String res = json.optString("response");
									if ("success".equals(res)) {
										Toast.makeText(SundaActivity.this,
												json.optString("msg"), Toast.LENGTH_SHORT)
												.show();
										
									} else {
										Toast.makeText(SundaActivity.this,
												json.optString("msg"), Toast.LENGTH_SHORT).show();
									}
								} catch (JSONException e) {
									e.printStackTrace();
									Toast.makeText(SundaActivity.this,
											"服务器解析错误!", Toast.LENGTH_SHORT).show();
								}

							} else {
								Toast.makeText(SundaActivity.this,
										"请求失败,请稍候再试!", Toast.LENGTH_SHORT).show();
							}
						}
					}

					// Transport errors and error statuses end here with a fixed network-error
					// toast; the arguments are not inspected.
					@Override
					public void onFailure(int arg0, Header[] arg1,
							byte[] arg2, Throwable arg3) {
						Toast.makeText(SundaActivity.this,
								"网络出错了,请稍候再试", Toast.LENGTH_SHORT).show();
					}
				});
	}

	/**
	 * Posts the order-message id to sysorderupdate. On a success reply it toasts and calls
	 * blogdetail to reload the post and its order list; any other reply shows nothing.
	 */
	public void updateorderflag(String ordermsgid,int flage) {
		AsyncHttpClient client = null;
		RequestParams params = null;
		String menberid = settings.getString(MENBERID, "");
		String url = "http://203.0.113.10/Shunda/api/"
				+ "sysinfo.do?method=sysorderupdate";
		params = new RequestParams();
		client = AsyncHttpCilentUtil.getInstance(SundaActivity.this);
		params.put("ordermsgid", ordermsgid);
		client.post(SundaActivity.this, url, params,
				new AsyncHttpResponseHandler() {
					@Override
					public void onSuccess(int arg0, Header[] arg1, byte[] arg2) {

						if (arg0 == 200) {
							if (arg2 != null) {
								try {
									JSONObject json = new JSONArray(new String(
											arg2)).getJSONObject(0);
									System.out.println("json"
											+ json.toString());
									String res = json.optString("response");
									if ("success".equals(res)) {
										Toast.makeText(SundaActivity.this,"修改成功", Toast.LENGTH_SHORT).show();

										// Refetches the detail, which builds a new list adapter so
										// the changed order status appears.
										blogdetail(bgid);
									} 
								} catch (JSONException e) {
									e.printStackTrace();
									Toast.makeText(SundaActivity.this,
											"服务器解析错误!", Toast.LENGTH_SHORT).show();
								}

							} else {
								Toast.makeText(SundaActivity.this,
										"请求失败,请稍候再试!", Toast.LENGTH_SHORT).show();
							}
						}
					}

					@Override
					public void onFailure(int arg0, Header[] arg1,
							byte[] arg2, Throwable arg3) {
						Toast.makeText(SundaActivity.this,
								"网络出错了,请稍候再试", Toast.LENGTH_SHORT).show();
					}
				});
	}
	
	
	
	
	/**
	 * Follows the same flow as updateorderflag but posts to sysorderjujue: it sends the
	 * order-message id and, on success, toasts and reloads through blogdetail; other replies are
	 * silent.
	 */
	public void sysinfoflag(String ordermsgid,int flage) {
		AsyncHttpClient client = null;
		RequestParams params = null;
		String menberid = settings.getString(MENBERID, "");
		String url = "http://203.0.113.10/Shunda/api/"
				+ "sysinfo.do?method=sysorderjujue";
		params = new RequestParams();
		client = AsyncHttpCilentUtil.getInstance(SundaActivity.this);
		params.put("ordermsgid", ordermsgid);
		client.post(SundaActivity.this, url, params,
				new AsyncHttpResponseHandler() {
					@Override
					public void onSuccess(int arg0, Header[] arg1, byte[] arg2) {

						if (arg0 == 200) {
							if (arg2 != null) {
								try {
									JSONObject json = new JSONArray(new String(
											arg2)).getJSONObject(0);
									System.out.println("json"
											+ json.toString());
									String res = json.optString("response");
									if ("success".equals(res)) {
										Toast.makeText(SundaActivity.this,"修改成功", Toast.LENGTH_SHORT).show();

										blogdetail(bgid);
									} 
								} catch (JSONException e) {
									e.printStackTrace();
									Toast.makeText(SundaActivity.this,
											"服务器解析错误!", Toast.LENGTH_SHORT).show();
								}

							} else {
								Toast.makeText(SundaActivity.this,
										"请求失败,请稍候再试!", Toast.LENGTH_SHORT).show();
							}
						}
					}

					@Override
					public void onFailure(int arg0, Header[] arg1,
							byte[] arg2, Throwable arg3) {
						Toast.makeText(SundaActivity.this,
								"网络出错了,请稍候再试", Toast.LENGTH_SHORT).show();
					}
				});
	}
	
	/**
	 * Posts the member id and post id to sysattentiondetail. The reply is used only for errors: a
	 * non-success reply shows its msg, and a success leaves the screen unchanged.
	 */
	private void Sysoinfo(String bgid) {
		AsyncHttpClient client = null;
		RequestParams params = null;
		String menberid = settings.getString(MENBERID, "");
		String url = "http://203.0.113.10/Shunda/api/"
				+ "sysinfo.do?method=sysattentiondetail";
		params = new RequestParams();
		client = AsyncHttpCilentUtil.getInstance(this);
		params.put("memberid", menberid);
		params.put("sysinfoid", bgid);
		client.post(getApplicationContext(), url, params,
				new AsyncHttpResponseHandler() {
					@Override
					public void onSuccess(int arg0, Header[] arg1, byte[] arg2) {

						if (arg0 == 200) {
							if (arg2 != null) {
								try {
									JSONObject json = new JSONArray(new String(
											arg2)).getJSONObject(0);
									System.out.println("json"
											+ json.toString());
									String res = json.optString("response");
									if (!"success".equals(res)) {
										Toast.makeText(getApplicationContext(),
												json.optString("msg"), Toast.LENGTH_SHORT).show();
									}
								} catch (JSONException e) {
									e.printStackTrace();
									Toast.makeText(getApplicationContext(),
											"服务器解析错误!", Toast.LENGTH_SHORT).show();
								}

							} else {
								Toast.makeText(getApplicationContext(),
										"请求失败,请稍候再试!", Toast.LENGTH_SHORT).show();
							}
						}
					}

					@Override
					public void onFailure(int arg0, Header[] arg1,
							byte[] arg2, Throwable arg3) {
						Toast.makeText(getApplicationContext(),
								"网络出错了,请稍候再试", Toast.LENGTH_SHORT).show();
					}
				});
	}

	/**
	 * Loads the post detail, its pictures and its order entries, then fills every header view. The
	 * current coordinates go along with the request, and the distance shown comes back in the
	 * reply.
	 */
	private void blogdetail(String bgid) {
		AsyncHttpClient client = null;     
		RequestParams params = null;
		// Missing coordinates become 0.0 and stay in the fields, so later calls also send 0.0
		// until onLocationChanged overwrites them.
		if (geoLat == null) {


			geoLat = 0.0;
		}
		if (geoLng == null) {


			geoLng = 0.0;

		}
		String menberid = settings.getString(MENBERID, "");
		String url = "http://203.0.113.10/Shunda/api/"
				+ "sysinfo.do?method=sysorderdetail";
		params = new RequestParams();
		client = AsyncHttpCilentUtil.getInstance(SundaActivity.this);
		params.put("memberid", menberid);
		params.put("lat", geoLat);
		params.put("lng", geoLng);
		params.put("sysinfoid", bgid);
		client.post(getApplicationContext(), url, params,
				new AsyncHttpResponseHandler() {
					@Override
					public void onSuccess(int arg0, Header[] arg1, byte[] arg2) {

						if (arg0 == 200) {
							if (arg2 != null) {
								try {
									JSONObject json = new JSONArray(new String(
											arg2)).getJSONObject(0);
									System.out.println("json"
											+ json.toString());
									String res = json.optString("response");
									if ("success".equals(res)) {
										// Here "msg" is an object: blogModel holds the post as
										// JSON text that Gson parses, and blogOrderStatusModelList
										// holds the order entries. If msg is missing or not an
										// object, getJSONObject throws JSONException.
										JSONObject msg = json
												.getJSONObject("msg");
										Gson gson = new Gson();
										deailModel = gson.fromJson(
												msg.optString("blogModel"),
												blogdeailModel.class);
										// Attached only after a successful load, so avatar taps
										// before then do nothing; it opens UserinfoActivity for
										// the post's author with sysinfoid "-0".
										cover_user_photo
												.setOnClickListener(new View.OnClickListener() {

													@Override
													public void onClick(View v) {
														Intent intent = new Intent(
																SundaActivity.this,
																UserinfoActivity.class);
														intent.putExtra(
																"mymemberid",
																deailModel
																		.getMemberid());
														intent.putExtra(
																"sysinfoid",
																"-0");
														startActivity(intent);
													}
												});
										// The TypeToken keeps the generic element type, so Gson
										// builds BlogOrderStatusModelList items instead of maps.
										list = gson
												.fromJson(
														msg.optString("blogOrderStatusModelList"),
														new TypeToken<List<BlogOrderStatusModelList>>() {
														}.getType());

										
										// A new adapter is built on every load, replacing the
										// previous list contents rather than appending to them.
										fujian = new ChatshundaAdater(
												SundaActivity.this, list);										
										fujianplus_list.setAdapter(fujian);

										childbitpicList = deailModel
												.getBlogpicList();
										// The grid is shown, with three columns, only when the
										// post has pictures; otherwise its visibility is left as
										// it was.
										if (childbitpicList != null
												&& childbitpicList.size() > 0) {
											gridView.setVisibility(View.VISIBLE);
											gridView.setNumColumns(3);
											MyGridAdapter dater = new MyGridAdapter(
													childbitpicList,
													SundaActivity.this);
											gridView.setAdapter(dater);
										}
										imageLoader.displayImage(deailModel
												.getHeadpic(), cover_user_photo,
												options);
										fj_name.setText(deailModel.getUsername());//设置用户名字
										age.setText(deailModel.getAge());//设置用户年龄
										// For example, a distance of "350" shows as "距离350米".
										juli.setText("距离"
												+ deailModel.getDistance()
												+ "米");//设置用户距离
										chelian.setText(deailModel.getCarinfo());//设置用户车型
										date.setText(deailModel.getTimeshow());//设置用户时间
										plunshu.setText(deailModel
												.getCommentcount());//设置评论数量
										yuedu.setText(deailModel
												.getReadcount()
												+ "阅读");
										contest.setText(deailModel.getBlogcontent());//设置文章内容
										
										// 判断性别
										if (deailModel.getSex().equals("1")) {
											// Sex "1" picks the man icon with the sjl background;
											// any other value picks the woman icon with sj.
											xbie.setBackgroundResource(R.drawable.man);
											dianjiu
													.setBackgroundResource(R.drawable.sjl);
										} else {
											xbie
													.setBackgroundResource(R.drawable.my_woman);
											dianjiu
													.setBackgroundResource(R.drawable.sj);
										}
										// 博客类型为0时使用白色背景
										if (deailModel.getBlogtype().equals("0")) {
											// Because this runs after the sex branch, a blogtype
											// of "0" replaces the background just chosen with bai,
											// while the sex icon stays.
											dianjiu
													.setBackgroundResource(R.drawable.bai);

										}
										
										// Type "1" shows the verified icon with blue text; every
										// other value shows the grey not-verified state.
										if(deailModel.getType().equals("1")){

											rzimg.setImageResource(R.drawable.sign_passman2x);
											
											renzheng.setTextColor(0xff00d2ff);
											renzheng.setText("已认证");

										}else{

											rzimg.setImageResource(R.drawable.sign_not_pass);
											
											renzheng.setTextColor(0xff636b78);
											
											renzheng.setText("未认证");

										}

										// 判断是否点赞
										inzan = deailModel.getLikeflag().equals("0");
										// inzan comes from the same flag on the line above, so
										// after every load the icon and the toggle state agree.
										if (deailModel.getLikeflag().equals("0")) {

											zan.setImageResource(R.drawable.shouyezan);
										} else {

											zan.setImageResource(R.drawable.dianzan_djpink);
										}

									} else {
										Toast.makeText(getApplicationContext(),
												json.optString("msg"), Toast.LENGTH_SHORT).show();
									}
								} catch (JSONException e) {
									e.printStackTrace();
									Toast.makeText(getApplicationContext(),
											"服务器解析错误!", Toast.LENGTH_SHORT).show();
								}

							} else {
								Toast.makeText(getApplicationContext(),
										"请求失败,请稍候再试!", Toast.LENGTH_SHORT).show();
							}
						}
					}

					@Override
					public void onFailure(int arg0, Header[] arg1,
							byte[] arg2, Throwable arg3) {
						Toast.makeText(getApplicationContext(),
								"网络出错了,请稍候再试", Toast.LENGTH_SHORT).show();
					}
				});
	}

	

	/**
	 * Configures the pull-to-refresh list: its top offset, header and footer colours, item
	 * animations, and the refresh and load-more callbacks.
	 */
	private void initEvent() {
		float scale = this.getResources().getDisplayMetrics().density;
		// Passes the screen density truncated to int, e.g. 2.0 gives 2 and 1.5 gives 1.
		fujianplus_list.setFirstTopOffset((int) scale);
		SimpleHeader header = new SimpleHeader(this);
		header.setTextColor(0xff0066aa);
		header.setCircleColor(0xff33bbee);
		fujianplus_list.setHeadable(header);
		SimpleFooter footer = new SimpleFooter(this);
		footer.setCircleColor(0xff33bbee);
		fujianplus_list.setFootable(footer);

		// 设置列表项出现动画
		fujianplus_list.setItemAnimForTopIn(R.anim.topitem_in);
		fujianplus_list.setItemAnimForBottomIn(R.anim.bottomitem_in);

		fujianplus_list.setOnRefreshStartListener(new ZcqListView.OnStartListener() {
			@Override
			public void onStart() {
				refresh();
			}
		});

		fujianplus_list.setOnLoadMoreStartListener(new ZcqListView.OnStartListener() {
			@Override
			public void onStart() {
				loadMore();
			}
		});
	}

	private void loadMore() {
	}

	/**
	 * Waits 1500 ms on the main thread, then resets typeId and isLoadMore and reports a successful
	 * refresh to the list.
	 */
	private void refresh() {

		mHandler.postDelayed(new Runnable() {
			@Override
			public void run() {
				typeId = 0;
				isLoadMore = false;
				
	

				fujianplus_list.setRefreshSuccess("加载成功"); // 通知刷新成功
			}
		}, 1500);
	}

	/**
	 * Back closes the screen. Like toggles: with no detail loaded it only toasts. Otherwise it
	 * sends bloglike or cancelbloglike according to inzan, and it flips the flag and the icon at
	 * once, before the server answers.
	 */
	@Override
	public void onClick(View v) {
		switch (v.getId()) {

		case R.id.fanhui:
			finish();
			break;
		case R.id.zan:
			// This guard matters because both like requests read deailModel.getBlogid().
			if (deailModel == null) {
				Toast.makeText(this, "网络错误", Toast.LENGTH_SHORT).show();
			} else if (inzan) {
				bloglike();
				inzan = false;
			
				zan.setImageResource(R.drawable.dianzan_djpink);

			} else {
				cancelbloglike();
				inzan = true;
			
				zan.setImageResource(R.drawable.shouyezan);
			}

			break;
			
		
		}
	}

	/**
	 * Posts the member id and blog id to cancelbloglike and toasts the server's msg for either
	 * outcome. onClick has already switched the icon and inzan, and the reply does not change
	 * them.
	 */
	private void cancelbloglike() {
		AsyncHttpClient client = null;
		RequestParams params = null;
		String menberid = settings.getString(MENBERID, "");
		String url = "http://203.0.113.10/Shunda/api/"
				+ "blog.do?method=cancelbloglike";
		params = new RequestParams();
		client = AsyncHttpCilentUtil.getInstance(SundaActivity.this);
		params.put("memberid", menberid);
		params.put("blogid", deailModel.getBlogid());
		client.post(getApplicationContext(), url, params,
				new AsyncHttpResponseHandler() {
					@Override
					public void onSuccess(int arg0, Header[] arg1, byte[] arg2) {

						if (arg0 == 200) {
							if (arg2 != null) {
								try {
									JSONObject json = new JSONArray(new String(
											arg2)).getJSONObject(0);
									System.out.println("json"
											+ json.toString());
									String res = json.optString("response");
									if ("success".equals(res)) {
										Toast.makeText(getApplicationContext(),
												json.optString("msg"), Toast.LENGTH_SHORT)
												.show();
									} else {
										Toast.makeText(getApplicationContext(),
												json.optString("msg"), Toast.LENGTH_SHORT).show();
									}
								} catch (JSONException e) {
									e.printStackTrace();
									Toast.makeText(getApplicationContext(),
											"服务器解析错误!", Toast.LENGTH_SHORT).show();
								}

							} else {
								Toast.makeText(getApplicationContext(),
										"请求失败,请稍候再试!", Toast.LENGTH_SHORT).show();
							}
						}
					}

					@Override
					public void onFailure(int arg0, Header[] arg1,
							byte[] arg2, Throwable arg3) {
						Toast.makeText(getApplicationContext(),
								"网络出错了,请稍候再试", Toast.LENGTH_SHORT).show();
					}
				});
	}

	/**
	 * Posts the member id and blog id to bloglike, mirroring cancelbloglike; the reply only
	 * produces a toast and leaves inzan and the icon as onClick set them.
	 */
	private void bloglike() {
		AsyncHttpClient client = null;
		RequestParams params = null;
		String menberid = settings.getString(MENBERID, "");
		String url = "http://203.0.113.10/Shunda/api/"
				+ "blog.do?method=bloglike";
		params = new RequestParams();
		client = AsyncHttpCilentUtil.getInstance(SundaActivity.this);
		params.put("memberid", menberid);
		params.put("blogid", deailModel.getBlogid());
		client.post(getApplicationContext(), url, params,
				new AsyncHttpResponseHandler() {
					@Override
					public void onSuccess(int arg0, Header[] arg1, byte[] arg2) {

						if (arg0 == 200) {
							if (arg2 != null) {
								try {
									JSONObject json = new JSONArray(new String(
											arg2)).getJSONObject(0);
									System.out.println("json"
											+ json.toString());
									String res = json.optString("response");
									if ("success".equals(res)) {
										Toast.makeText(getApplicationContext(),
												json.optString("msg"), Toast.LENGTH_SHORT)
												.show();
									} else {
										Toast.makeText(getApplicationContext(),
												json.optString("msg"), Toast.LENGTH_SHORT).show();
									}
								} catch (JSONException e) {
									e.printStackTrace();
									Toast.makeText(getApplicationContext(),
											"服务器解析错误!", Toast.LENGTH_SHORT).show();
								}

							} else {
								Toast.makeText(getApplicationContext(),
										"请求失败,请稍候再试!", Toast.LENGTH_SHORT).show();
							}
						}
					}

					@Override
					public void onFailure(int arg0, Header[] arg1,
							byte[] arg2, Throwable arg3) {
						Toast.makeText(getApplicationContext(),
								"网络出错了,请稍候再试", Toast.LENGTH_SHORT).show();
					}
				});
	}

	/**
	 * These four Location callbacks come from AMapLocationListener and are left empty; only the
	 * AMapLocation overload below stores coordinates.
	 */
	@Override
	public void onLocationChanged(Location location) {

	}

	@Override
	public void onProviderDisabled(String provider) {

	}

	@Override
	public void onProviderEnabled(String provider) {

	}

	@Override
	public void onStatusChanged(String provider, int status, Bundle extras) {

	}

	/**
	 * Coordinates are kept only when the location is non-null and its error code is 0; a failed
	 * fix leaves the previous values, or null, in place. They are sent only with the next
	 * blogdetail call.
	 */
	@Override
	public void onLocationChanged(AMapLocation amapLocation) {
		if (amapLocation != null
				&& amapLocation.getAMapException().getErrorCode() == 0) {
			geoLat = amapLocation.getLatitude();
			geoLng = amapLocation.getLongitude();

		}
	}

}
