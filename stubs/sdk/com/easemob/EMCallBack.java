package com.easemob;

/**
 * Stand-in for the chat service SDK's callback, which no registry serves:
 * the result of a log in or log out.
 */
public interface EMCallBack {

	void onSuccess();

	void onError(int code, String message);

	void onProgress(int progress, String status);
}
