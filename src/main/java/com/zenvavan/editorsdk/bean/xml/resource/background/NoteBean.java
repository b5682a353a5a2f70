/*
 * Stores a content string through its setter; no getter exists.
 */
package com.zenvavan.editorsdk.bean.xml.resource.background;

public class NoteBean {
	private String content = null;

	public void setContent(String content) {
		this.content = content;
	}

}
