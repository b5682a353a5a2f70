/*
 * Holds a font's name, title and snapshot strings, all null until set; snapshot can be written but
 * has no getter.
 */
package com.zenvavan.editorsdk.bean.xml.font;

public class FontBean {
	private String name = null;
	private String title = null;
	private String snapshot = null;

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public void setSnapshot(String snapshot) {
		this.snapshot = snapshot;
	}

}
