/*
 * Shows a member profile and, when the stored member id equals the id passed in the launching
 * intent, lets that member edit it. Each resume runs personinfo, which fetches the profile and
 * fills the header, the picture grid and a one-row NewsAdapter. The same id comparison decides
 * whether the screen is in owner or visitor mode. Picture edits share one path: a popup sets
 * isflag, a camera or gallery result reaches onActivityResult, the image is resized or cropped,
 * ToFile uploads it, and the upload reply reads isflag to pick the profile update to post. Emotion
 * and birthday are posted from here by baocun and baocuntime, while other text fields are edited
 * in separate activities.
 */
package com.example.shunda.We;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.view.Display;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.ViewGroup.LayoutParams;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.RatingBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.example.shunda.Home.Activity.BaseActivity;
import com.example.shunda.Home.Activity.banWuDetailActivity;
import com.example.shunda.R;
import com.example.shunda.Register.ClipActivity;
import com.example.shunda.Time.DateTimeSelectorDialogBuilder;
import com.example.shunda.Time.DateTimeSelectorDialogBuilder.OnSaveListener;
import com.example.shunda.Tool.AsyncHttpCilentUtil;
import com.example.shunda.Tool.BitmapUtils;
import com.example.shunda.Tool.ExitApplication;
import com.example.shunda.Tool.NoScrollGridView;
import com.example.shunda.Tool.YuanTupic.CustomImageView;
import com.example.shunda.Tool.brand.CityListActivity;
import com.example.shunda.We.Adater.ShopgridAdater;
import com.example.shunda.We.Adater.Userdater;
import com.example.shunda.We.Adater.UserinfoAdater;
import com.example.shunda.entity.CarinfoModle;
import com.example.shunda.entity.DaitailinfoModle;
import com.example.shunda.entity.blogpicList;
import com.example.shunda.entity.blogpiclistuser;
import com.google.gson.Gson;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import org.apache.http.Header;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 个人资料修改
 */
