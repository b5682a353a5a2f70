package com.zenvavan.appeditor.bean;

/**
 * One entry of the address asset: keyNo is its code, tagNo the code of its parent ("1" for a
 * province).
 */
public class CityAddressBean {
	private String keyNo = null;
	private String name = null;
	private String tagNo = null;
	private String enName = null;
	
	public String getKeyNo() {
		return keyNo;
	}
	public void setKeyNo(String keyNo) {
		this.keyNo = keyNo;
	}
	public String getName() {
		return name;
	}
	public void setName(String name) {
		this.name = name;
	}
	public String getTagNo() {
		return tagNo;
	}
	public void setTagNo(String tagNo) {
		this.tagNo = tagNo;
	}
	public void setEnName(String enName) {
		this.enName = enName;
	}
}
