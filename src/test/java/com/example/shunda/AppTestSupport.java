package com.example.shunda;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Instrumentation;
import android.content.Context;
import android.content.Intent;
import android.location.Location;
import android.location.LocationManager;
import android.os.Looper;
import android.os.SystemClock;
import android.support.v4.app.Fragment;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.example.shunda.Main.MainActivity;
import com.example.shunda.Tool.AsyncHttpCilentUtil;
import com.example.shunda.Tool.ZcqList.ZcqListView;
import com.example.shunda.Welcome.GuideActivity;
import com.nostra13.universalimageloader.core.ImageLoader;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import org.junit.rules.ExternalResource;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowInstrumentation;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.io.PrintStream;
import java.net.ServerSocket;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.time.Duration;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.function.BooleanSupplier;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import stubserver.ShundaServer;

/**
 * Starts the replacement server for each test, points the app at it through the proxy setting,
 * and drives the app from its launcher as a user would.
 */
public class AppTestSupport extends ExternalResource {

	/** Seed members: a man and a woman. */
	public static final String MAN_MOBILE = "13800000001";
	/**
	 * Both seed members use the same password.
	 */
	public static final String WOMAN_MOBILE = "13800000002";
	public static final String PASSWORD = "123456";

	public ShundaServer server;
	private PrintStream stdout;
	private final ByteArrayOutputStream printed = new ByteArrayOutputStream();

	@Override
	protected void before() {
		stdout = System.out;
		// Tees System.out: every byte still reaches the console and is also kept for printed() and
		// printedCode. The write is synchronized because app threads print at the same time.
		System.setOut(new PrintStream(new OutputStream() {
			@Override
			public synchronized void write(int b) {
				stdout.write(b);
				printed.write(b);
			}
		}, true));
		// Each test gets a fresh server on a free port, seeded from the same file.
		server = ShundaServer.start(0, Paths.get("stubs/server/seed.json"));
		System.setProperty("http.proxyHost", "127.0.0.1");
		System.setProperty("http.proxyPort", String.valueOf(server.port()));
	}

	@Override
	protected void after() {
		// ImageLoader is a process-wide singleton. Destroying it lets the next test initialise it
		// again.
		ImageLoader.getInstance().destroy();
		server.stop();
		// stdout is restored last so output from the shutdown is still captured.
		System.setOut(stdout);
	}

	/** Restarts the server on the seed with these JSON objects added to one of its lists ("orders", "comments"...). */
	public void reseed(String array, String... items) throws IOException {
		// Always starts from the original seed file, so reseeds do not build on each other. The
		// named array must exist in the seed, or getAsJsonArray returns null and add throws.
		JsonObject seed = JsonParser.parseString(Files.readString(Paths.get("stubs/server/seed.json"))).getAsJsonObject();
		for (String item : items) {
			seed.getAsJsonArray(array).add(JsonParser.parseString(item));
		}
		Path file = Files.createTempFile("seed", ".json");
		Files.write(file, seed.toString().getBytes(StandardCharsets.UTF_8));
		// The old server is stopped first. The proxy host set in before stays, and only the port
		// changes.
		server.stop();
		restart(file);
	}

	/** Starts the server (stopped before) on this seed file and points the app at it. */
	public void restart(Path seed) {
		server = ShundaServer.start(0, seed);
		System.setProperty("http.proxyPort", String.valueOf(server.port()));
	}

	/** The phone's network fix is at this place. */
	public static void fixAt(double latitude, double longitude) {
		Location fix = new Location(LocationManager.NETWORK_PROVIDER);
		fix.setLatitude(latitude);
		fix.setLongitude(longitude);
		shadowOf((LocationManager) RuntimeEnvironment.getApplication().getSystemService(Context.LOCATION_SERVICE))
				.simulateLocation(fix);
	}

