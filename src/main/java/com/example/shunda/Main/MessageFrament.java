/*
 * Shows the messages tab: two entries whose badges count unread items from the sysattentionlist
 * and syscommentlist methods, and a list filled from the sysorderlist method through
 * ChatweiduAdater. Each time the tab becomes visible, all three POST requests go out with the
 * member id read from the "SETTING_Infos" preferences. Tapping an entry opens its screen, and
 * tapping a list row opens SundaActivity with that row's sysinfoid. Every response is parsed as a
 * JSON array whose first object holds "response" and "msg".
 */
package com.example.shunda.Main;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.example.shunda.R;
import com.example.shunda.Tool.AsyncHttpCilentUtil;
import com.example.shunda.chat.ChatweiduAdater;
import com.example.shunda.chat.ChatzhaofuActivity;
import com.example.shunda.chat.PlusActivity;
import com.example.shunda.chat.SundaActivity;
import com.example.shunda.entity.AttentionModle;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;

import java.util.List;

import org.apache.http.Header;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 消息: 打招呼, 评论 (各带未读数) 和顺搭消息列表
 */
public class MessageFrament extends Fragment implements View.OnClickListener {
	public static final String SETTING_INFOS = "SETTING_Infos";
	public static final String MENBERID = "MENBERID";
	SharedPreferences settings;
	private View view;
	private RelativeLayout dazhaohu, tvReply;
	private TextView unread_msg_number1, unread_msg_number2;
	private ListView weidulist;
	/**
	 * Replaced by a new adapter on each successful list load; the row click handler reads the
	 * latest one.
	 */
	ChatweiduAdater weidu;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		view = inflater.inflate(R.layout.mymessage, container, false);
		settings = getActivity().getSharedPreferences(SETTING_INFOS, Context.MODE_PRIVATE);
		dazhaohu = (RelativeLayout) view.findViewById(R.id.dazhaohu);
		tvReply = (RelativeLayout) view.findViewById(R.id.tvReply);
		unread_msg_number1 = (TextView) view.findViewById(R.id.unread_msg_number1);
		unread_msg_number2 = (TextView) view.findViewById(R.id.unread_msg_number2);
		weidulist = (ListView) view.findViewById(R.id.weidulist);
		dazhaohu.setOnClickListener(this);
		tvReply.setOnClickListener(this);
		weidulist.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				Intent intent = new Intent(getActivity(), SundaActivity.class);
				intent.putExtra("bgid", weidu.getItem(position).getSysinfoid());
				startActivity(intent);
			}
		});
		return view;
	}

	@Override
	public void onResume() {
		super.onResume();
		// Runs on first show and whenever the host activity resumes.
		Getxiaoxi();
	}

	// 标签再次显示时也刷新
	@Override
	public void onHiddenChanged(boolean hidden) {
		super.onHiddenChanged(hidden);
		// MainActivity switches tabs with hide and show, which does not call onResume, so this is
		// the refresh path for tab switches.
		if (!hidden) {
			Getxiaoxi();
		}
	}

	private void Getxiaoxi() {
		Getweidushu("sysattentionlist", unread_msg_number1);
		Getweidushu("syscommentlist", unread_msg_number2);
		Getorderlist();
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.dazhaohu:
			startActivity(new Intent(getActivity(), ChatzhaofuActivity.class));
			break;
		case R.id.tvReply:
			startActivity(new Intent(getActivity(), PlusActivity.class));
			break;
		}
	}

	// 未读的打招呼或评论消息数
	private void Getweidushu(String method, final TextView number) {
		RequestParams params = new RequestParams();
		AsyncHttpClient client = AsyncHttpCilentUtil.getInstance(getActivity());
		String url = "http://203.0.113.10/Shunda/api/sysinfo.do?method=" + method;
		// An absent member id is sent as an empty string.
		params.put("memberid", settings.getString(MENBERID, ""));
		client.post(getActivity(), url, params, new AsyncHttpResponseHandler() {
			@Override
			public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
				try {
					JSONObject json = new JSONArray(new String(responseBody)).getJSONObject(0);
					// Any other response value leaves the badge as it was; a JSON error is only
					// logged, and network failures are ignored.
					if ("success".equals(json.optString("response"))) {
						JSONArray msg = json.getJSONArray("msg");
						// Example: if "msg" holds three items whose readflag values are "0", "1",
						// "0", the count is 2 and the badge shows "2"; a count of 0 hides the
						// badge.
						int count = 0;
						for (int i = 0; i < msg.length(); i++) {
							if ("0".equals(msg.getJSONObject(i).optString("readflag"))) {
								count++;
							}
						}
						number.setText(count + "");
						number.setVisibility(count > 0 ? View.VISIBLE : View.GONE);
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}

			@Override
			public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
			}
		});
	}

	// 顺搭消息列表
	private void Getorderlist() {
		RequestParams params = new RequestParams();
		AsyncHttpClient client = AsyncHttpCilentUtil.getInstance(getActivity());
		String url = "http://203.0.113.10/Shunda/api/sysinfo.do?method=sysorderlist";
		params.put("memberid", settings.getString(MENBERID, ""));
		client.post(getActivity(), url, params, new AsyncHttpResponseHandler() {
			@Override
			public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
				if (getActivity() == null) return;// 页面已关闭
				try {
					JSONObject json = new JSONArray(new String(responseBody)).getJSONObject(0);
					if ("success".equals(json.optString("response"))) {
						// Gson maps the "msg" array onto AttentionModle objects in their array
						// order; a fresh adapter is then built, so each refresh rebuilds the list
						// from scratch.
						List<AttentionModle> listmodle = new Gson().fromJson(json.optString("msg"),
								new TypeToken<List<AttentionModle>>() {
								}.getType());
						weidu = new ChatweiduAdater(getActivity(), listmodle);
						weidulist.setAdapter(weidu);
					} else {
						// On a non-success response, the "msg" value is shown to the user as text
						// instead of a list.
						Toast.makeText(getActivity(), json.optString("msg"), Toast.LENGTH_SHORT).show();
					}
				} catch (JSONException e) {
					Toast.makeText(getActivity(), "服务器解析错误!", Toast.LENGTH_SHORT).show();
				}
			}

			@Override
			public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
				if (getActivity() == null) return;// 页面已关闭
				Toast.makeText(getActivity(), "网络出错了,请稍候再试", Toast.LENGTH_SHORT).show();
			}
		});
	}
}
