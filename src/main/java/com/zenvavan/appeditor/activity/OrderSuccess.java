/*
 * Shows the result page after an order is placed, built from intent extras for payment type, order
 * id, total, payment info and pay status. initView hides every message block and fills in the
 * order number, total and transfer info. showOrderSuccessView then reveals the blocks for the
 * current payment type and status, and it clears the local shopping cart in each case where it
 * shows anything. The back key and the top back button run the same checks: while the payment web
 * view is visible, they ask the WebViewPay2 for its pay status and prompt instead of leaving.
 */
package com.zenvavan.appeditor.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.zenvavan.appeditor.R;
import com.zenvavan.appeditor.lib.DB;

public class OrderSuccess extends Activity{
	
	private ImageButton btnOrderSuccessBack = null;
	
	private ScrollView svOrder = null;
	
	private WebView webViewBrowser = null;
	private LinearLayout llThanksMsg = null;
	private LinearLayout llOrderIdInfo = null;
	private LinearLayout llPriceInfo = null;
	private LinearLayout llSuccessMsg = null;
	private LinearLayout llWarningNotPay = null;
	private LinearLayout llWarningNotPay2 = null;
	private LinearLayout llTransferView = null;
	private LinearLayout llButtonPayView = null;
	
	private TextView textOrderSuccessNumber = null;
	private TextView textOrderSuccessPrice = null;
	private TextView textTransferAccount = null;
	private Button btnMakeANewOne = null;
	private Button btnPayView = null;
	
	private String paymentType = null;  // 付款方式
	private String orderId = null;  	// 訂單編號
	private String totalAmount = null;  // 總金額
	private String paymentInfo = null;  // 付款資料
	private String payStatus = null;  	// 付款狀態
	
