/*
 * Feeds a grid with the clips of one pack. getView inflates or reuses item_clip_icon and loads an
 * image from a URL that TemplateUtil builds from the pack name, the clip's content and width, and
 * the screen width. The image loader singleton is initialised with defaults only if nothing did so
 * before.
 */
package com.zenvavan.appeditor.adapter;

import android.app.Activity;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.zenvavan.appeditor.R;
import com.zenvavan.appeditor.util.PhoneInfo;
import com.zenvavan.editorsdk.bean.xml.resource.clip.ClipBean;
import com.zenvavan.editorsdk.util.TemplateUtil;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;

import java.util.ArrayList;

/**
 * Grid of one clip pack's clips; position indexes the pack's clip list.
 */
public class ClipIconAdapter extends BaseAdapter {
	private Context mContext;
	protected LayoutInflater mInflater;
	private String packName = null;
	private ArrayList<ClipBean> list = null;
	private ImageLoader imageLoader = null;
	private DisplayImageOptions options = null;

	/**
	 * context must be an Activity, because getView casts it to read the screen width.
	 */
	public ClipIconAdapter(Context context, String packName, ArrayList<ClipBean> list) {
		this.mContext = context;
		this.mInflater = LayoutInflater.from(context);
		this.packName = packName;
		this.list = list;
		imageLoader = ImageLoader.getInstance();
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
			convertView = mInflater.inflate(R.layout.item_clip_icon, null);
		}
		ImageView ivItemClip = (ImageView) convertView.findViewById(R.id.iv_item_clip);
		ClipBean mClipBean = list.get(position);
		// Unlike the background grid, no extra trailing argument is passed to the URL builder.
		imageLoader.displayImage(TemplateUtil.getClipUrl("http://editor.example/template/", packName,
				mClipBean.getContent(), PhoneInfo.getScreenWidth((Activity) mContext), mClipBean.getWidth()),
				ivItemClip, options);
		return convertView;
	}
}
