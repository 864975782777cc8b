/*
 * Shows another member's profile. On creation it reads the viewed member id and a system-info id
 * from the launching intent and fetches the profile, which fills the header, sex badge, photo grid
 * and follow control. Unless the system-info id is "-0", it also posts a request for the matching
 * system follow-notice detail. The follow control's label text doubles as the follow state:
 * onClick compares it with "关注" to choose between the follow and unfollow requests, and each
 * success handler rewrites the label, so the next tap sends the opposite request. The chat button
 * depends on infomodle, which is set only after the profile response arrives.
 */
package com.example.shunda.We;

import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.example.shunda.Home.Activity.BaseActivity;
import com.example.shunda.MyApplication;
import com.example.shunda.R;
import com.example.shunda.Tool.AsyncHttpCilentUtil;
import com.example.shunda.Tool.YuanTupic.CustomImageView;
import com.example.shunda.We.Adater.UserinfoAdater;
import com.example.shunda.chat.ChatActivity;
import com.example.shunda.entity.Userinfomodle;
import com.example.shunda.entity.blogpiclistuser;
import com.google.gson.Gson;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.Header;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class UserinfoActivity extends BaseActivity implements
		View.OnClickListener {
	private ImageLoader imageLoader;
	private ImageView fhui;
	
	String memberid;
	private String mymnebid;   //被查看用户的memberid
	private TextView issuse_name;
	private TextView step_one_age;
	private TextView test;
	private TextView contest;
	private CustomImageView issue_user_photo;
	private GridView gridView;
	private LinearLayout xiebie;
	private TextView gz;//是否关注
	private LinearLayout guangzhu;//关注按钮
	private ImageView gzimg;//关注图片
	private Button zhiliao ;
	private Button chat ;
	/**
	 * Stays null until a profile response with response "success" has been parsed, so the chat
	 * branch of onClick checks it before use.
	 */
	Userinfomodle infomodle;
	Double geoLat, geoLng;
	private DisplayImageOptions options;
	/**
	 * Replaced by the list from the profile response and handed to the grid adapter there.
	 */
	List<blogpiclistuser> childbitpicList = new ArrayList<blogpiclistuser>();
	/**
	 * The same preferences file name and member-id key appear in UserquxiaoActivity, so both
	 * screens read the same logged-in member id.
	 */
	public static final String SETTING_INFOS = "SETTING_Infos";//偏好设置文件名
	public static final String MENBERID = "MENBERID";//会员id
	SharedPreferences settings;
	String loginmemberid;
	String sysinfoid;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.userinfo);
		imageLoader = ImageLoader.getInstance();
		// Images are cached in memory and on disk and scaled to the exact view size. RGB_565
		// stores 2 bytes per pixel instead of the 4 of ARGB_8888, so decoded bitmaps take half the
		// memory.
		options = new DisplayImageOptions.Builder()
				.cacheInMemory(true)
				.cacheOnDisc(true)
				.considerExifParams(true)
				.imageScaleType(ImageScaleType.EXACTLY)
				.bitmapConfig(Bitmap.Config.RGB_565).build();
		settings= getSharedPreferences(SETTING_INFOS, MODE_PRIVATE);
		// The launching intent must carry both "mymemberid" and "sysinfoid" extras; sysinfoid is
		// compared below without a null check.
		Bundle bundle = this.getIntent().getExtras();
		mymnebid = bundle.getString("mymemberid");
		sysinfoid = this.getIntent().getExtras().getString("sysinfoid");
		fhui = (ImageView) findViewById(R.id.fanhui);
		fhui.setOnClickListener(this);
		issuse_name = (TextView) this.findViewById(R.id.issuse_name);
		step_one_age = (TextView) this.findViewById(R.id.step_one_age);
		contest = (TextView) this.findViewById(R.id.contest);
		test = (TextView) this.findViewById(R.id.test);
		xiebie = (LinearLayout) this.findViewById(R.id.xiebie);
		issue_user_photo = (CustomImageView) this
				.findViewById(R.id.issue_user_photo);
		gridView = (GridView) this.findViewById(R.id.issuergridView);
		guangzhu = (LinearLayout) this.findViewById(R.id.guangzhu);
		guangzhu.setOnClickListener(this);
		gzimg=(ImageView) this.findViewById(R.id.gzimg);
		gz = (TextView) this.findViewById(R.id.gz);
		zhiliao = (Button) this.findViewById(R.id.zhiliao);
		chat = (Button) this.findViewById(R.id.chat);
		zhiliao.setOnClickListener(this);
		chat.setOnClickListener(this);
		// Getinfo and blogdetail both post asynchronously, so their responses can arrive in either
		// order; only Getinfo's response changes the views.
		Getinfo(mymnebid);
         // "-0" is the value that means there is no system notice to load for this visit.
         if (!sysinfoid.equals("-0")) {
        	 blogdetail(sysinfoid);
		}
	}
    //读取系统关注消息详情
	private void blogdetail(String bgid) {
		// Sends the logged-in member id, or an empty string if none is stored, together with the
		// notice id. The reply is inspected only for failure, which is shown as the server's
		// "msg"; a successful reply changes nothing on screen.
		String menberid = settings.getString(MENBERID, "");

		String url = "http://203.0.113.10/Shunda/api/sysinfo.do?method=sysattentiondetail";
		AsyncHttpClient client = AsyncHttpCilentUtil.getInstance(UserinfoActivity.this);
		RequestParams params = new RequestParams();
		params.put("memberid", menberid);
		params.put("sysinfoid", bgid);
		client.post(this.getApplicationContext(), url, params,
				new AsyncHttpResponseHandler() {

					@Override
					public void onSuccess(int statusCode, Header[] headers,
							byte[] responseBody) {
						// Only status 200 is handled; any other code that reaches onSuccess shows
						// nothing.
						if (statusCode == 200) {
							if (responseBody != null) {
								try {
									// Every endpoint here answers with a JSON array whose first
									// element carries "response" and "msg".
									JSONArray jsonArray = new JSONArray(
											new String(responseBody));

									JSONObject json = jsonArray
											.getJSONObject(0);
									System.out.println("json" + json.toString());
									if (!"success".equals(json
											.optString("response"))) {
										Toast.makeText(
												UserinfoActivity.this
														.getApplicationContext(),
												json.optString("msg"),
												Toast.LENGTH_SHORT).show();
									}
								} catch (JSONException e) {
									e.printStackTrace();
									Toast.makeText(
											UserinfoActivity.this
													.getApplicationContext(),
											"服务器解析错误!",
											Toast.LENGTH_SHORT).show();
								}
							} else {
								Toast.makeText(
										UserinfoActivity.this
												.getApplicationContext(),
										"请求失败,请稍候再试!",
										Toast.LENGTH_SHORT).show();
							}
						}
					}

					@Override
					public void onFailure(int statusCode, Header[] headers,
							byte[] responseBody, Throwable error) {
						Toast.makeText(
								UserinfoActivity.this.getApplicationContext(),
								"网络出错了,请稍候再试", Toast.LENGTH_SHORT).show();

					}

				});

		
	}

	private void Getinfo(String memberid) {
		// The viewer's id is sent as loginmemberid alongside the viewed member's id, and the
		// reply's attentionflag is read below to set the follow control.
		String loginmemberid = settings.getString(MENBERID, "");
		String url = "http://203.0.113.10/Shunda/api/member.do?method=personsimpleinfo";
		RequestParams params = new RequestParams();
		AsyncHttpClient client2 = AsyncHttpCilentUtil
				.getInstance(UserinfoActivity.this);
		params.put("memberid", mymnebid);
		params.put("loginmemberid", loginmemberid);
		client2.post(this.getApplicationContext(), url, params,
				new AsyncHttpResponseHandler() {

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
									if ("success".equals(json
											.optString("response"))) {
										// 确认msg是JSON对象,否则抛出JSONException
										json.getJSONObject("msg");
										Gson gson = new Gson();
										// "msg" is read twice: once above as a JSONObject, only so
										// that a non-object value lands in the JSONException
										// toast, and again here as a string for Gson to map onto
										// Userinfomodle.
										infomodle = gson.fromJson(
												json.optString("msg"),
												Userinfomodle.class);
										if (infomodle != null) {
											imageLoader.displayImage(
													infomodle.getHeadpic(),
													issue_user_photo, options);
											issuse_name.setText(infomodle
													.getUsername());
											step_one_age.setText(infomodle
													.getAge());
											test.setText(infomodle.getSign());
											contest.setText("顺搭号："
													+ infomodle.getShundanumber());
											// Only the value "1" selects the male badge; every
											// other value, including an empty one, gets the female
											// badge.
											if (infomodle.getSex().equals("1")) {
												xiebie.setBackgroundResource(R.drawable.man);
											} else {
												xiebie.setBackgroundResource(R.drawable.my_woman);
											}
											childbitpicList = infomodle.getBlogsimpleModelList();
											// The adapter receives the picture list together with
											// the viewed member's id and name taken from the same
											// response.
											UserinfoAdater dater = new UserinfoAdater(
													childbitpicList,
													UserinfoActivity.this,infomodle.getMemberid(),infomodle.getUsername());
											gridView.setAdapter(dater);
											// The listener is attached only after the profile has
											// loaded, so tapping the avatar opens PhotoActivity
											// with the head-picture URL.
											issue_user_photo
													.setOnClickListener(new View.OnClickListener() {
														
														@Override
														public void onClick(View v) {
															Intent intent=new Intent(UserinfoActivity.this,PhotoActivity.class);
															intent.putExtra("url", infomodle.getHeadpic());
															startActivity(intent);
														}
													});
											// attentionflag "0" shows the follow state (label
											// "关注", 0xFF00D2FF); any other value shows the
											// unfollow state. These exact label strings are what
											// onClick compares, so the text here, in
											// attentionmember and in cancelattentionmember must
											// stay identical.
											if (infomodle.getAttentionflag().equals("0")) {
												gz.setText("关注");
												gzimg.setImageResource(R.drawable.guanzhu2x);
												gz.setTextColor(0xFF00D2FF);
											} else {
												gzimg.setImageResource(R.drawable.quxiaoguanzhu2x);
												gz.setText("取消关注");
												gz.setTextColor(0xFF636B78);
											}
										}
						
									} else {
										Toast.makeText(
												UserinfoActivity.this
														.getApplicationContext(),
												json.optString("msg"),
												Toast.LENGTH_SHORT).show();
									}
								} catch (JSONException e) {
									e.printStackTrace();
									Toast.makeText(
											UserinfoActivity.this
													.getApplicationContext(),
											"服务器解析错误!",
											Toast.LENGTH_SHORT).show();
								}
							} else {
								Toast.makeText(
										UserinfoActivity.this
												.getApplicationContext(),
										"请求失败,请稍候再试!",
										Toast.LENGTH_SHORT).show();
							}
						}
					}

					@Override
					public void onFailure(int statusCode, Header[] headers,
							byte[] responseBody, Throwable error) {
						Toast.makeText(
								UserinfoActivity.this.getApplicationContext(),
								"网络出错了,请稍候再试", Toast.LENGTH_SHORT).show();

					}

				});
	}

	//用户关注
	protected void attentionmember() {
		// Sends the logged-in id as mymemberid and the viewed id as attentionmemberid. A "success"
		// reply flips the control to the unfollow state; a refusal only shows the server's "msg"
		// and leaves the control unchanged.
		String menberid = settings.getString(MENBERID, "");

		String url = "http://203.0.113.10/Shunda/api/member.do?method=attentionmember";
		AsyncHttpClient client2 = AsyncHttpCilentUtil
				.getInstance(UserinfoActivity.this);
		RequestParams params = new RequestParams();
		params.put("mymemberid", menberid);
		params.put("attentionmemberid", mymnebid);
		client2.post(this, url, params, new AsyncHttpResponseHandler() {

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
							if ("success".equals(json.optString("response"))) {
								Toast.makeText(UserinfoActivity.this,
										json.optString("msg"), Toast.LENGTH_SHORT)
										.show();
										gzimg.setImageResource(R.drawable.quxiaoguanzhu2x);
										gz.setText("取消关注");
										gz.setTextColor(0xFF636B78);
                                        
							} else {
								Toast.makeText(UserinfoActivity.this,
										json.optString("msg"), Toast.LENGTH_SHORT)
										.show();
								
							}
						} catch (JSONException e) {
							e.printStackTrace();
							Toast.makeText(UserinfoActivity.this, "服务器解析错误!",
									Toast.LENGTH_SHORT).show();
						}
					} else {
						Toast.makeText(UserinfoActivity.this, "请求失败,请稍候再试!",
								Toast.LENGTH_SHORT).show();
					}
				}
			}

			@Override
			public void onFailure(int statusCode, Header[] headers,
					byte[] responseBody, Throwable error) {
				Toast.makeText(UserinfoActivity.this, "网络出错了,请稍候再试",
						Toast.LENGTH_SHORT).show();

			}

		});

	}
  //取消用户关注
	private void cancelattentionmember() {
		// Mirror of attentionmember with the same parameters. On "success" it restores the follow
		// label, icon and colour, so the next tap in onClick sends a follow request again.
		String menberid = settings.getString(MENBERID, "");

		String url = "http://203.0.113.10/Shunda/api/member.do?method=cancelattentionmember";
		AsyncHttpClient client2 = AsyncHttpCilentUtil
				.getInstance(UserinfoActivity.this);
		RequestParams params = new RequestParams();
		params.put("mymemberid", menberid);
		params.put("attentionmemberid", mymnebid);
		client2.post(this, url, params, new AsyncHttpResponseHandler() {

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
							if ("success".equals(json.optString("response"))) {
								Toast.makeText(UserinfoActivity.this,
										json.optString("msg"), Toast.LENGTH_SHORT)
										.show();
								gz.setText("关注");
								gzimg.setImageResource(R.drawable.guanzhu2x);
								gz.setTextColor(0xFF00D2FF);

							} else {
								Toast.makeText(UserinfoActivity.this,
										json.optString("msg"), Toast.LENGTH_SHORT)
										.show();

							}
						} catch (JSONException e) {
							e.printStackTrace();
							Toast.makeText(UserinfoActivity.this, "服务器解析错误!",
									Toast.LENGTH_SHORT).show();
						}
					} else {
						Toast.makeText(UserinfoActivity.this, "请求失败,请稍候再试!",
								Toast.LENGTH_SHORT).show();
					}
				}
			}

			@Override
			public void onFailure(int statusCode, Header[] headers,
					byte[] responseBody, Throwable error) {
				Toast.makeText(UserinfoActivity.this, "网络出错了,请稍候再试",
						Toast.LENGTH_SHORT).show();

			}

		});
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.fanhui:
			finish();
			break;
		case R.id.guangzhu:
			// The label text is the only record of the follow state: exactly "关注" sends a follow
			// request, and any other text sends an unfollow request.
			if (gz.getText().toString().equals("关注")) {
				attentionmember();
			} else {
				cancelattentionmember();
			}
			break;
		case R.id.zhiliao:
			// Opens UserActivity with flag "0" and the id of the member being viewed.
			Intent intent =new Intent(UserinfoActivity.this,UserActivity.class);
			intent.putExtra("flag", "0");
			intent.putExtra("mymemberid", mymnebid);
			startActivity(intent);
			break;
		case R.id.chat:
			// Taps before the profile has loaded are ignored.
			if (infomodle == null) {// 资料还没读到
				break;
			}
			// Compares the application's current user name with the viewed member's chat user
			// name, so a member cannot open a chat with themself.
			if (MyApplication.getInstance().getUserName().equals(infomodle.getHuanxinusername())) {
				Toast.makeText(UserinfoActivity.this, "不能和自己聊天", Toast.LENGTH_SHORT).show();
			}else {
				Intent intentt =new Intent(UserinfoActivity.this,ChatActivity.class);
				 intentt.putExtra("userId",infomodle.getHuanxinusername());
				 intentt.putExtra("username",infomodle.getUsername());
				 intentt.putExtra("ordermsgid","0");
				startActivity(intentt);
			}
			break;

		default:
			break;
		}
	}

}
