/*
 * Groups ClipBean entries under a name and title, plus a promote string that can be set but not
 * read. The clip list starts empty, and setClipList swaps in the caller's list itself.
 */
package com.zenvavan.editorsdk.bean.xml.resource.clip;

import java.util.ArrayList;

public class PackBean {
	private String name = null;
	private String title = null;
	private String promote = null;
	private ArrayList<ClipBean> clipList = new ArrayList<ClipBean>();

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public void setPromote(String promote) {
		this.promote = promote;
	}

	public ArrayList<ClipBean> getClipList() {
		return clipList;
	}

	public void setClipList(ArrayList<ClipBean> clipList) {
		this.clipList = clipList;
	}

}
