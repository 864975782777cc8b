/*
 * Loads large images downsampled to fit a target size and writes bitmaps out as JPEG files.
 */
package com.example.shunda.Tool;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import java.io.FileOutputStream;
import java.io.IOException;

/**
 * 图片工具：大图按尺寸缩小读入，写成 JPEG 文件
 */
public class BitmapUtils {

	/** 读入图片，缩小到不超过 w×h（保持比例） */
	public static Bitmap LoadBigImg(String path, int w, int h) {
		BitmapFactory.Options opts = new BitmapFactory.Options();
		opts.inJustDecodeBounds = true;
		BitmapFactory.decodeFile(path, opts);
		opts.inSampleSize = 1;
		// Doubles the sample size while halving again would still reach w or h; e.g. 4000×3000
		// with 720×800 stops at 4, decoding about 1000×750.
		while (opts.outWidth / (opts.inSampleSize * 2) >= w || opts.outHeight / (opts.inSampleSize * 2) >= h) {
			opts.inSampleSize *= 2;
		}
		opts.inJustDecodeBounds = false;
		Bitmap bmp = BitmapFactory.decodeFile(path, opts);
		float scale = Math.min((float) w / bmp.getWidth(), (float) h / bmp.getHeight());
		// That 1000×750 decode scales by min(0.72, 1.07) to 720×540; smaller images are never
		// enlarged.
		if (scale < 1) {
			bmp = Bitmap.createScaledBitmap(bmp, Math.round(bmp.getWidth() * scale),
					Math.round(bmp.getHeight() * scale), true);
		}
		return bmp;
	}

	/** 把图片压成 JPEG 写到 outPath */
	public static void compressBmpToFile(Bitmap bmp, String outPath) {
		try {
			FileOutputStream out = new FileOutputStream(outPath);
			// Quality 80; an IOException is printed and not rethrown.
			bmp.compress(Bitmap.CompressFormat.JPEG, 80, out);
			out.close();
		} catch (IOException e) {
			e.printStackTrace();
		}
	}
}
