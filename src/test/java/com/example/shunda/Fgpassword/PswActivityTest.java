/*
 * Drives the forgot-password flow under Robolectric against the server held by the AppTestSupport
 * rule. forgotPassword opens the guide screen and taps its forgot-password entry. The first test
 * changes a password that way, then checks that a fresh login refuses the old password and accepts
 * the new one. The second test walks the mobile-entry screen and then the code-and-password screen
 * through their refusals.
 */
package com.example.shunda.Fgpassword;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.widget.EditText;

import com.example.shunda.AppTestSupport;
import com.example.shunda.R;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class PswActivityTest {

	@Rule
	public AppTestSupport app = new AppTestSupport();

	/**
	 * Each call launches a new guide screen, so a test that calls it gets a flow of its own,
	 * separate from any screen it already holds.
	 */
	private static Activity forgotPassword() {
		Activity guide = AppTestSupport.launch();
		AppTestSupport.click(guide, R.id.guide_psw);
		return AppTestSupport.next(guide);
	}

	@Test
	public void forgotPasswordFromLoginSetsANewOne() {
		app.changePassword(forgotPassword(), AppTestSupport.WOMAN_MOBILE, "newpass2");
		final Activity guide = AppTestSupport.launch();
		AppTestSupport.typeLogin(guide, AppTestSupport.WOMAN_MOBILE, AppTestSupport.PASSWORD);
		// The old password must draw the wrong-password toast before the new one is tried, so the
		// test proves the change reached the server and was not only typed into the form.
		AppTestSupport.waitFor(() -> "密码错误".equals(ShadowToast.getTextOfLatestToast()));
		AppTestSupport.typeLogin(guide, AppTestSupport.WOMAN_MOBILE, "newpass2");
		AppTestSupport.waitFor(() -> guide.isFinishing());
	}

	@Test
	public void invalidMobileEmptyFieldsAndWrongCodeAreRefused() {
		final Activity psw = forgotPassword();
		((EditText) psw.findViewById(R.id.wj_yzm)).setText("12345");
		// A five-digit value is refused with the invalid-mobile toast, and no next screen is
		// started.
		AppTestSupport.click(psw, R.id.guide_tijiao);
		assertEquals("无效的手机号", ShadowToast.getTextOfLatestToast());
		assertTrue(shadowOf(psw).getNextStartedActivity() == null);

		((EditText) psw.findViewById(R.id.wj_yzm)).setText(AppTestSupport.MAN_MOBILE);
		AppTestSupport.click(psw, R.id.guide_tijiao);
		// A valid mobile closes this screen and opens the code screen; the test waits for the
		// close before taking the next activity.
		AppTestSupport.waitFor(() -> psw.isFinishing());
		final Activity find = AppTestSupport.next(psw);
		((EditText) find.findViewById(R.id.pwd_pasw)).setText("newpass3");
		AppTestSupport.click(find, R.id.psw_two);
		// Giving a password with no code triggers the completeness check before any server call is
		// made.
		assertEquals("请填写完整资料", ShadowToast.getTextOfLatestToast());

		// The wrong code is whichever of 000000 and 000001 differs from the printed one, so it can
		// never match by chance. For example, a printed 000000 gives 000001.
		String code = app.printedCode(AppTestSupport.MAN_MOBILE);
		((EditText) find.findViewById(R.id.pwd_code)).setText(code.equals("000000") ? "000001" : "000000");
		AppTestSupport.click(find, R.id.psw_two);
		AppTestSupport.waitFor(() -> "验证码错误".equals(ShadowToast.getTextOfLatestToast()));
		// A wrong code leaves the screen open so the user can try again.
		assertFalse(find.isFinishing());
		((EditText) find.findViewById(R.id.pwd_code)).setText(code);
		((EditText) find.findViewById(R.id.pwd_pasw)).setText("");
		// Even with the right code, an empty password still triggers the completeness toast, so
		// both fields are required.
		AppTestSupport.click(find, R.id.psw_two);
		assertEquals("请填写完整资料", ShadowToast.getTextOfLatestToast());
	}
}
