/*
 * Holds one clip layer of a picture frame: four bitmaps (clip, photo, mask, border), each with its
 * own owned Matrix, plus coordinates, ordering values, interaction and print flags, a zoom value,
 * a sample size and a focus flag. All members are plain accessors. The four matrix setters copy
 * values into matrices created with the object, so each matrix getter returns the same live
 * instance for the object's lifetime. No setter validates its input.
 */
package com.zenvavan.editorsdk.bean.edit;

import android.graphics.Bitmap;
import android.graphics.Matrix;

public class PicframeClipLayerBean {
	
	private int type = 0;
	
	private String id = null;
	
	private Bitmap clipBitmap = null;
	
	private Bitmap photoBitmap = null;
	
	private Bitmap maskBitmap = null;
	
	private Bitmap borderBitmap = null;
	
	/**
	 * Each matrix starts as identity and is never reassigned, so changing a getter's result
	 * directly changes this layer's stored transform.
	 */
	private Matrix clipMatrix = new Matrix();
	
	private Matrix photoMatrix = new Matrix();
	
	private Matrix maskMatrix = new Matrix();
	
	private Matrix borderMatrix = new Matrix();
	
	private boolean showView = true;
	
	private double x1 = 0;
	
	private double y1 = 0;

	private double x4 = 0;
	
	private double y4 = 0;
	
	private int z = 0;
	
	private int r = 0;
	
	/**
	 * Unlike ImageBean, move, rotate and scale all default to true, so a new layer allows all
	 * three until a caller clears them.
	 */
	private boolean move = true;
	
	private boolean rotate = true;
	
	private boolean scale = true;
	
	private boolean printable = true;
	
	private double zoomValue = 1.0;
	
	/**
	 * Defaults to 1, and the setter accepts any int, including zero or negatives.
	 */
	private int sampleSize = 1;
	
	/**
	 * Kept as an int rather than a boolean and defaulting to 1; any value is stored unchecked.
	 */
	private int alwaysTopBottom = 1;
	
	private boolean focus = false;
	
	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public Bitmap getClipBitmap() {
		return clipBitmap;
	}
	
	public void setClipBitmap(Bitmap clipBitmap) {
		// Stores the reference without copying, so recycling or drawing on the bitmap elsewhere
		// affects this layer too; the photo, mask and border setters behave the same way.
		this.clipBitmap = clipBitmap;
	}
	
	public Bitmap getPhotoBitmap() {
		return photoBitmap;
	}
	
	public void setPhotoBitmap(Bitmap photoBitmap) {
		this.photoBitmap = photoBitmap;
	}
	
	public Bitmap getMaskBitmap() {
		return maskBitmap;
	}

	public void setMaskBitmap(Bitmap maskBitmap) {
		this.maskBitmap = maskBitmap;
	}

	public Bitmap getBorderBitmap() {
		return borderBitmap;
	}

	public void setBorderBitmap(Bitmap borderBitmap) {
		this.borderBitmap = borderBitmap;
	}

	public Matrix getClipMatrix() {
		return clipMatrix;
	}
	
	public void setClipMatrix(Matrix clipMatrix) {
		// Copies the argument's values into the existing clipMatrix, so the caller may keep
		// reusing its own matrix; the photo, mask and border setters follow the same rule.
		this.clipMatrix.set(clipMatrix);
	}
	
	public Matrix getPhotoMatrix() {
		return photoMatrix;
	}
	
	public void setPhotoMatrix(Matrix photoMatrix) {
		this.photoMatrix.set(photoMatrix);
	}
	
	public Matrix getBorderMatrix() {
		return borderMatrix;
	}

	public void setBorderMatrix(Matrix borderMatrix) {
		this.borderMatrix.set(borderMatrix);
	}

	public Matrix getMaskMatrix() {
		return maskMatrix;
	}

	public void setMaskMatrix(Matrix maskMatrix) {
		this.maskMatrix.set(maskMatrix);
	}

	public boolean isShowView() {
		return showView;
	}
	
	public void setShowView(boolean showView) {
		this.showView = showView;
	}
	
	public double getX1() {
		return x1;
	}
	
	public void setX1(double x1) {
		this.x1 = x1;
	}
	
	public double getY1() {
		return y1;
	}
	
	public void setY1(double y1) {
		this.y1 = y1;
	}
	
	public double getX4() {
		return x4;
	}

	public void setX4(double x4) {
		this.x4 = x4;
	}

	public double getY4() {
		return y4;
	}

	public void setY4(double y4) {
		this.y4 = y4;
	}

	public int getZ() {
		return z;
	}

	public void setZ(int z) {
		this.z = z;
	}
	
	public boolean isMove() {
		return move;
	}

	public void setMove(boolean move) {
		this.move = move;
	}

	public boolean isRotate() {
		return rotate;
	}

	public void setRotate(boolean rotate) {
		this.rotate = rotate;
	}

	public boolean isScale() {
		return scale;
	}

	public void setScale(boolean scale) {
		this.scale = scale;
	}

	public double getZoomValue() {
		return zoomValue;
	}

	public void setZoomValue(double zoomValue) {
		this.zoomValue = zoomValue;
	}

	public int getType() {
		return type;
	}

	public void setType(int type) {
		this.type = type;
	}

	public int getSampleSize() {
		return sampleSize;
	}

	public void setSampleSize(int sampleSize) {
		this.sampleSize = sampleSize;
	}
	
	public boolean isPrintable() {
		return printable;
	}

	public void setPrintable(boolean printable) {
		this.printable = printable;
	}

	public int getAlwaysTopBottom() {
		return alwaysTopBottom;
	}

	public void setAlwaysTopBottom(int alwaysTopBottom) {
		this.alwaysTopBottom = alwaysTopBottom;
	}
	
	public int getR() {
		return r;
	}

	public void setR(int r) {
		this.r = r;
	}

	public boolean isFocus() {
		return focus;
	}

	public void setFocus(boolean focus) {
		this.focus = focus;
	}
}
