/*
 * Holds one coupon code string; the constructor starts it as empty, never null.
 */
package com.zenvavan.appeditor.bean.order;

public class OrderCouponCodeBean {

	private String couponCode;

	public OrderCouponCodeBean() {
		setCouponCode("");
	}

	public String getCouponCode() {
		return couponCode;
	}

	public void setCouponCode(String couponCode) {
		this.couponCode = couponCode;
	}

}
