/*
 * Stores login credentials, device and notification values, the introduction and alert flags, and
 * the last-entered delivery, payment and invoice details as key-value pairs in the default
 * SharedPreferences of whatever Context is passed in. Every member is static, so callers need no
 * instance, and nothing is cached. Each getter reads the stored value afresh and returns a fixed
 * default when the key is absent. Each setter writes one key and commits it at once.
 * resetOrderInfo writes the getter defaults back, so the order fields read as if never filled in.
 */
package com.zenvavan.appeditor.lib;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceActivity;
import android.preference.PreferenceManager;

/**
 * Although the class extends PreferenceActivity, none of the shown members use the activity; all
 * storage goes through the Context argument.
 */
public class Preferences extends PreferenceActivity {

	/**
	 * These string constants are the storage keys, and lookups use their text rather than the
	 * constant names. Changing a key's text leaves values saved under the old text unreachable, so
	 * the getters would fall back to their defaults.
	 */
	private final static String SHOW_INTRODUCTION_TAG = "SHOW_INTRODUCTION_TAG";
	private final static String CLIENT_ID = "CLIENTID";
	private final static String USER_NAME = "USERNAME";
	private final static String PASSWORD = "PASSWORD";
	/**
	 * The key text here differs from the constant name; only the text matters for storage.
	 */
	private final static String FREE_PLAY_TAG = "SUCCESS";
	private final static String API_VERSION = "API_VERSION";
	private final static String NO_SHOW_ALERT_DAY = "START_DAY";
	private final static String DEVICE_TOKEN = "DEVICE_TOKEN";
	private final static String UPDATE_NOTIFI_INFO = ""; // Update Notification
	private final static String FB_ACCESS_TOKEN = "FB_ACCESS_TOKEN"; // FB的AccessToken
	
	/**
	 * These ten keys hold the checkout form, and resetOrderInfo clears every one of them.
	 */
	private final static String DELIVER_NAME = "DELIVER_NAME";
	private final static String DELIVER_PHONE = "DELIVER_PHONE";
	private final static String DELIVER_PROVINCE = "DELIVER_PROVINCE";
	private final static String DELIVER_CITY = "DELIVER_CITY";
	private final static String DELIVER_AREA = "DELIVER_AREA";
	private final static String DELIVER_ADDRESS = "DELIVER_ADDRESS";
	private final static String DELIVER_TYPE = "DELIVER_TYPE";
	private final static String PAYMENT_TYPE = "PAYMENT_TYPE";
	private final static String INVOICE_GET = "INVOICE_GET";
	private final static String INVOICE_TITLE = "INVOICE_TITLE";
	

	
	/**
	 * Puts every order field back to the value its getter returns when nothing is stored: null for
	 * strings, 0 for delivery and payment type, -1 for province, city and area, and false for the
	 * invoice flag. Each setter commits on its own, so this makes ten separate writes one after
	 * another rather than one combined edit.
	 */
	public static void resetOrderInfo(Context context) {
		// Passing null to putString removes the key, so getDeliverName then yields its null
		// default.
		setDeliverName(context, null);
		setDeliverPhone(context, null);
		setDeliverType(context, 0);
		setPaymentType(context, 0);
		// -1 equals the getter default for the three location indexes, so these read back the same
		// as when never set.
		setDeliverProvince(context, -1);
		setDeliverCity(context, -1);
		setDeliverArea(context, -1);
		setDeliverAddress(context, null);
		setInvoiceGet(context, false);
		setInvoiceTitle(context, null);
	}
	

	/**
	 * String getters default to null when the key is absent, so callers must treat null as nothing
	 * saved yet.
	 */
	public static String getClientId(Context context) {
		return PreferenceManager.getDefaultSharedPreferences(context).getString(
				CLIENT_ID, null);
	}
	
	public static String getUserName(Context context) {
		return PreferenceManager.getDefaultSharedPreferences(context).getString(
				USER_NAME, null);
	}

	public static String getPassword(Context context) {
		return PreferenceManager.getDefaultSharedPreferences(context).getString(
				PASSWORD, null);
	}
	
	public static String getFreePlayTag(Context context) {
		return PreferenceManager.getDefaultSharedPreferences(context).getString(
				FREE_PLAY_TAG, null);
	}
	
	public static String getApiVersion(Context context) {
		return PreferenceManager.getDefaultSharedPreferences(context).getString(
				API_VERSION, null);
	}
	
