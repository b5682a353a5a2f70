/*
 * Feeds the product list. Each row shows the product's custom name, a price prefixed with a yen
 * sign, and an image loaded by URL through the singleton image loader. A ViewHolder on the tag
 * avoids repeat lookups in recycled rows. Positions serve as item ids.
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
import com.zenvavan.appeditor.bean.ProductBean;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;

import java.util.ArrayList;

/**
 * 產品列表的adapter: one row per product, with its image, name and price.
 */
public class ProductAdapter extends BaseAdapter {

	private ArrayList<ProductBean> productList = null;
	protected LayoutInflater mInflater;
	private ImageLoader imageLoader = null;
	private DisplayImageOptions options = null;

	public ProductAdapter(Context context, ArrayList<ProductBean> list) {
		this.productList = list;
		this.mInflater = LayoutInflater.from(context);
		imageLoader = ImageLoader.getInstance();
		// init runs on each construction with the default configuration for the shared singleton.
		imageLoader.init(ImageLoaderConfiguration.createDefault(context));
		// Failures show no_image_icon and there is no loading image. Images are cached in memory
		// and on disk and decoded as RGB_565, half the memory of ARGB_8888 and without alpha.
		options = new DisplayImageOptions.Builder()
				.showImageOnFail(R.drawable.no_image_icon).cacheInMemory(true).cacheOnDisk(true)
				.bitmapConfig(Bitmap.Config.RGB_565).build();
	}

	@Override
	public int getCount() {
		return productList.size();
	}

	@Override
	public Object getItem(int position) {
		return productList.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder viewHolder = null;
		if (convertView == null) {
			convertView = mInflater.inflate(R.layout.item_product, parent, false);
			viewHolder = new ViewHolder();
			viewHolder.ivProduct = (ImageView) convertView.findViewById(R.id.iv_product);
			viewHolder.textProductName = (TextView) convertView.findViewById(R.id.text_product_name);
			viewHolder.textProductPrice = (TextView) convertView.findViewById(R.id.text_product_price);
			convertView.setTag(viewHolder);
		} else {
			viewHolder = (ViewHolder) convertView.getTag();
		}

		ProductBean mProductBean = productList.get(position);
		viewHolder.textProductName.setText(mProductBean.getProductCustomName());
		// The price is appended as the bean gives it, e.g. price 120 shows as "¥ 120"; no number
		// formatting is applied.
		viewHolder.textProductPrice.setText("¥ " + mProductBean.getPrice());
		imageLoader.displayImage(mProductBean.getImgUrl(), viewHolder.ivProduct, options);
		return convertView;
	}

	public static class ViewHolder {
		public ImageView ivProduct;
		public TextView textProductName;
		public TextView textProductPrice;
	}
}
