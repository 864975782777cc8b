package com.easemob.chat;

import com.easemob.EMCallBack;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Stand-in for the chat service SDK's client, which no registry serves and whose
 * service these machines cannot reach: it keeps the logged-in chat user in memory.
 * A log in is accepted as given; the callback, when there is one, runs at once.
 * Text messages are kept in memory, one conversation per pair of users, so a message
 * sent shows in both users' conversation.
 */
public class EMChatManager {

	private static final EMChatManager instance = new EMChatManager();
	private String currentUser;
	private final Map<String, List<EMMessage>> conversations = new HashMap<String, List<EMMessage>>();

	public static EMChatManager getInstance() {
		return instance;
	}

	/**
	 * Ignores pwd and succeeds before returning, whereas the SDK checks it over the network and
	 * calls back later.
	 */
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

	/** Sends a text from the current user to the given user. */
	public synchronized void sendTextMessage(String to, String text) {
		conversation(currentUser, to).add(new EMMessage(currentUser, text));
	}

	/** The current user's messages with the given user, oldest first. */
	public synchronized List<EMMessage> getConversation(String username) {
		return new ArrayList<EMMessage>(conversation(currentUser, username));
	}

	private List<EMMessage> conversation(String a, String b) {
		String key = a.compareTo(b) < 0 ? a + "\n" + b : b + "\n" + a;
		List<EMMessage> list = conversations.get(key);
		if (list == null) {
			list = new ArrayList<EMMessage>();
			conversations.put(key, list);
		}
		return list;
	}
}
