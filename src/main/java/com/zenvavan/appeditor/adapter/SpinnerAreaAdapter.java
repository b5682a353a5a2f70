package com.zenvavan.appeditor.adapter;

import android.content.Context;

import com.zenvavan.appeditor.bean.CityAddressBean;

import java.util.ArrayList;

/**
 * Same rows as SpinnerProvinceAdapter, for the area spinner.
 */
public class SpinnerAreaAdapter extends SpinnerProvinceAdapter {
	public SpinnerAreaAdapter(Context context, ArrayList<CityAddressBean> list) {
		super(context, list);
	}
}
