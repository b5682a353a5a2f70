package com.zenvavan.appeditor.lib;

import android.app.Application;

import org.apache.http.client.CookieStore;

/**
 * 全域變數儲存區
 * 
 */
public class GlobalVariable extends Application {

	// session cookies
	public CookieStore cookies = null;

	// For Vaildation Code
	public CookieStore validationCodeCookies = null;

}
