/*
 * Gives three outcomes for an order-id lookup: success, failure with a message, or timeout.
 */
package com.zenvavan.appeditor.callback;

public interface GetOrderIdInfoComplete {

	public void onGetOrderIdInfoSuccess();

	public void onGetOrderIdInfoFail(String alertMess);

	public void onGetOrderIdInfoTimeout();
}
