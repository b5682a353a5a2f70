/*
 * Groups an id, three Android bitmaps, a file path and a set of numeric layout values into one
 * object that can be passed around. Fields start at neutral defaults: scales 1.0, sample size 1,
 * coordinates and integers 0, and object references null. Accessors only store and return values,
 * with no range checks and no bitmap management.
 */
package com.zenvavan.appeditor.bean.temp;

import android.graphics.Bitmap;

public class PicframeTempBean {
	
	private String id = null;
	
	/**
	 * The bitmaps start null and are held by reference; this class never recycles them, so whoever
	 * sets them decides when their memory is released.
	 */
	private Bitmap maskBitmap = null;
	
	private Bitmap borderBitmap = null;
	
	private Bitmap photoBitmap = null;
	
	/**
	 * borderS, psx and psy default to 1.0, so a scale that is never set leaves a size unchanged
	 * wherever it is applied as a multiplier.
	 */
	private double borderS = 1.0;
	
	private double x1 = 0.0;
	private double y1 = 0.0;
	private double x4 = 0.0;
	private double y4 = 0.0;
	
	private int z = 0;
	
	private int r = 0;
	
	private String path = null;
	private double psx = 1.0;
	private double psy = 1.0;
	/**
	 * imageX and imageY are boxed and start null, so the getters can report that no position has
	 * been set. Because the setters take int, a position cannot be reset to null through this
	 * class once it is set.
	 */
	private Integer imageX = null;
	private Integer imageY = null;
	private int imagerotate = 0;
	
	/**
	 * Defaults to 1 and is stored without checking that it is positive.
	 */
	private int sampleSize = 1;
	
	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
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

	public double getX1() {
		return x1;
	}

	public void setX1(double x1) {
		this.x1 = x1;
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

	public double getBorderS() {
		return borderS;
	}

	public void setBorderS(double borderS) {
		this.borderS = borderS;
	}

	public double getY1() {
		return y1;
	}

	public void setY1(double y1) {
		this.y1 = y1;
	}

	public String getPath() {
		return path;
	}

	public void setPath(String path) {
		this.path = path;
	}

	public double getPsx() {
		return psx;
	}

	public void setPsx(double psx) {
		this.psx = psx;
	}

	public double getPsy() {
		return psy;
	}

	public void setPsy(double psy) {
		this.psy = psy;
	}

	/**
	 * Returns null until setImageX is called, and unboxing that result into an int before then
	 * throws NullPointerException.
	 */
	public Integer getImageX() {
		return imageX;
	}

	public void setImageX(int imageX) {
		this.imageX = imageX;
	}

	public Integer getImageY() {
		return imageY;
	}

	public void setImageY(int imageY) {
		this.imageY = imageY;
	}

	public int getImagerotate() {
		return imagerotate;
	}

	public void setImagerotate(int imagerotate) {
		this.imagerotate = imagerotate;
	}

	public int getZ() {
		return z;
	}

	public void setZ(int z) {
		this.z = z;
	}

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

	public int getR() {
		return r;
	}

	public void setR(int r) {
		this.r = r;
	}
	
	

}
