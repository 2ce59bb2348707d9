/*
 * Downloads an APK from a URL into the app's external cache on AsyncTask's thread pool. Meanwhile
 * a non-cancelable horizontal progress dialog, sized to the constructor's width, shows the
 * percentage. On success the system package installer is started for the file; on any exception
 * the dialog is dismissed and a toast is shown instead.
 */
package com.lanrorex.enong.utils;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.net.Uri;
import android.os.AsyncTask;
import android.view.WindowManager;
import android.widget.Toast;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * 下载新版本的安装包，显示下载进度，下载完成后交给系统安装
 */
public class UpdateVersion {

	private Activity activity;
	private int width;

	public UpdateVersion(Activity activity, int width) {
		this.activity = activity;
		this.width = width;
	}

	public void downLoadApk(String url) {
		final ProgressDialog dialog = new ProgressDialog(activity);
		dialog.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
		dialog.setMessage("正在下载新版本");
		dialog.setCancelable(false);
		dialog.show();
		dialog.getWindow().setLayout(width, WindowManager.LayoutParams.WRAP_CONTENT);
		// The file name is fixed, so each download overwrites the previous file.
		final File apk = new File(activity.getExternalCacheDir(), "enong.apk");
		AsyncTaskExecutor.executeConcurrently(new AsyncTask<String, Integer, Boolean>() {

			@Override
			protected Boolean doInBackground(String... urls) {
				try {
					HttpURLConnection conn = (HttpURLConnection) new URL(urls[0]).openConnection();
					// getContentLength returns -1 when the length is unknown, and progress then
					// stays at 0.
					int total = conn.getContentLength();
					try (InputStream in = conn.getInputStream(); OutputStream out = new FileOutputStream(apk)) {
						byte[] buf = new byte[8192];
						long done = 0;
						for (int n; (n = in.read(buf)) > 0;) {
							out.write(buf, 0, n);
							done += n;
							// done is a long, so done * 100 cannot overflow for large files; 4096
							// of 8192 bytes gives 50.
							publishProgress(total > 0 ? (int) (done * 100 / total) : 0);
						}
					}
					return true;
				} catch (Exception e) {
					e.printStackTrace();
					return false;
				}
			}

			@Override
			protected void onProgressUpdate(Integer... values) {
				dialog.setProgress(values[0]);
			}

			@Override
			protected void onPostExecute(Boolean ok) {
				dialog.dismiss();
				if (ok) {
					Intent intent = new Intent(Intent.ACTION_VIEW);
					intent.setDataAndType(Uri.fromFile(apk), "application/vnd.android.package-archive");
					intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
					activity.startActivity(intent);
				} else {
					Toast.makeText(activity, "下载失败，请检查网络", Toast.LENGTH_SHORT).show();
				}
			}
		}, url);
	}
}
