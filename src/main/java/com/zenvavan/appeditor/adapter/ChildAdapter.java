/*
 * Backs a photo grid whose items are local file paths. Each cell loads its file through Universal
 * Image Loader and draws a selection shade and icon. Selection comes from the caller-supplied
 * PhotoSelectBean list, which getView checks through getPhotoSelect for each cell. Neither setter
 * calls notifyDataSetChanged, so callers that swap the paths or the selection list must refresh
 * the grid themselves. A photo fades in only the first time its URI is shown, tracked in a static
 * list shared by every instance.
 */
package com.zenvavan.appeditor.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ImageView;

import com.zenvavan.appeditor.R;
import com.zenvavan.editorsdk.bean.edit.PhotoSelectBean;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.display.FadeInBitmapDisplayer;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;
import com.nostra13.universalimageloader.core.listener.SimpleImageLoadingListener;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;

/**
 * 相簿子项的adapter
 * 
 * 
 */
public class ChildAdapter extends BaseAdapter {

	private Context mContext;

	private List<String> photoList;
	private GridView mGridView;
	protected LayoutInflater mInflater;
	/**
	 * 是否选中的map
	 */
	private HashMap<Integer, Boolean> mSelectMap = new HashMap<Integer, Boolean>();

	/**
	 * 选中相片的list
	 */
	private ArrayList<PhotoSelectBean> photoSelectList = null;

	public ImageLoader imageLoader = null;
	private DisplayImageOptions options = null;
	private ImageLoadingListener animateFirstListener = null;

	/**
	 * The loader and options are used as given. This class does not initialize the loader.
	 */
	public ChildAdapter(Context context, List<String> list, GridView mGridView, ImageLoader imageLoader, DisplayImageOptions options) {
		this.mContext = context;
		this.photoList = list;
		this.mGridView = mGridView;
		this.mInflater = LayoutInflater.from(context);

		this.imageLoader = imageLoader;
		this.options = options;
		this.animateFirstListener = new AnimateFirstDisplayListener();
	}

	@Override
	public int getCount() {
		return photoList.size();
	}

	@Override
	public Object getItem(int position) {
		return photoList.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {

		ViewHolder viewHolder = null;

		if (convertView == null) {
			convertView = mInflater.inflate(R.layout.item_grid_child, null);
			viewHolder = new ViewHolder();

			viewHolder.ivPhotoItem = (ImageView) convertView.findViewById(R.id.iv_photo_item);
			viewHolder.viewHoover = convertView.findViewById(R.id.view_hoover);
			viewHolder.ivPhotoSelect = (ImageView) convertView.findViewById(R.id.iv_photo_select);

			convertView.setTag(viewHolder);
		} else {
			viewHolder = (ViewHolder) convertView.getTag();
			// Shows the placeholder on a recycled cell so its previous photo does not remain while
			// the new file loads.
			viewHolder.ivPhotoItem.setImageResource(R.drawable.friends_sends_pictures_no);

		}

		String path = photoList.get(position);

		if (viewHolder.ivPhotoItem != null) {
			if (path != null) {
				viewHolder.ivPhotoItem.setTag(path);
				imageLoader.displayImage("file://" + path, viewHolder.ivPhotoItem, options, animateFirstListener);
			}
		}

		if (viewHolder.ivPhotoSelect != null) {
			viewHolder.ivPhotoItem.setBackgroundResource(R.drawable.empty_img);
			if (path != null) {
				// Recomputed on every bind, so a changed selection list shows up once the grid
				// redraws.
				if (getPhotoSelect(path)) {
					viewHolder.viewHoover.setVisibility(View.VISIBLE);
					viewHolder.ivPhotoSelect.setBackgroundResource(R.drawable.friends_sends_pictures_select_icon_selected);
				} else {
					viewHolder.viewHoover.setVisibility(View.GONE);
					viewHolder.ivPhotoSelect.setBackgroundResource(R.drawable.empty_img);
				}
			}
		}

		return convertView;
	}

	public void setPhotoList(List<String> photoList) {
		this.photoList = photoList;
	}

	/**
	 * Scans linearly for an entry with an equal path that is flagged selected. If one path has
	 * several entries, any one selected is enough. A null list returns false. The cost grows with
	 * the list length for each cell drawn.
	 */
	private boolean getPhotoSelect(String path) {
		if (photoSelectList != null) {
			for (int i = 0; i < photoSelectList.size(); i++) {
				if (path.equals(photoSelectList.get(i).getPath())) {
					if (photoSelectList.get(i).isSelect()) {
						return true;
					}
				}
			}
		}
		return false;
	}

	public void setPhotoSelectList(ArrayList<PhotoSelectBean> photoSelectList) {
		this.photoSelectList = photoSelectList;
	}

	public static class ViewHolder {

		/**
		 * 相片
		 */
		public ImageView ivPhotoItem;

		/**
		 * 已选阴影
		 */
		public View viewHoover;

		/**
		 * 已选小圖標
		 */
		public ImageView ivPhotoSelect;
	}

	/** 加载图片的渐变效果 */
	private static class AnimateFirstDisplayListener extends SimpleImageLoadingListener {

		/**
		 * Static, so all adapters of this class share it. It gains one entry per distinct URI and
		 * nothing in this file removes entries.
		 */
		static final List<String> displayedImages = Collections.synchronizedList(new LinkedList<String>());

		@Override
		public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
			if (loadedImage != null) {
				ImageView imageView = (ImageView) view;
				boolean firstDisplay = !displayedImages.contains(imageUri);
				if (firstDisplay) {
					// Fade length is 500 ms.
					FadeInBitmapDisplayer.animate(imageView, 500);
					displayedImages.add(imageUri);
				}
			}
		}
	}
}
