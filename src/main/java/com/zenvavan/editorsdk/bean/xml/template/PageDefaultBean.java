/*
 * Holds page-wide defaults for a template together with its list of PageBean pages. Sizes, colour,
 * bleed and mask values are kept as strings with preset defaults, page limits and counts as boxed
 * Integers, and the butterFly flag as a boolean; the bean applies no parsing or limits of its own.
 */
package com.zenvavan.editorsdk.bean.xml.template;

import java.util.ArrayList;

public class PageDefaultBean {
	/**
	 * maxPages and minPages start null, meaning no value was supplied; unboxing either into an int
	 * while it is still null throws NullPointerException.
	 */
	private Integer maxPages = null;
	private Integer minPages = null;
	/**
	 * Defaults used when nothing is set: thumbnail and page width and height "0", background
	 * colour "#FFFFFF", and one page at once.
	 */
	private String thumbW = "0";
	private String thumbH = "0";
	private String defaultPageW = "0";
	private String defaultPageH = "0";
	private String defaultBgColor = "#FFFFFF";
	private Integer pageAtOnce = 1;
	private String thickRate = "0";
	/**
	 * bleed holds four comma-separated values and defaultMask five; splitting the defaults on
	 * commas yields four and five "0" parts respectively.
	 */
	private String bleed = "0,0,0,0";
	private String defaultMask = "0,0,0,0,0";
    private String defaultMaskImg = null;
	private boolean butterFly = false;
	private String allowDoubleediting = null;
	private Integer thumbindex = 0;
	/**
	 * Starts empty and is returned as the live list by getPageList, so pages added through the
	 * getter belong to this bean.
	 */
	private ArrayList<PageBean> pageList = new ArrayList<PageBean>();

	public Integer getMaxPages() {
		return maxPages;
	}

	public void setMaxPages(Integer maxPages) {
		this.maxPages = maxPages;
	}

	public Integer getMinPages() {
		return minPages;
	}

	public void setMinPages(Integer minPages) {
		this.minPages = minPages;
	}

	public String getThumbW() {
		return thumbW;
	}

	public void setThumbW(String thumbW) {
		this.thumbW = thumbW;
	}

	public String getThumbH() {
		return thumbH;
	}

	public void setThumbH(String thumbH) {
		this.thumbH = thumbH;
	}

	public String getDefaultPageW() {
		return defaultPageW;
	}

	public void setDefaultPageW(String defaultPageW) {
		this.defaultPageW = defaultPageW;
	}

	public String getDefaultPageH() {
		return defaultPageH;
	}

	public void setDefaultPageH(String defaultPageH) {
		this.defaultPageH = defaultPageH;
	}

	public String getDefaultBgColor() {
		return defaultBgColor;
	}

	public void setDefaultBgColor(String defaultBgColor) {
		this.defaultBgColor = defaultBgColor;
	}

	public Integer getPageAtOnce() {
		return pageAtOnce;
	}

	public void setPageAtOnce(Integer pageAtOnce) {
		this.pageAtOnce = pageAtOnce;
	}

	public String getThickRate() {
		return thickRate;
	}

	public void setThickRate(String thickRate) {
		this.thickRate = thickRate;
	}

	public String getBleed() {
		return bleed;
	}

	public void setBleed(String bleed) {
		this.bleed = bleed;
	}

	public String getDefaultMask() {
		return defaultMask;
	}

	public void setDefaultMask(String defaultMask) {
		this.defaultMask = defaultMask;
	}

	public boolean isButterFly() {
		return butterFly;
	}

	public void setButterFly(boolean butterFly) {
		this.butterFly = butterFly;
	}

	public String getAllowDoubleediting() {
		return allowDoubleediting;
	}

	public void setAllowDoubleediting(String allowDoubleediting) {
		this.allowDoubleediting = allowDoubleediting;
	}

	public ArrayList<PageBean> getPageList() {
		return pageList;
	}

	public void setPageList(ArrayList<PageBean> pageList) {
		this.pageList = pageList;
	}

	public String getDefaultMaskImg() {
		return defaultMaskImg;
	}

	public void setDefaultMaskImg(String defaultMaskImg) {
		this.defaultMaskImg = defaultMaskImg;
	}

	public Integer getThumbindex() {
		return thumbindex;
	}

	public void setThumbindex(Integer thumbindex) {
		this.thumbindex = thumbindex;
	}

}
