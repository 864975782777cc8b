/*
 * Shows one blog post's detail screen: it loads the post and its first page of comments, lets the
 * viewer like, comment on, chat about or send an order for it, and pages in more comments on
 * pull-up. onCreate reads the post id and author id from the launching Intent, starts an AMap
 * location request and calls blogdetail. The blogdetail response fills the header views and builds
 * the shared modle, list and fujian adapter that loadMore and blogcommentmorelist later advance
 * and append to. Click handling in onClick routes to the like, comment, chat and order requests,
 * and to a pair of chained animations that slide the chat and send buttons out from ivAdd and
 * back.
 */
package com.example.shunda.Home.Activity;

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
import android.util.DisplayMetrics;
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
import com.example.shunda.chat.ChatActivity;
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

public class FujianitemActivity extends BaseActivity implements
		View.OnClickListener, AMapLocationListener {
	private ImageView plun, zan,xian,ivAdd;
	ImageView ivChat, ivSend;
	private TextView plunshu,age,fj_name,juli,chelian,date,contest,yuedu,renzheng;
	private EditText fb_test;
	private Button toptext;
	public Button cancel;
	private ImageView fanhui;
	SharedPreferences settings;
	/**
	 * True means the next tap on zan sends a like; false means it cancels one. blogdetail syncs it
	 * from the server's likeflag, and onClick flips it on each tap.
	 */
	private Boolean inzan = true;
	/**
	 * The last successful AMap fix, set in onLocationChanged(AMapLocation); both stay null until a
	 * fix arrives, and blogdetail turns null into 0.0 before sending.
	 */
	Double geoLat;
	Double geoLng;
	/**
	 * Logged-in member id read from preferences in onCreate, "" when nothing is stored; it is
	 * compared with menberid1 and sent as pmemberid by ordersend.
	 */
	String menberid;
	private LocationManagerProxy mLocationManagerProxy;
	private ZcqListView fujianplus_list;
	private Handler mHandler = new Handler();
	private long refreshtime;
	private long typeId;
	/**
	 * Chooses the parameter set in blogcommentmorelist: loadMore sets it true so the advanced page
	 * number is sent, refresh sets it false.
	 */
	private boolean isLoadMore;
	private CustomImageView cover_user_photo;
	private NoScrollGridView gridView;
	private RelativeLayout anilayout,dianjiu;
	private LinearLayout xbie;
	private ImageLoader imageLoader;
	private DisplayImageOptions options;
	/**
	 * Picture list of the current post; any tap in the grid passes the whole list to
	 * banWuDetailActivity, whatever cell was tapped.
	 */
	List<blogpicList> childbitpicList;
	/**
	 * Blog id taken from the launching Intent's "bgid" extra; every request in this class sends
	 * it.
	 */
	private String bgid;
	/**
	 * Author's member id from the "menberid" extra, used in onCreate to hide the action buttons on
	 * the viewer's own post.
	 */
	String menberid1;
	/**
	 * Id of the comment being replied to, sent as pcommentid; "0" marks a top-level comment.
	 * Tapping a comment row sets it, and a successful post resets it to "0".
	 */
	String fbid="0";

	public static final String SETTING_INFOS = "SETTING_Infos";
	public static final String MENBERID = "MENBERID";
	private ImageView rzimg;
	/**
	 * Natural size of ivAdd measured in onCreate; zhanKai derives its slide distances from these
	 * two values.
	 */
	private int addWith; 
	private int addHeight;
	/**
	 * flag_mberid is set by ordersend to the post author's member id; being static, other classes
	 * can read it without this instance.
	 */
	public static String flag_mberid,flag_pmberid;
	/**
	 * Views must be found before blogdetail is called, since its response writes into them; the
	 * request is asynchronous, so initEvent and the click listeners are also set before that
	 * response normally arrives.
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.homeitem);
		// The private preferences file SETTING_INFOS holds the logged-in member id under the key
		// MENBERID.
		settings = getSharedPreferences(SETTING_INFOS,
				Context.MODE_PRIVATE);
		menberid=settings.getString(MENBERID, "");
		mLocationManagerProxy = LocationManagerProxy.getInstance(this);
		imageLoader = ImageLoader.getInstance();
		// Images are cached in memory and on disk and turned to match EXIF orientation; RGB_565
		// stores 2 bytes per pixel instead of the 4 of ARGB_8888.
		options = new DisplayImageOptions.Builder()
				.cacheInMemory(true)
				.cacheOnDisc(true)
				.considerExifParams(true)
				.imageScaleType(ImageScaleType.EXACTLY)
				.bitmapConfig(Bitmap.Config.RGB_565)
				.build();
		rzimg=(ImageView) findViewById(R.id.rzimg);
		renzheng=(TextView) findViewById(R.id.renzheng);
		zan=(ImageView) findViewById(R.id.zan);
		fb_test=(EditText) findViewById(R.id.fb_test);
		plunshu=(TextView) findViewById(R.id.plunshu);
		anilayout=(RelativeLayout) findViewById(R.id.anilayout);
		cancel=(Button) findViewById(R.id.cancel);
		plun=(ImageView) findViewById(R.id.plun);
		xian=(ImageView) findViewById(R.id.xian);
		ivSend=(ImageView) findViewById(R.id.ivSend);
		gridView=(NoScrollGridView) findViewById(R.id.gridView);
		cover_user_photo=(CustomImageView) findViewById(R.id.cover_user_photo);
		fj_name=(TextView) findViewById(R.id.fj_name);
		age=(TextView) findViewById(R.id.age);
		xbie=(LinearLayout) findViewById(R.id.xbie);
		juli=(TextView) findViewById(R.id.juli);
		dianjiu=(RelativeLayout) findViewById(R.id.dianjiu);
		chelian=(TextView) findViewById(R.id.chelianxx);
		date=(TextView) findViewById(R.id.date);
		contest=(TextView) findViewById(R.id.contest);
		yuedu=(TextView) findViewById(R.id.yuedu);
		// Asks AMap for network-based ("lbs") positions delivered to
		// onLocationChanged(AMapLocation), with GPS turned off just after. The fix comes back
		// asynchronously, so the blogdetail call below usually runs before it and sends 0.0 for
		// both coordinates.
		mLocationManagerProxy.requestLocationData("lbs", -1, 15, this);
		mLocationManagerProxy.setGpsEnable(false);
		// getExtras() is expected to be non-null; the launching Intent must carry both "bgid" and
		// "menberid".
		bgid=getIntent().getExtras().getString("bgid");
		menberid1=getIntent().getExtras().getString("menberid");
		fanhui = (ImageView) findViewById(R.id.fanhui);
		toptext = (Button) findViewById(R.id.toptext);
		fujianplus_list = (ZcqListView) findViewById(R.id.fujianplus_list);
		ivChat=(ImageView) findViewById(R.id.ivChat);
		ivAdd=(ImageView) findViewById(R.id.ivAdd);
		toptext.setText("附近");
		fanhui.setOnClickListener(this);
		blogdetail(bgid);
		zan.setOnClickListener(this);
		plun.setOnClickListener(this);
		ivChat.setOnClickListener(this);
		ivSend.setOnClickListener(this);
		ivAdd.setOnClickListener(this);
		cancel.setOnClickListener(this);
		initEvent();
		
		// A view has no size during onCreate, so ivAdd is measured with UNSPECIFIED specs to get
		// its wanted width and height at once.
		int w = View.MeasureSpec.makeMeasureSpec(0,
				View.MeasureSpec.UNSPECIFIED);
		int h = View.MeasureSpec.makeMeasureSpec(0,
				View.MeasureSpec.UNSPECIFIED);
		ivAdd.measure(w, h);
		addWith = ivAdd.getMeasuredWidth();
		addHeight = ivAdd.getMeasuredHeight();
		// On the viewer's own post the chat, send and add buttons are hidden. If the "menberid"
		// extra is missing, menberid1 is null, equals returns false and the buttons show.
		if(menberid.equals(menberid1)){
			anilayout.setVisibility(View.GONE);
		}else{
			anilayout.setVisibility(View.VISIBLE);
		}
	}

	/**
	 * Posts the blog id, member id and coordinates and always asks for comment page 1. On success
	 * it replaces deailModel, modle, list and the adapter, so calling it again after a comment
	 * resets the comment list to its first page.
	 */
	private void blogdetail(String bgid) {
		if(geoLat==null){
			geoLat=0.0;
		}
		if(geoLng==null){
			geoLng=0.0;
		}
		String menberid=settings.getString(MENBERID, "");
		String url = "http://203.0.113.10/app/api/blog.do?method=blogdetail";
		final RequestParams params = new RequestParams();
		AsyncHttpClient client = AsyncHttpCilentUtil.getInstance(this);
		params.put("memberid", menberid);
		params.put("lat", geoLat);
		params.put("lng", geoLng);
		// Only the first page is fetched here; later pages come through loadMore and
		// blogcommentmorelist.
		params.put("currentPage", 1);
		params.put("refreshtime", "");
		params.put("blogid", bgid);
		client.post(getApplicationContext(), url, params,
				new AsyncHttpResponseHandler() {
					@Override
					public void onSuccess(int statusCode, Header[] headers,
							byte[] responseBody) {
						// A success callback with any status other than 200 does nothing at all.
						if (statusCode == 200) {
							if (responseBody != null) {
								try {
									// The reply is a JSON array whose first element carries
									// "response" and "msg"; an empty array or non-JSON body throws
									// JSONException and shows the parse-error toast.
									JSONArray ary = new JSONArray(new String(
											responseBody));
									JSONObject json = ary.getJSONObject(0);
									System.out.println("json" + json.toString());
									if ("success".equals(json
											.optString("response"))) {
										JSONObject msg = json
												.getJSONObject("msg");
										Gson gson = new Gson();
										// The blogModel string inside msg is parsed a second time
										// by Gson into deailModel, which the click handlers read
										// only when tapped.
										deailModel = gson.fromJson(
												msg.optString("blogModel"),
												blogdeailModel.class);
										// The listener reads deailModel when the photo is tapped,
										// so a later reload changes which member it opens.
										cover_user_photo.setOnClickListener(new View.OnClickListener() {
											
											@Override
											public void onClick(View v) {
												Intent intent=new Intent(FujianitemActivity.this, UserinfoActivity.class);
												intent.putExtra("mymemberid", deailModel.getMemberid());
												intent.putExtra("sysinfoid", "-0");
												startActivity(intent);
											}
										});
										// modle keeps the paging state, and list is the instance
										// held by the new adapter; blogcommentmorelist appends to
										// this same list.
										modle = gson.fromJson(
												msg.optString("pageModel"),
												PageModle.class);
										list = modle.getList();
										fujian=new FuijianAdater(FujianitemActivity.this, list);
										fujianplus_list.setAdapter(fujian);
										// With totalPages 3 and currentPage 1 this starts the
										// load-more footer at once, which in turn calls loadMore
										// through the listener set in initEvent.
										if (modle.getTotalPages() > modle.getCurrentPage()) {
											fujianplus_list.startLoadMore();
										}
										fujianplus_list.setOnItemClickListener(new ZcqListView.OnItemClickListener() {
											
											@Override
											public void onItemClick(
													ZcqListView parent, View view,
													int position, long id) {
												// Tapping a comment focuses the input, shows the
												// keyboard and records that comment's id in fbid, so
												// the next submit is sent as a reply to it.
												fb_test.requestFocus();
												InputMethodManager inputManager = (InputMethodManager) fb_test.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);  
									                inputManager.showSoftInput(fb_test, 0); 
												fbid=fujian.getItem(position).getBlogcommentid();
											}
										});
										childbitpicList = deailModel.getBlogpicList();
										// The grid is set up only when the post has at least one
										// picture; otherwise its visibility stays as the layout
										// sets it.
										if(childbitpicList!=null && childbitpicList.size()>0){
											gridView.setVisibility(View.VISIBLE);
											gridView.setNumColumns(3);
											MyGridAdapter dater=new MyGridAdapter(childbitpicList,FujianitemActivity.this);
											gridView.setAdapter(dater);
											gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {//跳转到详情
												@Override
												public void onItemClick(
														AdapterView<?> parent,
														View view, int potion,
														long id) {
													
														Intent intent=new Intent(FujianitemActivity.this, banWuDetailActivity.class);
														Bundle bundle =new Bundle();
														// Gson fills List fields with ArrayList, which is
														// Serializable, so the cast holds for lists parsed
														// here.
														bundle.putSerializable("childbitpicList",  (Serializable) childbitpicList);
														intent.putExtras(bundle);
														startActivity(intent);
												}
											});
											
										}
										
										imageLoader.displayImage(deailModel.getHeadpic(),
												cover_user_photo, options);
										fj_name.setText(deailModel.getUsername());
										age.setText(deailModel.getAge());
										juli.setText(deailModel.getDistance()+"千米");
										chelian.setText(deailModel.getCarinfo());
										date.setText(deailModel.getTimeshow());
										plunshu.setText(deailModel.getCommentcount());
										yuedu.setText(deailModel.getReadcount()+"阅读");
										contest.setText(deailModel.getBlogcontent());
										// Sex "1" selects the blue set of drawables; any other
										// value selects the pink set.
										if(deailModel.getSex().equals("1")){
											xbie.setBackgroundResource(R.drawable.man);
											dianjiu.setBackgroundResource(R.drawable.sjl);
											xian.setImageResource(R.drawable.separate_line);
										}else{
											xbie.setBackgroundResource(R.drawable.my_woman);
											xian.setImageResource(R.drawable.separate_line_red2x);
											dianjiu.setBackgroundResource(R.drawable.sj);
										}
										// This check runs after the sex branch on purpose: a
										// blogtype of "0" overwrites the dianjiu background chosen
										// just above.
										if(deailModel.getBlogtype().equals("0")){
											dianjiu.setBackgroundResource(R.drawable.bai);
										}
										// Type "1" shows the verified badge coloured by sex; any
										// other type shows the grey "未认证" badge.
										if(deailModel.getType().equals("1")){
											if(deailModel.getSex().equals("1")){
												rzimg.setImageResource(R.drawable.sign_passman2x);
												renzheng.setTextColor(0xff00d2ff);
												renzheng.setText("已认证");
											}else{
												rzimg.setImageResource(R.drawable.sign_passwoman);
												renzheng.setTextColor(0xffff7898);
												renzheng.setText("已认证");
											}									
										}else{
											rzimg.setImageResource(R.drawable.sign_not_pass);
											renzheng.setTextColor(0xff636b78);
											renzheng.setText("未认证");
										}
										// likeflag "0" means the viewer has not liked the post, so
										// inzan becomes true and the plain icon is shown.
										inzan=deailModel.getLikeflag().equals("0");
										if(deailModel.getLikeflag().equals("0")){
											zan.setImageResource(R.drawable.shouyezan);
										}else{
											if(deailModel.getSex().equals("1")){
												zan.setImageResource(R.drawable.dianzan_djblue2x);
											}else{
												zan.setImageResource(R.drawable.dianzan_djpink);
											}
											
										}
									} else {
										Toast.makeText(getApplicationContext(),
												json.optString("msg"),
												Toast.LENGTH_SHORT).show();
									}
								} catch (JSONException e) {
									e.printStackTrace();
									Toast.makeText(getApplicationContext(), "服务器解析错误!",
											Toast.LENGTH_SHORT).show();
								}
							} else {
								Toast.makeText(getApplicationContext(), "请求失败,请稍候再试!",
										Toast.LENGTH_SHORT).show();
							}
						}
					}

					@Override
					public void onFailure(int statusCode, Header[] headers,
							byte[] responseBody, Throwable error) {
						Toast.makeText(getApplicationContext(), "网络出错了,请稍候再试",
								Toast.LENGTH_SHORT).show();

					}
				});
	}

	// 上拉下拉刷新模块
	private void initEvent() {
		// Density turns 1 dp into pixels for the top offset, e.g. 1 × 3.0 = 3 px on a density-3.0
		// screen.
		float density = super.getResources().getDisplayMetrics().density; // 获取屏幕密度
		fujianplus_list.setFirstTopOffset((int) (1 * density)); // 设置除去header还剩的留白大小

		// 设置头部刷新部分view
		final SimpleHeader header = new SimpleHeader(this);
		header.setTextColor(0xff0066aa);
		header.setCircleColor(0xff33bbee);
		fujianplus_list.setHeadable(header);

		// 设置底部加载更多部分view
		SimpleFooter footer = new SimpleFooter(this);
		footer.setCircleColor(0xff33bbee);
		fujianplus_list.setFootable(footer);

		// 设置列表项出场动画
		fujianplus_list.setItemAnimForTopIn(R.anim.topitem_in);
		fujianplus_list.setItemAnimForBottomIn(R.anim.bottomitem_in);

		// 设置下拉刷新监听
		fujianplus_list
				.setOnRefreshStartListener(new ZcqListView.OnStartListener() {

					// Pull-down only runs refresh(), which after 1.5 s resets typeId and
					// isLoadMore and reports success to the list.
					@Override
					public void onStart() {
						// 刷新操作 ...

						// 结束下拉刷新
						refresh();
					}
				});

		// 加载更多监听
		fujianplus_list
				.setOnLoadMoreStartListener(new ZcqListView.OnStartListener() {

					// Fires when the footer starts, including the startLoadMore call made in
					// blogdetail's response.
					@Override
					public void onStart() {
						// 加载更多操作 ...
						loadMore();
					}
				});
	}

	/**
	 * Paging state, comment rows and adapter from the last blogdetail response; all three are null
	 * until it succeeds, and loadMore reads modle.
	 */
	PageModle modle;
	List<pageModelItem> list;
	FuijianAdater fujian;

	// 加载更多操作 ...
	private void loadMore() {
		// With totalPages 3: from currentPage 1 it waits 1.5 s, sets page 2 and requests it; once
		// currentPage equals totalPages the footer is stopped and no request is made.
		if (modle.getTotalPages() > modle.getCurrentPage()) {
			mHandler.postDelayed(new Runnable() {
				public void run() {
					isLoadMore = true;

					int currentPage = modle.getCurrentPage();
					// The page number is advanced before the request so blogcommentmorelist sends
					// the new page from modle.
					modle.setCurrentPage(++currentPage);

					blogcommentmorelist(bgid, 1);

				}
			}, 1500);
		} else {
			fujianplus_list.stopLoadMore();
		}

	}

	// 刷新操作 ...
	private void refresh() {
		mHandler.postDelayed(new Runnable() {
			public void run() {
				typeId = 0;

				isLoadMore = false;
				fujianplus_list.setRefreshSuccess("加载成功"); // 通知加载成功
			}
		}, 1500);
	}

	/**
	 * Every button in the layout is routed here by view id; the photo, comment rows and picture
	 * grid have their own listeners set in blogdetail.
	 */
	public void onClick(View view) {
		switch (view.getId()) {
		case R.id.fanhui:
			FujianitemActivity.this.finish();
			break;
		case R.id.zan:
			// The icon and inzan change right away, without waiting for the server reply. Before
			// deailModel has loaded, a like tap flips inzan but leaves the icon unchanged, as the
			// colour depends on sex.
			if(inzan){
				bloglike();
				inzan=false;
				if(deailModel!=null){
					if(deailModel.getSex().equals("1")){
						zan.setImageResource(R.drawable.dianzan_djblue2x);									
					}else{
						zan.setImageResource(R.drawable.dianzan_djpink);
					}
				}
			}else{
				cancelbloglike();
				inzan=true;
				zan.setImageResource(R.drawable.shouyezan);
			}
			break;
		case R.id.cancel://提交评论
			// Only an exactly empty input is rejected; text made only of spaces is sent.
			if(fb_test.getText().toString().equals("")){
				Toast.makeText(getApplicationContext(),"请填写评论内容", Toast.LENGTH_SHORT).show();
			}else{
				String madalid=bgid;
				// fbid is "0" for a top-level comment or the id of the tapped comment for a reply.
				String comid=fbid+"";
				String commentcontent=fb_test.getText().toString();
				blogcomment(madalid,commentcontent,comid);
			}
			break;
		case R.id.ivAdd:
			// isZhankai is set at the start of each animation, so a second tap during the
			// slide-out starts the slide-back from the current positions.
			if(isZhankai){
				shouhui();
			}else{
				zhanKai();
			}
			break;
		case R.id.ivChat://进入聊天界面
			if (deailModel != null) {
				// Chatting is blocked when the logged-in chat user name equals the author's;
				// otherwise ChatActivity gets the author's chat account, chat type 1 and
				// ordermsgid "0".
				if (!MyApplication.getInstance().getUserName()
						.equals(deailModel.getHuanxinusername()))
					startActivity(new Intent(this, ChatActivity.class).putExtra(
							"userId", deailModel.getHuanxinusername()).putExtra(
							"chatType", 1).putExtra(
							"username", deailModel.getUsername()).putExtra("ordermsgid","0"));
				else
					Toast.makeText(this, "不能和自己聊天", Toast.LENGTH_SHORT).show();
			} else {
				Toast.makeText(this, "网络错误", Toast.LENGTH_SHORT)
						.show();
			}
			break;
		case R.id.ivSend:
			// ordersend reads the author's member id from deailModel, so it runs only after the
			// detail has loaded.
			if (deailModel != null) {
				ordersend();
			} else {
				Toast.makeText(this, "网络错误", Toast.LENGTH_SHORT)
						.show();
			}
			break;
		default:
			break;
			
		}
	}
	
	
	//上滚动画
	private boolean isZhankai;
	/**
	 * Three steps run in a chain, each started from the previous one's end callback: ivAdd slides
	 * left and turns 180° (300 ms), then send and chat appear and slide out (300 ms), then both
	 * shake (300 ms).
	 */
	@SuppressWarnings("deprecation")
	private void zhanKai() {
		DisplayMetrics dm = new DisplayMetrics();
		getWindowManager().getDefaultDisplay().getMetrics(dm);
		// A screen height of 1280 px or less selects the first set of offsets; taller screens use
		// the second.
		int heightPx=dm.heightPixels;
		int widthPixels=dm.widthPixels;
		isZhankai=true;
		final AnimatorSet scAnimaton = new AnimatorSet();
		final AnimatorSet addAnimaton = new AnimatorSet();
		ObjectAnimator oba ;
		final ObjectAnimator obSend ;
		final ObjectAnimator obChat ;
		if(heightPx<=1280){
			// Example with addWith 120: -(120 + 60 - 80) = -100 px left.
			oba = ObjectAnimator.ofFloat(ivAdd, "translationX",
					0F, -(addWith + addWith / 2-80));
			ObjectAnimator obaRot = ObjectAnimator.ofFloat(ivAdd,
					"rotation", 0F, 180F);
			addAnimaton.play(oba).with(obaRot);
			
			// Example with addHeight 120: send moves -(60 + 100 - 50) = -110 px left and chat -(60
			// + 100 - 10) = -150 px up.
			obSend = ObjectAnimator.ofFloat(ivSend, "translationX", 0F,
					-(addHeight / 2 + 100-50));
			obChat = ObjectAnimator.ofFloat(ivChat, "translationY", 0F,
					-(addHeight / 2 + 100-10));
		}else{
			// Example with addWith 120: -(120 + 60 - 120) = -60 px left.
			oba = ObjectAnimator.ofFloat(ivAdd, "translationX",
					0F, -(addWith + addWith / 2-120));
			ObjectAnimator obaRot = ObjectAnimator.ofFloat(ivAdd,
					"rotation", 0F, 180F);
			addAnimaton.play(oba).with(obaRot);
			
			// Example with addHeight 120: send moves -(60 + 100 - 100) = -60 px left and chat -(60
			// + 100 - 30) = -130 px up.
			obSend = ObjectAnimator.ofFloat(ivSend, "translationX", 0F,
					-(addHeight / 2 + 100-100));
			obChat = ObjectAnimator.ofFloat(ivChat, "translationY", 0F,
					-(addHeight / 2 + 100-30));
		}
	
		
		
		
		final AnimatorSet douAnimaton = new AnimatorSet();
		
		// With shakeFactor 100 the rotation keyframes swing between -300° and +300°; doudong's
		// 1000 ms duration is replaced by the 300 ms set on douAnimaton, since an AnimatorSet's
		// duration applies to its children.
		ObjectAnimator sendDou = doudong(ivSend, 100);
		ObjectAnimator chatDou = doudong(ivChat, 100);
		douAnimaton.play(sendDou).with(chatDou);
		
		// The end listener is on oba, not on addAnimaton, but both parts of addAnimaton run 300
		// ms, so they end together.
		oba.addListener(new Animator.AnimatorListener() {
			@Override
			public void onAnimationStart(Animator arg0) {

			}

			@Override
			public void onAnimationRepeat(Animator arg0) {

			}

			@Override
			public void onAnimationEnd(Animator arg0) {
				// 设置可见，很重要，要不看不到动画
				ivSend.setVisibility(View.VISIBLE);
				// scAnimaton is built here, inside the callback, each time the slide-out finishes.
				ivChat.setVisibility(View.VISIBLE);
				scAnimaton.play(obSend).with(obChat);
				scAnimaton.setDuration(300);
				// 在scAnimaton添加动画结束的监听
				scAnimaton.addListener(new Animator.AnimatorListener() {
					@Override
					public void onAnimationStart(Animator arg0) {

					}

					@Override
					public void onAnimationRepeat(Animator arg0) {

					}

					@Override
					public void onAnimationEnd(Animator arg0) {
						douAnimaton.setDuration(300).start();
						
					}

					@Override
					public void onAnimationCancel(Animator arg0) {

					}
				});
				scAnimaton.start();
			}

			@Override
			public void onAnimationCancel(Animator arg0) {

			}
		});
		addAnimaton.setDuration(300).start();
	}
	//收回动画
	private void shouhui() {
		// Runs the slide-out in reverse: send and chat slide back from their current translations,
		// are hidden, and only then ivAdd slides back.
		isZhankai=false;
		final AnimatorSet scAnimaton = new AnimatorSet();
		final AnimatorSet addAnimaton = new AnimatorSet();
		ObjectAnimator oba = ObjectAnimator.ofFloat(ivAdd, "translationX",
				ivAdd.getTranslationX(), 0F);
		ObjectAnimator obSend = ObjectAnimator.ofFloat(ivSend, "translationX",
				ivSend.getTranslationX(), 0F);
		ObjectAnimator obChat = ObjectAnimator.ofFloat(ivChat, "translationY",
				ivChat.getTranslationY(), 0F);
		// Rotation is an absolute property, so ivAdd is set to 0° and turns to -180°; the next
		// zhanKai starts again from 0°.
		ObjectAnimator obaRot = ObjectAnimator.ofFloat(ivAdd,
				"rotation", 0F, -180F);
		addAnimaton.play(oba).with(obaRot);
		scAnimaton.play(obSend).with(obChat);
		scAnimaton.setDuration(300);
		// ivAdd's animation starts only from this end callback, so it moves after send and chat
		// are hidden.
		scAnimaton.addListener(new Animator.AnimatorListener() {
			@Override
			public void onAnimationStart(Animator arg0) {

			}
			@Override
			public void onAnimationRepeat(Animator arg0) {

			}
			@Override
			public void onAnimationEnd(Animator arg0) {
				ivSend.setVisibility(View.GONE);
				ivChat.setVisibility(View.GONE);
				addAnimaton.setDuration(300).start();
			}
			@Override
			public void onAnimationCancel(Animator arg0) {

			}
		});
		scAnimaton.start();
	}
	/**
	 * Builds a 1000 ms attention shake: scale dips to 0.9 in the first 20%, holds 1.1 from 30% to
	 * 90%, and ends at 1.0; rotation swings between -3 × shakeFactor and +3 × shakeFactor degrees
	 * and returns to 0°.
	 */
	@SuppressLint("NewApi")
	public static ObjectAnimator doudong(View view, float shakeFactor) {
		PropertyValuesHolder pvhScaleX = PropertyValuesHolder.ofKeyframe(
				View.SCALE_X, Keyframe.ofFloat(0f, 1f), Keyframe.ofFloat(.1f, .9f),
				Keyframe.ofFloat(.2f, .9f), Keyframe.ofFloat(.3f, 1.1f),
				Keyframe.ofFloat(.4f, 1.1f), Keyframe.ofFloat(.5f, 1.1f),
				Keyframe.ofFloat(.6f, 1.1f), Keyframe.ofFloat(.7f, 1.1f),
				Keyframe.ofFloat(.8f, 1.1f), Keyframe.ofFloat(.9f, 1.1f),
				Keyframe.ofFloat(1f, 1f));
		PropertyValuesHolder pvhScaleY = PropertyValuesHolder.ofKeyframe(
				View.SCALE_Y, Keyframe.ofFloat(0f, 1f), Keyframe.ofFloat(.1f, .9f),
				Keyframe.ofFloat(.2f, .9f), Keyframe.ofFloat(.3f, 1.1f),
				Keyframe.ofFloat(.4f, 1.1f), Keyframe.ofFloat(.5f, 1.1f),
				Keyframe.ofFloat(.6f, 1.1f), Keyframe.ofFloat(.7f, 1.1f),
				Keyframe.ofFloat(.8f, 1.1f), Keyframe.ofFloat(.9f, 1.1f),
				Keyframe.ofFloat(1f, 1f));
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
		return ObjectAnimator.ofPropertyValuesHolder(view, pvhScaleX, pvhScaleY,
				pvhRotate).setDuration(1000);
	}
	
	

	/**
	 * Fetches one more page of comments and appends it to the shared list held by the adapter; the
	 * flag argument does not change the request.
	 */
	private void blogcommentmorelist(String blogid, int flag) {
		RequestParams params = new RequestParams();
		AsyncHttpClient client = AsyncHttpCilentUtil.getInstance(this);
		String url = "http://203.0.113.10/app/api/blog.do?method=blogcommentmorelist";
		String menberid=settings.getString(MENBERID, "");
		// On load-more the page is modle's current page, already advanced by loadMore; otherwise
		// page 1 with an empty refreshtime.
		if (isLoadMore) {
			params.put("memberid", menberid);
			params.put("currentPage", modle.getCurrentPage());
			params.put("refreshtime", refreshtime);
			params.put("blogid", blogid);
		} else {
			params.put("memberid", menberid);
			params.put("blogid", blogid);
			params.put("currentPage", 1);
			params.put("refreshtime", "");
		}

		client.post(this, url, params, new AsyncHttpResponseHandler() {
			@SuppressLint("ResourceAsColor")
			@Override
			public void onSuccess(int statusCode, Header[] headers,
					byte[] responseBody) {
				if (statusCode == 200) {
					if (responseBody != null) {
						try {
							JSONArray ary = new JSONArray(new String(
									responseBody));
							JSONObject json = ary.getJSONObject(0);
							System.out.println(json.toString());
							if ("success".equals(json.optString("response"))) {
								// The result is discarded; the call only makes a missing or
								// non-object msg throw JSONException into the catch below.
								json.getJSONObject("msg");
								Gson gson = new Gson();
								// Rows are added in place to the list the adapter already holds,
								// so notifyDataSetChanged is enough to show them.
								list.addAll(gson.fromJson(json.optString("msg"),
										PageModle.class).getList());
								fujian.notifyDataSetChanged();
								fujianplus_list.setLoadMoreSuccess();
							}
						} catch (JSONException e) {
							Toast.makeText(FujianitemActivity.this, "服务器解析错误!",
									Toast.LENGTH_SHORT).show();
						}
					} else {
						Toast.makeText(FujianitemActivity.this, "请求失败,请稍候再试!",
								Toast.LENGTH_SHORT).show();
					}
				}
			}

			@Override
			public void onFailure(int statusCode, Header[] headers,
					byte[] responseBody, Throwable error) {
				Toast.makeText(FujianitemActivity.this, "网络出错了,请稍候再试",
						Toast.LENGTH_SHORT).show();
				// A network failure ends the footer so the list can start a new load-more later.
				fujianplus_list.stopLoadMore();
			}

		});
	}

	PageModel page;
	/**
	 * Last post parsed by blogdetail; it stays null until the first successful reply, which is why
	 * onClick checks it before chat and order.
	 */
	blogdeailModel deailModel;

	/**
	 * Posts a comment or reply. On success it clears the input, resets fbid to "0", reloads the
	 * whole detail so the comment count and list update, and hides the keyboard.
	 */
	private void blogcomment(String madalid,String commentcontent,String pcid) {
		String menberid=settings.getString(MENBERID, "");
		String url = "http://203.0.113.10/app/api/blog.do?method=blogcomment";
		final RequestParams params = new RequestParams();
		AsyncHttpClient client = AsyncHttpCilentUtil.getInstance(this);
		params.put("memberid", menberid);
		params.put("pcommentid", pcid);
		params.put("commentcontent", commentcontent);
		params.put("blogid", madalid);
		client.post(getApplicationContext(), url, params,
				new AsyncHttpResponseHandler() {
					@Override
					public void onSuccess(int statusCode, Header[] headers,
							byte[] responseBody) {
						if (statusCode == 200) {
							if (responseBody != null) {
								try {
									JSONArray ary = new JSONArray(new String(
											responseBody));
									JSONObject json = ary.getJSONObject(0);
									System.out.println("json" + json.toString());
									if ("success".equals(json
											.optString("response"))) {
										Toast.makeText(getApplicationContext(), json.optString("msg"),Toast.LENGTH_SHORT).show();
										fb_test.setText("");
										fbid="0";
										blogdetail(bgid);
										// The keyboard is hidden through the decor view's window
										// token, because the field that showed it may no longer
										// have focus.
										InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
								        if (imm != null) {
								        		 imm.hideSoftInputFromWindow(
									                    FujianitemActivity.this
									                            .getWindow().getDecorView()
									                            .getWindowToken(), 0);
								        }
									} else {
										Toast.makeText(getApplicationContext(),
												json.optString("msg"),
												Toast.LENGTH_SHORT).show();
									}
								} catch (JSONException e) {
									e.printStackTrace();
									Toast.makeText(getApplicationContext(), "服务器解析错误!",
											Toast.LENGTH_SHORT).show();
								}
							} else {
								Toast.makeText(getApplicationContext(), "请求失败,请稍候再试!",
										Toast.LENGTH_SHORT).show();
							}
						}
					}

					@Override
					public void onFailure(int statusCode, Header[] headers,
							byte[] responseBody, Throwable error) {
						Toast.makeText(getApplicationContext(), "网络出错了,请稍候再试",
								Toast.LENGTH_SHORT).show();

					}
				});
	}

	/**
	 * Removes the viewer's like; the server message is shown either way, and inzan and the icon,
	 * already changed in onClick, are not rolled back.
	 */
	private void cancelbloglike() {
		String menberid=settings.getString(MENBERID, "");
		String url = "http://203.0.113.10/app/api/blog.do?method=cancelbloglike";
		final RequestParams params = new RequestParams();
		AsyncHttpClient client = AsyncHttpCilentUtil.getInstance(this);
		params.put("memberid", menberid);
		params.put("blogid", bgid);
		client.post(getApplicationContext(), url, params,
				new AsyncHttpResponseHandler() {
					@Override
					public void onSuccess(int statusCode, Header[] headers,
							byte[] responseBody) {
						if (statusCode == 200) {
							if (responseBody != null) {
								try {
									JSONArray ary = new JSONArray(new String(
											responseBody));
									JSONObject json = ary.getJSONObject(0);
									System.out.println("json" + json.toString());
									if ("success".equals(json
											.optString("response"))) {
										Toast.makeText(getApplicationContext(), json.optString("msg"),
												Toast.LENGTH_SHORT).show();
									} else {
										Toast.makeText(getApplicationContext(),
												json.optString("msg"),
												Toast.LENGTH_SHORT).show();
									}
								} catch (JSONException e) {
									e.printStackTrace();
									Toast.makeText(getApplicationContext(), "服务器解析错误!",
											Toast.LENGTH_SHORT).show();
								}
							} else {
								Toast.makeText(getApplicationContext(), "请求失败,请稍候再试!",
										Toast.LENGTH_SHORT).show();
							}
						}
					}

					@Override
					public void onFailure(int statusCode, Header[] headers,
							byte[] responseBody, Throwable error) {
						Toast.makeText(getApplicationContext(), "网络出错了,请稍候再试",
								Toast.LENGTH_SHORT).show();

					}
				});
	}

	/**
	 * Adds the viewer's like; like cancelbloglike, it only shows the server message and leaves
	 * inzan and the icon as onClick set them.
	 */
	private void bloglike() {
		String menberid=settings.getString(MENBERID, "");
		String url = "http://203.0.113.10/app/api/blog.do?method=bloglike";
		final RequestParams params = new RequestParams();
		AsyncHttpClient client = AsyncHttpCilentUtil.getInstance(this);
		params.put("memberid", menberid);
		params.put("blogid", bgid);
		client.post(getApplicationContext(), url, params,
				new AsyncHttpResponseHandler() {
					@Override
					public void onSuccess(int statusCode, Header[] headers,
							byte[] responseBody) {
						if (statusCode == 200) {
							if (responseBody != null) {
								try {
									JSONArray ary = new JSONArray(new String(
											responseBody));
									JSONObject json = ary.getJSONObject(0);
									System.out.println("json" + json.toString());
									if ("success".equals(json
											.optString("response"))) {
										Toast.makeText(getApplicationContext(), json.optString("msg"),
												Toast.LENGTH_SHORT).show();
									} else {
										Toast.makeText(getApplicationContext(),
												json.optString("msg"),
												Toast.LENGTH_SHORT).show();
									}
								} catch (JSONException e) {
									e.printStackTrace();
									Toast.makeText(getApplicationContext(), "服务器解析错误!",
											Toast.LENGTH_SHORT).show();
								}
							} else {
								Toast.makeText(getApplicationContext(), "请求失败,请稍候再试!",
										Toast.LENGTH_SHORT).show();
							}
						}
					}

					@Override
					public void onFailure(int statusCode, Header[] headers,
							byte[] responseBody, Throwable error) {
						Toast.makeText(getApplicationContext(), "网络出错了,请稍候再试",
								Toast.LENGTH_SHORT).show();

					}
				});
	}
	/**
	 * These four android.location callbacks are empty; only onLocationChanged(AMapLocation) stores
	 * coordinates.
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
		// Error code 0 marks a successful fix; any other result keeps the previous coordinates, or
		// null if there was none.
		if (amapLocation != null
				&& amapLocation.getAMapException().getErrorCode() == 0) {

			geoLat = amapLocation.getLatitude();
			geoLng = amapLocation.getLongitude();
		}
	}
	/**
	 * Sends an order for this post with the author as amemberid and the viewer as pmemberid.
	 */
	private void ordersend() {
		String url = "http://203.0.113.10/app/api/blog.do?method=ordersend";
		final RequestParams params = new RequestParams();
		AsyncHttpClient client = AsyncHttpCilentUtil.getInstance(this);
		params.put("blogid", bgid);
		params.put("amemberid", deailModel.getMemberid());
		params.put("pmemberid", menberid);
		// flag_mberid is set before the request, so it holds the author id even if the request
		// then fails.
		flag_mberid=deailModel.getMemberid();
		client.post(this, url,
				params, new AsyncHttpResponseHandler() {
					@Override
					public void onSuccess(int statusCode, Header[] headers,
							byte[] responseBody) {
						if (statusCode == 200) {
							if (responseBody != null) {
								try {
									JSONArray ary = new JSONArray(new String(
											responseBody));
									JSONObject json = ary.getJSONObject(0);
									System.out.println("json" + json.toString());
									// Both branches show the server's msg; the response value only
									// decides which branch runs.
									if ("success".equals(json
											.optString("response"))) {
										Toast.makeText(FujianitemActivity.this, json.optString("msg"), Toast.LENGTH_SHORT).show();
									} else {
										Toast.makeText(FujianitemActivity.this, json.optString("msg"), Toast.LENGTH_SHORT).show();
									}
								} catch (JSONException e) {
									e.printStackTrace();
									Toast.makeText(FujianitemActivity.this, "服务器解析错误!", Toast.LENGTH_SHORT).show();
								}
							} else {
								Toast.makeText(FujianitemActivity.this, "请求失败,请稍候再试!", Toast.LENGTH_SHORT).show();
							}
						}
					}

					@Override
					public void onFailure(int statusCode, Header[] headers,
							byte[] responseBody, Throwable error) {
						Toast.makeText(FujianitemActivity.this, "网络出错了,请稍候再试", Toast.LENGTH_SHORT).show();
					}

				});
	}
	
}
