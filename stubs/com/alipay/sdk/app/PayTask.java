// Stand-in for the Alipay payment SDK (billing): no Alipay app or server here, so the user never
// confirms a payment and pay answers "cancelled" (6001) in Alipay's result-string form.
// Only a test may let the user confirm, by setting the private static field "confirmed" through reflection.
package com.alipay.sdk.app;

import android.app.Activity;
import android.util.Log;

public class PayTask {
	private static boolean confirmed;

	public PayTask(Activity activity) {
	}

	/** Blocks like the real call (run it off the main thread); answers resultStatus/memo/result. */
	public String pay(String orderInfo, boolean isShowPayLoading) {
		Log.i("PayTask", "pay " + orderInfo);
		if (confirmed) {
			return "resultStatus={9000};memo={};result={" + orderInfo + "&success=\"true\"}";
		}
		return "resultStatus={6001};memo={用户中途取消};result={}";
	}
}
