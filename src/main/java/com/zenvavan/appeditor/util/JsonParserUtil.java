/*
 * Small helpers that pull one string out of JSON text or a JSONObject by following a path of keys,
 * plus a reader for asset files. Each lookup catches every exception and returns null instead, so
 * a missing key, a wrong type and unparseable text all look the same to the caller.
 */
package com.zenvavan.appeditor.util;

import android.content.Context;
import android.util.Log;

import java.io.IOException;
import java.io.InputStream;

import org.json.JSONArray;
import org.json.JSONObject;

public class JsonParserUtil {

	public static String getTagData(String message, String tag) {

		String value = null;
		JSONObject jObject;
		try {
			jObject = new JSONObject(message);
			// getString coerces non-string values, so {"UnitPrice": 100} yields "100".
			value = jObject.getString(tag);
		} catch (Exception e) {
			e.printStackTrace();
		}

		return value;
	}

	public static String getTagData(JSONObject jsonObject, String tag1) {
		String value = null;
		try {
			// The value under tag1 must itself be a JSON object, which is parsed and serialized
			// again; any other value ends in null.
			JSONObject jObject = new JSONObject(jsonObject.getString(tag1));

			value = jObject.toString();
		} catch (Exception e) {
			e.printStackTrace();
		}

		return value;
	}

	public static String getTagString(JSONObject jsonObject, String tag1) {
		String value = null;
		try {
			value = jsonObject.getString(tag1);

		} catch (Exception e) {
			Log.d("debug", "json parser error :" + e.getMessage());
		}

		return value;
	}

	public static String getTagDataArray(String message, String tag1,
			String tag2) {
		String value = null;
		try {
			JSONObject jObject = new JSONObject(message);
			JSONArray jArray = new JSONArray(jObject.getString(tag1));
			// Only the first array element is read, so {"a":[{"b":"x"}]} with tags a and b gives
			// "x"; an empty array yields null.
			jObject = jArray.getJSONObject(0);
			value = jObject.getString(tag2);
		} catch (Exception e) {
			e.printStackTrace();
		}

		return value;
	}

	public static String getTagDataArray(JSONObject message, String tag1,
			String tag2) {
		String value = null;
		try {
			// This overload and the next walk nested objects only, one level per tag, with no
			// array involved.
			JSONObject jObject = new JSONObject(message.getString(tag1));
			value = jObject.getString(tag2);
		} catch (Exception e) {
			e.printStackTrace();
		}

		return value;
	}

	public static String getTagDataArray(JSONObject message, String tag1,
			String tag2, String tag3) {
		String value = null;
		try {
			JSONObject jObject;
			JSONObject jObject2;
			jObject = new JSONObject(message.getString(tag1));
			jObject2 = new JSONObject(jObject.getString(tag2));
			value = jObject2.getString(tag3);
		} catch (Exception e) {
			e.printStackTrace();
		}

		return value;
	}

	/**
	 * 讀取Json內容
	 */
	public static String loadJSONFromAsset(Context mContext, String url) {
		String json = null;
		try {
			InputStream is = mContext.getAssets().open(url);
			int size = is.available();
			byte[] buffer = new byte[size];
			is.read(buffer);
			is.close();
			json = new String(buffer, "UTF-8");
		} catch (IOException ex) {
			ex.printStackTrace();
			return null;
		}
		return json;
	}

}
