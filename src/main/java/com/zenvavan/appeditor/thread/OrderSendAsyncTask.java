/*
 * Sends an order to the create-order service and reports the outcome to a listener that is also
 * used as the Context. In the background the order bean is turned into XML, URL-encoded into a
 * form field with an option flag and posted through NetworkHelper. On the UI thread a "status" of
 * "0" in the JSON reply means success, with the parsed order bean. Any other status is a failure
 * carrying the server's message.
 */
package com.zenvavan.appeditor.thread;

import android.content.Context;
import android.os.AsyncTask;
import android.util.Log;

import com.zenvavan.appeditor.R;
import com.zenvavan.appeditor.bean.order.OrderXmlBean;
import com.zenvavan.appeditor.callback.CreateOrderAsyncComplete;
import com.zenvavan.appeditor.lib.Constants;
import com.zenvavan.appeditor.response.ParserResponse;
import com.zenvavan.appeditor.util.JsonParserUtil;
import com.zenvavan.appeditor.util.NetworkHelper;
import com.zenvavan.appeditor.util.OrderXmlString;

import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

public class OrderSendAsyncTask extends AsyncTask<Void, Integer, String> {
	private Context mContext = null;
	private OrderXmlBean mOrderXmlBean = null;
	private CreateOrderAsyncComplete listener = null;
	
	public OrderSendAsyncTask(CreateOrderAsyncComplete listener, OrderXmlBean mOrderXmlBean) {
		super();
		this.listener = listener;
		// The listener is cast to Context, so callers must pass an object that is both; any other
		// object throws ClassCastException here.
		this.mContext = (Context) listener;
		this.mOrderXmlBean = mOrderXmlBean;
	}
	
	@Override
	protected void onPreExecute() {
		super.onPreExecute();
	}
	
	@Override
	protected String doInBackground(Void... params) {
		String json = null;
		try{
			String orderXml = OrderXmlString.getOrderXmlString(mOrderXmlBean);
			Log.d("debug", "orderXml: "+orderXml);
			
			List<NameValuePair> postParams = new ArrayList<NameValuePair>();
			// The XML is URL-encoded as UTF-8 before it is added as the orderxml form field.
			postParams.add(new BasicNameValuePair("orderxml", URLEncoder.encode(orderXml, "utf-8")));	
			postParams.add(new BasicNameValuePair("option", "withsnap"));
			
			String url = "https://editor-service.example/AppService/CreateOrder";
			// Any failure in building the XML or in the request leaves json null, which
			// onPostExecute treats as a failed order.
			json = NetworkHelper.httpPost(mContext, postParams, url, Constants.RequestType.CREATE_ORDER);
			Log.d("debug", "OrderSendAsyncTask doInBackground");
		}catch(Exception e){
			Log.d("debug", "OrderSendAsyncTask doInBackground error: "+e.getMessage());
		}
		return json;
	}
	
	@Override
	protected void onProgressUpdate(Integer... values) {
		super.onProgressUpdate(values);
	}
	
	@Override
	protected void onPostExecute(String result) {
		super.onPostExecute(result);
		// With no reply there is no server message, so a fixed string resource is passed to the
		// failure callback.
		if(result == null){
			listener.onCreateOrderFail(mContext.getString(R.string.order_order_str4));
		}else{
			Log.d("debug", "OrderSend result: "+result);
			String status = JsonParserUtil.getTagData(result, "status");
			String message = JsonParserUtil.getTagData(result, "message");
			Log.d("debug", "create order status: "+status);
			Log.d("debug", "create order message: "+message);
			// Only a status of exactly "0" counts as success; any other value, such as "1", passes
			// the server's message to onCreateOrderFail.
			if(!status.equals("0")){
				listener.onCreateOrderFail(message);
			}else{
				listener.onCreateOrderSuccess(ParserResponse.getCreateOrderBean(result));
			}
		}
	}
}
