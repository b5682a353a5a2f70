package com.zenvavan.editorsdk.bean.xml.resource.clip;

import com.zenvavan.editorsdk.bean.xml.template.Clip1Bean;

/** A clip of the catalogue: a template pack's clip with its picker thumbnail. */
public class ClipBean extends Clip1Bean {
	private String thumb = null;

	public String getThumb() {
		return thumb;
	}

	public void setThumb(String thumb) {
		this.thumb = thumb;
	}
}
