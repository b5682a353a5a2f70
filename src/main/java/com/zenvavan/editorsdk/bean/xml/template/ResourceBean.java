/*
 * Groups the template's resource packs with its setting bean; the pack list starts empty while
 * settingBean stays null until setSettingBean is called, so readers of getSettingBean must handle
 * null.
 */
package com.zenvavan.editorsdk.bean.xml.template;

import java.util.ArrayList;

public class ResourceBean {
	private ArrayList<PackBean> packList = new ArrayList<PackBean>();
    private SettingBean settingBean = null;

	public SettingBean getSettingBean() {
		return settingBean;
	}

	public void setSettingBean(SettingBean settingBean) {
		this.settingBean = settingBean;
	}

	public ArrayList<PackBean> getPackList() {
		return packList;
	}

	public void setPackList(ArrayList<PackBean> packList) {
		this.packList = packList;
	}

}
