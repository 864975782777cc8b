/*
 * Tests the post detail screen reached from the home tab's nearby list, against the rule's seeded
 * server. Helpers find a post's row by its content, tap it, and treat a filled comment-count label
 * as the sign that loading is done. Other helpers read labels, icon resource ids and comment
 * items; send a comment and wait for the count to change; or reset and capture the next toast. The
 * tests cover display, comments and replies, likes, ride requests, the picture viewer, chat, a
 * stopped server and comment paging. Two seed post texts serve as fixtures.
 */
package com.example.shunda.Home.Activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.example.shunda.AppTestSupport;
import com.example.shunda.Main.MainActivity;
import com.example.shunda.R;
import com.example.shunda.Tool.ZcqList.ZcqListView;
import com.example.shunda.chat.ChatActivity;
import com.example.shunda.db.HxUserDao;
import com.example.shunda.entity.ListHome;
import com.example.shunda.entity.pageModelItem;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.Arrays;

/** A post's detail (log in, 首页, tap the post): comments and replies, likes, ride requests, pictures and chat. */
@RunWith(RobolectricTestRunner.class)
public class FujianitemActivityTest {
	private static final String AIRPORT = "今晚7点从西湖出发去萧山机场，可带3人"; // 张伟's, two comments
	private static final String WORK = "明早8点文三路到滨江上班，顺路的来"; // 张伟's, two pictures

	@Rule
	public AppTestSupport app = new AppTestSupport();

	/** From the start: logs in, 首页's nearby list loads, the post's row is tapped. */
	private static FujianitemActivity open(String mobile, String content) {
		return open(AppTestSupport.nearby(mobile), content);
	}

	/** The post's position in the nearby list. */
	private static int row(ZcqListView list, String content) {
		// The scan starts after the header rows and stops at the first item whose content matches.
		// It has no upper bound and relies on the post already being in the list.
		int i = list.getHeaderViewsCount();
		while (!content.equals(((ListHome) list.getItemAtPosition(i)).getBlogcontent())) {
			i++;
		}
		return i;
	}

	/** Taps the post's row in the nearby list and returns the detail once it has loaded. */
	private static FujianitemActivity open(ZcqListView list, String content) {
		int i = row(list, content);
		// Both position and id are the list position including headers, so the listener receives
		// the real row.
		list.performItemClick(null, i, i);
		final FujianitemActivity detail = AppTestSupport.next((MainActivity) list.getContext());
		// An empty comment count means the detail has not loaded yet.
		AppTestSupport.waitFor(() -> text(detail, R.id.plunshu).length() > 0);
		return detail;
	}

	private static String text(FujianitemActivity a, int id) {
		return ((TextView) a.findViewById(id)).getText().toString();
	}

	private static ListAdapter comments(FujianitemActivity a) {
		return ((ListView) a.findViewById(R.id.fujianplus_list)).getAdapter();
	}

	private static pageModelItem comment(FujianitemActivity a, int position) {
		ListView list = (ListView) a.findViewById(R.id.fujianplus_list);
		// The position is offset by the header count, so 0 is the first comment.
		return (pageModelItem) list.getAdapter().getItem(list.getHeaderViewsCount() + position);
	}

	private static int drawable(FujianitemActivity a, int id) {
		// Robolectric's drawable shadow records the resource id the drawable was created from,
		// which lets tests compare icons by resource id.
		return shadowOf(((ImageView) a.findViewById(id)).getDrawable()).getCreatedFromResId();
	}

	private static void sendComment(final FujianitemActivity a, String content) {
		// The count is read before sending, so the wait ends once the server's new total is shown.
		// The send button's id is cancel.
		final String count = text(a, R.id.plunshu);
		((EditText) a.findViewById(R.id.fb_test)).setText(content);
		AppTestSupport.click(a, R.id.cancel);
		AppTestSupport.waitFor(() -> !text(a, R.id.plunshu).equals(count));
	}

	/** Taps +, lets the buttons fly out, then taps the ride request or chat button. */
	private static void tapFromMenu(FujianitemActivity a, int id) {
		AppTestSupport.click(a, R.id.ivAdd);
		// Two seconds of looper time let the buttons finish flying out, so the target is shown and
		// clickable.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
		assertTrue(a.findViewById(id).isShown());
		AppTestSupport.click(a, id);
	}

	private static String toastAfter(Runnable click) {
		// Resetting clears any earlier toast, so the wait only ends on one produced by this click.
		ShadowToast.reset();
		click.run();
		AppTestSupport.waitFor(() -> ShadowToast.getLatestToast() != null);
		return ShadowToast.getTextOfLatestToast();
	}

