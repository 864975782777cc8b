/*
 * Shows a swipeable gallery of the pictures passed in the "childbitpicList" extra, one ImageView
 * per page with its URL loaded by the shared ImageLoader.
 */
package com.example.shunda.Home.Activity;

import android.graphics.Bitmap;
import android.os.Bundle;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.example.shunda.R;
import com.example.shunda.entity.blogpicList;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.List;

/**
 * 图片详情: 每页一张 childbitpicList 里的图片, 左右滑动翻页
 *
 */
public class banWuDetailActivity extends BaseActivity {
	private List<blogpicList> childbitpicList;
	private DisplayImageOptions options;

	@SuppressWarnings("unchecked")
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_ban_wu_detail);
		// The activity must be started with this extra: without any extras getExtras() returns
		// null, and the cast assumes a List of blogpicList.
		childbitpicList = (List<blogpicList>) getIntent().getExtras().getSerializable("childbitpicList");
		options = new DisplayImageOptions.Builder().cacheInMemory(true).cacheOnDisc(true)
				.bitmapConfig(Bitmap.Config.RGB_565).build();
		ViewPager viewpager = (ViewPager) findViewById(R.id.viewpager);
		viewpager.setAdapter(new PagerAdapter() {
			@Override
			public int getCount() {
				return childbitpicList.size();
			}

			@Override
			public boolean isViewFromObject(View view, Object object) {
				// instantiateItem returns the ImageView itself as the page key, so identity
				// comparison is enough.
				return view == object;
			}

			@Override
			public Object instantiateItem(ViewGroup container, int position) {
				ImageView image = new ImageView(banWuDetailActivity.this);
				ImageLoader.getInstance().displayImage(childbitpicList.get(position).getPic(), image, options);
				// ViewPager keeps only pages near the current one; pages it drops are removed in
				// destroyItem and rebuilt here later, reloading from the memory or disc cache.
				container.addView(image);
				return image;
			}

			@Override
			public void destroyItem(ViewGroup container, int position, Object object) {
				container.removeView((View) object);
			}
		});
	}
}
