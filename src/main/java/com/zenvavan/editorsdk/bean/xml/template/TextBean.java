/*
 * Describes one text element on a page: its content, font, colour and size, its box and transform
 * (position, rotation, scale), stroke settings, and flags for which edits are allowed. Every field
 * starts with a default so a new instance is usable without setters, and only the two scale
 * getters do any work, rounding the stored value to two decimals.
 */
package com.zenvavan.editorsdk.bean.xml.template;

import java.math.BigDecimal;

public class TextBean {
	private String id = null;
	private String font = null;
	/**
	 * A new text element starts with a fixed non-empty content string and the colour "#9B9B9B"
	 * rather than null.
	 */
	private String content = "輸入文字";
	private String color = "#9B9B9B";
    private Integer size = 100;
	private String align = "left";
	private double width = 0;
	private double height = 0;
	private double x = 0;
	private double y = 0;
	/**
	 * z is kept as a string while position, size, rotation and scale are doubles; scale defaults
	 * to 1 on both axes and every other geometry value to 0.
	 */
	private String z = "0";
	private double r = 0;
	private double sx = 1;
	private double sy = 1;
	/**
	 * Stroke is off by default, but width 4 and colour "#ffffff" are preset so turning usestroke
	 * on gives a ready stroke.
	 */
	private boolean usestroke = false;
	private int strokewidth = 4;
	private String strokecolor = "#ffffff";
	/**
	 * move, rotate, scale, changefont and changesize default to true; styleskip and beforeediting
	 * default to false.
	 */
	private boolean move = true;
	private boolean rotate = true;
	private boolean scale = true;
	private boolean styleskip = false;
	/**
	 * scalepoint defaults to "tl" and isvertical to an empty string, not null.
	 */
	private String scalepoint = "tl";
	private boolean beforeediting= false;
	private boolean changefont = true;
	private boolean changesize = true;
	private String isvertical = "";
	
	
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

	public String getFont() {
		return font;
	}

	public void setFont(String font) {
		this.font = font;
	}

	public String getContent() {
		return content;
	}

	public void setContent(String content) {
		this.content = content;
	}

	public String getColor() {
		return color;
	}

	public void setColor(String color) {
		this.color = color;
	}

	public Integer getSize() {
		return size;
	}

	public void setSize(Integer size) {
		this.size = size;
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

	public double getR() {
		return r;
	}

	public void setR(double r) {
		this.r = r;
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

	public String getAlign() {
		return align;
	}

	public void setAlign(String align) {
		this.align = align;
	}

	public String getZ() {
		return z;
	}

	public void setZ(String z) {
		this.z = z;
	}

	/**
	 * Rounds the stored sx half-up to two decimal places via BigDecimal, e.g. 1.234 gives 1.23 and
	 * 1.236 gives 1.24; setSx stores the unrounded value, so only reads are rounded.
	 */
	public double getSx() {
		BigDecimal bSx = new BigDecimal(sx);
		return bSx.setScale(2, BigDecimal.ROUND_HALF_UP).doubleValue();
	}

	public void setSx(double sx) {
		this.sx = sx;
	}

	/**
	 * Same two-decimal half-up rounding as getSx, applied to sy.
	 */
	public double getSy() {
		BigDecimal bSy = new BigDecimal(sy);
		return bSy.setScale(2, BigDecimal.ROUND_HALF_UP).doubleValue();
	}

	public void setSy(double sy) {
		this.sy = sy;
	}

	public boolean isUsestroke() {
		return usestroke;
	}

	public void setUsestroke(boolean usestroke) {
		this.usestroke = usestroke;
	}

	public int getStrokewidth() {
		return strokewidth;
	}

	public void setStrokewidth(int strokewidth) {
		this.strokewidth = strokewidth;
	}

	public String getStrokecolor() {
		return strokecolor;
	}

	public void setStrokecolor(String strokecolor) {
		this.strokecolor = strokecolor;
	}

	public String getScalepoint() {
		return scalepoint;
	}

	public void setScalepoint(String scalepoint) {
		this.scalepoint = scalepoint;
	}

	public boolean isBeforeediting() {
		return beforeediting;
	}

	public void setBeforeediting(boolean beforeediting) {
		this.beforeediting = beforeediting;
	}

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public boolean isChangefont() {
		return changefont;
	}

	public void setChangefont(boolean changefont) {
		this.changefont = changefont;
	}

	public String getIsvertical() {
		return isvertical;
	}

	public void setIsvertical(String isvertical) {
		this.isvertical = isvertical;
	}

	public boolean isChangesize() {
		return changesize;
	}

	public void setChangesize(boolean changesize) {
		this.changesize = changesize;
	}

}
