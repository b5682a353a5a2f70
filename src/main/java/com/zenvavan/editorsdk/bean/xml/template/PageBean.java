/*
 * Carries the settings of a single page as plain fields: size, mask and background values held as
 * strings, background scale as doubles, edit and cover flags, and four element lists for texts,
 * clips, picture frames and images. Nothing is checked or converted here; each setter stores what
 * it is given and each getter returns the stored value or list unchanged.
 */
package com.zenvavan.editorsdk.bean.xml.template;

import java.util.ArrayList;

public class PageBean {
	private String type = null;
	private String id = null;
	/**
	 * p starts as an empty string while the other identifying strings start as null, so code
	 * testing p for null sees null only after setP(null).
	 */
	private String p = "";
	private String pp = null;
	private String w = null;
	private String h = null;
	private String mask = null;
	private String background = null;
	private String bgColor = null;
	/**
	 * Background alpha, position and scale have preset defaults, so a fresh page reports alpha
	 * "1", offset "0","0" and scale 1 on both axes without any setter call.
	 */
	private String bgAlpha = "1";
	private String bgposX = "0";
	private String bgposY = "0";
	private double bgscaleX = 1;
	private double bgscaleY = 1;
	/**
	 * editable starts true and isCover false; the cover flag is written through setIsCover and
	 * read through isCover().
	 */
	private boolean editable = true;
	private boolean isCover = false;
	private String coverType = null;
	private String thumbnail = null;
	/**
	 * The four element lists start empty, so a page with no elements can be iterated without a
	 * null check.
	 */
	private ArrayList<TextBean> textList = new ArrayList<TextBean>();
	private ArrayList<ClipBean> clipList = new ArrayList<ClipBean>();
	private ArrayList<PicframeBean> picframeList = new ArrayList<PicframeBean>();
	private ArrayList<ImageBean> imageList = new ArrayList<ImageBean>();

	public String getType() {
		return type;
	}

	public void setType(String type) {
		this.type = type;
	}

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public String getP() {
		return p;
	}

	public void setP(String p) {
		this.p = p;
	}

	public String getBackground() {
		return background;
	}

	public void setBackground(String background) {
		this.background = background;
	}

	public String getPp() {
		return pp;
	}

	public void setPp(String pp) {
		this.pp = pp;
	}

	public String getBgposX() {
		return bgposX;
	}

	public void setBgposX(String bgposX) {
		this.bgposX = bgposX;
	}

	public String getBgposY() {
		return bgposY;
	}

	public void setBgposY(String bgposY) {
		this.bgposY = bgposY;
	}

	public double getBgscaleX() {
		return bgscaleX;
	}

	public void setBgscaleX(double bgscaleX) {
		this.bgscaleX = bgscaleX;
	}

	public double getBgscaleY() {
		return bgscaleY;
	}

	public void setBgscaleY(double bgscaleY) {
		this.bgscaleY = bgscaleY;
	}

	public boolean isEditable() {
		return editable;
	}

	public void setEditable(boolean editable) {
		this.editable = editable;
	}

	public boolean isCover() {
		return isCover;
	}

	public void setIsCover(boolean isCover) {
		this.isCover = isCover;
	}

	public String getCoverType() {
		return coverType;
	}

	public void setCoverType(String coverType) {
		this.coverType = coverType;
	}

	/**
	 * Returns the live list, not a copy: adding or removing texts through it changes this page
	 * directly.
	 */
	public ArrayList<TextBean> getTextList() {
		return textList;
	}

	public void setTextList(ArrayList<TextBean> textList) {
		this.textList = textList;
	}

	public ArrayList<ClipBean> getClipList() {
		return clipList;
	}

	public void setClipList(ArrayList<ClipBean> clipList) {
		this.clipList = clipList;
	}

	public ArrayList<PicframeBean> getPicframeList() {
		return picframeList;
	}

	public void setPicframeList(ArrayList<PicframeBean> picframeList) {
		this.picframeList = picframeList;
	}

	public String getW() {
		return w;
	}

	public void setW(String w) {
		this.w = w;
	}

	public String getH() {
		return h;
	}

	public void setH(String h) {
		this.h = h;
	}

	public String getMask() {
		return mask;
	}

	public void setMask(String mask) {
		this.mask = mask;
	}

	public String getBgAlpha() {
		return bgAlpha;
	}

	public void setBgAlpha(String bgAlpha) {
		this.bgAlpha = bgAlpha;
	}

	public String getBgColor() {
		return bgColor;
	}

	public void setBgColor(String bgColor) {
		this.bgColor = bgColor;
	}

	public ArrayList<ImageBean> getImageList() {
		return imageList;
	}

	public void setImageList(ArrayList<ImageBean> imageList) {
		this.imageList = imageList;
	}

	public String getThumbnail() {
		return thumbnail;
	}

	public void setThumbnail(String thumbnail) {
		this.thumbnail = thumbnail;
	}

}
