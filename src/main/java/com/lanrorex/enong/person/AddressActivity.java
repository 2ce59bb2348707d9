/*
 * Collects a delivery address (recipient name, detailed address, phone and an optional postal
 * code) and sends it back to the calling screen. Pressing the header's confirm button validates
 * the fields, puts them in an Intent, sets result code 115 and finishes.
 */
package com.lanrorex.enong.person;

import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;

import com.lanrorex.enong.R;
import com.lanrorex.enong.activity.BaseActivity;
import com.lanrorex.enong.utils.StrUtil;
import com.lanrorex.enong.widget.BackHeaderView;

public class AddressActivity extends BaseActivity {

	private BackHeaderView view = null;
	private EditText etName = null;
	private EditText etAddress = null;
	private EditText etPhone = null;
	private EditText etpostcalCode = null;

	@Override
	public int setViewid() {
		return R.layout.activity_address_layout;
	}

	@Override
	public void initView() {
		view = (BackHeaderView) getView(R.id.headerView);
		view.setRightText("确认");
		// The listener reads the EditText fields only when clicked, so looking them up further
		// down in initView still happens first.
		view.setRightClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View paramView) {
				String name = etName.getText().toString();
				String address = etAddress.getText().toString();
				String phone = etPhone.getText().toString();
				String postcalCode = etpostcalCode.getText().toString();
				// Name, then address, then phone are required in that order, and only the first
				// empty one is reported; the postal code may be left empty.
				if (TextUtils.isEmpty(name)) {
					toast("请输入收货人姓名");
				} else if (TextUtils.isEmpty(address)) {
					toast("请输入详细的收货地址");
				} else if (TextUtils.isEmpty(phone)) {
					toast("请输入收货人手机号");
				} else {
					Intent intent = new Intent();
					// Callers read the fields by these keys: data1 name, data2 phone, data3
					// address, data4 postal code.
					intent.putExtra("data1", name);
					intent.putExtra("data2", phone);
					intent.putExtra("data3", address);
					intent.putExtra("data4", StrUtil.resultEmpty(postcalCode));
					// The caller has to check for result code 115 to accept this address.
					setResult(115,intent);
					finish();
				}
			}
		});
		etName = (EditText) getView(R.id.et_address_name);
		etAddress = (EditText) getView(R.id.et_detailaddress);
		etPhone = (EditText) getView(R.id.activity_address_phone);
		etpostcalCode = (EditText) getView(R.id.et_postalcode);
	}

	@Override
	public void initData() {
	}

	@Override
	public void requestData() {
	}

	@Override
	public void destroyResouce() {
	}
}
