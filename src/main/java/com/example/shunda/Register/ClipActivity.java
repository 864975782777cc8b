/*
 * Shows the image at the "path" extra, scaled to fit 720×800, and on the clip action cuts its
 * centred square, saves it as a JPEG in the cache directory and returns that file's path with
 * RESULT_OK.
 */
package com.example.shunda.Register;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;

import com.example.shunda.R;
import com.example.shunda.Tool.BitmapUtils;

import java.io.File;

/**
 * 头像裁剪：显示 path 处的图片，裁下框内的正方形，写成文件后把路径交回（path）
 */
public class ClipActivity extends Activity {
	private Bitmap bitmap;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_clipimage);
		bitmap = BitmapUtils.LoadBigImg(getIntent().getStringExtra("path"), 720, 800);
		// 框是正方形，图片按 centerCrop 铺满，框内就是图片中间的正方形
		ImageView image = (ImageView) findViewById(R.id.id_clipImageLayout);
		image.setImageBitmap(bitmap);
		findViewById(R.id.id_action_clip).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				int side = Math.min(bitmap.getWidth(), bitmap.getHeight());
				// Example: a 720×540 bitmap gives side 540 and offsets 90 and 0, keeping the
				// middle 540×540.
				Bitmap clip = Bitmap.createBitmap(bitmap, (bitmap.getWidth() - side) / 2,
						(bitmap.getHeight() - side) / 2, side, side);
				// The same file name is used each time, so each clip overwrites the previous one.
				String path = new File(getCacheDir(), "clip.jpg").getAbsolutePath();
				BitmapUtils.compressBmpToFile(clip, path);
				Intent intent = new Intent();
				intent.putExtra("path", path);
				setResult(RESULT_OK, intent);
				finish();
			}
		});
	}
}
