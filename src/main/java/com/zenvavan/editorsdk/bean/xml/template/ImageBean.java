/*
 * Mutable holder for an image on a template page. It has ClipBean's position, per-axis scale,
 * size, z and zoom, but no rotation angle, scale point or layering flags. Move, rotate and scale
 * start false here, where ClipBean starts them true, so a fresh image stays fixed until a setter
 * enables them; printable still starts true. The accessors store and return values without checks.
 */
package com.zenvavan.editorsdk.bean.xml.template;

/**
 * A page image: placed like a clip, without rotation. z and zoom default non-null, as XmlWrite writes them always.
 */
public class ImageBean {
	private String id = null;
	private String clip = null;
	private double x = 0;
	private double y = 0;
	/**
	 * z and zoom are text, while position and scale are doubles.
	 */
	private String z = "0";
	private double sx = 1;
	private double sy = 1;
	private boolean move = false;
	private boolean rotate = false;
	private boolean scale = false;
	private boolean styleskip = false;
	private boolean printable = true;
	private String zoom = "1";
	/**
	 * Size starts at 0 x 0 until set.
	 */
	private double width = 0;
	private double height = 0;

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
	 * There is no null check: null replaces the "0" default, and setZoom likewise replaces the "1"
	 * default.
	 */
	public void setZ(String z) {
		this.z = z;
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

	public boolean isStyleskip() {
		return styleskip;
	}

	public void setStyleskip(boolean styleskip) {
		this.styleskip = styleskip;
	}

	public boolean isPrintable() {
		return printable;
	}

	public void setPrintable(boolean printable) {
		this.printable = printable;
	}

	public String getZoom() {
		return zoom;
	}

	public void setZoom(String zoom) {
		this.zoom = zoom;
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

}
