/*
 * Reports order creation: success delivers a CreateOrderBean, failure a message string.
 */
package com.zenvavan.appeditor.callback;

import com.zenvavan.appeditor.bean.CreateOrderBean;

public interface CreateOrderAsyncComplete {

	public void onCreateOrderSuccess(CreateOrderBean bean);
	
	public void onCreateOrderFail(String alertMess);
}
