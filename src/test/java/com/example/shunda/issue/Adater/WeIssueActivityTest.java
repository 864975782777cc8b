package com.example.shunda.issue.Adater;

import static java.util.concurrent.TimeUnit.MILLISECONDS;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.HeaderViewListAdapter;
import android.widget.TextView;

import com.example.shunda.AppTestSupport;
import com.example.shunda.Home.Activity.FujianitemActivity;
import com.example.shunda.Main.MainActivity;
import com.example.shunda.R;
import com.example.shunda.Tool.ZcqList.SimpleHeader;
import com.example.shunda.Tool.ZcqList.ZcqListView;
import com.example.shunda.entity.IssuelistitemModle;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.function.BooleanSupplier;


/** 我的发布: my posts, newest first, page by page under my profile header; a post opens its detail. */
@RunWith(RobolectricTestRunner.class)
public class WeIssueActivityTest {

	@Rule
	public AppTestSupport app = new AppTestSupport();

	/**
	 * Polls until the condition holds, letting the main looper run 100 ms of posted and delayed
	 * work before each check.
	 */
	private static void settle(BooleanSupplier condition) {
		AppTestSupport.waitFor(() -> {
			ShadowLooper.idleMainLooper(100, MILLISECONDS);
			return condition.getAsBoolean();
		});
	}

	/**
	 * i counts posts only, because the list's adapter wraps the posts' adapter to add header and
	 * footer views.
	 */
	private static IssuelistitemModle item(ZcqListView list, int i) {
		return (IssuelistitemModle) ((HeaderViewListAdapter) list.getAdapter()).getWrappedAdapter().getItem(i);
	}

	private static int rows(ZcqListView list) {
		return list.getAdapter() == null ? 0 : ((HeaderViewListAdapter) list.getAdapter()).getWrappedAdapter().getCount();
	}

	/** Starts the server again with 8 more posts of 张伟's (the first without pictures): with the seed's 5, two pages. */
	private void twoPagesOfMine() throws Exception {
		String[] posts = new String[8];
		for (int i = 0; i < 8; i++) {
			// Each post is 1500 minutes older than the one before, from 3000 to 13500 minutes ago,
			// so the test expects them after the seed's five, with 旧帖0 first.
			posts[i] = "{\"mobile\":\"" + AppTestSupport.MAN_MOBILE + "\",\"content\":\"旧帖" + i
					+ "\",\"minutesago\":" + (3000 + i * 1500) + ",\"lat\":30.27,\"lng\":120.15,\"pictures\":["
					+ (i == 0 ? "" : "\"pic/8899aa.png\"") + "]}";
		}
		app.reseed("posts", posts);
	}

	/** 我 → 我的发布 as 张伟, once the first page of his posts is in. */
	private static WeIssueActivity myPosts() {
		MainActivity main = AppTestSupport.myPage(AppTestSupport.MAN_MOBILE);
		AppTestSupport.click(main, R.id.wefabu);
		final WeIssueActivity page = AppTestSupport.next(main);
		// With 10 to a page, the first page is 10 of the 13 posts.
		settle(() -> rows((ZcqListView) page.findViewById(R.id.issue_list)) == 10);
		return page;
	}

	/** The state line of the list's refresh header or load-more footer. */
	private static TextView state(View headerOrFooter) {
		// This assumes SimpleHeader's second child is its state text.
		return (TextView) ((SimpleHeader) headerOrFooter).getChildAt(1);
	}

