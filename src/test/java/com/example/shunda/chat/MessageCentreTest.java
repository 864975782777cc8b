/*
 * Tests for the 消息 tab and the screens it opens: greetings, comment notices with the post detail,
 * and ride requests with their answers. Setup uses call to hit the server API directly, as another
 * member's screen would, then logs in afresh and walks the tabs. The row helpers add the list's
 * header count, so index 0 is the first data row in every list. Some tests stop the server or
 * close the screen before answers arrive, to check the failure handling.
 */
package com.example.shunda.chat;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.example.shunda.AppTestSupport;
import com.example.shunda.Main.MainActivity;
import com.example.shunda.R;
import com.example.shunda.We.UserinfoActivity;
import com.example.shunda.Welcome.GuideActivity;
import com.example.shunda.entity.AttentionModle;
import com.example.shunda.entity.BlogOrderStatusModelList;
import com.example.shunda.entity.OrderModle;
import com.example.shunda.entity.pageModelItem;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.io.InputStream;
import java.net.URL;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.time.Duration;

/** The 消息 tab: greetings, comments on my posts, ride requests and their answers. */
@RunWith(RobolectricTestRunner.class)
public class MessageCentreTest {
	/**
	 * The three seed member ids used as request parameters.
	 */
	private static final String A = "1", B = "2", C = "3"; // seed ids: 张伟, 李娜, 王磊
	private static final String NINGBO = "周五晚回宁波，高速走，可带2人"; // 张伟's, no comments or requests
	private static final String WORK = "明早8点文三路到滨江上班，顺路的来"; // 张伟's, 王磊 asked for a ride

	@Rule
	public AppTestSupport app = new AppTestSupport();

	/** Sends a request of another screen as the app does; answers the msg of a success. */
	private Object call(String method, String... kv) throws Exception {
		// The method string already carries its query part, so each extra pair is appended with an
		// ampersand.
		StringBuilder url = new StringBuilder("http://127.0.0.1:" + app.server.port() + "/Shunda/api/" + method);
		for (int i = 0; i < kv.length; i += 2) {
			// Values are URL-encoded as UTF-8, so Chinese comment text reaches the server intact.
			url.append('&').append(kv[i]).append('=').append(URLEncoder.encode(kv[i + 1], "UTF-8"));
		}
		try (InputStream in = new URL(url.toString()).openStream()) {
			JSONObject json = new JSONArray(new String(in.readAllBytes(), StandardCharsets.UTF_8)).getJSONObject(0);
			// The whole JSON is the assert message, so a failure shows the server's answer.
			assertEquals(json.toString(), "success", json.getString("response"));
			// Returns msg untyped, because its shape differs by method; callers cast it.
			return json.get("msg");
		}
	}

	/** 张伟's post with this text, as 我的发布 lists it. */
	private String post(String content) throws Exception {
		// The second element of msg holds the page's post list.
		JSONArray list = ((JSONArray) call("blog.do?method=mybloglist", "memberid", A, "currentPage", "1"))
				.getJSONObject(1).getJSONArray("list");
		// The loop has no bound; if no post matches, getJSONObject throws once i passes the end of
		// the list.
		for (int i = 0;; i++) {
			if (list.getJSONObject(i).getString("blogcontent").equals(content)) {
				return list.getJSONObject(i).getString("blogid");
			}
		}
	}

	/** Logs in from the launcher (the last member logged out). */
	private static MainActivity login(String mobile) {
		// Clearing the stored member first matters, because the launcher skips the login form
		// while a member id is stored.
		RuntimeEnvironment.getApplication().getSharedPreferences(GuideActivity.SETTING_INFOS, Context.MODE_PRIVATE).edit().clear().commit();
		return AppTestSupport.login(mobile);
	}

	/** Opens the 消息 tab. */
	private static MainActivity messages(MainActivity main) {
		AppTestSupport.click(main, R.id.main_tab_message);
		// Waiting on the notice list's adapter means the tab has had its first answer.
		list(main, R.id.weidulist);
		return main;
	}

