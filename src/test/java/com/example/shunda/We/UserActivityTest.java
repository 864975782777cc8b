/*
 * Robolectric tests for the member's own profile screen reached from my page, with native graphics
 * so that bitmaps hold real pixels. open reaches the screen and stores main and me for later
 * checks. Each test then changes one thing through its editor, dialog, list or popup, and uses
 * reload, which pauses and resumes the screen until the reloaded data holds the change. It then
 * checks the shown value, and often my page as well. Album is a content provider that
 * pickFromAlbum registers and answers with a generated picture, so avatar, background and grid
 * pictures can be uploaded without a real gallery.
 */
package com.example.shunda.We;

import static com.example.shunda.AppTestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.view.View;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.example.shunda.AppTestSupport;
import com.example.shunda.Main.MainActivity;
import com.example.shunda.R;
import com.example.shunda.Register.ClipActivity;
import com.example.shunda.Tool.brand.CityListActivity;
import com.example.shunda.Tool.brand.widget.ContactItemInterface;
import com.example.shunda.wheelview.WheelView;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowActivity.IntentForResult;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowInstrumentation;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;

/** 资料 (UserActivity) of the logged-in member: log in, 我, 资料. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class UserActivityTest {
	@Rule
	public AppTestSupport app = new AppTestSupport();

	/**
	 * Both fields are set by open: main is the main screen under the profile, and me is the member
	 * id saved in the shared settings, or empty when none is stored.
	 */
	private MainActivity main;
	private String me;

	/** Logs in, opens 我 and presses 资料 (WeFrament sends flag "1" and mymemberid). */
	private UserActivity open() {
		main = AppTestSupport.myPage(AppTestSupport.MAN_MOBILE);
		me = main.getSharedPreferences(UserActivity.SETTING_INFOS, Context.MODE_PRIVATE).getString(UserActivity.MENBERID, "");
		AppTestSupport.click(main, R.id.ziliao);
		final UserActivity a = AppTestSupport.next(main);
		// The detail list and the picture grid must both have laid-out children before tests read
		// them, because the profile data arrives after the screen starts.
		waitFor(() -> ((ListView) a.findViewById(R.id.listView)).getChildCount() > 0
				&& ((GridView) a.findViewById(R.id.gview)).getChildCount() > 0);
		return a;
	}

	/** The screen comes back to the front (the one above it has closed): paused, then resumed. */
	private static void resume(Activity a) {
		// Pausing first keeps the lifecycle order valid before onResume runs again.
		ShadowInstrumentation.getInstrumentation().callActivityOnPause(a);
		ShadowInstrumentation.getInstrumentation().callActivityOnResume(a);
	}

	/** Leaves the profile by its back arrow; the main screen comes back with my page. */
	private void backToMyPage(UserActivity a) {
		AppTestSupport.click(a, R.id.fanhui);
		assertTrue(a.isFinishing());
		// Resuming main lets my page refresh, so tests can see the profile changes there.
		resume(main);
	}

	/**
	 * Back on the profile: onResume loads it again, until the server's answer holds the change (the
	 * save is posted alongside, so an early load may still show the old value).
	 */
	private void reload(UserActivity a, java.util.function.BooleanSupplier loaded) {
		// At most 20 loads are tried, and daitailinfo is cleared before each one, so waitFor only
		// sees the fresh answer and loaded is checked against it.
		for (int i = 0; i < 20; i++) {
			a.daitailinfo = null;
			resume(a);
			waitFor(() -> a.daitailinfo != null);
			if (loaded.getAsBoolean()) {
				waitFor(() -> ((ListView) a.findViewById(R.id.listView)).getChildCount() > 0);
				return;
			}
		}
		throw new AssertionError("change not saved");
	}

	private static String text(Activity a, int id) {
		return ((TextView) a.findViewById(id)).getText().toString();
	}

	private static View popup(int id) {
		// Reads a view from the application's most recently shown popup window.
		return shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView().findViewById(id);
	}

	/** The activity the screen started for a result (both of Robolectric's queues consumed). */
	private static IntentForResult started(Activity a) {
		// Discarding the plain queue's entry keeps later getNextStartedActivity checks from
		// picking up this start again.
		shadowOf(a).getNextStartedActivity();
		return shadowOf(a).getNextStartedActivityForResult();
	}

	/** The album: 300x200, green edges around a red middle square. */
	public static class Album extends ContentProvider {
		/**
		 * The field is static so the provider instance that Robolectric creates can read the path
		 * set by pickFromAlbum.
		 */
		static String path;

		@Override
		public boolean onCreate() {
			return true;
		}

		@Override
		public Cursor query(Uri uri, String[] projection, String selection, String[] args, String order) {
			// Every query, whatever its uri or selection, returns one row holding the path in the
			// first requested column.
			MatrixCursor c = new MatrixCursor(projection);
			c.addRow(new Object[] { path });
			return c;
		}

		@Override
		public String getType(Uri uri) {
			return "image/png";
		}

		@Override
		public Uri insert(Uri uri, ContentValues values) {
			return null;
		}

		@Override
		public int delete(Uri uri, String selection, String[] args) {
			return 0;
		}

		@Override
		public int update(Uri uri, ContentValues values, String selection, String[] args) {
			return 0;
		}
	}

	/** Presses 从相册选择 in the shown popup and hands back the album's picture as a phone would. */
	private void pickFromAlbum(UserActivity a) throws Exception {
		// The picture is made only once and reused while its file still exists.
		if (Album.path == null || !new File(Album.path).exists()) {
			// Columns 50 to 249 are red over the full height, so the red part is the 200x200
			// middle square, with 50-pixel green bands left and right.
			Bitmap b = Bitmap.createBitmap(300, 200, Bitmap.Config.ARGB_8888);
			b.eraseColor(Color.GREEN);
			for (int x = 50; x < 250; x++) {
				for (int y = 0; y < 200; y++) {
					b.setPixel(x, y, Color.RED);
				}
			}
			File f = File.createTempFile("album", ".png");
			try (FileOutputStream out = new FileOutputStream(f)) {
				// PNG is lossless, so the quality argument leaves the pixels unchanged.
				b.compress(Bitmap.CompressFormat.PNG, 100, out);
			}
			Album.path = f.getAbsolutePath();
		}
		// Registers Album under the authority media, so the content uri handed back below resolves
		// to it.
		Robolectric.buildContentProvider(Album.class).create("media");
		popup(R.id.albums).performClick();
		IntentForResult pick = started(a);
		assertEquals(Intent.ACTION_GET_CONTENT, pick.intent.getAction());
		// Delivers the picked picture as the result of the album request, as a gallery would.
		shadowOf(a).receiveResult(pick.intent, Activity.RESULT_OK,
				new Intent().setData(Uri.parse("content://media/external/images/media/1")));
	}

	private static boolean showsRedSquare(ImageView v) {
		Drawable d = v.getDrawable();
		if (!(d instanceof BitmapDrawable)) {
			return false;
		}
		Bitmap b = ((BitmapDrawable) d).getBitmap();
		// A square crop around the middle of the 300x200 picture is exactly the 200x200 red part,
		// so even pixel (1,1) is red; the uncropped picture would have a green corner and a
		// non-square size.
		int corner = b.getPixel(1, 1), middle = b.getPixel(b.getWidth() / 2, b.getHeight() / 2);
		return b.getWidth() == b.getHeight() && Color.red(corner) > 200 && Color.green(corner) < 80
				&& Color.red(middle) > 200;
	}

	/** The album picture's green edge, unlike the seed background (light blue). */
	private static boolean showsGreenCorner(ImageView v) {
		Drawable d = v.getDrawable();
		// Anything other than a bitmap gives 0, whose green is 0, so the check fails.
		int c = d instanceof BitmapDrawable ? ((BitmapDrawable) d).getBitmap().getPixel(1, 1) : 0;
		return Color.red(c) < 100 && Color.green(c) > 150;
	}

	@Test
	public void showsEveryFieldAndPostsOpenMyPosts() {
		UserActivity a = open();
		assertEquals("张伟", text(a, R.id.top_name));
		assertEquals("编辑背景", text(a, R.id.gzhu));
		// Each row pairs the expected text with a view id, which is kept as a string and parsed
		// back below.
		String[][] shown = { { "张伟", "" + R.id.user_1_test }, { "每天西湖到滨江，欢迎顺路", "" + R.id.user_2_test },
				{ "软件工程师", "" + R.id.user_3_test }, { "西湖区文三路", "" + R.id.user_4_test },
				{ "骑行、摄影", "" + R.id.user_5_test }, { "单身", "" + R.id.user_6_test },
				{ "1990-05-12", "" + R.id.user_7_test }, { "178cm", "" + R.id.user_8_test },
				{ "大众 朗逸", "" + R.id.user_9_test }, { "330106199005120016", "" + R.id.user_10_test },
				{ "未认证", "" + R.id.user_11_test }, { a.daitailinfo.getShundanumber(), "" + R.id.step_one_xin },
				{ a.daitailinfo.getRegtime(), "" + R.id.zcsj } };
		for (String[] s : shown) {
			assertEquals(s[0], text(a, Integer.parseInt(s[1])));
		}
		// The age depends on today's date, so only its digits are checked.
		assertTrue(text(a, R.id.step_one_age).matches("\\d+"));
		assertEquals(View.VISIBLE, a.findViewById(R.id.yc_1).getVisibility());
		assertEquals(4, ((android.widget.RatingBar) a.findViewById(R.id.room_ratingbar)).getNumStars());
		// my two pictures and the add cell
		assertEquals(3, ((GridView) a.findViewById(R.id.gview)).getAdapter().getCount());

		GridView posts = (GridView) a.findViewById(R.id.issuergridView);
		assertTrue(posts.getAdapter().getCount() > 0);
		// Tapping the avatar in the first post opens that member's posts, with my id and name as
		// extras.
		posts.getAdapter().getView(0, null, posts).findViewById(R.id.iv_user_img).performClick();
		Intent intent = shadowOf(a).getNextStartedActivity();
		assertEquals("com.example.shunda.issue.Adater.WeIssueActivity", intent.getComponent().getClassName());
		assertEquals(me, intent.getStringExtra("menbid"));
		assertEquals("张伟", intent.getStringExtra("menbname"));
	}

	@Test
	public void eachTextFieldIsChangedOnItsScreen() {
		final UserActivity a = open();
		// The columns are the view to click, the new value, the view that shows it and the
		// expected editor screen; the signature is edited from R.id.sign but shown in user_2_test.
		Object[][] cases = { { R.id.user_1_test, "张大伟", R.id.user_1_test, UserNameActivity.class },
				{ R.id.sign, "顺路就捎上你", R.id.user_2_test, UsersignActivity.class },
				{ R.id.user_3_test, "教师", R.id.user_3_test, UserNameActivity.class },
				{ R.id.user_4_test, "滨江区江南大道", R.id.user_4_test, UsersignActivity.class },
				{ R.id.user_5_test, "游泳", R.id.user_5_test, UsersignActivity.class },
				{ R.id.user_8_test, "180", R.id.user_8_test, UserNameActivity.class },
				{ R.id.user_10_test, "330106199005120099", R.id.user_10_test, UserNameActivity.class } };
		for (Object[] c : cases) {
			final int shownId = (Integer) c[2];
			String old = text(a, shownId);
			a.findViewById((Integer) c[0]).performClick();
			final Activity edit = AppTestSupport.next(a);
			assertEquals(c[3], edit.getClass());
			EditText contest = (EditText) edit.findViewById(R.id.contest);
			// The editor starts with the shown value but without a unit, so for example 178cm is
			// matched against 178 by prefix.
			assertTrue(old.startsWith(contest.getText().toString()));
			// An empty value is refused with a toast, and the editor stays open.
			contest.setText("");
			edit.findViewById(R.id.fabu).performClick();
			assertEquals("请填写完整信息", ShadowToast.getTextOfLatestToast());
			assertTrue(!edit.isFinishing());
			contest.setText((String) c[1]);
			edit.findViewById(R.id.fabu).performClick();
			waitFor(() -> edit.isFinishing());
			// Height is shown with cm appended, so entering 180 is expected to show as 180cm.
			final String expected = c[1] + (shownId == R.id.user_8_test ? "cm" : "");
			// The condition is always true, so this forces exactly one reload; the wait after it
			// then checks the shown text.
			reload(a, () -> true);
			waitFor(() -> text(a, shownId).equals(expected));
		}
		assertEquals("张大伟", text(a, R.id.top_name));
		backToMyPage(a);
		// My page must show the new name and height once it resumes.
		waitFor(() -> text(main, R.id.user_name).equals("张大伟") && text(main, R.id.sgao).equals("180cm"));
	}

	@Test
	public void birthdayIsPickedOnTheDateWheels() {
		final UserActivity a = open();
		a.findViewById(R.id.user_7_test).performClick();
		android.app.Dialog dialog = ShadowDialog.getLatestDialog();
		WheelView year = (WheelView) dialog.findViewById(R.id.wv_date_of_year);
		WheelView month = (WheelView) dialog.findViewById(R.id.wv_date_of_month);
		final WheelView day = (WheelView) dialog.findViewById(R.id.wv_date_of_day);
		// The day wheel needs a laid-out height before drag can work out its row height.
		waitFor(() -> day.getHeight() > 0);
		drag(year, "1991年");
		drag(month, "2月");
		// February has 28 days in 1991 and 29 in the leap year 1992, so the day wheel follows the
		// chosen year and month.
		assertEquals(28, day.getAdapter().getItemsCount());
		drag(year, "1992年");
		assertEquals(29, day.getAdapter().getItemsCount());
		drag(day, "29日");
		dialog.findViewById(R.id.tv_dialog_title_next_text).performClick();
		assertTrue(!dialog.isShowing());
		// The shown date changes at once, and reload then waits until the server's data holds it
		// too.
		assertEquals("1992-02-29", text(a, R.id.user_7_test));
		reload(a, () -> "1992-02-29".equals(a.daitailinfo.getBirthday()));
		assertEquals("1992-02-29", text(a, R.id.user_7_test));
	}

	/** Drags the wheel with a finger until the item shows in its middle row. */
	private static void drag(WheelView wheel, String item) {
		// Finds the item's index by a linear search of the wheel's adapter.
		int target = 0;
		while (!item.equals(wheel.getAdapter().getItem(target))) {
			target++;
		}
		// The wheel is taken to show five rows, and the finger goes down on the middle row.
		float rowHeight = wheel.getHeight() / 5f, y = wheel.getHeight() / 2f;
		long t = android.os.SystemClock.uptimeMillis();
		wheel.dispatchTouchEvent(android.view.MotionEvent.obtain(t, t, android.view.MotionEvent.ACTION_DOWN, 10, y, 0));
		// The finger moves by the row difference: for example, going from item 3 to item 5 moves
		// it up two rows, which scrolls the later items into the middle.
		y += (wheel.getCurrentItem() - target) * rowHeight;
		wheel.dispatchTouchEvent(android.view.MotionEvent.obtain(t, t, android.view.MotionEvent.ACTION_MOVE, 10, y, 0));
		wheel.dispatchTouchEvent(android.view.MotionEvent.obtain(t, t, android.view.MotionEvent.ACTION_UP, 10, y, 0));
		// Fails if the drag stopped on any item other than the target.
		assertEquals(target, wheel.getCurrentItem());
	}

	@Test
	public void carBrandIsPickedFromTheSortedList() {
		final UserActivity a = open();
		a.findViewById(R.id.user_9_test).performClick();
		// The brand list is started for a result with request code 101, and peek leaves that start
		// queued for next.
		assertEquals(101, shadowOf(a).peekNextStartedActivityForResult().requestCode);
		final CityListActivity brands = AppTestSupport.next(a);
		ListView list = (ListView) brands.findViewById(R.id.listview);
		int pick = -1;
		for (int i = 0; i < list.getCount(); i++) {
			ContactItemInterface item = (ContactItemInterface) list.getItemAtPosition(i);
			// Index letters must never decrease down the list, and the first one must be A.
			assertTrue(i == 0 || ((ContactItemInterface) list.getItemAtPosition(i - 1)).getItemForIndex()
					.compareTo(item.getItemForIndex()) <= 0);
			if (item.getDisplayInfo().equals("宝马")) {
				pick = i;
			}
		}
		assertEquals("A", ((ContactItemInterface) list.getItemAtPosition(0)).getItemForIndex());
		// Clicking the chosen row returns the brand to the profile and closes the list.
		list.performItemClick(list.getChildAt(pick), pick, pick);
		waitFor(() -> brands.isFinishing());
		reload(a, () -> "宝马".equals(a.daitailinfo.getCarinfo()));
		assertEquals("宝马", text(a, R.id.user_9_test));
	}

	@Test
	public void feelingIsPickedFromThePopup() {
		final UserActivity a = open();
		a.findViewById(R.id.user_6_test).performClick();
		// The popup's R.id.albums choice sets the feeling shown at once, and reload then waits
		// until the server has it.
		popup(R.id.albums).performClick();
		assertEquals("恋爱中", text(a, R.id.user_6_test));
		reload(a, () -> "恋爱中".equals(a.daitailinfo.getEmotion()));
		assertEquals("恋爱中", text(a, R.id.user_6_test));
		// the add cell then offers camera and album, not the feelings
		((GridView) a.findViewById(R.id.gview)).getChildAt(2).findViewById(R.id.image).performClick();
		assertEquals("拍照", ((TextView) popup(R.id.photograph)).getText().toString());
	}

	@Test
	public void avatarFromTheAlbumIsCroppedAndUploaded() throws Exception {
		final UserActivity a = open();
		a.findViewById(R.id.cover_user_photo_item).performClick();
		pickFromAlbum(a);
		// Picking the picture starts ClipActivity for a result; a started activity is only
		// recorded here, so it is built by hand from that intent.
		IntentForResult clip = started(a);
		assertEquals(ClipActivity.class.getName(), clip.intent.getComponent().getClassName());
		Activity clipper = Robolectric.buildActivity(ClipActivity.class, clip.intent).setup().get();
		clipper.findViewById(R.id.id_action_clip).performClick();
		assertTrue(clipper.isFinishing());
		// back from the clipper the profile reloads; here that answer comes before the upload is stored
		a.daitailinfo = null;
		resume(a);
		waitFor(() -> a.daitailinfo != null);
		// The clipper's result is handed back by hand, after the reload answer, so the upload
		// follows it.
		shadowOf(a).receiveResult(clip.intent, shadowOf(clipper).getResultCode(), shadowOf(clipper).getResultIntent());
		waitFor(() -> "修改成功".equals(ShadowToast.getTextOfLatestToast()));
		// The server's upload folder in headpic shows the avatar was stored, and the red square
		// shows the cropped picture is displayed, on my page as well.
		waitFor(() -> a.daitailinfo.getHeadpic().contains("/Shunda/upload/"));
		final ImageView avatar = (ImageView) a.findViewById(R.id.cover_user_photo_item);
		waitFor(() -> showsRedSquare(avatar));
		backToMyPage(a);
		waitFor(() -> showsRedSquare((ImageView) main.findViewById(R.id.cover_user_photo1)));
	}

	@Test
	public void backgroundPictureIsUploadedAndShown() throws Exception {
		final UserActivity a = open();
		String old = a.daitailinfo.getBgpic();
		a.findViewById(R.id.gzhu).performClick();
		pickFromAlbum(a);
		// The background is not cropped, so its green corner tells the album picture apart from
		// the old background.
		waitFor(() -> a.daitailinfo != null && a.daitailinfo.getBgpic().contains("/Shunda/upload/"));
		// The new url must differ from the one held before the upload.
		assertTrue(!a.daitailinfo.getBgpic().equals(old));
		waitFor(() -> showsGreenCorner((ImageView) a.findViewById(R.id.headerView)));
		backToMyPage(a);
		waitFor(() -> showsGreenCorner((ImageView) main.findViewById(R.id.headerView)));
	}

	@Test
	public void picturesAreAddedReplacedAndDeleted() throws Exception {
		final UserActivity a = open();
		final GridView grid = (GridView) a.findViewById(R.id.gview);
		// Cell 2 is the add cell after the two pictures, so the upload should leave three pictures
		// plus the add cell.
		grid.getChildAt(2).findViewById(R.id.image).performClick();
		pickFromAlbum(a);
		waitFor(() -> a.picList.size() == 3 && grid.getChildCount() == 4);
		assertTrue(a.picList.get(2).getPic().contains("/Shunda/upload/"));

		String first = a.picList.get(0).getPic();
		// Tapping an existing picture shows a popup whose R.id.xiugai choice replaces it with a
		// new upload, while the count stays at three.
		grid.getChildAt(0).findViewById(R.id.image).performClick();
		popup(R.id.xiugai).performClick();
		pickFromAlbum(a);
		waitFor(() -> a.picList.get(0).getPic().contains("/Shunda/upload/"));
		assertTrue(!first.equals(a.picList.get(0).getPic()));
		assertEquals(3, a.picList.size());

		// The second picture's id is kept so the test can check that the delete removed that
		// picture.
		String gone = a.picList.get(1).getId();
		// Waits for the grid to lay out all four cells before tapping one.
		waitFor(() -> grid.getChildCount() == 4);
		grid.getChildAt(1).findViewById(R.id.image).performClick();
		popup(R.id.dele).performClick();
		waitFor(() -> a.picList.size() == 2);
		assertTrue(!gone.equals(a.picList.get(0).getId()) && !gone.equals(a.picList.get(1).getId()));
	}
}
