/*
 * Shows the detail page for a land listing, filling its rows only from the extras of the Intent
 * that launched it. The "cd" extra picks the layout variant. In variant 6, the "id" extra also
 * chooses which rows stay visible. initView binds the rows first, and initData then runs getType
 * to hide rows and set texts. The online button opens a chat with the listing's user. The phone
 * button either calls the listed number or, when no login token exists, shows a reusable login
 * prompt.
 */
package com.lanrorex.enong.view.home;

import android.app.Dialog;
import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.lanrorex.enong.R;
import com.lanrorex.enong.activity.BaseActivity;
import com.lanrorex.enong.activity.LoginActivity;
import com.lanrorex.enong.app.BaseApplication;
import com.lanrorex.enong.home.chat.ChatActivity;
import com.lanrorex.enong.utils.StrUtil;
import com.lanrorex.enong.widget.NoScrollGridView;

public class HomeDetail2Activity extends BaseActivity implements
		View.OnClickListener {
	/**
	 * Login prompt, built on the first showDialog call and then reused for every later prompt.
	 */
	private Dialog dialog;
	/**
	 * Read from the "id" extra, which is -1 when absent; only case 6 of getType looks at it.
	 */
	private int id;
	/**
	 * tvName and tvLocation are bound in initView, but getType writes the name to tg_lz_name and
	 * the address to location.
	 */
	private TextView tvName, tvType, tvPhone, tvLocation, tvArea, tvYear,
			tg_lz_name, tv_tgfs, tv_TuDiDetileSm;
	private LinearLayout lin_TdLx, lin_TdMj, lin_Tgfs, lin_year;
	private TextView location;
	private NoScrollGridView gridView;
	@Override
	public int setViewid() {
		return R.layout.activity_home_detail2;
	}

	@Override
	public void initView() {
		tg_lz_name = (TextView) getView(R.id.tv_tg_lz_name);
		tv_TuDiDetileSm = (TextView) getView(R.id.tv_TuDiDetileSm);

		lin_year = (LinearLayout) getView(R.id.lin_year);

		lin_TdLx = (LinearLayout) getView(R.id.lin_TdLx);
		lin_TdMj = (LinearLayout) getView(R.id.lin_TdMj);
		lin_Tgfs = (LinearLayout) getView(R.id.lin_Tgfs);
		tv_tgfs = (TextView) getView(R.id.tv_tgfs);
		tvName = (TextView) getView(R.id.tv_detaInfo_name);
		tvLocation = (TextView) getView(R.id.tv_detaInfo_location);
		location = (TextView) getView(R.id.tv_detaInfo_address);
		tvPhone = (TextView) getView(R.id.tv_detaInfo_phone);
		tvArea = (TextView) getView(R.id.tv_detaInfo_area);
		tvYear = (TextView) getView(R.id.tv_detaInfo_years);
		tvType = (TextView) getView(R.id.tv_detaInfo_type);
		// Both buttons share this activity's onClick, which switches on the view id.
		getView(R.id.btn_connect_online).setOnClickListener(this);
		getView(R.id.btn_connect_phone).setOnClickListener(this);

	}

	@Override
	public void initData() {
		// Every displayed value comes from the launching Intent; nothing is loaded here from
		// elsewhere.
		getType();
	}

	@Override
	public void requestData() {

	}

	@Override
	public void destroyResouce() {

	}

	/**
	 * Fills the rows from the extras; a missing or empty extra leaves that row's layout text
	 * unchanged.
	 */
	private void getType() {
		id = getIntent().getIntExtra("id", -1);
		// 5 is land transfer and 6 is land trusteeship; any other value leaves the inflated layout
		// untouched.
		switch (getIntent().getIntExtra("cd", 0)) {
		case 5:// 土地流转
			tv_TuDiDetileSm.setText("附：土地流转所产生的费用双方协商解决");
			// Land transfer has no trusteeship-mode row, so that row is removed from the layout.
			lin_Tgfs.setVisibility(View.GONE);
			String tvName2 = getIntent().getStringExtra("name");
			if (!TextUtils.isEmpty(tvName2)) {
				tg_lz_name.setText(tvName2);
			}
			String tvLocation2 = getIntent().getStringExtra("address");
			if (!TextUtils.isEmpty(tvLocation2)) {
				location.setText(tvLocation2);
			}
			String tvPhone2 = getIntent().getStringExtra("tel");
			if (!TextUtils.isEmpty(tvPhone2)) {
				tvPhone.setText(tvPhone2);
			}
			String tvArea2 = getIntent().getStringExtra("area");
			if (!TextUtils.isEmpty(tvArea2)) {
				// Area gets a mu unit suffix, so "12" shows as "12亩".
				tvArea.setText(tvArea2 + "亩");
			}
			String tvYear2 = getIntent().getStringExtra("time");
			if (!TextUtils.isEmpty(tvYear2)) {
				// Years get a year suffix, so "3" shows as "3年".
				tvYear.setText(tvYear2 + "年");
			}
			String tvType2 = getIntent().getStringExtra("type");
			if (!TextUtils.isEmpty(tvType2)) {
				tvType.setText(tvType2);
			}
			break;
		case 6:// 土地托管
			tv_TuDiDetileSm.setText("附：土地托管所产生的费用双方协商解决");
			// Trusteeship listings drop the year row, while the mode row stays visible.
			lin_year.setVisibility(View.GONE);
			// Only ids 1 and 0 fill fields; any other id, such as the -1 default, gets just the
			// footnote and the hidden year row.
			if (id == 1) {
				String tvName1 = getIntent().getStringExtra("name");
				if (!TextUtils.isEmpty(tvName1)) {
					tg_lz_name.setText(tvName1);
				}
				String tvLocation1 = getIntent().getStringExtra("address");
				if (!TextUtils.isEmpty(tvLocation1)) {
					location.setText(tvLocation1);
				}
				String tvPhone1 = getIntent().getStringExtra("tel");

				if (!TextUtils.isEmpty(tvPhone1)) {
					tvPhone.setText(tvPhone1);
				}
				String tvArea1 = getIntent().getStringExtra("area");
				if (!TextUtils.isEmpty(tvArea1)) {
					tvArea.setText(tvArea1 + "亩");
				}
				String tvYear1 = getIntent().getStringExtra("time");
				if (!TextUtils.isEmpty(tvYear1)) {
					// Unlike case 5, no year suffix is appended in this branch.
					tvYear.setText(tvYear1);
				}
				String tvType1 = getIntent().getStringExtra("type");

				if (!TextUtils.isEmpty(tvType1)) {
					tvType.setText(tvType1);
				}
				// The "actname" extra fills the trusteeship-mode row.
				String tgfs = getIntent().getStringExtra("actname");
				if (!TextUtils.isEmpty(tgfs)) {
					tv_tgfs.setText(tgfs);
				}
			} else if (id == 0) {
				// Id 0 hides the land-type and area rows, and its area text below gets no unit
				// suffix.
				lin_TdLx.setVisibility(View.GONE);
				lin_TdMj.setVisibility(View.GONE);
				String tvName1 = getIntent().getStringExtra("name");
				if (!TextUtils.isEmpty(tvName1)) {
					tg_lz_name.setText(tvName1);
				}
				String tvLocation1 = getIntent().getStringExtra("address");
				if (!TextUtils.isEmpty(tvLocation1)) {
					location.setText(tvLocation1);
				}
				String tvPhone1 = getIntent().getStringExtra("tel");

				if (!TextUtils.isEmpty(tvPhone1)) {
					tvPhone.setText(tvPhone1);
				}
				String tvArea1 = getIntent().getStringExtra("area");
				if (!TextUtils.isEmpty(tvArea1)) {
					tvArea.setText(tvArea1);
				}
				String tvYear1 = getIntent().getStringExtra("time");
				if (!TextUtils.isEmpty(tvYear1)) {
					tvYear.setText(tvYear1);
				}
				String tvType1 = getIntent().getStringExtra("type");

				if (!TextUtils.isEmpty(tvType1)) {
					tvType.setText(tvType1);
				}
				String tgfs = getIntent().getStringExtra("actname");
				if (!TextUtils.isEmpty(tgfs)) {
					tv_tgfs.setText(tgfs);
				}
			}

			break;

		default:
			break;
		}

	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		// Opens a chat, passing the listing's name as the nickname.
		case R.id.btn_connect_online:
			Intent chat = new Intent(this, ChatActivity.class);
			chat.putExtra("chatType", 1);
			chat.putExtra("nickname", getIntent().getStringExtra("name"));
			// The raw "userid" extra goes through StrUtil.getMobId before becoming the chat's
			// userId.
			chat.putExtra("userId", StrUtil.getMobId(getIntent().getStringExtra("userid")));
			startActivity(chat);
			break;
		case R.id.btn_connect_phone:
			// An empty token is treated as not logged in, so the user is asked to log in instead
			// of calling.
			if (TextUtils.isEmpty(BaseApplication.getApplication()
					.getUserInfo().getToken())) {
				showDialog();
			} else {
				// The number comes from tvPhone's current text, set from the "tel" extra; empty
				// text makes the tap do nothing.
				String phoneString = tvPhone.getText().toString();
				if (!TextUtils.isEmpty(phoneString)) {
					Intent intent = new Intent();
					// ACTION_CALL places the call directly rather than opening the dialer, which
					// needs the CALL_PHONE permission.
					intent.setAction(Intent.ACTION_CALL);
					intent.setData(Uri.parse("tel:" + phoneString));
					startActivity(intent);
				}
			}
			break;

		default:
			break;
		}
	}

	/**
	 * 显示登录提示框
	 */
	private void showDialog() {
		// Building only once keeps a single dialog and its listeners for the activity's lifetime.
		if (dialog == null) {
			DisplayMetrics dm = getResources().getDisplayMetrics();
			int width = dm.widthPixels;
			dialog = new Dialog(this, R.style.dialog);
			View view = LayoutInflater.from(this).inflate(
					R.layout.map_alert_dialog_layout, null);
			TextView tv = (TextView) view.findViewById(R.id.tv_dialog);
			tv.setText("您还未登录，是否进行登录");
			// 取消按钮
			((Button) view.findViewById(R.id.map_alert_dialog_cancel_btn))
					.setOnClickListener(new View.OnClickListener() {
						@Override
						public void onClick(View v) {
							dialog.dismiss();
						}
					});
			// 确定登录按钮
			((Button) view.findViewById(R.id.map_alert_dialog_sure_btn))
					.setOnClickListener(new View.OnClickListener() {
						@Override
						public void onClick(View v) {
							// Uses the base class's class-taking startActivity, then closes the
							// prompt.
							startActivity(LoginActivity.class);
							dialog.dismiss();
						}
					});
			dialog.setContentView(view);
			WindowManager.LayoutParams params = dialog.getWindow()
					.getAttributes();
			// Dialog width is 70% of the screen width, so a 1080-pixel-wide screen gives
			// int(756.0) = 756.
			params.width = (int) (width * 0.7);
			dialog.getWindow().setAttributes(params);
		}
		dialog.show();
	}
}
