/*
 * Pages through a work's thumbnails. Each page inflates item_pager_preview and decodes its image
 * from folderPath plus the file name. The page view itself is the key the pager tracks, and it is
 * removed again when the page is destroyed.
 */
package com.zenvavan.appeditor.adapter;

import android.content.Context;
import android.support.v4.view.PagerAdapter;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.zenvavan.appeditor.R;
import com.zenvavan.appeditor.bean.ThumbFileBean;
import com.zenvavan.editorsdk.util.BitmapUtil;

import java.util.ArrayList;

/**
 * 作品預覽（非書本類）：每頁顯示作品資料夾中的一張縮圖
 */
public class PreviewPagerAdapter extends PagerAdapter {

	private LayoutInflater inflater;
	private String folderPath = null;
	private ArrayList<ThumbFileBean> thumbFileList = null;

	/**
	 * folderPath is joined to each file name without a separator, so it must end with one.
	 */
	public PreviewPagerAdapter(Context mContext, String folderPath, ArrayList<ThumbFileBean> thumbFileList) {
		this.inflater = LayoutInflater.from(mContext);
		this.folderPath = folderPath;
		this.thumbFileList = thumbFileList;
	}

	@Override
	public int getCount() {
		return thumbFileList.size();
	}

	@Override
	public Object instantiateItem(ViewGroup view, int position) {
		View pageLayout = inflater.inflate(R.layout.item_pager_preview, view, false);
		ImageView imageView = (ImageView) pageLayout.findViewById(R.id.iv_preview);
		imageView.setImageBitmap(BitmapUtil.getBitmapByPath(folderPath + thumbFileList.get(position).getThumbFile()));
		// The page is added here, not by inflate, since inflate was told not to attach it.
		view.addView(pageLayout, 0);
		return pageLayout;
	}

	@Override
	public void destroyItem(ViewGroup container, int position, Object object) {
		container.removeView((View) object);
	}

	@Override
	public boolean isViewFromObject(View view, Object object) {
		// The page view itself was returned as the key from instantiateItem, so matching is
		// identity of the view.
		return view.equals(object);
	}
}
