/*
 * Lists the logged-in member's requests. onCreate sets the title and calls GetWeqqiu, which posts
 * the member id from the shared preferences file. On a "success" reply it turns the "msg" array
 * into a list of QqiuModle and installs a fresh UserquxiaoAdater on the list view. updateorderflag
 * posts an orderflag of -1 for one request id and, when the reply is "success", calls GetWeqqiu
 * again, so the whole list is fetched anew and a new adapter replaces the old one.
 */
package com.example.shunda.We;

import android.annotation.SuppressLint;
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
import com.example.shunda.Tool.ZcqList.ZcqListView;
import com.example.shunda.We.Adater.UserquxiaoAdater;
import com.example.shunda.entity.PageModel;
import com.example.shunda.entity.QqiuModle;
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

/**
 * 我的请求
 * */
public class UserquxiaoActivity extends BaseActivity implements
		View.OnClickListener {
	private ImageView fanhui;
	private PageModel page;
	UserquxiaoAdater qiudater;
	private ZcqListView qqiu_list;
	private boolean isLoadMore;
	public static final String SETTING_INFOS = "SETTING_Infos";// 偏好设置文件名
	public static final String MENBERID = "MENBERID";// 会员id
	SharedPreferences settings;
	private Button toptext;
	private Handler mHandler = new Handler();
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.userquxiao);
		settings = getSharedPreferences(SETTING_INFOS, MODE_PRIVATE);
		fanhui = (ImageView) findViewById(R.id.fanhui);
		fanhui.setOnClickListener(this);
        toptext=(Button) findViewById(R.id.toptext);
        // The title text is set in code rather than taken from the layout.
        toptext.setText("我的请求");
		qqiu_list = (ZcqListView) findViewById(R.id.qqiu_list);
		GetWeqqiu();
	}
	// 取消请求
		public void updateorderflag(String ordermsgid) {
			settings.getString(MENBERID, "");
			// Only the request id and the flag are sent; the member id is not part of this
			// request.
			String url = "http://203.0.113.10/Shunda/api/blog.do?method=updateorderflag";
			AsyncHttpClient client = AsyncHttpCilentUtil
					.getInstance(UserquxiaoActivity.this);
			RequestParams params = new RequestParams();
			params.put("ordermsgid", ordermsgid);
			params.put("orderflag", -1);
			client.post(this, url, params, new AsyncHttpResponseHandler() {

				@Override
				public void onSuccess(int statusCode, Header[] headers,
						byte[] responseBody) {
					if (statusCode == 200) {
						if (responseBody != null) {
							try {
								JSONArray jsonArray = new JSONArray(new String(
										responseBody));

								JSONObject json = jsonArray.getJSONObject(0);
								System.out.println("json" + json.toString());
								// A reply other than "success" shows nothing, and the list stays
								// as it was.
								if ("success".equals(json.optString("response"))) {
									Toast.makeText(UserquxiaoActivity.this,"取消成功", Toast.LENGTH_SHORT).show();
									// The list is refreshed by fetching it again instead of
									// removing the row locally, so it reflects the server's state
									// after the change.
									GetWeqqiu();
								}
							} catch (JSONException e) {
								e.printStackTrace();
								Toast.makeText(UserquxiaoActivity.this, "服务器解析错误!",
										Toast.LENGTH_SHORT).show();
							}
						} else {
							Toast.makeText(UserquxiaoActivity.this, "请求失败,请稍候再试!",
									Toast.LENGTH_SHORT).show();
						}
					}
				}

				@Override
				public void onFailure(int statusCode, Header[] headers,
						byte[] responseBody, Throwable error) {
					Toast.makeText(UserquxiaoActivity.this, "网络出错了,请稍候再试", Toast.LENGTH_SHORT)
							.show();

				}

			});
		}
	/**
	 * Replaced as a whole by each successful fetch rather than appended to.
	 */
	private List<QqiuModle> qqiulist = new ArrayList<QqiuModle>();;

	private void GetWeqqiu() {
		RequestParams params = new RequestParams();
		AsyncHttpClient client = AsyncHttpCilentUtil.getInstance(UserquxiaoActivity.this);
		String url = "http://203.0.113.10/Shunda/api/member.do?method=myshunda";
		// An empty string is sent when no member id is stored.
		String menberid = settings.getString(MENBERID, "");
		params.put("memberid", menberid);
		client.post(this.getApplicationContext(), url, params,
				new AsyncHttpResponseHandler() {

					@SuppressLint("ResourceAsColor")
					@Override
					public void onSuccess(int statusCode, Header[] headers,
							byte[] responseBody) {
						if (statusCode == 200) {
							if (responseBody != null) {
								try {
									JSONArray jsonArray = new JSONArray(
											new String(responseBody));
									JSONObject json = jsonArray
											.getJSONObject(0);
									System.out.println(json.toString());
									if ("success".equals(json
											.optString("response"))) {
										Gson gson = new Gson();
										// The TypeToken keeps the element type, so Gson builds
										// QqiuModle objects; a plain List.class would leave each
										// element as a generic map.
										qqiulist = gson
												.fromJson(
														json.optString("msg"),
														new TypeToken<List<QqiuModle>>() {
														}.getType());

										// A new adapter is created on every fetch, so the list's
										// contents are replaced by the latest reply.
										qiudater = new UserquxiaoAdater(
												UserquxiaoActivity.this, qqiulist);
										qqiu_list.setAdapter(qiudater);
									}

								} catch (JSONException e) {
									Toast.makeText(UserquxiaoActivity.this
											.getApplicationContext(), "服务器解析错误!",
											Toast.LENGTH_SHORT).show();
								}
							} else {
								Toast.makeText(
										UserquxiaoActivity.this
												.getApplicationContext(),
										"请求失败,请稍候再试!",
										Toast.LENGTH_SHORT).show();
							}

						}
					}

					@Override
					public void onFailure(int statusCode, Header[] headers,
							byte[] responseBody, Throwable error) {
						Toast.makeText(UserquxiaoActivity.this
								.getApplicationContext(), "网络出错了,请稍候再试", Toast.LENGTH_SHORT)
								.show();

					}

				});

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
