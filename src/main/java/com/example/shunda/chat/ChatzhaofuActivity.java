/*
 * Shows the current member's greeting notifications in a ZcqListView and lets the user clear them.
 * On each onResume, the member id read from SharedPreferences is posted to the list endpoint. A
 * successful reply replaces listmodle with the parsed records and installs a fresh
 * ChatzhaofuAdater over that list. The clear button posts to the delete endpoint with systype "1";
 * on success it empties that same list in place, so the adapter shows no rows. Tapping a row opens
 * UserinfoActivity with the member id and sysinfo id of that row's record.
 */
package com.example.shunda.chat;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.Toast;

import com.example.shunda.Home.Activity.BaseActivity;
import com.example.shunda.R;
import com.example.shunda.Tool.AsyncHttpCilentUtil;
import com.example.shunda.Tool.ZcqList.ZcqListView;
import com.example.shunda.We.UserinfoActivity;
import com.example.shunda.entity.AttentionModle;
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

public class ChatzhaofuActivity extends BaseActivity implements View.OnClickListener{
      private ImageView fanhui;
      private Button qkong;
      private ZcqListView zhaohu_list;
      SharedPreferences settings;
      private Button toptext;
      ChatzhaofuAdater zhaohu;
      /**
       * These are the preferences file name and the key under which the member id is read;
       * PlusActivity declares the same strings.
       */
      public static final String SETTING_INFOS = "SETTING_Infos";
      public static final String MENBERID = "MENBERID";
      /**
       * Starts empty, so a clear tap before the first load just clears an empty list. Each
       * successful load replaces it with the newly parsed list.
       */
      List<AttentionModle> listmodle=new ArrayList<AttentionModle>();
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.setContentView(R.layout.zhaohu);
		zhaohu_list=(ZcqListView)findViewById(R.id.zhaohu_list);
		settings = getSharedPreferences(SETTING_INFOS, MODE_PRIVATE);
		 fanhui=(ImageView)findViewById(R.id.fanhui);
		fanhui.setOnClickListener(this);
		toptext=(Button)findViewById(R.id.toptext);
		qkong=(Button)findViewById(R.id.qkong);
		qkong.setOnClickListener(this);
		toptext.setText("打招呼");
	}
	  @Override
	protected void onResume() {
		super.onResume();
		// Reloads on every resume, so the list is fetched again after returning from
		// UserinfoActivity.
		Getattentionlist();
		
	}

	//关注列表查询
	    private void Getattentionlist() {
			    RequestParams params = new RequestParams();
				AsyncHttpClient client = AsyncHttpCilentUtil.getInstance(this);
				String url = "http://203.0.113.1/Shunda/api/sysinfo.do?method=sysattentionlist";
				// An empty id is sent when no member id has been saved.
				String menberid = settings.getString(MENBERID, "");
				params.put("memberid", menberid);
				client.post(this, url, params, new AsyncHttpResponseHandler() {

					@Override
					@SuppressLint("ResourceAsColor")
					public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
						// A success callback with any status other than 200 shows nothing.
						if (statusCode == 200) {
							if (responseBody != null) {
								try {
									// The body must be a JSON array whose first object carries
									// "response" and "msg". For example,
									// [{"response":"success","msg":"[...]"}] takes the success
									// branch, with msg holding the record list as a JSON string.
									JSONObject json = new JSONArray(new String(responseBody)).getJSONObject(0);
									System.out.println("关注"+json.toString());
									if ("success".equals(json.optString("response"))) {

										Gson gson = new Gson();
										// The TypeToken keeps the generic element type, so Gson
										// builds AttentionModle objects rather than maps.
										listmodle = gson.fromJson(json.optString("msg"),
												new TypeToken<List<AttentionModle>>() {
												}.getType());
										// A new adapter is built on each load. The clear handler
										// depends on zhaohu holding this same listmodle instance.
										zhaohu=new ChatzhaofuAdater(ChatzhaofuActivity.this, listmodle);
										zhaohu_list.setAdapter(zhaohu);
										
										zhaohu_list.setOnItemClickListener(new ZcqListView.OnItemClickListener() {

											@Override
											public void onItemClick(ZcqListView parent, View view,
													int position, long id) {
												Intent intent = new Intent(ChatzhaofuActivity.this, UserinfoActivity.class);
												// The record is read through the adapter, so
												// position indexes the list from the last successful
												// load.
												intent.putExtra("mymemberid",zhaohu.getItem(position).getMemberid());
												intent.putExtra("sysinfoid",zhaohu.getItem(position).getSysinfoid());
												startActivity(intent);
											}

										});
										
									} else {
										Toast.makeText(ChatzhaofuActivity.this, json.optString("msg"), Toast.LENGTH_SHORT)
												.show();
									}
								} catch (JSONException e) {
									// Malformed JSON or a missing first array element lands here.
									Toast.makeText(ChatzhaofuActivity.this, "服务器解析错误!", Toast.LENGTH_SHORT).show();

								}

							} else {
								Toast.makeText(ChatzhaofuActivity.this, "请求失败,请稍候再试!", Toast.LENGTH_SHORT).show();
							}
						}
					}

					@Override
					public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
						// Runs on transport errors and non-2xx statuses; there is no retry.
						Toast.makeText(ChatzhaofuActivity.this, "网络出错了,请稍候再试", Toast.LENGTH_SHORT).show();
					}
				});
		
		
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
	//清空打招呼消息
		private void Getinfodelete() {
			 RequestParams params = new RequestParams();
				AsyncHttpClient client = AsyncHttpCilentUtil.getInstance(this);
				String url = "http://203.0.113.1/Shunda/api/sysinfo.do?method=sysinfodelete";
				String menberid = settings.getString(MENBERID, "");
				params.put("memberid", menberid);
				// systype "1" separates this clear from the comment clear in PlusActivity, which
				// sends "2" to the same endpoint.
				params.put("systype","1");
				client.post(this, url, params, new AsyncHttpResponseHandler() {

					@Override
					@SuppressLint("ResourceAsColor")
					public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
						if (statusCode == 200) {
							if (responseBody != null) {
								try {
									JSONObject json = new JSONArray(new String(responseBody)).getJSONObject(0);
									if ("success".equals(json.optString("response"))) {

										// Clearing in place empties the list the adapter holds, so
										// notifying it redraws an empty list. zhaohu stays null
										// until the first successful load.
										listmodle.clear();
										if (zhaohu != null) {
											zhaohu.notifyDataSetChanged();
										}
										Toast.makeText(ChatzhaofuActivity.this, json.optString("msg"), Toast.LENGTH_SHORT)
										.show();
										
									} else {
										Toast.makeText(ChatzhaofuActivity.this, json.optString("msg"), Toast.LENGTH_SHORT)
												.show();
									}
								} catch (JSONException e) {
									Toast.makeText(ChatzhaofuActivity.this, "服务器解析错误!", Toast.LENGTH_SHORT).show();

								}

							} else {
								Toast.makeText(ChatzhaofuActivity.this, "请求失败,请稍候再试!", Toast.LENGTH_SHORT).show();
							}
						}
					}

					@Override
					public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
						Toast.makeText(ChatzhaofuActivity.this, "网络出错了,请稍候再试", Toast.LENGTH_SHORT).show();
					}
				});
			
		
	}
}
