/*
 * Tests for the screen listing the logged-in member's ride requests that still await an answer.
 * open goes to the member's own page, taps the 我的请求 entry, takes the started screen, and waits
 * until its list has an adapter, so callers can count rows at once. One test checks a waiting
 * request's row, the avatar link on that row, and the cancel button that removes it; the other
 * checks a member with no waiting request.
 */
package com.example.shunda.We;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.example.shunda.AppTestSupport;
import com.example.shunda.Main.MainActivity;
import com.example.shunda.R;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

/** 我的请求: the rides I asked for and still wait on; cancelling one takes it off the list. */
@RunWith(RobolectricTestRunner.class)
public class UserquxiaoActivityTest {

	/**
	 * The rule runs the local server the screen loads its list from.
	 */
	@Rule
	public AppTestSupport app = new AppTestSupport();

	/** 我的请求 on my page. */
	private static UserquxiaoActivity open(String mobile) {
		MainActivity main = AppTestSupport.myPage(mobile);
		AppTestSupport.click(main, R.id.weqq);
		final UserquxiaoActivity page = AppTestSupport.next(main);
		// The adapter is set only once the server has answered, so after this wait the count
		// reflects the server's list.
		AppTestSupport.waitFor(() -> ((ListView) page.findViewById(R.id.qqiu_list)).getAdapter() != null);
		return page;
	}

	@Test
	public void cancelledRequestLeavesTheList() {
		// 王磊 asked for a ride on 张伟's second post; 张伟 has not answered
		final UserquxiaoActivity page = open("13800000003");
		final ListView list = (ListView) page.findViewById(R.id.qqiu_list);
		assertEquals(1, list.getAdapter().getCount());
		// The adapter count alone creates no row views; the child count becomes 1 only after
		// layout, and only then can the row's views be read and clicked.
		AppTestSupport.waitFor(() -> list.getChildCount() == 1);
		View row = list.getChildAt(0);
		assertEquals("张伟", ((TextView) row.findViewById(R.id.issuse_name)).getText().toString());
		assertEquals("明早8点文三路到滨江上班，顺路的来", ((TextView) row.findViewById(R.id.message)).getText().toString());
		assertEquals("取消顺搭", ((TextView) row.findViewById(R.id.quxiao)).getText().toString());

		row.findViewById(R.id.avatar).performClick();
		// getNextStartedActivity removes the avatar's intent from the queue, so it does not linger
		// for later checks.
		Intent sent = shadowOf(page).getNextStartedActivity();
		assertEquals(UserinfoActivity.class.getName(), sent.getComponent().getClassName());
		assertEquals("1", sent.getStringExtra("mymemberid"));
		// The row passes the literal sysinfoid -0 to the profile page.
		assertEquals("-0", sent.getStringExtra("sysinfoid"));

		row.findViewById(R.id.quxiao).performClick();
		// The row leaves only after the server confirms the cancel, so the test waits for the
		// count to reach 0.
		AppTestSupport.waitFor(() -> list.getAdapter().getCount() == 0);
		assertEquals("取消成功", ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void noWaitingRequestsGiveAnEmptyList() {
		// 李娜's only request was accepted
		UserquxiaoActivity page = open(AppTestSupport.WOMAN_MOBILE);
		assertEquals("我的请求", ((TextView) page.findViewById(R.id.toptext)).getText().toString());
		// An empty list still gets an adapter, so the count is 0 rather than a null adapter.
		assertEquals(0, ((ListView) page.findViewById(R.id.qqiu_list)).getAdapter().getCount());
	}
}