@SuppressLint("SdCardPath")
public class UserActivity extends BaseActivity implements OnClickListener,
		OnSaveListener {
	/**
	 * Key in the SETTING_INFOS preferences that holds the signed-in member's id; comparing it with
	 * mymenberid is how every owner check in this class is made.
	 */
	public static final String MENBERID = "MENBERID";
	public static final String SETTING_INFOS = "SETTING_Infos";
	private UserPullToZoomInterceptLayout rootLayout;
	private ScaleImageView headerView;
	private ListView mListView;
	private NewsAdapter sNewsAdapter;
	private ImageView fanhui;
	private LayoutInflater layoutInflater;
	private PopupWindow popWindow;
	private TextView photograph;
	private TextView albums;
	private LinearLayout cancel;
	private DateTimeSelectorDialogBuilder dialogBuilder;
	private GridView gview;
	private TextView photoqg;
	private Button top_name;
	private DisplayImageOptions options;
	private TextView photograph1;
	private TextView albums1;
	private LinearLayout cancel1;
	private CustomImageView cover_user_photo_item;
	private Button gzhu;
	/**
	 * Selects what a picked image is for: 1 adds a new gallery picture (addpivlist), 2 replaces
	 * the head picture, 3 replaces the background, 4 replaces the picture chosen in XiuGaiAlter.
	 * It is set before a popup opens and read again in onActivityResult and in the ToFile reply,
	 * so it must not change until the upload answer arrives.
	 */
	int isflag;
	public static final int PHOTOZOOM = 0; // 相册
	public static final int PHOTOTAKE = 1; // 照相
	public static final int IMAGE_COMPLETE = 2; // 裁剪
	/**
	 * File name the camera is told to write into photoSavePath; it is renewed from the current
	 * time whenever a camera intent is built, and the PHOTOTAKE case rebuilds the same path from
	 * it.
	 */
	private String photoSaveName;
	private String photoSavePath;
	DaitailinfoModle daitailinfo;
	/**
	 * Id of the member whose profile is shown, read from the "mymemberid" extra; it differs from
	 * the stored MENBERID when someone else's profile is open.
	 */
	private String mymenberid;
	SharedPreferences settings;
	String headpic;
	private LayoutInflater layoutInflaterqg;
	String flag;
	Userdater grid;
	public static final int CROPREQCODE = 3;
	private LinearLayout layout;
	/**
	 * Most recent source image path: the gallery file in PHOTOZOOM or the camera output in
	 * PHOTOTAKE; compressImage1 also writes its output here.
	 */
	private String path;
	String timedata;
	String apppic = Environment.getExternalStorageDirectory().getAbsolutePath()
			+ "/shunda/pic/";
	List<blogpiclistuser> childbitpicList = new ArrayList<blogpiclistuser>();
	/**
	 * Id of the picture to replace, set by XiuGaiAlter and sent by xiugaiviewpic once the new
	 * upload succeeds.
	 */
	String picid;
	private ImageLoader imageLoader;
	String qgztai;
	/**
	 * Member pictures from the last successful personinfo reply; positions given to XiuGaiAlter
	 * and delepivlist index into this list, so they must match the list the current grid adapter
	 * shows.
	 */
	List<blogpicList> picList=new ArrayList<blogpicList>();
	String urlphoto;
	List<CarinfoModle> carinfo=new ArrayList<CarinfoModle>();
	/**
	 * Staging directory: gallery picks are copied or recompressed to appHome/shunda.png before
	 * upload, so each new pick overwrites the one before it.
	 */
	String appHome = Environment.getExternalStorageDirectory()
			.getAbsolutePath() + "/shunda_tx";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		ExitApplication.getInstance().addActivity(this);
		setContentView(R.layout.userdata);
		mListView = (ListView) findViewById(R.id.listView);
		settings = getSharedPreferences(SETTING_INFOS, MODE_PRIVATE);
		gzhu = (Button) findViewById(R.id.gzhu);
		
		
		// The launching intent must carry extras with "mymemberid" and "flag"; a null getExtras()
		// would throw here.
		mymenberid=getIntent().getExtras().getString("mymemberid");
		// Both inflater fields hold the same system service; one serves the photo popups, the
		// other the emotion popup.
		layoutInflater = (LayoutInflater) getSystemService(LAYOUT_INFLATER_SERVICE);
		layoutInflaterqg = (LayoutInflater) getSystemService(LAYOUT_INFLATER_SERVICE);
		imageLoader = ImageLoader.getInstance();
		// Image options shared by every avatar, header and background load: memory and disc
		// caching, EXIF orientation applied, exact scaling, RGB_565 to halve the bytes per pixel.
		options = new DisplayImageOptions.Builder().cacheInMemory(true)
				.cacheOnDisc(true).considerExifParams(true)
				.imageScaleType(ImageScaleType.EXACTLY)
				.bitmapConfig(Bitmap.Config.RGB_565).build();
		// Camera output directory, created up front so the capture file named by photoSaveName has
		// a parent folder to be written into.
		File path = new File(Environment.getExternalStorageDirectory(),
				"ClipHeadPhoto/cache");
		if (!path.exists()) {
			path.mkdirs();
		}
		photoSavePath = Environment.getExternalStorageDirectory()
				+ "/ClipHeadPhoto/cache/";
		photoSaveName = System.currentTimeMillis() + ".png";
		gview = (GridView) findViewById(R.id.gview);
		flag = getIntent().getExtras().getString("flag");
		headerView = (ScaleImageView) findViewById(R.id.headerView);
		rootLayout = (UserPullToZoomInterceptLayout) findViewById(R.id.rootLayout);
		fanhui = (ImageView) findViewById(R.id.fanhui);
		top_name = (Button) findViewById(R.id.top_name);
		cover_user_photo_item = (CustomImageView) findViewById(R.id.cover_user_photo_item);
		fanhui.setOnClickListener(this);
		layout=(LinearLayout) findViewById(R.id.layout);
		// Background button: sets isflag 3 so the picked image is later posted as bgpic by
		// headviewpic.
		gzhu.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				isflag=3;
				showPopupWindowphoto(gzhu);
			}
		});
		cover_user_photo_item.setOnClickListener(this);
		// Visitors never see the background button, and the owner sees it with the
		// background-editing label; personinfo may relabel it later from the attention flag.
		if(!settings.getString(MENBERID, "").toString().equals(mymenberid)){
			gzhu.setVisibility(View.GONE);
		}else{
			gzhu.setVisibility(View.VISIBLE);
			gzhu.setText("编辑背景");
		}
	}

	@Override
	protected void onResume() {
		// Reloading here instead of only in onCreate refreshes the profile each time the screen
		// returns to the front, including after the edit activities opened from NewsAdapter close.
		personinfo();
		super.onResume();
	}
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Cancelled results are ignored entirely; request codes without a case here, such as 101
		// from the car field, reach only the trailing super call.
		if (resultCode == RESULT_OK) {
			switch (requestCode) {
			case PHOTOZOOM:
				if (data != null) {
					Uri uri = data.getData();
					// Resolves the picked content URI to a file path through the MediaStore DATA
					// column, because the copy and resize steps below need a real file path.
					String[] proj = { MediaStore.Images.Media.DATA };
					Cursor cursor = managedQuery(uri, proj, null, null, null);
					int column_index = cursor
							.getColumnIndexOrThrow(MediaStore.Images.Media.DATA);
					// The cursor is expected to hold exactly the picked image's row, so the first
					// row is read.
					cursor.moveToFirst();

					 path = cursor.getString(column_index);
					System.out.println("path" + uri);
					
					// Creates the staging directory before the copy, since FileOutputStream cannot
					// create missing parent folders.
					File destDir = new File(appHome);
					if (!destDir.exists()) {
						destDir.mkdirs();
					}
					// A null DATA value skips the copy and upload and leaves the switch through
					// the return below.
					if (path!=null) {
						try {
							// Copies the original byte for byte into appHome/shunda.png in
							// 1444-byte chunks, counting bytesum as it goes; any exception is
							// printed and the flow continues with whatever was written.
							int bytesum = 0;
							int byteread = 0;
							File oldfile = new File(path);
							if (oldfile.exists()) { // 文件存在时
								InputStream inStream = new FileInputStream(path); // 读入原文件
								FileOutputStream fs = new FileOutputStream(
										appHome+"/shunda.png");
								byte[] buffer = new byte[1444];
								while ((byteread = inStream.read(buffer)) != -1) {
									bytesum += byteread; // 字节数 文件大小
									System.out.println(bytesum);
									fs.write(buffer, 0, byteread);
								}
								inStream.close();
								fs.close();
							}
						} catch (Exception e) {
							System.out.println("复制单个文件操作出错");
							e.printStackTrace();

						}
						// Head pictures are sent to ClipActivity for cropping of the copy; the
						// crop result comes back under IMAGE_COMPLETE and is uploaded there.
						if (isflag == 2) {
							Intent intent2 = new Intent(this, ClipActivity.class);
							intent2.putExtra("path", appHome+"/shunda.png");
							startActivityForResult(intent2,IMAGE_COMPLETE);
						}else if (isflag==3) {
							// Background and other pictures skip cropping: the original at path is
							// passed to BitmapUtils.LoadBigImg with 720 and 800, the result is
							// written over appHome/shunda.png, and that file is uploaded.
							BitmapUtils.compressBmpToFile(BitmapUtils.LoadBigImg(path, 720, 800), appHome+"/shunda.png");
							try {
								ToFile(appHome+"/shunda.png");
							} catch (FileNotFoundException e) {
								e.printStackTrace();
							}
						} else {
							BitmapUtils.compressBmpToFile(BitmapUtils.LoadBigImg(path, 720, 800), appHome+"/shunda.png");
							try {
								ToFile(appHome+"/shunda.png");
							} catch (FileNotFoundException e) {
								e.printStackTrace();
							}
						}
						break;
					}

				}
				// nothing was picked: skip the trailing super call
				return;
			case IMAGE_COMPLETE:
				// ClipActivity returns the cropped file's location in the "path" extra; it is
				// uploaded as is, and the reply is routed by isflag, which is still 2 at this
				// point.
				String temppath=data.getStringExtra("path");
				try {
					ToFile(temppath);
				} catch (FileNotFoundException e1) {
					e1.printStackTrace();
				}
				break;
			case (PHOTOTAKE): // 相机返回
				// Rebuilt from the same two fields the camera listener used for EXTRA_OUTPUT, so
				// it names the file the camera just wrote as long as photoSaveName was not renewed
				// in between.
				path = photoSavePath + photoSaveName;
				System.out.println("path" + path);
				Uri.fromFile(new File(path));
				// Same routing as the gallery case, but the camera file is resized in place: 750
				// and 350 for the background, 480 and 800 for other pictures.
				if (isflag == 2) {
					Intent intent2 = new Intent(this, ClipActivity.class);
					intent2.putExtra("path", path);
					startActivityForResult(intent2,IMAGE_COMPLETE);
				} else if(isflag==3){
					BitmapUtils.compressBmpToFile(BitmapUtils.LoadBigImg(path, 750, 350),path);
					try {
						ToFile(path);
					} catch (FileNotFoundException e) {
						e.printStackTrace();
					}
				}else{
					BitmapUtils.compressBmpToFile(BitmapUtils.LoadBigImg(path, 480, 800),path);
					try {
						ToFile(path);
					} catch (FileNotFoundException e) {
						e.printStackTrace();
					}
				}
				break;

			}
			super.onActivityResult(requestCode, resultCode, data);
		}

	}
	/**
	 * Uploads the file at path as the multipart field "file" and, on a "success" reply, takes
	 * "msg" as the stored picture's server-relative path. The follow-up depends on isflag when the
	 * reply arrives: 2 shows the picture in the avatar and posts it as headpic, 3 shows it in the
	 * header and posts it as bgpic, 4 posts it as the replacement for picid, and any other value
	 * adds it as a new picture. RequestParams.put throws FileNotFoundException when the file is
	 * missing.
	 */
	public void ToFile(String path) throws FileNotFoundException{
		System.out.println("path"+path);
        final String url = "http://203.0.113.10/Shunda/api/picUploadJson.do";
		RequestParams params = new RequestParams();
		AsyncHttpClient client = AsyncHttpCilentUtil.getInstance(UserActivity.this);
		params.put("file", new File(path));
		client.post(getApplicationContext(), url, params,
				new AsyncHttpResponseHandler() {

					@Override
					public void onSuccess(int arg0, Header[] arg1, byte[] arg2) {
						// Only status 200 is acted on; any other success status leaves the screen
						// unchanged and shows no message.
						if (arg0 == 200) {
							if (arg2 != null) {
								try {
									// Replies are a JSON array whose first object carries
									// "response" and "msg"; every handler in this class reads them
									// the same way.
									JSONObject json = new JSONArray(new String(
											arg2)).getJSONObject(0);
									System.out.println("json" + json.toString());
									if ("success"
											.equals(json.optString("response"))) {
										headpic=json.optString("msg");
										
										if (isflag==2) {
											// The relative path from "msg" is joined to the server
											// base so the new image shows at once, before the
											// profile reload that headpic triggers has finished.
											imageLoader.displayImage("http://203.0.113.10/Shunda/"+headpic, cover_user_photo_item, options);
											headpic(headpic);
										}else if(isflag==3){
											imageLoader.displayImage("http://203.0.113.10/Shunda/"+headpic, headerView, options);
											headviewpic(headpic);
										}else if(isflag==4){
											xiugaiviewpic(headpic);
										} else{
											addpic(headpic);
										}
									} else {
										Toast.makeText(getApplicationContext(),
												json.optString("msg"),
												Toast.LENGTH_SHORT).show();
									}
								} catch (JSONException e) {
									e.printStackTrace();
									Toast.makeText(getApplicationContext(),
											"服务器解析错误!", Toast.LENGTH_SHORT)
											.show();
								}
							} else {
								Toast.makeText(getApplicationContext(),
										"请求失败,请稍候再试!", Toast.LENGTH_SHORT).show();
							}
						}
					}

					@Override
					public void onFailure(int arg0, Header[] arg1, byte[] arg2,
							Throwable arg3) {
						Toast.makeText(getApplicationContext(), "网络出错了,请稍候再试",
								Toast.LENGTH_SHORT).show();
					}
				});
	
	}
	/**
	 * Decodes srcPath scaled toward half the screen size, then passes the bitmap to compressImage.
	 * The first decode with inJustDecodeBounds only fills outWidth and outHeight; the second
	 * decodes with inSampleSize be. On a 1080×1920 screen ww is 540 and hh is 960, so a 4000×3000
	 * image is landscape and wider than 540 and gets be = (int)(4000 / 540) = 7. A square image
	 * matches neither branch and keeps be = 1.
	 */
	private Bitmap getimage(String srcPath) {
		BitmapFactory.Options newOpts = new BitmapFactory.Options();
		// 开始读入图片，此时把options.inJustDecodeBounds 设回true了
		newOpts.inJustDecodeBounds = true;
		Bitmap bitmap = BitmapFactory.decodeFile(srcPath, newOpts);// 此时返回bm为空
		WindowManager windowManager = getWindowManager();
		Display display = windowManager.getDefaultDisplay();
		int screenWidth = display.getWidth();
		int screenHeight = display.getHeight();
		newOpts.inJustDecodeBounds = false;
		int w = newOpts.outWidth;
		int h = newOpts.outHeight;
		// 想要缩放的目标尺寸
		float hh = screenHeight / 2;
		float ww = screenWidth / 2;
		// 缩放比。由于是固定比例缩放，只用高或者宽其中一个数据进行计算即可
		int be = 1;// be=1表示不缩放
		if (w > h && w > ww) {// 如果宽度大的话根据宽度固定大小缩放
			be = (int) (newOpts.outWidth / ww);
		} else if (w < h && h > hh) {// 如果高度高的话根据高度固定大小缩放
			be = (int) (newOpts.outHeight / hh);
		}
		if (be <= 0)
			be = 1;
		newOpts.inSampleSize = be;// 设置缩放比例
		// 重新读入图片，注意此时已经把options.inJustDecodeBounds 设回false了
		bitmap = BitmapFactory.decodeFile(srcPath, newOpts);
		// 压缩好比例大小后再进行质量压缩
		return compressImage(bitmap);
	}
	/**
	 * Re-encodes the bitmap as JPEG, lowering quality in steps of 10 until the byte count passes
	 * the size test, then decodes the bytes back into a bitmap. It also writes that bitmap to
	 * appHome/shunda.png at quality 100.
	 */
	private Bitmap compressImage(Bitmap image) {
		File destDir =new File(appHome);
			if (!destDir.exists()) {
				destDir.mkdirs();
			}
		ByteArrayOutputStream baos = new ByteArrayOutputStream();
		image.compress(Bitmap.CompressFormat.JPEG, 100, baos);
		int options = 100;
		// Because of integer division the loop stops once the length is below 51 × 1024 = 52,224
		// bytes, so 52,223 bytes passes and 52,224 bytes loops again. The first pass inside the
		// loop repeats quality 100, because options is decremented only after it is used.
		while (baos.toByteArray().length / 1024 > 50) { // 循环判断如果压缩后图片是否大于50kb,大于继续压缩
			baos.reset();// 重置baos即清空baos
			image.compress(Bitmap.CompressFormat.JPEG, options, baos);// 这里压缩options%，把压缩后的数据存放到baos中
			options -= 10;// 每次都减少10
		}
		ByteArrayInputStream isBm = new ByteArrayInputStream(baos.toByteArray());// 把压缩后的数据baos存放到ByteArrayInputStream中
		Bitmap bitmap = BitmapFactory.decodeStream(isBm, null, null);// 把ByteArrayInputStream数据生成图片
		OutputStream stream = null;
		Bitmap.CompressFormat format = Bitmap.CompressFormat.JPEG;
		int quality = 100;
		try {
			stream = new FileOutputStream(appHome+"/shunda.png");
		} catch (FileNotFoundException e) {
			e.printStackTrace();
		}
		bitmap.compress(format, quality, stream);
		return bitmap;
	}
	/**
	 * Same two-pass decode as getimage, but bounded by the full screen, and the result goes to
	 * compressImage1. On a 1080×1920 screen a 4000×3000 image gets be = (int)(4000 / 1080) = 3,
	 * and a 3000×4000 portrait image gets (int)(4000 / 1920) = 2.
	 */
	private Bitmap getimagepaizhao(String srcPath) {
		BitmapFactory.Options newOpts = new BitmapFactory.Options();
		// 开始读入图片，此时把options.inJustDecodeBounds 设回true了
		newOpts.inJustDecodeBounds = true;
		Bitmap bitmap = BitmapFactory.decodeFile(srcPath, newOpts);// 此时返回bm为空
		WindowManager windowManager = getWindowManager();
		Display display = windowManager.getDefaultDisplay();
		int screenWidth = display.getWidth();
		int screenHeight = display.getHeight();
		newOpts.inJustDecodeBounds = false;
		int w = newOpts.outWidth;
		int h = newOpts.outHeight;
		// 想要缩放的目标尺寸
		float hh = screenHeight;
		float ww = screenWidth;
		// 缩放比。由于是固定比例缩放，只用高或者宽其中一个数据进行计算即可
		int be = 1;// be=1表示不缩放
		if (w > h && w > ww) {// 如果宽度大的话根据宽度固定大小缩放
			be = (int) (newOpts.outWidth / ww);
		} else if (w < h && h > hh) {// 如果高度高的话根据高度固定大小缩放
			be = (int) (newOpts.outHeight / hh);
		}
		if (be <= 0)
			be = 1;
		newOpts.inSampleSize = be;// 设置缩放比例
		// 重新读入图片，注意此时已经把options.inJustDecodeBounds 设回false了
		bitmap = BitmapFactory.decodeFile(srcPath, newOpts);
		// 压缩好比例大小后再进行质量压缩
		return compressImage1(bitmap);
	}

	/**
	 * Works like compressImage with a 100 KB test, which stops below 101 × 1024 = 103,424 bytes.
	 * It writes the result at quality 80 to the path field instead of to appHome.
	 */
	private Bitmap compressImage1(Bitmap image) {
		ByteArrayOutputStream baos = new ByteArrayOutputStream();
		image.compress(Bitmap.CompressFormat.JPEG, 100, baos);
		int options = 100;
		while (baos.toByteArray().length / 1024 > 100) { // 循环判断如果压缩后图片是否大于100kb,大于继续压缩
			baos.reset();// 重置baos即清空baos
			image.compress(Bitmap.CompressFormat.JPEG, options, baos);// 这里压缩options%，把压缩后的数据存放到baos中
			options -= 10;// 每次都减少10
		}
		ByteArrayInputStream isBm = new ByteArrayInputStream(baos.toByteArray());// 把压缩后的数据baos存放到ByteArrayInputStream中
		Bitmap bitmap = BitmapFactory.decodeStream(isBm, null, null);// 把ByteArrayInputStream数据生成图片
		OutputStream stream = null;
		Bitmap.CompressFormat format = Bitmap.CompressFormat.JPEG;
		int quality = 80;
		try {
			stream = new FileOutputStream(path);
		} catch (FileNotFoundException e) {
			e.printStackTrace();
		}
		bitmap.compress(format, quality, stream);
		return bitmap;
	}
	/**
	 * Posts the uploaded path as bgpic for the stored member through the updateinfo action. On
	 * "success" it shows the server's message and runs personinfo, so the header and the model
	 * reflect the saved value.
	 */
	private void headviewpic(String headpic){
		final String menberid = settings.getString(MENBERID, "");
        final String url = "http://203.0.113.10/Shunda/api/member.do?method=updateinfo";
		RequestParams params = new RequestParams();
		AsyncHttpClient client = AsyncHttpCilentUtil
				.getInstance(UserActivity.this);
		params.put("memberid", menberid);
		params.put("bgpic",headpic);
		client.post(this, url, params, new AsyncHttpResponseHandler() {
			@Override
			public void onSuccess(int arg0, Header[] arg1, byte[] arg2) {
				if (arg0 == 200) {

					if (arg2 != null) {

						try {
							JSONObject json = new JSONArray(new String(arg2))
									.getJSONObject(0);
							System.out.println("json" + json.toString());
							if ("success".equals(json.optString("response"))) {
								Toast.makeText(UserActivity.this,
										json.optString("msg"),
										Toast.LENGTH_SHORT).show();
								personinfo();
							} else {
								Toast.makeText(UserActivity.this,
										json.optString("msg"),
										Toast.LENGTH_SHORT).show();
							}
						} catch (JSONException e) {
							e.printStackTrace();
							Toast.makeText(UserActivity.this, "服务器解析错误!",
									Toast.LENGTH_SHORT).show();
						}
					} else {
						Toast.makeText(UserActivity.this, "请求失败,请稍候再试!",
								Toast.LENGTH_SHORT).show();
					}
				}
			}

			@Override
			public void onFailure(int arg0, Header[] arg1, byte[] arg2,
					Throwable arg3) {
				Toast.makeText(UserActivity.this, "网络出错了,请稍候再试",
						Toast.LENGTH_SHORT).show();
			}
		});
	
	}
	/**
	 * Replaces picture picid with the newly uploaded path through the updatepic action, so picid
	 * must have been set by XiuGaiAlter before the upload. Success reloads the profile so the grid
	 * shows the replacement.
	 */
	private void xiugaiviewpic(String headpic){
		final String menberid = settings.getString(MENBERID, "");
        final String url = "http://203.0.113.10/Shunda/api/member.do?method=updatepic";
		RequestParams params = new RequestParams();
		AsyncHttpClient client = AsyncHttpCilentUtil
				.getInstance(UserActivity.this);
		params.put("memberid", menberid);
		params.put("picid", picid);
		params.put("pic",headpic);
		client.post(this, url, params, new AsyncHttpResponseHandler() {
			@Override
			public void onSuccess(int arg0, Header[] arg1, byte[] arg2) {
				if (arg0 == 200) {

					if (arg2 != null) {

						try {
							JSONObject json = new JSONArray(new String(arg2))
									.getJSONObject(0);
							System.out.println("json" + json.toString());
							if ("success".equals(json.optString("response"))) {
								Toast.makeText(UserActivity.this,
										json.optString("msg"),
										Toast.LENGTH_SHORT).show();
								personinfo();
							} else {
								Toast.makeText(UserActivity.this,
										json.optString("msg"),
										Toast.LENGTH_SHORT).show();
							}
						} catch (JSONException e) {
							e.printStackTrace();
							Toast.makeText(UserActivity.this, "服务器解析错误!",
									Toast.LENGTH_SHORT).show();
						}
					} else {
						Toast.makeText(UserActivity.this, "请求失败,请稍候再试!",
								Toast.LENGTH_SHORT).show();
					}
				}
			}

			@Override
			public void onFailure(int arg0, Header[] arg1, byte[] arg2,
					Throwable arg3) {
				Toast.makeText(UserActivity.this, "网络出错了,请稍候再试",
						Toast.LENGTH_SHORT).show();
			}
		});
	
	}
	/**
	 * Same updateinfo call as headviewpic, but it sends the headpic parameter and so changes the
	 * avatar rather than the background; the parameter hides the field of the same name.
	 */
	private void headpic(String headpic) {
		final String menberid = settings.getString(MENBERID, "");
        final String url = "http://203.0.113.10/Shunda/api/member.do?method=updateinfo";
		RequestParams params = new RequestParams();
		AsyncHttpClient client = AsyncHttpCilentUtil
				.getInstance(UserActivity.this);
		params.put("memberid", menberid);
		params.put("headpic",headpic);
		client.post(this, url, params, new AsyncHttpResponseHandler() {
			@Override
			public void onSuccess(int arg0, Header[] arg1, byte[] arg2) {
				if (arg0 == 200) {

					if (arg2 != null) {

						try {
							JSONObject json = new JSONArray(new String(arg2))
									.getJSONObject(0);
							System.out.println("json" + json.toString());
							if ("success".equals(json.optString("response"))) {
								Toast.makeText(UserActivity.this,
										json.optString("msg"),
										Toast.LENGTH_SHORT).show();
								personinfo();
							} else {
								Toast.makeText(UserActivity.this,
										json.optString("msg"),
										Toast.LENGTH_SHORT).show();
							}
						} catch (JSONException e) {
							e.printStackTrace();
							Toast.makeText(UserActivity.this, "服务器解析错误!",
									Toast.LENGTH_SHORT).show();
						}
					} else {
						Toast.makeText(UserActivity.this, "请求失败,请稍候再试!",
								Toast.LENGTH_SHORT).show();
					}
				}
			}

			@Override
			public void onFailure(int arg0, Header[] arg1, byte[] arg2,
					Throwable arg3) {
				Toast.makeText(UserActivity.this, "网络出错了,请稍候再试",
						Toast.LENGTH_SHORT).show();
			}
		});
	}
	/**
	 * Posts the chosen emotion text through updateinfo. Unlike the picture calls it does not
	 * reload on success and shows a message only when the reply is not "success", so the row text
	 * already set by qgan stays as chosen even when the save fails.
	 */
	private void baocun(String qg) {
		final String menberid = settings.getString(MENBERID, "");
        final String url = "http://203.0.113.10/Shunda/api/member.do?method=updateinfo";
		RequestParams params = new RequestParams();
		AsyncHttpClient client = AsyncHttpCilentUtil
				.getInstance(UserActivity.this);
		params.put("memberid", menberid);
		params.put("emotion",qg);
		client.post(this, url, params, new AsyncHttpResponseHandler() {
			@Override
			public void onSuccess(int arg0, Header[] arg1, byte[] arg2) {
				if (arg0 == 200) {

					if (arg2 != null) {

						try {
							JSONObject json = new JSONArray(new String(arg2))
									.getJSONObject(0);
							System.out.println("json" + json.toString());
							if (!"success".equals(json.optString("response"))) {
								Toast.makeText(UserActivity.this,
										json.optString("msg"),
										Toast.LENGTH_SHORT).show();
							}
						} catch (JSONException e) {
							e.printStackTrace();
							Toast.makeText(UserActivity.this, "服务器解析错误!",
									Toast.LENGTH_SHORT).show();
						}
					} else {
						Toast.makeText(UserActivity.this, "请求失败,请稍候再试!",
								Toast.LENGTH_SHORT).show();
					}
				}
			}

			@Override
			public void onFailure(int arg0, Header[] arg1, byte[] arg2,
					Throwable arg3) {
				Toast.makeText(UserActivity.this, "网络出错了,请稍候再试",
						Toast.LENGTH_SHORT).show();
			}
		});
	}