	/** The list once its first answer is in. */
	private static ListView list(Activity a, int id) {
		// Both checks are needed, because the list view may not yet be inflated when polling
		// starts.
		AppTestSupport.waitFor(() -> a.findViewById(id) != null && ((ListView) a.findViewById(id)).getAdapter() != null);
		return (ListView) a.findViewById(id);
	}

	private static int rows(ListView list) {
		// Counts data rows only: for example, an adapter count of 12 with one header and one
		// footer gives 10.
		return list.getAdapter().getCount() - list.getHeaderViewsCount() - list.getFooterViewsCount();
	}

	private static Object item(ListView list, int i) {
		return list.getAdapter().getItem(list.getHeaderViewsCount() + i);
	}

	/** Row i as the list's adapter draws it. */
	private static View row(ListView list, int i) {
		return list.getAdapter().getView(list.getHeaderViewsCount() + i, null, list);
	}

	private static void open(ListView list, int i) {
		// The position includes headers; the data index i is passed as the row id.
		list.performItemClick(null, list.getHeaderViewsCount() + i, i);
	}

	private static String text(View v, int id) {
		return ((TextView) v.findViewById(id)).getText().toString();
	}

	private static String text(Activity a, int id) {
		// Searches the whole window, so views outside the content area are found too.
		return text(a.getWindow().getDecorView(), id);
	}

	private static void waitText(final Activity a, final int id, final String expected) {
		AppTestSupport.waitFor(() -> text(a, id).equals(expected));
	}

	/** 消息 → 评论 → the newest comment notice: the post with its comments. */
	private static plusdetailActivity newestComment(MainActivity main) {
		// The first row of the comment notices is the newest, and it opens that post's detail.
		AppTestSupport.click(main, R.id.tvReply);
		PlusActivity plus = AppTestSupport.next(main);
		open(list(plus, R.id.plus_list), 0);
		plusdetailActivity detail = AppTestSupport.next(plus);
		list(detail, R.id.fujianplus_list);
		return detail;
	}

	private static pageModelItem comment(plusdetailActivity detail, int i) {
		return (pageModelItem) item((ListView) detail.findViewById(R.id.fujianplus_list), i);
	}

	/** The phone's network fix is at 周五晚回宁波's start. */
	private static void atNingbo() {
		// A fix at the post's start point makes the detail's distance read 0 metres.
		AppTestSupport.fixAt(30.299281, 120.184257);
	}

	@Test
	public void greetingOpensTheFollowersPageAndIsCleared() throws Exception {
		// Member 3 follows member 2, which adds a second greeting for her beside the seed's one.
		call("member.do?method=attentionmember", "mymemberid", C, "attentionmemberid", B); // 王磊 follows 李娜
		MainActivity main = messages(login(AppTestSupport.WOMAN_MOBILE));
		waitText(main, R.id.unread_msg_number1, "2"); // with 张伟's of the seed
		AppTestSupport.click(main, R.id.dazhaohu);
		ChatzhaofuActivity zhaohu = AppTestSupport.next(main);
		ListView list = list(zhaohu, R.id.zhaohu_list);
		assertEquals(2, rows(list));
		assertEquals("王磊", text(row(list, 0), R.id.issuse_name));
		assertEquals(View.VISIBLE, row(list, 0).findViewById(R.id.readflag).getVisibility());

		open(list, 0);
		UserinfoActivity page = AppTestSupport.next(zhaohu);
		waitText(page, R.id.issuse_name, "王磊");
		assertEquals(C, page.getIntent().getStringExtra("mymemberid"));
		// The page receives the same sysinfoid as the tapped row's model.
		assertEquals(((AttentionModle) item(list, 0)).getSysinfoid(), page.getIntent().getStringExtra("sysinfoid"));

		AppTestSupport.click(zhaohu, R.id.qkong);
		AppTestSupport.waitFor(() -> "清空成功".equals(ShadowToast.getTextOfLatestToast()));
		assertEquals(0, rows(list));
		// A fresh instance loads from the server again, so an empty list there shows that the
		// clear was stored on the server.
		assertEquals(0, rows(list(Robolectric.setupActivity(ChatzhaofuActivity.class), R.id.zhaohu_list)));
	}

