/*
 * Runs a two-step Alipay payment from an order ID typed by the user. A button click shows a
 * progress dialog and starts GetAliPayPaymentInfoAsyncTask. This activity receives both tasks'
 * callbacks. When the payment info arrives, the progress dialog is hidden and its order parameter
 * string is passed to GetAliPayAsyncTask, which runs the payment. Every failure, and the final
 * success, is reported in a non-cancelable alert dialog.
 */
package com.zenvavan.appeditor.test;

import alipay.alipaysdk.PayResult;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import com.zenvavan.appeditor.R;
import com.zenvavan.appeditor.bean.AlipayPaymentInfoBean;
import com.zenvavan.appeditor.callback.GetAliPayPaymentInfoComplete;
import com.zenvavan.appeditor.callback.GetAlipayComplete;
import com.zenvavan.appeditor.thread.GetAliPayAsyncTask;
import com.zenvavan.appeditor.thread.GetAliPayPaymentInfoAsyncTask;

public class AliPayTest extends Activity implements GetAliPayPaymentInfoComplete, GetAlipayComplete{
	
	private Button btnSend = null;
	private EditText editOrderId = null;
	private ProgressDialog mProgressDialog = null;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.alipay_test);
		
		initView();
		
		
	}
	
	private void initView(){
		btnSend = (Button)findViewById(R.id.btn_send);
		// The click handler reads editOrderId only when it runs, so assigning the field further
		// down in this method is early enough.
		btnSend.setOnClickListener(new View.OnClickListener(){

			@Override
			public void onClick(View v) {
				showProgressDialog(AliPayTest.this);
				new GetAliPayPaymentInfoAsyncTask(AliPayTest.this, 
								editOrderId.getText().toString().trim()).execute();
			}
			
		});
		
		editOrderId = (EditText)findViewById(R.id.edit_order_id);
	}

	/**
	 * mProgressDialog keeps the last dialog shown; it is never reset to null, so later calls
	 * dismiss that same instance again.
	 */
	public void hideProgressDialog() {
		if (mProgressDialog != null) {
			mProgressDialog.dismiss();
		}
	}

	public void showProgressDialog(Context context) {
		mProgressDialog = ProgressDialog.show(context, null, context.getResources().getString(R.string.wait));
	}
	
	private void showDialog(String title, String message){
		AlertDialog dlg = new AlertDialog.Builder(AliPayTest.this)
				.setTitle(title)
				.setMessage(message)
				.setCancelable(false)
				.setPositiveButton(getString(R.string.ok),
						new DialogInterface.OnClickListener() {
							// This handler is empty, so the OK button only closes the dialog.
							public void onClick(DialogInterface dialog,
									int whichButton) {
							}
						}).create();
		dlg.show();
	}

	@Override
	public void onGetAlipayAppPaymentInfoFail(String message) {
		hideProgressDialog();
		showDialog("錯誤", message);
	}

	@Override
	public void onGetAlipayAppPaymentInfoSuccess(
			AlipayPaymentInfoBean bean) {
		hideProgressDialog();
		new GetAliPayAsyncTask(this, bean.getOrderParameterString()).execute();
	}

	/**
	 * The progress dialog was already hidden when the payment info arrived, so neither
	 * payment-result callback hides it.
	 */
	@Override
	public void onAlipayAsyncFail(String resultStatus, String message) {
		showDialog("AlipayFail", "代碼: " + resultStatus + "\n" + message);
	}

	@Override
	public void onAlipayAsyncSuccess(PayResult mPayResult) {
		showDialog("AlipaySuccess", "\nResultStatus: " + mPayResult.getResultStatus() + 
									"\nMemo: " + mPayResult.getMemo());
	}

}