/**
 * Posts birthday the same way baocun posts emotion: silent on success, no reload, and a message on
 * failure.
 */
private void baocuntime(String time) {
		
	final String menberid = settings.getString(MENBERID, "");
    final String url = "http://203.0.113.10/Shunda/api/member.do?method=updateinfo";
		RequestParams params = new RequestParams();
		AsyncHttpClient client = AsyncHttpCilentUtil
				.getInstance(UserActivity.this);
		params.put("memberid", menberid);
		params.put("birthday",time);
		client.post(this, url, params, new AsyncHttpResponseHandler() {
			@Override
			public void onSuccess(int arg0, Header[] arg1, byte[] arg2) {
				if (arg0 == 200) {

					if (arg2 != null) {

						try {
							JSONObject json = new JSONArray(new String(arg2))
									.getJSONObject(0);
							System.out.println("json" + json.toString());
							if (!"success".equals(json.optString("response"))) {
								Toast.makeText(UserActivity.this,
										json.optString("msg"),
										Toast.LENGTH_SHORT).show();
							}
						} catch (JSONException e) {
							e.printStackTrace();
							Toast.makeText(UserActivity.this, "服务器解析错误!",
									Toast.LENGTH_SHORT).show();
						}
					} else {
						Toast.makeText(UserActivity.this, "请求失败,请稍候再试!",
								Toast.LENGTH_SHORT).show();
					}
				}
			}

			@Override
			public void onFailure(int arg0, Header[] arg1, byte[] arg2,
					Throwable arg3) {
				Toast.makeText(UserActivity.this, "网络出错了,请稍候再试",
						Toast.LENGTH_SHORT).show();
			}
		});
	}
	
	/**
	 * Adds the uploaded path as a new member picture through the addpic action and reloads the
	 * profile on success so the grid gains the picture.
	 */
	private void addpic(String headpic) {
		
			final String menberid = settings.getString(MENBERID, "");
	        final String url = "http://203.0.113.10/Shunda/api/member.do?method=addpic";
			RequestParams params = new RequestParams();
			AsyncHttpClient client = AsyncHttpCilentUtil
					.getInstance(UserActivity.this);
			params.put("memberid", menberid);
			params.put("pic",headpic);
			client.post(this, url, params, new AsyncHttpResponseHandler() {
				@Override
				public void onSuccess(int arg0, Header[] arg1, byte[] arg2) {
					if (arg0 == 200) {

						if (arg2 != null) {

							try {
								JSONObject json = new JSONArray(new String(arg2))
										.getJSONObject(0);
								System.out.println("json" + json.toString());
								if ("success".equals(json.optString("response"))) {
									Toast.makeText(UserActivity.this,
											json.optString("msg"),
											Toast.LENGTH_SHORT).show();
									personinfo();
								} else {
									Toast.makeText(UserActivity.this,
											json.optString("msg"),
											Toast.LENGTH_SHORT).show();
								}
							} catch (JSONException e) {
								e.printStackTrace();
								Toast.makeText(UserActivity.this, "服务器解析错误!",
										Toast.LENGTH_SHORT).show();
							}
						} else {
							Toast.makeText(UserActivity.this, "请求失败,请稍候再试!",
									Toast.LENGTH_SHORT).show();
						}
					}
				}

				@Override
				public void onFailure(int arg0, Header[] arg1, byte[] arg2,
						Throwable arg3) {
					Toast.makeText(UserActivity.this, "网络出错了,请稍候再试",
							Toast.LENGTH_SHORT).show();
				}
			});
		
	}
	/**
	 * Entry point for adding a picture: marks the pick as a new picture (isflag 1) and opens the
	 * camera or gallery choice popup centred on the grid.
	 */
	public void addpivlist() {
		 isflag=1;
		showPopupWindow(gview);

	}
	/**
	 * Remembers which picList entry to replace and opens the choice popup with isflag 4. For
	 * example, position 2 stores picList.get(2).getId(), which xiugaiviewpic later sends as picid.
	 */
	public void XiuGaiAlter(int mber){
		picid=picList.get(mber).getId();
		 isflag=4;
		 showPopupWindowphoto(gview);
	}
	/**
	 * Deletes picList.get(mber) at once, with no confirmation popup; mber must be a valid position
	 * in the current picList.
	 */
	public void delepivlist(int mber) {
		String id=picList.get(mber).getId();
		deletepic(id);
	}
	/**
	 * Posts the picture id to the deletepic action and, on "success", reloads the profile so
	 * picList and the grid drop the picture.
	 */
	private void deletepic(String picId) {
		
		
		final String menberid = settings.getString(MENBERID, "");
        final String url = "http://203.0.113.10/Shunda/api/member.do?method=deletepic";
		RequestParams params = new RequestParams();
		AsyncHttpClient client = AsyncHttpCilentUtil
				.getInstance(UserActivity.this);
		params.put("memberid", menberid);
		params.put("picid",picId);
		client.post(this, url, params, new AsyncHttpResponseHandler() {
			@Override
			public void onSuccess(int arg0, Header[] arg1, byte[] arg2) {
				if (arg0 == 200) {

					if (arg2 != null) {

						try {
							JSONObject json = new JSONArray(new String(arg2))
									.getJSONObject(0);
							System.out.println("json" + json.toString());
							if ("success".equals(json.optString("response"))) {
								Toast.makeText(UserActivity.this,
										json.optString("msg"),
										Toast.LENGTH_SHORT).show();
								personinfo();
								
							} else {
								Toast.makeText(UserActivity.this,
										json.optString("msg"),
										Toast.LENGTH_SHORT).show();
							}
						} catch (JSONException e) {
							e.printStackTrace();
							Toast.makeText(UserActivity.this, "服务器解析错误!",
									Toast.LENGTH_SHORT).show();
						}
					} else {
						Toast.makeText(UserActivity.this, "请求失败,请稍候再试!",
								Toast.LENGTH_SHORT).show();
					}
				}
			}

			@Override
			public void onFailure(int arg0, Header[] arg1, byte[] arg2,
					Throwable arg3) {
				Toast.makeText(UserActivity.this, "网络出错了,请稍候再试",
						Toast.LENGTH_SHORT).show();
			}
		});}
	/**
	 * Builds a full-screen, focusable popup from the photo choice layout and centres it over
	 * parent. Every popup in this class reuses the popWindow field, so each listener dismisses the
	 * popup shown most recently.
	 */
	private void showPopupWindow(View parent) {
			View view = layoutInflater.inflate(R.layout.pop_select_photo, null);
			popWindow = new PopupWindow(view, LayoutParams.MATCH_PARENT,
					LayoutParams.MATCH_PARENT, true);
			initPop(view);

		popWindow.setAnimationStyle(android.R.style.Animation_InputMethod);
		popWindow.setFocusable(true);
		popWindow.setOutsideTouchable(true);
		// A background drawable lets outside touches and the back key dismiss a PopupWindow on
		// older platform releases.
		popWindow.setBackgroundDrawable(new BitmapDrawable());
		popWindow.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
		popWindow.showAtLocation(parent, Gravity.CENTER, 0, 0);
	}
	/**
	 * Same popup setup as showPopupWindow, using the user_qg layout, whose options initPop2 wires.
	 */
	private void showPopupWindowqg(View parent) {
		View view = layoutInflaterqg.inflate(R.layout.user_qg, null);
		popWindow = new PopupWindow(view, LayoutParams.MATCH_PARENT,
				LayoutParams.MATCH_PARENT, true);
		initPop2(view);
		popWindow.setAnimationStyle(android.R.style.Animation_InputMethod);
		popWindow.setFocusable(true);
		popWindow.setOutsideTouchable(true);
		popWindow.setBackgroundDrawable(new BitmapDrawable());
		popWindow.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
		popWindow.showAtLocation(parent, Gravity.CENTER, 0, 0);
	}

	/**
	 * Each option's own text is the value that gets saved: tapping it closes the popup, shows the
	 * text in the row through qgan, then posts it with baocun. The screen updates before the
	 * server answers, and sNewsAdapter must already have been built by personinfo.
	 */
	public void initPop2(View view) {
		albums = (TextView) view.findViewById(R.id.albums);
		cancel = (LinearLayout) view.findViewById(R.id.cancel);
		photoqg = (TextView) view.findViewById(R.id.photoqg);
		photograph = (TextView) view.findViewById(R.id.photograph);

		photograph.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View arg0) {
				popWindow.dismiss();
				sNewsAdapter.qgan(photograph.getText().toString());
				baocun(photograph.getText().toString());
			}
		});
		albums.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View arg0) {
				popWindow.dismiss();
				sNewsAdapter.qgan(albums.getText().toString());
				baocun(albums.getText().toString());
			}
		});
		photoqg.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View arg0) {
				popWindow.dismiss();
				sNewsAdapter.qgan(photoqg.getText().toString());
				baocun(photoqg.getText().toString());
				
			}
		});
		cancel.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View arg0) {
				popWindow.dismiss();
			}
		});
	}

	/**
	 * Wires the photo choice popup. The camera option writes into a new timestamped file under
	 * photoSavePath and returns as PHOTOTAKE; the gallery option asks for any image and returns as
	 * PHOTOZOOM. The isflag set by the caller decides what happens afterwards.
	 */
	public void initPop(View view) {
		photograph = (TextView) view.findViewById(R.id.photograph);
		albums = (TextView) view.findViewById(R.id.albums);
		cancel = (LinearLayout) view.findViewById(R.id.cancel);

		photograph.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View arg0) {
				popWindow.dismiss();
				// A fresh name per capture keeps each photo from overwriting the last, and
				// onActivityResult reads the same field to find the file.
				photoSaveName = String.valueOf(System.currentTimeMillis())
						+ ".png";
				Intent openCameraIntent = new Intent(
						MediaStore.ACTION_IMAGE_CAPTURE);
				Uri imageUri = Uri.fromFile(new File(photoSavePath,
						photoSaveName));
				openCameraIntent.putExtra("orientation", 0);
				openCameraIntent.putExtra(MediaStore.EXTRA_OUTPUT, imageUri);
				startActivityForResult(openCameraIntent, PHOTOTAKE);
			}
		});
		albums.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View arg0) {
				popWindow.dismiss();
				Intent openAlbumIntent = new Intent(Intent.ACTION_GET_CONTENT);
				openAlbumIntent.setDataAndType(
						MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
						"image/*");
				startActivityForResult(openAlbumIntent, PHOTOZOOM);
			}
		});
		cancel.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View arg0) {
				popWindow.dismiss();
			}
		});
	}

	/**
	 * Requests the detail of mymenberid, sending the stored id as mymemberid, and on "success"
	 * maps "msg" through Gson into daitailinfo. It then rebuilds the picture grid, header, avatar,
	 * name and NewsAdapter, choosing owner or visitor mode by comparing the stored id with
	 * mymenberid.
	 */
	private void personinfo() {
		final String menberid = settings.getString(MENBERID, "");
        final String url = "http://203.0.113.10/Shunda/api/member.do?method=persondetailinfo";
		RequestParams params = new RequestParams();
		AsyncHttpClient client = AsyncHttpCilentUtil
				.getInstance(UserActivity.this);
		params.put("memberid", mymenberid);
		params.put("mymemberid", menberid);
		client.post(this, url, params, new AsyncHttpResponseHandler() {
			@Override
			public void onSuccess(int arg0, Header[] arg1, byte[] arg2) {
				if (arg0 == 200) {
					if (arg2 != null) {
						try {
							JSONObject json = new JSONArray(new String(arg2))
									.getJSONObject(0);
							System.out.println("json" + json.toString());
							if ("success".equals(json.optString("response"))) {
								Gson gson = new Gson();
								 daitailinfo = gson.fromJson(json.optString("msg"),DaitailinfoModle.class);
								picList=daitailinfo.getMemberpicList();
								 // Visitors get a ShopgridAdater whose item tap opens the detail
								 // screen with the whole picList, whichever cell was tapped; the
								 // owner gets a Userdater, and no item listener is set here.
								 if(!settings.getString(MENBERID, "").toString().equals(mymenberid)){
								
								  if(picList.size()==0){
									  
									  // With no pictures a visitor sees a fully transparent layout
									  // background; otherwise both modes use alpha 30 out of 255.
									  layout.getBackground().setAlpha(0);
								  }else{
									  
									  layout.getBackground().setAlpha(30);
								  }
								  
									ShopgridAdater grid=new ShopgridAdater(UserActivity.this, picList);
									gview.setAdapter(grid);
									gview.setOnItemClickListener(new OnItemClickListener() {
										@Override
										public void onItemClick(AdapterView<?> arg0,
												View arg1, int arg2, long arg3) {
											Intent intent=new Intent(UserActivity.this,banWuDetailActivity.class) ;
											Bundle bundle=new Bundle();
											bundle.putSerializable("childbitpicList", (Serializable)picList);
											intent.putExtras(bundle);
											startActivity(intent);
										}
									});
								}else{
									layout.getBackground().setAlpha(30);
									grid = new Userdater(UserActivity.this, picList);
									gview.setAdapter(grid);
									
								}
								 // An attention flag of "0" keeps the background-editing label,
								 // and any other value switches the button to the other label; the
								 // visibility set in onCreate is left as it is.
								 if (daitailinfo.getAttentionflag().equals("0")) {
									 gzhu.setText("编辑背景");
								}else{
									 gzhu.setText("取消关注");
								}
								 
								 // Kept so that a visitor tapping the avatar can open it in
								 // PhotoActivity; it stays null until the first successful load.
								 urlphoto = daitailinfo.getHeadpic();
								imageLoader.displayImage(daitailinfo.getHeadpic(),
										cover_user_photo_item, options);
								top_name.setText(daitailinfo.getUsername());
								// An empty bgpic falls back to the bundled zdybg drawable.
								if (!daitailinfo.getBgpic().equals("")) {
									
									imageLoader.displayImage(daitailinfo.getBgpic(),
											headerView, options);
								}else{
									headerView.setBackgroundResource(R.drawable.zdybg);
								}
								 // The boolean decides whether the adapter attaches edit
								 // listeners, and only the owner gets true.
								 if(!settings.getString(MENBERID, "").toString().equals(mymenberid)){
								  sNewsAdapter = new NewsAdapter(daitailinfo,false);
								  mListView.setAdapter(sNewsAdapter);
								 }else{
								 sNewsAdapter = new NewsAdapter(daitailinfo,true);
								  mListView.setAdapter(sNewsAdapter);}
							} else {
								Toast.makeText(UserActivity.this,
										json.optString("msg"),
										Toast.LENGTH_SHORT).show();
							}
						} catch (JSONException e) {
							e.printStackTrace();
							Toast.makeText(UserActivity.this, "服务器解析错误!",
									Toast.LENGTH_SHORT).show();
						}
					} else {
						Toast.makeText(UserActivity.this, "请求失败,请稍候再试!",
								Toast.LENGTH_SHORT).show();
					}
				}
			}

			@Override
			public void onFailure(int arg0, Header[] arg1, byte[] arg2,
					Throwable arg3) {
				Toast.makeText(UserActivity.this, "网络出错了,请稍候再试",
						Toast.LENGTH_SHORT).show();
			}
		});
	}
	/**
	 * Same as showPopupWindow, but it wires its views through initPopphoto into photograph1,
	 * albums1 and cancel1, leaving the fields used by initPop and initPop2 untouched.
	 */
	private void showPopupWindowphoto(View parent) {
		View view = layoutInflater.inflate(R.layout.pop_select_photo, null);
		popWindow = new PopupWindow(view, LayoutParams.MATCH_PARENT,
				LayoutParams.MATCH_PARENT, true);
		initPopphoto(view);

		popWindow.setAnimationStyle(android.R.style.Animation_InputMethod);
		popWindow.setFocusable(true);
		popWindow.setOutsideTouchable(true);
		popWindow.setBackgroundDrawable(new BitmapDrawable());
		popWindow.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
		popWindow.showAtLocation(parent, Gravity.CENTER, 0, 0);
	}
	/**
	 * Same flow as initPop: camera results return as PHOTOTAKE and gallery picks as PHOTOZOOM, and
	 * the caller's isflag of 2, 3 or 4 decides the later upload.
	 */
	public void initPopphoto(View view) {
		photograph1 = (TextView) view.findViewById(R.id.photograph);
		albums1 = (TextView) view.findViewById(R.id.albums);
		cancel1 = (LinearLayout) view.findViewById(R.id.cancel);

		photograph1.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View arg0) {
				popWindow.dismiss();
				photoSaveName = String.valueOf(System.currentTimeMillis())
						+ ".png";
				Intent openCameraIntent = new Intent(
						MediaStore.ACTION_IMAGE_CAPTURE);
				Uri imageUri = Uri.fromFile(new File(photoSavePath,
						photoSaveName));
				openCameraIntent.putExtra("orientation", 0);
				openCameraIntent.putExtra(MediaStore.EXTRA_OUTPUT, imageUri);
				startActivityForResult(openCameraIntent, PHOTOTAKE);
			}
		});
		albums1.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View arg0) {
				popWindow.dismiss();
				Intent openAlbumIntent = new Intent(Intent.ACTION_GET_CONTENT);
				openAlbumIntent.setDataAndType(
						MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
						"image/*");
				startActivityForResult(openAlbumIntent, PHOTOZOOM);
			}
		});
		cancel1.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View arg0) {
				popWindow.dismiss();
			}
		});
	}
	/**
	 * Back closes the screen. On the avatar, a visitor gets PhotoActivity with the last loaded
	 * head picture URL, and the owner gets the choice popup with isflag 2, so the image is cropped
	 * and saved as the head picture.
	 */
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.fanhui:
			finish();
			break;
		case R.id.cover_user_photo_item:
			if(!settings.getString(MENBERID, "").toString().equals(mymenberid)){
				Intent intent = new Intent(UserActivity.this,
						PhotoActivity.class);
				intent.putExtra("url", urlphoto);
				startActivity(intent);
			}else{
				 isflag=2;
				showPopupWindowphoto(cover_user_photo_item);
			}
			break;
		default:
			break;
		}
	}

	/**
	 * Receives the date from DateTimeSelectorDialogBuilder, posts it as birthday and writes it
	 * into the row at once; the row keeps the new text even if the post fails.
	 */
	@Override
	public void onSaveSelectedDate(String selectedDate) {
		timedata=selectedDate;
		baocuntime(timedata);
		
		sNewsAdapter.xiugai(selectedDate);
	}
	/**
	 * Single-row adapter that shows one DaitailinfoModle in the useritem layout. It keeps the last
	 * bound Holder in h, so xiugai and qgan can change the row text in place without rebinding.
	 */
	private class NewsAdapter extends BaseAdapter {
		private LayoutInflater mInflater;
		Holder h = null;
		DaitailinfoModle daitailinfo;
		boolean inoncli;

		public NewsAdapter(DaitailinfoModle daitailinfo,boolean inoncli) {
			// Built from the application context, so the row inflates with the application theme
			// rather than the activity's.
			mInflater = LayoutInflater.from(getApplicationContext());
			this.daitailinfo =daitailinfo;
			this.inoncli = inoncli;
		}

		@Override
		public int getCount() {
			// Always exactly one row, because the whole profile is a single list item.
			return 1;
		}

		@Override
		public Object getItem(int position) {
			return position;
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
		
			// First bind inflates the row and caches its views in a Holder kept as the view tag;
			// later binds reuse that Holder through getTag.
			if (convertView == null) {
				h = new Holder();
					convertView = mInflater.inflate(R.layout.useritem, null);
					h.user_qg=(TextView) convertView.findViewById(R.id.user_6_test);
					h.user_1 = (RelativeLayout) convertView.findViewById(R.id.user_1);
					h.sign=(RelativeLayout) convertView.findViewById(R.id.sign);
					h.step_one_xin = (TextView) convertView.findViewById(R.id.step_one_xin);
					h.room_ratingbar = (RatingBar) convertView.findViewById(R.id.room_ratingbar);
					h.room_ratingbar2 = (RatingBar) convertView.findViewById(R.id.room_ratingbar2);
					h.step_one_age = (TextView) convertView.findViewById(R.id.step_one_age);
					h.user_1_test = (TextView) convertView.findViewById(R.id.user_1_test);
					h.user_2_test = (TextView) convertView.findViewById(R.id.user_2_test);
					h.user_3_test = (TextView) convertView.findViewById(R.id.user_3_test);
					h.user_4_test = (TextView) convertView.findViewById(R.id.user_4_test);
					h.user_5_test = (TextView) convertView.findViewById(R.id.user_5_test);
					h.user_7_test = (TextView) convertView.findViewById(R.id.user_7_test);
					h.user_8_test = (TextView) convertView.findViewById(R.id.user_8_test);
					h.user_9_test = (TextView) convertView.findViewById(R.id.user_9_test);
					h.zcsj = (TextView) convertView.findViewById(R.id.zcsj);
					h.user_10_test = (TextView) convertView.findViewById(R.id.user_10_test);
					h.user_11_test = (TextView) convertView.findViewById(R.id.user_11_test);
					h.xiebie = (LinearLayout) convertView.findViewById(R.id.xiebie);
					h.che = (ImageView) convertView.findViewById(R.id.che);
					h.yc_6=(ImageView) convertView.findViewById(R.id.yc_6);
					h.yc_2=(ImageView) convertView.findViewById(R.id.yc_2);
					h.yc_4=(ImageView) convertView.findViewById(R.id.yc_4);
					h.yc_1 = (RelativeLayout) convertView.findViewById(R.id.yc_1);
					h.yc_3 = (RelativeLayout) convertView.findViewById(R.id.yc_3);
					h.yc_5 = (RelativeLayout) convertView.findViewById(R.id.yc_5);
					h.issuergridView=(NoScrollGridView) convertView.findViewById(R.id.issuergridView);

				convertView.setTag(h);
			}else{
				h = (Holder) convertView.getTag();
			}
			// Edit listeners are attached only in owner mode, so a visitor's row stays read-only;
			// they are set again on every bind, replacing the earlier ones.
			if(inoncli){
				h.sign.setOnClickListener(new OnClickListener() {
					@Override
					public void onClick(View arg0) {
						Intent intent=new Intent(getApplicationContext(),UsersignActivity.class);
						intent.putExtra("cotest", daitailinfo.getSign());
						intent.putExtra("name", "个性签名");
						startActivity(intent);
					}
				});
				h.user_qg.setOnClickListener(new OnClickListener() {
					@Override
					public void onClick(View arg0) {
						showPopupWindowqg(h.user_qg);
					}
				});}
				// A null daitailinfo leaves the inflated row as the layout defines it, with no
				// data bound and no field listeners.
				if(daitailinfo!=null){
				h.step_one_xin.setText(daitailinfo.getShundanumber());
				h.step_one_age.setText(daitailinfo.getAge());
				// Sex "1" uses the first rating bar and its artwork, and any other value uses the
				// second; only the visible bar gets the star count.
				if (daitailinfo.getSex().equals("1")) {
					h.xiebie.setBackgroundResource(R.drawable.man);
					h.che.setImageResource(R.drawable.car_my);
					h.room_ratingbar2.setVisibility(View.GONE);
					h.room_ratingbar.setVisibility(View.VISIBLE);
					h.room_ratingbar.setNumStars(daitailinfo.getStar());
				} else {
					h.xiebie.setBackgroundResource(R.drawable.my_woman);
					h.che.setImageResource(R.drawable.car_woman2x);
					h.room_ratingbar2.setVisibility(View.VISIBLE);
					h.room_ratingbar.setVisibility(View.GONE);
					h.room_ratingbar2.setNumStars(daitailinfo.getStar());
				}
					h.user_1_test.setText(daitailinfo.getUsername());
					h.user_2_test.setText(daitailinfo.getSign());
					h.user_3_test.setText(daitailinfo.getProfession());
					h.user_4_test.setText(daitailinfo.getUseplace());
					h.user_5_test.setText(daitailinfo.getLikes());
					h.user_qg.setText(daitailinfo.getEmotion());
					h.user_7_test.setText(daitailinfo.getBirthday());
					h.user_8_test.setText(daitailinfo.getHeight()+"cm");
					h.user_9_test.setText(daitailinfo.getCarinfo());
					h.user_10_test.setText(daitailinfo.getCodenumber());
					h.zcsj.setText(daitailinfo.getRegtime());
					// Keeps the outer timedata in step with the bound birthday.
					timedata=daitailinfo.getBirthday();
					// Type "1" shows the six yc views and the car icon, and any other type hides
					// all seven.
					if(daitailinfo.getType().equals("1")){
						h.yc_6.setVisibility(View.VISIBLE);
						h.yc_2.setVisibility(View.VISIBLE);
						h.yc_4.setVisibility(View.VISIBLE);
						h.yc_1.setVisibility(View.VISIBLE);
						h.yc_3.setVisibility(View.VISIBLE);
						h.yc_5.setVisibility(View.VISIBLE);
						h.che.setVisibility(View.VISIBLE);
					}else{
						h.yc_6.setVisibility(View.GONE);
						h.yc_2.setVisibility(View.GONE);
						h.yc_4.setVisibility(View.GONE);
						h.yc_1.setVisibility(View.GONE);
						h.yc_3.setVisibility(View.GONE);
						h.yc_5.setVisibility(View.GONE);
						h.che.setVisibility(View.GONE);
					}
				// A carpardflag of "1" shows the first label, and every other value shows the
				// second.
				if (daitailinfo.getCarpardflag().equals("1")) {
					h.user_11_test.setText("未认证");
				}else{
					h.user_11_test.setText("已认证");
				}
				// Each bind replaces the outer childbitpicList and builds a fresh UserinfoAdater
				// for the nested grid, passing the member's id and name.
				childbitpicList=daitailinfo.getBlogsimpleModelList();
				UserinfoAdater dater=new UserinfoAdater(childbitpicList,UserActivity.this,daitailinfo.getMemberid(), daitailinfo.getUsername());
				h.issuergridView.setAdapter(dater);
				if(inoncli){
					// Text fields open UserNameActivity or UsersignActivity with the current value
					// in "cotest" and a screen title in "name"; the profile reloads through
					// onResume when they close.
					h.user_1_test.setOnClickListener(new OnClickListener() {
						@Override
						public void onClick(View v) {
							Intent intent=new Intent(getApplicationContext(),UserNameActivity.class);
							intent.putExtra("cotest", daitailinfo.getUsername());
							intent.putExtra("name", "修改昵称");
							startActivity(intent);
						}
					});
					h.user_2_test.setOnClickListener(new OnClickListener() {
						@Override
						public void onClick(View v) {
							Intent intent=new Intent(getApplicationContext(),UsersignActivity.class);
							intent.putExtra("cotest", daitailinfo.getSign());
							intent.putExtra("name", "个性签名");
							startActivity(intent);
						}
					});
					h.user_3_test.setOnClickListener(new OnClickListener() {
						@Override
						public void onClick(View v) {
							Intent intent=new Intent(getApplicationContext(),UserNameActivity.class);
							intent.putExtra("cotest", daitailinfo.getProfession());
							intent.putExtra("name", "修改职业");
							startActivity(intent);
						}
					});
					h.user_4_test.setOnClickListener(new OnClickListener() {
						@Override
						public void onClick(View v) {
							Intent intent=new Intent(getApplicationContext(),UsersignActivity.class);
							intent.putExtra("cotest", daitailinfo.getUseplace());
							intent.putExtra("name", "常出没地");
							startActivity(intent);
						}
					});    
					h.user_5_test.setOnClickListener(new OnClickListener() {
						@Override
						public void onClick(View v) {
							Intent intent=new Intent(getApplicationContext(),UsersignActivity.class);
							intent.putExtra("cotest", daitailinfo.getLikes());
							intent.putExtra("name", "兴趣爱好");
							startActivity(intent);
						}
					});
					h.user_7_test.setOnClickListener(new OnClickListener() {
						@Override
						public void onClick(View v) {
							// The date dialog is built on the first tap and reused after that; its
							// save goes to onSaveSelectedDate on the activity.
							if (dialogBuilder == null) {
								dialogBuilder = DateTimeSelectorDialogBuilder.getInstance(UserActivity.this);
								dialogBuilder.setOnSaveListener(UserActivity.this);
		            		}
							
							dialogBuilder.show();
						}
					});
					h.user_8_test.setOnClickListener(new OnClickListener() {
						@Override
						public void onClick(View v) {
							Intent intent=new Intent(getApplicationContext(),UserNameActivity.class);
							intent.putExtra("cotest", daitailinfo.getHeight());
							intent.putExtra("name", "修改身高");
							startActivity(intent);
						}
					});
					
					// Opens CityListActivity with flag "1" for a result under request code 101,
					// which no case in onActivityResult matches.
					h.user_9_test.setOnClickListener(new OnClickListener() {
						@Override
						public void onClick(View v) {
							Intent intent = new Intent(getApplicationContext(),
									CityListActivity.class);
							intent.putExtra("flag", "1");
							startActivityForResult(intent, 101);
						}
					});
					h.user_10_test.setOnClickListener(new OnClickListener() {
						
						@Override
						public void onClick(View v) {
							Intent intent=new Intent(getApplicationContext(),UserNameActivity.class);
							intent.putExtra("cotest", daitailinfo.getCodenumber());
							intent.putExtra("name", "修改身份证");
							startActivity(intent);
						}
					});
				}
				}
			return convertView;
		}

		/**
		 * View cache for the single profile row, filled once in getView and kept as the row's tag.
		 */
		private class Holder {

			public RelativeLayout xgpsw;
			public TextView iv;
			public TextView content;
			public RelativeLayout yc_1;
			public RelativeLayout yc_3;
			public RelativeLayout yc_5;
			private TextView user_1_test;
			private TextView user_2_test;
			public TextView user_qg;
			private TextView user_3_test;
			private TextView user_4_test;
			private TextView user_5_test;
			private TextView user_6_test;
			public RelativeLayout user_1;
			private TextView user_7_test;
			public RatingBar room_ratingbar;
			public TextView step_one_age;
			public TextView step_one_xin;
			private TextView user_8_test;
			private TextView user_9_test;
			private TextView user_10_test;
			private TextView user_11_test;
			private TextView zcsj;
			public LinearLayout xiebie;
			private ImageView yc_6;
			private ImageView yc_2;
			private ImageView yc_4;
			public RelativeLayout sign;
			private NoScrollGridView issuergridView;
			public RatingBar room_ratingbar2;
			private ImageView che;
		}
		/**
		 * Writes the new birthday straight into the bound row; h must already be set, which
		 * happens once getView has run.
		 */
		public void xiugai(String name) {
			h.user_7_test.setText(name);
		}
		/**
		 * Stores the chosen emotion in qgztai and shows it in the row; like xiugai, it needs an
		 * earlier getView call.
		 */
		public void qgan(String name) {
			qgztai=name;
			h.user_qg.setText(name);
	}}
}
