package com.zenvavan.appeditor.bean;

import android.graphics.Bitmap;

/**
 * One page of the editor's navigator (Editor.naviThumbList): page id, thumbnail path from the
 * template, page label, the rendered thumbnail and the low-resolution warning flag.
 */
public class ThumbBean {
	private String id = null;
	private String thuPath = null;
	private String title = null;
	private Bitmap thuBitmap = null;
	private boolean warning = false;

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public void setThuPath(String thuPath) {
		this.thuPath = thuPath;
	}

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public Bitmap getThuBitmap() {
		return thuBitmap;
	}

	public void setThuBitmap(Bitmap thuBitmap) {
		this.thuBitmap = thuBitmap;
	}

	public boolean isWarning() {
		return warning;
	}

	public void setWarning(boolean warning) {
		this.warning = warning;
	}
}
