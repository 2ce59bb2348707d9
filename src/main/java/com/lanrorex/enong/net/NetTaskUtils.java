/*
 * Lazily created singleton that wraps one xUtils HttpUtils, so all requests sent through it share
 * that single instance. Each method returns the HttpHandler for its request.
 */
package com.lanrorex.enong.net;

import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.http.HttpHandler;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest.HttpMethod;

/**
 * 网络请求工具：所有页面通过它发送 POST / GET 请求。
 */
public class NetTaskUtils {

	private static NetTaskUtils netTaskUtils;

	private HttpUtils httpUtils = new HttpUtils();

	/**
	 * Synchronized so that concurrent first calls create only one instance.
	 */
	public static synchronized NetTaskUtils init() {
		if (netTaskUtils == null) {
			netTaskUtils = new NetTaskUtils();
		}
		return netTaskUtils;
	}

	public HttpHandler<String> doPOST(String url, RequestParams params, RequestCallBack<String> callBack) {
		return httpUtils.send(HttpMethod.POST, url, params, callBack);
	}

	/**
	 * POST with no body parameters.
	 */
	public HttpHandler<String> doPOST(String url, RequestCallBack<String> callBack) {
		return httpUtils.send(HttpMethod.POST, url, callBack);
	}

	public HttpHandler<String> doGET(String url, RequestCallBack<String> callBack) {
		return httpUtils.send(HttpMethod.GET, url, callBack);
	}
}
