/*
 * Hands out one AsyncHttpClient shared by all callers, created on first use. Each call also
 * reapplies the JVM's http.proxyHost and http.proxyPort properties when both are set.
 */
package com.example.shunda.Tool;

import android.content.Context;

import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.AsyncHttpRequest;
import com.loopj.android.http.ResponseHandlerInterface;

import org.apache.http.client.methods.HttpUriRequest;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.protocol.BasicHttpContext;
import org.apache.http.protocol.HttpContext;

/**
 * 全局共用的 AsyncHttpClient; 设置了 http.proxyHost / http.proxyPort 时经由该代理访问服务器
 *
 */
public class AsyncHttpCilentUtil {

	private static AsyncHttpClient client;

	public static AsyncHttpClient getInstance(Context context) {
		if (client == null) {
			client = new AsyncHttpClient() {
				// 每个请求用自己的执行上下文: 经代理时, 并发的请求会从共用的上下文里取到别的请求的连接
				@Override
				protected AsyncHttpRequest newAsyncHttpRequest(DefaultHttpClient client, HttpContext httpContext,
						HttpUriRequest uriRequest, String contentType, ResponseHandlerInterface responseHandler,
						Context context) {
					// A BasicHttpContext with a parent stores new attributes in itself and falls
					// back to the shared context for lookups, so per-request state stays separate.
					return super.newAsyncHttpRequest(client, new BasicHttpContext(httpContext), uriRequest,
							contentType, responseHandler, context);
				}
			};
		}
		String host = System.getProperty("http.proxyHost");
		String port = System.getProperty("http.proxyPort");
		if (host != null && port != null) {
			// A port that is not a number makes parseInt throw.
			client.setProxy(host, Integer.parseInt(port));
		}
		return client;
	}
}
