/*
 * Plain holder for one order item, kept in OrderListBean's item list. Price, quantity and sum are
 * strings, so any arithmetic must parse them first, and every field starts null.
 */
package com.zenvavan.appeditor.bean;

/**
 * One item of an order in the order history.
 */
public class DetailListBean {
	private String product = null;
	private String bookName = null;
	private String price = null;
	private String quantity = null;
	/**
	 * Stored as given; nothing here checks that it equals price times quantity.
	 */
	private String sum = null;
	private String thumbPath = null;
	
	public String getProduct() {
		return product;
	}
	public void setProduct(String product) {
		this.product = product;
	}
	public String getBookName() {
		return bookName;
	}
	public void setBookName(String bookName) {
		this.bookName = bookName;
	}
	public String getPrice() {
		return price;
	}
	public void setPrice(String price) {
		this.price = price;
	}
	public String getQuantity() {
		return quantity;
	}
	public void setQuantity(String quantity) {
		this.quantity = quantity;
	}
	public String getSum() {
		return sum;
	}
	public void setSum(String sum) {
		this.sum = sum;
	}
	public void setThumbPath(String thumbPath) {
		this.thumbPath = thumbPath;
	}
}
