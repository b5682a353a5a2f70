/*
 * Builds rows of square color swatches, one for each string in colorlist. Each string is parsed
 * with Color.parseColor, which accepts forms such as "#RRGGBB" and throws on text it cannot parse.
 * The raw string is also stored as the swatch's tag, where code holding the view can read it back.
 * The context must be an Activity because it is cast for the screen-width lookup.
 */
package com.zenvavan.appeditor.adapter;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.zenvavan.appeditor.R;
import com.zenvavan.appeditor.util.PhoneInfo;

public class TextColorAdapter extends BaseAdapter {	
	private Context mContext;
	private Integer itemPos = 0;
	private String[] colorlist;
	protected LayoutInflater mInflater;
	
	public TextColorAdapter(Context c, String[] colorlist) {
		mContext = c;
		mInflater = LayoutInflater.from(c);
		this.colorlist = colorlist;
	}

	public int getCount() {
		return colorlist.length;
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
			convertView = mInflater.inflate(R.layout.item_color, null);
			holder = new ViewHolder();
			holder.ivItemColor = (ImageView) convertView.findViewById(R.id.iv_item_color);
			// Each color swatch is an eighth of the screen width, square
			int parentWidth = (int)((PhoneInfo.getScreenWidth((Activity) mContext))/8.0);
			// Integer truncation of the width: 1080 / 8.0 = 135 px, and 1001 / 8.0 = 125.125 gives
			// 125 px. The size is set only at inflation, so recycled rows keep it.
			RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(parentWidth, parentWidth);
			holder.ivItemColor.setLayoutParams(lp);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
	
		if (holder.ivItemColor != null) {
			// Parsed again on every bind; recycling changes only the color and the tag, not the
			// size.
			holder.ivItemColor.setBackgroundColor(Color.parseColor(colorlist[position]));
			holder.ivItemColor.setTag(colorlist[position]);
		}
		
		return convertView;
	}

	public static class ViewHolder {
		public ImageView ivItemColor;
		public ImageView ivColorSelected;
	}
}
