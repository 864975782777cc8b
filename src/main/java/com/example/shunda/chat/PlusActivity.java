/*
 * Shows the current member's comment notifications in a ZcqListView and lets the user clear them.
 * onResume calls Getzhaofu, which posts the member id saved in SharedPreferences and replaces
 * listmodle with the parsed CommentlistModle list. It then installs a new PlusAdater whose row
 * clicks open plusdetailActivity with the record's sysinfo id. The clear button posts to the
 * delete endpoint with systype "2" and, on success, empties the adapter's list in place.
 * initEvent, refresh and loadMore wire pull-to-refresh and paging to the list, and each reload is
 * deferred by 1500 ms through mHandler.
 */
package com.example.shunda.chat;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.Toast;

import com.example.shunda.Home.Activity.BaseActivity;
import com.example.shunda.R;
import com.example.shunda.Tool.AsyncHttpCilentUtil;
import com.example.shunda.Tool.ZcqList.SimpleFooter;
import com.example.shunda.Tool.ZcqList.SimpleHeader;
import com.example.shunda.Tool.ZcqList.ZcqListView;
import com.example.shunda.entity.CommentlistModle;
import com.example.shunda.entity.PageModel;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.Header;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class PlusActivity extends BaseActivity implements View.OnClickListener{
	private ZcqListView listview;
	private Button toptext;
	private ImageView fanhui;
	SharedPreferences settings;
	/**
	 * Created on the activity's thread, so posted runnables run on the main thread, where they can
	 * touch the list view.
	 */
	private Handler mHandler = new Handler();
	private long typeId;
	/**
	 * loadMore reads the total and current page counts from this field.
	 */
	private PageModel page;
	/**
	 * Set to true just before a next-page load and reset to false by refresh.
	 */
	private boolean isLoadMore;
	 private Button qkong;
    public static final String SETTING_INFOS = "SETTING_Infos";
    public static final String MENBERID = "MENBERID";
    PlusAdater puls;
    List<CommentlistModle> listmodle=new ArrayList<CommentlistModle>();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.setContentView(R.layout.plus);
		settings = getSharedPreferences(SETTING_INFOS, MODE_PRIVATE);
		 fanhui=(ImageView)findViewById(R.id.fanhui);
		fanhui.setOnClickListener(this);
		listview = (ZcqListView) findViewById(R.id.plus_list);
		toptext = (Button) findViewById(R.id.toptext);
		qkong=(Button)findViewById(R.id.qkong);
		qkong.setOnClickListener(this);
		toptext.setText("评论");	
		
   
	}
	  @Override
	protected void onResume() {
		super.onResume();
		// Loads the first page on every resume, including when returning from plusdetailActivity.
		Getzhaofu(0);
	}
	private void initEvent() {
        // Converts 1 dp to pixels. At density 2.0 the offset is (int)(1*2.0) = 2 px; the cast
        // truncates, so density 1.5 gives 1 px.
        float density = getResources().getDisplayMetrics().density;
        listview.setFirstTopOffset((int)(1 * density));
        SimpleHeader header = new SimpleHeader(this);
        // The colours are ARGB ints with full alpha.
        header.setTextColor(0xff0066aa);
        header.setCircleColor(0xff33bbee);
        listview.setHeadable(header);
        SimpleFooter footer = new SimpleFooter(this);
        footer.setCircleColor(0xff33bbee);
        listview.setFootable(footer);
        //设置ITEM顶部出现的方式  
       listview.setItemAnimForTopIn(R.anim.topitem_in);  
      //设置ITEM底部出现的方式  
       listview.setItemAnimForBottomIn(R.anim.bottomitem_in);  
        // The pull-down and pull-up gestures route to refresh and loadMore, and both end in
        // Getzhaofu.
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
        listview.refresh();
    }
	private void loadMore() {
        // Asks for another page only while pages remain. With 3 total pages and current page 1,
        // the page becomes 2 and Getzhaofu(1) runs; at current page 3 the footer stops at once.
        if (page.getTotalPages() > page.getCurrentPage()) {
            // The page counter advances inside the delayed runnable, so it changes only after the
            // 1500 ms delay.
            mHandler.postDelayed(new Runnable(){
                @Override
                public void run() {
                    isLoadMore = true;
                    page.setCurrentPage(page.getCurrentPage() + 1);
                    Getzhaofu(1);
                }
            }, 1500);
        } else {
        	listview.stopLoadMore();
        }
    }

	protected void Getzhaofu(int flag) {
		RequestParams params = new RequestParams();
		AsyncHttpClient client = AsyncHttpCilentUtil.getInstance(this);
		String url = "http://203.0.113.1/Shunda/api/sysinfo.do?method=syscommentlist";
		String menberid = settings.getString(MENBERID, "");
		// Both branches send only memberid; neither the flag argument nor the page number goes
		// into the request.
		if (isLoadMore) {
			params.put("memberid", menberid);
		} else {
			params.put("memberid", menberid);
		}
		client.post(this, url, params, new AsyncHttpResponseHandler() {

			@Override
			@SuppressLint("ResourceAsColor")
			public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
				// A success callback with any other status shows nothing.
				if (statusCode == 200) {
					if (responseBody != null) {
						try {
							// Expects a JSON array whose first object holds "response" and a "msg"
							// string; anything else throws JSONException.
							JSONObject json = new JSONArray(new String(responseBody)).getJSONObject(0);
							if ("success".equals(json.optString("response"))) {

								Gson gson = new Gson();
								// Each successful reply replaces the list and the adapter outright
								// rather than appending to them.
								listmodle = gson.fromJson(json.optString("msg"),
										new TypeToken<List<CommentlistModle>>() {
										}.getType());
								puls=new PlusAdater(PlusActivity.this, listmodle);
								listview.setAdapter(puls);
								listview.setOnItemClickListener(new ZcqListView.OnItemClickListener() {

									@Override
									public void onItemClick(ZcqListView parent, View view,
											int position, long id) {
										Intent intent = new Intent(PlusActivity.this, plusdetailActivity.class);
										// The detail screen receives the record's sysinfo id under
										// the key "bgid".
										intent.putExtra("bgid",puls.getItem(position).getSysinfoid());
										startActivity(intent);
									}

								});
								
							} else {
								Toast.makeText(PlusActivity.this, json.optString("msg"), Toast.LENGTH_SHORT)
										.show();
							}
						} catch (JSONException e) {
							Toast.makeText(PlusActivity.this, "服务器解析错误!", Toast.LENGTH_SHORT).show();

						}

					} else {
						Toast.makeText(PlusActivity.this, "请求失败,请稍候再试!", Toast.LENGTH_SHORT).show();
					}
				}
			}

			@Override
			public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
				Toast.makeText(PlusActivity.this, "网络出错了,请稍候再试", Toast.LENGTH_SHORT).show();
			}
		});
	}
	private void refresh() {
        mHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
            	// Resets the paging state before reloading, so the next load counts as a
            	// first-page load.
            	typeId=0;
                 isLoadMore = false;
              Getzhaofu(0);
            }
        }, 1500);
    }
	@Override
	public void onClick(View v) {
		switch(v.getId()){
		case R.id.fanhui:
			finish();
			break;
		case R.id.qkong:
			Getinfodelete();
			break;
		
		}
	}
	//清空评论消息
		private void Getinfodelete() {
			RequestParams params = new RequestParams();
			AsyncHttpClient client = AsyncHttpCilentUtil.getInstance(this);
			String url = "http://203.0.113.1/Shunda/api/sysinfo.do?method=sysinfodelete";
			String menberid = settings.getString(MENBERID, "");
			params.put("memberid", menberid);
			
			// systype "2" marks this as the comment clear; the greeting screen sends "1" to the
			// same endpoint.
			params.put("systype","2");
			client.post(this, url, params, new AsyncHttpResponseHandler() {
	
				@Override
				@SuppressLint("ResourceAsColor")
				public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
					if (statusCode == 200) {
						if (responseBody != null) {
							try {
								JSONObject json = new JSONArray(new String(responseBody)).getJSONObject(0);
								if ("success".equals(json.optString("response"))) {
	
									// Clears in place the list the adapter holds, so
									// notifyDataSetChanged shows an empty list. puls stays null
									// until the first successful load, and clearing the initial
									// empty list changes nothing.
									listmodle.clear();
									if (puls != null) {
										puls.notifyDataSetChanged();
									}
									Toast.makeText(PlusActivity.this, json.optString("msg"), Toast.LENGTH_SHORT)
									.show();
									
								} else {
									Toast.makeText(PlusActivity.this, json.optString("msg"), Toast.LENGTH_SHORT)
											.show();
								}
							} catch (JSONException e) {
								Toast.makeText(PlusActivity.this, "服务器解析错误!", Toast.LENGTH_SHORT).show();
	
							}
	
						} else {
							Toast.makeText(PlusActivity.this, "请求失败,请稍候再试!", Toast.LENGTH_SHORT).show();
						}
					}
				}
	
				@Override
				public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
					// Runs on transport errors and non-2xx statuses, and the list is left as it
					// was.
					Toast.makeText(PlusActivity.this, "网络出错了,请稍候再试", Toast.LENGTH_SHORT).show();
				}
			});
		
	}
}
