/*
 * Turns a JSON asset into a list of beans, one per top-level key. getCityAddressList expects each
 * value to be an array holding a name, a tag number and an English name. getCityZipList expects
 * each value to be an object with a Zip field. Both read the text through
 * JsonParserUtil.loadJSONFromAsset, and any JSONException from malformed or incomplete entries
 * goes to the caller.
 */
package com.zenvavan.appeditor.util;

import android.content.Context;

import com.zenvavan.appeditor.bean.CityAddressBean;
import com.zenvavan.appeditor.bean.CityZipBean;

import java.util.ArrayList;
import java.util.Iterator;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class CityAddressUtil {

	public static ArrayList<CityAddressBean> getCityAddressList(Context mContext, String filePath) throws JSONException{
		ArrayList<CityAddressBean> list = new ArrayList<CityAddressBean>();

		String addressChinaString = JsonParserUtil.loadJSONFromAsset(mContext, filePath);
		JSONObject addressChinaJson = new JSONObject(addressChinaString);
		Iterator<String> addressChinaIter = addressChinaJson.keys();
		String addressChinaKey = null;
		String addressChinaValue =null;
		
		while (addressChinaIter.hasNext()) {
	        addressChinaKey = addressChinaIter.next();
	        Object value =addressChinaJson.get(addressChinaKey);
	        addressChinaValue = value.toString();
	        // The value is turned back into text and re-parsed as an array, so an entry like "k":
	        // ["A","B","C"] gives keyNo k, name A, tagNo B and enName C; fewer than three elements
	        // throws and aborts the whole list.
	        JSONArray addressChinaValueArray = new JSONArray(addressChinaValue);
	        CityAddressBean bean = new CityAddressBean();
	        bean.setKeyNo(addressChinaKey);
	        bean.setName(addressChinaValueArray.get(0).toString());
	        bean.setTagNo(addressChinaValueArray.get(1).toString());
	        bean.setEnName(addressChinaValueArray.get(2).toString());
	        list.add(bean);
	    }
		
	    return list;
	}
	
	public static ArrayList<CityZipBean> getCityZipList(Context mContext, String filePath) throws JSONException{
		ArrayList<CityZipBean> list = new ArrayList<CityZipBean>();

		String zipString = JsonParserUtil.loadJSONFromAsset(mContext, filePath);
		JSONObject zipJson = new JSONObject(zipString);
		Iterator<String> zipIter = zipJson.keys();
		String zipKey = null;
		String zipValue =null;
		
		while (zipIter.hasNext()) {
	        zipKey = zipIter.next();
	        Object value =zipJson.get(zipKey);
	        zipValue = value.toString();
	        // getString throws JSONException when an entry has no Zip field, so one bad entry
	        // stops the whole list from being built.
	        JSONObject zipObject = new JSONObject(zipValue);
	        CityZipBean bean = new CityZipBean();
	        bean.setKeyNo(zipKey);
	        bean.setZip(zipObject.getString("Zip"));
	        list.add(bean);
	    }
		
	    return list;
	}

}
