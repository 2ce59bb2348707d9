// Stand-in for xUtils 2 HttpHandler: runs one request over HttpURLConnection on a background thread and posts the outcome to the main thread.
package com.lidroid.xutils.http;

import android.os.Handler;
import android.os.Looper;

import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;

import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class HttpHandler<T> {

	private static final ExecutorService EXECUTOR = Executors.newFixedThreadPool(3, r -> {
		Thread thread = new Thread(r, "http");
		thread.setDaemon(true);
		return thread;
	});

	private final Handler mainHandler = new Handler(Looper.getMainLooper());
	private boolean cancelled;

	public HttpHandler(HttpRequest.HttpMethod method, String url, RequestParams params, RequestCallBack<T> callBack) {
		callBack.onStart();
		EXECUTOR.execute(() -> request(method, url, params, callBack));
	}

	public void cancel() {
		cancelled = true;
	}

	@SuppressWarnings("unchecked")
	private void request(HttpRequest.HttpMethod method, String url, RequestParams params, RequestCallBack<T> callBack) {
		try {
			// No connect or read timeout is set here, so the defaults of HttpURLConnection apply.
			HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
			conn.setRequestMethod(method.name());
			if (params != null) {
				conn.setDoOutput(true);
				conn.setRequestProperty("Content-Type", params.contentType());
				try (OutputStream out = conn.getOutputStream()) {
					params.writeTo(out);
				}
			}
			int code = conn.getResponseCode();
			if (code >= 300) {
				HttpException error = new HttpException(code, code + " " + conn.getResponseMessage());
				deliver(() -> callBack.onFailure(error, error.getMessage()));
				return;
			}
			String body;
			try (InputStream in = conn.getInputStream()) {
				body = new String(in.readAllBytes(), StandardCharsets.UTF_8);
			}
			// The body is always read as a UTF-8 String and cast to T, and onLoading is never
			// called; xUtils reports progress through onLoading.
			deliver(() -> callBack.onSuccess(new ResponseInfo<T>((T) body)));
		} catch (Exception e) {
			HttpException error = new HttpException(0, e.toString());
			deliver(() -> callBack.onFailure(error, error.getMessage()));
		}
	}

	// cancel() is called on the main thread, so checking here keeps a cancelled request silent.
	private void deliver(Runnable callback) {
		mainHandler.post(() -> {
			if (!cancelled) {
				callback.run();
			}
		});
	}
}
