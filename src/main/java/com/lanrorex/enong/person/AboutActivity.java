/*
 * Shows the app's About screen, with rows for checking for a new version and for opening the share
 * screen. initData stores the installed version name, updateVersion asks the server for the
 * current version, and any mismatch opens a confirm dialog that hands the download link to
 * UpdateVersion. The dialog is built once on first use and kept in a field, so later mismatches
 * only show it again.
 */
package com.lanrorex.enong.person;

import android.app.Dialog;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.jalberel.enong.bean.BeanVersion;
import com.lanrorex.enong.R;
import com.lanrorex.enong.activity.BaseActivity;
import com.lanrorex.enong.utils.JsonUtil;
import com.lanrorex.enong.utils.UpdateVersion;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.HttpHandler;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;

public class AboutActivity extends BaseActivity implements View.OnClickListener {
	/**
	 * Clickable row that starts the version check; the click goes through this activity's onClick.
	 */
	private LinearLayout updateVersion;
	private LinearLayout shareCode;
	/**
	 * Handle of the version-check request; it is kept in a field but only assigned here.
	 */
	private HttpHandler<String> handler;
	/**
	 * Installed versionName, compared as a string with the server's version; it stays null if the
	 * package lookup fails.
	 */
	private String name;
	private Dialog dialog;
	private int code;

	@Override
	public int setViewid() {
		return R.layout.activity_about_enong_layout;
	}

	@Override
	public void initView() {
		updateVersion = (LinearLayout) getView(R.id.activity_about_update_version);
		updateVersion.setOnClickListener(this);
		shareCode = (LinearLayout) getView(R.id.activity_about_share_code);
		shareCode.setOnClickListener(this);
	}

	@Override
	public void initData() {
		// Reads the app's own package info with flags 0, which is enough for the version fields.
		PackageManager manager = getApplicationContext().getPackageManager();
		try {
			PackageInfo info = manager.getPackageInfo(
					getApplicationContext().getPackageName(), 0);
			name = info.versionName;
			code = info.versionCode;
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
		}
	}

	@Override
	public void requestData() {

	}

	@Override
	public void destroyResouce() {

	}

	@Override
	public void onClick(View v) {
		// Dispatches by view id, so each row registered in initView must have a case here.
		switch (v.getId()) {
		case R.id.activity_about_update_version:
			updateVersion();
			break;
		case R.id.activity_about_share_code:
			startActivity(ShareActivity.class);
			break;
		default:
			break;
		}
	}

	// 版本更新
	public void updateVersion() {
		// Asynchronous GET: onStart shows the loading dialog, and each outcome dismisses it before
		// doing anything else.
		handler = getRequstClient().doGET(
				"http://enong.example/api/common/checkversion",
				new RequestCallBack<String>() {
					@Override
					public void onStart() {
						super.onStart();
						showLoadingDialog();
					};

					@Override
					public void onSuccess(ResponseInfo<String> responseInfo) {
						dismissLoadDialog();
						try {
							BeanVersion info = (BeanVersion) JsonUtil.getJsonNoSource(responseInfo.result, BeanVersion.class);
							// Exact string equality, so "1.0" and "1.0.0" count as different
							// versions and lead to the update dialog; a null name throws here and
							// is caught below.
							if (name.equals(info.getVersion())) {
								toast("您目前为最新版本");
							} else {// 进行版本更新
								showDialog(info.getDownurl());
							}
						} catch (Exception e1) {
							e1.printStackTrace();
						}
					}

					@Override
					public void onFailure(HttpException error, String msg) {
						dismissLoadDialog();
						toast("网络不佳，请检查网络");
					}
				});
	}

	/**
	 * Builds the dialog only on the first call; later calls only show it again, and its confirm
	 * button keeps the url it was given when it was built.
	 */
	private void showDialog(final String url) {
		if (dialog == null) {
			DisplayMetrics dm = getResources().getDisplayMetrics();
			int widthPixels = dm.widthPixels;
			dialog = new Dialog(this, R.style.dialog);
			View view = LayoutInflater.from(this).inflate(
					R.layout.map_alert_dialog_layout, null);
			((TextView) view.findViewById(R.id.tv_dialog)).setText("是否进行版本更新？");
			Button cancleBtn = (Button) view
					.findViewById(R.id.map_alert_dialog_cancel_btn);
			cancleBtn.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					dialog.dismiss();
				}
			});
			Button sureBtn = (Button) view
					.findViewById(R.id.map_alert_dialog_sure_btn);
			sureBtn.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					dialog.dismiss();
					UpdateVersion update = new UpdateVersion(AboutActivity.this,
							(int) (getResources().getDisplayMetrics().widthPixels * 0.8f));
					update.downLoadApk(url);
				}
			});
			dialog.setContentView(view);
			WindowManager.LayoutParams params = dialog.getWindow().getAttributes();
			// The dialog window takes 70% of the screen width, so a 1080 px screen gives (int)
			// 756.0 = 756 px.
			params.width = (int) (widthPixels * 0.7);
			dialog.getWindow().setAttributes(params);
		}
		dialog.show();
	}
}
