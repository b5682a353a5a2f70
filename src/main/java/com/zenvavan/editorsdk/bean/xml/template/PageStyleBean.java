/*
 * Wraps an ordered PageBean list that starts empty, not null; setPageList swaps in the caller's
 * list reference.
 */
package com.zenvavan.editorsdk.bean.xml.template;

import java.util.ArrayList;

public class PageStyleBean {
	private ArrayList<PageBean> pageList = new ArrayList<PageBean>();

	public ArrayList<PageBean> getPageList() {
		return pageList;
	}

	public void setPageList(ArrayList<PageBean> pageList) {
		this.pageList = pageList;
	}

}
