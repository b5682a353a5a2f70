/*
 * Runs the Alipay SDK payment for a prepared order parameter string on a background thread and
 * reports the parsed outcome to the listener on the UI thread. The listener must also be an
 * Activity, because it is cast to Context and then to Activity for PayTask.
 */
package com.zenvavan.appeditor.thread;

import alipay.alipaysdk.PayResult;

import android.app.Activity;
import android.content.Context;
import android.os.AsyncTask;
import android.util.Log;

import com.alipay.sdk.app.PayTask;
import com.zenvavan.appeditor.callback.GetAlipayComplete;

public class GetAliPayAsyncTask extends AsyncTask<Void, Integer, String> {

	private GetAlipayComplete listener = null;
	private Context mContext = null;
	private String orderParameterStr = null;
	
	public GetAliPayAsyncTask(GetAlipayComplete listener,
			String orderParameterStr) {
		this.listener = listener;
		this.mContext = (Context)listener;
		this.orderParameterStr = orderParameterStr;
	}
	
	@Override
	protected void onPreExecute() {
		super.onPreExecute();
	}

	@Override
	protected String doInBackground(Void... params) {
		Log.d("debug", "orderParameterStr: " + orderParameterStr);
		PayTask alipay = new PayTask((Activity)mContext);
		// The SDK call blocks until the payment flow ends, which is why it runs here and not on
		// the UI thread.
		return alipay.pay(orderParameterStr, true);
	}

	@Override
	protected void onPostExecute(String result) {
		super.onPostExecute(result);
		
		// A null SDK result is reported as a failure with the literal status "null".
		if(result == null){
			listener.onAlipayAsyncFail("null", "result == null");
			return;
		}
		
		PayResult payResult = new PayResult(result);
		// Only result status "9000" counts as success. Any other status goes to the fail callback
		// together with the memo text.
		if(payResult.getResultStatus().equals("9000")){
			listener.onAlipayAsyncSuccess(payResult);
		}else{
			listener.onAlipayAsyncFail(payResult.getResultStatus(), payResult.getMemo());
		}
	}
	
}
