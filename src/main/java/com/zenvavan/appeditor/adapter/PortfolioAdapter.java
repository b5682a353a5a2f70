/*
 * Shows saved works in a grid. For each work, getView decodes the first thumbnail file directly
 * from disk and fills in the product class name and the creation date string as stored. A
 * ViewHolder on the tag avoids repeat lookups in recycled cells.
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
import com.zenvavan.appeditor.bean.PortfolioBean;
import com.zenvavan.editorsdk.util.BitmapUtil;

import java.util.ArrayList;

/**
 * 我的作品格子：第一張縮圖、產品名稱與建立日期
 */
public class PortfolioAdapter extends BaseAdapter {

	private LayoutInflater mInflater;
	private ArrayList<PortfolioBean> portfolioList = null;

	public PortfolioAdapter(Context context, ArrayList<PortfolioBean> portfolioList) {
		this.mInflater = LayoutInflater.from(context);
		this.portfolioList = portfolioList;
	}

	@Override
	public int getCount() {
		return portfolioList.size();
	}

	@Override
	public Object getItem(int position) {
		return portfolioList.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder viewHolder = null;
		if (convertView == null) {
			convertView = mInflater.inflate(R.layout.item_portfolio, parent, false);
			viewHolder = new ViewHolder();
			viewHolder.ivPortfolioThumb = (ImageView) convertView.findViewById(R.id.iv_portfolio_thumb);
			viewHolder.textPortfolioName = (TextView) convertView.findViewById(R.id.text_portfolio_name);
			viewHolder.textPortfolioDate = (TextView) convertView.findViewById(R.id.text_portfolio_date);
			convertView.setTag(viewHolder);
		} else {
			viewHolder = (ViewHolder) convertView.getTag();
		}

		PortfolioBean mPortfolioBean = portfolioList.get(position);
		// 沒有縮圖時留白
		viewHolder.ivPortfolioThumb.setImageBitmap(mPortfolioBean.getThumbFileList().size() == 0 ? null
				: BitmapUtil.getBitmapByPath(mPortfolioBean.getFolderPath() + mPortfolioBean.getThumbFileList().get(0).getThumbFile()));
		viewHolder.textPortfolioName.setText(mPortfolioBean.getProductClassName());
		// The date is shown exactly as the bean holds it; no formatting is applied.
		viewHolder.textPortfolioDate.setText(mPortfolioBean.getCreationDate());

		return convertView;
	}

	public static class ViewHolder {
		public ImageView ivPortfolioThumb;
		public TextView textPortfolioName;
		public TextView textPortfolioDate;
	}
}
