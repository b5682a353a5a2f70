/*
 * Holds one clip's title, size, SVG file, content and attachable flag; ClipBean extends it with a
 * thumbnail. Width and height stay strings and are never parsed here, so callers convert them.
 */
package com.zenvavan.editorsdk.bean.xml.template;

public class Clip1Bean {
	private String title = null;
	private String width = null;
	private String height = null;
	private String svgfile = null;
	private String content = null;
	/**
	 * False until set; the string fields start null.
	 */
	private boolean attachable = false;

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

	public String getSvgfile() {
		return svgfile;
	}

	public void setSvgfile(String svgfile) {
		this.svgfile = svgfile;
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
