/*
 * Fragment showing a paged list of followed members in a pull-to-refresh ZcqListView. Data comes
 * from the attentionmemberlist endpoint, using the member id saved in SharedPreferences.
 * Pull-to-refresh and load-more each post a delayed call to friendlist, whose request and merge
 * behaviour depend on the shared isLoadMore flag, the page model and refreshtime. Replies are
 * parsed with Gson into AttentionmemberlistModle, and their items accumulate in lsHeadNews, which
 * also backs item clicks that open UserinfoActivity. A broadcast with action "ssuo" sets a
 * username filter that later refreshes and pages reuse.
 */
package com.example.shunda.Friend;

import android.annotation.SuppressLint;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Toast;

import com.example.shunda.Friend.Adater.AttentionAdater;
import com.example.shunda.R;
import com.example.shunda.Tool.AsyncHttpCilentUtil;
import com.example.shunda.Tool.ZcqList.SimpleFooter;
import com.example.shunda.Tool.ZcqList.SimpleHeader;
import com.example.shunda.Tool.ZcqList.ZcqListView;
import com.example.shunda.We.UserinfoActivity;
import com.example.shunda.entity.AttentionmemberlistItemModle;
import com.example.shunda.entity.AttentionmemberlistModle;
import com.google.gson.Gson;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.Header;
import org.apache.http.HttpStatus;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 关注
 *
 */
public class AttentionFrament extends Fragment {

	/**
	 * Holds the delayed refresh and load-more runnables. onDestroy clears it so none of them start
	 * a request after the fragment is gone.
	 */
	private Handler mHandler = new Handler();
	private ZcqListView listview;
	AttentionAdater fujian;
	View view;
	/**
	 * Selects the request parameters friendlist sends and whether results replace or append to the
	 * list. refresh, loadMore and the receiver set it just before each call.
	 */
	private boolean isLoadMore;
	private long typeId;
	/**
	 * Timestamp from the last successful reply, sent back on load-more requests. A reply without
	 * the field stores 0.
	 */
	private long refreshtime; 
	SharedPreferences settings;
	public static final String MENBERID = "MENBERID";
	public static final String SETTING_INFOS = "SETTING_Infos";
	/**
	 * Items gathered across all loaded pages. Item-click positions index into this list.
	 */
	private List<AttentionmemberlistItemModle> lsHeadNews = new ArrayList<AttentionmemberlistItemModle>();
	/**
	 * Null until the first successful reply. loadMore reads and increments its current page, and
	 * friendlist then sends that number.
	 */
	private AttentionmemberlistModle page;
	List<AttentionmemberlistItemModle> tmpList;
	private final String ACTION_HOME = "ssuo";
	String searchName="";
	private BroadcastReceiver mBroadcastReceiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			String action = intent.getAction();
				// getStringExtra returns null when no "username" extra was put, so searchName can
				// become null here.
				searchName = intent.getStringExtra("username");
			
