/*
 * Pairs the PhotohereBean and TextsizeBean settings; both start null, so a SettingBean built
 * without setters returns null from either getter.
 */
package com.zenvavan.editorsdk.bean.xml.template;

public class SettingBean {
	private PhotohereBean photohereBean = null;
	private TextsizeBean textsizeBean = null;

	public PhotohereBean getPhotohereBean() {
		return photohereBean;
	}

	public void setPhotohereBean(PhotohereBean photohereBean) {
		this.photohereBean = photohereBean;
	}

	public TextsizeBean getTextsizeBean() {
		return textsizeBean;
	}

	public void setTextsizeBean(TextsizeBean textsizeBean) {
		this.textsizeBean = textsizeBean;
	}

}
