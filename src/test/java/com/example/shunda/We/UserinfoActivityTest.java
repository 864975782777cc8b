/*
 * Robolectric tests that drive another member's profile page through the logged-in app, against
 * the local server held by the AppTestSupport rule. Most tests reach the page as a user would:
 * fromAvatar finds a post by the named author in the home tab's nearby list, clicks its avatar,
 * and waits until the page's name field is filled. One test instead builds the page from an intent
 * carrying a member id and a notice id. greetings reads the server's notice list over HTTP, so
 * tests can check both the screen and what the server stored. One test stops the server to
 * exercise the page's failure path.
 */
package com.example.shunda.We;

import static java.util.concurrent.TimeUnit.MILLISECONDS;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;
import android.widget.HeaderViewListAdapter;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.example.shunda.AppTestSupport;
import com.example.shunda.Main.MainActivity;
import com.example.shunda.R;
import com.example.shunda.chat.ChatActivity;
import com.example.shunda.issue.Adater.WeIssueActivity;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.io.InputStream;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.time.LocalDate;
import java.time.Period;

/** Another member's page: profile, post thumbnails, follow / unfollow, chat, greeting notices. */
@RunWith(RobolectricTestRunner.class)
public class UserinfoActivityTest {

	/**
	 * The rule's server field supplies the port that greetings queries, and one test stops it.
	 */
	@Rule
	public AppTestSupport app = new AppTestSupport();

	/** Logs in and, in the home tab's nearby list, taps the avatar on the first post by the author. */
	private static UserinfoActivity fromAvatar(String mobile, String author) {
		final MainActivity main = AppTestSupport.login(mobile);
		ListView list = homeList(main);
		View row = null;
		// The loop stops at the first row whose name matches; if none matches, row stays null.
		for (int i = 0; row == null && i < rows(list).getCount(); i++) {
			View v = rows(list).getView(i, null, list);
			// Each candidate row is drawn fresh with a null convertView, and it matches only if
			// its fj_name text equals the author exactly.
			row = ((TextView) v.findViewById(R.id.fj_name)).getText().toString().equals(author) ? v : null;
		}
		row.findViewById(R.id.cover_user_photo).performClick();
		// The avatar click starts the profile page from main; next hands back that activity, and
		// loaded holds it until the member info has arrived.
		return loaded(AppTestSupport.next(main));
	}

	/** The home tab's nearby list once its first ten posts are shown. */
	private static ListView homeList(final MainActivity main) {
		// The list exists only once the home tab's layout is inflated, so this wait guards the
		// cast below.
		AppTestSupport.waitFor(() -> main.findViewById(R.id.fujian_list) != null);
		final ListView list = (ListView) main.findViewById(R.id.fujian_list);
		AppTestSupport.waitFor(() -> {
			// Idling the main looper for 100 ms on each poll lets the list's posted loading
			// callbacks run between checks.
			ShadowLooper.idleMainLooper(100, MILLISECONDS);
			// Ten data rows means the first page is fully in; the count is taken on the wrapped
			// adapter, so header rows are not counted.
			return list.getAdapter() != null && rows(list).getCount() == 10;
		});
		return list;
	}

	private static ListAdapter rows(ListView list) {
		// The list carries header or footer views, so its adapter is a HeaderViewListAdapter;
		// unwrapping it gives indices and counts of data rows only.
		return ((HeaderViewListAdapter) list.getAdapter()).getWrappedAdapter();
	}

	private static UserinfoActivity loaded(final UserinfoActivity page) {
		// The name field stays empty until the member info answer is applied, so non-empty text
		// marks the page as loaded.
		AppTestSupport.waitFor(() -> text(page, R.id.issuse_name).length() > 0);
		return page;
	}

	private static String text(Activity a, int id) {
		return ((TextView) a.findViewById(id)).getText().toString();
	}