	public static String getNoShowAlertDay(Context context) {
		return PreferenceManager.getDefaultSharedPreferences(context).getString(
				NO_SHOW_ALERT_DAY, null);
	}
	
	public static String getDeviceToken(Context context) {
		return PreferenceManager.getDefaultSharedPreferences(context).getString(
				DEVICE_TOKEN, null);
	}
	
	public static String getUpdateNotifiInfo(Context context) {
		return PreferenceManager.getDefaultSharedPreferences(context).getString(
				UPDATE_NOTIFI_INFO, "");
	}
	
	public static String getFBAccessToken(Context context) {
		return PreferenceManager.getDefaultSharedPreferences(context).getString(
				FB_ACCESS_TOKEN, null);
	}
	
	/**
	 * Stays false until setIntroductionTag stores true.
	 */
	public static boolean getIntroductionTag(Context context) {
		return PreferenceManager.getDefaultSharedPreferences(context).getBoolean(
				SHOW_INTRODUCTION_TAG, false);
	}

	public static String getDeliverName(Context context) {
		return PreferenceManager.getDefaultSharedPreferences(context).getString(
				DELIVER_NAME, null);
	}
	
	public static String getDeliverPhone(Context context) {
		return PreferenceManager.getDefaultSharedPreferences(context).getString(
				DELIVER_PHONE, null);
	}
	
	/**
	 * Province, city and area are stored as int indexes and default to -1 when unset, matching
	 * what resetOrderInfo writes.
	 */
	public static int getDeliverProvince(Context context) {
		return PreferenceManager.getDefaultSharedPreferences(context).getInt(
				DELIVER_PROVINCE, -1);
	}
	
	public static int getDeliverCity(Context context) {
		return PreferenceManager.getDefaultSharedPreferences(context).getInt(
				DELIVER_CITY, -1);
	}
	
	public static int getDeliverArea(Context context) {
		return PreferenceManager.getDefaultSharedPreferences(context).getInt(
				DELIVER_AREA, -1);
	}
	
	public static String getDeliverAddress(Context context) {
		return PreferenceManager.getDefaultSharedPreferences(context).getString(
				DELIVER_ADDRESS, null);
	}
	
	/**
	 * Delivery and payment types default to 0 when no value has been stored.
	 */
	public static int getDeliverType(Context context) {
		return PreferenceManager.getDefaultSharedPreferences(context).getInt(
				DELIVER_TYPE, 0);
	}
	
	public static int getPaymentType(Context context) {
		return PreferenceManager.getDefaultSharedPreferences(context).getInt(
				PAYMENT_TYPE, 0);
	}
	
	/**
	 * False unless setInvoiceGet has stored true.
	 */
	public static boolean getInvoiceGet(Context context) {
		return PreferenceManager.getDefaultSharedPreferences(context).getBoolean(
				INVOICE_GET, false);
	}
	
	public static String getInvoiceTitle(Context context) {
		return PreferenceManager.getDefaultSharedPreferences(context).getString(
				INVOICE_TITLE, null);
	}
	
	/**
	 * Each setter opens a fresh editor, stores one value and calls commit, which writes
	 * synchronously; its success result is ignored. A null string removes the key instead of
	 * storing a value.
	 */
	public static void setClientId(Context context, String client_id) {
		SharedPreferences.Editor editor = PreferenceManager.getDefaultSharedPreferences(context)
				.edit();
		editor.putString(CLIENT_ID, client_id);
		editor.commit();
	}
	
	public static void setUserName(Context context, String username) {
		SharedPreferences.Editor editor = PreferenceManager.getDefaultSharedPreferences(context)
				.edit();
		editor.putString(USER_NAME, username);
		editor.commit();
	}
	
	public static void setPassword(Context context, String password) {
		SharedPreferences.Editor editor = PreferenceManager.getDefaultSharedPreferences(context)
				.edit();
		editor.putString(PASSWORD, password);
		editor.commit();
	}
	
	public static void setFreePlayTag(Context context, String tag) {
		SharedPreferences.Editor editor = PreferenceManager.getDefaultSharedPreferences(context)
				.edit();
		editor.putString(FREE_PLAY_TAG, tag);
		editor.commit();
	}
	
