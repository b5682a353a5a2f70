/*
 * Mutable record describing one portfolio entry: product and class ids, class name, edit mode, sd,
 * default XML, folder path, status, creation date, size and thumbnail files. Strings and pId start
 * null, and width and height start at 0. Nothing is validated, and nothing links fields to each
 * other. thumbFileList starts as an empty list, so callers can add to it without setting it first.
 */
package com.zenvavan.appeditor.bean;

import java.util.ArrayList;

public class PortfolioBean {
	/**
	 * Boxed Integer, so an unset pId reads as null rather than 0, unlike width and height.
	 */
	private Integer pId = null;

	private String productId= null;
	
	private String mainClassId = null;

	public String getMainClassId() {
		return mainClassId;
	}

	public void setMainClassId(String mainClassId) {
		this.mainClassId = mainClassId;
	}

	public String getProductClassName() {
		return productClassName;
	}

	public void setProductClassName(String productClassName) {
		this.productClassName = productClassName;
	}

	/**
	 * Fields from here on are declared after some accessors, but they start with the same values
	 * wherever they appear.
	 */
	private String maxmEditMode = null;

	private String sd = null;

	private String productClassName = null;

	private String defaultXml = null;

	private int width = 0;

	private int height = 0;
	
	private String folderPath = null;
	
	/**
	 * Capitalised field name; setStatus assigns it without this because the parameter name differs
	 * in case.
	 */
	private String Status = null;

	private String CreationDate = null;

	/**
	 * Starts empty rather than null; the setter can replace it with any list, including null.
	 */
	private ArrayList<ThumbFileBean> thumbFileList = new ArrayList<ThumbFileBean>();

	public String getFolderPath() {
		return folderPath;
	}

	public void setFolderPath(String folderPath) {
		this.folderPath = folderPath;
	}

	public String getStatus() {
		return Status;
	}

	public void setStatus(String status) {
		Status = status;
	}

	public String getCreationDate() {
		return CreationDate;
	}

	public void setCreationDate(String creationDate) {
		CreationDate = creationDate;
	}

	/**
	 * Returns the stored list itself, so additions made through it change this bean.
	 */
	public ArrayList<ThumbFileBean> getThumbFileList() {
		return thumbFileList;
	}

	public void setThumbFileList(ArrayList<ThumbFileBean> thumbFileList) {
		this.thumbFileList = thumbFileList;
	}

	public int getWidth() {
		return width;
	}

	public void setWidth(int width) {
		this.width = width;
	}

	public int getHeight() {
		return height;
	}

	public void setHeight(int height) {
		this.height = height;
	}

	public Integer getpId() {
		return pId;
	}

	public void setpId(Integer pId) {
		this.pId = pId;
	}

	public String getDefaultXml() {
		return defaultXml;
	}

	public void setDefaultXml(String defaultXml) {
		this.defaultXml = defaultXml;
	}

	public String getMaxmEditMode() {
		return maxmEditMode;
	}

	public void setMaxmEditMode(String maxmEditMode) {
		this.maxmEditMode = maxmEditMode;
	}

	public String getSd() {
		return sd;
	}

	public void setSd(String sd) {
		this.sd = sd;
	}

	public String getProductId() {
		return productId;
	}

	public void setProductId(String productId) {
		this.productId = productId;
	}
	
	

}
