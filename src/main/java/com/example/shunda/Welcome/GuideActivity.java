/*
 * Login screen. If a member id is already stored in SharedPreferences, it goes straight to
 * MainActivity. Otherwise it takes a phone and a password, hashes the password twice with MD5, and
 * posts both to the server. On success it stores the returned member id, logs into chat through
 * MyApplication with the returned credentials, and opens MainActivity. Failures are shown as
 * toasts. An eye icon toggles the password's visibility, and another button opens PswActivity.
 */
package com.example.shunda.Welcome;

import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.text.method.HideReturnsTransformationMethod;
import android.text.method.PasswordTransformationMethod;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.Toast;

import com.example.shunda.Fgpassword.PswActivity;
import com.example.shunda.Home.Activity.BaseActivity;
import com.example.shunda.Main.MainActivity;
import com.example.shunda.MyApplication;
import com.example.shunda.R;
import com.example.shunda.Tool.AsyncHttpCilentUtil;
import com.example.shunda.Tool.ValUtil;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;

import org.apache.http.Header;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 登录
 *
 */
public class GuideActivity extends BaseActivity {
	public static final String SETTING_INFOS = "SETTING_Infos";
	public static final String MENBERID = "MENBERID";
	private EditText dl_name;
	private EditText dl_psw;
	private ImageView dl_tianyan;
	/**
	 * true means the password is currently masked.
	 */
	private Boolean ispsw = true;
	private SharedPreferences settings;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		settings = getSharedPreferences(SETTING_INFOS, MODE_PRIVATE);
		// A missing or empty id means not logged in. Returning before setContentView skips
		// building the form.
		if (!settings.getString(MENBERID, "").equals("")) {
			toMain();
			return;
		}
		setContentView(R.layout.guide);
		dl_name = (EditText) findViewById(R.id.dl_name);
		dl_psw = (EditText) findViewById(R.id.dl_psw);
		dl_tianyan = (ImageView) findViewById(R.id.dl_tianyan);
		dl_tianyan.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				// Each tap flips between masked and plain text, with ispsw tracking the current
				// mode.
				if (!ispsw) {
					dl_psw.setTransformationMethod(PasswordTransformationMethod.getInstance());
					ispsw = true;
				} else {
					dl_psw.setTransformationMethod(HideReturnsTransformationMethod.getInstance());
					ispsw = false;
				}
			}
		});
		findViewById(R.id.guide_login).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				String name = dl_name.getText().toString();
				String psw = dl_psw.getText().toString();
				// Both fields must be non-empty. Whitespace-only input still passes this check.
				if (name.equals("") || psw.equals("")) {
					Toast.makeText(getApplicationContext(), "请填写完整资料", Toast.LENGTH_SHORT).show();
				} else {
					// The password is hashed, and its 32-character hex result is hashed again
					// before sending.
					login(name, ValUtil.MD5Encrypt(ValUtil.MD5Encrypt(psw)));
				}
			}
		});
		findViewById(R.id.guide_psw).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				startActivity(new Intent(GuideActivity.this, PswActivity.class));
			}
		});
	}

	/**
	 * 登录请求
	 */
	private void login(String mobile, String pwd) {
		String url = "http://203.0.113.10/Shunda/api/member.do?method=login";
		RequestParams params = new RequestParams();
		params.put("mobile", mobile);
		params.put("pwd", pwd);
		AsyncHttpCilentUtil.getInstance(this).post(getApplicationContext(), url, params,
				new AsyncHttpResponseHandler() {
					@Override
					public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
						try {
							// The body must be a JSON array whose first object holds response and
							// msg.
							JSONObject json = new JSONArray(new String(responseBody)).getJSONObject(0);
							if ("success".equals(json.optString("response"))) {
								// On success msg is an object with memberid and chat credentials.
								// Otherwise msg is text shown as-is.
								JSONObject msg = json.getJSONObject("msg");
								// commit writes synchronously, so the id is stored before toMain,
								// and the next launch skips the form.
								settings.edit().putString(MENBERID, msg.optString("memberid")).commit();
								MyApplication.getInstance().login(msg.optString("huanxinusername"),
										msg.optString("huanxinpwd"), null);
								toMain();
							} else {
								Toast.makeText(getApplicationContext(), json.optString("msg"),
										Toast.LENGTH_SHORT).show();
							}
						} catch (JSONException e) {
							// Reached when the body is not the expected array, or a success reply
							// lacks an msg object.
							Toast.makeText(getApplicationContext(), "服务器解析错误!", Toast.LENGTH_SHORT).show();
						}
					}

					@Override
					public void onFailure(int statusCode, Header[] headers, byte[] responseBody,
							Throwable error) {
						Toast.makeText(getApplicationContext(), "网络出错了,请稍候再试", Toast.LENGTH_SHORT).show();
					}
				});
	}

	/**
	 * Finishing removes the login screen, so Back from the main screen does not return here.
	 */
	private void toMain() {
		startActivity(new Intent(this, MainActivity.class));
		finish();
	}
}
