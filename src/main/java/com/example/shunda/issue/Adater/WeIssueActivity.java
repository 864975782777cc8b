/*
 * Shows one member's posts in a pull-to-refresh list with a profile header, fetching them page by
 * page from a server endpoint. initEvent connects the list's refresh and load-more listeners to
 * refresh() and loadMore(). Each of these waits 1500 ms and then calls GetIssue with flag 0 or 1.
 * GetIssue posts the member id, page and refreshtime, then parses the reply into the issuer and
 * one page of items. A refresh rebuilds the header and adapter; a load more appends to lsHeadNews
 * and hands that list to the existing adapter. Paging state is carried between calls in
 * isLoadMore, tmpListinfo and refreshtime, so a load more needs the adapter that an earlier
 * successful refresh created.
 */
package com.example.shunda.issue.Adater;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.example.shunda.Home.Activity.BaseActivity;
import com.example.shunda.Main.MainActivity;
import com.example.shunda.Main.WeFrament;
import com.example.shunda.R;
import com.example.shunda.Tool.AsyncHttpCilentUtil;
import com.example.shunda.Tool.YuanTupic.CustomImageView;
import com.example.shunda.Tool.ZcqList.SimpleFooter;
import com.example.shunda.Tool.ZcqList.SimpleHeader;
import com.example.shunda.Tool.ZcqList.ZcqListView;
import com.example.shunda.entity.IssuelistModle;
import com.example.shunda.entity.IssuelistitemModle;
import com.example.shunda.entity.IssuerModle;
import com.google.gson.Gson;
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

public class WeIssueActivity extends BaseActivity implements View.OnClickListener {
	
