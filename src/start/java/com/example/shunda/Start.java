package com.example.shunda;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.example.shunda.Welcome.GuideActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import java.io.FileOutputStream;
import java.nio.file.Paths;

import stubserver.ShundaServer;

/**
 * The app's start under Robolectric, which is its host here: starts the replacement server,
 * points the app at it, builds the launcher activity as a phone would, prints the screen's
 * visible text and saves a picture of it as target/start.png.
 * Run with: mvn -B test -Dtest=Start -Dsurefire.failIfNoSpecifiedTests=false
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class Start {

	@Test
	public void start() throws Exception {
		// The seed can be overridden with -Dseed=path.
		String seed = System.getProperty("seed", "stubs/server/seed.json");
		// Port 0 lets the system pick a free port; server.port() gives the real one.
		ShundaServer server = ShundaServer.start(0, Paths.get(seed));
		// The app reaches the stub through the JVM HTTP proxy properties, so its plain HTTP
		// requests go to the stub whatever host they name.
		System.setProperty("http.proxyHost", "127.0.0.1");
		System.setProperty("http.proxyPort", String.valueOf(server.port()));
		try {
			Activity activity = Robolectric.buildActivity(GuideActivity.class).setup().get();
			View root = activity.getWindow().getDecorView();
			// Measured and laid out by hand at 480×800 so that print and draw see real sizes.
			root.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
					View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY));
			root.layout(0, 0, 480, 800);
			print(root);
			Bitmap bitmap = Bitmap.createBitmap(480, 800, Bitmap.Config.ARGB_8888);
			root.draw(new Canvas(bitmap));
			// Writes into target/, which must already exist.
			try (FileOutputStream out = new FileOutputStream("target/start.png")) {
				bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
			}
			System.out.println("saved target/start.png");
		} finally {
			// The server stops even when building or drawing fails.
			server.stop();
		}
	}

	private static void print(View view) {
		// Hidden views and everything under them are skipped.
		if (!view.isShown()) {
			return;
		}
		// EditText is tested before TextView because EditText is a TextView. For an EditText the
		// hint is printed in brackets, not the typed text.
		if (view instanceof EditText) {
			System.out.println("[" + ((EditText) view).getHint() + "]");
		} else if (view instanceof TextView) {
			System.out.println(((TextView) view).getText());
		} else if (view instanceof ViewGroup) {
			ViewGroup group = (ViewGroup) view;
			for (int i = 0; i < group.getChildCount(); i++) {
				print(group.getChildAt(i));
			}
		}
	}
}
