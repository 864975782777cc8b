/*
 * Builds the home screen: a ViewPager with three fragment pages tied to a PagerSlidingTabStrip,
 * plus three text tabs (ta1 to ta3) whose size and padding mark the current page. A "farment"
 * broadcast carrying a "position" extra restyles those tabs and shows the matching fyout panel;
 * the receiver is live only between onStart and onStop. Tapping home_mut opens ScreenActivity.
 * onKeyDown implements press-back-twice-to-exit; Fragment has no such callback, so it runs only if
 * the host calls it.
 */
package com.example.shunda.Main;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.example.shunda.Home.DdanFrament;
import com.example.shunda.Home.FujianFrament;
import com.example.shunda.Home.HaoyouFrament;
import com.example.shunda.Home.Screen.ScreenActivity;
import com.example.shunda.R;
import com.example.shunda.Tool.ExitApplication;
import com.example.shunda.Tool.PagerSlidingTabStrip;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public class HomeFrament extends Fragment implements View.OnClickListener {
	private TextView tab1, tab2, tab3;
	private FrameLayout tabf1, tabf2, tabf3;
	private LinearLayout fyout3, fyout2, fyout1;
	private LinearLayout home_mut;

	ViewPager pager;
	private List<View> lists = new ArrayList<View>();

	private FujianFrament fjfrment;
	private HaoyouFrament hyoufrment;
	private DdanFrament ddfrment;

	private View view;
	private PagerSlidingTabStrip tabs;
	private DisplayMetrics dm;
	private ViewPager viewPager;

	/**
	 * Window in milliseconds within which a second back press exits.
	 */
	public static final long TWO_SECOND = 2000;
	/**
	 * Starts at 0, so the first back press is always more than TWO_SECOND after it and only shows
	 * the toast.
	 */
	long preTime;

	private static final String TAG = "DensityUtil";
	private static float defaultDensity = 1.5F;
	private static float density = 0.0F;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		ExitApplication.getInstance().exitActivity(getActivity());
		view = inflater.inflate(R.layout.home, container, false);
		dm = getResources().getDisplayMetrics();
		home_mut = (LinearLayout) view.findViewById(R.id.home_mut);
		pager = (ViewPager) view.findViewById(R.id.pager);
		tab1 = (TextView) view.findViewById(R.id.ta1);
		tab2 = (TextView) view.findViewById(R.id.ta2);
		tab3 = (TextView) view.findViewById(R.id.ta3);
		tabf1 = (FrameLayout) view.findViewById(R.id.tab1);
		tabf2 = (FrameLayout) view.findViewById(R.id.tab2);
		tabf3 = (FrameLayout) view.findViewById(R.id.tab3);
		fyout3 = (LinearLayout) view.findViewById(R.id.fyout3);
		fyout1 = (LinearLayout) view.findViewById(R.id.fyout1);
		fyout2 = (LinearLayout) view.findViewById(R.id.fyout2);
		tabs = (PagerSlidingTabStrip) view.findViewById(R.id.tabs);
		// The adapter keeps each page fragment in a field of this fragment and reuses it on later
		// getItem calls.
		pager.setAdapter(new MyPagerAdapter(getActivity()
				.getSupportFragmentManager()));
		tabs.setViewPager(pager);

		setTabsValue();

		home_mut.setOnClickListener(this);
		tab1.setOnClickListener(this);
		tab2.setOnClickListener(this);
		tab3.setOnClickListener(this);
		// The initial panels match position 0: only fyout1 is shown.
		fyout1.setVisibility(View.VISIBLE);
		fyout2.setVisibility(View.GONE);
		fyout3.setVisibility(View.GONE);

		return view;
	}

	@Override
	public void onStart() {
		super.onStart();
		// Paired with the unregister in onStop, so broadcasts are handled only while the fragment
		// is started.
		registerBoradcast();
	}

	public void registerBoradcast() {
		IntentFilter myIntentFilter = new IntentFilter();
		myIntentFilter.addAction("farment");
		getActivity().registerReceiver(mBroadcastReceiver, myIntentFilter);
	}

	private BroadcastReceiver mBroadcastReceiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context mcontext, Intent intent) {
			String action = intent.getAction();
			if (action.equals("farment")) {
				// A broadcast without "position" (or without extras) reads as 0.
				int strpostion = intent.getIntExtra("position", 0);
				// setTextSize(float) uses sp units, and the right padding on tabf3 is in pixels:
				// position 0 gives 30, position 1 gives 60, and any other value, including ones
				// above 2, gives 90 and shows fyout3.
				if (strpostion == 0) {
					tab1.setTextSize(17);
					tab2.setTextSize(14);
					tab3.setTextSize(14);
					tabf3.setPadding(0, 0, 30, 0);
					fyout1.setVisibility(View.VISIBLE);
					fyout2.setVisibility(View.GONE);
					fyout3.setVisibility(View.GONE);
				} else if (strpostion == 1) {
					tab2.setTextSize(17);
					tab1.setTextSize(14);
					tab3.setTextSize(14);
					tabf3.setPadding(0, 0, 60, 0);
					fyout1.setVisibility(View.GONE);
					fyout2.setVisibility(View.VISIBLE);
					fyout3.setVisibility(View.GONE);
				} else {
					tab3.setTextSize(17);
					tab1.setTextSize(14);
					tab2.setTextSize(14);
					tabf3.setPadding(0, 0, 90, 0);
					fyout1.setVisibility(View.GONE);
					fyout2.setVisibility(View.GONE);
					fyout3.setVisibility(View.VISIBLE);
				}

			}

		}
	};

	@Override
	public void onStop() {
		// Unregisters the receiver that onStart registered.
		getActivity().unregisterReceiver(mBroadcastReceiver);
		super.onStop();
	}

	private void setTabsValue() {
		tabs.setShouldExpand(true);
		tabs.setDividerColor(Color.TRANSPARENT);
		// Turns dp into pixels and truncates the result: at density 1.5, a 1 dp underline becomes
		// 1 px and a 3 dp indicator (4.5) becomes 4 px.
		tabs.setUnderlineHeight((int) TypedValue.applyDimension(
				TypedValue.COMPLEX_UNIT_DIP, 1, dm));
		tabs.setIndicatorHeight((int) TypedValue.applyDimension(
				TypedValue.COMPLEX_UNIT_DIP, 3, dm));
		tabs.setTextSize((int) TypedValue.applyDimension(
				TypedValue.COMPLEX_UNIT_SP, 16, dm));
		tabs.setIndicatorColor(Color.parseColor("#EE6A21"));
		tabs.setSelectedTextColor(Color.parseColor("#EE6A21"));
		tabs.setTabBackground(0);
	}

	public class MyPagerAdapter extends FragmentPagerAdapter {

		/**
		 * The number of titles sets the page count (3), and getPageTitle throws for any position
		 * outside 0 to 2.
		 */
		private final String[] titles = { "附近", "好友", "订单"

		};

		public MyPagerAdapter(FragmentManager fm) {
			super(fm);
		}

		@Override
		public CharSequence getPageTitle(int position) {
			return titles[position];
		}

		@Override
		public int getCount() {
			return titles.length;
		}

		@Override
		public Fragment getItem(int position) {
			// Stays null for any position other than 0, 1 or 2.
			Fragment fragment = null;
			switch (position) {
			case 0:
				if (fjfrment == null) {
					fjfrment = new FujianFrament();
				}
				fragment = fjfrment;
				break;
			case 1:
				if (hyoufrment == null) {
					hyoufrment = new HaoyouFrament();
				}
				fragment = hyoufrment;
				break;
			case 2:
				if (ddfrment == null) {
					ddfrment = new DdanFrament();
				}
				fragment = ddfrment;
				break;
			}
			return fragment;
		}
	}

	/**
	 * 两秒内连按两次返回键退出程序
	 * */
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Returns true only when the press is consumed by showing the toast; the exit branch
		// leaves it false.
		boolean rst = false;
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			// Example: presses at times t and t+1500 differ by 1500, which is not more than 2000,
			// so the second press exits; a gap of 2500 only shows the toast again and restarts the
			// window.
			long afTime = new Date().getTime();
			if ((afTime - preTime) > TWO_SECOND) {
				Toast.makeText(getActivity(), "在按一次退出程序", Toast.LENGTH_SHORT)
						.show();
				preTime = afTime;
				rst = true;
			} else {
				ExitApplication.getInstance().exit(getActivity());

			}
		}
		return rst;
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.home_mut:
			Intent intent = new Intent(getActivity(), ScreenActivity.class);
			startActivity(intent);

			break;
		// Tab clicks switch the page and apply the same text sizes and padding as the receiver,
		// but do not change which fyout panel is visible.
		case R.id.ta3:
			pager.setCurrentItem(2);
			tab3.setTextSize(17);
			tab1.setTextSize(14);
			tab2.setTextSize(14);
			tabf3.setPadding(0, 0, 90, 0);
			break;
		case R.id.ta2:
			pager.setCurrentItem(1);

			tab2.setTextSize(17);
			tab1.setTextSize(14);
			tab3.setTextSize(14);
			tabf3.setPadding(0, 0, 60, 0);
			break;
		case R.id.ta1:
			pager.setCurrentItem(0);
			tab1.setTextSize(17);
			tab2.setTextSize(14);
			tab3.setTextSize(14);
			tabf3.setPadding(0, 0, 30, 0);
			break;

		}

	}
}
