/*
 * Wraps one thumbnail file string, null until set; PortfolioBean holds a list of these.
 */
package com.zenvavan.appeditor.bean;

public class ThumbFileBean {
	private String thumbFile = null;

	public String getThumbFile() {
		return thumbFile;
	}

	public void setThumbFile(String thumbFile) {
		this.thumbFile = thumbFile;
	}
}
