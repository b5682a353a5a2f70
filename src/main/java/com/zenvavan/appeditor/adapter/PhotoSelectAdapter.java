/*
 * Shows the chosen photos as thumbnails, each loaded from its local path with the loader and
 * options the caller supplies. The list can be swapped later, and count and cells always read the
 * current list.
 */
package com.zenvavan.appeditor.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.zenvavan.appeditor.R;
import com.zenvavan.editorsdk.bean.edit.PhotoSelectBean;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;

/**
 * 已選照片列的adapter: one thumbnail per selected photo, in the order picked.
 */
public class PhotoSelectAdapter extends BaseAdapter {

	private ArrayList<PhotoSelectBean> photoSelectList;
	protected LayoutInflater mInflater;
	private ImageLoader imageLoader = null;
	private DisplayImageOptions options = null;

	/**
	 * The loader and options are shared with the caller rather than built here, so this adapter
	 * does no loader setup.
	 */
	public PhotoSelectAdapter(Context context, ArrayList<PhotoSelectBean> list, ImageLoader imageLoader, DisplayImageOptions options) {
		this.photoSelectList = list;
		this.mInflater = LayoutInflater.from(context);
		this.imageLoader = imageLoader;
		this.options = options;
	}

	/**
	 * From this call on, getCount and getView read the new list; the grid redraws once the adapter
	 * is notified.
	 */
	public void setPhotoSelectList(ArrayList<PhotoSelectBean> photoSelectList) {
		this.photoSelectList = photoSelectList;
	}

	@Override
	public int getCount() {
		return photoSelectList.size();
	}

	@Override
	public Object getItem(int position) {
		return photoSelectList.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			convertView = mInflater.inflate(R.layout.item_photo_select, parent, false);
		}
		ImageView ivPhotoSelectItem = (ImageView) convertView.findViewById(R.id.iv_photo_select_item);
		imageLoader.displayImage("file://" + photoSelectList.get(position).getPath(), ivPhotoSelectItem, options);
		return convertView;
	}
}
