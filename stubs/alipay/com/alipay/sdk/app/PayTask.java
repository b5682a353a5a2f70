/*
 * Stand-in for the Alipay SDK's PayTask (a billing service; the SDK cannot be had here). It is not
 * Alipay: no payment is ever made, and pay() always answers "unpaid" (6001, user cancelled) in the
 * SDK's result format. Only a test may make it answer paid (a shadow among the tests).
 */
package com.alipay.sdk.app;

import android.app.Activity;

public class PayTask {

	public PayTask(Activity activity) {
	}

	/** Blocks; call it off the UI thread. */
	public String pay(String orderInfo, boolean isShowPayLoading) {
		return "resultStatus={6001};memo={用户中途取消};result={}";
	}
}
