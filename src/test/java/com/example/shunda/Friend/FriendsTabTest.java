/*
 * Exercises the friends tab's three pager pages: mutual follows, members followed, and followers.
 * Each test logs in, waits for each page's list adapter, and compares the sorted usernames each
 * page shows. Around this, the server is changed directly over HTTP, reseeded with eleven mutual
 * follows, or stopped and restarted. The tests then refresh, page, search or close the app and
 * wait for the lists to agree. Every helper looks the fragment up again by its pager tag, so it
 * always sees the current page instance rather than a stale reference.
 */
package com.example.shunda.Friend;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.HeaderViewListAdapter;
import android.widget.TextView;

import com.example.shunda.AppTestSupport;
import com.example.shunda.R;
import com.example.shunda.Friend.Adater.HaoyouAdater;
import com.example.shunda.Home.FujianFrament;
import com.example.shunda.Home.HaoyouFrament;
import com.example.shunda.Main.MainActivity;
import com.example.shunda.Tool.ZcqList.ZcqListView;
import com.example.shunda.We.UserinfoActivity;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;


/** 好友 tab: 好友 (both ways), 关注 (I follow), 粉丝 (follow me), search, member page, paging. */
@RunWith(RobolectricTestRunner.class)
public class FriendsTabTest {

	@Rule
	public AppTestSupport app = new AppTestSupport();

	/**
	 * The order matches pager positions 0, 1 and 2, and list() checks each fragment's class
	 * against it.
	 */
	private static final Class<?>[] PAGES = { FriendFrament.class, AttentionFrament.class, FansFrament.class };

	/** Logs in and opens 好友; waits until the three lists have answered. */
	private MainActivity open(String mobile) {
		MainActivity main = AppTestSupport.login(mobile);
		AppTestSupport.click(main, R.id.main_tab_myExam);
		// The pages load independently, so all three adapters are awaited. advance() sits first in
		// the condition so the main looper's delayed work runs between checks.
		for (int i = 0; i < 3; i++) {
			final int page = i;
			AppTestSupport.waitFor(() -> advance() && adapter(main, page) != null);
		}
		return main;
	}

	private static boolean advance() {
		// Moving the looper clock by 100 ms runs posted and delayed callbacks. Returning true lets
		// the call lead an && chain inside a wait condition.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
		return true;
	}

	private static ZcqListView list(MainActivity main, int page) {
		// FragmentPagerAdapter tags its fragments "android:switcher:<pager id>:<position>", so
		// this finds a page's fragment without holding the adapter.
		Fragment f = main.getSupportFragmentManager().findFragmentByTag("android:switcher:" + R.id.vPager + ":" + page);
		assertTrue(PAGES[page].isInstance(f));
		return (ZcqListView) f.getView().findViewById(R.id.haoyou_list);
	}

	private static HaoyouAdater adapter(MainActivity main, int page) {
		// The list wraps the screen's adapter in a HeaderViewListAdapter because of its header and
		// footer. A null adapter means the page has not received data yet.
		HeaderViewListAdapter a = (HeaderViewListAdapter) list(main, page).getAdapter();
		return a == null ? null : (HaoyouAdater) a.getWrappedAdapter();
	}

	private static List<String> names(MainActivity main, int page) {
		List<String> l = new ArrayList<>();
		HaoyouAdater a = adapter(main, page);
		for (int i = 0; i < a.getCount(); i++) {
			l.add(a.getItem(i).getUsername());
		}
		// Sorting makes the comparison independent of the order in which the server returns rows.
		Collections.sort(l);
		return l;
	}

	/** Waits until every list shows exactly these names (sorted). */
	private static void expect(MainActivity main, List<?>... pages) {
		// pages holds one expected list per pager position. All three must match within the same
		// check, which is retried until it passes.
		AppTestSupport.waitFor(() -> advance() && names(main, 0).equals(pages[0])
				&& names(main, 1).equals(pages[1]) && names(main, 2).equals(pages[2]));
	}

