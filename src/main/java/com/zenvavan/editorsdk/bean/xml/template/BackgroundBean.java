package com.zenvavan.editorsdk.bean.xml.template;

public class BackgroundBean {
	private String title = null;
	private String thumb = null;
	private String width = null;
	private String height = null;
	private String content = null;
	private boolean attachable = false;

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public String getThumb() {
		return thumb;
	}

	public void setThumb(String thumb) {
		this.thumb = thumb;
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

	public String getContent() {
		return content;
	}

	public void setContent(String content) {
		this.content = content;
	}

	public boolean isAttachable() {
		return attachable;
	}

	public void setAttachable(boolean attachable) {
		this.attachable = attachable;
	}

}