	@Test
	public void myPostsArePagedNewestFirstAndOpenTheirDetail() throws Exception {
		twoPagesOfMine();
		final WeIssueActivity page = myPosts();
		final ZcqListView list = (ZcqListView) page.findViewById(R.id.issue_list);
		assertEquals("我的发布", ((TextView) page.findViewById(R.id.toptext)).getText().toString());
		assertEquals(View.VISIBLE, page.findViewById(R.id.layout_fabu).getVisibility());
		assertEquals("今晚7点从西湖出发去萧山机场，可带3人", item(list, 0).getBlogcontent());
		// Adapter positions count the header views, and post 5 is 旧帖0.
		View bare = list.getAdapter().getView(list.getHeaderViewsCount() + 5, null, list); // 旧帖0, no pictures
		assertEquals(View.GONE, bare.findViewById(R.id.img1).getVisibility());
		assertEquals(View.GONE, bare.findViewById(R.id.img2).getVisibility());
		assertEquals(View.GONE, bare.findViewById(R.id.img3).getVisibility());

		// Showing the last row asks for the next page.
		list.setSelection(list.getCount() - 1);
		settle(() -> rows(list) == 13);
		for (int i = 1; i < 13; i++) {
			// Times never rise, across the page boundary as well.
			assertTrue(Long.parseLong(item(list, i - 1).getBlogtime()) >= Long.parseLong(item(list, i).getBlogtime()));
		}
		assertEquals("旧帖7", item(list, 12).getBlogcontent());

		// scrolled back to the top: the profile header is still above the rows after a further page
		settle(() -> {
			// Each step moves 100 pixels, repeated until row 0's top is in view.
			list.scrollListBy(-100);
			return list.getFirstVisiblePosition() == 0 && list.getChildAt(0).getTop() >= 0;
		});
		// The children are the refresh header, then the profile header, then the first post.
		assertTrue(list.getChildCount() > 2 && list.getChildAt(2).getId() == R.id.isslayout);
		assertEquals("张伟", ((TextView) list.getChildAt(1).findViewById(R.id.issuse_name)).getText().toString());
		View row = list.getChildAt(2);
		String day = new SimpleDateFormat("dd").format(new Date(Long.parseLong(item(list, 0).getBlogtime())));
		assertEquals(day, ((TextView) row.findViewById(R.id.timetian)).getText().toString());
		// row 0, drawn again in a view that other rows used, shows its month and day as at first
		assertEquals(View.VISIBLE, row.findViewById(R.id.timetian).getVisibility());
		assertEquals(0xff00d2ff, ((TextView) row.findViewById(R.id.day)).getCurrentTextColor());
		row.performClick();
		// peek leaves the intent queued for AppTestSupport.next below.
		Intent sent = shadowOf(page).peekNextStartedActivity();
		assertEquals(item(list, 0).getBlogid(), sent.getStringExtra("bgid"));
		assertEquals("1", sent.getStringExtra("menberid"));
		final FujianitemActivity detail = AppTestSupport.next(page);
		AppTestSupport.waitFor(() -> ((TextView) detail.findViewById(R.id.contest)).getText().toString()
				.equals("今晚7点从西湖出发去萧山机场，可带3人"));

		// 发布 in the header goes back to the main screen
		page.findViewById(R.id.paiz).performClick();
		assertEquals(MainActivity.class.getName(), shadowOf(page).getNextStartedActivity().getComponent().getClassName());
		assertTrue(page.isFinishing());
	}

	@Test
	public void failedLoadsEndTheirAnimation() throws Exception {
		twoPagesOfMine();
		final ZcqListView list = (ZcqListView) myPosts().findViewById(R.id.issue_list);
		AppTestSupport.settle();
		// With the server down, the next page request fails.
		app.server.stop();
		// Older toasts are cleared so that only this failure's toast can end the wait.
		ShadowToast.reset();
		list.setSelection(list.getCount() - 1);
		settle(() -> "网络出错了,请稍候再试".equals(ShadowToast.getTextOfLatestToast()));
		// The footer is the last child, and its state line hides once the load fails.
		assertEquals(View.GONE, state(list.getChildAt(list.getChildCount() - 1)).getVisibility());

		// pulled down at the top: the header tells of the failure, then goes
		list.setSelection(0);
		settle(() -> list.getFirstVisiblePosition() == 0);
		ShadowToast.reset();
		AppTestSupport.pull(list);
		// This is checked right after the pull, before the request fails.
		assertEquals("正在刷新...", state(list.getChildAt(0)).getText().toString());
		settle(() -> "网络出错了,请稍候再试".equals(ShadowToast.getTextOfLatestToast()));
		assertEquals("加载失败", state(list.getChildAt(0)).getText().toString());
		// The failure text goes only after more looper time.
		settle(() -> state(list.getChildAt(0)).getVisibility() == View.GONE);
	}
}