	@Test
	public void commentOpensMyPostWhereIReplyAndTheCommenterSeesTheReply() throws Exception {
		// pcommentid 0 makes a top-level comment rather than a reply.
		call("blog.do?method=blogcomment", "memberid", B, "blogid", post(NINGBO), "pcommentid", "0",
				"commentcontent", "我也回宁波"); // 李娜 on the post's detail
		MainActivity main = messages(login(AppTestSupport.MAN_MOBILE));
		waitText(main, R.id.unread_msg_number2, "3"); // with the seed's two
		final plusdetailActivity detail = newestComment(main);
		assertEquals(NINGBO, text(detail, R.id.contest));
		// plunshu shows the post's comment count.
		assertEquals("1", text(detail, R.id.plunshu));
		assertEquals("我也回宁波", comment(detail, 0).getCommentcontent());
		AppTestSupport.click(detail, R.id.zan);
		AppTestSupport.waitFor(() -> "点赞成功".equals(ShadowToast.getTextOfLatestToast()));
		// Reopening builds a new detail screen, which loads the post as already liked.
		AppTestSupport.click(newestComment(main), R.id.zan); // opened again, the liked post takes the tap as unlike
		AppTestSupport.waitFor(() -> "已取消赞".equals(ShadowToast.getTextOfLatestToast()));

		// Tapping the comment row picks it as the reply target; the next send answers that
		// commenter.
		open((ListView) detail.findViewById(R.id.fujianplus_list), 0);
		((EditText) detail.findViewById(R.id.fb_test)).setText("好的，晚上7点走");
		AppTestSupport.click(detail, R.id.cancel);
		waitText(detail, R.id.plunshu, "2");
		assertEquals("好的，晚上7点走", comment(detail, 0).getCommentcontent());
		assertEquals("李娜", comment(detail, 0).getReplyusername());
		((EditText) detail.findViewById(R.id.fb_test)).setText("车在西湖边"); // then a plain comment: it answers no one
		AppTestSupport.click(detail, R.id.cancel);
		waitText(detail, R.id.plunshu, "3");
		// Newest first: the plain comment sits on top and shows only its author's name.
		assertEquals("张伟", text(row((ListView) detail.findViewById(R.id.fujianplus_list), 0), R.id.fj_name));

		plusdetailActivity hers = newestComment(messages(login(AppTestSupport.WOMAN_MOBILE)));
		assertEquals(NINGBO, text(hers, R.id.contest));
		ListView comments = (ListView) hers.findViewById(R.id.fujianplus_list);
		// The reply is at row 1, because the later plain comment is above it.
		assertEquals("张伟回复李娜", text(row(comments, 1), R.id.fj_name));
		assertEquals("好的，晚上7点走", text(row(comments, 1), R.id.pl_cotent));
	}

	@Test
	public void commentsBeyondTheFirstPageLoadAtTheEndAndTheDistanceIsFromHere() throws Exception {
		String ningbo = post(NINGBO);
		// Eleven comments are one more than the first page of ten.
		for (int i = 1; i <= 11; i++) {
			call("blog.do?method=blogcomment", "memberid", B, "blogid", ningbo, "pcommentid", "0", "commentcontent", "第" + i + "条");
		}
		atNingbo();
		plusdetailActivity detail = newestComment(messages(login(AppTestSupport.MAN_MOBILE)));
		waitText(detail, R.id.plunshu, "11");
		assertEquals("距离0米", text(detail, R.id.juli));
		final ListView list = (ListView) detail.findViewById(R.id.fujianplus_list);
		assertEquals(10, rows(list));
		// Selecting the last row scrolls to the end, which makes the list load its next page.
		list.setSelection(list.getCount() - 1);
		AppTestSupport.until(() -> rows(list) == 11);
		// The oldest comment comes last, at index 10.
		assertEquals("第1条", comment(detail, 10).getCommentcontent());
	}

