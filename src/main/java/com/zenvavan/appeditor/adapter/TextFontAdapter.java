/*
 * Shows one text row for each font name in fontList, reusing recycled rows through a ViewHolder.
 * Each bind sets the row text to the name at that position. A null entry skips setText, so a
 * recycled row keeps whatever text it showed before.
 */
package com.zenvavan.appeditor.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.zenvavan.appeditor.R;

import java.util.ArrayList;

public class TextFontAdapter extends BaseAdapter {	
	private Context mContext;
	private Integer itemPos = 0;
	private ArrayList<String> fontList = null;
	protected LayoutInflater mInflater;
	
	public TextFontAdapter(Context c, ArrayList<String> fontList) {
		mContext = c;
		mInflater = LayoutInflater.from(c);
		this.fontList = fontList;
	}

	public int getCount() {
		return fontList.size();
	}

	public Object getItem(int position) {
		return null;
	}

	public long getItemId(int position) {
		return 0;
	}

	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		if (convertView == null) {
			convertView = mInflater.inflate(R.layout.item_text_font, null);
			holder = new ViewHolder();
			holder.textTextFont = (TextView) convertView.findViewById(R.id.text_text_font);

			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
	
		// Both checks must pass; a null list entry leaves the text unchanged rather than clearing
		// it.
		if (holder.textTextFont != null && fontList.get(position) != null) {
			holder.textTextFont.setText(fontList.get(position));
		}
		
		return convertView;
	}

	public static class ViewHolder {
		public TextView textTextFont;
	}
}
