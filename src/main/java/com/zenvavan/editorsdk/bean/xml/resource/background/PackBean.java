/*
 * Groups backgrounds under a name and title. The list starts empty, and setBackgroundList replaces
 * it with the caller's list itself, so later changes to that list show here.
 */
package com.zenvavan.editorsdk.bean.xml.resource.background;

import java.util.ArrayList;

public class PackBean {
	private String name = null;
	private String title = null;
	private ArrayList<BackgroundBean> backgroundList = new ArrayList<BackgroundBean>();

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

	public ArrayList<BackgroundBean> getBackgroundList() {
		return backgroundList;
	}

	public void setBackgroundList(ArrayList<BackgroundBean> backgroundList) {
		this.backgroundList = backgroundList;
	}

}
