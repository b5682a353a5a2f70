/*
 * Plain holder for one cart row, pairing the cart quantity with product and portfolio fields. The
 * setters store values unchanged. pid and price default to 0, and every other field defaults to
 * null.
 */
package com.zenvavan.appeditor.bean;

/**
 * One shopping-cart row with the portfolio fields the cart shows. quantity is an Integer, so it
 * is null until set.
 */
public class ShoppingCartBean {
	private int pid = 0;
	private String name = null;
	/**
	 * Unboxing getQuantity() into an int throws NullPointerException while this is still null.
	 */
	private Integer quantity = null;
	private String productClassId = null;
	private String productId = null;
	private String sd = null;
	/**
	 * A double, unlike the string amounts in the order beans, so multiplying by quantity needs no
	 * parsing, e.g. 19.9 × 2 = 39.8 within binary rounding.
	 */
	private double price = 0;
	private String thuImgUrl = null;
	private String mainClassId = null;
	
	public int getPid() {
		return pid;
	}
	public void setPid(int pid) {
		this.pid = pid;
	}
	public String getName() {
		return name;
	}
	public void setName(String name) {
		this.name = name;
	}
	public Integer getQuantity() {
		return quantity;
	}
	public void setQuantity(Integer quantity) {
		this.quantity = quantity;
	}
	public String getProductClassId() {
		return productClassId;
	}
	public void setProductClassId(String productClassId) {
		this.productClassId = productClassId;
	}
	public String getProductId() {
		return productId;
	}
	public void setProductId(String productId) {
		this.productId = productId;
	}
	public String getSd() {
		return sd;
	}
	public void setSd(String sd) {
		this.sd = sd;
	}
	public double getPrice() {
		return price;
	}
	public void setPrice(double price) {
		this.price = price;
	}
	public String getThuImgUrl() {
		return thuImgUrl;
	}
	public void setThuImgUrl(String thuImgUrl) {
		this.thuImgUrl = thuImgUrl;
	}
	public String getMainClassId() {
		return mainClassId;
	}
	public void setMainClassId(String mainClassId) {
		this.mainClassId = mainClassId;
	}
}