	private static void search(MainActivity main, String text) {
		((EditText) main.findViewById(R.id.input_search_query)).setText(text);
		AppTestSupport.click(main, R.id.sousuo);
	}

	/** Another client of the server (the member's page on another phone). */
	private void post(String method, String from, String to) throws Exception {
		// The request goes straight to the test server's port, bypassing the app. The form body
		// names the acting member and the target member.
		HttpURLConnection c = (HttpURLConnection) new URL("http://127.0.0.1:" + app.server.port()
				+ "/Shunda/api/member.do?method=" + method).openConnection();
		c.setDoOutput(true);
		try (OutputStream out = c.getOutputStream()) {
			out.write(("mymemberid=" + from + "&attentionmemberid=" + to).getBytes(StandardCharsets.UTF_8));
		}
		// The reply must contain "success"; otherwise the change did not take, and the list
		// expectations that follow would test nothing.
		assertTrue(new String(c.getInputStream().readAllBytes(), StandardCharsets.UTF_8).contains("success"));
	}

	@Test
	public void listsFollowBothWaysMineAndFansAndChangeOnRefresh() throws Exception {
		MainActivity main = open(AppTestSupport.MAN_MOBILE); // 张伟: 李娜 both ways, 王磊 follows him
		expect(main, Arrays.asList("李娜"), Arrays.asList("李娜"), Arrays.asList("李娜", "王磊"));
		ZcqListView friends = list(main, 0);
		// Child views are indexed from the first visible position. Subtracting it from the header
		// count gives the child index of the first data row; with no scroll, that is simply the
		// header count.
		View row = friends.getChildAt(friends.getHeaderViewsCount() - friends.getFirstVisiblePosition());
		assertEquals("李娜", ((TextView) row.findViewById(R.id.haoyou_name)).getText().toString());
		assertEquals("上班族，求靠谱顺风车", ((TextView) row.findViewById(R.id.qianm)).getText().toString());
		assertTrue(((TextView) row.findViewById(R.id.age)).getText().toString().matches("\\d+"));
		assertTrue(row.findViewById(R.id.xbie).getBackground() != null);

		// seed member ids: 1 张伟, 2 李娜, 3 王磊
		String zhang = "1", li = "2", wang = "3";
		// Member 1 now follows member 3, and member 2 drops its follow of member 1, so only member
		// 3 is mutual with member 1.
		post("attentionmember", zhang, wang);
		post("cancelattentionmember", li, zhang);
		for (int i = 0; i < 3; i++) {
			// The server changes appear only after each list is pulled to refresh.
			AppTestSupport.pull(list(main, i));
		}
		expect(main, Arrays.asList("王磊"), Arrays.asList("李娜", "王磊"), Arrays.asList("王磊"));
	}

	@Test
	public void searchFiltersAllThreeListsAndEmptyShowsAllAgain() {
		MainActivity main = open(AppTestSupport.MAN_MOBILE);
		search(main, "磊");
		// One search filters all three pages at once. A term that matches nobody in a page leaves
		// that page empty rather than unfiltered.
		expect(main, Arrays.asList(), Arrays.asList(), Arrays.asList("王磊"));
		search(main, "赵");
		expect(main, Arrays.asList(), Arrays.asList(), Arrays.asList());
		search(main, "");
		expect(main, Arrays.asList("李娜"), Arrays.asList("李娜"), Arrays.asList("李娜", "王磊"));
	}

	@Test
	public void rowOpensThatMembersPage() {
		MainActivity main = open(AppTestSupport.MAN_MOBILE);
		for (int page = 0; page < 3; page++) {
			ZcqListView list = list(main, page);
			String id = adapter(main, page).getItem(0).getMemberid();
			// The header count is the position of the first data row. The started page must
			// receive that row's member id and a fixed sysinfoid.
			list.performItemClick(null, list.getHeaderViewsCount(), 0);
			Intent intent = shadowOf(main).getNextStartedActivity();
			assertEquals(UserinfoActivity.class.getName(), intent.getComponent().getClassName());
			assertEquals(id, intent.getStringExtra("mymemberid"));
			assertEquals("-0", intent.getStringExtra("sysinfoid"));
		}
	}

