/*
 * Tests for the launch screen, which is also the login form. They check that the manifest's
 * launcher entry resolves to it, that a login stores the member id in shared preferences so a
 * later launch forwards straight to MainActivity, and that empty or wrong input leaves the screen
 * open with nothing stored.
 */
package com.example.shunda.Welcome;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ResolveInfo;

import com.example.shunda.AppTestSupport;
import com.example.shunda.Main.MainActivity;
import com.example.shunda.MyApplication;
import com.example.shunda.R;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class GuideActivityTest {

	/**
	 * The rule runs the local server that the login request goes to.
	 */
	@Rule
	public AppTestSupport app = new AppTestSupport();

	@Test
	public void launcherIsTheLoginScreen() {
		Context context = RuntimeEnvironment.getApplication();
		Intent launcher = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
				.setPackage(context.getPackageName());
		// Resolving through the package manager checks the manifest's launcher filter, not just
		// the class.
		ResolveInfo info = context.getPackageManager().resolveActivity(launcher, 0);
		assertEquals(GuideActivity.class.getName(), info.activityInfo.name);
		Activity guide = AppTestSupport.launch();
		// isShown is true only when the view and all its ancestors are visible.
		assertTrue(guide.findViewById(R.id.dl_name).isShown());
		assertTrue(guide.findViewById(R.id.guide_login).isShown());
	}

	@Test
	public void loginStoresMemberAndOpensMainThenStartsThereNextTime() {
		MainActivity main = AppTestSupport.login(AppTestSupport.WOMAN_MOBILE);
		// The file and key come from GuideActivity's constants; the empty default makes a missing
		// value fail the assert below.
		String memberid = main.getSharedPreferences(GuideActivity.SETTING_INFOS, Context.MODE_PRIVATE)
				.getString(GuideActivity.MENBERID, "");
		assertFalse(memberid.isEmpty());
		assertTrue(MyApplication.getInstance().getUserName() != null);

		Activity again = AppTestSupport.launch();
		// With a member id stored, the second launch finishes at once and forwards to
		// MainActivity.
		assertTrue(again.isFinishing());
		assertEquals(MainActivity.class.getName(),
				shadowOf(again).getNextStartedActivity().getComponent().getClassName());
	}

	@Test
	public void emptyFieldOrWrongPasswordStaysOnLogin() {
		final Activity guide = AppTestSupport.launch();
		AppTestSupport.typeLogin(guide, AppTestSupport.MAN_MOBILE, "");
		// An empty field fails the local check before any request, so this toast is already there
		// without waiting.
		assertEquals("请填写完整资料", ShadowToast.getTextOfLatestToast());

		// Clearing the toasts makes the wait below see only the wrong-password answer.
		ShadowToast.reset();
		AppTestSupport.typeLogin(guide, AppTestSupport.MAN_MOBILE, "wrong");
		// A wrong password is known only after the server answers, hence the wait.
		AppTestSupport.waitFor(() -> ShadowToast.getLatestToast() != null);
		assertEquals("密码错误", ShadowToast.getTextOfLatestToast());
		assertFalse(guide.isFinishing());
		assertTrue(shadowOf(guide).getNextStartedActivity() == null);
		assertTrue(guide.getSharedPreferences(GuideActivity.SETTING_INFOS, Context.MODE_PRIVATE)
				.getString(GuideActivity.MENBERID, "").isEmpty());
	}
}
