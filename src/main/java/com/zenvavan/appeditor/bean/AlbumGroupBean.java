package com.zenvavan.appeditor.bean;

/**
 * 相簿群: one photo folder, with its photo count and its newest photo as the cover.
 */
public class AlbumGroupBean {
	private String folderName = null;
	private int imageCounts = 0;
	private String topImagePath = null;

	public String getFolderName() {
		return folderName;
	}

	public void setFolderName(String folderName) {
		this.folderName = folderName;
	}

	public int getImageCounts() {
		return imageCounts;
	}

	public void setImageCounts(int imageCounts) {
		this.imageCounts = imageCounts;
	}

	public String getTopImagePath() {
		return topImagePath;
	}

	public void setTopImagePath(String topImagePath) {
		this.topImagePath = topImagePath;
	}
}
