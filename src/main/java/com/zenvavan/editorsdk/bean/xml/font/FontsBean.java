/*
 * Holds a list of FontBean; setFontList swaps in the reference, so passing null makes getFontList
 * return null.
 */
package com.zenvavan.editorsdk.bean.xml.font;

import java.util.ArrayList;

public class FontsBean {
	private ArrayList<FontBean> fontList = new ArrayList<FontBean>();

	public ArrayList<FontBean> getFontList() {
		return fontList;
	}

	public void setFontList(ArrayList<FontBean> fontList) {
		this.fontList = fontList;
	}

}
