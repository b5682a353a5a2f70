/*
 * Holds one line of an order as plain strings, plus an optional list of coupon-code beans. Getters
 * and setters only store and return values, with no checks or conversion.
 */
package com.zenvavan.appeditor.bean.order;

import java.util.ArrayList;

public class OrderItemBean {

	/**
	 * Every string field starts empty rather than null, so readers can compare or concatenate
	 * without a null check until a setter stores null.
	 */
	private String pId = "";
	
	private String Quantity = "";
	
	private String Options = "";
	
	private String editorClass = "";
	
	private String templateName = "";
	
	/**
	 * Unlike the strings, this list starts null, so callers must create and set a list before
	 * adding coupons and must check for null when reading.
	 */
	private ArrayList<OrderCouponCodeBean> couponCodeList = null;
	
	private String bookId="";
	private String porPath="";

	public String getQuantity() {
		return Quantity;
	}

	public void setQuantity(String quantity) {
		Quantity = quantity;
	}

	public String getOptions() {
		return Options;
	}

	public void setOptions(String options) {
		Options = options;
	}

	public String getEditorClass() {
		return editorClass;
	}

	public void setEditorClass(String editorClass) {
		this.editorClass = editorClass;
	}

	public String getTemplateName() {
		return templateName;
	}

	public void setTemplateName(String templateName) {
		this.templateName = templateName;
	}

	public String getpId() {
		return pId;
	}

	public void setpId(String pId) {
		this.pId = pId;
	}

	public String getBookId() {
		return bookId;
	}

	public void setBookId(String bookId) {
		this.bookId = bookId;
	}

	public String getPorPath() {
		return porPath;
	}

	public void setPorPath(String porPath) {
		this.porPath = porPath;
	}

	/**
	 * Returns the stored list reference itself, so changes the caller makes to it change this
	 * item.
	 */
	public ArrayList<OrderCouponCodeBean> getCouponCodeList() {
		return couponCodeList;
	}

	public void setCouponCodeList(ArrayList<OrderCouponCodeBean> couponCodeList) {
		this.couponCodeList = couponCodeList;
	}

	
}
