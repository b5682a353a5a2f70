package com.zenvavan.editorsdk.bean.xml.template;

/** A template pack's background: the same fields as a background of the catalogue. */
public class BackgroundBean extends com.zenvavan.editorsdk.bean.xml.resource.background.BackgroundBean {
}
