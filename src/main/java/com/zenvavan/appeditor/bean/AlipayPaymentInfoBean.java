/*
 * Holds a single order parameter string, null until set, with no parsing or checks.
 */
package com.zenvavan.appeditor.bean;

public class AlipayPaymentInfoBean {
	private String orderParameterString = null;

	public String getOrderParameterString() {
		return orderParameterString;
	}

	public void setOrderParameterString(String orderParameterString) {
		this.orderParameterString = orderParameterString;
	}
}
