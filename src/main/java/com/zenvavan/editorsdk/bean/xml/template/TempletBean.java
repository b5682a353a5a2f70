/*
 * Top of the template bean tree: it holds identifying strings such as vid, product and title plus
 * one ResourceBean, PageDefaultBean and PageStyleBean. The three child beans are created eagerly,
 * so a fresh TempletBean can be filled through its getters without any setter call.
 */
package com.zenvavan.editorsdk.bean.xml.template;

public class TempletBean {
	private String vid = null;
	private String product = null;
	private String title = null;
	private String pdfhint = null;
	private String sharetitle = null;
	/**
	 * The getters return these held instances, so changes made through getResourceBean() and the
	 * like land in this template; only passing null to a setter makes a getter return null.
	 */
	private ResourceBean resourceBean = new ResourceBean();
	private PageDefaultBean pageDefaultBean = new PageDefaultBean();
	private PageStyleBean pageStyleBean = new PageStyleBean();

	public PageDefaultBean getPageDefaultBean() {
		return pageDefaultBean;
	}

	public void setPageDefaultBean(PageDefaultBean pageDefaultBean) {
		this.pageDefaultBean = pageDefaultBean;
	}

	public ResourceBean getResourceBean() {
		return resourceBean;
	}

	public void setResourceBean(ResourceBean resourceBean) {
		this.resourceBean = resourceBean;
	}

	public String getVid() {
		return vid;
	}

	public void setVid(String vid) {
		this.vid = vid;
	}

	public String getProduct() {
		return product;
	}

	public void setProduct(String product) {
		this.product = product;
	}

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public String getPdfhint() {
		return pdfhint;
	}

	public void setPdfhint(String pdfhint) {
		this.pdfhint = pdfhint;
	}

	public String getSharetitle() {
		return sharetitle;
	}

	public void setSharetitle(String sharetitle) {
		this.sharetitle = sharetitle;
	}

	public PageStyleBean getPageStyleBean() {
		return pageStyleBean;
	}

	public void setPageStyleBean(PageStyleBean pageStyleBean) {
		this.pageStyleBean = pageStyleBean;
	}
}