	private ZcqListView issue_list;
	private CustomImageView issue_user_photo;
	private ImageView fanhui;
	private Button toptext;
	private ImageLoader imageLoader; // Imageloader对象
	private DisplayImageOptions options; // 配置图片加载及显示选项
	/**
	 * Bound to the thread that constructs the activity; used only to delay refresh and load-more
	 * requests by 1500 ms.
	 */
	private Handler mHandler = new Handler();
	/**
	 * refreshtime is taken from the last page reply and sent back on load more; a refresh sends an
	 * empty string instead.
	 */
	private String menbid,refreshtime;
	String menbname;
	IssuerModle issuerinfo;
	/**
	 * Paging state: loadMore bumps currentPage before each request, and a successful reply
	 * replaces the whole object with the server's page info.
	 */
	IssuelistModle tmpListinfo = new IssuelistModle();
	/**
	 * Items of the most recent page only, while lsHeadNews accumulates every page since the last
	 * refresh.
	 */
	List<IssuelistitemModle> tmpList = new ArrayList<IssuelistitemModle>();
	WeIssueAdater issuse;
	List<IssuelistitemModle> lsHeadNews = new ArrayList<IssuelistitemModle>();
	/**
	 * The header currently added to the list, kept so the next refresh can remove it before adding
	 * a new one.
	 */
	View view;
	public static final String SETTING_INFOS = "SETTING_Infos";
	public static String yuetime;
	public static final String MENBERID="MENBERID";
	SharedPreferences settings;
	/**
	 * Chooses both the request parameters and whether a reply appends to lsHeadNews or starts it
	 * over.
	 */
	private boolean isLoadMore;
	

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.weissue);
		// Both extras are required: menbid is sent as memberid and compared with equals() in
		// getheadView.
		menbid = this.getIntent().getExtras().getString("menbid");
		menbname=this.getIntent().getExtras().getString("menbname");
		settings = getSharedPreferences(SETTING_INFOS, MODE_PRIVATE);
		imageLoader = ImageLoader.getInstance();
		options = new DisplayImageOptions.Builder()
				.cacheInMemory(true)
				.cacheOnDisc(true)
				.considerExifParams(true)
				.imageScaleType(ImageScaleType.EXACTLY)
				.bitmapConfig(Bitmap.Config.RGB_565).build();
				fanhui = (ImageView) findViewById(R.id.fanhui);
				fanhui.setOnClickListener(this);
				toptext=(Button) findViewById(R.id.toptext);
				toptext.setText(menbname+"的发布");
				issue_list = (ZcqListView) findViewById(R.id.issue_list);
				initEvent();
	}

	private void GetIssue(final int flag) {

		RequestParams params = new RequestParams();
		AsyncHttpClient client = AsyncHttpCilentUtil.getInstance(this);
		String url = "http://203.0.113.10/Shunda/api/blog.do?method=mybloglist";
		// A load more sends the already incremented page and the saved refreshtime; a refresh
		// always asks for page 1 with an empty refreshtime.
		if(isLoadMore==true){
			params.put("memberid", menbid);
			params.put("currentPage", tmpListinfo.getCurrentPage());
			params.put("refreshtime", refreshtime);
		}else{
			params.put("memberid", menbid);
			params.put("currentPage",1);
			params.put("refreshtime","");
		}
		client.post(this, url, params, new AsyncHttpResponseHandler() {
			@SuppressLint("ResourceAsColor")
			@Override
			public void onSuccess(int statusCode, Header[] headers,
					byte[] responseBody) {
				if (statusCode == 200) {
					if (responseBody != null) {
						try {
							// The reply must be a JSON array whose first object carries the
							// response flag and the msg array.
							JSONObject json = new JSONArray( new String(responseBody)).getJSONObject(0);
							System.out.println("json"+json.toString());
							if ("success".equals(json.optString("response"))) {
								JSONArray msg = json.getJSONArray("msg");
								Gson gson = new Gson();
								// msg[0] holds the issuer and msg[1] the page info; an empty
								// string in either slot keeps the previous value, so on the first
								// reply an empty msg[1] leaves an empty page with no more pages.
								if(!"".equals(msg.get(0))){
									issuerinfo = gson.fromJson(msg.get(0).toString(), IssuerModle.class);
								}
								if(!"".equals(msg.get(1))){
									tmpListinfo = gson.fromJson(msg.get(1).toString(), IssuelistModle.class);
									tmpList=tmpListinfo.getList();
								}
								refreshtime= tmpListinfo.getRefreshtime();
								// a refresh starts the accumulated list over
								if(!isLoadMore){
									lsHeadNews.clear();
								}
								lsHeadNews.addAll(tmpList);
								// Without this removal each refresh would stack another profile
								// header above the list.
								if(view!=null&&!isLoadMore){
									issue_list.removeHeaderView(view);
								}
								if (flag == 1) {
									issue_list.setLoadMoreSuccess();
								} else {
									issue_list.setRefreshSuccess("加载成功");
									// For example, totalPages 3 and currentPage 1 start a load
									// more right after the refresh, which requests page 2.
									if (tmpListinfo.getTotalPages() > tmpListinfo
											.getCurrentPage()) {
										issue_list.startLoadMore();
									}
								}
								if(isLoadMore){
									// The adapter receives the whole accumulated list, not just
									// the new page.
									issuse.setData(lsHeadNews);
								}else {
									if(tmpList.isEmpty()){
										Toast.makeText(WeIssueActivity.this, "暂无数据!", Toast.LENGTH_SHORT).show();
									}
									String Umenberid=settings.getString(MENBERID, "");
									issue_list.addHeaderView(getheadView(issuerinfo));
									// The new adapter starts from this page's list; getheadView
									// reads issuerinfo, which keeps its earlier value when msg[0]
									// is empty.
									issuse = new WeIssueAdater(WeIssueActivity.this,tmpList,Umenberid,menbid);
									issue_list.setAdapter(issuse);
									isLoadMore=false;
								}
							}else {
								if (flag == 1) {
									issue_list.stopLoadMore();
								} else {
									issue_list.setRefreshFail("加载失败");
								}
							}
						} catch (JSONException e) {
							Toast.makeText(WeIssueActivity.this, "服务器解析错误!",
									Toast.LENGTH_SHORT).show();

						}
					} else {
						Toast.makeText(WeIssueActivity.this, "请求失败,请稍候再试!",
								Toast.LENGTH_SHORT).show();
					}
				}

			}

			// 请求失败
			@Override
			public void onFailure(int statusCode, Header[] headers,
					byte[] responseBody, Throwable error) {
				Toast.makeText(WeIssueActivity.this, "网络出错了,请稍候再试",
						Toast.LENGTH_SHORT).show();
				if (flag == 1) {
					issue_list.stopLoadMore();
				} else {
					issue_list.setRefreshFail("加载失败");
				}
			}
		});

	}

	private void initEvent() {
		float density = getResources().getDisplayMetrics().density;
		// A 1 dp offset converted to pixels, e.g. density 2.0 gives 2 px.
		issue_list.setFirstTopOffset((int) (1 * density));
		SimpleHeader header = new SimpleHeader(this);
		header.setTextColor(0xff0066aa);
		header.setCircleColor(0xff33bbee);
		issue_list.setHeadable(header);
		SimpleFooter footer = new SimpleFooter(this);
		footer.setCircleColor(0xff33bbee);
		issue_list.setFootable(footer);
		// 设置item动画
		issue_list.setItemAnimForTopIn(R.anim.topitem_in);
		issue_list.setItemAnimForBottomIn(R.anim.bottomitem_in);
		issue_list.setOnRefreshStartListener(new ZcqListView.OnStartListener() {
			@Override
			public void onStart() {
				refresh();
			}
		});
		issue_list.setOnLoadMoreStartListener(new ZcqListView.OnStartListener() {
			@Override
			public void onStart() {
				loadMore();
			}
		});
		// Starts the first load once the listeners are in place.
		issue_list.refresh();
	}
	
	
	private void loadMore() {
		// With totalPages 3 and currentPage 3 nothing is requested and the footer just stops.
		if (tmpListinfo.getTotalPages() > tmpListinfo.getCurrentPage()) {
			mHandler.postDelayed(new Runnable() {

				@Override
				public void run() {
					isLoadMore=true;
					// The page is advanced before the request, so GetIssue sends the next page
					// number.
					tmpListinfo.setCurrentPage(tmpListinfo.getCurrentPage()+1);
					GetIssue(1);
				}
			}, 1500);
		} else {
			issue_list.stopLoadMore();
		}
	}


	private void refresh() {
		mHandler.postDelayed(new Runnable() {

			@Override
			public void run() {
				isLoadMore=false;
				GetIssue(0);
			}
		}, 1500);
	}
	
	private View getheadView(IssuerModle issuerinfo) {

		// Stored in the field so GetIssue can find and remove this header on the next refresh.
		view = LayoutInflater.from(WeIssueActivity.this).inflate(R.layout.weissuehead, null);
		ImageView paiz = (ImageView) view.findViewById(R.id.paiz);
		issue_user_photo=(CustomImageView) view.findViewById(R.id.issue_user_photo);
		// Without issuer data only the photo button and the publish area are set up; the text
		// fields keep their layout defaults.
		if (!"".equals(issuerinfo)&&issuerinfo!=null) {
		imageLoader.displayImage(issuerinfo.getHeadpic(), issue_user_photo,options);
		TextView issuse_name=(TextView) view.findViewById(R.id.issuse_name);
		issuse_name.setText(issuerinfo.getUsername());
		TextView contest=(TextView) view.findViewById(R.id.contest);
		contest.setText(issuerinfo.getSign());
		TextView step_one_age=(TextView) view.findViewById(R.id.step_one_age);
		step_one_age.setText(issuerinfo.getAge());
		LinearLayout xiebie=(LinearLayout) view.findViewById(R.id.xiebie);
		// A sex value of "1" picks the man background; any other value picks the woman background.
		if(issuerinfo.getSex().equals("1")){
			xiebie.setBackgroundResource(R.drawable.man);
		}else{
			xiebie.setBackgroundResource(R.drawable.my_woman);
		}
		}
		paiz.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// When WeFrament.weflage is "1", MainActivity is opened before this screen closes;
				// otherwise the screen just closes.
				if(WeFrament.weflage.equals("1")){
					Intent intent=new Intent(WeIssueActivity.this,MainActivity.class);
					startActivity(intent);
					finish();
				}else{
					finish();
				}
				
			}
		});
		String menberid=settings.getString(MENBERID, "");
		RelativeLayout layout_fabu=(RelativeLayout) view.findViewById(R.id.layout_fabu);
		// The publish area appears only when the shown member equals the id stored under MENBERID;
		// if none is stored the default "" is compared.
		if(menbid.equals(menberid)){
			layout_fabu.setVisibility(View.VISIBLE);
		}else{
			layout_fabu.setVisibility(View.GONE);
		}
		return view;
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.fanhui:
			finish();
			break;
		default:
			break;
		}

	}
}
