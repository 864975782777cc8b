/*
 * Keeps the chat login's username and password in the private "hx_user" shared preferences file
 * behind a static singleton. init must run with a context before getInstance is used, because
 * getInstance returns null until then and each init replaces the instance.
 */
package com.example.shunda.chat.utils;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * 保存登录的环信用户
 *
 */
public class HXPreferenceUtils {

	private static final String PREFERENCE_NAME = "hx_user";
	private static final String USER_NAME = "username";
	private static final String USER_PWD = "pwd";
	private static HXPreferenceUtils instance;
	private SharedPreferences preferences;

	private HXPreferenceUtils(Context context) {
		preferences = context.getSharedPreferences(PREFERENCE_NAME, Context.MODE_PRIVATE);
	}

	public static void init(Context context) {
		instance = new HXPreferenceUtils(context);
	}

	public static HXPreferenceUtils getInstance() {
		return instance;
	}

	public void setUser(String username, String pwd) {
		// commit writes both keys synchronously as one edit.
		preferences.edit().putString(USER_NAME, username).putString(USER_PWD, pwd).commit();
	}

	public String getUserName() {
		// Returns null when no user has been saved or after clearUser.
		return preferences.getString(USER_NAME, null);
	}

	public String getUserPwd() {
		return preferences.getString(USER_PWD, null);
	}

	public void clearUser() {
		// Clears every key in this preferences file, not only the two user keys.
		preferences.edit().clear().commit();
	}
}
