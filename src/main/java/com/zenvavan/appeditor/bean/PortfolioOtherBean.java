/*
 * Plain holder, one per published work in the list of other members' works. Each string stays null
 * until its setter is called.
 */
package com.zenvavan.appeditor.bean;

/**
 * One work published by another member, as listed by GetPublishData. Strings start null.
 */
public class PortfolioOtherBean {
	private String thumbnail = null;
	private String bookId = null;
	private String name = null;
	private String userName = null;
	/**
	 * Stays false unless setButterflyBook is called.
	 */
	private boolean butterflyBook = false;

	public String getThumbnail() {
		return thumbnail;
	}

	public void setThumbnail(String thumbnail) {
		this.thumbnail = thumbnail;
	}

	public String getBookId() {
		return bookId;
	}

	public void setBookId(String bookId) {
		this.bookId = bookId;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getUserName() {
		return userName;
	}

	public void setUserName(String userName) {
		this.userName = userName;
	}

	public void setButterflyBook(boolean butterflyBook) {
		this.butterflyBook = butterflyBook;
	}
}
