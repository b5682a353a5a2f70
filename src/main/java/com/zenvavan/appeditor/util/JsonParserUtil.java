package com.zenvavan.appeditor.util;

import android.content.Context;
import android.util.Log;

import java.io.IOException;
import java.io.InputStream;

import org.json.JSONArray;
import org.json.JSONObject;

public class JsonParserUtil {

	/**
	 * Returns null when the message isn't JSON or the tag is absent. Errors are only printed,
	 * never thrown.
	 */
	public static String getTagData(String message, String tag) {

		String bookId = null;
		JSONObject jObject;
		try {
			jObject = new JSONObject(message);
			bookId = jObject.getString(tag);
		} catch (Exception e) {
			e.printStackTrace();
		}

		return bookId;
	}

	/**
	 * The value under tag1 must be a JSON object, or its string form. It is returned
	 * re-serialized, or null on failure.
	 */
	public static String getTagData(JSONObject jsonString, String tag1) {
		String tag2 = null;
		try {
			JSONObject jObject = new JSONObject(jsonString.getString(tag1));

			tag2 = jObject.toString();
		} catch (Exception e) {
			e.printStackTrace();
		}

		return tag2;
	}

	public static String getTagData2(JSONObject jsonString, String tag1) {
		String tag2 = null;
		try {
			tag2 = jsonString.getString(tag1);

		} catch (Exception e) {
			Log.d("debug", "json parser error :" + e.getMessage());
		}

		return tag2;
	}

	/**
	 * The value under tag1 must be an array; only its first element is read.
	 */
	public static String getTagDataArray(String message, String tag1,
			String tag2) {
		String bookId = null;
		try {
			JSONObject jObject = new JSONObject(message);
			JSONArray jArray = new JSONArray(jObject.getString(tag1));
			jObject = jArray.getJSONObject(0);
			bookId = jObject.getString(tag2);
		} catch (Exception e) {
			e.printStackTrace();
		}

		return bookId;
	}

	public static String getTagDataArray(JSONObject message, String tag1,
			String tag2) {
		String bookId = null;
		try {
			JSONObject jObject = new JSONObject(message.getString(tag1));
			bookId = jObject.getString(tag2);
		} catch (Exception e) {
			e.printStackTrace();
		}

		return bookId;
	}

	/**
	 * Walks three nested objects, tag1 then tag2, and returns the string under tag3. Null if any
	 * level is missing.
	 */
	public static String getTagDataArray(JSONObject message, String tag1,
			String tag2, String tag3) {
		String bookId = null;
		try {
			JSONObject jObject;
			JSONObject jObject2;
			jObject = new JSONObject(message.getString(tag1));
			jObject2 = new JSONObject(jObject.getString(tag2));
			bookId = jObject2.getString(tag3);
		} catch (Exception e) {
			e.printStackTrace();
		}

		return bookId;
	}

	/**
	 * 讀取Json內容
	 */
	public static String loadJSONFromAsset(Context mContext, String url) {
		String json = null;
		try {
			InputStream is = mContext.getAssets().open(url);
			// The buffer is sized by available() and filled by one read. Returns null if the asset
			// can't be opened or read.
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
