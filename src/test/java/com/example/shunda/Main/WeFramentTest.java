/*
 * Robolectric tests for the 我 tab of MainActivity, opened through AppTestSupport for the man's or
 * the woman's test account. They check the profile values and the gender and car marks shown, and
 * which screens each button starts and with which extras. They also cover the agreement screen,
 * changing the password and logging in again, logging out, a page answer that arrives after the
 * app has closed, and the double back press to exit. Started activities are read from
 * Robolectric's queue, so each getNextStartedActivity call takes the next start in order.
 */
package com.example.shunda.Main;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.RatingBar;
import android.widget.TextView;

import com.example.shunda.AppTestSupport;
import com.example.shunda.MyApplication;
import com.example.shunda.R;
import com.example.shunda.Home.Activity.banWuDetailActivity;
import com.example.shunda.We.PhotoActivity;
import com.example.shunda.We.UserActivity;
import com.example.shunda.We.UserquxiaoActivity;
import com.example.shunda.We.XieyiActivity;
import com.example.shunda.Welcome.GuideActivity;
import com.example.shunda.issue.Adater.WeIssueActivity;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.time.LocalDate;
import java.time.Period;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class WeFramentTest {

	@Rule
	public AppTestSupport app = new AppTestSupport();

	/**
	 * Robolectric's shadow records the resource id a drawable was created from, so backgrounds and
	 * images can be compared with R.drawable values.
	 */
	private static int resId(android.graphics.drawable.Drawable d) {
		return shadowOf(d).getCreatedFromResId();
	}

	/**
	 * Searches the view tree depth-first for a shown TextView whose text equals the given text
	 * exactly; the instanceof check in the loop condition lets leaf views skip the loop.
	 */
	private static boolean shows(View v, String text) {
		if (v instanceof TextView && v.isShown() && ((TextView) v).getText().toString().equals(text)) {
			return true;
		}
		for (int i = 0; v instanceof ViewGroup && i < ((ViewGroup) v).getChildCount(); i++) {
			if (shows(((ViewGroup) v).getChildAt(i), text)) {
				return true;
			}
		}
		return false;
	}

	private static String text(Activity a, int id) {
		return ((TextView) a.findViewById(id)).getText().toString();
	}

	@Test
	public void myPageShowsMeAndOpensPicturesAvatarAndMyScreens() {
		MainActivity main = AppTestSupport.myPage(AppTestSupport.MAN_MOBILE);
		assertEquals("张伟", text(main, R.id.user_name));
		assertEquals("100001", text(main, R.id.step_one_xin));
		assertEquals("1990-05-12", text(main, R.id.sri));
		assertEquals("178cm", text(main, R.id.sgao));
		// The expected age is the whole number of years from the birthday to today, so the check
		// stays right as time passes.
		assertEquals(String.valueOf(Period.between(LocalDate.parse("1990-05-12"), LocalDate.now()).getYears()),
				text(main, R.id.step_one_age));
		assertEquals(R.drawable.man, resId(main.findViewById(R.id.xbieimg).getBackground()));
		RatingBar stars = (RatingBar) main.findViewById(R.id.room_ratingbar);
		assertTrue(stars.isShown());
		assertEquals(4, stars.getNumStars());
		ImageView car = (ImageView) main.findViewById(R.id.che);
		assertTrue(car.isShown());
		assertEquals(R.drawable.car_my, resId(car.getDrawable()));

		GridView grid = (GridView) main.findViewById(R.id.gview);
		assertEquals(2, grid.getAdapter().getCount());
		// Clicking the second cell starts the picture viewer, with both of the grid's pictures in
		// its list extra.
		grid.performItemClick(grid.getAdapter().getView(1, null, grid), 1, 1);
		Intent pictures = shadowOf(main).getNextStartedActivity();
		assertEquals(banWuDetailActivity.class.getName(), pictures.getComponent().getClassName());
		assertEquals(2, ((List<?>) pictures.getSerializableExtra("childbitpicList")).size());

		// The avatar opens PhotoActivity with the picture's url, and a tap on the picture there
		// closes it.
		AppTestSupport.click(main, R.id.cover_user_photo1);
		Intent avatar = shadowOf(main).getNextStartedActivity();
		assertTrue(avatar.getStringExtra("url").endsWith("/pic/2b6cb0.png"));
		Activity photo = Robolectric.buildActivity(PhotoActivity.class, avatar).setup().get();
		AppTestSupport.click(photo, R.id.image);
		assertTrue(photo.isFinishing());

		AppTestSupport.click(main, R.id.ziliao);
		Intent ziliao = shadowOf(main).getNextStartedActivity();
		assertEquals(UserActivity.class.getName(), ziliao.getComponent().getClassName());
		assertEquals("1", ziliao.getStringExtra("flag"));
		assertFalse(ziliao.getStringExtra("mymemberid").isEmpty());
		AppTestSupport.click(main, R.id.wefabu);
		Intent mine = shadowOf(main).getNextStartedActivity();
		assertEquals(WeIssueActivity.class.getName(), mine.getComponent().getClassName());
		// My posts screen gets the same member id as the profile screen, but under the extra key
		// menbid.
		assertEquals(ziliao.getStringExtra("mymemberid"), mine.getStringExtra("menbid"));
		AppTestSupport.click(main, R.id.weqq);
		assertEquals(UserquxiaoActivity.class.getName(),
				shadowOf(main).getNextStartedActivity().getComponent().getClassName());
	}

	@Test
	public void womanWithoutCarOrBackgroundShowsHerMarks() {
		MainActivity main = AppTestSupport.myPage(AppTestSupport.WOMAN_MOBILE);
		// This account has no car and no background picture, so the first rating bar and the car
		// image are hidden, a second bar shows three stars, and the header falls back to the
		// default drawable.
		assertEquals(R.drawable.my_woman, resId(main.findViewById(R.id.xbieimg).getBackground()));
		assertFalse(main.findViewById(R.id.room_ratingbar).isShown());
		assertEquals(3, ((RatingBar) main.findViewById(R.id.room_ratingbar2)).getNumStars());
		assertFalse(main.findViewById(R.id.che).isShown());
		assertEquals(R.drawable.zdybg, resId(main.findViewById(R.id.headerView).getBackground()));
	}

	@Test
	public void agreementShowsItsTextAndGoesBack() {
		MainActivity main = AppTestSupport.myPage(AppTestSupport.MAN_MOBILE);
		AppTestSupport.click(main, R.id.xieyi);
		Activity xieyi = AppTestSupport.next(main);
		assertTrue(xieyi instanceof XieyiActivity);
		// The agreement text is searched across the whole window rather than in one view id.
		assertTrue(shows(xieyi.getWindow().getDecorView(), xieyi.getString(R.string.shengming)));
		AppTestSupport.click(xieyi, R.id.fanhui);
		assertTrue(xieyi.isFinishing());
	}

	@Test
	public void changePasswordFromMyPageThenLogInWithTheNewOne() {
		MainActivity main = AppTestSupport.myPage(AppTestSupport.MAN_MOBILE);
		AppTestSupport.click(main, R.id.xgpsw);
		// changePassword fills in the password screen started from my page, and the toast confirms
		// the change was accepted.
		app.changePassword(AppTestSupport.next(main), AppTestSupport.MAN_MOBILE, "newpass1");
		assertEquals("密码修改成功", ShadowToast.getTextOfLatestToast());

		logout(main);
		final Activity guide = AppTestSupport.launch();
		// Logging in with the old password must fail with a toast and leave the login screen open,
		// while the new password closes it; waitFor is needed because the answer arrives later.
		AppTestSupport.typeLogin(guide, AppTestSupport.MAN_MOBILE, AppTestSupport.PASSWORD);
		AppTestSupport.waitFor(() -> "密码错误".equals(ShadowToast.getTextOfLatestToast()));
		assertFalse(guide.isFinishing());
		AppTestSupport.typeLogin(guide, AppTestSupport.MAN_MOBILE, "newpass1");
		AppTestSupport.waitFor(() -> guide.isFinishing());
	}

	private static void logout(MainActivity main) {
		AppTestSupport.click(main, R.id.tuichu);
		// The exit button shows a confirm popup, and its R.id.albums entry is the one pressed to
		// log out.
		PopupWindow pop = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
		assertTrue(pop.isShowing());
		pop.getContentView().findViewById(R.id.albums).performClick();
	}

	@Test
	public void logoutShowsLoginAndTheAppStartsThereAgain() {
		MainActivity main = AppTestSupport.myPage(AppTestSupport.WOMAN_MOBILE);
		logout(main);
		assertTrue(main.isFinishing());
		assertEquals(GuideActivity.class.getName(),
				shadowOf(main).getNextStartedActivity().getComponent().getClassName());
		// Logging out clears the stored user name, so the next launch stays on the guide screen
		// with the login button shown.
		assertNull(MyApplication.getInstance().getUserName());
		Activity again = AppTestSupport.launch();
		assertFalse(again.isFinishing());
		assertTrue(again.findViewById(R.id.guide_login).isShown());
	}

	@Test
	public void myPageAnsweredAfterTheAppClosedIsDropped() throws Exception {
		MainActivity main = AppTestSupport.login(AppTestSupport.MAN_MOBILE);
		AppTestSupport.settle();
		// The action opens the 我 tab and runs the main looper's pending tasks so the page's
		// request is sent; the test has no assertion of its own and passes when closeBeforeAnswers
		// returns without an exception.
		AppTestSupport.closeBeforeAnswers(main, 1, () -> {// my page's request fails after it has gone
			AppTestSupport.click(main, R.id.main_tab_settings);
			shadowOf(Looper.getMainLooper()).idle();
		});
	}

	@Test
	public void backOnceShowsToastTwiceExits() {
		MainActivity main = AppTestSupport.myPage(AppTestSupport.MAN_MOBILE);
		KeyEvent back = new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK);
		// The first back press only shows the toast and keeps the activity, and a second press
		// finishes it.
		main.dispatchKeyEvent(back);
		assertEquals("在按一次退出程序", ShadowToast.getTextOfLatestToast());
		assertFalse(main.isFinishing());
		main.dispatchKeyEvent(back);
		assertTrue(main.isFinishing());
	}
}
