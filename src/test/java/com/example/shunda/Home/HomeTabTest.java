/*
 * Tests the home tab of the main screen: the nearby-posts list, the friends' posts page, the
 * orders page, the label bar over their pager, the filter screen and the back key. Each test logs
 * in through AppTestSupport, takes a page's ZcqListView, and waits with until for the adapter to
 * reach a row count or for the header or footer to show a status text. Rows are built fresh from
 * the adapter with no recycled view, so checks do not depend on what is laid out on screen.
 * Stopping or reseeding the server covers failures, paging and cleanup after the activity is
 * destroyed.
 */
package com.example.shunda.Home;

import static com.example.shunda.AppTestSupport.page;
import static com.example.shunda.AppTestSupport.settle;
import static com.example.shunda.AppTestSupport.until;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;
import android.widget.HeaderViewListAdapter;
import android.widget.ListAdapter;
import android.widget.TextView;

import com.example.shunda.AppTestSupport;
import com.example.shunda.Home.Activity.FujianitemActivity;
import com.example.shunda.Home.Adater.DdanAdater;
import com.example.shunda.Home.Adater.FujianAdater;
import com.example.shunda.Home.Screen.ScreenActivity;
import com.example.shunda.Main.MainActivity;
import com.example.shunda.R;
import com.example.shunda.Tool.ZcqList.ZcqListView;
import com.example.shunda.We.UserinfoActivity;
import com.example.shunda.chat.ChatActivity;
import com.example.shunda.entity.ListHome;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import java.util.Arrays;
import java.util.HashSet;
import java.util.Set;

/** The home tab (首页) from the login on: nearby posts, the filter, friends' posts, orders, the pager. */
@RunWith(RobolectricTestRunner.class)
public class HomeTabTest {

	@Rule
	public AppTestSupport app = new AppTestSupport();

	@Test
	public void nearbyPostsNearestFirstRefreshAndLoadMoreUntilLastPage() {
		ZcqListView list = AppTestSupport.nearby(AppTestSupport.MAN_MOBILE);// at seed post 0's place
		MainActivity main = (MainActivity) list.getContext();
		View first = row(list, 0);
		assertEquals("张伟", text(first, R.id.fj_name));
		assertEquals("0.0千米", text(first, R.id.juli));
		assertEquals("今晚7点从西湖出发去萧山机场，可带3人", text(first, R.id.contest));
		assertTrue(text(first, R.id.age).matches("\\d+"));
		assertEquals(R.drawable.man, shadowOf(first.findViewById(R.id.xbie).getBackground()).getCreatedFromResId());
		GridView grid = (GridView) first.findViewById(R.id.gridView);
		assertEquals(View.VISIBLE, grid.getVisibility());
		assertEquals(1, grid.getAdapter().getCount());
		// Position 1 skips the single header row, and id 0 is the first post.
		list.performItemClick(first, 1, 0);
		Intent detail = shadowOf(main).getNextStartedActivity();
		assertEquals(FujianitemActivity.class.getName(), detail.getComponent().getClassName());
		ListHome post = ((FujianAdater) adapter(list)).getItem(0);
		assertEquals(post.getBlogid(), detail.getStringExtra("bgid"));
		assertEquals(post.getMemberid(), detail.getStringExtra("menberid"));
		// The avatar opens the author's page, passing the member id as "mymemberid".
		first.findViewById(R.id.cover_user_photo).performClick();
		Intent author = shadowOf(main).getNextStartedActivity();
		assertEquals(UserinfoActivity.class.getName(), author.getComponent().getClassName());
		assertEquals(post.getMemberid(), author.getStringExtra("mymemberid"));
		// Distances must not decrease across the first ten rows. Starting from -1 lets the first
		// row pass whatever its distance.
		double last = -1;
		for (int i = 0; i < 10; i++) {
			double d = km(row(list, i));
			assertTrue(d >= last);
			last = d;
		}

		// the seed's 14 posts: reaching the end loads page 2 once, then load-more stops
		assertEquals("正在加载...", status(list, list.getCount() - 1));
		loadToTheEnd(list);
		// The set of content texts proves the fourteen rows are distinct posts, not a repeated
		// page.
		Set<String> seen = new HashSet<>();
		for (int i = 0; i < 14; i++) {
			seen.add(text(row(list, i), R.id.contest));
		}
		assertEquals(14, seen.size());

		// The header shows the refreshing text at once. When loading succeeds, only page 1 is
		// reloaded, so the count returns to ten.
		list.refresh();
		assertEquals("正在刷新...", status(list, 0));
		until(() -> "加载成功".equals(status(list, 0)));
		assertEquals(10, rows(list));
	}

