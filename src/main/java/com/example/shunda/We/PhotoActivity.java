/*
 * Full-screen image viewer. It loads the image at the url intent extra through Universal Image
 * Loader, and a tap on the image closes the screen.
 */
package com.example.shunda.We;

import android.os.Bundle;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;

import com.example.shunda.Home.Activity.BaseActivity;
import com.example.shunda.R;
import com.nostra13.universalimageloader.core.ImageLoader;

/**
 * 查看大图 (头像), 点击关闭
 *
 */
public class PhotoActivity extends BaseActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Hides the status bar for this window, so the image can use the whole screen.
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
				WindowManager.LayoutParams.FLAG_FULLSCREEN);
		setContentView(R.layout.activity_show_big_image);
		ImageView image = (ImageView) findViewById(R.id.image);
		// The image is fetched asynchronously, so the view may appear before the picture does.
		ImageLoader.getInstance().displayImage(getIntent().getStringExtra("url"), image);
		// Only taps on the image view close the screen.
		image.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				finish();
			}
		});
	}
}
