/*
 * Runs a single-product checkout: it shows the product passed in the intent extras, lets the user
 * change the quantity, pick a delivery type and a payment method, then submits the order. initView
 * first starts an asynchronous request for the user's current address, then sets up msgApi,
 * registers a receiver that closes the screen on a "wx" broadcast, and binds radio groups that
 * write pay_method and curIndex. submitInfo posts to one of three endpoints chosen by pay_method,
 * and its onSuccess branches on the same field: value 1 goes to PayUtils, 3 to a PayReq sent
 * through msgApi, and 2 to a toast. Choosing another address through MyAddressActivity replaces
 * addressId in onActivityResult.
 */
package com.lanrorex.enong.ebuy;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RadioGroup;
import android.widget.TextView;
import android.widget.Toast;

import com.jalberel.enong.alipay.PayUtils;
import com.jalberel.enong.bean.BeanOrder;
import com.jalberel.enong.bean.BeanReceiveAddList;
import com.jalberel.enong.bean.WXBean;
import com.lanrorex.enong.R;
import com.lanrorex.enong.activity.BaseActivity;
import com.lanrorex.enong.app.BaseApplication;
import com.lanrorex.enong.utils.ImageLoaderUtils;
import com.lanrorex.enong.utils.JsonUtil;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.HttpHandler;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.tencent.mm.sdk.modelpay.PayReq;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.WXAPIFactory;

import java.math.BigDecimal;

public class BuyOrderActivity extends BaseActivity implements View.OnClickListener {
	private TextView tvCName = null;
	private TextView tvCPhone = null;
	private TextView tvCAddress = null;
	private ImageView ivImage = null;
	private RadioGroup rbPay = null;
	private RadioGroup rbYun = null;
	private Button btnSubmit = null;
	private TextView tvName = null;
	private TextView tvNumber = null;
	private TextView tvTotalNum = null;
	private TextView tvTotalPrice = null;
	private TextView tvPrice = null;
	private TextView tvShopName = null;
	private TextView order_number;
	/**
	 * Quantity ordered; it starts at 1, and the decrement button refuses to go below 1.
	 */
	private int number = 1;
	private double price = 5.5;
	/**
	 * Delivery type sent as posttype; 0 means nothing chosen yet, and submitInfo refuses to submit
	 * in that state.
	 */
	private int curIndex = 0;
	private TextView tvNumber1;
	/**
	 * Stays null until the address request or the address picker supplies an id; it is sent as
	 * addressid.
	 */
	private String addressId = null;
	private MyRecevice receiver = null;
	private BeanReceiveAddList address;
	/**
	 * Payment choice: 1, 2 and 3 select the toalipay, tooffpay and towxpay endpoints. It defaults
	 * to 1, so path 1 is used if the radio group is never touched.
	 */
	private int pay_method = 1;
	private String shopName;
	private String picUrl;
	private String nPrice;
	private String pName;
	private String curId;
	private IWXAPI msgApi;

	@Override
	public int setViewid() {
		return R.layout.activity_order;
	}

