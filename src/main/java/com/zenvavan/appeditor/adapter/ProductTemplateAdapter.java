/*
 * Feeds the template picker grid. Each cell shows the template name, an image loaded by URL
 * through the singleton image loader, and the frame count set between two resource strings. The
 * Context is kept only to read those strings. A ViewHolder on the tag avoids repeat lookups in
 * recycled cells.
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
import com.zenvavan.appeditor.bean.ProductTemplateBean;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;

import java.util.ArrayList;

/**
 * 模板選擇的adapter: one grid cell per template, with its image, name and number of photos.
 */
public class ProductTemplateAdapter extends BaseAdapter {

	private Context mContext = null;
	private ArrayList<ProductTemplateBean> templateList = null;
	protected LayoutInflater mInflater;
	private ImageLoader imageLoader = null;
	private DisplayImageOptions options = null;

	public ProductTemplateAdapter(Context context, ArrayList<ProductTemplateBean> list) {
		this.mContext = context;
		this.templateList = list;
		this.mInflater = LayoutInflater.from(context);
		imageLoader = ImageLoader.getInstance();
		// init runs on each construction with the default configuration for the shared singleton.
		imageLoader.init(ImageLoaderConfiguration.createDefault(context));
		// There is no loading image; failures show no_image_icon. Images are cached in memory and
		// on disk and decoded as RGB_565, which halves memory against ARGB_8888 and drops alpha.
		options = new DisplayImageOptions.Builder()
				.showImageOnFail(R.drawable.no_image_icon).cacheInMemory(true).cacheOnDisk(true)
				.bitmapConfig(Bitmap.Config.RGB_565).build();
	}

	@Override
	public int getCount() {
		return templateList.size();
	}

	@Override
	public Object getItem(int position) {
		return templateList.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder viewHolder = null;
		if (convertView == null) {
			convertView = mInflater.inflate(R.layout.item_product_template, parent, false);
			viewHolder = new ViewHolder();
			viewHolder.ivTemplate = (ImageView) convertView.findViewById(R.id.iv_template);
			viewHolder.textTemplateName = (TextView) convertView.findViewById(R.id.text_template_name);
			viewHolder.textFrameQuantity = (TextView) convertView.findViewById(R.id.text_frame_quantity);
			convertView.setTag(viewHolder);
		} else {
			viewHolder = (ViewHolder) convertView.getTag();
		}

		ProductTemplateBean mProductTemplateBean = templateList.get(position);
		viewHolder.textTemplateName.setText(mProductTemplateBean.getName());
		// The line is productchoosetemplate_str3, then the frame count, then
		// productchoosetemplate_str4, joined with no spaces added, so any spacing must live in the
		// strings.
		viewHolder.textFrameQuantity.setText(mContext.getString(R.string.productchoosetemplate_str3) + mProductTemplateBean.getFrameQuantity() + mContext.getString(R.string.productchoosetemplate_str4));
		// The template's image URL is passed as is, and a recycled cell gets a new request for its
		// current position.
		imageLoader.displayImage(mProductTemplateBean.getImageUrl(), viewHolder.ivTemplate, options);
		return convertView;
	}

	public static class ViewHolder {
		public ImageView ivTemplate;
		public TextView textTemplateName;
		public TextView textFrameQuantity;
	}
}
