/*
 * First step of the forgotten-password flow. It checks the typed phone number with
 * ValUtil.isMobliePhone and posts it to the sendcode endpoint so the server can send a
 * verification code. If the first object of the JSON array reply reports "success", its message is
 * toasted and FindpswActivity is opened with the number as the "phone" extra. This screen then
 * finishes. Any other reply shows the server's "msg", and parse, empty-body and network problems
 * each show their own fixed message.
 */
package com.example.shunda.Fgpassword;

import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.Toast;

import com.example.shunda.Home.Activity.BaseActivity;
import com.example.shunda.R;
import com.example.shunda.Tool.AsyncHttpCilentUtil;
import com.example.shunda.Tool.ExitApplication;
import com.example.shunda.Tool.ValUtil;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;

import org.apache.http.Header;
import org.apache.http.HttpStatus;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 忘记密码手机验证
 * 
 */

public class PswActivity extends BaseActivity {
	/**
	 * 手机号
	 */
	private EditText wj_yzm;
	/**
	 * 返回
	 */
	private ImageView fanhui;
	private Button guide_tijiao;
	private Button toptext;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
        ExitApplication.getInstance().addActivity(this);  
		setContentView(R.layout.psw);
		guide_tijiao = (Button) findViewById(R.id.guide_tijiao);
		toptext = (Button) findViewById(R.id.toptext);
		wj_yzm = (EditText) findViewById(R.id.wj_yzm);
		toptext.setText("手机验证");
		guide_tijiao.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				// A request goes out only for a number that ValUtil.isMobliePhone accepts;
				// anything else just shows a toast.
				Editable editable = wj_yzm.getText();
				if (editable != null && ValUtil.isMobliePhone(editable.toString())) {
					reqValCode(editable.toString());
				} else {
					Toast.makeText(getApplicationContext(), "无效的手机号",
							Toast.LENGTH_SHORT).show();
				}
			}
		});

		fanhui = (ImageView) findViewById(R.id.fanhui);
		fanhui.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				PswActivity.this.finish();
			}
		});
	}

	/**
	 * 忘记密码验证请求
	 * 
	 * @param phone
	 *            手机号
	 */
	private void reqValCode(String phone) {
		String url = "http://203.0.113.10/Shunda/api/member.do?method=sendcode";
		final RequestParams params = new RequestParams();
		final AsyncHttpClient client = AsyncHttpCilentUtil
				.getInstance(PswActivity.this);
		params.put("mobile", phone);
		// Fixed "flag" value sent on every code request from this screen. "mobile" is the only
		// other parameter.
		params.put("flag", "2");
		System.out.println("phone" + phone);
		client.post(getApplicationContext(), url, params,
				new AsyncHttpResponseHandler() {
					@Override
					public void onSuccess(int statusCode, Header[] headers,
							byte[] responseBody) {
						if (statusCode == HttpStatus.SC_OK) {
							if (responseBody != null) {
								try {
									JSONObject json = new JSONArray(new String(
											responseBody)).getJSONObject(0);
									if ("success"
											.equals(json.optString("response"))) {
										Toast.makeText(
												getApplicationContext(),
												json.optString("msg"),
												Toast.LENGTH_SHORT).show();
										// The validated number is passed on as the "phone" extra.
										// FindpswActivity reads it from there and does not ask for
										// it again.
										Intent inten = new Intent(
												PswActivity.this,
												FindpswActivity.class);
										inten.putExtra("phone", phone);
										startActivity(inten);
										// Finishing before the next screen appears means Back in
										// FindpswActivity does not return here.
										PswActivity.this.finish();
									} else {
										Toast.makeText(
												getApplicationContext(),
												json.optString("msg"),
												Toast.LENGTH_SHORT).show();
									}
								} catch (JSONException e) {
									e.printStackTrace();
									Toast.makeText(getApplicationContext(),
											"服务器解析错误!", Toast.LENGTH_SHORT)
											.show();
								}
							} else {
								Toast.makeText(getApplicationContext(),
										"请求失败,请稍候再试!", Toast.LENGTH_SHORT)
										.show();
							}
						}
					}

					@Override
					public void onFailure(int statusCode, Header[] headers,
							byte[] responseBody, Throwable error) {
						// Any network error or non-success status gives the same generic toast.
						// The user stays on this screen and can tap submit again.
						Toast.makeText(getApplicationContext(), "网络出错了,请稍候再试",
								Toast.LENGTH_SHORT).show();
					}
				});

	}
}
