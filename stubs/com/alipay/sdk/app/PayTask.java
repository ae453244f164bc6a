// Stand-in for the Alipay payment SDK (billing): no Alipay app or server here, so the user never
// confirms a payment and pay answers "cancelled" (6001) in Alipay's result-string form.
package com.alipay.sdk.app;

import android.app.Activity;
import android.util.Log;

public class PayTask {
	public PayTask(Activity activity) {
	}

	/** Blocks like the real call (run it off the main thread); answers resultStatus/memo/result. */
	public String pay(String orderInfo, boolean isShowPayLoading) {
		Log.i("PayTask", "pay " + orderInfo);
		return "resultStatus={6001};memo={用户中途取消};result={}";
	}
}
