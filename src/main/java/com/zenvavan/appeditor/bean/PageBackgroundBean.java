package com.zenvavan.appeditor.bean;

import android.graphics.Bitmap;
import android.graphics.Matrix;

/**
 * The page background layer: bitmap, alpha (0-255), the matrix it is drawn with and the zoom the
 * served image was scaled to. getMatrix returns the stored instance, which callers transform in
 * place.
 */
public class PageBackgroundBean {
	private Bitmap bitmap = null;
	private int alpha = 255;
	private Matrix matrix = new Matrix();
	private double zoomValue = 1;

	public Bitmap getBitmap() {
		return bitmap;
	}

	public void setBitmap(Bitmap bitmap) {
		this.bitmap = bitmap;
	}

	public int getAlpha() {
		return alpha;
	}

	public void setAlpha(int alpha) {
		this.alpha = alpha;
	}

	public Matrix getMatrix() {
		return matrix;
	}

	public void setMatrix(Matrix matrix) {
		this.matrix = matrix;
	}

	public double getZoomValue() {
		return zoomValue;
	}

	public void setZoomValue(double zoomValue) {
		this.zoomValue = zoomValue;
	}
}
