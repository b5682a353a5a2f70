/*
 * Holds one named resource pack: a name, a title, and three lists of BackgroundBean, Clip1Bean and
 * FrameBean entries that start empty rather than null.
 */
package com.zenvavan.editorsdk.bean.xml.template;

import java.util.ArrayList;

public class PackBean {
	private String name = null;
	private String title = null;
	private ArrayList<BackgroundBean> backgroundList = new ArrayList<BackgroundBean>();
	private ArrayList<Clip1Bean> clip1List = new ArrayList<Clip1Bean>();
	private ArrayList<FrameBean> frameList = new ArrayList<FrameBean>();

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

	/**
	 * Returns the stored list itself, so items a caller adds here become part of this pack; after
	 * setBackgroundList(null) this returns null.
	 */
	public ArrayList<BackgroundBean> getBackgroundList() {
		return backgroundList;
	}

	public void setBackgroundList(ArrayList<BackgroundBean> backgroundList) {
		this.backgroundList = backgroundList;
	}

	public ArrayList<FrameBean> getFrameList() {
		return frameList;
	}

	public void setFrameList(ArrayList<FrameBean> frameList) {
		this.frameList = frameList;
	}

	public ArrayList<Clip1Bean> getClip1List() {
		return clip1List;
	}

	public void setClip1List(ArrayList<Clip1Bean> clip1List) {
		this.clip1List = clip1List;
	}

}
