/*
 * Loads a payment page into a supplied WebView and reads the result from the page text. After
 * every finished load, injected JavaScript passes the whole HTML to a bridge object. The bridge
 * searches it for a fixed success phrase and a fixed failure phrase. A match records a pay status
 * and shows a non-cancelable dialog, which either hands result codes to OrderSuccess or reloads
 * the stored URL to retry. showWebView must run before the failure dialog's retry button is used,
 * because that button reloads the mWebView and url that only showWebView sets.
 */
package com.zenvavan.appeditor.activity;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.util.Log;
import android.webkit.WebView;
import android.webkit.WebViewClient;

/**
 * 付款页面的webview，根据页面内容判断付款结果
 * 
 * 
 */
public class WebViewPay2 {

	/**
	 * Serves three roles: context for every dialog, runner of the bridge's result on its main
	 * thread, and receiver of showOrderSuccessView calls.
	 */
	private OrderSuccess mOrderSuccess = null;

	private String url = null;

	private WebView mWebView = null;

	/**
	 * Null until a phrase is matched. It is then "1" after the success phrase or "3" after the
	 * failure phrase, and it is read back through getPayStatus.
	 */
	private String payStatus = null;

	/**
	 * @param mOrderSuccess
	 */
	public WebViewPay2(OrderSuccess mOrderSuccess) {
		this.mOrderSuccess = mOrderSuccess;
	}

	/**
	 * 显示webview
	 * 
	 * @param myWebView
	 * @param url
	 *            付款页面
	 */
	public void showWebView(WebView myWebView, String url) {

		mWebView = myWebView;
		this.url = url;

		// A null or empty URL returns here after storing the view and url. Scripts are not
		// enabled, no bridge is added and nothing is loaded.
		if (this.url == null || this.url.equals("")) {
			return;
		}

		mWebView.getSettings().setJavaScriptEnabled(true);

		// The name HTMLOUT must match the object that the injected script calls in onPageFinished.
		mWebView.addJavascriptInterface(new MyJavaScriptInterface(), "HTMLOUT");

		mWebView.setWebViewClient(new WebViewClient() {
			@Override
			public void onPageFinished(WebView view, String url) {
				// Fires after every load, including a retry reload, so each new page is scanned
				// again.
				mWebView.loadUrl("javascript:window.HTMLOUT.showHTML(document.getElementsByTagName('html')[0].innerHTML);");
			}
		});

		mWebView.loadUrl(this.url);
	}

	/**
	 * HTML网页代码
	 */
	private class MyJavaScriptInterface {

		/**
		 * Neither phrase found leaves the status untouched and shows nothing. If both phrases
		 * appear, both branches run: the status ends as "3" and both dialogs open.
		 */
		public void showHTML(String html) {
			int stringSuccessIndex = html.indexOf("Payment successfully complete!");
			int StringFailIndex = html.indexOf("Payment Failed!");
			Log.d("debug", "stringSuccessIndex: " + stringSuccessIndex);
			Log.d("debug", "StringFailIndex: " + StringFailIndex);
			// The bridge calls in on its own thread. The status and the dialogs are set on the main
			// thread, where OrderSuccess reads the status.
			mOrderSuccess.runOnUiThread(new Runnable() {
				public void run() {
					if (stringSuccessIndex >= 0) {
						setPayStatus("1");
						showSuccessDialog("付款成功", "回到成功訂購資訊");
					}
					if (StringFailIndex >= 0) {
						setPayStatus("3");
						showFailDialog("付款失敗", "重新付款");
					}
				}
			});
		}
	}
	
	/**
	 * Opens the failure dialog directly without setting the pay status.
	 */
	public void text(){
		showFailDialog("付款失敗", "重新付款");
	}

	/**
	 * 显示成功对话框
	 * 
	 * @param title
	 * @param text
	 */
	public void showSuccessDialog(String title, String text) {
		AlertDialog dlg = new AlertDialog.Builder(mOrderSuccess).setTitle(title).setMessage(text)
				.setCancelable(false)
				.setPositiveButton("確定", new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int whichButton) {
						// Passes "4" and "1" to the host. "1" matches the status stored on
						// success.
						mOrderSuccess.showOrderSuccessView("4", "1");
					}
				}).create();
		dlg.show();
	}

	/**
	 * 显示失败对话框
	 * 
	 * @param title
	 * @param text
	 */
	public void showFailDialog(String title, String text) {
		AlertDialog dlg = new AlertDialog.Builder(mOrderSuccess).setTitle(title).setMessage(text)
				.setCancelable(false)
				.setPositiveButton("確定", new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int whichButton) {
						// Reloads the original payment URL. onPageFinished then rescans the
						// reloaded page.
						mWebView.loadUrl(url);
					}
				}).setNeutralButton("取消", new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int whichButton) {
						mOrderSuccess.showOrderSuccessView("4", "3");
					}
				}).create();
		dlg.show();
	}

	/**
	 * 显示尚未付款对话框
	 * 
	 * @param title
	 * @param text
	 */
	public void showNotPayDialog(String title, String text) {
		// Unlike the failure dialog, confirm here leaves with code "3". Cancel has an empty
		// handler, so it only closes the dialog.
		AlertDialog dlg = new AlertDialog.Builder(mOrderSuccess).setTitle(title).setMessage(text)
				.setCancelable(false)
				.setPositiveButton("確定", new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int whichButton) {
						mOrderSuccess.showOrderSuccessView("4", "3");
					}
				}).setNeutralButton("取消", new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int whichButton) {
					}
				}).create();
		dlg.show();
	}

	public String getPayStatus() {
		return payStatus;
	}

	public void setPayStatus(String payStatus) {
		this.payStatus = payStatus;
	}

}
