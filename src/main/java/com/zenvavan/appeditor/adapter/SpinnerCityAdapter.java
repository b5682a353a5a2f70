package com.zenvavan.appeditor.adapter;

import android.content.Context;

import com.zenvavan.appeditor.bean.CityAddressBean;

import java.util.ArrayList;

/**
 * Same rows as SpinnerProvinceAdapter, for the city spinner.
 */
public class SpinnerCityAdapter extends SpinnerProvinceAdapter {
	public SpinnerCityAdapter(Context context, ArrayList<CityAddressBean> list) {
		super(context, list);
	}
}
