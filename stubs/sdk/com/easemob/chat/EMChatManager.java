package com.easemob.chat;

import com.easemob.EMCallBack;

/**
 * Stand-in for the chat service SDK's client, which no registry serves and whose
 * service these machines cannot reach: it keeps the logged-in chat user in memory.
 * A log in is accepted as given; the callback, when there is one, runs at once.
 */
public class EMChatManager {

	private static final EMChatManager instance = new EMChatManager();
	private String currentUser;

	public static EMChatManager getInstance() {
		return instance;
	}

	public void login(String username, String pwd, EMCallBack callback) {
		currentUser = username;
		if (callback != null) {
			callback.onSuccess();
		}
	}

	public void logout(EMCallBack callback) {
		currentUser = null;
		if (callback != null) {
			callback.onSuccess();
		}
	}

	public String getCurrentUser() {
		return currentUser;
	}
}
