/*
 * Loads the bundled city address and zip code lists from JSON assets when the activity is created,
 * then prints the key number and name of every address entry whose tag number is "110100".
 */
package com.zenvavan.appeditor.test;

import android.app.Activity;
import android.os.Bundle;

import com.zenvavan.appeditor.bean.CityAddressBean;
import com.zenvavan.appeditor.bean.CityZipBean;
import com.zenvavan.appeditor.util.CityAddressUtil;

import java.util.ArrayList;

import org.json.JSONException;

public class AddressJsonTest extends Activity{
	
	private ArrayList<CityAddressBean> addressList = new ArrayList<CityAddressBean>();
	private ArrayList<CityZipBean> zipList = new ArrayList<CityZipBean>();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		test();
		
	}
	
	private void test(){
		// If the first parse throws, addressList stays the empty list it started with, and the
		// loop below prints nothing. If only the zip parse throws, the address list is already
		// filled.
		try {
			addressList = CityAddressUtil.getCityAddressList(AddressJsonTest.this, 
											"address/address_china.json");
			zipList = CityAddressUtil.getCityZipList(AddressJsonTest.this, 
											"address/city_zip.json");
		} catch (JSONException e) {
			e.printStackTrace();
		}
		
		for(int i=0; i<addressList.size(); i++){
			if(addressList.get(i).getTagNo().equals("110100")){
				System.out.println(addressList.get(i).getKeyNo() + " " + addressList.get(i).getName());
			}
		}
	}
}