	/** Taps the view and answers the toast it shows at once. */
	private static String toastOf(Activity a, int id) {
		// Counting before and after the click proves that the tap showed exactly one toast of its
		// own.
		int shown = ShadowToast.shownToastCount();
		AppTestSupport.click(a, id);
		assertEquals(shown + 1, ShadowToast.shownToastCount());
		return ShadowToast.getTextOfLatestToast();
	}

	@Test
	public void detailNotLoadedTakesNoCommentOrLike() throws Exception {
		MainActivity main = messages(login(AppTestSupport.MAN_MOBILE));
		ListView rides = list(main, R.id.weidulist);
		AppTestSupport.click(main, R.id.tvReply);
		PlusActivity plus = AppTestSupport.next(main);
		ListView comments = list(plus, R.id.plus_list);
		// Pending loads are settled before the server stops, so only later requests fail;
		// resetting the toasts makes the count start from zero.
		AppTestSupport.settle();
		app.server.stop();
		ShadowToast.reset();

		open(comments, 0);
		plusdetailActivity detail = AppTestSupport.next(plus);
		((EditText) detail.findViewById(R.id.fb_test)).setText("我也去");
		assertEquals("网络错误", toastOf(detail, R.id.cancel));
		assertEquals("网络错误", toastOf(detail, R.id.zan));
		open(rides, 0);
		assertEquals("网络错误", toastOf(AppTestSupport.next(main), R.id.zan));
		// Three toasts come from the taps and four more from the two screens' failed loads.
		AppTestSupport.waitFor(() -> ShadowToast.shownToastCount() == 3 + 4); // and both screens' two requests failed
	}

	/**
	 * While 张伟 is on 首页, 李娜 asks for a ride on his post; back on 消息 it is listed, he opens it
	 * and taps the button on her request; the list then shows the state. Answers the order's id.
	 */
	private String askAndAnswer(int button, String state) throws Exception {
		// The fix at the post's start point makes the distance below read 0 metres.
		atNingbo();
		MainActivity main = messages(login(AppTestSupport.MAN_MOBILE));
		final ListView notices = list(main, R.id.weidulist);
		assertEquals(2, rows(notices)); // the seed's
		// Moving to another tab and back makes the message tab reload, so the request sent
		// meanwhile is listed.
		AppTestSupport.click(main, R.id.main_tab_addExam);
		call("blog.do?method=ordersend", "blogid", post(NINGBO), "amemberid", A, "pmemberid", B); // 李娜's 顺搭
		AppTestSupport.click(main, R.id.main_tab_message);
		AppTestSupport.waitFor(() -> rows(notices) == 3);
		assertEquals("李娜", text(row(notices, 0), R.id.issuse_name));
		assertEquals("有人顺搭了你", text(row(notices, 0), R.id.contest));
		assertEquals(View.VISIBLE, row(notices, 0).findViewById(R.id.readflag).getVisibility());
		open(notices, 0);
		SundaActivity sunda = AppTestSupport.next(main);
		final ListView asked = list(sunda, R.id.fujianplus_list);
		assertEquals(NINGBO, text(sunda, R.id.contest));
		assertEquals("距离0米", text(sunda, R.id.juli));
		assertEquals(1, rows(asked));
		assertEquals("李娜", text(row(asked, 0), R.id.issuse_name));
		// The state label stays hidden while the request is undecided.
		assertEquals(View.GONE, row(asked, 0).findViewById(R.id.order_flag).getVisibility());

		row(asked, 0).findViewById(button).performClick();
		// Each check draws the row afresh, so the wait sees the state once the server's answer is
		// applied.
		AppTestSupport.waitFor(() -> text(row(asked, 0), R.id.order_flag).equals(state));
		assertEquals("修改成功", ShadowToast.getTextOfLatestToast());
		// Both answer buttons disappear once a decision is made.
		assertEquals(View.GONE, row(asked, 0).findViewById(R.id.jieshou).getVisibility());
		assertEquals(View.GONE, row(asked, 0).findViewById(R.id.jujie).getVisibility());
		return ((BlogOrderStatusModelList) item(asked, 0)).getOrdermsgid();
	}

