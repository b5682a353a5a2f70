/*
 * Reports fetching Alipay app payment info: success passes an AlipayPaymentInfoBean, failure a
 * message string.
 */
package com.zenvavan.appeditor.callback;

import com.zenvavan.appeditor.bean.AlipayPaymentInfoBean;

public interface GetAliPayPaymentInfoComplete {

	public void onGetAlipayAppPaymentInfoSuccess(AlipayPaymentInfoBean bean);
	
	public void onGetAlipayAppPaymentInfoFail(String alertMess);
}
