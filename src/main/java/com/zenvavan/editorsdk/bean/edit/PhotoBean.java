/*
 * Pairs a photo bitmap, stored by reference and null until set, with a sample size that defaults
 * to 1 and is never range-checked.
 */
package com.zenvavan.editorsdk.bean.edit;

import android.graphics.Bitmap;

public class PhotoBean {
	
	private Bitmap photoBitmap = null;
	
	private int sampleSize = 1;

	public Bitmap getPhotoBitmap() {
		return photoBitmap;
	}

	public void setPhotoBitmap(Bitmap photoBitmap) {
		this.photoBitmap = photoBitmap;
	}

	public int getSampleSize() {
		return sampleSize;
	}

	public void setSampleSize(int sampleSize) {
		this.sampleSize = sampleSize;
	}
	
}
