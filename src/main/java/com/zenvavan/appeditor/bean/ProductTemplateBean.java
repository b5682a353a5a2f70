/*
 * Plain holder for one template entry. Each getter returns exactly what its setter stored, with no
 * parsing or defaults beyond null.
 */
package com.zenvavan.appeditor.bean;

/**
 * One template of a product class, as listed by GetProducts. All strings start null.
 */
public class ProductTemplateBean {
	private String name = null;
	private String templateName = null;
	/**
	 * A string, so code that needs the frame count must parse it and handle null.
	 */
	private String frameQuantity = null;
	private String imageUrl = null;

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getTemplateName() {
		return templateName;
	}

	public void setTemplateName(String templateName) {
		this.templateName = templateName;
	}

	public String getFrameQuantity() {
		return frameQuantity;
	}

	public void setFrameQuantity(String frameQuantity) {
		this.frameQuantity = frameQuantity;
	}

	public String getImageUrl() {
		return imageUrl;
	}

	public void setImageUrl(String imageUrl) {
		this.imageUrl = imageUrl;
	}
}
