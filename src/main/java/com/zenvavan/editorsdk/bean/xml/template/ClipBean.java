/*
 * Mutable holder for one clip on a template page: its id and clip reference, position, rotation,
 * per-axis scale, size, edit and print flags, layering flags, and text-valued z, scale point and
 * zoom. A fresh bean sits at (0, 0), unrotated, with sx and sy of 1 and a size of 0 x 0. It can be
 * moved, rotated, scaled and printed. The accessors store and return values without checks.
 */
package com.zenvavan.editorsdk.bean.xml.template;

/**
 * A page clip. z, scalepoint and zoom default non-null, as XmlWrite writes them always.
 */
public class ClipBean {
	private String id = null;
	private String clip = null;
	private double x = 0;
	private double y = 0;
	/**
	 * z is text, while x, y and r are doubles, so a numeric comparison on it needs parsing first.
	 */
	private String z = "0";
	private double r = 0;
	private double sx = 1;
	private double sy = 1;
	/**
	 * Width and height start at 0, so a clip has no size until they are set.
	 */
	private double width = 0;
	private double height = 0;
	private boolean move = true;
	private boolean rotate = true;
	private boolean scale = true;
	private boolean printable = true;
	private boolean styleskip = false;
	/**
	 * The two layering flags are set independently; no setter clears one when the other is turned
	 * on.
	 */
	private boolean alwaystop = false;
	private boolean alwaysbottom = false;
	private String scalepoint = "tl";
	private String zoom = "1";

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public String getClip() {
		return clip;
	}

	public void setClip(String clip) {
		this.clip = clip;
	}

	public double getX() {
		return x;
	}

	public void setX(double x) {
		this.x = x;
	}

	public double getY() {
		return y;
	}

	public void setY(double y) {
		this.y = y;
	}

	public String getZ() {
		return z;
	}

	/**
	 * There is no null check: null replaces the "0" default.
	 */
	public void setZ(String z) {
		this.z = z;
	}

	public double getR() {
		return r;
	}

	public void setR(double r) {
		this.r = r;
	}

	public double getSx() {
		return sx;
	}

	public void setSx(double sx) {
		this.sx = sx;
	}

	public double getSy() {
		return sy;
	}

	public void setSy(double sy) {
		this.sy = sy;
	}

	public double getWidth() {
		return width;
	}

	public void setWidth(double width) {
		this.width = width;
	}

	public double getHeight() {
		return height;
	}

	public void setHeight(double height) {
		this.height = height;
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

	public boolean isPrintable() {
		return printable;
	}

	public void setPrintable(boolean printable) {
		this.printable = printable;
	}

	public boolean isStyleskip() {
		return styleskip;
	}

	public void setStyleskip(boolean styleskip) {
		this.styleskip = styleskip;
	}

	public boolean isAlwaystop() {
		return alwaystop;
	}

	public void setAlwaystop(boolean alwaystop) {
		this.alwaystop = alwaystop;
	}

	public boolean isAlwaysbottom() {
		return alwaysbottom;
	}

	public void setAlwaysbottom(boolean alwaysbottom) {
		this.alwaysbottom = alwaysbottom;
	}

	public String getScalepoint() {
		return scalepoint;
	}

	public void setScalepoint(String scalepoint) {
		this.scalepoint = scalepoint;
	}

	public String getZoom() {
		return zoom;
	}

	public void setZoom(String zoom) {
		this.zoom = zoom;
	}

}
