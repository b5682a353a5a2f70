/*
 * Carries a whole order as strings: buyer identity, payment choice, memo, delivery contact and
 * address, invoice details, a flat set of single-item fields and an optional list of per-item
 * beans. Every string starts empty and the item list starts null. Accessors only store and return
 * values, with no validation, parsing or cross-field rules, so any check that fields agree or are
 * complete has to happen in the caller.
 */
package com.zenvavan.appeditor.bean.order;

import java.util.ArrayList;

public class OrderXmlBean {

	/**
	 * Field names are capitalised while accessors use camel case, so JavaBeans-style introspection
	 * keyed on getter and setter names sees properties such as username and SMS, not the field
	 * spellings.
	 */
	private String Username = "";
	private String PaymentType = "";
	private String Memo = "";
	/**
	 * SMS and Email are stored exactly as given; no format check is applied here.
	 */
	private String SMS = "";
	private String Email = "";
	
	private String BusinessNumber = "";
	
	/**
	 * Delivery fields are split from country down to zip so that each part can be set or read on
	 * its own; a part that is never set stays an empty string.
	 */
	private String DeliverName = "";
	
	private String DeliverPhone = "";
	private String DeliverMobile = "";
	
	private String DeliverType = "";
	
	private String PlaceName = "";
	private String DeliverCountry = "";
	private String DeliverProvince = "";
	private String DeliverCity = "";
	private String DeliverCityArea = "";
	private String DeliverAddress = "";
	private String DeliverZip = "";
	
	/**
	 * Buyer contact is stored apart from the delivery contact, and nothing copies one into the
	 * other when only one side is filled in.
	 */
	private String BuyerName = "";
	private String BuyerPhone = "";
	private String BuyerMobile = "";
	
	/**
	 * Kept apart from the buyer and delivery phones; no setter derives it from them.
	 */
	private String TransferCellPhone = "";
	
	/**
	 * Invoice fields are independent strings; setting InvoiceType neither clears nor requires the
	 * title, name, zip, address or email.
	 */
	private String InvoiceType = "";
	private String InvoiceTitle = "";
	private String InvoiceName = "";
	
	private String InvoiceZip = "";
	private String InvoiceAddress = "";
	private String InvoiceEmail = "";
	
	/**
	 * These flat single-item fields mirror the bookId, quantity, options, editor class and
	 * template name of OrderItemBean, but here the coupon is one string rather than a list.
	 * Nothing keeps them in step with itemList.
	 */
	private String BookID = "";
	/**
	 * Quantity is held as text, so any numeric check happens in the caller. The empty default
	 * would make Integer.parseInt throw NumberFormatException.
	 */
	private String Quantity = "";
	private String Options = "";
	private String CouponCode = "";
	
	private String editorClass = "";
	private String templateName = "";
	
	/**
	 * Starts null, unlike the string fields, so getItemList returns null until setItemList is
	 * called and readers must check before iterating.
	 */
	private ArrayList<OrderItemBean> itemList = null;

	public String getUsername() {
		return Username;
	}

	public void setUsername(String username) {
		Username = username;
	}

	public String getPaymentType() {
		return PaymentType;
	}

	public void setPaymentType(String paymentType) {
		PaymentType = paymentType;
	}

	public String getMemo() {
		return Memo;
	}

	public void setMemo(String memo) {
		Memo = memo;
	}

	public String getSMS() {
		return SMS;
	}

	public void setSMS(String sMS) {
		SMS = sMS;
	}

	public String getEmail() {
		return Email;
	}

	public void setEmail(String email) {
		Email = email;
	}

	public String getBusinessNumber() {
		return BusinessNumber;
	}

	public void setBusinessNumber(String businessNumber) {
		BusinessNumber = businessNumber;
	}

	public String getDeliverName() {
		return DeliverName;
	}

	public void setDeliverName(String deliverName) {
		DeliverName = deliverName;
	}

	public String getDeliverPhone() {
		return DeliverPhone;
	}

	public void setDeliverPhone(String deliverPhone) {
		DeliverPhone = deliverPhone;
	}

