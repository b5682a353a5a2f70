/*
 * Holds one placed image: a name, a bitmap, an owned transform matrix, an int ordering value,
 * move/rotate/scale flags that all start false, a printable flag that starts true and a zoom value
 * of 1.0. All members are plain accessors, and only the matrix setter copies.
 */
package com.zenvavan.editorsdk.bean.edit;

import android.graphics.Bitmap;
import android.graphics.Matrix;

public class ImageBean {
	
	private String imageName = null;
	
	private Bitmap imageBitmap = null;
	
	/**
	 * Created with the object and never reassigned, so every caller of getImageMatrix gets the
	 * same live instance and sees later updates.
	 */
	private Matrix imageMatrix = new Matrix();
	
	private int z = 0;
	
	private boolean move = false;
	
	private boolean rotate = false;
	
	private boolean scale = false;
	
	private boolean printable = true;
	
	private double zoomValue = 1.0;

	public String getImageName() {
		return imageName;
	}

	public void setImageName(String imageName) {
		this.imageName = imageName;
	}

	public Matrix getImageMatrix() {
		return imageMatrix;
	}

	public void setImageMatrix(Matrix imageMatrix) {
		// Copies the argument's values instead of keeping its reference, so later edits to the
		// caller's matrix have no effect here; per Matrix.set, a null argument resets this matrix
		// to identity.
		this.imageMatrix.set(imageMatrix);
	}

	public int getZ() {
		return z;
	}

	public void setZ(int z) {
		this.z = z;
	}

	public Bitmap getImageBitmap() {
		return imageBitmap;
	}

	public void setImageBitmap(Bitmap imageBitmap) {
		this.imageBitmap = imageBitmap;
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

	public boolean isPrintable() {
		return printable;
	}

	public void setPrintable(boolean printable) {
		this.printable = printable;
	}
	
}
