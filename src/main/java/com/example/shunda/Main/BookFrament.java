/*
 * Builds the friends screen: a search box and a tab strip above a ViewPager holding the friends,
 * following and fans lists. The pager's FragmentPagerAdapter creates each list fragment by
 * position, and PagerSlidingTabStrip reads the tab titles from that adapter. Tapping the search
 * button sends an "ssuo" broadcast carrying the trimmed search text.
 */
package com.example.shunda.Main;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.EditText;

import com.example.shunda.R;
import com.example.shunda.Friend.AttentionFrament;
import com.example.shunda.Friend.FansFrament;
import com.example.shunda.Friend.FriendFrament;
import com.example.shunda.Tool.PagerSlidingTabStrip;

/**
 * 好友中心: 搜索框, 好友 / 关注 / 粉丝 三个标签页
 *
 */
public class BookFrament extends Fragment implements OnClickListener {

	View view;
	private EditText input_search_query;
	private PagerSlidingTabStrip tabs;
	// 首页的ViewPager用的是R.id.pager, 两者的碎片都挂在Activity的FragmentManager上, 按"android:switcher:id:位置"区分
	private ViewPager pager;
	private DisplayMetrics dm;
	/**
	 * Both the page count and the tab labels come from this array, so its order must match the
	 * cases in getItem.
	 */
	private final String[] titles = { "好友", "关注", "粉丝" };

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		view = inflater.inflate(R.layout.bookframent, container, false);
		dm = getResources().getDisplayMetrics();
		input_search_query = (EditText) view.findViewById(R.id.input_search_query);
		tabs = (PagerSlidingTabStrip) view.findViewById(R.id.tabs);
		pager = (ViewPager) view.findViewById(R.id.vPager);
		// 三页都保留, 搜索广播才能同时到达三个列表
		pager.setOffscreenPageLimit(titles.length - 1);
		pager.setAdapter(new MyPagerAdapter(getActivity().getSupportFragmentManager()));
		tabs.setViewPager(pager);
		// Called after setViewPager so the tab views already exist; each setter then restyles or
		// redraws them immediately.
		setTabsValue();
		view.findViewById(R.id.sousuo).setOnClickListener(this);
		return view;
	}

	@Override
	public void onClick(View v) {
		Intent intent = new Intent("ssuo");
		// An empty box still sends the broadcast, with an empty username.
		intent.putExtra("username", input_search_query.getText().toString().trim());
		getActivity().sendBroadcast(intent);
	}

	private void setTabsValue() {
		tabs.setShouldExpand(true);
		tabs.setDividerColor(Color.TRANSPARENT);
		// Converts density-independent units to pixels, e.g. 1dp becomes 2px at a density of 2.
		tabs.setUnderlineHeight((int) TypedValue.applyDimension(
				TypedValue.COMPLEX_UNIT_DIP, 1, dm));
		tabs.setIndicatorHeight((int) TypedValue.applyDimension(
				TypedValue.COMPLEX_UNIT_DIP, 3, dm));
		tabs.setTextSize((int) TypedValue.applyDimension(
				TypedValue.COMPLEX_UNIT_SP, 16, dm));
		tabs.setIndicatorColor(Color.parseColor("#EE6A21"));
		tabs.setSelectedTextColor(Color.parseColor("#EE6A21"));
		// A resource id of 0 clears any tab background.
		tabs.setTabBackground(0);
	}

	public class MyPagerAdapter extends FragmentPagerAdapter {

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
			// Positions map to titles in order; any position past 1 falls to the fans list.
			switch (position) {
			case 0:
				return new FriendFrament();
			case 1:
				return new AttentionFrament();
			default:
				return new FansFrament();
			}
		}
	}
}
