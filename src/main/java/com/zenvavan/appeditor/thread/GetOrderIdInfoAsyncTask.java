/*
 * Polls the order-list service in the background until the first order returned for the given id
 * reports a StatusCode of at least 2048, then tells the GetOrderIdInfoComplete listener on the UI
 * thread whether it succeeded, failed or timed out. doInBackground repeats the request up to 20
 * times with a 3-second pause, storing any failure text in errorMessage, which onPostExecute
 * passes to the listener. Each run ends in exactly one listener call, chosen from the three result
 * constants.
 */
package com.zenvavan.appeditor.thread;

import android.content.Context;
import android.os.AsyncTask;
import android.util.Log;

import com.zenvavan.appeditor.callback.GetOrderIdInfoComplete;
import com.zenvavan.appeditor.lib.Constants;
import com.zenvavan.appeditor.util.JsonParserUtil;
import com.zenvavan.appeditor.util.NetworkHelper;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class GetOrderIdInfoAsyncTask extends AsyncTask<Void, Integer, Integer> {
	private static final Integer TYPE_SUCCESS = 0;
	private static final Integer TYPE_FAIL = 1;
	private static final Integer TYPE_TIMEOUT = 2;
	
	/**
	 * Stays null when the request returns no response at all, so the fail callback can receive
	 * null.
	 */
	private String errorMessage = null;
	/**
	 * Counts polls whose order status was still below 2048; at 20 the loop ends with TYPE_TIMEOUT,
	 * so waiting lasts about 20 × 3 s = 60 s plus request time.
	 */
	private int timeOutIndex = 0;
	
	private Context mContext = null;
	private GetOrderIdInfoComplete listener = null;
	private String orderId = null;
	
	public GetOrderIdInfoAsyncTask (Context context, GetOrderIdInfoComplete listenerInput, String orderIdInput) {
		this.mContext = context;
		this.listener = listenerInput;
		this.orderId = orderIdInput;
	}
	
	@Override
	protected void onPreExecute() {
		super.onPreExecute();
	}
		
	@Override
	protected Integer doInBackground(Void... params) {
		while (timeOutIndex < 20) {
			String getOrderInfoUrl = "https://shop.example/AppService/GetOrderList?orderid=" + orderId + "&index=1";
			Log.d("debug", "getOrderInfoUrl: " + getOrderInfoUrl);
			
			String getOrderInfoString = NetworkHelper.httpPost(mContext, null, getOrderInfoUrl, Constants.RequestType.GET_ORDER_INFO);
			// No response ends polling at once as a failure, without retrying.
			if (getOrderInfoString == null) {
				return TYPE_FAIL;
			} else {
				String getOrderInfoStatusCode = JsonParserUtil.getTagData(getOrderInfoString, "status");
				// Any service status other than "0" fails with the service's own message field as
				// the error text.
				if (getOrderInfoStatusCode.equals("0")) {
					String getOrderInfoData = JsonParserUtil.getTagData(getOrderInfoString, "data");
					String getOrderInfoOrders = JsonParserUtil.getTagData(getOrderInfoData, "Orders");
					
					JSONArray getOrderInfoDataArray = new JSONArray();
					try {
						getOrderInfoDataArray = new JSONArray(getOrderInfoOrders);
						// An empty Orders array means the id matched nothing, which fails
						// immediately instead of being retried.
						if (getOrderInfoDataArray.length() == 0) {
							errorMessage = "查無此筆訂單資訊";
							return TYPE_FAIL;
						} else {
							JSONObject jSONObject = getOrderInfoDataArray.getJSONObject(0);
							String orderStatusCode = jSONObject.getString("StatusCode");
							
							Log.d("debug", "statusCode: " + Integer.parseInt(orderStatusCode));
							
							// Only the first order is checked: 2048 or more succeeds, while a
							// lower value counts one attempt and sleeps 3 s before the next
							// request.
							if (Integer.parseInt(orderStatusCode) >= 2048) {
								return TYPE_SUCCESS;
							} else {
								timeOutIndex++;
								try {
									// If the sleep is interrupted, the stack trace is printed and
									// polling goes on to the next request.
									Thread.sleep(3000);
								} catch (InterruptedException e) {
									e.printStackTrace();
								}
							}
						}
					} catch (JSONException e) {
						errorMessage = "JsonException: " + e.getMessage();
						return TYPE_FAIL;
					}
				} else {
					errorMessage = JsonParserUtil.getTagData(getOrderInfoString, "message");
					return TYPE_FAIL;
				}
			}
		}
		return TYPE_TIMEOUT;
	}

	@Override
	protected void onPostExecute(Integer result) {
		super.onPostExecute(result);
		
		// Exactly one of the three callbacks fires, because doInBackground returns only these
		// constants.
		if (result == TYPE_FAIL) {
			listener.onGetOrderIdInfoFail(errorMessage);
		} else if (result == TYPE_TIMEOUT) {
			listener.onGetOrderIdInfoTimeout();
		} else if (result == TYPE_SUCCESS) {
			listener.onGetOrderIdInfoSuccess();
		}
	}
}
