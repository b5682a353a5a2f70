/*
 * Stand-in for the Alipay SDK's PayTask (billing service; the SDK cannot be had here). It is not
 * Alipay: no payment is ever made. pay() answers "unpaid" (6001, user cancelled) in the SDK's
 * result format. Only test code may set paidForTests; then pay() answers 9000 and, as Alipay's
 * server does, notifies the merchant: it POSTs out_trade_no, total_fee and
 * trade_status=TRADE_SUCCESS to the notify_url named in the order string.
 */
package com.alipay.sdk.app;

import android.app.Activity;

import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class PayTask {
	/** Set by tests only. */
	public static boolean paidForTests = false;

	public PayTask(Activity activity) {
	}

	/** Blocks; call it off the UI thread. */
	public String pay(String orderInfo, boolean isShowPayLoading) {
		if (!paidForTests) {
			return "resultStatus={6001};memo={用户中途取消};result={}";
		}
		String notifyUrl = field(orderInfo, "notify_url");
		if (notifyUrl != null) {
			try {
				String body = "out_trade_no=" + URLEncoder.encode(String.valueOf(field(orderInfo, "out_trade_no")), "utf-8")
						+ "&total_fee=" + URLEncoder.encode(String.valueOf(field(orderInfo, "total_fee")), "utf-8")
						+ "&trade_status=TRADE_SUCCESS";
				HttpURLConnection conn = (HttpURLConnection) new URL(notifyUrl).openConnection();
				conn.setRequestMethod("POST");
				conn.setDoOutput(true);
				conn.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
				OutputStream out = conn.getOutputStream();
				out.write(body.getBytes("utf-8"));
				out.close();
				conn.getResponseCode();
				conn.disconnect();
			} catch (Exception e) {
				return "resultStatus={6002};memo={" + e.getMessage() + "};result={}";
			}
		}
		return "resultStatus={9000};memo={};result={" + orderInfo + "&success=\"true\"}";
	}

	private static String field(String orderInfo, String key) {
		Matcher m = Pattern.compile("(?:^|&)" + key + "=\"?([^\"&]*)\"?").matcher(orderInfo == null ? "" : orderInfo);
		return m.find() ? m.group(1) : null;
	}
}
