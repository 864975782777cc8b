/*
 * Shows the detail screen for one post. On creation it reads the post id from the intent, asks for
 * a network location fix, and sends two requests. The detail request fills the views, the picture
 * grid and the first comment page. The attention request shows its reply only when it is not a
 * success. The loaded deailModel, modle and list are shared state that the like, comment, chat,
 * order and paging paths all read, so those paths do little until the detail reply has arrived.
 * Posting a comment reloads the whole detail, while paging appends later comment pages to the same
 * adapter list.
 */
package com.example.shunda.chat;

import android.animation.Animator;
import android.animation.AnimatorSet;
import android.animation.Keyframe;
import android.animation.ObjectAnimator;
import android.animation.PropertyValuesHolder;
import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.location.Location;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.amap.api.location.AMapLocation;
import com.amap.api.location.AMapLocationListener;
import com.amap.api.location.LocationManagerProxy;
import com.example.shunda.Home.Activity.BaseActivity;
import com.example.shunda.Home.Activity.FuijianAdater;
import com.example.shunda.Home.Activity.banWuDetailActivity;
import com.example.shunda.Home.Adater.MyGridAdapter;
import com.example.shunda.MyApplication;
import com.example.shunda.R;
import com.example.shunda.Tool.AsyncHttpCilentUtil;
import com.example.shunda.Tool.NoScrollGridView;
import com.example.shunda.Tool.YuanTupic.CustomImageView;
import com.example.shunda.Tool.ZcqList.SimpleFooter;
import com.example.shunda.Tool.ZcqList.SimpleHeader;
import com.example.shunda.Tool.ZcqList.ZcqListView;
import com.example.shunda.We.UserinfoActivity;
import com.example.shunda.entity.PageModel;
import com.example.shunda.entity.PageModle;
import com.example.shunda.entity.blogdeailModel;
import com.example.shunda.entity.blogpicList;
import com.example.shunda.entity.pageModelItem;
import com.google.gson.Gson;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;

import java.io.Serializable;
import java.util.List;

import org.apache.http.Header;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Receives location fixes through onLocationChanged(AMapLocation); the plain Location callbacks at
 * the end are left empty.
 */
