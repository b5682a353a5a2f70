/*
 * Pairs a photo's path with whether it is selected; path starts null and select starts false.
 */
package com.zenvavan.editorsdk.bean.edit;

public class PhotoSelectBean {
	private String path = null;
	private boolean select = false;

	public String getPath() {
		return path;
	}

	public void setPath(String path) {
		this.path = path;
	}

	public boolean isSelect() {
		return select;
	}

	public void setSelect(boolean select) {
		this.select = select;
	}

}
