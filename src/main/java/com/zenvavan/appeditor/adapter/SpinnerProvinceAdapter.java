/*
 * Shows a CityAddressBean list's names in a spinner. getView and getDropDownView both build rows
 * through getRow, and differ only in the platform layout they inflate for the closed spinner and
 * the open list.
 */
package com.zenvavan.appeditor.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.zenvavan.appeditor.bean.CityAddressBean;

import java.util.ArrayList;

/**
 * Shows the names of an address list, one row per entry in list order, so a spinner position is
 * the list index.
 */
public class SpinnerProvinceAdapter extends BaseAdapter {
	private ArrayList<CityAddressBean> list = null;
	protected LayoutInflater mInflater;
	
	public SpinnerProvinceAdapter(Context context, ArrayList<CityAddressBean> list) {
		mInflater = LayoutInflater.from(context);
		this.list = list;
	}

	public int getCount() {
		return list.size();
	}

	public Object getItem(int position) {
		return list.get(position);
	}

	public long getItemId(int position) {
		// The id is just the position, so an id follows the row, not the entry, if the list is
		// reordered.
		return position;
	}

	public View getView(int position, View convertView, ViewGroup parent) {
		return getRow(android.R.layout.simple_spinner_item, position, convertView, parent);
	}

	@Override
	public View getDropDownView(int position, View convertView, ViewGroup parent) {
		return getRow(android.R.layout.simple_spinner_dropdown_item, position, convertView, parent);
	}

	private View getRow(int layout, int position, View convertView, ViewGroup parent) {
		// A recycled row is reused as it is. The cast to TextView relies on both platform spinner
		// layouts having a TextView as their root.
		if (convertView == null) {
			convertView = mInflater.inflate(layout, parent, false);
		}
		((TextView) convertView).setText(list.get(position).getName());
		return convertView;
	}
}
