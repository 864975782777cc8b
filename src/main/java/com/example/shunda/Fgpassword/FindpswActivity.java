/*
 * Second step of the forgotten-password flow. It takes the phone number from the launching Intent
 * and the verification code and new password typed by the user, then posts all three to the
 * updatepwd endpoint. onCreate wires the back button, the submit button and the show-password
 * toggle. The submit handler checks that both fields are filled, hashes the password and calls
 * dozhaohuiPsw. The reply is read as a JSON array whose first object has a "response" status and a
 * "msg" shown as a toast. On success the activity closes.
 */
package com.example.shunda.Fgpassword;

import android.os.Bundle;
import android.text.method.HideReturnsTransformationMethod;
import android.text.method.PasswordTransformationMethod;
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
 * 忘记密码修改密码
 * 
 */

public class FindpswActivity extends BaseActivity {
	/**
	 * 验证码
	 */
	private EditText pwd_code;
	/**
	 * 密码
	 */
	private EditText pwd_pasw;
	/**
	 * 返回
	 */
	private ImageView fanhui;
	/**
	 * 手机号
	 */
	private String phone;
	private Button steptwo;
	private Button toptext;

	/**
	 * 显示密码
	 */
	private ImageView tianyan;
	/**
	 * True means a tap on tianyan switches the field to plain text; false means the next tap masks
	 * it again. Each tap flips the flag.
	 */
	private Boolean ispsw = true;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
        ExitApplication.getInstance().addActivity(this);  
		setContentView(R.layout.find);
		steptwo = (Button) findViewById(R.id.psw_two);
		toptext = (Button) findViewById(R.id.toptext);
		pwd_pasw = (EditText) findViewById(R.id.pwd_pasw);
		pwd_code = (EditText) findViewById(R.id.pwd_code);
		// The launching Intent must carry a "phone" string. If no extras were added, getExtras()
		// returns null and this line throws. PswActivity supplies the number after its code
		// request succeeds.
		phone = getIntent().getExtras().getString("phone");
		tianyan = (ImageView) findViewById(R.id.tianyan);
		toptext.setText("修改密码");
		fanhui = (ImageView) findViewById(R.id.fanhui);
		fanhui.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				FindpswActivity.this.finish();
			}
		});

		steptwo.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				// Only exact emptiness is rejected. A field holding only spaces passes and is sent
				// as it is.
				if (pwd_pasw.getText().toString().equals("")
						|| pwd_code.getText().toString().equals("")) {
					Toast.makeText(getApplicationContext(), "请填写完整资料",
							Toast.LENGTH_SHORT).show();
				} else {
					String pwd = pwd_pasw.getText().toString();
					// MD5Encrypt runs twice, the second time on the output of the first. The
					// request carries this double hash in place of the typed text.
					pwd = ValUtil.MD5Encrypt(ValUtil.MD5Encrypt(pwd));
					dozhaohuiPsw(pwd, pwd_code.getText().toString());
				}
			}
		});
		
		tianyan.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View arg0) {
				if (!ispsw) {
					// Password mode shows dots. The other branch uses
					// HideReturnsTransformationMethod, which shows the characters.
					pwd_pasw.setTransformationMethod(PasswordTransformationMethod
							.getInstance());
					ispsw = true;
				} else {
					pwd_pasw.setTransformationMethod(HideReturnsTransformationMethod
							.getInstance());
					ispsw = false;
				}															
			}
		});
	}

	/**
	 * 跟新密码
	 */
	private void dozhaohuiPsw(String psw, String yzm) {
		String url = "http://203.0.113.10/Shunda/api/member.do?method=updatepwd";
		final RequestParams params = new RequestParams();
		final AsyncHttpClient client = AsyncHttpCilentUtil
				.getInstance(FindpswActivity.this);
		params.put("mobile", phone);
		params.put("pwd", psw);
		params.put("code", yzm);
		client.post(getApplicationContext(), url, params,
				new AsyncHttpResponseHandler() {
					@Override
					public void onSuccess(int statusCode, Header[] headers,
							byte[] responseBody) {
						// A success callback with any status other than 200 produces no toast and
						// no other effect.
						if (statusCode == HttpStatus.SC_OK) {
							if (responseBody != null) {
								try {
									// The body must be a JSON array, and only its first element is
									// read. A bare object or an empty array throws JSONException,
									// which the catch below turns into a parse-error toast.
									JSONObject json = new JSONArray(new String(
											responseBody)).getJSONObject(0);
									if ("success"
											.equals(json.optString("response"))) {
										Toast.makeText(
												getApplicationContext(),
												json.optString("msg"),
												Toast.LENGTH_SHORT).show();
										// PswActivity finished itself before opening this screen,
										// so closing here leaves the reset flow entirely.
										FindpswActivity.this.finish();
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
						// Reached on connection errors and on non-success HTTP statuses. The user
						// sees the same generic network message in both cases.
						Toast.makeText(getApplicationContext(), "网络出错了,请稍候再试",
								Toast.LENGTH_SHORT).show();
					}
				});
	}

}
