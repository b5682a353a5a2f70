/*
 * Holds text and border size limits as decimal strings with built-in defaults: font size default
 * 60 with minimum 20 and maximum 180, border size default and minimum 10, and a maxtextunit of 5.
 */
package com.zenvavan.editorsdk.bean.xml.template;

public class TextsizeBean {
    /**
     * All values are strings, so callers parse them before any numeric use.
     */
    private String defaultfontsize = "60";
    private String  minfontsize   = "20";
    private String maxfontsize    = "180";
    private String  fontsizesector  = "2";
    private String   defaultbordersize   = "10";
    private String  minbordersize   = "10";
    /**
     * Computed once at construction from the maxfontsize default: Integer.valueOf("180") / 2 is
     * 90, stored as "90". This relies on maxfontsize being declared above it, since field
     * initializers run in order, and setMaxfontsize later does not update this value.
     */
    private String maxbordersize   =String.valueOf(Integer.valueOf(maxfontsize)/2) ;
    private String   bordersizesector = "2";
    private String maxtextunit = "5";

	public String getDefaultfontsize() {
		return defaultfontsize;
	}

	public void setDefaultfontsize(String defaultfontsize) {
		this.defaultfontsize = defaultfontsize;
	}

	public String getMinfontsize() {
		return minfontsize;
	}

	public void setMinfontsize(String minfontsize) {
		this.minfontsize = minfontsize;
	}

	public String getMaxfontsize() {
		return maxfontsize;
	}

	public void setMaxfontsize(String maxfontsize) {
		this.maxfontsize = maxfontsize;
	}

	public String getFontsizesector() {
		return fontsizesector;
	}

	public void setFontsizesector(String fontsizesector) {
		this.fontsizesector = fontsizesector;
	}

	public String getDefaultbordersize() {
		return defaultbordersize;
	}

	public void setDefaultbordersize(String defaultbordersize) {
		this.defaultbordersize = defaultbordersize;
	}

	public String getMinbordersize() {
		return minbordersize;
	}

	public void setMinbordersize(String minbordersize) {
		this.minbordersize = minbordersize;
	}

	public String getMaxbordersize() {
		return maxbordersize;
	}

	public void setMaxbordersize(String maxbordersize) {
		this.maxbordersize = maxbordersize;
	}

	public String getBordersizesector() {
		return bordersizesector;
	}

	public void setBordersizesector(String bordersizesector) {
		this.bordersizesector = bordersizesector;
	}

	public String getMaxtextunit() {
		return maxtextunit;
	}

	public void setMaxtextunit(String maxtextunit) {
		this.maxtextunit = maxtextunit;
	}

	
}