	@Test
	public void showsThePostAndItsComments() {
		ZcqListView nearby = AppTestSupport.nearby(AppTestSupport.WOMAN_MOBILE);
		// The row is built from the list's adapter before the detail opens, so its distance label
		// can be compared with the detail's.
		View row = nearby.getAdapter().getView(row(nearby, WORK), null, nearby);
		FujianitemActivity detail = open(nearby, WORK);
		assertEquals(((TextView) row.findViewById(R.id.juli)).getText().toString(), text(detail, R.id.juli));

		detail = open(nearby, AIRPORT);
		assertEquals("张伟", text(detail, R.id.fj_name));
		assertTrue(text(detail, R.id.age).matches("\\d+"));
		assertEquals(R.drawable.man, shadowOf(detail.findViewById(R.id.xbie).getBackground()).getCreatedFromResId());
		assertEquals("已认证", text(detail, R.id.renzheng));
		assertEquals("大众 朗逸", text(detail, R.id.chelianxx));
		assertTrue(text(detail, R.id.date).contains("月"));
		assertEquals(AIRPORT, text(detail, R.id.contest));
		assertEquals("1阅读", text(detail, R.id.yuedu));
		assertEquals("2", text(detail, R.id.plunshu));
		assertEquals(R.drawable.shouyezan, drawable(detail, R.id.zan));
		assertEquals(2, comments(detail).getCount() - 2); // less the list's header and footer
		assertEquals("路上注意安全", comment(detail, 0).getCommentcontent());
		assertEquals("几点到机场？我也要去", comment(detail, 1).getCommentcontent());
	}

	@Test
	public void commentsAndRepliesToATappedComment() {
		FujianitemActivity detail = open(AppTestSupport.WOMAN_MOBILE, AIRPORT);
		// An empty comment is refused locally and the count stays at 2.
		AppTestSupport.click(detail, R.id.cancel);
		assertEquals("请填写评论内容", ShadowToast.getTextOfLatestToast());
		assertEquals("2", text(detail, R.id.plunshu));

		sendComment(detail, "我也去机场");
		assertEquals("3", text(detail, R.id.plunshu));
		assertEquals("我也去机场", comment(detail, 0).getCommentcontent());
		assertEquals("", text(detail, R.id.fb_test));

		ZcqListView list = (ZcqListView) detail.findViewById(R.id.fujianplus_list);
		// Tapping a comment makes the next send a reply to its author. The newest row then shows
		// both names joined by 回复.
		list.performItemClick(null, list.getHeaderViewsCount() + 1, 1); // 王磊's 路上注意安全
		sendComment(detail, "谢谢");
		assertEquals("4", text(detail, R.id.plunshu));
		pageModelItem reply = comment(detail, 0);
		assertEquals("王磊", reply.getReplyusername());
		View row = list.getAdapter().getView(list.getHeaderViewsCount(), null, list);
		assertEquals("李娜回复王磊", ((TextView) row.findViewById(R.id.fj_name)).getText().toString());

		// The reply target lasts for one send only; the next comment is plain and shows only the
		// sender.
		sendComment(detail, "几点走？");
		row = list.getAdapter().getView(list.getHeaderViewsCount(), null, list);
		assertEquals("李娜", ((TextView) row.findViewById(R.id.fj_name)).getText().toString());
	}

	@Test
	public void likesAndUnlikesAPostAlreadyLiked() {
		ZcqListView nearby = AppTestSupport.nearby(AppTestSupport.WOMAN_MOBILE);
		final FujianitemActivity detail = open(nearby, AIRPORT);
		// The first tap likes the post and turns the icon blue. Reopening the post must show it
		// still liked, which proves the server stored it.
		assertEquals("点赞成功", toastAfter(() -> AppTestSupport.click(detail, R.id.zan)));
		assertEquals(R.drawable.dianzan_djblue2x, drawable(detail, R.id.zan));

		final FujianitemActivity again = open(nearby, AIRPORT);
		assertEquals(R.drawable.dianzan_djblue2x, drawable(again, R.id.zan));
		assertEquals("已取消赞", toastAfter(() -> AppTestSupport.click(again, R.id.zan)));
		assertEquals(R.drawable.shouyezan, drawable(again, R.id.zan));
	}

	@Test
	public void asksForARideOnceThenGetsTheRefusal() {
		final FujianitemActivity detail = open(AppTestSupport.WOMAN_MOBILE, WORK);
		assertEquals("请求已发送", toastAfter(() -> tapFromMenu(detail, R.id.ivSend)));
		// The button stays shown after the first request. The server answers a second request with
		// a different toast.
		assertEquals("您已经发送过请求了", toastAfter(() -> AppTestSupport.click(detail, R.id.ivSend)));
	}

	@Test
	public void ownPostOffersNoRideOrChat() {
		FujianitemActivity detail = open(AppTestSupport.MAN_MOBILE, AIRPORT);
		// One's own post hides the whole fly-out layout, so neither the ride button nor the chat
		// button can be reached.
		assertEquals(View.GONE, detail.findViewById(R.id.anilayout).getVisibility());
	}

	@Test
	public void tappedPictureOpensTheViewerWithThePostsPictures() {
		FujianitemActivity detail = open(AppTestSupport.WOMAN_MOBILE, WORK);
		GridView grid = (GridView) detail.findViewById(R.id.gridView);
		assertEquals(2, grid.getAdapter().getCount());
		// Tapping the second picture opens a viewer whose pager holds all of the post's pictures,
		// not only the tapped one.
		grid.performItemClick(null, 1, 1);
		banWuDetailActivity viewer = AppTestSupport.next(detail);
		final ViewPager pager = (ViewPager) viewer.findViewById(R.id.viewpager);
		assertEquals(2, pager.getAdapter().getCount());
		AppTestSupport.waitFor(() -> pager.getChildCount() > 0 && ((ImageView) pager.getChildAt(0)).getDrawable() != null);
	}