	/** The member's greeting notices, newest first, as the server lists them. */
	private JSONArray greetings(String memberid) throws Exception {
		// Queries the same local server the app talks to, so the result reflects what a follow
		// just stored.
		URL url = new URL("http://127.0.0.1:" + app.server.port()
				+ "/Shunda/api/sysinfo.do?method=sysattentionlist&memberid=" + memberid);
		try (InputStream in = url.openStream()) {
			// The server answers with a JSON array whose first object carries the notice list
			// under msg.
			return new JSONArray(new String(in.readAllBytes(), StandardCharsets.UTF_8)).getJSONObject(0)
					.getJSONArray("msg");
		}
	}

	@Test
	public void pageShowsProfileAndThumbnailsOpenTheMembersPosts() {
		UserinfoActivity page = fromAvatar(AppTestSupport.WOMAN_MOBILE, "张伟");
		assertEquals("张伟", text(page, R.id.issuse_name));
		assertEquals("每天西湖到滨江，欢迎顺路", text(page, R.id.test));
		// The expected age is computed at run time. Period counts only whole years, so on any day
		// before the birthday in a year the age is one less than the difference of the years.
		assertEquals(String.valueOf(Period.between(LocalDate.of(1990, 5, 12), LocalDate.now()).getYears()),
				text(page, R.id.step_one_age));
		assertEquals("顺搭号：100001", text(page, R.id.contest));
		// The gender drawable has no other identity to compare, so its source resource id is read
		// from its shadow.
		assertEquals(R.drawable.man, shadowOf(page.findViewById(R.id.xiebie).getBackground()).getCreatedFromResId());
		assertEquals("取消关注", text(page, R.id.gz)); // 李娜 already follows 张伟

		final GridView grid = (GridView) page.findViewById(R.id.issuergridView);
		assertEquals(4, grid.getAdapter().getCount());
		// The adapter count is known before layout, but a click needs laid-out cell views, hence
		// this wait.
		AppTestSupport.waitFor(() -> grid.getChildCount() > 0);
		((ViewGroup) grid.getChildAt(0)).getChildAt(0).performClick();
		// peek leaves the intent queued, so AppTestSupport.next can still take the started
		// activity afterwards.
		Intent sent = shadowOf(page).peekNextStartedActivity();
		assertEquals("1", sent.getStringExtra("menbid"));
		assertEquals("张伟", sent.getStringExtra("menbname"));
		final WeIssueActivity posts = AppTestSupport.next(page);
		final ListView list = (ListView) posts.findViewById(R.id.issue_list);
		AppTestSupport.waitFor(() -> {
			ShadowLooper.idleMainLooper(100, MILLISECONDS);
			return list.getAdapter() != null;
		});
		assertEquals(5, rows(list).getCount());
		assertEquals("张伟的发布", text(posts, R.id.toptext));
		assertEquals("张伟", text(posts, R.id.issuse_name));
		assertEquals(View.GONE, posts.findViewById(R.id.layout_fabu).getVisibility());
	}