	private DB mDbHelper = null;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.order_success);
		
		
		mDbHelper = new DB(this);
        mDbHelper.open();

        // Every extra is read from the launching intent, so the caller must supply all five.
        Bundle bundle = getIntent().getExtras();
        paymentType = bundle.getString("paymentType");
		orderId = bundle.getString("orderId");
		// totalAmount must be a numeric string; passing it through Double normalizes it, so "100"
		// is shown as "100.0".
		totalAmount = String.valueOf(Double.parseDouble(bundle.getString("totalAmount")));
		paymentInfo = bundle.getString("paymentInfo");
		payStatus = bundle.getString("payStatus");
		
		Log.d("debug","success paymentType: "+paymentType);
		Log.d("debug","success orderId:     "+orderId);
		Log.d("debug","success totalAmount: "+totalAmount);
		Log.d("debug","success paymentInfo: "+paymentInfo);
		Log.d("debug","success payStatus:   "+payStatus);
		
		// initView reads paymentInfo, orderId and totalAmount, so they are set first;
		// showOrderSuccessView then relies on the views initView looked up.
		initView();
		showOrderSuccessView(paymentType, payStatus);
	}
	
	// 實體按鍵 back key: 付款頁顯示中時提示付款狀態
	@Override
	public boolean onKeyDown(int keyCode, android.view.KeyEvent event)
	{
		// The first back press closes the page as the top back button does. While the payment web
		// view is visible, it prompts based on pay status instead.
		if ((keyCode == KeyEvent.KEYCODE_BACK) && (event.getRepeatCount() == 0)) 
		{ 
			if(webViewBrowser != null && webViewBrowser.getVisibility() == View.VISIBLE)
			{
				if(mWebViewPay2 != null)
				{
					// A null status asks before leaving, and "1" reports success. Any other status
					// closes the page.
					if(mWebViewPay2.getPayStatus()!= null){
						if(mWebViewPay2.getPayStatus().equals("1"))
						{ 
							mWebViewPay2.showSuccessDialog("付款成功", "回到成功訂購資訊");
							return true;
						}
					}else
					{
						mWebViewPay2.showNotPayDialog("提醒", "尚未付款成功，確定離開此頁？");
						return true;
					}
				}
			}
			// Reached when the web view is hidden, no WebViewPay2 is present, or its status is
			// neither null nor "1".
			finish();
			overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out);
			return true; 
        } 
		
		return super.onKeyDown(keyCode, event);
	}
	
	@Override
	protected void onDestroy() {
		super.onDestroy();
		if (mDbHelper != null)
			mDbHelper.close();
	}
	
	/**
	 * Each block is hidden and null-checked so that showOrderSuccessView can reveal only the ones
	 * for the current payment state.
	 */
	private void initView() {
		btnOrderSuccessBack = (ImageButton)findViewById(R.id.btn_order_success_back);
		btnOrderSuccessBack.setOnClickListener(btnTopBarBackClick);
		
		svOrder = (ScrollView)findViewById(R.id.sv_order);
		
		webViewBrowser = (WebView)findViewById(R.id.webView_browser);
		llThanksMsg = (LinearLayout)findViewById(R.id.ll_thanks_msg);
		if(llThanksMsg!= null) llThanksMsg.setVisibility(View.GONE);
		llOrderIdInfo = (LinearLayout)findViewById(R.id.ll_order_id_info);
		if(llOrderIdInfo!= null) llOrderIdInfo.setVisibility(View.GONE);
		llPriceInfo = (LinearLayout)findViewById(R.id.ll_price_info);
		if(llPriceInfo!= null) llPriceInfo.setVisibility(View.GONE);
		llSuccessMsg = (LinearLayout)findViewById(R.id.ll_success_msg);
		if(llSuccessMsg!= null) llSuccessMsg.setVisibility(View.GONE);
		llWarningNotPay = (LinearLayout)findViewById(R.id.ll_warning_not_pay);
		if(llWarningNotPay!= null) llWarningNotPay.setVisibility(View.GONE);
		llWarningNotPay2 = (LinearLayout)findViewById(R.id.ll_warning_not_pay2);
		if(llWarningNotPay2!= null) llWarningNotPay2.setVisibility(View.GONE);
		llTransferView = (LinearLayout)findViewById(R.id.ll_transfer_view);
		if(llTransferView!= null) llTransferView.setVisibility(View.GONE);
		llButtonPayView = (LinearLayout)findViewById(R.id.ll_button_pay_view);
		if(llButtonPayView!= null) llButtonPayView.setVisibility(View.GONE);
		
		textOrderSuccessNumber = (TextView)findViewById(R.id.text_order_success_number);
		textOrderSuccessPrice = (TextView)findViewById(R.id.text_order_success_price);
		textTransferAccount = (TextView)findViewById(R.id.text_transfer_account);
		if(textTransferAccount!= null)
		{
			// The transfer text keeps its layout default when paymentInfo is null, empty, or the
			// literal string "null".
			if(paymentInfo != null && paymentInfo.equals("")==false && paymentInfo.equals("null")==false)
			{
				textTransferAccount.setText(paymentInfo);
			}
		}
		
		btnMakeANewOne = (Button)findViewById(R.id.btn_make_a_new_one);
		btnPayView = (Button)findViewById(R.id.btn_pay_view);
		
		// 繼續訂購
		btnMakeANewOne.setOnClickListener(btnClickListener);
		// 立即付款
		btnPayView.setOnClickListener(btnClickListener);
		
		// Both values are set by onCreate before initView runs.
		textOrderSuccessNumber.setText(orderId);
		textOrderSuccessPrice.setText(totalAmount);
	
	}
	
	/**
	 * Example: type "6" with status "1" shows the thanks, order id, price and success blocks and
	 * empties the cart, while type "3" with status "1" reveals nothing.
	 */
	public void showOrderSuccessView(String paymentType, String payStatus)
	{
		if(paymentType.equals("3"))
		{
			// For type "3", only status "2" shows anything; it shows the second not-paid warning
			// rather than the success block.
			if(payStatus.equals("2"))
			{
				if(llThanksMsg!= null) llThanksMsg.setVisibility(View.VISIBLE);
				if(llOrderIdInfo!= null) llOrderIdInfo.setVisibility(View.VISIBLE);
				if(llPriceInfo!= null) llPriceInfo.setVisibility(View.VISIBLE);
				if(llWarningNotPay2!= null) llWarningNotPay2.setVisibility(View.VISIBLE);
				// 清空現有購物車
				mDbHelper.deleteShoppingCart();
			}
		}else
		{
			if(paymentType.equals("6"))
			{
				if(payStatus.equals("1"))
				{
					paySuccessView();	
					// 清空現有購物車
					mDbHelper.deleteShoppingCart();
				}
			}else
			{
				// Type "4" also hides the payment web view if it is showing, so the success blocks
				// are not left behind it.
				if(paymentType.equals("4"))
				{
					if(payStatus.equals("1"))
					{
						// webview 隱藏
						if(webViewBrowser != null)
						{
							if(webViewBrowser.getVisibility() == View.VISIBLE)
							{
								webViewBrowser.setVisibility(View.GONE);
							}
						}
						paySuccessView();
						// 清空現有購物車
						mDbHelper.deleteShoppingCart();
					}
				}
				
			}
			
		}
		
		
		
	}
	
	/**
	 * Shared by types "4" and "6"; it differs from the type "3" view by showing the success block
	 * instead of the warning.
	 */
	private void paySuccessView()
	{
		if(llThanksMsg!= null) llThanksMsg.setVisibility(View.VISIBLE);
		if(llOrderIdInfo!= null) llOrderIdInfo.setVisibility(View.VISIBLE);
		if(llPriceInfo!= null) llPriceInfo.setVisibility(View.VISIBLE);
		if(llSuccessMsg!= null) llSuccessMsg.setVisibility(View.VISIBLE);
	}
	
	// Back
	private View.OnClickListener btnTopBarBackClick = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			// Same checks as the back key: a status other than null or "1" lets the page close.
			if(webViewBrowser != null && webViewBrowser.getVisibility() == View.VISIBLE)
			{
				if(mWebViewPay2 != null)
				{
					if(mWebViewPay2.getPayStatus() == null)
					{
						mWebViewPay2.showNotPayDialog("提醒", "尚未付款成功，確定離開此頁？");
						return;
					}else
					{
						if(mWebViewPay2.getPayStatus().equals("1"))
						{ 
							mWebViewPay2.showSuccessDialog("付款成功", "回到成功訂購資訊");
							return;
						}
					}
				}
			}
			finish();
			overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out);
			
		}
	};
	
	/**
	 * Handles both bottom buttons, telling them apart by view id.
	 */
	private View.OnClickListener btnClickListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			switch (v.getId()) {
			    
			    // 繼續訂購
				case R.id.btn_make_a_new_one:
					Intent intent = new Intent();
					intent.setClass(OrderSuccess.this, MainActivity.class);
					
					// 如果MainActivity已開啟,將MainActivity以上的Activity都關閉
					
					intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
					startActivity(intent);
					
					// 再finish 返回後不再回到此頁
					finish();
					overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out);
					break;
				// 立即付款
				
				case R.id.btn_pay_view:
					
					// Re-runs the view selection with status "2". That changes the display only
					// for type "3", where it shows the not-paid warning and clears the cart again.
					showOrderSuccessView(paymentType, "2");
					
					break;
			}
		}
	};
	
	/**
	 * Read by both back handlers while the payment web view is visible; when it is null, they
	 * close the page.
	 */
	private WebViewPay2 mWebViewPay2 = null;
	
}
