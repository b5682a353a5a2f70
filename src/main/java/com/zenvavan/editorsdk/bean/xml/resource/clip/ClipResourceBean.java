/*
 * Has the same shape as the background holder but for clip resources: one note bean, one customer
 * bean and a list of pack beans, all from this package.
 */
package com.zenvavan.editorsdk.bean.xml.resource.clip;

import java.util.ArrayList;

public class ClipResourceBean {
	
	private NoteBean noteBean = null;
	
	private CustomerBean customerBean = null;
	
	/**
	 * Starts as an empty list, so packs can be added through getPackList without first calling
	 * setPackList.
	 */
	private ArrayList<PackBean> packList = new ArrayList<PackBean>();
	
	public NoteBean getNoteBean() {
		return noteBean;
	}
	
	public void setNoteBean(NoteBean noteBean) {
		this.noteBean = noteBean;
	}
	
	public CustomerBean getCustomerBean() {
		return customerBean;
	}
	
	public void setCustomerBean(CustomerBean customerBean) {
		this.customerBean = customerBean;
	}
	
	public ArrayList<PackBean> getPackList() {
		return packList;
	}
	
	public void setPackList(ArrayList<PackBean> packList) {
		this.packList = packList;
	}
	
}
