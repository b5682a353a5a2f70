/*
 * Mutable record describing one product. It holds ids, a custom name, description, template,
 * price, image URLs, a hot flag, four Use flags and a screen orientation. Text values, including
 * Price, stay as strings with no parsing. HotItem starts false, while UseStyle, UseBackground,
 * UseClip and UseText all start true, so an unset flag reads as enabled. ScreenOrientation
 * defaults to "P". ImgDetailUrls starts as an empty list.
 */
package com.zenvavan.appeditor.bean;

import java.util.ArrayList;

public class ProductBean {

	private String ProductClassID = null;
	private String ProductID = null;
	private String SD = null;
	private String ProductCustomName = null;
	private String Description = null;
	private String Template = null;
	/**
	 * Stored as text; any numeric handling is left to callers.
	 */
	private String Price = null;
	private String ImgUrl = null;
	/**
	 * Non-null by default, so callers can iterate over it without a null check until a setter
	 * replaces it.
	 */
	private ArrayList<String> ImgDetailUrls = new ArrayList<String>();
	private boolean HotItem = false;
	/**
	 * The four Use flags default to true, so a product whose data never sets them keeps every one
	 * on.
	 */
	private boolean UseStyle = true;
	private boolean UseBackground = true;
	private boolean UseClip = true;
	private boolean UseText = true;
	/**
	 * Default stays in place unless setScreenOrientation is called; no other value is checked or
	 * mapped here.
	 */
	private String ScreenOrientation = "P";

	public String getProductID() {
		return ProductID;
	}

	public void setProductID(String productID) {
		ProductID = productID;
	}

	public String getProductCustomName() {
		return ProductCustomName;
	}

	public void setProductCustomName(String productCustomName) {
		ProductCustomName = productCustomName;
	}

	public String getDescription() {
		return Description;
	}

	public void setDescription(String description) {
		Description = description;
	}

	public String getTemplate() {
		return Template;
	}

	public void setTemplate(String template) {
		Template = template;
	}

	public String getPrice() {
		return Price;
	}

	public void setPrice(String price) {
		Price = price;
	}

	public boolean isHotItem() {
		return HotItem;
	}

	public void setHotItem(boolean hotItem) {
		HotItem = hotItem;
	}

	public String getImgUrl() {
		return ImgUrl;
	}

	public void setImgUrl(String imgUrl) {
		ImgUrl = imgUrl;
	}

	public boolean isUseStyle() {
		return UseStyle;
	}

	public void setUseStyle(boolean useStyle) {
		UseStyle = useStyle;
	}

	public boolean isUseBackground() {
		return UseBackground;
	}

	public void setUseBackground(boolean useBackground) {
		UseBackground = useBackground;
	}

	public boolean isUseClip() {
		return UseClip;
	}

	public void setUseClip(boolean useClip) {
		UseClip = useClip;
	}

	public boolean isUseText() {
		return UseText;
	}

	public void setUseText(boolean useText) {
		UseText = useText;
	}

	public String getScreenOrientation() {
		return ScreenOrientation;
	}

	public void setScreenOrientation(String screenOrientation) {
		ScreenOrientation = screenOrientation;
	}

	public String getSD() {
		return SD;
	}

	public void setSD(String sD) {
		SD = sD;
	}

	/**
	 * Returns the stored list itself rather than a copy.
	 */
	public ArrayList<String> getImgDetailUrls() {
		return ImgDetailUrls;
	}

	public void setImgDetailUrls(ArrayList<String> imgDetailUrls) {
		ImgDetailUrls = imgDetailUrls;
	}

	public String getProductClassID() {
		return ProductClassID;
	}

	public void setProductClassID(String productClassID) {
		ProductClassID = productClassID;
	}

}
