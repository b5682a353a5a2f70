/*
 * Feeds a navigation strip of page thumbnails from a ThumbBean list. A bean that already holds a
 * bitmap is shown at once. Otherwise getView shows a placeholder and spinner and starts a
 * GetNaviThumbBitmapAsyncTask for that position, handing it the cell's views plus template data
 * and naviThumbList read from static fields on Editor. Editor.mTempletBean must therefore be set
 * before the strip is drawn. The warning icon and title come straight from each bean.
 */
package com.zenvavan.appeditor.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.zenvavan.appeditor.R;
import com.zenvavan.appeditor.activity.Editor;
import com.zenvavan.appeditor.bean.ThumbBean;
import com.zenvavan.appeditor.thread.GetNaviThumbBitmapAsyncTask;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.nostra13.universalimageloader.core.display.FadeInBitmapDisplayer;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;
import com.nostra13.universalimageloader.core.listener.SimpleImageLoadingListener;

import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedList;
import java.util.List;

public class NaviAdapter extends BaseAdapter {
	
	/**
	 * 主Activity
	 */
	private Context mContext;
	
	protected LayoutInflater mInflater;
	
	/**
	 * item的list
	 */
	private ArrayList<ThumbBean> list = null;
	
	/**
	 * item的实际位置
	 */
	private Integer itemPos = 0;
	
	private int selectPos = 0;
	
	public ImageLoader imageLoader = null;
	private DisplayImageOptions options = null;
	private ImageLoadingListener animateFirstListener = null;
	
	public NaviAdapter(Context context, ArrayList<ThumbBean> list) {
		this.mContext = context;
		this.mInflater = LayoutInflater.from(context);
		
		this.list = list;
		
		// The loader is a process-wide singleton. Universal Image Loader keeps its first
		// configuration if init is called again.
		imageLoader = ImageLoader.getInstance();
		imageLoader.init(ImageLoaderConfiguration.createDefault(mContext));
		// The same drawable is used for loading, empty URI and failure. Results are cached in
		// memory and on disk, EXIF orientation is applied, and RGB_565 takes 2 bytes per pixel
		// instead of 4.
		options = new DisplayImageOptions.Builder().showImageOnLoading(R.drawable.friends_sends_pictures_no).showImageForEmptyUri(R.drawable.friends_sends_pictures_no)
				.showImageOnFail(R.drawable.friends_sends_pictures_no).cacheInMemory(true).cacheOnDisk(true).considerExifParams(true)
				.bitmapConfig(Bitmap.Config.RGB_565).build();
		this.animateFirstListener = new AnimateFirstDisplayListener();
	}
	
	@Override
	public int getCount() {
		return list.size();
	}
	
	@Override
	public Object getItem(int position) {
		// Returns null for every position. Item data is read from list only inside getView.
		return null;
	}
	
	@Override
	public long getItemId(int position) {
		return 0;
	}
	
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder viewHolder = null;
		
		if(convertView == null)
		{
			convertView = mInflater.inflate(R.layout.item_navi, null);
			viewHolder = new ViewHolder();
			
			viewHolder.rlItemNavi = (RelativeLayout) convertView.findViewById(R.id.rl_item_navi);
			viewHolder.pbNaviLoading = (ProgressBar) convertView.findViewById(R.id.pb_navi_loading);
			viewHolder.ivItemNavi = (ImageView) convertView.findViewById(R.id.iv_item_navi);
			viewHolder.ivNaviWarning = (ImageView) convertView.findViewById(R.id.iv_navi_warning);
			viewHolder.textNaviTitle = (TextView) convertView.findViewById(R.id.text_navi_title);
			convertView.setTag(viewHolder);
		}
		else
		{
			viewHolder = (ViewHolder) convertView.getTag();
		}
		
		// The position indexes both this list and the template's page list, so the two must have
		// the same order and length.
		ThumbBean thumbInfo = list.get(position);
		
		if (viewHolder.rlItemNavi != null) {
		}
		
		if (viewHolder.ivNaviWarning != null) {
			if (thumbInfo.isWarning()) {
				viewHolder.ivNaviWarning.setImageResource(R.drawable.warning_icon);
			} else {
				// Resource 0 clears the icon so a recycled cell does not keep an earlier warning.
				viewHolder.ivNaviWarning.setImageResource(0);
			}
		}

		if (viewHolder.ivItemNavi != null) {
			if (thumbInfo.getThuBitmap() != null) {
				viewHolder.ivItemNavi.setImageBitmap(thumbInfo.getThuBitmap());
				// Assumes the progress bar exists whenever the thumbnail view does.
				viewHolder.pbNaviLoading.setVisibility(View.GONE);
			} else {
				viewHolder.ivItemNavi.setImageResource(R.drawable.empty_img);
				viewHolder.pbNaviLoading.setVisibility(View.VISIBLE);
				
				// A new task starts on every bind of a cell whose bean still lacks a bitmap.
				// Scrolling away and back before it finishes starts another task for the same
				// position.
				new GetNaviThumbBitmapAsyncTask(mContext, position, Editor.mTempletBean.getResourceBean(),Editor.mTempletBean.getPageDefaultBean(),Editor.mTempletBean.getPageDefaultBean().getPageList().get(position),
						viewHolder.ivItemNavi, viewHolder.ivNaviWarning, viewHolder.pbNaviLoading, Editor.naviThumbList).execute();
			}
		}
		
		if (viewHolder.textNaviTitle != null) {
			// A null title keeps whatever text the recycled view last had.
			if (thumbInfo.getTitle() != null) {
				viewHolder.textNaviTitle.setText(thumbInfo.getTitle());
			}
		}
		
		return convertView;
	}
	
	public void setSelectPos(int selectPos) {
		this.selectPos = selectPos;
	}
	
	public static class ViewHolder {
		
		public RelativeLayout rlItemNavi;
		public ProgressBar pbNaviLoading;
		public ImageView ivItemNavi;
		public ImageView ivNaviWarning;
		public TextView textNaviTitle;
	}
	
	/** 加载图片的渐变效果 */
	private static class AnimateFirstDisplayListener extends SimpleImageLoadingListener {
		
		/**
		 * Static and shared by all instances of this adapter. Entries are only ever added.
		 */
		static final List<String> displayedImages = Collections.synchronizedList(new LinkedList<String>());
		
		@Override
		public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
			if (loadedImage != null) {
				ImageView imageView = (ImageView) view;
				boolean firstDisplay = !displayedImages.contains(imageUri);
				if (firstDisplay) {
					FadeInBitmapDisplayer.animate(imageView, 500);
					displayedImages.add(imageUri);
				}
			}
		}
	}
}
