package com.example.shunda.Tool;

import android.content.Context;

import com.loopj.android.http.AsyncHttpClient;

/**
 * 全局共用的 AsyncHttpClient; 设置了 http.proxyHost / http.proxyPort 时经由该代理访问服务器
 *
 */
public class AsyncHttpCilentUtil {

	private static AsyncHttpClient client;

	public static AsyncHttpClient getInstance(Context context) {
		if (client == null) {
			client = new AsyncHttpClient();
		}
		String host = System.getProperty("http.proxyHost");
		String port = System.getProperty("http.proxyPort");
		if (host != null && port != null) {
			client.setProxy(host, Integer.parseInt(port));
		}
		return client;
	}
}
