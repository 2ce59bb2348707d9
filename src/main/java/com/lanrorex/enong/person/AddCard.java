/*
 * Lets a logged-in user view and edit the bank card linked to the account. On open it posts the
 * user id and token to fetch the saved card and the list of banks. If a card number exists, its
 * holder name, number and bank are put into the form. Tapping the bank field drops down a list
 * built from that bank list, and the submit button validates the form and posts it. The bank
 * picker does nothing until the card response has arrived, and it takes its width from the bank
 * field once the window gains focus.
 */
package com.lanrorex.enong.person;

import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.jalberel.enong.bean.BeanBankList;
import com.jalberel.enong.bean.BeanCard;
import com.lanrorex.enong.R;
import com.lanrorex.enong.activity.BaseActivity;
import com.lanrorex.enong.adapter.AbsAdapter;
import com.lanrorex.enong.app.BaseApplication;
import com.lanrorex.enong.utils.JsonUtil;
import com.lanrorex.enong.widget.CustomLineView;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.HttpHandler;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;

public class AddCard extends BaseActivity {

	private CustomLineView bank;
	/**
	 * Drop-down bank list, created on first use by initPop and then reused.
	 */
	private PopupWindow pop;
	/**
	 * Width of the drop-down, copied from the bank field in onWindowFocusChanged because the field
	 * only has a measured width after layout.
	 */
	private int popupwidth;
	private Button btn;
	private EditText name;
	private EditText num;
	private String st_bank;
	private String st_name;
	private String st_num;
	/**
	 * Body of the fetch request, created only when requestData first runs.
	 */
	private RequestParams params;
	/**
	 * Holds the most recent request, either the fetch or the submit; subData cancels whatever it
	 * holds before sending.
	 */
	private HttpHandler<String> handler;
	/**
	 * Server reply holding the saved card fields and the bank list; it stays null until the fetch
	 * succeeds.
	 */
	private BeanCard card;

	@Override
	public int setViewid() {
		return R.layout.activity_addcard;
	}

