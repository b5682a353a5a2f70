/*
 * Supplies grid or list rows that show a thumbnail for each style page. A thumbnail comes from the
 * shared styleThumbMap, keyed by the page id. When the map has no entry, the row shows a
 * placeholder and a spinner while GetStyleThumbBitmapAsyncTask builds the bitmap from the editor's
 * current template. Its callback stores the result in the map and updates the row only if the row
 * still carries the same id in its ImageView tag. Editor.mTempletBean must be set before any
 * uncached row is drawn.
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

import com.zenvavan.appeditor.R;
import com.zenvavan.appeditor.activity.Editor;
import com.zenvavan.appeditor.bean.ThumbStyleBean;
import com.zenvavan.appeditor.callback.GetStyleThumbBitmapComplete;
import com.zenvavan.appeditor.thread.GetStyleThumbBitmapAsyncTask;

import java.util.ArrayList;
import java.util.HashMap;

public class StyleAdapter extends BaseAdapter {	
	private Context mContext;
	private Integer itemPos = 0;
	private ArrayList<ThumbStyleBean> list;
	protected LayoutInflater mInflater;
	
	/**
	 * Cache that the caller passes in and keeps a reference to; callbacks add entries to it, so a
	 * thumbnail built once is reused by every later getView.
	 */
	private HashMap<String, Bitmap> styleThumbMap = null;
	
	public StyleAdapter(Context c, ArrayList<ThumbStyleBean> list, HashMap<String, Bitmap> styleThumbMap) {
		mContext = c;
		mInflater = LayoutInflater.from(c);
		this.list = list;
		this.styleThumbMap = styleThumbMap;
	}

	public int getCount() {
		return list.size();
	}

	public Object getItem(int position) {
		return null;
	}

	public long getItemId(int position) {
		return 0;
	}

	/**
	 * Reuses recycled rows through the ViewHolder kept in each view's tag, so findViewById runs
	 * only when a row is first inflated.
	 */
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		if (convertView == null) {
			convertView = mInflater.inflate(R.layout.item_style, null);
			holder = new ViewHolder();
			holder.rlItemStyle = (RelativeLayout)convertView.findViewById(R.id.rl_item_style);
			holder
					.pbStyleLoading = (ProgressBar)convertView
					.findViewById(R.id.pb_style_loading);
			holder.ivItemStyle = (ImageView)convertView.findViewById(R.id.iv_item_style);
		
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder)convertView.getTag();
		}
	
		// Final copy so the anonymous callback below can reach this row's views after getView has
		// returned.
		final ViewHolder viewHolder = holder;
		ThumbStyleBean mThumbStyleBean = list.get(position);

		if (holder.rlItemStyle != null) {
			
		}

		if (holder.ivItemStyle != null) {
			
			String id = mThumbStyleBean.getmPageBean().getId();
			if (id != null){
				// The tag records which page id this row is showing now; the callback compares
				// against it when the bitmap arrives.
				holder.ivItemStyle.setTag(id);
			}
			
			// Cache hit: the bitmap shows at once and the spinner from a previous use of this row
			// is hidden.
			if (styleThumbMap.get(id) != null){
				holder.ivItemStyle.setImageBitmap(styleThumbMap.get(id));
				holder.pbStyleLoading.setVisibility(View.GONE);
			}
			else
			{
				// Cache miss: the placeholder replaces any bitmap left from the row's previous
				// position, and the spinner stays until the callback hides it.
				holder.ivItemStyle.setImageResource(R.drawable.empty_img);
				holder.pbStyleLoading.setVisibility(View.VISIBLE);
			
				// Load the thumbnail in the background and cache it once ready
				new GetStyleThumbBitmapAsyncTask(mContext, new GetStyleThumbBitmapComplete() {
					
					@Override
					public void onGetStyleThumbBitmapSuccess(String id, Bitmap styleBitmap) {
						// Cached even when the row has moved on, so the next getView for this id
						// takes the cache-hit path.
						styleThumbMap.put(id, styleBitmap);
						
						// A row recycled for another style meanwhile keeps that style's thumbnail.
						if (id != null && id.equals(viewHolder.ivItemStyle.getTag())) {
							viewHolder.ivItemStyle.setImageBitmap(styleBitmap);
							viewHolder.pbStyleLoading.setVisibility(View.GONE);
						}
					}
				}, Editor.mTempletBean.getResourceBean(), Editor.mTempletBean.getPageDefaultBean(), mThumbStyleBean.getmPageBean()).execute();
			}
		}
		
		return convertView;
	}

	public static class ViewHolder {
		public RelativeLayout rlItemStyle;
		public ProgressBar pbStyleLoading;
		public ImageView ivItemStyle;
	}

}
