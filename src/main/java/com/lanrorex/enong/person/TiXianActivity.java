/*
 * Withdrawal form: name, bank, card number and amount are checked for blanks after trimming, then
 * posted with the user id and token; the server's reply decides whether a success toast shows.
 */
package com.lanrorex.enong.person;

import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import com.lanrorex.enong.R;
import com.lanrorex.enong.activity.BaseActivity;
import com.lanrorex.enong.app.BaseApplication;
import com.lanrorex.enong.utils.JsonUtil;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.HttpHandler;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;

public class TiXianActivity extends BaseActivity implements View.OnClickListener {
	private Button draw;
	private EditText name, bankTitle, bankCount, money;
	private RequestParams params;
	private HttpHandler<String> handler;

	@Override
	public int setViewid() {
		return R.layout.activity_tixian;
	}

	@Override
	public void initView() {
		draw = (Button) getView(R.id.btn_draw);
		bankTitle = (EditText) getView(R.id.et_tx_banktitle);
		name = (EditText) getView(R.id.et_tx_name);
		bankCount = (EditText) getView(R.id.et_tx_bankcount);
		money = (EditText) getView(R.id.et_tx_money);
		draw.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				requestData();
			}
		});
	}

	@Override
	public void initData() {
	}

	@Override
	public void requestData() {
		if (TextUtils.isEmpty(name.getText().toString().trim())) {
			toast("请输入姓名");
			return;
		}
		if (TextUtils.isEmpty(bankTitle.getText().toString().trim())) {
			toast("请输入开户行");
			return;
		}
		if (TextUtils.isEmpty(bankCount.getText().toString().trim())) {
			toast("请输入银行卡账号");
			return;
		}
		if (TextUtils.isEmpty(money.getText().toString().trim())) {
			toast("请输入金额");
			return;
		}
		// Built anew on each submit so values from an earlier attempt are not carried over.
		params = new RequestParams();
		params.addBodyParameter("userid", BaseApplication.getApplication().getUserInfo().getUserid());
		params.addBodyParameter("token", BaseApplication.getApplication().getUserInfo().getToken());
		params.addBodyParameter("name", name.getText().toString().trim());
		params.addBodyParameter("card", bankCount.getText().toString().trim());
		// The amount goes out as the trimmed text; nothing here checks that it is numeric or
		// positive.
		params.addBodyParameter("num", money.getText().toString().trim());
		params.addBodyParameter("bank", bankTitle.getText().toString().trim());
		handler = getRequstClient().doPOST("http://api.shop.example/api/account/createwithdraw", params, new RequestCallBack<String>() {
			@Override
			public void onStart() {
				super.onStart();
				showLoadingDialog();
			}

			@Override
			public void onSuccess(ResponseInfo<String> arg0) {
				dismissLoadDialog();
				Log.i("tag", arg0.result);
				try {
					// The success toast only shows when isCodeSuccess2 returns true; an exception
					// while reading the reply is only logged.
					boolean b = JsonUtil.isCodeSuccess2(arg0.result, getApplicationContext());
					if (b) {
						toast("提现成功！");
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
			}

			@Override
			public void onFailure(HttpException arg0, String arg1) {
				dismissLoadDialog();
				toast(getResources().getString(R.string.net_error));
			}
		});
	}

	@Override
	public void destroyResouce() {

	}

	@Override
	public void onClick(View v) {

	}
}
