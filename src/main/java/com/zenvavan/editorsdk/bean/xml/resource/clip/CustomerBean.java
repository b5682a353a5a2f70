/*
 * Holds one content string, which can be set but never read back.
 */
package com.zenvavan.editorsdk.bean.xml.resource.clip;

public class CustomerBean {
	private String content = null;

	public void setContent(String content) {
		this.content = content;
	}

}