	@Override
	public void initView() {
		btn = (Button) getView(R.id.btn_addcard_sub);
		name = (EditText) getView(R.id.cardName);
		num = (EditText) getView(R.id.et_cardNum);
		bank = (CustomLineView) getView(R.id.et_cardBank);
		bank.setHint("请选择开户行");
		bank.setVi(View.GONE);
		bank.setOnClickOpenListener(new CustomLineView.OnClickOpenListener() {

			@Override
			public void onClickOpen(boolean isOpen) {
				// Without the card response there is no bank list to show, so the tap is ignored.
				if (card == null) {
					return;
				}
				if (pop == null) {
					initPop();
				}
				// Opens the list only when it is closed, so repeated taps do not show it twice.
				if (!pop.isShowing()) {
					pop.showAsDropDown(bank);
				}
			}
		});
		btn.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				subData();
			}
		});
	}

	@Override
	public void initData() {
		requestData();
	}

	@Override
	public void requestData() {
		if (params == null) {
			params = new RequestParams();
		}
		params.addBodyParameter("userid", BaseApplication.getApplication()
				.getUserInfo().getUserid());
		params.addBodyParameter("token", BaseApplication.getApplication()
				.getUserInfo().getToken());
		handler = getRequstClient().doPOST(
				"http://enong.example/api/account/getbank", params,
				new RequestCallBack<String>() {

					@Override
					public void onStart() {
						super.onStart();
						showLoadingDialog();
					}

					@Override
					public void onSuccess(ResponseInfo<String> responseInfo) {
						dismissLoadDialog();
						try {
							// If parsing throws, card stays null and the bank picker stays
							// disabled.
							card = (BeanCard) JsonUtil.getJsonNoSource(
									responseInfo.result, BeanCard.class);
							init();
						} catch (Exception e) {
							e.printStackTrace();
						}
					}

					@Override
					public void onFailure(HttpException error, String msg) {
						dismissLoadDialog();
					}
				});
	}

	@Override
	public void destroyResouce() {

	}

	private void init() {
		// An empty card number means no card is saved yet, so the form is left blank.
		if (!TextUtils.isEmpty(card.getCardnum())) {
			name.setText(card.getCardname());
			num.setText(card.getCardnum());
			bank.setText(card.getCardbank());
		}
	}

	public void initPop() {
		pop = new PopupWindow(this);
		View view = LayoutInflater.from(this).inflate(
				R.layout.real_name_popupwindow_layout, null);
		ListView sexList = (ListView) view
				.findViewById(R.id.real_name_popupwindow_listView);
		pop.setContentView(view);
		pop.setFocusable(true);
		// Uses the width last measured for the bank field; if the window has not had focus yet,
		// this is still 0.
		pop.setWidth(popupwidth);
		pop.setHeight(LayoutParams.WRAP_CONTENT);
		pop.setBackgroundDrawable(getResources().getDrawable(
				R.drawable.popup_bg_shape));
		pop.update();
		// The adapter and the click handler below both read card.getBanklist(), so a tapped
		// position points at the same bank the row shows.
		sexList.setAdapter(new AbsAdapter<BeanBankList>(card.getBanklist(), this) {

			@Override
			protected int getViewId() {
				return R.layout.real_name_popupwindow_list_item;
			}

			@Override
			protected void setDate(View view, BeanBankList bankItem, AbsAdapter.ViewHolder viewHolder,
					int position) {
				TextView tv = (TextView) viewHolder.findView(view, R.id.real_name_popupwindow_list_item_text);
				tv.setText(bankItem.getBankname());
			}
		});
		sexList.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position,
					long id) {
				bank.setText(card.getBanklist().get(position).getBankname());
				pop.dismiss();
			}
		});
	}

	@Override
	public void onWindowFocusChanged(boolean hasFocus) {
		super.onWindowFocusChanged(hasFocus);
		popupwidth = bank.getWidth();
	}

	public void subData() {
		RequestParams param = new RequestParams();
		param.addBodyParameter("userid", BaseApplication.getApplication()
				.getUserInfo().getUserid());
		param.addBodyParameter("token", BaseApplication.getApplication()
				.getUserInfo().getToken());
		// Checks run in order (holder name, then bank, then card number), and only the first
		// missing field is reported.
		if (TextUtils.isEmpty(name.getText().toString())) {
			toast("请输入持卡人姓名");
		} else if (TextUtils.isEmpty(bank.getText().toString())) {
			toast("请选择开卡银行");
		} else if (!TextUtils.isEmpty(num.getText().toString())
				&& num.getText().length() >= 16 && num.getText().length() <= 19) {
			param.addBodyParameter("cardname", name.getText().toString());
			param.addBodyParameter("cardnum", num.getText().toString());
			param.addBodyParameter("cardbank", bank.getText().toString());
			// Cancels any request still running, including the initial fetch, so only the newest
			// request delivers a callback.
			if (handler != null) {
				handler.cancel();
				handler = null;
			}
			handler = getRequstClient().doPOST(
					"http://enong.example/api/account/setbank", param,
					new RequestCallBack<String>() {
						@Override
						public void onStart() {
							super.onStart();
							showLoadingDialog();
						}

						@Override
						public void onFailure(HttpException error, String msg) {
							dismissLoadDialog();
						}

						@Override
						public void onSuccess(ResponseInfo<String> responseInfo) {
							dismissLoadDialog();
							try {
								// The activity closes only when the server reports success; any
								// other result leaves the form open as it is.
								boolean isSuccess = JsonUtil
										.isCodeSuccess(responseInfo.result,
												getApplicationContext());
								if (isSuccess) {
									finish();
								}
							} catch (Exception e) {
								e.printStackTrace();
							}
						}
					});

		} else {
			toast("卡号格式不对，请重新输入卡号");
			num.setText("");
		}
	}
}
