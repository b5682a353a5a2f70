/*
 * Feeds the folder list. Each row shows the folder name, its photo count and a cover loaded from a
 * local path through the singleton image loader. A ViewHolder stored as the row's tag lets
 * recycled rows skip the view lookups.
 */
package com.zenvavan.appeditor.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.zenvavan.appeditor.R;
import com.zenvavan.appeditor.bean.AlbumGroupBean;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.List;

/**
 * 相簿群的adapter: one row per folder with its cover, name and photo count. The ImageLoader is
 * the instance AlbumGroup has already initialised.
 */
public class GroupAdapter extends BaseAdapter {

	private List<AlbumGroupBean> list;
	protected LayoutInflater mInflater;

	public GroupAdapter(Context context, List<AlbumGroupBean> list) {
		this.list = list;
		this.mInflater = LayoutInflater.from(context);
	}

	@Override
	public int getCount() {
		return list.size();
	}

	@Override
	public Object getItem(int position) {
		return list.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder viewHolder = null;
		if (convertView == null) {
			// Inflating against parent with false takes the parent's layout params without
			// attaching the row; the list attaches it.
			convertView = mInflater.inflate(R.layout.item_album_group, parent, false);
			viewHolder = new ViewHolder();
			viewHolder.ivGroupCover = (ImageView) convertView.findViewById(R.id.iv_group_cover);
			viewHolder.textGroupName = (TextView) convertView.findViewById(R.id.text_group_name);
			viewHolder.textGroupCount = (TextView) convertView.findViewById(R.id.text_group_count);
			convertView.setTag(viewHolder);
		} else {
			// A recycled row always carries the holder set when it was first inflated.
			viewHolder = (ViewHolder) convertView.getTag();
		}

		AlbumGroupBean mAlbumGroupBean = list.get(position);
		viewHolder.textGroupName.setText(mAlbumGroupBean.getFolderName());
		// The count is turned into a String because setText(int) would treat the number as a
		// string resource id.
		viewHolder.textGroupCount.setText(String.valueOf(mAlbumGroupBean.getImageCounts()));
		ImageLoader.getInstance().displayImage("file://" + mAlbumGroupBean.getTopImagePath(), viewHolder.ivGroupCover);
		return convertView;
	}

	public static class ViewHolder {
		public ImageView ivGroupCover;
		public TextView textGroupName;
		public TextView textGroupCount;
	}
}
