/*
 * Form for applying for offline guidance from an expert. initData fills the applicant's name and
 * phone from the logged-in user, the expert's name and id from the "name" and "id" extras, and the
 * address from the application's province and city. requestData then fetches the user's offline
 * guidance info, which overwrites name, phone and address and supplies the expert list. Tapping
 * the expert field opens a popup built from that list, and tapping the time field opens a date
 * picker. Submit validates the fields in order, posts the application and closes the screen on
 * success.
 */
package com.lanrorex.enong.home;

import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.jalberel.enong.bean.BeanDoctor;
import com.jalberel.enong.bean.BeanOfflineGuide;
import com.jalberel.enong.bean.UserInfo;
import com.lanrorex.enong.R;
import com.lanrorex.enong.activity.BaseActivity;
import com.lanrorex.enong.adapter.AbsAdapter;
import com.lanrorex.enong.app.BaseApplication;
import com.lanrorex.enong.utils.JsonUtil;
import com.lanrorex.enong.widget.BackHeaderView;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;

import java.util.Calendar;
import java.util.Locale;

import mirko.android.datetimepicker.date.DatePickerDialog;

/**
 * <p>
 * Title: GuidActivity
 * </p>
 * <p>
 * Description: 离线指导申请Activity
 * </p>
 */
public class GuidActivity extends BaseActivity implements View.OnClickListener {

	private BackHeaderView headView;

	private EditText et_name;

	/**
	 * Editable field used as the expert chooser: its clicks open the popup, and its width sets the
	 * popup's width.
	 */
	private EditText tv_dname;

	private EditText et_phone;

	private TextView et_time;

	private EditText et_location;

	private EditText detile_location;
	/**
	 * Detailed address, read in commit and appended to the general address.
	 */
	private String st_detile_location;

	private String name;

	/**
	 * Expert id from the intent, kept as received while d_id may change.
	 */
	private String id;

	private DatePickerDialog datePickerDialog;

	private PopupWindow popupWindow;

	/**
	 * Offline guidance info from the server; null until requestData succeeds. Its explist feeds
	 * the expert popup.
	 */
	private BeanOfflineGuide bog;

	/**
	 * Expert id sent with the application; it starts as the intent's "id" and is replaced when an
	 * expert is picked from the popup.
	 */
	private String d_id;
	private UserInfo uInfo;
	/**
	 * Limits the width measurement to the first focus change; popupWidth stays 0 until then.
	 */
	private boolean isOnce = true;
	private int popupWidth = 0;

	@Override
	public int setViewid() {
		return R.layout.activity_offlguid_layout;
	}

	@Override
	public void onWindowFocusChanged(boolean hasFocus) {
		super.onWindowFocusChanged(hasFocus);
		if (isOnce) {
			// The width is read on the first window focus change, after layout has given the field
			// a size; before layout getWidth returns 0.
			popupWidth = tv_dname.getWidth();
			Log.i("lenth", popupWidth + "");
			isOnce = false;
		}
	}

	@Override
	public void initView() {
		headView = (BackHeaderView) getView(R.id.head_id);
		detile_location = (EditText) getView(R.id.et_detile_location);
		et_name = (EditText) getView(R.id.et_guid_name);
		tv_dname = (EditText) getView(R.id.et_guid_doctor_name);
		et_phone = (EditText) getView(R.id.et_guid_phone);
		et_location = (EditText) getView(R.id.et_guid_location);
		et_time = (TextView) getView(R.id.et_guid_time);
		getView(R.id.bt_guid_submit).setOnClickListener(this);

		tv_dname.setOnClickListener(this);
		et_time.setOnClickListener(this);
	}

