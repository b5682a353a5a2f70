/*
 * Reports an Alipay SDK payment outcome: success passes the PayResult, failure passes status and
 * memo strings.
 */
package com.zenvavan.appeditor.callback;

import alipay.alipaysdk.PayResult;

public interface GetAlipayComplete {

	public void onAlipayAsyncSuccess(PayResult payResult);
	
	public void onAlipayAsyncFail(String resultStatus, String memo);
}