			// A search always reloads from page 1 with indexCode 0, so its results replace the
			// list instead of appending.
			if (action.equals(ACTION_HOME)) {
				isLoadMore = false;
				friendlist(0, searchName);
			} 
		}
	};

	@Override
	public View onCreateView(LayoutInflater inflater, final ViewGroup container,
			Bundle savedInstanceState) {
		view = inflater.inflate(R.layout.haoyou, container, false);
		// The receiver is registered on the host activity and unregistered in onDestroy.
		registerBoradcastReceiverSsuo();
		listview = (ZcqListView) view.findViewById(R.id.haoyou_list);
		settings = getActivity().getSharedPreferences(
				SETTING_INFOS, Context.MODE_PRIVATE);
		listview.setOnItemClickListener(new ZcqListView.OnItemClickListener() {

			@Override
			public void onItemClick(ZcqListView parent, View view,
					int position, long id) {
				Intent intent=new Intent(getActivity(),UserinfoActivity.class);
				// position indexes lsHeadNews, the list that accumulates every loaded page.
				intent.putExtra("mymemberid", lsHeadNews.get(position).getMemberid());
				intent.putExtra("sysinfoid", "-0");
				startActivity(intent);
				
			}
		});
		initEvent();
		return view;
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		mHandler.removeCallbacksAndMessages(null);// 页面关闭后不再刷新或加载
		// unregisterReceiver throws if the receiver is not registered or the activity is gone. Any
		// such exception is swallowed.
		try {
			getActivity().unregisterReceiver(mBroadcastReceiver);
		} catch (Exception e) {
		}
	}

	public void registerBoradcastReceiverSsuo() {
		IntentFilter myIntentFilter = new IntentFilter();
		myIntentFilter.addAction(ACTION_HOME);
		getActivity().registerReceiver(mBroadcastReceiver, myIntentFilter);
	}
	/**
	 * 获取关注列表
	 * 
	 * @param indexCode
	 *            标记 1为加载更多, 其他为刷新
	 * @param username
	 *            好友名字
	 */
	private void friendlist(final int indexCode, String username) {
		final RequestParams params = new RequestParams();
		final AsyncHttpClient client = AsyncHttpCilentUtil.getInstance(getActivity());
		String url = "http://203.0.113.10/Shunda/api/member.do?method=attentionmemberlist";
		// An empty string is sent as memberid when no id has been saved.
		String menberid = settings.getString(MENBERID, "");
		// Load more sends the page number loadMore has already incremented, plus the stored
		// refreshtime. A refresh sends page 1 and an empty refreshtime.
		if (isLoadMore) {
			params.put("memberid", menberid);
			params.put("currentPage", page.getCurrentPage());
			params.put("refreshtime", refreshtime);
			params.put("username", username);
		} else {
			params.put("memberid", menberid);
			params.put("currentPage", 1);
			params.put("refreshtime", "");
			params.put("username", username);
		}
		client.post(getActivity(), url, params,
				new AsyncHttpResponseHandler() {

					@SuppressLint("ResourceAsColor")
					@Override
					public void onSuccess(int statusCode, Header[] headers,
							byte[] responseBody) {
						if (getActivity() == null) return;// 页面已关闭
						if (statusCode == HttpStatus.SC_OK) {
							if (responseBody != null) {
								try {
									JSONObject json = new JSONArray(
											new String(responseBody))
											.getJSONObject(0);
									System.out.println("好友"+json.toString());
									if ("success".equals(json
											.optString("response"))) {
										// "msg" must be a JSON object. If it is a plain string,
										// getJSONObject throws and the catch below marks the load
										// as failed. Gson parses the same value again from its
										// string form.
										JSONObject msg = json
												.getJSONObject("msg");
										Gson gson = new Gson();
										page = gson
												.fromJson(
														json.optString("msg"),
														AttentionmemberlistModle.class);
										tmpList = page.getList();
										refreshtime=msg.optLong("refreshtime", 0L);
										// 刷新时从第一页重新累积
										if (!isLoadMore) {
											lsHeadNews.clear();
										}
										lsHeadNews.addAll(tmpList);
										// Example: after a refresh that returns totalPages 3 and
										// currentPage 1, startLoadMore fires at once. That goes
										// through loadMore's 1.5 s delay to fetch page 2.
										if (indexCode == 1) {
											listview.setLoadMoreSuccess();
										} else {
											listview.setRefreshSuccess("加载成功");
											if (page.getTotalPages() > page
													.getCurrentPage()) {
												listview.startLoadMore();
											}
										}
										// Load more hands the whole accumulated list to the
										// existing adapter. A refresh builds a new adapter from
										// tmpList, which then holds the same items as lsHeadNews
										// because that list was just cleared and refilled.
										if (isLoadMore) {
											fujian.setData(lsHeadNews);
										} else {
											fujian = new AttentionAdater(
													getActivity(),tmpList);
											listview.setAdapter(fujian);
											isLoadMore = false;
										}
									} else {
										// A non-"success" reply stops whichever indicator this
										// call started: the footer for load more (indexCode 1),
										// the header otherwise.
										if (indexCode == 1) {
											listview.stopLoadMore();
										} else {
											listview.setRefreshFail("加载失败");
										}
									}
								} catch (JSONException e) {
									if (indexCode == 1) {
										listview.stopLoadMore();
									} else {
										listview.setRefreshFail("加载失败");
									}
									Toast.makeText(getActivity(),
											"服务器解析错误!", Toast.LENGTH_SHORT)
											.show();
								}
							} else {
								Toast.makeText(getActivity(),
										"请求失败,请稍候再试!", Toast.LENGTH_SHORT)
										.show();
							}
						}
					}

					@Override
					public void onFailure(int statusCode, Header[] headers,
							byte[] responseBody, Throwable error) {
						// Network or status failure is reported the same way as a server-side
						// failure, plus a toast.
						if (getActivity() == null) return;// 页面已关闭
						if (indexCode == 1) {
							listview.stopLoadMore();
						} else {
							listview.setRefreshFail("加载失败");
						}
						Toast.makeText(getActivity(), "网络出错了,请稍候再试",
						Toast.LENGTH_SHORT).show();
					}
				});

	}

	private void initEvent() {
		// The top offset is one density unit in pixels, truncated to an int. For example, density
		// 2.75 gives 2.
		float density = getResources().getDisplayMetrics().density;
		listview.setFirstTopOffset((int) density);
		SimpleHeader header = new SimpleHeader(getActivity());
		header.setTextColor(0xff0066aa);
		header.setCircleColor(0xff33bbee);
		listview.setHeadable(header);

		SimpleFooter footer = new SimpleFooter(getActivity());
		footer.setCircleColor(0xff33bbee);
		listview.setFootable(footer);

		// 设置动画加载实践
		listview.setItemAnimForTopIn(R.anim.topitem_in);
		listview.setItemAnimForBottomIn(R.anim.bottomitem_in);
		listview.setOnRefreshStartListener(new ZcqListView.OnStartListener() {

			@Override
			public void onStart() {
				refresh();
			}
		});
		listview.setOnLoadMoreStartListener(new ZcqListView.OnStartListener() {

			@Override
			public void onStart() {
				loadMore();
			}
		});
		// Starts the first load through the refresh listener, so the list fills as soon as the
		// view is created.
		listview.refresh();
	}

	/**
	 * 加载更多操作
	 */
	private void loadMore() {
		// Example: totalPages 3 and currentPage 2 posts a request for page 3 after 1500 ms. At
		// currentPage 3 it only stops the footer.
		if (page.getTotalPages() > page.getCurrentPage()) {
			mHandler.postDelayed(new Runnable() {

				@Override
				public void run() {
					isLoadMore = true;
					int currentPage = page.getCurrentPage();
					// friendlist reads this incremented value as the "currentPage" parameter.
					page.setCurrentPage(currentPage + 1);
					friendlist(1, searchName);
				}
			}, 1500);
		} else {
			listview.stopLoadMore();
		}
	}

	/**
	 * 下拉刷新操作
	 */
	private void refresh() {
		// After a 1.5 s delay, clears load-more mode so the reply replaces the list. The current
		// searchName filter is kept.
		mHandler.postDelayed(new Runnable() {

			@Override
			public void run() {
				typeId = 0;
				isLoadMore = false;
				friendlist(0, searchName);
			}
		}, 1500);
	}

}
