// Stand-in for the Alipay SDK's PayTask: there is no payment service here, so every payment ends unpaid (cancelled by the user).
package com.alipay.sdk.app;

import android.app.Activity;

public class PayTask {

	public PayTask(Activity activity) {
	}

	public String pay(String orderInfo, boolean isShowPayLoading) {
		return "resultStatus={6001};memo={用户中途取消};result={}";
	}
}