	/**
	 * Builds a new popup on each call from bog.explist; while bog is still null it builds nothing
	 * and keeps any earlier popup. The width is half the measured field width, so a field 600
	 * pixels wide gives a 300-pixel popup.
	 */
	private void initWindow() {
		if (bog != null) {
			View view = LayoutInflater.from(this).inflate(
					R.layout.guide_choose_doctor_layout, null);
			ListView listView = (ListView) view
					.findViewById(R.id.guide_choose_doctor_listView);
			popupWindow = new PopupWindow(this);
			popupWindow.setContentView(view);
			popupWindow.setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
			popupWindow.setWidth(popupWidth / 2);
			// Colour 0 gives a fully transparent background; setFocusable(true) lets the popup
			// take focus while shown.
			popupWindow.setBackgroundDrawable(new ColorDrawable(0));
			popupWindow.setFocusable(true);
			listView.setAdapter(new AbsAdapter<BeanDoctor>(bog.explist, this) {

				@Override
				protected int getViewId() {
					return R.layout.guide_doctor_list_item;
				}

				@Override
				protected void setDate(View view, BeanDoctor t,
						AbsAdapter<BeanDoctor>.ViewHolder viewHolder,
						int position) {
					((TextView) viewHolder.findView(view,
							R.id.guide_doctor_list_item_text)).setText(t.rname);
				}
			});
			listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

				@Override
				public void onItemClick(AdapterView<?> parent, View view,
						int position, long id) {
					// position indexes bog.explist directly because the adapter was built on that
					// same list; the chosen name fills the field and its id becomes d_id.
					popupWindow.dismiss();
					tv_dname.setText(bog.explist.get(position).rname);
					d_id = bog.explist.get(position).id;
				}
			});
		}
	}

	@Override
	public void initData() {
		et_name.setText(BaseApplication.getApplication().getUserInfo().getUname());
		et_phone.setText(BaseApplication.getApplication().getUserInfo().getMobile());
		name = getIntent().getStringExtra("name");
		// Both fields start with the same intent id.
		d_id = id = getIntent().getStringExtra("id");
		tv_dname.setText(name);
		// An empty province or city means no located address, so the user is asked to type one and
		// the field is left as laid out.
		if (TextUtils.isEmpty(BaseApplication.getApplication().getProvice())
				|| TextUtils.isEmpty(BaseApplication.getApplication().getCity())) {
			toast("无法定位到当前地址，请手动输入地址");
		} else {
			et_location.setText(BaseApplication.getApplication().getProvice()
					+ "-" + BaseApplication.getApplication().getCity());
		}
		// Must be set before requestData below, which reads the user id and token from it.
		uInfo = BaseApplication.getApplication().getUserInfo();
		requestData();
	}

	private void setData() {
		// Server values replace the prefilled name, phone and address whenever bog parsed.
		if (bog != null) {
			et_name.setText(bog.rname);
			et_phone.setText(bog.mobile);
			et_location.setText(bog.locaddress);
		}
	}

	@Override
	public void requestData() {
		RequestParams params = new RequestParams();
		params.addBodyParameter("userid", uInfo.getUserid());
		params.addBodyParameter("token", uInfo.getToken());
		getRequstClient().doPOST("http://service.example/api/crop/offlineinfo", params,
				new RequestCallBack<String>() {

					@Override
					public void onSuccess(ResponseInfo<String> response) {
						dismissLoadDialog();
						try {
							bog = (BeanOfflineGuide) JsonUtil.getJsonNoSource(
									response.result, BeanOfflineGuide.class);
							setData();
						} catch (Exception e) {
							e.printStackTrace();
						}
					}

					@Override
					public void onFailure(HttpException error, String msg) {
						dismissLoadDialog();
						toast("onFailure");
					}

					@Override
					public void onStart() {
						super.onStart();
						showLoadingDialog();
					}
				});
	}

	/**
	 * 显示日期选择框，并设置监听
	 */
	private void showDatePickerDialog() {
		// The dialog is created once, starting on the current day of a China-locale calendar, and
		// is reused on later taps.
		if (datePickerDialog == null) {
			Calendar mCalendar = Calendar.getInstance(Locale.CHINA);
			datePickerDialog = DatePickerDialog.newInstance(
					new DatePickerDialog.OnDateSetListener() {

						@Override
						public void onDateSet(DatePickerDialog datePickerDialog,
								int year, int month, int day) {
							// Calendar months start at 0, so month index 2 is written as 3; day
							// and month are not zero-padded.
							et_time.setText(year + "-" + (month + 1) + "-" + day);
						}
					}, mCalendar.get(Calendar.YEAR), mCalendar
							.get(Calendar.MONTH), mCalendar
							.get(Calendar.DAY_OF_MONTH));
		}
		datePickerDialog.show(getFragmentManager(), null);
	}

	/**
	 * 提交信息
	 */
	private void commit() {
		// 获取输入的信息
		String name = et_name.getText().toString().trim();
		String dname = tv_dname.getText().toString().trim();
		String phone = et_phone.getText().toString().trim();
		String location = et_location.getText().toString().trim();
		String time = et_time.getText().toString();
		st_detile_location = detile_location.getText().toString().trim();
		// 输入信息的验证
		if (TextUtils.isEmpty(name)) {
			toast("请输入您的姓名");
			et_name.requestFocus();
		} else if (TextUtils.isEmpty(dname)) {
			toast("请选择您的姓名");
		} else if (TextUtils.isEmpty(phone)) {
			toast("请输入您的联系电话");
		} else if (TextUtils.isEmpty(location)) {
			toast("请输入您的地址");
			et_location.requestFocus();
		} else if (TextUtils.isEmpty(st_detile_location)) {
			toast("请输入您的详细地址");
			detile_location.requestFocus();
		} else if (TextUtils.isEmpty(time)) {
			toast("请输入预约时间");
			et_time.requestFocus();
		} else {
			// 正常后处理提交
			RequestParams params = new RequestParams();
			params.addBodyParameter("userid", uInfo.getUserid());
			params.addBodyParameter("token", uInfo.getToken());
			params.addBodyParameter("id", d_id);
			params.addBodyParameter("rname", name);
			params.addBodyParameter("mobile", phone);
			// The general and detailed addresses are joined without a separator, so "A-B" and "C"
			// are sent as "A-BC".
			params.addBodyParameter("locaddress", location+st_detile_location);
			params.addBodyParameter("exptime", time);
			getRequstClient().doPOST("http://service.example/api/crop/offlineadd", params,
					new RequestCallBack<String>() {

						@Override
						public void onSuccess(ResponseInfo<String> response) {
							dismissLoadDialog();
							try {
								// The form closes only when isCodeSuccess returns true; otherwise
								// the screen stays open with its input.
								if (JsonUtil.isCodeSuccess(response.result,
										GuidActivity.this)) {
									toast("提交成功");
									finish();
								}
							} catch (Exception e) {
								e.printStackTrace();
							}
						}

						@Override
						public void onFailure(HttpException error, String msg) {
							dismissLoadDialog();
						}

						@Override
						public void onStart() {
							super.onStart();
							showLoadingDialog();
						}
					});
		}
	}

	@Override
	public void destroyResouce() {

	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.et_guid_doctor_name:
			initWindow();
			// The popup is shown below the field only once one has been built, that is, after bog
			// has loaded.
			if (popupWindow != null) {
				popupWindow.showAsDropDown(tv_dname);
			}
			break;
		case R.id.et_guid_time:
			showDatePickerDialog();
			break;
		case R.id.bt_guid_submit:
			commit();
			break;
		default:
			break;
		}
	}

	@Override
	protected void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
	}

}