	@Test
	public void likeAndUnlikeFromTheListAreKeptByTheServer() {
		MainActivity main = AppTestSupport.login(AppTestSupport.MAN_MOBILE);
		ZcqListView list = list(main, 0, R.id.fujian_list);
		until(() -> rows(list) == 10);
		// The search has no upper bound and relies on a row with this name being present.
		int i = firstRowOf(list, "李娜");
		assertEquals(R.drawable.shouyezan, zan(row(list, i)));

		View zan = row(list, i).findViewById(R.id.zan);
		zan.performClick();
		// The icon changes on the click itself, before the server answers. The refresh afterwards
		// proves the server kept the like.
		assertEquals(R.drawable.dianzan_djpink, shadowOf(zan.getBackground()).getCreatedFromResId());
		until(() -> "点赞成功".equals(ShadowToast.getTextOfLatestToast()));
		list.refresh();
		until(() -> "加载成功".equals(status(list, 0)));
		assertEquals(R.drawable.dianzan_djpink, zan(row(list, i)));

		row(list, i).findViewById(R.id.zan).performClick();
		until(() -> "已取消赞".equals(ShadowToast.getTextOfLatestToast()));
		list.refresh();
		until(() -> "加载成功".equals(status(list, 0)));
		assertEquals(R.drawable.shouyezan, zan(row(list, i)));
	}

	@Test
	public void filterShowsOnlyMatchingPostsAndBackLeavesTheList() {
		ZcqListView list = AppTestSupport.nearby(AppTestSupport.MAN_MOBILE);
		MainActivity main = (MainActivity) list.getContext();
		loadToTheEnd(list);

		AppTestSupport.click(main, R.id.home_mut);
		ScreenActivity screen = AppTestSupport.next(main);
		AppTestSupport.click(screen, R.id.but_3);// 女
		AppTestSupport.click(screen, R.id.juli2);// 5公里内
		AppTestSupport.click(screen, R.id.screen);
		assertTrue(screen.isFinishing());
		// Only three of the fourteen posts match the chosen gender within 5 km.
		until(() -> rows(list) == 3);
		for (int i = 0; i < 3; i++) {
			View row = row(list, i);
			assertEquals("李娜", text(row, R.id.fj_name));
			assertTrue(km(row) <= 5.0);
		}

		// The adapter is kept so the test can check that leaving the filter with back reuses it
		// and triggers no reload.
		Object shown = adapter(list);
		AppTestSupport.click(main, R.id.home_mut);
		screen = AppTestSupport.next(main);
		AppTestSupport.click(screen, R.id.but_2);
		AppTestSupport.click(screen, R.id.back);
		assertTrue(screen.isFinishing());
		settle();
		assertSame(shown, adapter(list));
		assertEquals(3, rows(list));
	}

