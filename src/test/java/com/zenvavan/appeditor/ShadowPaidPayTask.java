/*
 * Replaces PayTask.pay under Robolectric: three fields are pulled from the order string, posted
 * form-encoded to its notify_url, and a result string is returned with status 9000 wrapping the
 * original order.
 */
package com.zenvavan.appeditor;

import com.alipay.sdk.app.PayTask;

import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

/**
 * Tests only: Alipay answering paid. As Alipay's server does, it first notifies the merchant (POSTs
 * out_trade_no, total_fee and trade_status=TRADE_SUCCESS to the order string's notify_url), then answers 9000.
 */
@Implements(PayTask.class)
public class ShadowPaidPayTask {
	@Implementation
	protected String pay(String orderInfo, boolean isShowPayLoading) throws Exception {
		String body = "out_trade_no=" + URLEncoder.encode(field(orderInfo, "out_trade_no"), "utf-8")
				+ "&total_fee=" + URLEncoder.encode(field(orderInfo, "total_fee"), "utf-8")
				+ "&trade_status=TRADE_SUCCESS";
		HttpURLConnection conn = (HttpURLConnection) new URL(field(orderInfo, "notify_url")).openConnection();
		conn.setRequestMethod("POST");
		conn.setDoOutput(true);
		conn.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
		try (OutputStream out = conn.getOutputStream()) {
			out.write(body.getBytes("utf-8"));
		}
		// Reading the response code sends the buffered body and waits for the server's answer, so
		// the notification is handled before pay returns.
		conn.getResponseCode();
		conn.disconnect();
		return "resultStatus={9000};memo={};result={" + orderInfo + "&success=\"true\"}";
	}

	private static String field(String orderInfo, String key) {
		// Matches the key at the start or after "&", then an optional quote and the value up to
		// the next quote or "&": from a=1&total_fee="12.50" it gives 12.50. A missing key gives
		// "", and an empty notify_url makes new URL throw MalformedURLException.
		Matcher m = Pattern.compile("(?:^|&)" + key + "=\"?([^\"&]*)\"?").matcher(orderInfo);
		return m.find() ? m.group(1) : "";
	}
}
