/*
 * Shows the signed-in member's friends in a pull-to-refresh ZcqListView, fetched page by page from
 * the friendlist endpoint. Refresh and load-more gestures post a delayed friendlist call; it sends
 * the member id, page number, last refreshtime and search name and merges the reply into
 * lsHeadNews. isLoadMore and page carry the paging state between the gesture handlers, the
 * broadcast receiver and the HTTP callback. A "ssuo" broadcast reloads page one with a new search
 * name, and a row tap opens UserinfoActivity for that member.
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

import com.example.shunda.Friend.Adater.HaoyouAdater;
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
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class FriendFrament extends Fragment {
	/**
	 * SharedPreferences file holding the member id under the MENBERID key.
	 */
	public static final String SETTING_INFOS = "SETTING_Infos";
	public static final String MENBERID = "MENBERID";

	private long typeId;
	/**
	 * Set true by loadMore and false by refresh and the receiver, right before friendlist reads it
	 * to pick the page and the merge mode.
	 */
	private boolean isLoadMore;

	private Handler mHandler = new Handler();
	/**
	 * Last refreshtime returned by the server, sent back only with load-more requests; 0 if the
	 * reply omitted it.
	 */
	private long refreshtime;
	/**
	 * Accumulated rows of all loaded pages; a successful refresh or search empties it before
	 * adding the new page.
	 */
	private List<AttentionmemberlistItemModle> lsHeadNews = new ArrayList<>();
	/**
	 * Paging model from the latest reply; loadMore compares its totalPages with currentPage and
	 * bumps currentPage.
	 */
	private AttentionmemberlistModle page;
	private List<AttentionmemberlistItemModle> tmpList;
	HaoyouAdater fujian;
	SharedPreferences settings;
	View view;
	private ZcqListView listview;
	private final String ACTION_HOME = "ssuo";
	/**
	 * Username filter sent with every request; replaced, possibly with null, by each "ssuo"
	 * broadcast.
	 */
	String searchName ="";
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		view = inflater.inflate(R.layout.haoyou, container, false);
		
        listview = (ZcqListView) view.findViewById(R.id.haoyou_list);
		registerBoradcastReceiverSsuo();
	
		// Loaded before initEvent, whose first refresh leads to friendlist reading the member id
		// from here.
		settings = getActivity().getSharedPreferences(SETTING_INFOS, Context.MODE_PRIVATE);
		initEvent();
		 listview.setOnItemClickListener(new ZcqListView.OnItemClickListener() {
		 @Override
		 public void onItemClick(ZcqListView parent, View view, int position,long id) {
					 Intent intent = new Intent(getActivity(), UserinfoActivity.class);
					 // lsHeadNews holds every loaded page, tmpList only the last one
					 intent.putExtra("mymemberid",lsHeadNews.get(position).getMemberid());
					 intent.putExtra("sysinfoid","-0");
					 startActivity(intent);}});
		 
		return view;
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		// Posted refresh and load-more runnables are dropped too.
		mHandler.removeCallbacksAndMessages(null);// 页面关闭后不再刷新或加载
		// Exceptions from unregistering are ignored so destruction goes on.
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
	 * Reloads from page one immediately with the broadcast's username, bypassing the 1500 ms
	 * gesture delay.
	 */
	private BroadcastReceiver mBroadcastReceiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			String action = intent.getAction();
			searchName= intent.getStringExtra("username");
			isLoadMore = false;
			if (action.equals(ACTION_HOME))
				friendlist(0, searchName);
		}
	};
	/**
	 * flag 1 ends the load-more footer and 0 ends the refresh header; isLoadMore, not flag,
	 * chooses page and parameters.
	 */
	private void friendlist(final int flag,String username) {

		RequestParams params = new RequestParams();
		AsyncHttpClient client = AsyncHttpCilentUtil.getInstance(getActivity());
		String url = "http://203.0.113.10/Shunda/api/member.do?method=friendlist";
		String menberid = settings.getString(MENBERID, "");
		// Example: with page at currentPage 2 after loadMore, this posts currentPage=2 and the
		// saved refreshtime; a refresh posts page 1.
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
		client.post(getActivity(), url, params, new AsyncHttpResponseHandler() {
			@SuppressLint("ResourceAsColor")  
			@Override
			public void onSuccess(int arg0, Header[] arg1, byte[] arg2) {
				if (getActivity() == null) return;// 页面已关闭
				if (arg0 == 200) {
					if (arg2 != null) {
						try {
							// Expects a JSON array whose first element is the result object; other
							// shapes throw JSONException, handled in the catch.
							JSONObject  result  = new JSONArray(new String(arg2)).getJSONObject(0);
							System.out.println("好友"+result.toString());
							if("success".equals(result.optString("response"))){
							   // The same msg object feeds both refreshtime and the Gson-built
							   // page model.
							   JSONObject resultmsg = result.getJSONObject("msg");
							   Gson gson = new Gson();
							   page = gson.fromJson(result.optString("msg"),AttentionmemberlistModle.class);
							   tmpList=page.getList();
							   refreshtime = resultmsg.optLong("refreshtime", 0);
							   if (!isLoadMore) {
								   lsHeadNews.clear();
							   }
							   // Example: after pages 1 and 2 of 20 rows each, lsHeadNews holds 40
							   // rows while tmpList holds the last 20.
							   lsHeadNews.addAll(tmpList);	
							   //判断是刷新还是加载
                               if(flag==1){
								 listview.setLoadMoreSuccess();
                               }else{
            						listview.setRefreshSuccess("加载成功");
            						
            						// 设置有下一页
            						if (page.getTotalPages() > page.getCurrentPage()) {
            							listview.startLoadMore();
            						}
                               }
                               // Load-more updates the existing adapter with all rows so far; a
                               // refresh installs a new adapter over the received page.
                               if (isLoadMore) {
									fujian.setData(lsHeadNews);
								} else {
									fujian = new HaoyouAdater(getActivity(),tmpList);
									listview.setAdapter(fujian);
									isLoadMore = false;
		                      } 
							}else{
								// Non-success responses stop the spinner as failures do, with no
								// toast.
								if (flag == 1) {
									listview.stopLoadMore();
								} else {
									listview.setRefreshFail("加载失败");
								}
							}
						} catch (JSONException e) {
							if (flag == 1) {
								listview.stopLoadMore();
							} else {
								listview.setRefreshFail("加载失败");
							}
							Toast.makeText(getActivity(), "服务器解析错误!", Toast.LENGTH_SHORT).show();
						}
					} else {
						Toast.makeText(getActivity(), "请求失败,请稍候再试!", Toast.LENGTH_SHORT)
								.show();
					}
				}
			}

			@Override
			public void onFailure(int arg0, Header[] arg1, byte[] arg2,Throwable arg3) {
				if (getActivity() == null) return;// 页面已关闭
				if (flag == 1) {
					listview.stopLoadMore();
				} else {
					listview.setRefreshFail("加载失败");
				}
				Toast.makeText(getActivity(), "网络出错了,请稍候再试", Toast.LENGTH_SHORT).show();
			}
		});
	}

	// 设定Listview的回调参数
	private void initEvent() {

		float density = getResources().getDisplayMetrics().density;
		// One density-independent pixel converted to pixels, e.g. 2 px at density 2.0.
		listview.setFirstTopOffset((int) (1 * density));
		SimpleHeader header = new SimpleHeader(getActivity());
		// Colours are opaque ARGB values.
		header.setTextColor(0xff0066aa);
		header.setCircleColor(0xff33bbee);
		listview.setHeadable(header);

		SimpleFooter footer = new SimpleFooter(getActivity());
		footer.setCircleColor(0xff33bbee);
		listview.setFootable(footer);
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

		// Runs last, once both start listeners are in place.
		listview.refresh();
	}

	private void loadMore() {

		// When the current page is the last one, e.g. page 4 of 4, no request is made and the
		// footer is stopped.
		if (page.getTotalPages() > page.getCurrentPage()) {
			mHandler.postDelayed(new Runnable() {
				@Override
				public void run() {
					// Paging state changes only inside the delayed runnable, just before
					// friendlist builds the request.
					isLoadMore = true;
					page.setCurrentPage(page.getCurrentPage() + 1);
					friendlist(1,searchName);
				}
			}, 1500);
		} else {
			listview.stopLoadMore();
		}
	}

	private void refresh() {

		mHandler.postDelayed(new Runnable() {
			public void run() {
				typeId = 0;
				isLoadMore = false;
				friendlist(0,searchName);
			}
		}, 1500);
	}
}
