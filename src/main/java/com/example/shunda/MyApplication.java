/*
 * Sets up process-wide services at startup: the preference helper, the default ImageLoader
 * configuration and, if a user was stored earlier, a chat login with the stored credentials. login
 * and logout keep the stored user in step with the chat session.
 */
package com.example.shunda;

import android.app.Application;

import com.easemob.EMCallBack;
import com.easemob.chat.EMChatManager;
import com.example.shunda.chat.utils.HXPreferenceUtils;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;

/**
 * 程序入口: 初始化图片加载与环信用户
 *
 */
public class MyApplication extends Application {

	private static MyApplication instance;

	@Override
	public void onCreate() {
		super.onCreate();
		instance = this;
		HXPreferenceUtils.init(this);
		// ImageLoader must be initialised before any adapter calls displayImage, so this happens
		// at startup.
		ImageLoader.getInstance().init(ImageLoaderConfiguration.createDefault(this));
		// 上次登录的环信用户自动登录
		String username = HXPreferenceUtils.getInstance().getUserName();
		if (username != null) {
			// With a null callback the outcome of this automatic login is not reported.
			EMChatManager.getInstance().login(username, HXPreferenceUtils.getInstance().getUserPwd(), null);
		}
	}

	public static MyApplication getInstance() {
		return instance;
	}

	/**
	 * 登录环信并记住用户
	 */
	public void login(String username, String pwd, EMCallBack callback) {
		HXPreferenceUtils.getInstance().setUser(username, pwd);
		EMChatManager.getInstance().login(username, pwd, callback);
	}

	/**
	 * 当前登录的环信用户名
	 */
	public String getUserName() {
		return EMChatManager.getInstance().getCurrentUser();
	}

	/**
	 * 退出环信登录
	 */
	public void logout(EMCallBack callback) {
		HXPreferenceUtils.getInstance().clearUser();
		EMChatManager.getInstance().logout(callback);
	}
}
