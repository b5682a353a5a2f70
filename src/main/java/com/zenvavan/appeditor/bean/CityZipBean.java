/*
 * Pairs a keyNo string with a zip string; both start null and are set independently.
 */
package com.zenvavan.appeditor.bean;

public class CityZipBean {
	
	private String keyNo = null;
	private String zip = null;
	public String getKeyNo() {
		return keyNo;
	}
	public void setKeyNo(String keyNo) {
		this.keyNo = keyNo;
	}
	public String getZip() {
		return zip;
	}
	public void setZip(String zip) {
		this.zip = zip;
	}
}
