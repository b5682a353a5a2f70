/*
 * Holds a frame's title, width, height, mask and ab as strings that stay null until set; the
 * dimensions are text rather than numbers, and the accessors do no parsing or checks.
 */
package com.zenvavan.editorsdk.bean.xml.template;

public class FrameBean {
	private String title = null;
	private String width = null;
	private String height = null;
	private String mask = null;
	private String ab = null;

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public String getWidth() {
		return width;
	}

	public void setWidth(String width) {
		this.width = width;
	}

	public String getHeight() {
		return height;
	}

	public void setHeight(String height) {
		this.height = height;
	}

	public String getMask() {
		return mask;
	}

	public void setMask(String mask) {
		this.mask = mask;
	}

	public String getAb() {
		return ab;
	}

	public void setAb(String ab) {
		this.ab = ab;
	}

}