	@Test
	public void chatsWithTheAuthorAndRemembersHim() {
		FujianitemActivity detail = open(AppTestSupport.WOMAN_MOBILE, AIRPORT);
		tapFromMenu(detail, R.id.ivChat);
		ChatActivity chat = AppTestSupport.next(detail);
		assertEquals("张伟", ((TextView) chat.findViewById(R.id.name)).getText().toString());
		// Opening the chat stores the author's name in the local user table under his chat id.
		assertEquals("张伟", HxUserDao.getHxUB("sd13800000001").username);

		ListView list = (ListView) chat.findViewById(R.id.list);
		int before = list.getAdapter().getCount();
		EditText input = (EditText) chat.findViewById(R.id.et_sendmessage);
		// Sending with empty input adds no message.
		AppTestSupport.click(chat, R.id.btn_send);
		assertEquals(before, list.getAdapter().getCount());
		input.setText("你好");
		AppTestSupport.click(chat, R.id.btn_send);
		input.setText("几点出发？");
		AppTestSupport.click(chat, R.id.btn_send);
		// Idling runs the posted work, so both messages are in the list before it is counted.
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(before + 2, list.getAdapter().getCount());
		View last = list.getChildAt(list.getChildCount() - 1);
		assertEquals("几点出发？", ((TextView) last.findViewById(R.id.tv_chatcontent)).getText().toString());
		View previous = list.getChildAt(list.getChildCount() - 2);
		assertEquals("你好", ((TextView) previous.findViewById(R.id.tv_chatcontent)).getText().toString());
		assertEquals("", input.getText().toString());
	}

	@Test
	public void withoutTheServerNoRideIsAskedAndAfterwardsCommentsStillGo() throws Exception {
		String[] more = new String[9];
		// Nine identical comments by the man's account go on post 0, which the first page of ten
		// cannot hold.
		Arrays.fill(more, "{\"post\": 0, \"mobile\": \"" + AppTestSupport.MAN_MOBILE + "\", \"text\": \"好的\"}");
		app.reseed("comments", more);// 11 comments on the airport post
		ZcqListView nearby = AppTestSupport.nearby(AppTestSupport.WOMAN_MOBILE);
		FujianitemActivity detail = open(nearby, AIRPORT);
		app.server.stop();
		final ListView list = (ListView) detail.findViewById(R.id.fujianplus_list);
		list.setSelection(list.getCount() - 1);
		// The footer's second child going GONE marks that the failed load-more has given up, and
		// the list stays at ten comments.
		AppTestSupport.until(() -> ((ViewGroup) list.getAdapter().getView(list.getCount() - 1, null, list)).getChildAt(1)
				.getVisibility() == View.GONE);
		assertEquals(10, comments(detail).getCount() - 2);

		ShadowToast.reset();
		int i = row(nearby, WORK);
		nearby.performItemClick(null, i, i);
		final FujianitemActivity failed = AppTestSupport.next((MainActivity) nearby.getContext());
		// With the server stopped, the detail's load fails with a toast. The wait consumes that
		// toast before the ride request is tested.
		AppTestSupport.waitFor(() -> ShadowToast.getLatestToast() != null);
		assertEquals("网络错误", toastAfter(() -> tapFromMenu(failed, R.id.ivSend)));

		app.reseed("comments");// the server is back
		((EditText) failed.findViewById(R.id.fb_test)).setText("顺路吗");
		assertEquals("评论成功", toastAfter(() -> AppTestSupport.click(failed, R.id.cancel)));
		// The comments were reset, so this post had none; a successful comment makes the count
		// exactly 1, even though the detail itself never loaded.
		AppTestSupport.waitFor(() -> "1".equals(text(failed, R.id.plunshu)));
		assertEquals("顺路吗", comment(failed, 0).getCommentcontent());
	}

	@Test
	public void loadsTheNextPageOfComments() {
		ZcqListView nearby = AppTestSupport.nearby(AppTestSupport.WOMAN_MOBILE);
		FujianitemActivity detail = open(nearby, AIRPORT);
		// Nine new comments plus the seed's two make eleven, one more than the first page's ten.
		for (int i = 1; i <= 9; i++) {
			sendComment(detail, "第" + i + "条");
		}
		assertEquals("11", text(detail, R.id.plunshu));
		final FujianitemActivity again = open(nearby, AIRPORT);
		assertEquals(10, comments(again).getCount() - 2);
		final ListView list = (ListView) again.findViewById(R.id.fujianplus_list);
		list.setSelection(list.getCount() - 1);
		// Scrolling to the footer fetches the second page. Newest comments come first, so the
		// oldest seed comment ends up at index 10.
		AppTestSupport.until(() -> list.getAdapter().getCount() - 2 == 11);
		assertEquals("几点到机场？我也要去", comment(again, 10).getCommentcontent());
	}
}