	/** Pulls the list down from its top, as a finger does to refresh it. */
	public static void pull(ZcqListView list) {
		// Drags 100dp down from y=10. At density 1.5 that ends at y=160.
		float down = 10, up = down + 100 * list.getResources().getDisplayMetrics().density;
		long t = SystemClock.uptimeMillis();
		list.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 50, down, 0));
		list.dispatchTouchEvent(MotionEvent.obtain(t, t + 100, MotionEvent.ACTION_MOVE, 50, up, 0));
		list.dispatchTouchEvent(MotionEvent.obtain(t, t + 200, MotionEvent.ACTION_UP, 50, up, 0));
	}

	/** Everything printed during the test (the app prints the server's answers). */
	public String printed() {
		return printed.toString();
	}

	/** The last verification code the server printed for the mobile (in place of a text message). */
	public String printedCode(String mobile) {
		// The mobile is followed by ": " and six digits. The last match wins, so a resent code
		// replaces an earlier one. Returns null when no code was printed.
		Matcher m = Pattern.compile(mobile + ": (\\d{6})").matcher(printed.toString());
		String code = null;
		while (m.find()) {
			code = m.group(1);
		}
		return code;
	}

	/** On the password screen (PswActivity): gets the code for the mobile, then sets the new password with it. */
	public void changePassword(final Activity psw, String mobile, String newPassword) {
		((EditText) psw.findViewById(R.id.wj_yzm)).setText(mobile);
		click(psw, R.id.guide_tijiao);
		// The password screen finishes once it has started the next screen; only then is that
		// screen built.
		waitFor(() -> psw.isFinishing());
		final Activity find = next(psw);
		((EditText) find.findViewById(R.id.pwd_code)).setText(printedCode(mobile));
		((EditText) find.findViewById(R.id.pwd_pasw)).setText(newPassword);
		click(find, R.id.psw_two);
		waitFor(() -> find.isFinishing());
	}

	/** Runs the main looper until the condition holds; fails after ten seconds. */
	public static void waitFor(BooleanSupplier condition) {
		// Uses a ten-second wall-clock limit. Each round runs what is queued on the main looper,
		// then sleeps 5 ms so HTTP threads can move on.
		long end = System.currentTimeMillis() + 10000;
		while (true) {
			shadowOf(Looper.getMainLooper()).idle();
			if (condition.getAsBoolean()) {
				return;
			}
			assertTrue("timed out", System.currentTimeMillis() < end);
			try {
				Thread.sleep(5);
			} catch (InterruptedException e) {
				throw new AssertionError(e);
			}
		}
	}

	/** Like waitFor, with the clock moving on 100 ms each round (for screens that post delayed work). */
	public static void until(BooleanSupplier condition) {
		waitFor(() -> {
			// Moves the Robolectric clock 100 ms per round so postDelayed work becomes due.
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
			return condition.getAsBoolean();
		});
	}

	/** Lets answers still on their way arrive (with a fix the nearby list loads twice). */
	public static void settle() {
		// Waits one second of real time while the looper clock keeps moving.
		long end = System.currentTimeMillis() + 1000;
		until(() -> System.currentTimeMillis() > end);
	}

	/** Starts the activity that the given one has just asked for. */
	@SuppressWarnings("unchecked")
	public static <T extends Activity> T next(Activity from) {
		// getNextStartedActivity removes the intent it returns, so a second call gives the
		// following one or null.
		Intent intent = shadowOf(from).getNextStartedActivity();
		assertTrue("no activity started", intent != null);
		try {
			// The intent must be explicit, with a component set.
			Class<T> cls = (Class<T>) Class.forName(intent.getComponent().getClassName());
			return Robolectric.buildActivity(cls, intent).setup().get();
		} catch (ClassNotFoundException e) {
			throw new AssertionError(e);
		}
	}

	/** The launcher: the activity the app's manifest starts. */
	public static Activity launch() {
		return Robolectric.buildActivity(GuideActivity.class).setup().get();
	}

	/** Types into the login screen and presses 登录. */
	public static void typeLogin(Activity guide, String mobile, String password) {
		((EditText) guide.findViewById(R.id.dl_name)).setText(mobile);
		((EditText) guide.findViewById(R.id.dl_psw)).setText(password);
		guide.findViewById(R.id.guide_login).performClick();
	}

	/** Logs in from the launcher and returns the main screen. */
	public static MainActivity login(String mobile) {
		final Activity guide = launch();
		typeLogin(guide, mobile, PASSWORD);
		waitFor(() -> guide.isFinishing());
		return next(guide);
	}

	/** Logs in and opens the 我 tab; returns the main screen once my page has loaded. */
	public static MainActivity myPage(String mobile) {
		final MainActivity main = login(mobile);
		click(main, R.id.main_tab_settings);
		waitFor(() -> main.findViewById(R.id.user_name) != null
				&& ((TextView) main.findViewById(R.id.user_name)).length() > 0
				&& ((ListView) main.findViewById(R.id.listView)).getChildCount() > 0);
		return main;
	}

	/**
	 * Logs in with a network fix at the first seed post's place; returns 首页's nearby list (its context is
	 * the main screen) once its first page of ten has settled.
	 */
	public static ZcqListView nearby(String mobile) {
		fixAt(30.276798, 120.1551);
		ZcqListView list = (ZcqListView) page(login(mobile), 0).getView().findViewById(R.id.fujian_list);
		// Twelve rows here: one header, ten posts and one footer.
		until(() -> list.getCount() == 12);// header, ten posts, footer
		settle();
		return list;
	}

	/** Page i of 首页's pager, once its view is made. */
	public static Fragment page(MainActivity main, int i) {
		// This is the tag FragmentPagerAdapter gives its fragments: "android:switcher:", the pager
		// id, ":" and the position.
		String tag = "android:switcher:" + R.id.pager + ":" + i;
		until(() -> main.getSupportFragmentManager().findFragmentByTag(tag) != null
				&& main.getSupportFragmentManager().findFragmentByTag(tag).getView() != null);
		return main.getSupportFragmentManager().findFragmentByTag(tag);
	}

	/**
	 * Points the app at a server that never answers, does what is given, then closes the main screen with
	 * the back key and takes it through pause, stop and destroy, as the system does; returns once the app's
	 * client has finished this many more requests (they fail after the screen has gone).
	 */
	public static void closeBeforeAnswers(MainActivity main, long requests, Runnable meanwhile) throws IOException {
		// The baseline is taken only once no request is running, so one still in flight is not
		// counted before it finishes.
		long done = requestsDone();
		// The socket accepts connections into its backlog but never answers, so requests made
		// meanwhile hang. They fail once the socket closes at the end of this block.
		try (ServerSocket silent = new ServerSocket(0)) {
			System.setProperty("http.proxyPort", String.valueOf(silent.getLocalPort()));
			meanwhile.run();
			// Presses back up to twice, because 首页 and 我 finish only on a second press.
			for (int i = 0; i < 2 && !main.isFinishing(); i++) {// 首页 and 我 ask for a second press
				main.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
				main.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
			}
			assertTrue(main.isFinishing());
			Instrumentation instrumentation = ShadowInstrumentation.getInstrumentation();
			// Finishing does not move the activity through its lifecycle here, so pause, stop and
			// destroy are called by hand.
			instrumentation.callActivityOnPause(main);
			instrumentation.callActivityOnStop(main);
			instrumentation.callActivityOnDestroy(main);
		}
		answered(done + requests);
	}

	private static ThreadPoolExecutor requests() {
		// The cast requires the client's pool to be a ThreadPoolExecutor; its counts are what
		// requestsDone and answered read.
		return (ThreadPoolExecutor) AsyncHttpCilentUtil.getInstance(null).getThreadPool();
	}

	/** How many requests the app's HTTP client has finished, once none is running. */
	private static long requestsDone() {
		waitFor(() -> requests().getActiveCount() == 0);
		return requests().getCompletedTaskCount();
	}

	/** Like until, until the client has finished this many requests; then handles their answers. */
	private static void answered(long count) {
		// The completed count only rises, so >= also holds if more requests than expected
		// finished.
		until(() -> requests().getCompletedTaskCount() >= count);
		// Runs the callbacks that the finished requests posted to the main thread.
		shadowOf(Looper.getMainLooper()).idle();
	}

	public static void click(Activity activity, int id) {
		View view = activity.findViewById(id);
		assertTrue("no view " + id, view != null);
		view.performClick();
	}
}
