/*
 * Mutable record describing a product class: id, name, edit mode, description, hot flag, image URL
 * and width and height. Strings start null, hotItem starts false and width and height start at 0.
 * No values are validated.
 */
package com.zenvavan.appeditor.bean;

public class ProductClassBean {

	private String mainClassID = null;
	private String mainClassName = null;
	private String maxmEditMode = null;
	private String description = null;
	/**
	 * Primitive, so an unset value reads as false rather than null.
	 */
	private boolean hotItem = false;
	private String imgUrl = null;
	/**
	 * Width and height are ints that read 0 until set; nothing checks that they are positive.
	 */
	private int width = 0;
	private int height = 0;

	public String getMainClassID() {
		return mainClassID;
	}

	public void setMainClassID(String mainClassID) {
		this.mainClassID = mainClassID;
	}

	public String getMainClassName() {
		return mainClassName;
	}

	public void setMainClassName(String mainClassName) {
		this.mainClassName = mainClassName;
	}

	public String getMaxmEditMode() {
		return maxmEditMode;
	}

	public void setMaxmEditMode(String maxmEditMode) {
		this.maxmEditMode = maxmEditMode;
	}

	public String getDescription() {
		return description;
	}

	public void setDescription(String description) {
		this.description = description;
	}

	public boolean isHotItem() {
		return hotItem;
	}

	public void setHotItem(boolean hotItem) {
		this.hotItem = hotItem;
	}

	public String getImgUrl() {
		return imgUrl;
	}

	public void setImgUrl(String imgUrl) {
		this.imgUrl = imgUrl;
	}

	public int getWidth() {
		return width;
	}

	public void setWidth(int width) {
		this.width = width;
	}

	public int getHeight() {
		return height;
	}

	public void setHeight(int height) {
		this.height = height;
	}

}
