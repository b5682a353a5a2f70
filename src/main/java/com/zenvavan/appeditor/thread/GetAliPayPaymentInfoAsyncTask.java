/*
 * Fetches the Alipay payment info for one order ID from the back-end service in the background and
 * reports it to the listener on the UI thread. doInBackground returns 0 on success or
 * GET_ALIPAY_PAYMENT_INFO_FAIL on failure. On success it leaves the parsed bean in
 * mAlipayPaymentInfoBean, and on failure it leaves the message in errorMessage. onPostExecute uses
 * those fields to choose the callback. The listener must also be a Context, because it is cast to
 * one for the network call.
 */
package com.zenvavan.appeditor.thread;

import android.content.Context;
import android.os.AsyncTask;
import android.util.Log;

import com.zenvavan.appeditor.bean.AlipayPaymentInfoBean;
import com.zenvavan.appeditor.callback.GetAliPayPaymentInfoComplete;
import com.zenvavan.appeditor.lib.Constants;
import com.zenvavan.appeditor.response.ParserResponse;
import com.zenvavan.appeditor.util.JsonParserUtil;
import com.zenvavan.appeditor.util.NetworkHelper;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

public class GetAliPayPaymentInfoAsyncTask extends AsyncTask<Void, Integer, Integer>{

	private static int GET_ALIPAY_PAYMENT_INFO_FAIL = 1;
	
	private String errorMessage = null;
	private GetAliPayPaymentInfoComplete listener = null;
	private Context mContext = null;
	private String orderId = null;
	
	private AlipayPaymentInfoBean mAlipayPaymentInfoBean = null;

	public GetAliPayPaymentInfoAsyncTask(GetAliPayPaymentInfoComplete listener, String orderId) {
		this.listener = listener;
		this.mContext = (Context) listener;
		this.orderId = orderId;
		
	}

	@Override
	protected void onPreExecute() {
		super.onPreExecute();
	}

	@Override
	protected Integer doInBackground(Void... params) {
		try {
			String getAlipayInfoUrl = "https://back.editor-service.example/Alipay/GetAppPaymentInfo"; 
			Log.d("debug", "getAlipayInfoUrl: " + getAlipayInfoUrl);

			List<NameValuePair> nameValueAlipayInfo = new ArrayList<NameValuePair>();
			nameValueAlipayInfo.add(new BasicNameValuePair(
					"OrderID", orderId));

			String alipayPaymentInfoStr = NetworkHelper.httpPost(mContext,
					nameValueAlipayInfo, getAlipayInfoUrl,
					Constants.RequestType.GET_ALIPAY_INFO);
			
			Log.d("debug", "alipayPaymentInfoStr: " + alipayPaymentInfoStr);
			
			// A null response, treated here as the network call failing, reports a failure whose
			// message is null.
			if (alipayPaymentInfoStr == null) {
				errorMessage = null;
				return GET_ALIPAY_PAYMENT_INFO_FAIL;
			}

			// A missing or non-"true" Success value parses as false, so the response's Message
			// text is reported.
			boolean success = Boolean.parseBoolean(JsonParserUtil.getTagData(
					alipayPaymentInfoStr, "Success"));

			if (!success) {
				errorMessage = JsonParserUtil.getTagData(alipayPaymentInfoStr,
						"Message");
				return GET_ALIPAY_PAYMENT_INFO_FAIL;
			}

			// Only the "Data" part of the response is parsed into the bean. A null bean is treated
			// as a failure with a fixed message.
			mAlipayPaymentInfoBean = ParserResponse.getAlipayPaymentInfo(JsonParserUtil
							.getTagData(alipayPaymentInfoStr, "Data"));

			if (mAlipayPaymentInfoBean == null) {
				errorMessage = "AlipayPaymentInfo is null";
				return GET_ALIPAY_PAYMENT_INFO_FAIL;
			}

		} catch (Exception ex) {
			Log.d("error", "getAlipayInfo Exception : " + ex.getMessage());
			errorMessage = "getAlipayInfo Exception : " + ex.getMessage();
			return GET_ALIPAY_PAYMENT_INFO_FAIL;
		}
		return 0;
	}

	@Override
	protected void onPostExecute(Integer result) {
		super.onPostExecute(result);
		// The Integer result is unboxed for both comparisons. Only the values 1 and 0 trigger a
		// callback.
		if (result == GET_ALIPAY_PAYMENT_INFO_FAIL) {
			listener.onGetAlipayAppPaymentInfoFail(errorMessage);
		} else if (result == 0) {
			listener.onGetAlipayAppPaymentInfoSuccess(mAlipayPaymentInfoBean);
		}
	}
	
	
}