	@Override
	public void initView() {
		requestData();
		// msgApi is created here and used by pay(), so pay() depends on initView having run.
		msgApi = WXAPIFactory.createWXAPI(BuyOrderActivity.this,
				"YOUR_WX_APP_ID", true);
		msgApi.registerApp("YOUR_WX_APP_ID");
		tvCName = (TextView) getView(R.id.tv_order_cname);
		tvCPhone = (TextView) getView(R.id.tv_order_cphone);
		tvCAddress = (TextView) getView(R.id.tv_order_address);
		getView(R.id.iv_number_d).setOnClickListener(this);
		getView(R.id.iv_number_add).setOnClickListener(this);
		getView(R.id.btn_order_submit).setOnClickListener(this);
		getView(R.id.rl_select_address).setOnClickListener(this);
		tvNumber1 = (TextView) getView(R.id.tv_number);
		rbPay = (RadioGroup) getView(R.id.rg_order_pay);
		// Any broadcast with action "wx" finishes this screen; destroyResouce unregisters the
		// receiver.
		IntentFilter filter = new IntentFilter();
		filter.addAction("wx");
		receiver = new MyRecevice();
		registerReceiver(receiver, filter);
		rbYun = (RadioGroup) getView(R.id.rg_order_yun);
		tvShopName = (TextView) getView(R.id.tv_order_shopname);
		tvName = (TextView) getView(R.id.tv_order_name);
		tvPrice = (TextView) getView(R.id.tv_order_price);
		ivImage = (ImageView) getView(R.id.iv_order_image);
		tvNumber = (TextView) getView(R.id.tv_order_number);
		tvTotalNum = (TextView) getView(R.id.tv_order_totalnum);
		tvTotalPrice = (TextView) getView(R.id.tv_order_totalprice);

		rbPay.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {

			@Override
			public void onCheckedChanged(RadioGroup arg0, int arg1) {
				// An id matching none of the three buttons leaves pay_method unchanged.
				if (arg1 == R.id.rb_order_pay1) {
					pay_method = 1;
				} else if (arg1 == R.id.rb_order_pay3) {
					pay_method = 3;
				} else if (arg1 == R.id.rb_order_pay2) {
					pay_method = 2;
				}
			}

		});
		rbYun.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {

			@Override
			public void onCheckedChanged(RadioGroup arg0, int arg1) {
				// Any id other than rb_order_yun1 yields 2, including the -1 that RadioGroup
				// reports when its check is cleared.
				if (arg1 == R.id.rb_order_yun1) {
					curIndex = 1;
				} else {
					curIndex = 2;
				}

			}
		});
	}

	/**
	 * Fills a PayReq from the server's noncestr, sign, prepayid and timestamp, plus the fixed app
	 * and partner ids and the package value "Sign=WXPay", then hands it to msgApi.
	 */
	public void pay(final Context context, WXBean b) {

		PayReq request = new PayReq();
		request.appId = "YOUR_WX_APP_ID";
		request.partnerId = "YOUR_WX_PARTNER_ID";
		request.nonceStr = b.noncestr;
		request.sign = b.sign;
		request.packageValue = "Sign=WXPay";
		request.prepayId = b.prepayid;
		request.timeStamp = b.timestamp;
		Log.i("info", "起掉微信");
		Log.i("info", b.toString());
		msgApi.sendReq(request);
	}

	private PayUtils payUtils;

	@Override
	public void initData() {
		payUtils = new PayUtils(this);
		// Only a successful payment closes the screen; on a failed or pending payment the user
		// stays on the order page.
		payUtils.setOnPayResultListener(new PayUtils.OnPayResultListener() {

			@Override
			public void onPaySuccess() {
				finish();
			}

			@Override
			public void onPaying() {

			}

			@Override
			public void onPayFailed() {

			}
		});
		// The price extra must be a numeric string, because setShowData parses it with
		// Double.parseDouble on every quantity change. The view writes below need initView to have
		// bound the widgets first.
		shopName = getIntent().getStringExtra("shopName");
		picUrl = getIntent().getStringExtra("picUrl");
		nPrice = getIntent().getStringExtra("price");
		pName = getIntent().getStringExtra("pname");
		curId = getIntent().getStringExtra("id");
		tvShopName.setText(shopName);
		tvName.setText(pName);
		tvPrice.setText("￥" + nPrice);
		ImageLoaderUtils.displayPic(picUrl, ivImage);
		// Before any quantity change, the total shows the raw price string for a quantity of 1.
		tvTotalPrice.setText(nPrice);
	}

	private HttpHandler<String> handler;

	@Override
	public void requestData() {
		RequestParams params = new RequestParams();
		params.addBodyParameter("userid", BaseApplication.getApplication()
				.getUserInfo().getUserid());
		params.addBodyParameter("token", BaseApplication.getApplication()
				.getUserInfo().getToken());
		handler = getRequstClient().doPOST("https://shop.example/api/ebuy/addressone",
				params, new RequestCallBack<String>() {

					@Override
					public void onStart() {
						super.onStart();
						showLoadingDialog();
					}

					@Override
					public void onSuccess(ResponseInfo<String> responseInfo) {
						dismissLoadDialog();
						try {
							// When the returned address is empty, the prompt text is shown and
							// addressId keeps its previous value.
							address = (BeanReceiveAddList) JsonUtil.getJsonSource(
									responseInfo.result,
									getApplicationContext(),
									BeanReceiveAddList.class);
							if (TextUtils.isEmpty(address.getAddress())) {
								tvCAddress.setText("您还未添加收货地址，请点击添加~");
								Log.i("tag", address.getAddress() + "123");
							} else {
								tvCName.setText(address.getAname());
								tvCAddress.setText(address.getAddress());
								tvCPhone.setText(address.getAtel());
								addressId = address.getAddressid();
							}
						} catch (Exception e) {
							e.printStackTrace();
						}
					}

					@Override
					public void onFailure(HttpException error, String msg) {
						dismissLoadDialog();
						toast("网络不佳，请检查网络");
					}
				});
	}

	@Override
	public void destroyResouce() {
		// Setting receiver to null after unregistering makes a second call skip the unregister.
		if (receiver != null) {
			unregisterReceiver(receiver);
		}
		receiver = null;
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.iv_number_d:
			if (number == 1) {
				toast("至少购买一件商品");
				return;
			}
			number--;
			setShowData();
			break;
		case R.id.iv_number_add:
			number++;
			setShowData();
			break;
		case R.id.btn_order_submit:
			submitInfo();
			break;
		case R.id.rl_select_address:
			Intent intent = new Intent(getApplicationContext(),
					MyAddressActivity.class);
			// Request code 1 here is the value that onActivityResult checks.
			startActivityForResult(intent, 1);
			break;
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Request code 1 is the address picker started in onClick. flag defaults to true when
		// absent. If it is false, the shown contact and addressId are cleared.
		if (requestCode == 1 && resultCode == 1) {
			boolean flag = data.getBooleanExtra("flag", true);
			if (flag) {
				tvCName.setText(data.getStringExtra("name"));
				tvCAddress.setText(data.getStringExtra("address"));
				tvCPhone.setText(data.getStringExtra("tel"));
				addressId = data.getStringExtra("id");
			} else {
				tvCAddress.setText("您还未添加收货地址，请点击添加~");
				tvCName.setText("");
				tvCPhone.setText("");
				addressId = null;
			}
		}
	}

	private void setShowData() {
		// The total is price × quantity, rounded by getDoublePoint and printed with default double
		// formatting. For example, price "5.5" with quantity 3 gives 16.5, shown as "16.5", not
		// "16.50".
		tvNumber1.setText(String.valueOf(number));
		tvNumber.setText("x" + String.valueOf(number));
		tvTotalPrice.setText(getDoublePoint(Double.parseDouble(nPrice) * number)
				+ "");
		tvTotalNum.setText("共" + number + "件商品 总金额: ");
	}

	private double getDoublePoint(double pri) {
		// new BigDecimal(double) keeps the exact binary value before HALF_UP rounding to 2 places.
		// Because 2.675 is stored as 2.67499999…, it rounds to 2.67.
		BigDecimal bigDecimal = new BigDecimal(pri).setScale(2,
				BigDecimal.ROUND_HALF_UP);
		double dPrice = bigDecimal.doubleValue();
		return dPrice;
	}

	/**
	 * 支付宝支付
	 */
	private void orderAli(String result) throws Exception {
		// The response is parsed without a code check. A null order shows a failure toast;
		// otherwise its out_trade_no, subject, body and total_fee go to payUtils.
		BeanOrder order = (BeanOrder) JsonUtil.getJsonNoSource(result,
				BeanOrder.class);
		if (order == null) {
			toast("订单生成失败");
		} else {
			payUtils.pay(order.out_trade_no, order.subject, order.body,
					order.total_fee);
		}
	}

	/**
	 * 提交订单
	 */
	private void submitInfo() {
		String url = null;
		if (pay_method == 0) {
			toast("请您选择支付方式");
			return;
		} else {
			// The chosen URL must match the parse branch in onSuccess. pay_method is read again
			// when the response arrives, so the parse path follows its value at that moment.
			if (pay_method == 1) {
				// 支付宝
				url = "https://shop.example/api/ebuy/toalipay";
			} else if (pay_method == 3) {
				// 微信
				url = "https://shop.example/api/ebuy/towxpay";
			} else if (pay_method == 2) {
				// 货到付款
				url = "https://shop.example/api/ebuy/tooffpay";
			}
			if (curIndex == 0) {
				toast("当前未选择配送方式");
				return;
			} else {
				RequestParams params = new RequestParams();
				params.addBodyParameter("userid", BaseApplication
						.getApplication().getUserInfo().getUserid());
				params.addBodyParameter("token", BaseApplication
						.getApplication().getUserInfo().getToken());
				params.addBodyParameter("posttype", String.valueOf(curIndex));
				// addressId is sent even when it is still null.
				params.addBodyParameter("addressid", addressId);
				StringBuilder sb = new StringBuilder();
				// key joins the product id and quantity; for example, id "42" with quantity 3
				// gives "42-3".
				params.addBodyParameter("key", getSub(curId, number + ""));
				getRequstClient().doPOST(url, params,
						new RequestCallBack<String>() {
							@Override
							public void onStart() {
								super.onStart();
								showLoadingDialog();
							}

							@Override
							public void onFailure(HttpException error,
									String msg) {

								dismissLoadDialog();
								toast(getString(R.string.net_error));
							}

							@Override
							public void onSuccess(
									ResponseInfo<String> responseInfo) {
								try {
									dismissLoadDialog();

									if (pay_method == 1) {
										orderAli(responseInfo.result);
									} else if (pay_method == 3) {
										WXBean b = (WXBean) JsonUtil
												.getJsonNoSource(
														responseInfo.result,
														WXBean.class);
										pay(getApplicationContext(), b);
									} else if (pay_method == 2) {
										boolean b = JsonUtil
												.isCodeSuccess(
														responseInfo.result,
														getApplicationContext());
										if (b) {
											Toast.makeText(
													getApplicationContext(),
													"订单提交成功，请注意查收",
													Toast.LENGTH_LONG)
													.show();
										}
									}
								} catch (Exception e) {
									e.printStackTrace();
								}
							}
						});
			}
		}

	}

	/**
	 * 将商品ID和商品个数组合
	 * 
	 * @param str1
	 *            商品ID
	 * @param str2
	 *            商品个数
	 */
	private String getSub(String str1, String str2) {
		// StringBuilder.append(String) writes "null" for a null id, so a missing id extra would
		// produce a key such as "null-1".
		StringBuilder sb = new StringBuilder();
		sb.append(str1);
		sb.append("-");
		sb.append(str2);
		return sb.toString();
	}

	private class MyRecevice extends BroadcastReceiver {

		@Override
		public void onReceive(Context arg0, Intent intent) {
			if (intent.getAction().equals("wx")) {
				finish();
			}
		}
	}

}
