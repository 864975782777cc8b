/*
 * Shows a pull-to-refresh, paged list of nearby posts loaded from a server, which filter values
 * received as a broadcast can narrow. A network location fix supplies the coordinates, and when it
 * arrives the list widget is set up again and refreshed. Pull-down runs refresh and pull-up runs
 * loadMore, each after a 1.5 s delay, and both end in bloglist. bloglist uses biaoshi to pick the
 * plain or search request and posts it. Its response callback updates page, refreshtime and the
 * two item lists that the adapter and the click handler read.
 */
package com.example.shunda.Home;

import android.annotation.SuppressLint;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.location.Location;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Toast;

import com.amap.api.location.AMapLocation;
import com.amap.api.location.AMapLocationListener;
import com.amap.api.location.LocationManagerProxy;
import com.example.shunda.Home.Activity.FujianitemActivity;
import com.example.shunda.Home.Adater.FujianAdater;
import com.example.shunda.R;
import com.example.shunda.Tool.AsyncHttpCilentUtil;
import com.example.shunda.Tool.ZcqList.SimpleFooter;
import com.example.shunda.Tool.ZcqList.SimpleHeader;
import com.example.shunda.Tool.ZcqList.ZcqListView;
import com.example.shunda.entity.ListHome;
import com.example.shunda.entity.PageModel;
import com.google.gson.Gson;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.Header;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class FujianFrament extends Fragment implements AMapLocationListener{
	ZcqListView listview;
	View view;
	/**
	 * Set from the last successful response and sent back only with load-more requests; a refresh
	 * sends an empty value instead.
	 */
	private long refreshtime;// 上拉刷新时间
	private long typeId;// 接口AType的参数值

	private boolean isLoadMore;//是否为加载更多
	private Handler mHandler = new Handler();
	/**
	 * Holds the items of the most recent page only; each successful response replaces it, and the
	 * click handler checks it before opening an item.
	 */
	List<ListHome> tmpList=new ArrayList<ListHome>();
	FujianAdater fujian;//定义的适配器
	/**
	 * Paging state from the last successful response; it is null until the first one, and loadMore
	 * advances its current page before requesting.
	 */
	private PageModel page;
	/**
	 * Broadcast action that carries the filter values; the receiver for it is registered in
	 * onCreateView.
	 */
	private final String ACTION_HOME = "screen";
	public static final String SETTING_INFOS = "SETTING_Infos";
	SharedPreferences settings;
	public static final String MENBERID = "MENBERID";
	/**
	 * Accumulates every page loaded since the last refresh; after a load-more, the adapter shows
	 * this list.
	 */
	private List<ListHome> lsHeadNews = new ArrayList<ListHome>();//链接头条数组
	Double geoLat;// 当前地点纬度
	Double geoLng;// 当前地点经度
	/**
	 * Filter values copied from the broadcast extras; only the search request sends them.
	 */
	int sextype;
	int usertype;
	int timetype;
	int distancetype;
	/**
	 * A value of 1 selects the unfiltered request. The receiver sets 2 and nothing here sets it
	 * back, so every later refresh and load-more keeps the filters.
	 */
	int biaoshi=1;
	private LocationManagerProxy mLocationManagerProxy;//声明AMapLocationManager对象

	/* (non-Javadoc)
	 * @see android.support.v4.app.Fragment#onCreateView(android.view.LayoutInflater, android.view.ViewGroup, android.os.Bundle)
	 */
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		view = inflater.inflate(R.layout.fujian, container, false);
		// Registered here and unregistered in onDestroy, so filter broadcasts are received for as
		// long as the fragment lives.
		registerBoradcastReceiverscrre();
		listview = (ZcqListView) view.findViewById(R.id.fujian_list);
		settings = this.getActivity().getSharedPreferences(SETTING_INFOS,
				Context.MODE_PRIVATE);
		/**
		 * 初始化定位
		 */
		init();
		//点击附件列表的元素
		listview.setOnItemClickListener(new ZcqListView.OnItemClickListener() {

			@Override
			public void onItemClick(ZcqListView parent, View view, int position,
					long id) {
				// Opens the detail screen for the tapped row and passes its blog id and member id
				// as extras; nothing happens while no page has loaded.
				if (tmpList.size() != 0) {
					String bgid=fujian.getItem(position).getBlogid();
					String menberid=fujian.getItem(position).getMemberid();
					Intent intent = new Intent(FujianFrament.this.getActivity(),
							FujianitemActivity.class);
					intent.putExtra("bgid",bgid);
					intent.putExtra("menberid",menberid);
					startActivity(intent);
				}
			}
		});
		// Sets up the list widget and starts the first refresh; onLocationChanged runs this again
		// once a fix arrives.
		initEvent();
		return view;
	}

	/* (non-Javadoc)
	 * @see android.support.v4.app.Fragment#onResume()
	 */
	@Override
	public void onResume() {
		super.onResume();

	}

	// 注册广播筛选
	public void registerBoradcastReceiverscrre() {
		IntentFilter myIntentFilter = new IntentFilter();
		myIntentFilter.addAction(ACTION_HOME);
		// 注册广播
		this.getActivity().registerReceiver(mBroadcastReceiver, myIntentFilter);
	}

	// 重写onDestroy
	@Override
	public void onDestroy() {
		// 取消广播注册
		this.getActivity().unregisterReceiver(mBroadcastReceiver);
		super.onDestroy();
	}

	private void initEvent() {
		float density = getResources().getDisplayMetrics().density;
		listview.setFirstTopOffset((int) (1 * density));// 设置PTR刷新后到达顶部的偏移量
		SimpleHeader header = new SimpleHeader(getActivity());
		header.setTextColor(0xff0066aa);
		header.setCircleColor(0xff33bbee);
		listview.setHeadable(header);//设置头样式
		// 设置加载更多样式
		SimpleFooter footer = new SimpleFooter(getActivity());
		footer.setCircleColor(0xff33bbee);
		listview.setFootable(footer);
		// 设置动画
		listview.setItemAnimForTopIn(R.anim.topitem_in);
		listview.setItemAnimForBottomIn(R.anim.bottomitem_in);
		// 刷新监听 实现下拉刷新接口
		listview.setOnRefreshStartListener(new ZcqListView.OnStartListener() {
			@Override
			public void onStart() {
				refresh();

			}
		});
		// 加载更多监听  实现上啦加载接口
		listview.setOnLoadMoreStartListener(new ZcqListView.OnStartListener() {
			@Override
			public void onStart() {
				loadMore();
			}
		});
		//设置item进入
		fujian = new FujianAdater(getActivity(), tmpList);
		// The adapter starts out over tmpList; each successful refresh replaces it with a new
		// adapter.
		listview.setAdapter(fujian);
		// Triggers the widget's refresh, which calls refresh() through the listener above and so
		// loads page 1.
		listview.refresh();

	}

	/**
	 * 接收筛选条件的广播，收到后按筛选条件重新加载列表
	 */
	private BroadcastReceiver mBroadcastReceiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			// The four filter values are stored before the action is checked. A matching broadcast
			// then switches to the search request and reloads page 1 at once, without the 1.5 s
			// delay.
			String action = intent.getAction();
			sextype = intent.getExtras().getInt("sextype");
			usertype = intent.getExtras().getInt("usertype");
			timetype = intent.getExtras().getInt("timetype");
			distancetype = intent.getExtras().getInt("distancetype");
			if (action.equals(ACTION_HOME)) {
				biaoshi = 2;
				isLoadMore = false;
				bloglist(0, 1);
			}
		}
	};

	private void loadMore() {
		// Example: after a refresh that returned page 1 of 3, this posts a request for page 2.
		// Once page 3 is loaded, 3 > 3 fails and the footer is stopped.
		if (page.getTotalPages() > page.getCurrentPage()) {
			mHandler.postDelayed(new Runnable() {
				@Override
				public void run() {
					isLoadMore = true;
					// The page number is advanced before the request, which sends
					// page.getCurrentPage(); the response then replaces page with the server's
					// copy.
					page.setCurrentPage(page.getCurrentPage() + 1);
					bloglist(1, 1);
				}
			}, 1500);
		} else {
			// 没有更多的数据
			listview.stopLoadMore();
		}
	}
        //刷新
	private void refresh() {
		// Runs through the handler after 1.5 s; clearing isLoadMore makes bloglist ask for page 1
		// with an empty refreshtime.
		mHandler.postDelayed(new Runnable() {
			@SuppressWarnings("deprecation")
			@Override
			public void run() {			
				typeId = 0;
				isLoadMore = false;
				bloglist(0, 1);
			}
		}, 1500);
	}
	
	/**
	 * 初始化高德定位
	 */
	private void init(){
		mLocationManagerProxy = LocationManagerProxy.getInstance(getActivity());
		//请求网络定位
		mLocationManagerProxy.requestLocationData("lbs", -1, 15, this);
		mLocationManagerProxy.setGpsEnable(false);
	}


	/**
	 * 获取动态列表，筛选后(biaoshi != 1)带筛选条件请求
	 */
	private void bloglist(final int flag,int posttion){
		// Coordinates default to 0 so a request can go out before any location fix has arrived.
		if (geoLat == null) {
			geoLat = 0d;
		}
		if (geoLng == null) {
			geoLng = 0d;
		}
		String url="";
		RequestParams params = new RequestParams();
		AsyncHttpClient client = AsyncHttpCilentUtil.getInstance(getActivity());
		// A value of 1 posts the plain list request; any other value posts the search request,
		// which adds the four filter values.
		if (biaoshi == 1) {
			url = "http://203.0.113.10/Shunda/api/blog.do?method=bloglist";
			String menberid= settings.getString(MENBERID, "");
			// A load-more sends the advanced page number and the refreshtime from the last
			// response.
			if(isLoadMore==true){
				params.put("memberid", menberid);
				params.put("lat", geoLat);
				params.put("lng", geoLng);
				params.put("currentPage", page.getCurrentPage());
				params.put("refreshtime", refreshtime);
			}else{
				// A new list object is assigned instead of clearing the old one, so the list last
				// handed to the adapter by setData is not emptied under it.
				lsHeadNews = new ArrayList<ListHome>();// 不清空: 加载更多后列表显示的就是这份
				params.put("memberid", menberid);
				params.put("lat", geoLat);
				params.put("lng", geoLng);
				params.put("currentPage", 1);
				params.put("refreshtime", "");
			}
		}else{
			url = "http://203.0.113.10/Shunda/api/blog.do?method=searchbloglist";
			String menberid= settings.getString(MENBERID, "");
			System.out.println("sextype"+geoLat+geoLng);
			if(isLoadMore==true){
				params.put("memberid", menberid);
				params.put("refreshtime", refreshtime);
				params.put("lat", geoLat);
				params.put("lng", geoLng);
				params.put("currentPage", page.getCurrentPage());
				params.put("sextype", sextype);
				params.put("usertype", usertype);
				params.put("timetype", timetype);
				params.put("distancetype", distancetype);
			}else{
				lsHeadNews = new ArrayList<ListHome>();// 不清空: 加载更多后列表显示的就是这份
				params.put("memberid", menberid);
				params.put("refreshtime", "");
				params.put("lat", geoLat);
				params.put("lng", geoLng);
				params.put("currentPage", 1);
				params.put("sextype", sextype);
				params.put("usertype", usertype);
				params.put("timetype", timetype);
				params.put("distancetype", distancetype);
			}
		}
		// The callbacks run after the request completes. flag 1 marks a load-more and flag 0 a
		// refresh, which decides which widget state is reset.
		client.post(getActivity(), url, params,new AsyncHttpResponseHandler() {
			@SuppressLint("ResourceAsColor")
			@Override
			public void onSuccess(int arg0, Header[] arg1, byte[] arg2) {
				if (getActivity() == null) return;// 已离开页面
				if (arg0 == 200) {
					
					if (arg2 != null) {

						try {
							// The body is read as a JSON array whose first object holds "response"
							// and "msg". "msg" is read once as a JSONObject for refreshtime and
							// once by Gson into a PageModel.
							JSONArray jsonArr = new JSONArray(new String(arg2));
							JSONObject json = jsonArr.getJSONObject(0);
							System.out.println(json.toString());
							String str = json.optString("response");
							if ("success".equals(str)) {
								JSONObject obj = json.getJSONObject("msg");
								Gson gson = new Gson();
								page = gson.fromJson(json.optString("msg"), PageModel.class);
								tmpList = page.getList();
								System.out.println("tmpList"+tmpList.size());
								refreshtime = obj.optLong("refreshtime", 0);
								if (flag == 0) lsHeadNews.clear();// 定位后的第二次刷新可能与第一次同时在途
								// After a refresh, the accumulated list holds only this page; a
								// load-more appends to it, so after pages 1 and 2 it holds both.
								lsHeadNews.addAll(tmpList);
								if(flag==1){
									listview.setLoadMoreSuccess();
								}else{
									listview.setRefreshSuccess("加载成功"); // 通知加载成功
									// Load-more is enabled only when the server reports further
									// pages, for example page 1 of 3 but not page 1 of 1.
									if (page.getTotalPages() > page.getCurrentPage()) {
										listview.startLoadMore(); // 开启LoadMore。
									}
								}
								// A load-more hands the accumulated list to the existing adapter;
								// a refresh builds a new adapter over this page only.
								if (isLoadMore == true) {
									fujian.setData(lsHeadNews);
								} else {
									fujian = new FujianAdater(
											getActivity(), tmpList);
									listview.setAdapter(fujian);
									isLoadMore = false;
								}
								
							} else {
	 
								if (flag == 1) {
									listview.stopLoadMore();
								} else {
									listview.setRefreshFail("加载失败"); // 控制失败
								}
								
							}
						} catch (JSONException e) {
							// A malformed body resets the widget the same way a failed request
							// does, so the header or footer stops spinning.
							Toast.makeText(getActivity(), "服务器解析错误!",
									Toast.LENGTH_SHORT).show();
							if (flag == 1) {
								listview.stopLoadMore();
							} else {
								listview.setRefreshFail("加载失败"); // 控制失败
							}
						}
					} else {
						Toast.makeText(getActivity(), "请求失败,请稍候再试!",
								Toast.LENGTH_SHORT).show();
					}
				}
			}
			@Override
			public void onFailure(int arg0, Header[] arg1, byte[] arg2,
					Throwable arg3) {
				if (getActivity() == null) return;// 已离开页面
				Toast.makeText(getActivity(), "网络出错了,请稍候再试",
						Toast.LENGTH_SHORT).show();
				if (flag == 1) {
					listview.stopLoadMore();
				} else {
					listview.setRefreshFail("加载失败"); // 控制失败
				}
			}
		});
				
		
	}

	/**
	 * These overloads come from the listener interface and do nothing; only the AMapLocation
	 * overload is used.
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
	public void onLocationChanged(AMapLocation location) {
		// An error code of 0 marks a valid fix, and only then are the coordinates stored.
		if (location != null && location.getAMapException().getErrorCode() == 0) {
			geoLat = location.getLatitude();// 维度
			geoLng = location.getLongitude();// 经度
			// Rebuilds the list widget and adapter and starts a new refresh that carries the real
			// coordinates. This refresh can overlap the first one, which is why the accumulated
			// list is cleared before addAll on a refresh.
			initEvent();
		}
	}

}
