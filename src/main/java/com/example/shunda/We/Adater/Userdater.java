/*
 * Shows a user's pictures in a grid, and adds a trailing "add" cell while fewer than six pictures
 * are present. Tapping a picture opens one shared full-screen popup for modifying or deleting that
 * picture. Tapping the add cell, or choosing modify or delete in the popup, calls back into the
 * hosting UserActivity. Clicks cast the constructor context to UserActivity, so the adapter must
 * be created with that activity.
 */
package com.example.shunda.We.Adater;

import android.content.Context;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewGroup.LayoutParams;
import android.view.WindowManager;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.example.shunda.R;
import com.example.shunda.Tool.YuanTupic.CustomImageView;
import com.example.shunda.We.UserActivity;
import com.example.shunda.entity.blogpicList;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.List;

public class Userdater extends BaseAdapter {

	/**
	 * Shared by every getView call, so it holds the holder of whichever cell was bound most
	 * recently, not a per-row holder.
	 */
	ViewHolder viewHolder = null;
	private LayoutInflater userCartInflater;
	private Context cotext;
	private List<blogpicList> shopSimpleModelList;
	private ImageLoader imageLoader;
	private DisplayImageOptions options;

	class ViewHolder {
		public CustomImageView goods_img;
		public TextView goods_title;
		public TextView goods_price;
	}

	public Userdater(Context cotext, List<blogpicList> shopSimpleModelList) {
		this.cotext = cotext;
		this.shopSimpleModelList = shopSimpleModelList;
		userCartInflater = LayoutInflater.from(cotext);
		imageLoader = ImageLoader.getInstance();
		options = new DisplayImageOptions.Builder().cacheInMemory(true).cacheOnDisc(true).build();
	}

	// one extra cell for the "add" button until six pictures are present
	@Override
	public int getCount() {
		// With 3 pictures this returns 4 cells, and index 3 is the add cell; with 6 pictures it
		// returns 6 and no add cell is shown.
		return shopSimpleModelList.size() == 6 ? shopSimpleModelList.size() : shopSimpleModelList.size() + 1;
	}

	@Override
	public Object getItem(int position) {
		// Returns the position itself (boxed), not the list element.
		return position;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			viewHolder = new ViewHolder();
			convertView = userCartInflater.inflate(R.layout.usergriditem, null);
			viewHolder.goods_img = (CustomImageView) convertView.findViewById(R.id.image);
			convertView.setTag(viewHolder);
		} else {
			viewHolder = (ViewHolder) convertView.getTag();
		}
		// Index 6 is never bound here, so a recycled view at that index would keep its previous
		// image and listener.
		if (position != 6) {
			// The cell just past the last picture is the add cell, for example position 3 when the
			// list holds 3 pictures.
			if (position == shopSimpleModelList.size()) {
				viewHolder.goods_img.setImageBitmap(BitmapFactory.decodeResource(cotext.getResources(), R.drawable.tjiaimg));
				viewHolder.goods_img.setOnClickListener(new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						((UserActivity) cotext).addpivlist();
					}
				});
			} else {
				// Loads the picture's URL asynchronously, using memory and disc caching from the
				// options built in the constructor.
				imageLoader.displayImage(shopSimpleModelList.get(position).getPic(), viewHolder.goods_img, options);
				viewHolder.goods_img.setOnClickListener(new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						showPopupWindowxiugai(viewHolder.goods_img, position);
					}
				});
			}
		}
		return convertView;
	}

	private PopupWindow popWindow;

	/**
	 * The popup is inflated once and reused, and initPop runs before every show so its buttons act
	 * on the position that was tapped.
	 */
	private void showPopupWindowxiugai(View parent, final int position) {
		if (popWindow == null) {
			View view = userCartInflater.inflate(R.layout.dele_user, null);
			popWindow = new PopupWindow(view, LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT, true);
		}
		initPop(popWindow.getContentView(), position);
		popWindow.setAnimationStyle(android.R.style.Animation_InputMethod);
		popWindow.setFocusable(true);
		popWindow.setOutsideTouchable(true);
		// A background drawable has to be set for outside touches to dismiss the popup.
		popWindow.setBackgroundDrawable(new BitmapDrawable());
		popWindow.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
		popWindow.showAtLocation(parent, Gravity.CENTER, 0, 0);

	}

	/**
	 * Wires the popup's three controls. Modify calls XiuGaiAlter(position), delete calls
	 * delepivlist(position), and cancel only closes the popup; each closes the popup first.
	 */
	public void initPop(View view, final int position) {
		TextView xiugai = (TextView) view.findViewById(R.id.xiugai);
		TextView shangchu = (TextView) view.findViewById(R.id.dele);
		LinearLayout cancel = (LinearLayout) view.findViewById(R.id.cancel);
		xiugai.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View view) {
				popWindow.dismiss();
				((UserActivity) cotext).XiuGaiAlter(position);
			}
		});
		shangchu.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View view) {
				popWindow.dismiss();
				((UserActivity) cotext).delepivlist(position);
			}
		});
		cancel.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				popWindow.dismiss();

			}
		});
	}

}