	/** Restarts the server with 张伟 and 11 friends (甲01..甲11, both ways), so each list has two pages. */
	private Path elevenFriends() throws Exception {
		// The seed JSON has a members array with the logged-in account first, then eleven
		// generated members numbered 01 to 11, plus a follows array.
		StringBuilder seed = new StringBuilder("{\"members\": [{\"mobile\": \"" + AppTestSupport.MAN_MOBILE
				+ "\", \"password\": \"" + AppTestSupport.PASSWORD + "\", \"username\": \"张伟\"}");
		StringBuilder follows = new StringBuilder();
		for (int i = 1; i <= 11; i++) {
			String mobile = String.format("139000000%02d", i);
			seed.append(String.format(", {\"mobile\": \"%s\", \"username\": \"甲%02d\"}", mobile, i));
			// The ", " prefix goes on every pair but the first, which keeps the JSON array well
			// formed. %2$s and %3$s reuse the same arguments to write the pair in both directions;
			// i=1 gives [13900000001, man] and then [man, 13900000001].
			follows.append(String.format("%s[\"%2$s\", \"%3$s\"], [\"%3$s\", \"%2$s\"]", i > 1 ? ", " : "", mobile,
					AppTestSupport.MAN_MOBILE));
		}
		Path file = Files.createTempFile("friends", ".json");
		Files.write(file, (seed + "], \"follows\": [" + follows + "]}").getBytes(StandardCharsets.UTF_8));
		// The running server is stopped before the restart with the new file. The file is returned
		// so a test can restart with the same seed later.
		app.server.stop();
		app.restart(file);
		return file;
	}

	private static List<String> all() {
		List<String> all = new ArrayList<>();
		for (int i = 1; i <= 11; i++) {
			all.add(String.format("甲%02d", i));
		}
		return all;
	}

	private static void toTheEnd(MainActivity main) {
		for (int page = 0; page < 3; page++) {
			// With eleven friends, each first page holds ten rows. Selecting the last position,
			// which is the footer, is what starts load-more.
			assertEquals(10, adapter(main, page).getCount());
			ZcqListView list = list(main, page);
			list.setSelection(list.getCount() - 1);
		}
	}

	@Test
	public void reachingTheEndLoadsTheNextPageAndASearchThenStartsAfresh() throws Exception {
		elevenFriends();
		MainActivity main = open(AppTestSupport.MAN_MOBILE);
		toTheEnd(main);
		expect(main, all(), all(), all());
		search(main, "1");
		// The term "1" matches only the names containing that digit: 01, 10 and 11.
		List<String> some = Arrays.asList("甲01", "甲10", "甲11");
		expect(main, some, some, some);
	}

	/** Whether one of the three lists shows this text (its header or footer). */
	private static boolean showing(MainActivity main, String text) {
		return shows(list(main, 0), text) || shows(list(main, 1), text) || shows(list(main, 2), text);
	}

	private static boolean shows(View v, String text) {
		if (v instanceof TextView) {
			// Only a shown TextView counts, so a hidden header or footer label never matches.
			return v.isShown() && text.equals(((TextView) v).getText().toString());
		}
		// Depth-first search; the instanceof check in the loop condition makes a plain View that
		// is not a TextView return false at once.
		for (int i = 0; v instanceof ViewGroup && i < ((ViewGroup) v).getChildCount(); i++) {
			if (shows(((ViewGroup) v).getChildAt(i), text)) {
				return true;
			}
		}
		return false;
	}