	@Test
	public void friendsTabShowsOnlyMutualFollowsOrAnEmptyPage() {
		MainActivity main = AppTestSupport.login(AppTestSupport.MAN_MOBILE);
		AppTestSupport.click(main, R.id.ta2);
		ZcqListView list = list(main, 1, R.id.fujian_list);
		until(() -> rows(list) == 5);// 李娜 follows him back; 王磊 only follows him
		for (int i = 0; i < 5; i++) {
			assertEquals("李娜", text(row(list, i), R.id.fj_name));
		}

		main.getSharedPreferences("SETTING_Infos", Context.MODE_PRIVATE).edit().clear().commit();// logged out
		MainActivity other = AppTestSupport.login("13800000003");
		ZcqListView none = list(other, 1, R.id.fujian_list);
		until(() -> "加载成功".equals(status(none, 0)));
		// An account with no mutual follows gets one placeholder row without the name view. The
		// footer is hidden because there is nothing more to load.
		assertEquals(1, rows(none));// the placeholder row
		assertNull(row(none, 0).findViewById(R.id.fj_name));
		assertEquals(View.GONE, footer(none).getVisibility());
	}

	@Test
	public void ordersShowTheOtherPartyFollowAndChat() {
		MainActivity main = AppTestSupport.login(AppTestSupport.WOMAN_MOBILE);
		AppTestSupport.click(main, R.id.ta3);
		ZcqListView list = list(main, 2, R.id.ddan_list);
		// Also waiting for the gz view ensures the row is a full order row rather than a
		// placeholder.
		until(() -> rows(list) == 1 && row(list, 0).findViewById(R.id.gz) != null);
		View row = row(list, 0);
		assertEquals("张伟", text(row, R.id.issuse_name));
		assertEquals("订单生成", text(row, R.id.contest));
		String timeshow = ((DdanAdater) adapter(list)).getItem(0).getTimeshow();
		// The month and day labels must begin the order's timeshow. For example, labels 3 and 15
		// require it to start with 3月15日.
		assertTrue(timeshow.startsWith(text(row, R.id.home_time1) + "月" + text(row, R.id.home_time) + "日"));
		assertEquals("取消关注", text(row, R.id.gz));

		// The follow button toggles: the first tap unfollows, the second follows again, and the
		// label follows the server's answer each time.
		row.findViewById(R.id.guangzhu).performClick();
		until(() -> "关注".equals(text(row(list, 0), R.id.gz)));
		assertEquals("取消关注成功", ShadowToast.getTextOfLatestToast());
		row(list, 0).findViewById(R.id.guangzhu).performClick();
		until(() -> "取消关注".equals(text(row(list, 0), R.id.gz)));

		list.performItemClick(row(list, 0), 1, 0);
		ChatActivity chat = AppTestSupport.next(main);
		assertEquals("张伟", ((TextView) chat.findViewById(R.id.name)).getText().toString());
		// The chat screen receives the other party's chat id in the "userId" extra.
		assertEquals("sd13800000001", chat.getIntent().getStringExtra("userId"));
	}

	@Test
	public void ownOrderRowRefusesChatAndTheServersRefusalIsToasted() {
		MainActivity main = AppTestSupport.login(AppTestSupport.MAN_MOBILE);
		AppTestSupport.click(main, R.id.ta3);
		ZcqListView list = list(main, 2, R.id.ddan_list);
		until(() -> rows(list) == 1 && row(list, 0).findViewById(R.id.gz) != null);
		assertEquals("张伟", text(row(list, 0), R.id.issuse_name));
		// Tapping one's own order only toasts and starts no activity.
		list.performItemClick(row(list, 0), 1, 0);
		assertEquals("不能和自己聊天", ShadowToast.getTextOfLatestToast());
		assertNull(shadowOf(main).getNextStartedActivity());

		row(list, 0).findViewById(R.id.guangzhu).performClick();
		until(() -> "不能关注自己".equals(ShadowToast.getTextOfLatestToast()));
	}

