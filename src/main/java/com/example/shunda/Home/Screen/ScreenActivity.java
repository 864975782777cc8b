/*
 * Shows a filter screen with four button groups (sex, user type, registration time, distance) and
 * keeps one chosen value per group in an int field. Clicking a button stores its value and
 * restyles its group so only that button looks selected. Pressing the screen button broadcasts all
 * four values under the action "screen" and closes the activity. Network location is requested
 * when the activity is created, and each good fix is stored in geoLat and geoLng. searchbloglist
 * sends those coordinates, the stored member id and the four filters to the blog search endpoint.
 */
package com.example.shunda.Home.Screen;

import android.content.Intent;
import android.content.SharedPreferences;
import android.location.Location;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.Toast;

import com.amap.api.location.AMapLocation;
import com.amap.api.location.AMapLocationListener;
import com.amap.api.location.LocationManagerProxy;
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

public class ScreenActivity extends BaseActivity implements
		View.OnClickListener, AMapLocationListener {
	private Button screen;
	private ImageView back;
	private Button but_1, but_2, but_3;
	private Button flag_1, flag_2, flag_3;
	private Button time1, time2, time3, time4;
	private Button juli1, juli2, juli3;

	private LocationManagerProxy mLocationManagerProxy;
	/**
	 * Name of the private preferences file; MENBERID is the key under which searchbloglist looks
	 * up the member id.
	 */
	public final static String SETTING_INFOS = "SETTING_Infos";
	public final static String MENBERID = "MENBERID";
	SharedPreferences settings;
	/**
	 * Set only by onLocationChanged(AMapLocation), so geoLat and geoLng stay null until the first
	 * error-free fix arrives.
	 */
	Double geoLat;
	Double geoLng;

	/**
	 * Takes 0, 1 or 2 from but_1, but_2 and but_3; the default 0 is the same value but_1 sets.
	 */
	int sextype = 0;// 性别筛选
	int usertype = 0;// 用户类型筛选
	/**
	 * time1 to time3 set 1 to 3 and time4 sets 0, so the default is the same as choosing time4.
	 */
	int timetype = 0;// 注册时间筛选
	/**
	 * juli1 sets 1, juli2 sets 2 and juli3 sets 0, so the default matches juli3.
	 */
	int distancetype = 0;// 距离筛选

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.screen);
		// Location is requested before the views are looked up; its callbacks only write geoLat
		// and geoLng, so they do not depend on the buttons being bound.
		init();
		// Must be assigned before searchbloglist runs, because that method reads the member id
		// from it.
		settings = getSharedPreferences(SETTING_INFOS, MODE_PRIVATE);
		juli1 = (Button) findViewById(R.id.juli1);
		juli1.setOnClickListener(this);
		juli2 = (Button) findViewById(R.id.juli2);
		juli2.setOnClickListener(this);
		juli3 = (Button) findViewById(R.id.juli3);
		juli3.setOnClickListener(this);

		time1 = (Button) findViewById(R.id.time1);
		time1.setOnClickListener(this);
		time2 = (Button) findViewById(R.id.time2);
		time2.setOnClickListener(this);
		time3 = (Button) findViewById(R.id.time3);
		time3.setOnClickListener(this);
		time4 = (Button) findViewById(R.id.time4);
		time4.setOnClickListener(this);

		back = (ImageView) findViewById(R.id.back);
		back.setOnClickListener(this);

		but_3 = (Button) findViewById(R.id.but_3);
		but_3.setOnClickListener(this);
		but_1 = (Button) findViewById(R.id.but_1);
		but_1.setOnClickListener(this);
		but_2 = (Button) findViewById(R.id.but_2);
		but_2.setOnClickListener(this);

		flag_1 = (Button) findViewById(R.id.flag_1);
		flag_1.setOnClickListener(this);
		flag_2 = (Button) findViewById(R.id.flag_2);
		flag_2.setOnClickListener(this);
		flag_3 = (Button) findViewById(R.id.flag_3);
		flag_3.setOnClickListener(this);

		screen = (Button) findViewById(R.id.screen);
		screen.setOnClickListener(this);

	}

	/**
	 * 初始化定位，请求网络定位数据
	 */
	private void init() {
		mLocationManagerProxy = LocationManagerProxy.getInstance(this);
		// Requests network ("lbs") positioning and passes this activity as the listener, so
		// results come back through onLocationChanged(AMapLocation).
		mLocationManagerProxy.requestLocationData(
				"lbs", -1L, 15.0F, this);
		// GPS is switched off, so positions come only from the network provider.
		mLocationManagerProxy.setGpsEnable(false);
	}

	/**
	 * Sends the current filters and position as form parameters, always asking for page 1 with an
	 * empty refreshtime.
	 */
	private void searchbloglist() {
		// Without a fix, the coordinates fall back to 0.0 so the request still carries numeric lat
		// and lng values.
		if (geoLat == null) {
			geoLat = 0.0;
		}
		if (geoLng == null) {
			geoLng = 0.0;
		}
		// If no member id has been saved, an empty string is sent.
		String menberid = settings.getString(MENBERID, "");
		String url = "http://203.0.113.10/Shunda/api/blog.do?method=searchbloglist";

		RequestParams params = new RequestParams();
		AsyncHttpClient client = AsyncHttpCilentUtil.getInstance(this);
		params.put("memberid", menberid);
		params.put("refreshtime", "");
		params.put("lat", geoLat);
		params.put("lng", geoLng);
		params.put("currentPage", 1);
		params.put("sextype", sextype);
		params.put("usertype", usertype);
		params.put("timetype", timetype);
		params.put("distancetype", distancetype);

		client.post(this, url, params, new AsyncHttpResponseHandler() {
			@Override
			public void onSuccess(int statusCode, Header[] headers,
					byte[] responseBody) {
				// A success callback with any status other than 200 does nothing, and a "success"
				// reply also shows nothing.
				if (statusCode == 200) {
					if (responseBody != null) {
						try {
							JSONArray jsonarry = new JSONArray(new String(
									responseBody));
							// The reply must be a JSON array whose first object holds "response"
							// and "msg"; an empty array or non-JSON body throws JSONException and
							// ends in the parse-error toast.
							JSONObject json = jsonarry.getJSONObject(0);
							System.out.println("json" + json.toString());
							// Any "response" value other than "success", including a missing one,
							// shows the server's "msg" text.
							if (!"success".equals(json.optString("response"))) {
								Toast.makeText(ScreenActivity.this,
										json.optString("msg"),
										Toast.LENGTH_SHORT).show();
							}
						} catch (JSONException e) {
							e.printStackTrace();
							Toast.makeText(ScreenActivity.this, "服务器解析错误!",
									Toast.LENGTH_SHORT).show();
						}
					} else {
						Toast.makeText(ScreenActivity.this, "请求失败,请稍候再试!",
								Toast.LENGTH_SHORT).show();
					}
				}
			}

			@Override
			public void onFailure(int statusCode, Header[] headers,
					byte[] responseBody, Throwable error) {
				// Every failure shows the same toast, whatever the status code or error.
				Toast.makeText(ScreenActivity.this, "网络出错了,请稍候再试",
						Toast.LENGTH_SHORT).show();
			}
		});
	}

	@Override
	public void onClick(View v) {
		// Each group case sets its field, then gives the clicked button the xuanzhong_s2x
		// background and white text, and resets the others in its group to none2x with grey
		// 0xff636B78 text.
		switch (v.getId()) {
		case R.id.back:
			this.finish();
			break;
		// The four filters are sent under the keys sextype, usertype, timetype and distancetype,
		// and the activity finishes right after. The choices exist only in this activity's fields,
		// so they are lost unless a receiver for "screen" stores them.
		case R.id.screen:
			Intent intent = new Intent();
			Bundle bundle = new Bundle();
			bundle.putInt("sextype", sextype);
			bundle.putInt("usertype", usertype);
			bundle.putInt("timetype", timetype);
			bundle.putInt("distancetype", distancetype);
			intent.setAction("screen");
			intent.putExtras(bundle);
			this.sendBroadcast(intent);
			finish();
			break;
		case R.id.but_1:
			sextype = 0;
			but_1.setBackgroundResource(R.drawable.xuanzhong_s2x);
			but_1.setTextColor(0xffffffff);
			but_2.setBackgroundResource(R.drawable.none2x);
			but_2.setTextColor(0xff636B78);
			but_3.setBackgroundResource(R.drawable.none2x);
			but_3.setTextColor(0xff636B78);
			break;
		case R.id.but_2:
			sextype = 1;
			but_2.setBackgroundResource(R.drawable.xuanzhong_s2x);
			but_2.setTextColor(0xffffffff);
			but_3.setBackgroundResource(R.drawable.none2x);
			but_3.setTextColor(0xff636B78);
			but_1.setBackgroundResource(R.drawable.none2x);
			but_1.setTextColor(0xff636B78);
			break;
		case R.id.but_3:
			sextype = 2;
			but_3.setBackgroundResource(R.drawable.xuanzhong_s2x);
			but_3.setTextColor(0xffffffff);
			but_2.setBackgroundResource(R.drawable.none2x);
			but_2.setTextColor(0xff636B78);
			but_1.setBackgroundResource(R.drawable.none2x);
			but_1.setTextColor(0xff636B78);
			break;

		case R.id.flag_1:
			usertype = 0;
			flag_1.setBackgroundResource(R.drawable.xuanzhong_s2x);
			flag_1.setTextColor(0xffffffff);
			flag_2.setBackgroundResource(R.drawable.none2x);
			flag_2.setTextColor(0xff636B78);
			flag_3.setBackgroundResource(R.drawable.none2x);
			flag_3.setTextColor(0xff636B78);
			break;
		case R.id.flag_2:
			usertype = 1;
			flag_2.setBackgroundResource(R.drawable.xuanzhong_s2x);
			flag_2.setTextColor(0xffffffff);
			flag_3.setBackgroundResource(R.drawable.none2x);
			flag_3.setTextColor(0xff636B78);
			flag_1.setBackgroundResource(R.drawable.none2x);
			flag_1.setTextColor(0xff636B78);
			break;
		case R.id.flag_3:
			usertype = 2;
			flag_3.setBackgroundResource(R.drawable.xuanzhong_s2x);
			flag_3.setTextColor(0xffffffff);
			flag_2.setBackgroundResource(R.drawable.none2x);
			flag_2.setTextColor(0xff636B78);
			flag_1.setBackgroundResource(R.drawable.none2x);
			flag_1.setTextColor(0xff636B78);
			break;
		// Example: tapping time3 sets timetype to 3, highlights time3 and greys out time1, time2
		// and time4.
		case R.id.time1:
			timetype = 1;
			time1.setBackgroundResource(R.drawable.xuanzhong_s2x);
			time1.setTextColor(0xffffffff);
			time2.setBackgroundResource(R.drawable.none2x);
			time2.setTextColor(0xff636B78);
			time3.setBackgroundResource(R.drawable.none2x);
			time3.setTextColor(0xff636B78);
			time4.setBackgroundResource(R.drawable.none2x);
			time4.setTextColor(0xff636B78);
			break;
		case R.id.time2:
			timetype = 2;
			time2.setBackgroundResource(R.drawable.xuanzhong_s2x);
			time2.setTextColor(0xffffffff);
			time1.setBackgroundResource(R.drawable.none2x);
			time1.setTextColor(0xff636B78);
			time3.setBackgroundResource(R.drawable.none2x);
			time3.setTextColor(0xff636B78);
			time4.setBackgroundResource(R.drawable.none2x);
			time4.setTextColor(0xff636B78);
			break;
		case R.id.time3:
			timetype = 3;
			time3.setBackgroundResource(R.drawable.xuanzhong_s2x);
			time3.setTextColor(0xffffffff);
			time1.setBackgroundResource(R.drawable.none2x);
			time1.setTextColor(0xff636B78);
			time2.setBackgroundResource(R.drawable.none2x);
			time2.setTextColor(0xff636B78);
			time4.setBackgroundResource(R.drawable.none2x);
			time4.setTextColor(0xff636B78);
			break;
		// time4 sends 0, the same value as when no time button has been clicked.
		case R.id.time4:
			timetype = 0;
			time4.setBackgroundResource(R.drawable.xuanzhong_s2x);
			time4.setTextColor(0xffffffff);
			time1.setBackgroundResource(R.drawable.none2x);
			time1.setTextColor(0xff636B78);
			time2.setBackgroundResource(R.drawable.none2x);
			time2.setTextColor(0xff636B78);
			time3.setBackgroundResource(R.drawable.none2x);
			time3.setTextColor(0xff636B78);
			break;
		case R.id.juli1:
			distancetype = 1;
			juli1.setBackgroundResource(R.drawable.xuanzhong_s2x);
			juli1.setTextColor(0xffffffff);
			juli2.setBackgroundResource(R.drawable.none2x);
			juli2.setTextColor(0xff636B78);
			juli3.setBackgroundResource(R.drawable.none2x);
			juli3.setTextColor(0xff636B78);
			break;
		case R.id.juli2:
			distancetype = 2;
			juli2.setBackgroundResource(R.drawable.xuanzhong_s2x);
			juli2.setTextColor(0xffffffff);
			juli1.setBackgroundResource(R.drawable.none2x);
			juli1.setTextColor(0xff636B78);
			juli3.setBackgroundResource(R.drawable.none2x);
			juli3.setTextColor(0xff636B78);
			break;
		// juli3 sends 0, the same value as when no distance button has been clicked.
		case R.id.juli3:
			distancetype = 0;
			juli3.setBackgroundResource(R.drawable.xuanzhong_s2x);
			juli3.setTextColor(0xffffffff);
			juli1.setBackgroundResource(R.drawable.none2x);
			juli1.setTextColor(0xff636B78);
			juli2.setBackgroundResource(R.drawable.none2x);
			juli2.setTextColor(0xff636B78);
			break;

		}
	}

	/**
	 * The android.location callbacks are left empty; only the AMapLocation overload below stores a
	 * position.
	 */
	@Override
	public void onLocationChanged(Location location) {

	}

	@Override
	public void onStatusChanged(String provider, int status, Bundle extras) {

	}

	@Override
	public void onProviderEnabled(String provider) {

	}

	@Override
	public void onProviderDisabled(String provider) {

	}

	@Override
	public void onLocationChanged(AMapLocation amapLocation) {
		// A fix is stored only when its error code is 0; otherwise the previous coordinates stay
		// in place.
		if (amapLocation != null
				&& amapLocation.getAMapException().getErrorCode() == 0) {
			geoLat = amapLocation.getLatitude();
			geoLng = amapLocation.getLongitude();

		}
	}

}
