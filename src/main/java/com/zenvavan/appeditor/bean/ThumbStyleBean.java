/*
 * Wraps one PageBean; StyleAdapter reads its id to key and tag each style thumbnail.
 */
package com.zenvavan.appeditor.bean;

import com.zenvavan.editorsdk.bean.xml.template.PageBean;

public class ThumbStyleBean {
	
	private PageBean mPageBean = null;

	public PageBean getmPageBean() {
		return mPageBean;
	}

	public void setmPageBean(PageBean mPageBean) {
		this.mPageBean = mPageBean;
	}

}