	@Test
	public void followThenUnfollowChangesLabelAndGreetsTheMember() throws Exception {
		final UserinfoActivity page = fromAvatar(AppTestSupport.WOMAN_MOBILE, "王磊");
		assertEquals("关注", text(page, R.id.gz));
		// The count taken before the follow lets the check below prove that exactly one notice was
		// added.
		int before = greetings("3").length();

		AppTestSupport.click(page, R.id.guangzhu);
		// The label changes only once the server has answered, so the test waits instead of
		// asserting right after the click.
		AppTestSupport.waitFor(() -> text(page, R.id.gz).equals("取消关注"));
		assertEquals("关注成功", ShadowToast.getTextOfLatestToast());
		JSONArray notices = greetings("3");
		assertEquals(before + 1, notices.length());
		// Newest first: the new notice is from member 2, the logged-in user, and is unread
		// (readflag 0).
		assertEquals("2", notices.getJSONObject(0).getString("memberid"));
		assertEquals("0", notices.getJSONObject(0).getString("readflag"));

		// A second tap on the same button toggles the follow off.
		AppTestSupport.click(page, R.id.guangzhu);
		AppTestSupport.waitFor(() -> text(page, R.id.gz).equals("关注"));
		assertEquals("取消关注成功", ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void openedFromAGreetingMarksItRead() throws Exception {
		Activity main = AppTestSupport.login(AppTestSupport.MAN_MOBILE);
		JSONObject greeting = greetings("1").getJSONObject(0);
		assertEquals("0", greeting.getString("readflag"));
		// as a row of the greetings list (ChatzhaofuActivity) opens it
		Intent intent = new Intent(main, UserinfoActivity.class).putExtra("mymemberid", greeting.getString("memberid"))
				.putExtra("sysinfoid", greeting.getString("sysinfoid"));
		// Built directly with Robolectric, so the greetings list screen is not needed.
		UserinfoActivity page = loaded(Robolectric.buildActivity(UserinfoActivity.class, intent).setup().get());
		assertEquals(greeting.getString("username"), text(page, R.id.issuse_name));
		AppTestSupport.waitFor(() -> {
			// The polled condition cannot throw checked exceptions, so any I/O or JSON error is
			// rethrown as an AssertionError and fails the test instead of being swallowed.
			try {
				return greetings("1").getJSONObject(0).getString("readflag").equals("1");
			} catch (Exception e) {
				throw new AssertionError(e);
			}
		});
	}

	@Test
	public void chatOpensTheConversationWithTheMember() {
		UserinfoActivity page = fromAvatar(AppTestSupport.WOMAN_MOBILE, "张伟");
		AppTestSupport.click(page, R.id.chat);
		Intent sent = shadowOf(page).peekNextStartedActivity();
		// The expected chat user id is the author's seed mobile with an sd prefix; ordermsgid is 0
		// for a chat started from this page.
		assertEquals("sd13800000001", sent.getStringExtra("userId"));
		assertEquals("0", sent.getStringExtra("ordermsgid"));
		ChatActivity chat = AppTestSupport.next(page);
		assertEquals("张伟", text(chat, R.id.name));
	}

	@Test
	public void profileAndChatButtonsWhenThePageFailedToLoad() {
		MainActivity main = AppTestSupport.login(AppTestSupport.WOMAN_MOBILE);
		ListView list = homeList(main);
		// The server is stopped only after the nearby list has loaded, so only the profile page's
		// own info request fails.
		app.server.stop(); // the page's info request fails
		rows(list).getView(0, null, list).findViewById(R.id.cover_user_photo).performClick();
		// The clicked row's member id is read from the queued intent before next takes the
		// activity.
		String author = shadowOf(main).peekNextStartedActivity().getStringExtra("mymemberid");
		UserinfoActivity page = AppTestSupport.next(main);
		AppTestSupport.waitFor(() -> "网络出错了,请稍候再试".equals(ShadowToast.getTextOfLatestToast()));

		AppTestSupport.click(page, R.id.chat);
		// getNextStartedActivity consumes the queue, so the check after the profile tap sees only
		// that tap's intent.
		assertNull(shadowOf(page).getNextStartedActivity());
		AppTestSupport.click(page, R.id.zhiliao);
		Intent sent = shadowOf(page).getNextStartedActivity();
		assertEquals(UserActivity.class.getName(), sent.getComponent().getClassName());
		// The profile button still opens UserActivity, because it needs only the member id from
		// the page's intent.
		assertEquals(author, sent.getStringExtra("mymemberid"));
	}

	@Test
	public void onOwnPageFollowIsRefusedAndChatStaysClosed() {
		// The man's login is the author of these posts, so this opens his own page.
		final UserinfoActivity page = fromAvatar(AppTestSupport.MAN_MOBILE, "张伟");
		AppTestSupport.click(page, R.id.guangzhu);
		// Waits for the first toast, which must be the refusal, with the label unchanged.
		AppTestSupport.waitFor(() -> ShadowToast.getLatestToast() != null);
		assertEquals("不能关注自己", ShadowToast.getTextOfLatestToast());
		assertEquals("关注", text(page, R.id.gz));

		AppTestSupport.click(page, R.id.chat);
		assertEquals("不能和自己聊天", ShadowToast.getTextOfLatestToast());
		assertNull(shadowOf(page).getNextStartedActivity());
	}
}
