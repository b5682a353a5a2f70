/*
 * Feeds the clip pack strip. Each cell shows the pack's image URL through the shared image loader,
 * and its background colour comes from the bean's isSelect flag. Positions double as item ids.
 */
package com.zenvavan.appeditor.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.zenvavan.appeditor.R;
import com.zenvavan.appeditor.bean.ClipClassBean;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;

import java.util.ArrayList;

/**
 * The clip tool's pack strip: each pack shows the icon of its first clip, the chosen pack on a
 * highlighted cell.
 */
public class ClipClassAdapter extends BaseAdapter {
	private Context mContext;
	protected LayoutInflater mInflater;
	private ArrayList<ClipClassBean> list = null;
	private ImageLoader imageLoader = null;
	private DisplayImageOptions options = null;

	public ClipClassAdapter(Context context, ArrayList<ClipClassBean> list) {
		this.mContext = context;
		this.mInflater = LayoutInflater.from(context);
		this.list = list;
		imageLoader = ImageLoader.getInstance();
		// Default configuration is applied only when no earlier code set up the singleton loader.
		if (!imageLoader.isInited()) {
			imageLoader.init(ImageLoaderConfiguration.createDefault(mContext));
		}
		options = new DisplayImageOptions.Builder().showImageOnLoading(R.drawable.empty_img)
				.showImageOnFail(R.drawable.empty_img).cacheInMemory(true).build();
	}

	public int getCount() {
		return list.size();
	}

	public Object getItem(int position) {
		return list.get(position);
	}

	public long getItemId(int position) {
		return position;
	}

	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			convertView = mInflater.inflate(R.layout.item_clip_class, null);
		}
		ImageView ivItemClipClass = (ImageView) convertView.findViewById(R.id.iv_item_clip_class);
		ClipClassBean mClipClassBean = list.get(position);
		// The highlight is read from the bean each time a cell is drawn, so a changed flag shows
		// only once the cell is redrawn; a recycled cell is always repainted here.
		convertView.setBackgroundResource(mClipClassBean.isSelect() ? R.color.edit_select_bg : R.color.edit_panel_bg);
		// The bean's URL is passed as is; loading and failure both show empty_img.
		imageLoader.displayImage(mClipClassBean.getImgUrl(), ivItemClipClass, options);
		return convertView;
	}
}
