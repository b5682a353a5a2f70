/*
 * Two static parsers, both using JsonParserUtil.getTagData to pull a named value out of a JSON
 * string. The order parser turns every failure into a null result. The payment-info parser checks
 * for blank input and a missing or empty value up front.
 */
package com.zenvavan.appeditor.response;

import android.util.Log;

import com.zenvavan.appeditor.bean.AlipayPaymentInfoBean;
import com.zenvavan.appeditor.bean.CreateOrderBean;
import com.zenvavan.appeditor.util.JsonParserUtil;

import org.json.JSONObject;

/**
 * Turns server answers into beans. Each method returns null when the answer lacks what it needs.
 */
public class ParserResponse {

	/**
	 * Reads {"data":{"OrderID","PaymentType","TotalAmount","PaymentInfo"}} of a CreateOrder answer.
	 */
	public static CreateOrderBean getCreateOrderBean(String json) {
		try {
			JSONObject data = new JSONObject(JsonParserUtil.getTagData(json, "data"));
			CreateOrderBean bean = new CreateOrderBean();
			// getString throws when a key is missing. The catch turns that into a null bean rather
			// than a partly filled one.
			bean.setOrderId(data.getString("OrderID"));
			bean.setPaymentType(data.getString("PaymentType"));
			bean.setTotalAmount(data.getString("TotalAmount"));
			bean.setPaymentInfo(JsonParserUtil.getTagString(data, "PaymentInfo"));
			return bean;
		} catch (Exception e) {
			Log.d("error", "getCreateOrderBean error: " + e.getMessage());
			return null;
		}
	}

	/**
	 * The Data value is {"OrderParameterString":"..."}.
	 */
	public static AlipayPaymentInfoBean getAlipayPaymentInfo(String data) {
		// Blank or whitespace-only input returns null before any parsing.
		if (data == null || data.trim().equals("")) {
			return null;
		}
		String orderParameterString = JsonParserUtil.getTagData(data, "OrderParameterString");
		if (orderParameterString == null || orderParameterString.equals("")) {
			return null;
		}
		AlipayPaymentInfoBean bean = new AlipayPaymentInfoBean();
		bean.setOrderParameterString(orderParameterString);
		return bean;
	}
}
