/*
 * Holds what ParserResponse.getCreateOrderBean reads from a CreateOrder answer. Every field is a
 * String, including the total amount, and every field starts null.
 */
package com.zenvavan.appeditor.bean;

/**
 * The order the server created: its id, payment type, total amount and payment info.
 */
public class CreateOrderBean {
	private String orderId = null;
	private String paymentType = null;
	private String totalAmount = null;
	/**
	 * Filled through JsonParserUtil.getTagString rather than getString, unlike the other three
	 * fields.
	 */
	private String paymentInfo = null;
	
	public String getOrderId() {
		return orderId;
	}
	public void setOrderId(String orderId) {
		this.orderId = orderId;
	}
	public String getPaymentType() {
		return paymentType;
	}
	public void setPaymentType(String paymentType) {
		this.paymentType = paymentType;
	}
	public String getTotalAmount() {
		return totalAmount;
	}
	public void setTotalAmount(String totalAmount) {
		this.totalAmount = totalAmount;
	}
	public String getPaymentInfo() {
		return paymentInfo;
	}
	public void setPaymentInfo(String paymentInfo) {
		this.paymentInfo = paymentInfo;
	}
}