	@Test
	public void failedRefreshesEndAndKeepTheRowsShown() {
		ZcqListView nearby = AppTestSupport.nearby(AppTestSupport.MAN_MOBILE);
		MainActivity main = (MainActivity) nearby.getContext();
		loadToTheEnd(nearby);
		ZcqListView friends = list(main, 1, R.id.fujian_list);
		until(() -> rows(friends) == 5);
		AppTestSupport.click(main, R.id.ta3);
		ZcqListView orders = list(main, 2, R.id.ddan_list);
		until(() -> rows(orders) == 1 && row(orders, 0).findViewById(R.id.gz) != null);
		settle();
		// All three lists have loaded and settled before the server stops, so every refresh below
		// fails.
		app.server.stop();

		for (ZcqListView list : Arrays.asList(nearby, friends, orders)) {
			list.refresh();
			until(() -> "加载失败".equals(status(list, 0)));
		}
		settle();
		// A failed refresh keeps the rows it had, so nearby still holds both pages.
		assertEquals(14, rows(nearby));
		assertEquals(5, rows(friends));
	}

	@Test
	public void followingOnTheSecondPageOfOrdersReloadsTheFirstAndAFailedPageEnds() throws Exception {
		String[] refused = new String[11];
		// Eleven extra orders are added for seed post 6 from the woman's account, each with the
		// same answer field.
		Arrays.fill(refused, "{\"post\": 6, \"mobile\": \"" + AppTestSupport.WOMAN_MOBILE + "\", \"answer\": \"2\"}");
		app.reseed("orders", refused);// with the seed's one, 12 orders of 张伟's posts: two pages
		MainActivity main = AppTestSupport.login(AppTestSupport.WOMAN_MOBILE);
		AppTestSupport.click(main, R.id.ta3);
		ZcqListView list = list(main, 2, R.id.ddan_list);
		until(() -> rows(list) == 10);
		list.setSelection(list.getCount() - 1);
		until(() -> rows(list) == 12);
		settle();

		// Unfollowing from a row on page 2 reloads only page 1, so the count drops to ten and row
		// 0's label switches to follow.
		row(list, 11).findViewById(R.id.guangzhu).performClick();// 取消关注 张伟
		until(() -> rows(list) == 10 && "关注".equals(text(row(list, 0), R.id.gz)));// page 1 afresh
		settle();
		assertEquals(10, rows(list));

		app.server.stop();
		list.setSelection(list.getCount() - 1);
		// With the server down, load-more fails and hides the footer, and the rows stay at ten.
		until(() -> footer(list).getVisibility() == View.GONE);
		assertEquals(10, rows(list));
	}

	@Test
	public void leavingBeforeTheListsHaveComeInKeepsTheAppUp() {
		Activity guide = AppTestSupport.launch();
		AppTestSupport.typeLogin(guide, AppTestSupport.WOMAN_MOBILE, AppTestSupport.PASSWORD);
		AppTestSupport.waitFor(() -> guide.isFinishing());
		// MainActivity is built from the intent the guide started, so the test holds its
		// controller and can destroy it.
		ActivityController<MainActivity> main = Robolectric.buildActivity(MainActivity.class,
				shadowOf(guide).getNextStartedActivity()).setup();
		AppTestSupport.click(main.get(), R.id.ta3);
		page(main.get(), 2);
		main.pause().stop().destroy();// the lists ask 1.5 s after they are made
		// settle runs twice so callbacks scheduled by earlier ones also run. The test passes if
		// none of them throws.
		settle();
		settle();
	}