public class plusdetailActivity extends BaseActivity implements View.OnClickListener,
		AMapLocationListener {

	private ZcqListView fujianplus_list;
	private CustomImageView cover_user_photo;
	private TextView fj_name;
	private TextView age;
	private TextView juli;
	private TextView chelian;
	private TextView date;
	private TextView contest;
	private TextView yuedu;
	private ImageView fanhui;
	private Button toptext;
	private NoScrollGridView gridView;
	private RelativeLayout dianjiu;
	private LinearLayout xbie;
	private TextView plunshu;
	public Button cancel;
	/**
	 * Name of the SharedPreferences file; the signed-in member id is stored there under MENBERID
	 * and sent with every request this class makes.
	 */
	public static final String SETTING_INFOS = "SETTING_Infos";
	public static final String MENBERID = "MENBERID";

	public static String flag_pmberid;
	/**
	 * Set by ordersend to the author's member id just before the order request; being static, the
	 * value stays after this activity is finished.
	 */
	public static String flag_mberid;
	private ImageView plun;
	private ImageView zan;
	/**
	 * True while the user has not liked the post, so the next tap on zan sends a like. It is set
	 * from likeflag when the detail loads and flipped locally on each tap.
	 */
	private Boolean inzan = true;
	private EditText fb_test;
	private ImageView rzimg;
	private TextView renzheng;
	/**
	 * Coordinates of the last successful fix; null until one arrives, in which case blogdetail
	 * sends 0.0.
	 */
	Double geoLat;
	Double geoLng;
	private LocationManagerProxy mLocationManagerProxy;
	private ImageView ivAdd;
	ImageView ivChat;
	ImageView ivSend;
	private long refreshtime;
	private boolean isLoadMore;
	private long typeId;
	private Handler mHandler = new Handler();
	private ImageLoader imageLoader;
	private DisplayImageOptions options;
	/**
	 * Measured size of ivAdd in pixels, taken once in onCreate and used as the animation distances
	 * in zhanKai and shouhui.
	 */
	private int addWith;
	private int addHeight;
	/**
	 * Set to true at the start of zhanKai and to false at the start of shouhui, so a second tap
	 * during an animation starts the reverse one.
	 */
	private boolean isZhankai;
	/**
	 * Post id from the intent extra "bgid"; sent as sysinfoid for the detail and attention
	 * requests and as blogid for orders.
	 */
	private String bgid;
	SharedPreferences settings;
	/**
	 * Null until the first successful detail reply; the comment, like and chat click branches
	 * check it before use.
	 */
	blogdeailModel deailModel;
	List<blogpicList> childbitpicList;
	PageModel page;
	/**
	 * Comment paging state: loadMore advances currentPage and compares it with totalPages to
	 * decide whether more pages remain.
	 */
	PageModle modle;
	/**
	 * Backing list shared with the fujian adapter. Load-more appends to it in place and notifies
	 * the adapter, while a detail reload replaces both the list and the adapter.
	 */
	List<pageModelItem> list;
	FuijianAdater fujian;

	/**
	 * Finds the views, starts location and loads the data. settings must be read before blogdetail
	 * and Sysoinfo use it, and the list must be found before initEvent configures it. The first
	 * detail call can send 0.0 for lat and lng if no fix has arrived yet.
	 */
	@Override
	protected void onCreate(Bundle arg0) {
		super.onCreate(arg0);
		this.setContentView(R.layout.homeitem);
		settings = getSharedPreferences(SETTING_INFOS, Context.MODE_PRIVATE);
		mLocationManagerProxy = LocationManagerProxy.getInstance(this);
		imageLoader = ImageLoader.getInstance();
		// Images are cached in memory and on disk, scaled exactly to the view, and decoded as
		// RGB_565, which takes two bytes per pixel instead of four.
		options = new DisplayImageOptions.Builder().cacheInMemory(true)
				.cacheOnDisc(true).considerExifParams(true)
				.imageScaleType(ImageScaleType.EXACTLY)
				.bitmapConfig(Bitmap.Config.RGB_565).build();
		rzimg = (ImageView) this.findViewById(R.id.rzimg);
		renzheng = (TextView) this.findViewById(R.id.renzheng);
		zan = (ImageView) this.findViewById(R.id.zan);
		fb_test = (EditText) this.findViewById(R.id.fb_test);
		plunshu = (TextView) this.findViewById(R.id.plunshu);
		cancel = (Button) this.findViewById(R.id.cancel);
		plun = (ImageView) this.findViewById(R.id.plun);
		ivSend = (ImageView) this.findViewById(R.id.ivSend);
		gridView = (NoScrollGridView) this.findViewById(R.id.gridView);
		cover_user_photo = (CustomImageView) this
				.findViewById(R.id.cover_user_photo);
		fj_name = (TextView) this.findViewById(R.id.fj_name);
		age = (TextView) this.findViewById(R.id.age);
		xbie = (LinearLayout) this.findViewById(R.id.xbie);
		juli = (TextView) this.findViewById(R.id.juli);
		dianjiu = (RelativeLayout) this.findViewById(R.id.dianjiu);
		chelian = (TextView) this.findViewById(R.id.chelianxx);
		date = (TextView) this.findViewById(R.id.date);
		contest = (TextView) this.findViewById(R.id.contest);
		yuedu = (TextView) this.findViewById(R.id.yuedu);
		// Asks for fixes from the network provider with GPS turned off; results arrive in
		// onLocationChanged(AMapLocation).
		mLocationManagerProxy.requestLocationData(
				"lbs", -1, 15, this);
		mLocationManagerProxy.setGpsEnable(false);
		// getExtras() returns null when the starter passed no extras, so this screen needs the
		// "bgid" extra to be present.
		bgid=this.getIntent().getExtras().getString("bgid");
		fanhui = (ImageView) this.findViewById(R.id.fanhui);
		toptext = (Button) this.findViewById(R.id.toptext);
		fujianplus_list = (ZcqListView) this
				.findViewById(R.id.fujianplus_list);
		ivChat = (ImageView) this.findViewById(R.id.ivChat);
		ivAdd = (ImageView) this.findViewById(R.id.ivAdd);
		ivAdd.setVisibility(View.GONE);
		toptext.setText("详情");
		fanhui.setOnClickListener(this);
		blogdetail(bgid);
		zan.setOnClickListener(this);
		plun.setOnClickListener(this);
		ivChat.setOnClickListener(this);
		ivSend.setOnClickListener(this);
		ivAdd.setOnClickListener(this);
		cancel.setOnClickListener(this);
		initEvent();
		// Measures ivAdd with unspecified specs so its natural size is known even though it is
		// GONE and is never laid out.
		int w = View.MeasureSpec.makeMeasureSpec(0,
				View.MeasureSpec.UNSPECIFIED);
		int h = View.MeasureSpec.makeMeasureSpec(0,
				View.MeasureSpec.UNSPECIFIED);
		ivAdd.measure(w, h);
		addWith = ivAdd.getMeasuredWidth();// 获取图片长度
		addHeight = ivAdd.getMeasuredHeight();
		Sysoinfo(bgid);
	}

	/**
	 * Posts memberid and the post id to the attention-detail endpoint. A 200 body is parsed as a
	 * JSON array whose first object holds response and msg. Only a response other than "success"
	 * is toasted; parse errors and network failures show fixed messages, and other status codes
	 * are ignored.
	 */
	private void Sysoinfo(String bgid) {
		AsyncHttpClient client;
		RequestParams params;
		String memberid = settings.getString(MENBERID, "");
		String usl = "http://203.0.113.10/Shunda/api/sysinfo.do?method=sysattentiondetail";
		params = new RequestParams();
		client = AsyncHttpCilentUtil.getInstance(this);
		params.put("memberid", memberid);
		params.put("sysinfoid", bgid);
		client.post(this.getApplicationContext(), usl, params,
				new AsyncHttpResponseHandler() {
					@Override
					public void onSuccess(int arg0, Header[] arg1, byte[] arg2) {
						if (arg0 == 200) {
							if (arg2 != null) {
								try {
									JSONArray jsonArray = new JSONArray(
											new String(arg2));
									JSONObject json = jsonArray
											.getJSONObject(0);
									System.out.println("json" + json.toString());
									if (!("success").equals(json
											.optString("response"))) {
										Toast.makeText(
												plusdetailActivity.this
														.getApplicationContext(),
												json.optString("msg"), Toast.LENGTH_SHORT)
												.show();
									}
								} catch (JSONException e) {
									e.printStackTrace();
									Toast.makeText(
											plusdetailActivity.this
													.getApplicationContext(),
											"服务器解析错误!", Toast.LENGTH_SHORT).show();
								}
							} else {
								Toast.makeText(
										plusdetailActivity.this
												.getApplicationContext(),
										"请求失败,请稍候再试!", Toast.LENGTH_SHORT).show();
							}
						}

					}

					@Override
					public void onFailure(int arg0, Header[] arg1,
							byte[] arg2, Throwable arg3) {
						Toast.makeText(plusdetailActivity.this
								.getApplicationContext(), "网络出错了,请稍候再试", Toast.LENGTH_SHORT)
								.show();
					}
				});
	}

	/**
	 * Sends an order for this post from the signed-in member to the author. It reads deailModel,
	 * so the detail reply must have arrived first. The server's msg is toasted whether or not the
	 * response is a success.
	 */
	private void ordersend() {
		AsyncHttpClient client;
		RequestParams params;
		String memberid = settings.getString(MENBERID, "");
		String usl = "http://203.0.113.10/Shunda/api/blog.do?method=ordersend";
		params = new RequestParams();
		client = AsyncHttpCilentUtil.getInstance(this);
		params.put("blogid", bgid);
		params.put("amemberid", deailModel.getMemberid());
		params.put("pmemberid", memberid);
		flag_mberid=deailModel.getMemberid();
		client.post(this, usl, params, new AsyncHttpResponseHandler() {

			@Override
			public void onSuccess(int arg0, Header[] arg1, byte[] arg2) {
				if (arg0 == 200) {
					if (arg2 != null) {
						try {
							JSONArray jsonArray = new JSONArray(
									new String(arg2));
							JSONObject json = jsonArray.getJSONObject(0);
							System.out.println("json" + json.toString());
							if (("success").equals(json.optString("response"))) {
								Toast.makeText(plusdetailActivity.this,
										json.optString("msg"), Toast.LENGTH_SHORT).show();
							} else {
								Toast.makeText(plusdetailActivity.this,
										json.optString("msg"), Toast.LENGTH_SHORT).show();
							}
						} catch (JSONException e) {
							e.printStackTrace();
							Toast.makeText(plusdetailActivity.this, "服务器解析错误!", Toast.LENGTH_SHORT)
									.show();
						}
					} else {
						Toast.makeText(plusdetailActivity.this, "请求失败,请稍候再试!", Toast.LENGTH_SHORT)
								.show();
					}
				}

			}

			@Override
			public void onFailure(int arg0, Header[] arg1, byte[] arg2,
					Throwable arg3) {
				Toast.makeText(plusdetailActivity.this, "网络出错了,请稍候再试", Toast.LENGTH_SHORT).show();
			}
		});
	}

	/**
	 * 详情
	 * **/
	private void blogdetail(String bgid) {
		// Loads the post detail. A success reply's msg object holds blogModel and pageModel as
		// JSON strings, which Gson turns into deailModel and modle. The views, the comment adapter
		// and the click listeners are then all rebuilt from them. The method runs again after each
		// posted comment, which replaces the list and adapter instead of appending to them.
		AsyncHttpClient client;
		RequestParams params;
		// Puts 0.0 in for any coordinate that has no fix yet, so the request always carries both
		// lat and lng.
		if (geoLat == null) {
			geoLat = 0.0;
		}
		if (geoLng == null) {
			geoLng = 0.0;
		}
		String memberid = settings.getString(MENBERID, "");
		String usl = "http://203.0.113.10/Shunda/api/sysinfo.do?method=syscommentdetail";
		params = new RequestParams();
		client = AsyncHttpCilentUtil.getInstance(this);
		params.put("memberid", memberid);
		params.put("lat", geoLat);
		params.put("lng", geoLng);
		params.put("sysinfoid", bgid);
		client.post(this.getApplicationContext(), usl, params,
				new AsyncHttpResponseHandler() {

					@Override
					public void onSuccess(int arg0, Header[] arg1, byte[] arg2) {
						if (arg0 == 200) {
							if (arg2 != null) {
								try {
									JSONArray jsonArray = new JSONArray(
											new String(arg2));
									JSONObject json = jsonArray
											.getJSONObject(0);
									System.out.println("json" + json.toString());
									if (("success").equals(json
											.optString("response"))) {
										JSONObject msg = json
												.getJSONObject("msg");
										Gson gson = new Gson();
										deailModel = gson
												.fromJson(
														msg.optString("blogModel"),
														blogdeailModel.class);
										// The avatar opens the author's profile. The listener
										// reads the deailModel field at click time, so a later
										// reload changes whose profile opens.
										cover_user_photo
												.setOnClickListener(new View.OnClickListener() {
													public void onClick(
															View v) {
														Intent intent = new Intent(
																plusdetailActivity.this,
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
										// Loads the first comment page. If more pages exist, the
										// list starts loading more at once, which reaches loadMore
										// through the listener set in initEvent.
										modle = gson.fromJson(
												msg.optString("pageModel"),
												PageModle.class);
										list = modle.getList();
										fujian = new FuijianAdater(
												plusdetailActivity.this, list);
										fujianplus_list.setAdapter(fujian);
										// For example, totalPages 3 and currentPage 1 start a load
										// of page 2.
										if (modle.getTotalPages() > modle.getCurrentPage()) {
											fujianplus_list.startLoadMore();
										}
										fujianplus_list
												.setOnItemClickListener(new ZcqListView.OnItemClickListener() {
													@Override
													public void onItemClick(
															ZcqListView parent,
															View arg1,
															int arg2, long arg3) {
														// Tapping a comment focuses the input, shows the
														// keyboard and stores that comment's id in fbid, so
														// the next post is sent as a reply to it.
														fb_test.requestFocus();
														InputMethodManager inputManager = (InputMethodManager) fb_test
																.getContext()
																.getSystemService(
																		Context.INPUT_METHOD_SERVICE);
														inputManager
																.showSoftInput(
																		fb_test,
																		0);
														fbid = fujian.getItem(
																arg2)
																.getBlogcommentid();
													}

												});
										childbitpicList = deailModel
												.getBlogpicList();
										// With no pictures the grid keeps its layout visibility.
										// Otherwise it shows three columns, and a tap on any
										// picture opens the whole picture list, not only the
										// tapped one.
										if (childbitpicList == null
												|| childbitpicList.size() <= 0) {

										} else {
											gridView.setVisibility(View.VISIBLE);
											gridView.setNumColumns(3);
											MyGridAdapter dater = new MyGridAdapter(
													childbitpicList,
													plusdetailActivity.this);
											gridView.setAdapter(dater);
											gridView.setOnItemClickListener(
											new AdapterView.OnItemClickListener() {
												@Override
												public void onItemClick(
														AdapterView<?> parent,
														View view,
														int potion, long id) {
													Intent intent=new Intent(plusdetailActivity.this,banWuDetailActivity.class);
													Bundle bundle = new Bundle();
													bundle.putSerializable("childbitpicList",(Serializable)childbitpicList);
													intent.putExtras(bundle);
													startActivity(intent);
												}
											});
										}
										imageLoader.displayImage(
												deailModel.getHeadpic(),
												cover_user_photo, options);
										fj_name.setText(deailModel.getUsername());
										age.setText(deailModel.getAge());
										juli.setText("距离"
												+ deailModel.getDistance()
												+ "米");
										chelian.setText(deailModel.getCarinfo());
										date.setText(deailModel.getTimeshow());
										plunshu.setText(deailModel
												.getCommentcount());
										yuedu.setText(deailModel.getReadcount()
												+ "阅读");
										contest.setText(deailModel
												.getBlogcontent());
										// Sex "1" picks the male drawables and any other value
										// picks the female ones. blogtype "0" then overrides the
										// dianjiu background set here, so these two checks must
										// stay in this order.
										if (deailModel.getSex().equals("1")) {
											xbie.setBackgroundResource(R.drawable.man);
											dianjiu.setBackgroundResource(R.drawable.sjl);
										} else {
											xbie.setBackgroundResource(R.drawable.my_woman);
											dianjiu.setBackgroundResource(R.drawable.sj);
										}
										if (deailModel.getBlogtype().equals(
												"0")) {
											dianjiu.setBackgroundResource(R.drawable.bai);
										}
										// Type "1" shows the verified icon with text colour
										// 0xFF00D2FF; any other value shows the unverified icon
										// with 0xFF636B78.
										if (deailModel.getType().equals("1")) {
											rzimg.setImageResource(R.drawable.sign_passman2x);
											renzheng.setTextColor(0xFF00D2FF);
											renzheng.setText("已认证");
										} else {
											rzimg.setImageResource(R.drawable.sign_not_pass);
											renzheng.setTextColor(0xFF636B78);
											renzheng.setText("未认证");
										}
										// likeflag "0" means not yet liked: inzan becomes true and
										// the outline icon is shown. Any other value shows the
										// pink liked icon.
										inzan = deailModel.getLikeflag().equals("0");
										if (deailModel.getLikeflag().equals("0")) {
											zan.setImageResource(R.drawable.shouyezan);

										} else {
											zan.setImageResource(R.drawable.dianzan_djpink);
										}

									} else {
										Toast.makeText(
												plusdetailActivity.this
														.getApplicationContext(),
												json.optString("msg"), Toast.LENGTH_SHORT)
												.show();
									}
								} catch (JSONException e) {
									e.printStackTrace();
									Toast.makeText(
											plusdetailActivity.this
													.getApplicationContext(),
											"服务器解析错误!", Toast.LENGTH_SHORT).show();
								}
							} else {
								Toast.makeText(
										plusdetailActivity.this
												.getApplicationContext(),
										"请求失败,请稍候再试!", Toast.LENGTH_SHORT).show();
							}
						}

					}

					@Override
					public void onFailure(int arg0, Header[] arg1,
							byte[] arg2, Throwable arg3) {
						Toast.makeText(plusdetailActivity.this
								.getApplicationContext(), "网络出错了,请稍候再试", Toast.LENGTH_SHORT)
								.show();
					}
				});
	}

	/**
	 * Sets up the pull list. The first offset is 1 dp converted to pixels by density, so density 3
	 * gives 3 px and the int cast truncates. It also sets the header, footer and item entry
	 * animations, and routes pull-to-refresh to refresh and load-more to loadMore.
	 */
	private void initEvent() {
		float density = getResources().getDisplayMetrics().density;
		fujianplus_list.setFirstTopOffset((int) (1 * density));
		SimpleHeader header = new SimpleHeader(this);
		header.setTextColor(0xff0066aa);
		header.setCircleColor(0xff33bbee);
		fujianplus_list.setHeadable(header);
		SimpleFooter footer = new SimpleFooter(this);
		footer.setCircleColor(0xff33bbee);
		fujianplus_list.setFootable(footer);
		fujianplus_list.setItemAnimForTopIn(R.anim.topitem_in);
		fujianplus_list.setItemAnimForBottomIn(R.anim.bottomitem_in);
		fujianplus_list
				.setOnRefreshStartListener(new ZcqListView.OnStartListener() {
					@Override
					public void onStart() {
						refresh();
					}
				});

		fujianplus_list
				.setOnLoadMoreStartListener(new ZcqListView.OnStartListener() {
					@Override
					public void onStart() {
						loadMore();
					}
				});
	}

	/**
	 * When pages remain, it waits 1.5 s, advances currentPage before sending the request, and
	 * fetches that page with isLoadMore set; for example, page 1 of 3 becomes page 2 and page 2 is
	 * requested. When no pages remain, it stops the footer at once.
	 */
	private void loadMore() {
		if (modle.getTotalPages() > modle.getCurrentPage()) {
			mHandler.postDelayed(new Runnable() {
				@Override
				public void run() {
					plusdetailActivity.this.isLoadMore = true;
					modle.setCurrentPage(modle.getCurrentPage() + 1);
					blogcommentmorelist(deailModel.getBlogid(), 1);
				}
			}, 1500);
		} else {
			fujianplus_list.stopLoadMore();
		}
	}

	/**
	 * Sends no request. After 1.5 s it clears typeId and isLoadMore and ends the refresh header
	 * with a success text, so the shown comments stay the same.
	 */
	private void refresh() {
		mHandler.postDelayed(new Runnable() {
			@Override
			public void run() {
				typeId = 0;
				plusdetailActivity.this.isLoadMore = false;
				fujianplus_list.setRefreshSuccess("加载成功");
			}
		}, 1500);
	}

	/**
	 * Parent comment id for the next post, where "0" means a top-level comment. Set by tapping a
	 * comment and reset to "0" after a successful post.
	 */
	String fbid = "0";

	/**
	 * Dispatches by view id. The comment, like and chat branches check deailModel first and toast
	 * a network error while it is null.
	 */
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.cancel:
			// Only an empty text blocks posting; text made only of spaces passes this check.
			if(fb_test.getText().toString().equals("")){
				Toast.makeText(this.getApplicationContext(), "请填写评论内容", Toast.LENGTH_SHORT).show();
			}else if(deailModel == null){
				Toast.makeText(this,"网络错误", Toast.LENGTH_SHORT).show();
			}else{
			String madalid = deailModel.getBlogid();
			String comid = fbid + "";
			String commentcontent = fb_test.getText().toString();
			blogcomment(madalid, commentcontent, comid);
			}
			break;
		case R.id.fanhui:
			this.finish();
			break;
		case R.id.zan:
			if (deailModel == null) {
				Toast.makeText(this,"网络错误", Toast.LENGTH_SHORT).show();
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
		case R.id.ivAdd:
			if (isZhankai) {
				shouhui();
			} else {
				zhanKai();
			}
			break;
		case R.id.ivChat:
			if (deailModel != null) {
			// Chat opens only when the author's chat user name differs from the signed-in user's;
			// chatting with oneself is refused with a toast.
			if (!MyApplication
					.getInstance().getUserName()
					.equals(deailModel.getHuanxinusername())) {
				Intent intent = new Intent(this,
						ChatActivity.class);
				intent.putExtra("userId",
						deailModel.getHuanxinusername());
				intent.putExtra("chatType",
						ChatActivity.CHATTYPE_SINGLE);
				intent.putExtra("username",
						deailModel.getUsername());
				intent.putExtra("ordermsgid", "0");
				startActivity(intent);
			}
			else{
				Toast.makeText(this,"不能和自己聊天", Toast.LENGTH_SHORT).show();
			}
			}else{
				Toast.makeText(this,"网络错误", Toast.LENGTH_SHORT).show();
			}
			break;
		case R.id.ivSend:
			ordersend();
			break;
		default:
			break;
		}
	}

	/**
	 * 展开添加按钮
	 */
	private void zhanKai() {
		// Expands the buttons in three chained stages of 300 ms each. First ivAdd slides left by
		// 1.5 times its width while turning 180 degrees. When that ends, ivSend and ivChat become
		// visible and slide left and up by half of ivAdd's height plus 100 px, and when that ends,
		// both shake. For example, a 40 by 40 px ivAdd moves 60 px and the other two move 120 px.
		isZhankai = true;
		AnimatorSet scAnimaton = new AnimatorSet();
		AnimatorSet addAnimaton = new AnimatorSet();
		final ObjectAnimator oba = ObjectAnimator.ofFloat(ivAdd,
				"translationX", 0, -(addWith + addWith / 2));
		ObjectAnimator obaRot = ObjectAnimator.ofFloat(ivAdd, "rotation", 0,
				180);
		addAnimaton.play(oba).with(obaRot);

		final ObjectAnimator obSend = ObjectAnimator.ofFloat(ivSend,
				"translationX", 0, -(addHeight / 2 + 100));
		final ObjectAnimator obChat = ObjectAnimator.ofFloat(ivChat,
				"translationY", 0, -(addHeight / 2 + 100));
		final AnimatorSet douAnimaton = new AnimatorSet();
		ObjectAnimator sendDou = doudong(ivSend, 100f);
		ObjectAnimator chatDou = doudong(ivChat, 100f);
		douAnimaton.play(sendDou).with(chatDou);
		oba.addListener(new Animator.AnimatorListener() {

			@Override
			public void onAnimationStart(Animator animation) {
			}

			@Override
			public void onAnimationRepeat(Animator animation) {

			}

			@Override
			public void onAnimationEnd(Animator animation) {
				ivSend.setVisibility(View.VISIBLE);
				ivChat.setVisibility(View.VISIBLE);
				scAnimaton.play(obSend).with(obChat);
				scAnimaton.setDuration(300l);
				scAnimaton.addListener(new Animator.AnimatorListener() {

					@Override
					public void onAnimationStart(Animator animation) {

					}

					@Override
					public void onAnimationRepeat(Animator animation) {

					}

					@Override
					public void onAnimationEnd(Animator animation) {
						// setDuration on the set overrides the 1000 ms each doudong animator
						// carries, so the shake lasts 300 ms.
						douAnimaton.setDuration(300l).start();
					}

					@Override
					public void onAnimationCancel(Animator animation) {

					}
				});
				scAnimaton.start();
			}

			@Override
			public void onAnimationCancel(Animator animation) {

			}
		});
		addAnimaton.setDuration(300l).start();
	}

	/**
	 * 收回添加按钮
	 */
	private void shouhui() {
		// Reverses zhanKai in the opposite order. ivSend and ivChat slide back first and are
		// hidden when that ends. Only then does ivAdd slide back to translation 0 while its
		// rotation animates from 0 to -180.
		isZhankai = false;
		AnimatorSet scAnimaton = new AnimatorSet();
		AnimatorSet addAnimaton = new AnimatorSet();
		final ObjectAnimator oba = ObjectAnimator.ofFloat(ivAdd,
				"translationX", -(addWith + addWith / 2), 0);
		ObjectAnimator obSend = ObjectAnimator.ofFloat(ivSend, "translationX",
				-(addHeight / 2 + 100), 0);
		ObjectAnimator obChat = ObjectAnimator.ofFloat(ivChat, "translationY",
				-(addHeight / 2 + 100), 0);
		ObjectAnimator obaRot = ObjectAnimator.ofFloat(ivAdd, "rotation", 0,
				-180);
		addAnimaton.play(oba).with(obaRot);
		scAnimaton.play(obSend).with(obChat);
		scAnimaton.setDuration(300l);
		scAnimaton.addListener(new Animator.AnimatorListener() {

			@Override
			public void onAnimationStart(Animator animation) {
			}

			@Override
			public void onAnimationRepeat(Animator animation) {

			}

			@Override
			public void onAnimationEnd(Animator animation) {
				ivSend.setVisibility(View.GONE);
				ivChat.setVisibility(View.GONE);
				addAnimaton.setDuration(300l).start();
			}

			@Override
			public void onAnimationCancel(Animator animation) {

			}
		});
		scAnimaton.start();
	}

	@SuppressLint("NewApi")
	public static ObjectAnimator doudong(View view, float shakeFactor) {
		PropertyValuesHolder pvhScaleX = PropertyValuesHolder.ofKeyframe(
				View.SCALE_X, Keyframe.ofFloat(0f, 1f),
				Keyframe.ofFloat(.1f, .9f), Keyframe.ofFloat(.2f, .9f),
				Keyframe.ofFloat(.3f, 1.1f), Keyframe.ofFloat(.4f, 1.1f),
				Keyframe.ofFloat(.5f, 1.1f), Keyframe.ofFloat(.6f, 1.1f),
				Keyframe.ofFloat(.7f, 1.1f), Keyframe.ofFloat(.8f, 1.1f),
				Keyframe.ofFloat(.9f, 1.1f), Keyframe.ofFloat(1f, 1f));

		PropertyValuesHolder pvhScaleY = PropertyValuesHolder.ofKeyframe(
				View.SCALE_Y, Keyframe.ofFloat(0f, 1f),
				Keyframe.ofFloat(.1f, .9f), Keyframe.ofFloat(.2f, .9f),
				Keyframe.ofFloat(.3f, 1.1f), Keyframe.ofFloat(.4f, 1.1f),
				Keyframe.ofFloat(.5f, 1.1f), Keyframe.ofFloat(.6f, 1.1f),
				Keyframe.ofFloat(.7f, 1.1f), Keyframe.ofFloat(.8f, 1.1f),
				Keyframe.ofFloat(.9f, 1.1f), Keyframe.ofFloat(1f, 1f));
		PropertyValuesHolder pvhRotate = PropertyValuesHolder.ofKeyframe(
				View.ROTATION, Keyframe.ofFloat(0f, 0f),
				Keyframe.ofFloat(.1f, -3f * shakeFactor),
				Keyframe.ofFloat(.2f, -3f * shakeFactor),
				Keyframe.ofFloat(.3f, 3f * shakeFactor),
				Keyframe.ofFloat(.4f, -3f * shakeFactor),
				Keyframe.ofFloat(.5f, 3f * shakeFactor),
				Keyframe.ofFloat(.6f, -3f * shakeFactor),
				Keyframe.ofFloat(.7f, 3f * shakeFactor),
				Keyframe.ofFloat(.8f, -3f * shakeFactor),
				Keyframe.ofFloat(.9f, 3f * shakeFactor),
				Keyframe.ofFloat(1f, 0f));

		return ObjectAnimator
				.ofPropertyValuesHolder(view, pvhScaleX, pvhScaleY, pvhRotate)
				.setDuration(1000);
	}

	/**
	 * 评论更多列表
	 * **/
	private void blogcommentmorelist(String bgid, int flag) {
		// Fetches one more comment page. With isLoadMore set it sends modle's current page and
		// refreshtime; otherwise it asks for page 1 with an empty refreshtime. On success the msg
		// object is parsed as a PageModle, its items are appended to list, the adapter is notified
		// and the footer stopped. Only a success response ends the footer's loading state.
		AsyncHttpClient client;
		RequestParams params;
		params = new RequestParams();
		client = AsyncHttpCilentUtil.getInstance(this);
		String URL = "http://203.0.113.10/Shunda/api/blog.do?method=blogcommentmorelist";
		String memberid = settings.getString(MENBERID, "");
		if (isLoadMore) {
			params.put("memberid", memberid);
			params.put("currentPage", modle.getCurrentPage());
			params.put("refreshtime", refreshtime);
			params.put("blogid", bgid);
		} else {
			params.put("memberid", memberid);
			params.put("blogid", bgid);
			params.put("currentPage", 1);
			params.put("refreshtime", "");
		}
		client.post(this, URL, params, new AsyncHttpResponseHandler() {
			@SuppressLint("ResourceAsColor")
			@Override
			public void onSuccess(int arg0,
					Header[] arg1,
					byte[] arg2) {
				if (arg0 == 200) {
					if (arg2 != null) {
						try {
							JSONArray jsonArry = new JSONArray(new String(
									arg2));
							JSONObject json = jsonArry.getJSONObject(0);
							System.out.println(json.toString());
							if (("success").equals(json.optString("response"))) {
								// getJSONObject throws when msg is not an object, which sends such
								// replies to the parse-error toast before Gson runs.
								json.getJSONObject("msg");
								Gson gson = new Gson();
								list.addAll(gson.fromJson(json.optString("msg"),
										PageModle.class).getList());
								fujian.notifyDataSetChanged();
								fujianplus_list.setLoadMoreSuccess();
							}

						} catch (JSONException e1) {
							Toast.makeText(plusdetailActivity.this,
									"服务器解析错误!", Toast.LENGTH_SHORT).show();
						}
					} else {
						Toast.makeText(plusdetailActivity.this, "请求失败,请稍候再试!",
								Toast.LENGTH_SHORT).show();
					}
				}

			}

			@Override
			public void onFailure(int arg0, Header[] arg1, byte[] arg2,
					Throwable arg3) {
				Toast.makeText(plusdetailActivity.this, "网络出错了,请稍候再试", Toast.LENGTH_SHORT)
						.show();
			}
		});
	}

	/**
	 * 添加评论
	 * **/

	private void blogcomment(String madalid, String commentcontent, String pcid) {
		// Posts a comment to post madalid, or a reply when pcid is a comment id. On success it
		// clears the input, resets fbid to "0" and reloads the whole detail through blogdetail,
		// which also rebuilds the comment list. Other responses only show the server's msg.
		AsyncHttpClient client;
		RequestParams params;
		String memberid = settings.getString(MENBERID, "");
		String usl = "http://203.0.113.10/Shunda/api/blog.do?method=blogcomment";
		params = new RequestParams();
		client = AsyncHttpCilentUtil.getInstance(this);
		params.put("memberid", memberid);
		params.put("pcommentid", pcid);
		params.put("commentcontent", commentcontent);
		params.put("blogid", madalid);
		client.post(this.getApplicationContext(), usl, params,
				new AsyncHttpResponseHandler() {

					@Override
					public void onSuccess(int arg0, Header[] arg1, byte[] arg2) {
						if (arg0 == 200) {
							if (arg2 != null) {
								try {
									JSONArray jsonArray = new JSONArray(
											new String(arg2));
									JSONObject json = jsonArray
											.getJSONObject(0);
									System.out.println("json" + json.toString());
									if (("success").equals(json
											.optString("response"))) {
										Toast.makeText(
												plusdetailActivity.this
														.getApplicationContext(),
												json.optString("msg"), Toast.LENGTH_SHORT)
												.show();
										fb_test.setText("");
										fbid="0";
										blogdetail(bgid);
									} else {
										Toast.makeText(
												plusdetailActivity.this
														.getApplicationContext(),
												json.optString("msg"), Toast.LENGTH_SHORT)
												.show();
									}

								} catch (JSONException e) {
									e.printStackTrace();
									Toast.makeText(
											plusdetailActivity.this
													.getApplicationContext(),
											"服务器解析错误!", Toast.LENGTH_SHORT).show();
								}
							} else {
								Toast.makeText(
										plusdetailActivity.this
												.getApplicationContext(),
										"请求失败,请稍候再试!", Toast.LENGTH_SHORT).show();
							}
						}

					}

					@Override
					public void onFailure(int arg0, Header[] arg1,
							byte[] arg2, Throwable arg3) {
						Toast.makeText(plusdetailActivity.this
								.getApplicationContext(), "网络出错了,请稍候再试", Toast.LENGTH_SHORT)
								.show();
					}
				});
	}

	/**
	 * 取消点赞
	 * **/
	private void cancelbloglike() {
		// Sends the unlike for the loaded post. The server's msg is toasted for both success and
		// other responses, and the icon is not changed here because onClick already flipped it.
		AsyncHttpClient client;
		RequestParams params;
		String memberid = settings.getString(MENBERID, "");
		String usl = "http://203.0.113.10/Shunda/api/blog.do?method=cancelbloglike";
		params = new RequestParams();
		client = AsyncHttpCilentUtil.getInstance(this);
		params.put("memberid", memberid);
		params.put("blogid", deailModel.getBlogid());
		client.post(getApplicationContext(), usl, params,
				new AsyncHttpResponseHandler() {

					@Override
					public void onSuccess(int arg0, Header[] arg1, byte[] arg2) {
						if (arg0 == 200) {
							if (arg2 != null) {
								try {
									JSONArray jsonArray = new JSONArray(
											new String(arg2));
									JSONObject json = jsonArray
											.getJSONObject(0);
									System.out.println("json" + json.toString());
									if (("success").equals(json
											.optString("response"))) {
										Toast.makeText(
												plusdetailActivity.this
														.getApplicationContext(),
												json.optString("msg"), Toast.LENGTH_SHORT)
												.show();
									} else {
										Toast.makeText(
												plusdetailActivity.this
														.getApplicationContext(),
												json.optString("msg"), Toast.LENGTH_SHORT)
												.show();
									}
								} catch (JSONException e) {
									e.printStackTrace();
									Toast.makeText(
											plusdetailActivity.this
													.getApplicationContext(),
											"服务器解析错误!", Toast.LENGTH_SHORT).show();
								}
							} else {
								Toast.makeText(
										plusdetailActivity.this
												.getApplicationContext(),
										"请求失败,请稍候再试!", Toast.LENGTH_SHORT).show();
							}
						}

					}

					@Override
					public void onFailure(int arg0, Header[] arg1,
							byte[] arg2, Throwable arg3) {
						Toast.makeText(plusdetailActivity.this
								.getApplicationContext(), "网络出错了,请稍候再试", Toast.LENGTH_SHORT)
								.show();
					}
				});
	}

	/**
	 * 点赞
	 * **/
	private void bloglike() {
		// Follows the same flow as cancelbloglike but calls the like endpoint; onClick calls it
		// only after checking that deailModel is not null.
		AsyncHttpClient client;
		RequestParams params;
		String memberid = settings.getString(MENBERID, "");
		String usl = "http://203.0.113.10/Shunda/api/blog.do?method=bloglike";
		params = new RequestParams();
		client = AsyncHttpCilentUtil.getInstance(this);
		params.put("memberid", memberid);
		params.put("blogid", deailModel.getBlogid());
		client.post(this.getApplicationContext(), usl, params,
				new AsyncHttpResponseHandler() {

					@Override
					public void onSuccess(int arg0, Header[] arg1, byte[] arg2) {
						if (arg0 == 200) {
							if (arg2 != null) {
								try {
									JSONArray jsonArray = new JSONArray(
											new String(arg2));
									JSONObject json = jsonArray
											.getJSONObject(0);
									System.out.println("json" + json.toString());
									if (("success").equals(json
											.optString("response"))) {
										Toast.makeText(
												plusdetailActivity.this
														.getApplicationContext(),
												json.optString("msg"), Toast.LENGTH_SHORT)
												.show();
									} else {
										Toast.makeText(
												plusdetailActivity.this
														.getApplicationContext(),
												json.optString("msg"), Toast.LENGTH_SHORT)
												.show();
									}
								} catch (JSONException e) {
									e.printStackTrace();
									Toast.makeText(
											plusdetailActivity.this
													.getApplicationContext(),
											"服务器解析错误!", Toast.LENGTH_SHORT).show();
								}

							} else {
								Toast.makeText(
										plusdetailActivity.this
												.getApplicationContext(),
										"请求失败,请稍候再试!", Toast.LENGTH_SHORT).show();
							}
						}

					}

					@Override
					public void onFailure(int arg0, Header[] arg1,
							byte[] arg2, Throwable arg3) {
						Toast.makeText(plusdetailActivity.this
								.getApplicationContext(), "网络出错了,请稍候再试", Toast.LENGTH_SHORT)
								.show();
					}
				});
	}

	/**
	 * Required by the listener interface; fixes from the location client arrive in the
	 * AMapLocation overload below.
	 */
	@Override
	public void onLocationChanged(Location arg0) {

	}

	@Override
	public void onProviderDisabled(String arg0) {

	}

	@Override
	public void onProviderEnabled(String arg0) {

	}

	@Override
	public void onStatusChanged(String arg0, int arg1, Bundle arg2) {

	}

	@Override
	public void onLocationChanged(AMapLocation amapLocation) {
		// Only a fix with error code 0 replaces the stored coordinates. The next blogdetail call
		// reads them, and that call happens after each posted comment.
		if (amapLocation != null
				&& amapLocation.getAMapException().getErrorCode() == 0) {
			geoLat = amapLocation.getLatitude();
			geoLng = amapLocation.getLongitude();
		}
	}
}
