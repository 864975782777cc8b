/*
 * Loads car brands from an asset text file, sorts them by index letter with ContactItemComparator,
 * and lists them with CityAdapter. Tapping a brand posts it as the member's carinfo, together with
 * the stored member id, to the server. The server's message is shown as a toast, and the screen
 * closes only when the response is success. The preferences name and key match the ones
 * GuideActivity stores the member id under.
 */
package com.example.shunda.Tool.brand;

import android.app.Activity;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.Toast;

import com.example.shunda.R;
import com.example.shunda.Tool.AsyncHttpCilentUtil;
import com.example.shunda.Tool.brand.adapter.CityAdapter;
import com.example.shunda.Tool.brand.widget.ContactItemComparator;
import com.example.shunda.Tool.brand.widget.ContactItemInterface;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;

import org.apache.http.Header;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * 车型品牌列表：按首字母排好，选中一个即保存为车型（carinfo）并返回
 */
public class CityListActivity extends Activity {
	/**
	 * These must match GuideActivity's preferences name and key, or the member id read here is
	 * empty.
	 */
	public static final String SETTING_INFOS = "SETTING_Infos";
	public static final String MENBERID = "MENBERID";
	private List<ContactItemInterface> brandList = new ArrayList<ContactItemInterface>();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.citylist);
		try {
			// carbrand.txt 每行：索引字母 品牌名
			BufferedReader reader = new BufferedReader(new InputStreamReader(getAssets().open("carbrand.txt"), "UTF-8"));
			String line;
			while ((line = reader.readLine()) != null) {
				// Splits only at the first run of whitespace, so brand names may contain spaces.
				// For example, "A Alfa Romeo" gives index "A" and name "Alfa Romeo". Blank or
				// one-word lines are skipped.
				String[] parts = line.trim().split("\\s+", 2);
				if (parts.length == 2) {
					brandList.add(new Brand(parts[0], parts[1]));
				}
			}
			reader.close();
		} catch (IOException e) {
			// On a read error, the brands read so far are still sorted and shown.
			e.printStackTrace();
		}
		// Sorting must come before the adapter, because section labels appear wherever the index
		// differs from the previous row.
		Collections.sort(brandList, new ContactItemComparator());
		ListView listview = (ListView) findViewById(R.id.listview);
		listview.setAdapter(new CityAdapter(this, R.layout.city_item, brandList));
		listview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// The list has no header views, so the click position indexes brandList directly.
				baocun(brandList.get(position).getDisplayInfo());
			}
		});
	}

	private void baocun(String carinfo) {
		SharedPreferences settings = getSharedPreferences(SETTING_INFOS, MODE_PRIVATE);
		String url = "http://203.0.113.10/Shunda/api/member.do?method=updateinfo";
		RequestParams params = new RequestParams();
		AsyncHttpClient client = AsyncHttpCilentUtil.getInstance(this);
		// An empty member id is sent when nothing is stored.
		params.put("memberid", settings.getString(MENBERID, ""));
		params.put("carinfo", carinfo);
		client.post(this, url, params, new AsyncHttpResponseHandler() {
			@Override
			public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
				try {
					// The response is parsed as a JSON array whose first object holds response and
					// msg.
					JSONObject json = new JSONArray(new String(responseBody)).getJSONObject(0);
					Toast.makeText(CityListActivity.this, json.optString("msg"), Toast.LENGTH_SHORT).show();
					if ("success".equals(json.optString("response"))) {
						finish();
					}
				} catch (JSONException e) {
					e.printStackTrace();
					// Reached when the body is not a JSON array or has no first object.
					Toast.makeText(CityListActivity.this, "服务器解析错误!", Toast.LENGTH_SHORT).show();
				}
			}

			@Override
			public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
				// Any HTTP or network failure shows the same message, and the screen stays open.
				Toast.makeText(CityListActivity.this, "网络出错了,请稍候再试", Toast.LENGTH_SHORT).show();
			}
		});
	}

	/**
	 * One brand line from the file. The index letter groups and sorts the brand, and the name is
	 * both displayed and sent as carinfo.
	 */
	private static class Brand implements ContactItemInterface {
		private String index;
		private String name;

		Brand(String index, String name) {
			this.index = index;
			this.name = name;
		}

		@Override
		public String getItemForIndex() {
			return index;
		}

		@Override
		public String getDisplayInfo() {
			return name;
		}
	}
}