	@Test
	public void pagerLabelsSwipeAndBackKey() {
		MainActivity main = AppTestSupport.login(AppTestSupport.WOMAN_MOBILE);
		page(main, 0);
		ViewPager pager = (ViewPager) main.findViewById(R.id.pager);
		TextView ta1 = (TextView) main.findViewById(R.id.ta1);
		TextView ta3 = (TextView) main.findViewById(R.id.ta3);

		AppTestSupport.click(main, R.id.ta3);
		until(() -> main.findViewById(R.id.fyout3).getVisibility() == View.VISIBLE);
		// The tapped label's page becomes current: its indicator shows, the others hide, and its
		// text is larger.
		assertEquals(2, pager.getCurrentItem());
		assertEquals(View.GONE, main.findViewById(R.id.fyout1).getVisibility());
		assertTrue(ta3.getTextSize() > ta1.getTextSize());

		pager.setCurrentItem(1);// what a swipe does
		until(() -> main.findViewById(R.id.fyout2).getVisibility() == View.VISIBLE);
		assertEquals(View.GONE, main.findViewById(R.id.fyout3).getVisibility());
		assertTrue(((TextView) main.findViewById(R.id.ta2)).getTextSize() > ta3.getTextSize());

		// The first back key is consumed and only toasts; the second back key finishes the
		// activity.
		assertTrue(main.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK)));
		assertEquals("在按一次退出程序", ShadowToast.getTextOfLatestToast());
		assertTrue(!main.isFinishing());
		main.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		assertTrue(main.isFinishing());
	}

	@Test
	public void farmentBroadcastWithoutExtrasLeavesTheLabelsAlone() {
		MainActivity main = AppTestSupport.login(AppTestSupport.WOMAN_MOBILE);
		page(main, 0);
		main.sendBroadcast(new Intent("farment"));// another app's, with no position
		settle();
		// The receiver must ignore an intent without its extra, so page 0's indicator stays
		// visible.
		assertEquals(View.VISIBLE, main.findViewById(R.id.fyout1).getVisibility());
	}

	/** Scrolls to the end until page 2 (the last) is in and load-more has stopped. */
	private static void loadToTheEnd(ZcqListView list) {
		// The first scroll asks for page 2. The second scroll reaches the new end, where load-more
		// finds no further page and hides the footer.
		list.setSelection(list.getCount() - 1);
		until(() -> rows(list) >= 14);
		list.setSelection(list.getCount() - 1);
		until(() -> footer(list).getVisibility() == View.GONE);
		settle();
		assertEquals(14, rows(list));
	}

	private static ZcqListView list(MainActivity main, int page, int id) {
		return (ZcqListView) page(main, page).getView().findViewById(id);
	}

	private static Object adapter(ZcqListView list) {
		// The adapter stays null until the page has set it, and callers treat that as zero rows.
		return list.getAdapter() == null ? null : ((HeaderViewListAdapter) list.getAdapter()).getWrappedAdapter();
	}

	/** Rows of the screen's own adapter (header and footer left out). */
	private static int rows(ZcqListView list) {
		Object a = adapter(list);
		return a == null ? 0 : ((ListAdapter) a).getCount();
	}

	private static View row(ZcqListView list, int i) {
		return list.getAdapter().getView(i + list.getHeaderViewsCount(), null, list);
	}

	private static int firstRowOf(ZcqListView list, String name) {
		for (int i = 0;; i++) {
			if (name.equals(text(row(list, i), R.id.fj_name))) {
				return i;
			}
		}
	}

	private static double km(View row) {
		// A label such as "0.0千米" parses once the unit is stripped.
		return Double.parseDouble(text(row, R.id.juli).replace("千米", ""));
	}

	private static int zan(View row) {
		return shadowOf(row.findViewById(R.id.zan).getBackground()).getCreatedFromResId();
	}

	/** The header's (position 0) or footer's (last position) text. */
	private static String status(ZcqListView list, int position) {
		// The header or footer view's second child holds the status text. An empty string stands
		// for a list that has no adapter yet.
		return list.getAdapter() == null ? "" : ((TextView) ((ViewGroup) list.getAdapter().getView(position, null, list)).getChildAt(1)).getText()
				.toString();
	}

	private static View footer(ZcqListView list) {
		return ((ViewGroup) list.getAdapter().getView(list.getCount() - 1, null, list)).getChildAt(1);
	}

	private static String text(View row, int id) {
		return ((TextView) row.findViewById(id)).getText().toString();
	}
}