	@Test
	public void withTheNetworkDownLoadMoreAndRefreshStopAndLaterARefreshLoadsAgain() throws Exception {
		Path seed = elevenFriends();
		MainActivity main = open(AppTestSupport.MAN_MOBILE);
		app.server.stop();
		// The toast count is taken before the stopped-server requests, so the wait can look for
		// exactly three new toasts, one per failed load-more.
		int toasts = ShadowToast.shownToastCount();
		toTheEnd(main);
		AppTestSupport.until(() -> ShadowToast.shownToastCount() == toasts + 3);
		assertEquals("网络出错了,请稍候再试", ShadowToast.getTextOfLatestToast());
		assertFalse(showing(main, "正在加载..."));
		for (int page = 0; page < 3; page++) {
			// Scrolling back to the top puts the header in reach of a pull. The following until
			// waits for all three scrolls to take effect before pulling.
			list(main, page).setSelection(0);
		}
		AppTestSupport.until(() -> list(main, 0).getFirstVisiblePosition() == 0
				&& list(main, 1).getFirstVisiblePosition() == 0 && list(main, 2).getFirstVisiblePosition() == 0);
		for (int page = 0; page < 3; page++) {
			AppTestSupport.pull(list(main, page));
		}
		// Three more failed refreshes bring the new toasts to six, and the refreshing label must
		// be gone afterwards.
		AppTestSupport.until(() -> ShadowToast.shownToastCount() == toasts + 6);
		assertFalse(showing(main, "正在刷新..."));

		// After a restart with the same seed, a refresh recovers and load-more again reaches all
		// eleven names.
		app.restart(seed);
		for (int page = 0; page < 3; page++) {
			AppTestSupport.pull(list(main, page));
		}
		AppTestSupport.until(() -> !showing(main, "正在刷新..."));
		toTheEnd(main);
		expect(main, all(), all(), all());
	}

	@Test
	public void closingTheAppWhileTheListsWaitOrLoadDropsTheirAnswers() throws Exception {
		MainActivity main = open(AppTestSupport.MAN_MOBILE);
		AppTestSupport.closeBeforeAnswers(main, 2, () -> {// 好友's and 粉丝's requests fail after the lists have gone
			AppTestSupport.pull(list(main, 0));
			AppTestSupport.pull(list(main, 2));
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1500));// 好友 and 粉丝 ask the server
			AppTestSupport.pull(list(main, 1));// 关注 waits its 1.5 s
		});
		// settle runs the callbacks left from the closed screens. The test passes as long as none
		// of them throws.
		AppTestSupport.settle();
	}

	/** Each tab's pages sit in that tab's pager (the home pager is R.id.pager, this one R.id.vPager). */
	private static boolean pagesShown(MainActivity main, int pagerId, Class<?>... classes) {
		// Advancing first lets pending fragment transactions and page setup finish before the
		// check.
		advance();
		View pager = main.findViewById(pagerId);
		for (int i = 0; i < classes.length; i++) {
			Fragment f = main.getSupportFragmentManager().findFragmentByTag("android:switcher:" + pagerId + ":" + i);
			// A page counts only if its fragment has the expected class, has a view, that view
			// sits directly in this pager, and the pager is shown. Any miss fails the whole check.
			if (!classes[i].isInstance(f) || f.getView() == null || f.getView().getParent() != pager || !pager.isShown()) {
				return false;
			}
		}
		return true;
	}

	@Test
	public void switchingHomeFriendsHomeFriendsHomeShowsEachTabsOwnPages() {
		MainActivity main = AppTestSupport.login(AppTestSupport.MAN_MOBILE);
		AppTestSupport.waitFor(() -> pagesShown(main, R.id.pager, FujianFrament.class, HaoyouFrament.class));
		// Each round switches to friends, requires that pager's three pages, and returns home.
		for (int round = 0; round < 2; round++) {
			AppTestSupport.click(main, R.id.main_tab_myExam);
			AppTestSupport.waitFor(() -> pagesShown(main, R.id.vPager, PAGES));
			AppTestSupport.click(main, R.id.main_tab_addExam);
		}
		// HomeFrament's pages, kept by tag in the activity's FragmentManager, must not stay in the dropped pager
		AppTestSupport.waitFor(() -> pagesShown(main, R.id.pager, FujianFrament.class, HaoyouFrament.class));
	}
}
