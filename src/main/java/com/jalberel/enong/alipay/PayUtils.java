/*
 * Builds an order string of quoted key=value pairs from the trade number, subject, body and fee,
 * runs the Alipay PayTask on a new background thread, and posts the returned string to a Handler
 * bound to the main looper. There, report cuts out the status code and calls one of the three
 * listener callbacks, so callbacks always run on the main thread. The listener is read when the
 * result arrives, not when pay starts.
 */
package com.jalberel.enong.alipay;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;

import com.alipay.sdk.app.PayTask;

/**
 * 支付宝支付：由订单号、标题、描述和金额生成订单信息，调起支付宝，并通过 OnPayResultListener 通知结果。
 */
public class PayUtils {

	public interface OnPayResultListener {
		void onPaySuccess();

		void onPayFailed();

		void onPaying();
	}

	private Activity activity;
	private OnPayResultListener listener;
	private Handler handler = new Handler(Looper.getMainLooper());

	public PayUtils(Activity activity) {
		this.activity = activity;
	}

	public void setOnPayResultListener(OnPayResultListener listener) {
		this.listener = listener;
	}

	public void pay(String outTradeNo, String subject, String body, String totalFee) {
		final String orderInfo = "out_trade_no=\"" + outTradeNo + "\"&subject=\"" + subject + "\"&body=\"" + body
				+ "\"&total_fee=\"" + totalFee + "\"";
		new Thread(new Runnable() {
			@Override
			public void run() {
				final String result = new PayTask(activity).pay(orderInfo, true);
				handler.post(new Runnable() {
					@Override
					public void run() {
						report(result);
					}
				});
			}
		}).start();
	}

	/** resultStatus 9000 为支付成功，8000 为正在处理，其余为失败或取消。 */
	private void report(String result) {
		if (listener == null) {
			return;
		}
		// Takes the text between the first '{' and the first '}': for a result beginning
		// resultStatus={9000};memo={...} the status is 9000.
		String status = result.substring(result.indexOf('{') + 1, result.indexOf('}'));
		if ("9000".equals(status)) {
			listener.onPaySuccess();
		} else if ("8000".equals(status)) {
			listener.onPaying();
		} else {
			listener.onPayFailed();
		}
	}
}
