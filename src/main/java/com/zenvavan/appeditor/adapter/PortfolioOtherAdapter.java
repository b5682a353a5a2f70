/*
 * Feeds the grid of other members' works. Each cell gets the work's name, the member's user name
 * and a thumbnail loaded by URL through the singleton image loader. A ViewHolder on the tag avoids
 * repeat lookups in recycled cells. Rows are indexed by position in the shared list, which grows
 * as pages are added.
 */
package com.zenvavan.appeditor.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.zenvavan.appeditor.R;
import com.zenvavan.appeditor.bean.PortfolioOtherBean;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;

import java.util.ArrayList;

/**
 * 他人作品的adapter: one grid cell per published work, with its thumbnail, name and member. The
 * list is shared with PortfolioOther, which appends each page to it.
 */
public class PortfolioOtherAdapter extends BaseAdapter {

	/**
	 * getCount reads the size on each call, so items appended to this list appear once the adapter
	 * is notified.
	 */
	private ArrayList<PortfolioOtherBean> portfolioOtherList = null;
	protected LayoutInflater mInflater;
	private ImageLoader imageLoader = null;
	private DisplayImageOptions options = null;

	public PortfolioOtherAdapter(Context context, ArrayList<PortfolioOtherBean> list) {
		this.portfolioOtherList = list;
		this.mInflater = LayoutInflater.from(context);
		imageLoader = ImageLoader.getInstance();
		// init is called on each construction; the singleton gets the default configuration.
		imageLoader.init(ImageLoaderConfiguration.createDefault(context));
		// Only a failure image is set, with no loading image. Images are cached in memory and on
		// disk, and decoded as RGB_565, which uses 2 bytes per pixel instead of 4 and has no
		// alpha.
		options = new DisplayImageOptions.Builder()
				.showImageOnFail(R.drawable.no_image_icon).cacheInMemory(true).cacheOnDisk(true)
				.bitmapConfig(Bitmap.Config.RGB_565).build();
	}

	@Override
	public int getCount() {
		return portfolioOtherList.size();
	}

	@Override
	public Object getItem(int position) {
		return portfolioOtherList.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder viewHolder = null;
		if (convertView == null) {
			convertView = mInflater.inflate(R.layout.item_portfolio_other, parent, false);
			viewHolder = new ViewHolder();
			viewHolder.ivThumbnail = (ImageView) convertView.findViewById(R.id.iv_portfolio_other);
			viewHolder.textName = (TextView) convertView.findViewById(R.id.text_portfolio_other_name);
			viewHolder.textUserName = (TextView) convertView.findViewById(R.id.text_portfolio_other_username);
			convertView.setTag(viewHolder);
		} else {
			viewHolder = (ViewHolder) convertView.getTag();
		}

		PortfolioOtherBean mPortfolioOtherBean = portfolioOtherList.get(position);
		viewHolder.textName.setText(mPortfolioOtherBean.getName());
		viewHolder.textUserName.setText(mPortfolioOtherBean.getUserName());
		// The thumbnail value is used as the load URL exactly as received.
		imageLoader.displayImage(mPortfolioOtherBean.getThumbnail(), viewHolder.ivThumbnail, options);
		return convertView;
	}

	public static class ViewHolder {
		public ImageView ivThumbnail;
		public TextView textName;
		public TextView textUserName;
	}
}
