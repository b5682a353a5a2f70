/*
 * Shows one row per OrderListBean: date, order id, amount and status. A "more" control appears
 * under the last row only. Tapping it asks the hosting OrderQuery to fetch the next batch of
 * orders, so the context passed in must be an OrderQuery. Bean fields that are null leave the
 * recycled row's earlier text in place.
 */
package com.zenvavan.appeditor.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.zenvavan.appeditor.R;
import com.zenvavan.appeditor.activity.OrderQuery;
import com.zenvavan.appeditor.bean.order.OrderListBean;

import java.util.ArrayList;

/**
 * 订单列表的adapter
 * 
 * 
 */
public class OrderListAdapter extends BaseAdapter {

	private Context mContext;

	protected LayoutInflater mInflater;

	/**
	 * 订单列表的list
	 */
	public ArrayList<OrderListBean> list = null;

	public OrderListAdapter(Context context, ArrayList<OrderListBean> list) {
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
			convertView = mInflater.inflate(R.layout.item_order_list, null);
			viewHolder = new ViewHolder();
			
			viewHolder.llOrderList1 = (LinearLayout) convertView.findViewById(R.id.ll_order_list1);
			
			viewHolder.rlOrderList1Move = (RelativeLayout) convertView.findViewById(R.id.rl_order_list1_move);
			// One shared listener is attached once per inflated row. It works with any row because
			// it ignores the clicked view.
			viewHolder.rlOrderList1Move.setOnClickListener(click);
			
			viewHolder.textDate = (TextView) convertView.findViewById(R.id.text_date);
			viewHolder.textOrderId = (TextView) convertView.findViewById(R.id.text_order_id);
			viewHolder.textTotalPrice = (TextView) convertView.findViewById(R.id.text_total_price);
			viewHolder.textStatus = (TextView) convertView.findViewById(R.id.text_status);

			convertView.setTag(viewHolder);
		} else {
			viewHolder = (ViewHolder) convertView.getTag();
		}

		OrderListBean mOrderListBean = list.get(position);
		
		if (viewHolder.llOrderList1 != null) {
			// Retagged on every bind, so a recycled row always carries its current position.
			viewHolder.llOrderList1.setTag(position);
		}
		if (viewHolder.textDate != null) {
			if (mOrderListBean.getDate() != null) {
				viewHolder.textDate.setText(mOrderListBean.getDate());
			}
		}
		
		if (viewHolder.textOrderId != null) {
			if (mOrderListBean.getOrderId() != null) {
				viewHolder.textOrderId.setText(mOrderListBean.getOrderId());
			}
		}
		
		if (viewHolder.textTotalPrice != null) {
			if (mOrderListBean.getAmount() != null) {
				viewHolder.textTotalPrice.setText(mOrderListBean.getAmount());
			}
		}
		
		if (viewHolder.textStatus != null) {
			if (mOrderListBean.getStatus() != null) {
				viewHolder.textStatus.setText(mOrderListBean.getStatus());
			}
		}
		
		// Example: with 10 rows loaded and getOrderCount of 25, only position 9 shows the control.
		// Once all 25 are listed, it is hidden everywhere.
		if (viewHolder.rlOrderList1Move != null) {
			// Shown under the last row only, while the server holds more orders than are listed.
			viewHolder.rlOrderList1Move.setVisibility(position == list.size() - 1
					&& list.size() < mOrderListBean.getOrderCount() ? View.VISIBLE : View.GONE);
		}

		return convertView;
	}

	public static class ViewHolder {
		/**
		 * 訂單簡單資訊
		 */
		public LinearLayout llOrderList1;
		/**
		 * 点击，查看更多订单资讯
		 */
		public RelativeLayout rlOrderList1Move;

		public TextView textDate;
		public TextView textOrderId;
		public TextView textTotalPrice;
		public TextView textStatus;

	}
	
	/**
	 * The cast needs mContext to be an OrderQuery. Any other context throws ClassCastException on
	 * tap.
	 */
	private View.OnClickListener click = new View.OnClickListener() {
		
		@Override
		public void onClick(View v) {
			((OrderQuery) mContext).getNextOrderListData();
		}
	};
}
