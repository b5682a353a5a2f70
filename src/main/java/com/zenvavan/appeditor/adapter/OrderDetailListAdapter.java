/*
 * Binds each DetailListBean to one order-detail row by copying its product, book name, price,
 * quantity and subtotal strings into the five TextViews held in the row's ViewHolder. The public
 * list is read directly at bind time, so callers that change it must refresh the adapter.
 */
package com.zenvavan.appeditor.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.zenvavan.appeditor.R;
import com.zenvavan.appeditor.bean.DetailListBean;

import java.util.ArrayList;

/**
 * 订购详细资讯的2nd_list的adapter
 * 
 * 
 */
public class OrderDetailListAdapter extends BaseAdapter {

	private Context mContext;

	protected LayoutInflater mInflater;

	/**
	 * 订购详细资讯的2nd_list的list
	 */
	public ArrayList<DetailListBean> list = null;

	/**
	 * The list must not be null, because getCount calls size on it.
	 */
	public OrderDetailListAdapter(Context context, ArrayList<DetailListBean> list) {
		this.mContext = context;
		this.list = list;
		this.mInflater = LayoutInflater.from(context);
	}

	@Override
	public int getCount() {
		return list.size();
	}

	@Override
	public Object getItem(int position) {
		// Returns null and 0 for every position. Rows read their data only inside getView.
		return null;
	}

	@Override
	public long getItemId(int position) {
		return 0;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder viewHolder = null;

		if (convertView == null) {
			// Inflating with a null parent drops the layout parameters declared on the root
			// element of item_order_detail.
			convertView = mInflater.inflate(R.layout.item_order_detail, null);
			viewHolder = new ViewHolder();

			viewHolder.textProduct = (TextView) convertView.findViewById(R.id.text_product);
			viewHolder.textBookName = (TextView) convertView.findViewById(R.id.text_book_name);
			viewHolder.textPrice = (TextView) convertView.findViewById(R.id.text_price);
			viewHolder.textQuantity = (TextView) convertView.findViewById(R.id.text_quantity);
			viewHolder.textSum = (TextView) convertView.findViewById(R.id.text_sum);

			convertView.setTag(viewHolder);
		} else {
			// A recycled row reuses the TextViews found when the row was first inflated.
			viewHolder = (ViewHolder) convertView.getTag();
		}

		DetailListBean mDetailListBean = list.get(position);

		if (viewHolder.textProduct != null) {
			// Each field is set only when non-null. A null value leaves the text from whatever
			// item the recycled row last showed.
			if (mDetailListBean.getProduct() != null) {
				viewHolder.textProduct.setText(mDetailListBean.getProduct());
			}
		}

		if (viewHolder.textBookName != null) {
			if (mDetailListBean.getBookName() != null) {
				viewHolder.textBookName.setText(mDetailListBean.getBookName());
			}
		}

		if (viewHolder.textPrice != null) {
			if (mDetailListBean.getPrice() != null) {
				viewHolder.textPrice.setText(mDetailListBean.getPrice());
			}
		}

		if (viewHolder.textQuantity != null) {
			if (mDetailListBean.getQuantity() != null) {
				viewHolder.textQuantity.setText(mDetailListBean.getQuantity());
			}
		}

		if (viewHolder.textSum != null) {
			if (mDetailListBean.getSum() != null) {
				viewHolder.textSum.setText(mDetailListBean.getSum());
			}
		}

		return convertView;
	}

	public static class ViewHolder {
		/**
		 * 商品
		 */
		public TextView textProduct;

		/**
		 * 書名
		 */
		public TextView textBookName;

		/**
		 * 价格
		 */
		public TextView textPrice;

		/**
		 * 数量
		 */
		public TextView textQuantity;

		/**
		 * 小计
		 */
		public TextView textSum;

	}
}