	@Test
	public void acceptedRequestBecomesAnOrderAndTheAskerIsTold() throws Exception {
		String order = askAndAnswer(R.id.jieshou, "已接受");
		MainActivity main = login(AppTestSupport.WOMAN_MOBILE);
		AppTestSupport.click(main, R.id.ta3); // 首页 → 订单
		AppTestSupport.waitFor(() -> {
			// Each poll advances the main looper by 100 ms, so the order tab's load can complete.
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
			ListView orders = (ListView) main.findViewById(R.id.ddan_list);
			return orders != null && orders.getAdapter() != null && rows(orders) == 2; // and the seed's
		});
		ListView orders = (ListView) main.findViewById(R.id.ddan_list);
		assertEquals(order, ((OrderModle) item(orders, 0)).getOrdermsgid());
		assertEquals("订单生成", text(row(orders, 0), R.id.contest));
		ListView hers = list(messages(main), R.id.weidulist);
		assertEquals(2, rows(hers)); // and the seed's accepted request
		assertEquals("订单被接受", text(row(hers, 0), R.id.contest));
		assertEquals("张伟", text(row(hers, 0), R.id.issuse_name));
	}

	@Test
	public void refusedRequestIsShownAndTheAskerIsTold() throws Exception {
		askAndAnswer(R.id.jujie, "已拒绝");
		assertEquals("订单被拒绝", text(row(list(messages(login(AppTestSupport.WOMAN_MOBILE)), R.id.weidulist), 0), R.id.contest));
	}

	@Test
	public void memberWithoutNoticesSeesAnEmptyList() {
		// Member 3 has no notices.
		assertEquals(0, rows(list(messages(login("13800000003")), R.id.weidulist)));
		// An empty list is not an error, so no toast is shown.
		assertNull(ShadowToast.getLatestToast());
	}

	@Test
	public void noticesAnsweredAfterTheAppClosedAreDropped() throws Exception {
		MainActivity main = login(AppTestSupport.MAN_MOBILE);
		AppTestSupport.settle();
		// The action taps the message tab and idles the looper, so its requests are sent before
		// the helper closes the screen.
		AppTestSupport.closeBeforeAnswers(main, 3, () -> {// the counts and the notices fail after the tab has gone
			AppTestSupport.click(main, R.id.main_tab_message);
			shadowOf(Looper.getMainLooper()).idle();
		});
	}

	@Test
	public void answeringARequestCancelledMeanwhileIsRefused() throws Exception {
		// The post is liked first, so the later tap on zan unlikes it.
		call("blog.do?method=bloglike", "memberid", A, "blogid", post(WORK));
		MainActivity main = messages(login(AppTestSupport.MAN_MOBILE));
		open(list(main, R.id.weidulist), 0);
		SundaActivity sunda = AppTestSupport.next(main);
		ListView asked = list(sunda, R.id.fujianplus_list);
		assertEquals(WORK, text(sunda, R.id.contest));
		AppTestSupport.click(sunda, R.id.zan); // liked before: the tap unlikes
		AppTestSupport.waitFor(() -> "已取消赞".equals(ShadowToast.getTextOfLatestToast()));
		BlogOrderStatusModelList request = (BlogOrderStatusModelList) item(asked, 0);
		assertEquals("王磊", request.getUsername());
		// Setting orderflag to -1 directly on the server withdraws the request behind the screen's
		// back.
		call("blog.do?method=updateorderflag", "ordermsgid", request.getOrdermsgid(), "orderflag", "-1"); // 王磊 withdraws

		ShadowToast.reset();
		row(asked, 0).findViewById(R.id.jieshou).performClick();
		// The refusal shows only in the printed output, so the test waits on app.printed and then
		// checks that no toast appeared.
		AppTestSupport.waitFor(() -> app.printed().contains("该请求已取消"));
		assertNull(ShadowToast.getLatestToast());
	}
}
