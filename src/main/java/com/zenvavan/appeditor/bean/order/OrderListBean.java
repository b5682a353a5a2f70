/*
 * Plain holder for one order in the order history. It has header fields (date, status, payment and
 * delivery details) plus the order's item list. Money values are strings, and orderCount is the
 * only number, defaulting to 0.
 */
package com.zenvavan.appeditor.bean.order;

import com.zenvavan.appeditor.bean.DetailListBean;

import java.util.ArrayList;

/**
 * One order of the order history with its items.
 */
public class OrderListBean {
	/**
	 * Defaults to 0. This class does not tie it to the size of detailList.
	 */
	private int orderCount = 0;
	private String date = null;
	private String orderId = null;
	private String amount = null;
	private String status = null;
	private String payType = null;
	private String deliverType = null;
	/**
	 * A string like amount, so adding it to amount means parsing both and handling null.
	 */
	private String shipmentFee = null;
	private String deliverName = null;
	private String deliverPhone = null;
	private String deliverAddress = null;
	/**
	 * Null until setDetailList is called, so callers that iterate it must check for null rather
	 * than expect an empty list.
	 */
	private ArrayList<DetailListBean> detailList = null;
	
	public int getOrderCount() {
		return orderCount;
	}
	public void setOrderCount(int orderCount) {
		this.orderCount = orderCount;
	}
	public String getDate() {
		return date;
	}
	public void setDate(String date) {
		this.date = date;
	}
	public String getOrderId() {
		return orderId;
	}
	public void setOrderId(String orderId) {
		this.orderId = orderId;
	}
	public String getAmount() {
		return amount;
	}
	public void setAmount(String amount) {
		this.amount = amount;
	}
	public String getStatus() {
		return status;
	}
	public void setStatus(String status) {
		this.status = status;
	}
	public String getPayType() {
		return payType;
	}
	public void setPayType(String payType) {
		this.payType = payType;
	}
	public String getDeliverType() {
		return deliverType;
	}
	public void setDeliverType(String deliverType) {
		this.deliverType = deliverType;
	}
	public String getShipmentFee() {
		return shipmentFee;
	}
	public void setShipmentFee(String shipmentFee) {
		this.shipmentFee = shipmentFee;
	}
	public String getDeliverName() {
		return deliverName;
	}
	public void setDeliverName(String deliverName) {
		this.deliverName = deliverName;
	}
	public String getDeliverPhone() {
		return deliverPhone;
	}
	public void setDeliverPhone(String deliverPhone) {
		this.deliverPhone = deliverPhone;
	}
	public String getDeliverAddress() {
		return deliverAddress;
	}
	public void setDeliverAddress(String deliverAddress) {
		this.deliverAddress = deliverAddress;
	}
	/**
	 * Returns the stored list itself, so adding or removing items through it changes this order.
	 */
	public ArrayList<DetailListBean> getDetailList() {
		return detailList;
	}
	public void setDetailList(ArrayList<DetailListBean> detailList) {
		this.detailList = detailList;
	}
}