	public static void setApiVersion(Context context, String tag) {
		SharedPreferences.Editor editor = PreferenceManager.getDefaultSharedPreferences(context)
				.edit();
		editor.putString(API_VERSION, tag);
		editor.commit();
	}
	
	public static void setNoShowAlertDay(Context context, String tag) {
		SharedPreferences.Editor editor = PreferenceManager.getDefaultSharedPreferences(context)
				.edit();
		editor.putString(NO_SHOW_ALERT_DAY, tag);
		editor.commit();
	}
	
	public static void setDeviceToken(Context context, String tag) {
		SharedPreferences.Editor editor = PreferenceManager.getDefaultSharedPreferences(context)
				.edit();
		editor.putString(DEVICE_TOKEN, tag);
		editor.commit();
	}
	
	public static void setUpdateNotifiInfo(Context context, String tag) {
		SharedPreferences.Editor editor = PreferenceManager.getDefaultSharedPreferences(context)
				.edit();
		editor.putString(UPDATE_NOTIFI_INFO, tag);
		editor.commit();
	}
	
	public static void setFBAccessToken(Context context, String accessToken) {
		SharedPreferences.Editor editor = PreferenceManager.getDefaultSharedPreferences(context)
				.edit();
		editor.putString(FB_ACCESS_TOKEN, accessToken);
		editor.commit();
	}

	/**
	 * Persists the introduction flag that getIntroductionTag reads, defaulting to false when
	 * absent.
	 */
	public static void setIntroductionTag(Context context, boolean tag) {
		SharedPreferences.Editor editor = PreferenceManager.getDefaultSharedPreferences(context)
				.edit();
		editor.putBoolean(SHOW_INTRODUCTION_TAG, tag);
		editor.commit();
	}
	
	public static void setDeliverName(Context context, String deliverName) {
		SharedPreferences.Editor editor = PreferenceManager.getDefaultSharedPreferences(context)
				.edit();
		editor.putString(DELIVER_NAME, deliverName);
		editor.commit();
	}
	
	public static void setDeliverPhone(Context context, String phone) {
		SharedPreferences.Editor editor = PreferenceManager.getDefaultSharedPreferences(context)
				.edit();
		editor.putString(DELIVER_PHONE, phone);
		editor.commit();
	}
	
	/**
	 * The int setters store whatever index they receive without range checks; -1 is the value the
	 * getters use for unset.
	 */
	public static void setDeliverProvince(Context context, int index) {
		SharedPreferences.Editor editor = PreferenceManager.getDefaultSharedPreferences(context)
				.edit();
		editor.putInt(DELIVER_PROVINCE, index);
		editor.commit();
	}
	
	public static void setDeliverCity(Context context, int index) {
		SharedPreferences.Editor editor = PreferenceManager.getDefaultSharedPreferences(context)
				.edit();
		editor.putInt(DELIVER_CITY, index);
		editor.commit();
	}
	
	public static void setDeliverArea(Context context, int index) {
		SharedPreferences.Editor editor = PreferenceManager.getDefaultSharedPreferences(context)
				.edit();
		editor.putInt(DELIVER_AREA, index);
		editor.commit();
	}
	
	public static void setDeliverAddress(Context context, String address) {
		SharedPreferences.Editor editor = PreferenceManager.getDefaultSharedPreferences(context)
				.edit();
		editor.putString(DELIVER_ADDRESS, address);
		editor.commit();
	}
	
	public static void setDeliverType(Context context, int index) {
		SharedPreferences.Editor editor = PreferenceManager.getDefaultSharedPreferences(context)
				.edit();
		editor.putInt(DELIVER_TYPE, index);
		editor.commit();
	}
	
	public static void setPaymentType(Context context, int index) {
		SharedPreferences.Editor editor = PreferenceManager.getDefaultSharedPreferences(context)
				.edit();
		editor.putInt(PAYMENT_TYPE, index);
		editor.commit();
	}
	
	public static void setInvoiceGet(Context context, boolean flag) {
		SharedPreferences.Editor editor = PreferenceManager.getDefaultSharedPreferences(context)
				.edit();
		editor.putBoolean(INVOICE_GET, flag);
		editor.commit();
	}
	
	public static void setInvoiceTitle(Context context, String title) {
		SharedPreferences.Editor editor = PreferenceManager.getDefaultSharedPreferences(context)
				.edit();
		editor.putString(INVOICE_TITLE, title);
		editor.commit();
	}
}
