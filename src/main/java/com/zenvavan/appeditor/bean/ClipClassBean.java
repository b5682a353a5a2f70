package com.zenvavan.appeditor.bean;

/**
 * One clip pack in the clip tool's pack strip: its title, the icon URL and whether it is chosen.
 */
public class ClipClassBean {
	private String title = null;
	private String imgUrl = null;
	private boolean select = false;

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public String getImgUrl() {
		return imgUrl;
	}

	public void setImgUrl(String imgUrl) {
		this.imgUrl = imgUrl;
	}

	public boolean isSelect() {
		return select;
	}

	public void setSelect(boolean select) {
		this.select = select;
	}
}
