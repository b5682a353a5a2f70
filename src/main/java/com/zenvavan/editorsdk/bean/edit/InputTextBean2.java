/*
 * Plain mutable state for one text layer, read and written through accessors; nothing here is
 * checked or derived.
 */
package com.zenvavan.editorsdk.bean.edit;

import android.graphics.Bitmap;
import android.graphics.Matrix;

/**
 * A text layer on the edit view: the rendered text bitmap, its matrix, its bounding box and z.
 * As in PicframeClipLayerBean, setTextMatrix copies the values and getTextMatrix returns the live
 * instance.
 */
public class InputTextBean2 {

	private String id = null;

	private Bitmap textBitmap = null;

	/**
	 * Never null: created here and only overwritten in place by setTextMatrix.
	 */
	private Matrix textMatrix = new Matrix();

	/**
	 * x1/y1 and x4/y4 are two points of the bounding box, in double precision; nothing here keeps
	 * them in step with the matrix.
	 */
	private double x1 = 0;

	private double y1 = 0;

	private double x4 = 0;

	private double y4 = 0;

	private int z = 0;

	/**
	 * Move, rotate and scale are all allowed by default.
	 */
	private boolean move = true;

	private boolean rotate = true;

	private boolean scale = true;

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public Bitmap getTextBitmap() {
		return textBitmap;
	}

	public void setTextBitmap(Bitmap textBitmap) {
		this.textBitmap = textBitmap;
	}

	public Matrix getTextMatrix() {
		return textMatrix;
	}

	public void setTextMatrix(Matrix textMatrix) {
		// Matrix.set with null resets this matrix to identity.
		this.textMatrix.set(textMatrix);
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
}
