/*
 * Edits one text field of the user's profile. The intent supplies the screen title and the
 * starting text. The title chooses which server parameter carries the text. Publishing posts the
 * text, with the member id stored in shared preferences, to the update endpoint and closes the
 * screen when the server answers success.
 */
package com.example.shunda.We;

import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.Toast;

import com.example.shunda.Home.Activity.BaseActivity;
import com.example.shunda.R;
import com.example.shunda.Tool.AsyncHttpCilentUtil;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;

import org.apache.http.Header;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class UsersignActivity extends BaseActivity {

	private ImageView back;
	private Button toptext;
	private String cotest;
	private EditText contest;
	SharedPreferences settings;
	/**
	 * Shared-preferences file name, and the key under which the logged-in member id is read.
	 */
	public static final String SETTING_INFOS = "SETTING_Infos"; 
	public static final String MENBERID = "MENBERID";
	private Button fabu;
	private String name;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.usersign);
		settings = getSharedPreferences(SETTING_INFOS, MODE_PRIVATE);
		// Both extras are read from getExtras(), so starting this screen without extras throws
		// NullPointerException.
		cotest = getIntent().getExtras().getString("cotest");
		name = getIntent().getExtras().getString("name");
		toptext = (Button) findViewById(R.id.toptext);
		fabu = (Button) findViewById(R.id.fabu);
		contest = (EditText) findViewById(R.id.contest);
		toptext.setText(name);
		contest.setText(cotest);
		back = (ImageView) findViewById(R.id.back);
		back.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				finish();
			}
		});
		fabu.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Empty text only shows a prompt and sends nothing.
				if (contest.getText().toString().equals("") || contest == null) {
					Toast.makeText(getApplicationContext(), "请填写完整信息", Toast.LENGTH_SHORT).show();
				} else {
					addpic(contest.getText().toString());
				}

			}
		});

	}

	private void addpic(String cotext) {
		// Falls back to the default when no member id has been stored, and the request is sent
		// anyway.
		String menberid = settings.getString(MENBERID, "");
		String url = "http://203.0.113.1/Shunda/api/member.do?method=updateinfo";
		RequestParams params = new RequestParams();
		AsyncHttpClient client = AsyncHttpCilentUtil.getInstance(this);
		params.put("memberid", menberid);
		// the screen title decides which profile field is updated
		if (name.equals("修改昵称")) {
			// For example, the title 修改昵称 sends the text as "username"; a title matching none of
			// these branches sends only memberid.
			params.put("username", cotext);
		} else if (name.equals("个性签名")) {
			params.put("sign", cotext);
		} else if (name.equals("修改职业")) {
			params.put("profession", cotext);
		} else if (name.equals("常出没地")) {
			params.put("useplace", cotext);
		} else if (name.equals("兴趣爱好")) {
			params.put("likes", cotext);
		} else if (name.equals("修改身高")) {
			params.put("height", cotext);
		}else if (name.equals("修改身份证")) {
			params.put("codenumber", cotext);
		}
		client.post(this, url, params, new AsyncHttpResponseHandler() {
			@Override
			public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
				// Only status 200 is handled; any other success status does nothing visible.
				if (statusCode == 200) {
					if (responseBody != null) {
						try {
							// Expects a JSON array whose first object carries "response" and
							// "msg".
							JSONArray jsonArray = new JSONArray(new String(responseBody));
							JSONObject json = jsonArray.getJSONObject(0);
							System.out.println("json" + json.toString());
							// On success the server message is shown and the screen closes;
							// otherwise the message is shown and the screen stays open for another
							// try.
							if ("success".equals(json.optString("response"))) {
								Toast.makeText(UsersignActivity.this, json.optString("msg"), Toast.LENGTH_SHORT).show();
								finish();
							} else {
								Toast.makeText(UsersignActivity.this, json.optString("msg"), Toast.LENGTH_SHORT).show();
							}
						} catch (JSONException e) {
							e.printStackTrace();
							// A body that is not a JSON array, or has no first object, ends here.
							Toast.makeText(UsersignActivity.this, "服务器解析错误!", Toast.LENGTH_SHORT).show();
						}
					} else {
						Toast.makeText(UsersignActivity.this, "请求失败,请稍候再试!", Toast.LENGTH_SHORT).show();
					}
				}

			}

			@Override
			public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
				// Called for network errors and error status codes; it shows the same message in
				// every case.
				Toast.makeText(UsersignActivity.this, "网络出错了,请稍候再试", Toast.LENGTH_SHORT).show();
			}
		});
	}
	

}