	public String getDeliverMobile() {
		return DeliverMobile;
	}

	public void setDeliverMobile(String deliverMobile) {
		DeliverMobile = deliverMobile;
	}

	public String getDeliverType() {
		return DeliverType;
	}

	public void setDeliverType(String deliverType) {
		DeliverType = deliverType;
	}

	public String getPlaceName() {
		return PlaceName;
	}

	public void setPlaceName(String placeName) {
		PlaceName = placeName;
	}

	public String getDeliverCountry() {
		return DeliverCountry;
	}

	public void setDeliverCountry(String deliverCountry) {
		DeliverCountry = deliverCountry;
	}

	public String getDeliverProvince() {
		return DeliverProvince;
	}

	public void setDeliverProvince(String deliverProvince) {
		DeliverProvince = deliverProvince;
	}

	public String getDeliverCity() {
		return DeliverCity;
	}

	public void setDeliverCity(String deliverCity) {
		DeliverCity = deliverCity;
	}

	public String getDeliverCityArea() {
		return DeliverCityArea;
	}

	public void setDeliverCityArea(String deliverCityArea) {
		DeliverCityArea = deliverCityArea;
	}

	public String getDeliverAddress() {
		return DeliverAddress;
	}

	public void setDeliverAddress(String deliverAddress) {
		DeliverAddress = deliverAddress;
	}

	public String getDeliverZip() {
		return DeliverZip;
	}

	public void setDeliverZip(String deliverZip) {
		DeliverZip = deliverZip;
	}

	public String getBuyerName() {
		return BuyerName;
	}

	public void setBuyerName(String buyerName) {
		BuyerName = buyerName;
	}

	public String getBuyerPhone() {
		return BuyerPhone;
	}

	public void setBuyerPhone(String buyerPhone) {
		BuyerPhone = buyerPhone;
	}

	public String getBuyerMobile() {
		return BuyerMobile;
	}

	public void setBuyerMobile(String buyerMobile) {
		BuyerMobile = buyerMobile;
	}

	public String getInvoiceType() {
		return InvoiceType;
	}

	public void setInvoiceType(String invoiceType) {
		InvoiceType = invoiceType;
	}

	public String getInvoiceTitle() {
		return InvoiceTitle;
	}

	public void setInvoiceTitle(String invoiceTitle) {
		InvoiceTitle = invoiceTitle;
	}

	public String getInvoiceName() {
		return InvoiceName;
	}

	public void setInvoiceName(String invoiceName) {
		InvoiceName = invoiceName;
	}

	public String getInvoiceZip() {
		return InvoiceZip;
	}

	public void setInvoiceZip(String invoiceZip) {
		InvoiceZip = invoiceZip;
	}

	public String getInvoiceAddress() {
		return InvoiceAddress;
	}

	public void setInvoiceAddress(String invoiceAddress) {
		InvoiceAddress = invoiceAddress;
	}

	public String getInvoiceEmail() {
		return InvoiceEmail;
	}

	public void setInvoiceEmail(String invoiceEmail) {
		InvoiceEmail = invoiceEmail;
	}

	/**
	 * Returns the stored list reference itself, so edits made by the caller change this order's
	 * items.
	 */
	public ArrayList<OrderItemBean> getItemList() {
		return itemList;
	}

	/**
	 * Keeps the caller's list by reference, so later changes to that list show up here; passing
	 * null puts items back in their initial unset state.
	 */
	public void setItemList(ArrayList<OrderItemBean> itemList) {
		this.itemList = itemList;
	}

	public String getBookID() {
		return BookID;
	}

	public void setBookID(String bookID) {
		BookID = bookID;
	}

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

	public String getCouponCode() {
		return CouponCode;
	}

	public void setCouponCode(String couponCode) {
		CouponCode = couponCode;
	}

	public String getTransferCellPhone() {
		return TransferCellPhone;
	}

	public void setTransferCellPhone(String transferCellPhone) {
		TransferCellPhone = transferCellPhone;
	}
	
	
	

}
