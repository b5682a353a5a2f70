/*
 * Shows the signed-in member's order history as a paged list, loads the pages from a web service,
 * and opens a detail dialog for a tapped order. onCreate opens the local database. If it holds no
 * member, it shows a login dialog, and dismissing that dialog closes the screen unless a member
 * was stored in the meantime; otherwise onCreate asks for page 1. GetOrderListAsyncTask fetches
 * one page using the application's shared cookie store, parses the JSON on the UI thread, appends
 * beans to orderList (the same list the adapter draws from) and then refreshes the adapter.
 * Reaching the end of the list asks for the next page while fewer orders are held than the
 * server-reported total, and pageIndex tracks the last page asked for.
 */
package com.zenvavan.appeditor.activity;

import android.app.Activity;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.zenvavan.appeditor.R;
import com.zenvavan.appeditor.adapter.OrderDetailListAdapter;
import com.zenvavan.appeditor.adapter.OrderListAdapter;
import com.zenvavan.appeditor.bean.DetailListBean;
import com.zenvavan.appeditor.bean.order.OrderListBean;
import com.zenvavan.appeditor.lib.Constants;
import com.zenvavan.appeditor.lib.DB;
import com.zenvavan.appeditor.lib.GlobalVariable;
import com.zenvavan.appeditor.util.JsonParserUtil;
import com.zenvavan.appeditor.util.NetworkHelper;

import java.util.ArrayList;

import org.apache.http.HttpResponse;
import org.apache.http.HttpStatus;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.util.EntityUtils;
import org.json.JSONArray;

public class OrderQuery extends Activity {

	/**
	 * Opened in onCreate and closed in onDestroy; its member count decides between the login
	 * dialog and loading orders.
	 */
	private DB mDbHelper = null;

	private ImageButton btnOrderQueryBack = null;

	private ListView listviewOrderList = null;

	private OrderListAdapter mOrderListAdapter = null;
	
	/**
	 * Shared by reference with the adapter and with each GetOrderListAsyncTask, which appends
	 * parsed orders to it; nothing here clears it, so loaded pages accumulate.
	 */
	private ArrayList<OrderListBean> orderList = new ArrayList<OrderListBean>();
	
	/**
	 * Total order count from the last successful response; it stays 0 until then, so the scroll
	 * listener requests no further page before page 1 has arrived.
	 */
	private int orderCount = 0;
	
	/**
	 * Last page number requested. It starts at 1 to match the request onCreate makes, rises before
	 * each next-page request, and drops back when that page's status is not "0".
	 */
	private int pageIndex =1;
	

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.order_query);

		mDbHelper = new DB(this);
        mDbHelper.open();
        
		// initView must run before either branch, because the adapter that showOrderList refreshes
		// and the list header are set up there.
		initView();
		// 未登入
		if (mDbHelper.getMemberCount() == 0) { 
			// 登入dialog
			final Dialog mDialog = new Dialog(this);
			// 隱藏Title, 注意順序
			mDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
			// Member is given the view, page type and dialog before its initView runs, so the view
			// is set up before the dialog displays it.
			View view = LayoutInflater.from(this).inflate(
					R.layout.alert_login, null);
			// 建立MEMBER
			Member mMember = new Member(this);
			mMember.setView(view);
			mMember.setPageType(Constants.PageType.ORDER_QUERY);
			mMember.setDialog(mDialog);
			mMember.initView();
			
			mDialog.setContentView(view);
			mDialog.setCanceledOnTouchOutside(false);
			// Dismissing the dialog with no member stored leaves the screen instead of showing an
			// empty history.
			mDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
				@Override
				public void onDismiss(DialogInterface dialog) {
					if(mDbHelper.getMemberCount() == 0)
					{
						finish();
						overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out);
					}
				}
			});
			mDialog.show();
			
		} else {
			// 取得訂單歷史
			getOrderListData(1);
		}
	}

	// 實體按鍵 finish after back key
	@Override
	public boolean onKeyDown(int keyCode, android.view.KeyEvent event)
	{
		// Only the first key-down of a held back key finishes; repeats are ignored, and the event
		// still goes on to the default handling.
		if ((keyCode == KeyEvent.KEYCODE_BACK) && (event.getRepeatCount() == 0)) 
		{ 
			finish();
			overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out);
        } 
		
		return super.onKeyDown(keyCode, event);
	}
	
	@Override
	public void onResume() {
		super.onResume();
		
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		if (mDbHelper != null)
			mDbHelper.close();
	}

	// 上方button 與訂單清單
	private void initView() {
		// 返回
		btnOrderQueryBack = (ImageButton) findViewById(R.id.btn_order_query_back);
		btnOrderQueryBack.setOnClickListener(btnOrderQueryBackClick);

		listviewOrderList = (ListView) findViewById(R.id.listview_order_list);

		// The header is added before setAdapter, so ListView positions run one ahead of orderList
		// indexes; this is why the click handler reads the index from a row tag instead of from
		// position.
		LayoutInflater lif = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		View headerView = lif.inflate(R.layout.item_order_list_header, listviewOrderList, false);
		listviewOrderList.addHeaderView(headerView);
		
		mOrderListAdapter = new OrderListAdapter(this, orderList);
		listviewOrderList.setAdapter(mOrderListAdapter);
		listviewOrderList.setOnItemClickListener(listviewOrderListItemClick);
		listviewOrderList.setOnScrollListener(listviewOrderListScroll);
	}

	private AbsListView.OnScrollListener listviewOrderListScroll = new AbsListView.OnScrollListener() {
		// Set once the last row is on screen and cleared only after a next page is requested, so a
		// fling that reaches the end triggers the load when scrolling settles.
		boolean isLastRow = false;

		@Override
		public void onScroll(AbsListView view, int firstVisibleItem,
				int visibleItemCount, int totalItemCount) {
			// 可見的最後一個ItemView == 所有的總數
			if (firstVisibleItem + visibleItemCount == totalItemCount && totalItemCount > 0) {
				isLastRow = true;
			}

		}

		@Override
		public void onScrollStateChanged(AbsListView view, int scrollState) {
			if (isLastRow
					// 已無捲軸卷動中的狀態, 顯示捲軸在底部
					&& scrollState == AbsListView.OnScrollListener.SCROLL_STATE_IDLE) {

				// 假設還有資料存在
				if (orderList.size() < orderCount) {
					getNextOrderListData();
					Log.d("debug", "order list size: "+orderList.size());
					isLastRow = false;
				}

			}

		}
	};


	/**
	 * Each call starts a new task with index as the page query parameter; only page 1 shows a
	 * blocking progress dialog.
	 */
	public void getOrderListData(int index) {

		new GetOrderListAsyncTask(
				this,
				"https://service.example/AppService/GetOrderList?", 
				index, 
				orderList).execute();
	}

	/**
	 * Loads the page after the last one loaded, for the scroll listener and the list's more bar
	 * alike, so both count pages in pageIndex.
	 */
	public void getNextOrderListData() {
		pageIndex += 1;
		getOrderListData(pageIndex);
	}

	/**
	 * Called after every task finishes, whether it succeeded or failed, because the adapter reads
	 * orderList directly.
	 */
	public void showOrderList() {
		mOrderListAdapter.notifyDataSetChanged();
	}
	
	
	
	/**
	 * Handles one page request: the network call runs in doInBackground, and parsing plus the list
	 * append run in onPostExecute on the UI thread.
	 */
	public class GetOrderListAsyncTask extends AsyncTask<Void, Integer, String> {

		private Context mContext;
		private String mUrl;
		private int index;
		private ProgressDialog mProgressDialog = null;
		private ArrayList<OrderListBean> list = null;

		/**
		 * The progress dialog is shown from the constructor, so page-1 tasks must be created on
		 * the UI thread; later pages load without a dialog.
		 */
		public GetOrderListAsyncTask(Context context,
				String url, int index,
				ArrayList<OrderListBean> list) {
			mContext = context;
			mUrl = url;
			this.index = index;
			this.list = list;
			if(this.index == 1){
				showProgressDialog();
			}
		}

		@Override
		protected String doInBackground(Void... arg0) {
			String jsonStr = null;
			try {
				// The cookies held in GlobalVariable are attached so this request shares the app's
				// session state.
				DefaultHttpClient httpClient = (DefaultHttpClient) NetworkHelper
						.getNewHttpClient();
				final GlobalVariable globalVariable = (GlobalVariable) mContext
						.getApplicationContext();
				httpClient.setCookieStore(globalVariable.cookies);

				// Type is sent with no value; for page 2 the query ends with index=2&Type=.
				String postString = 
				mUrl
				+ "index=" + index
				+ "&Type=" ;
				
				Log.d("debug", "GetOrderListAsyncTask url: "+ postString);
				HttpGet httpGet = new HttpGet(postString);
				HttpResponse response = httpClient.execute(httpGet);
				// A non-200 reply leaves jsonStr null, the same result as an exception, so
				// onPostExecute cannot tell the two apart.
				if (HttpStatus.SC_OK != response.getStatusLine().getStatusCode()) {
					Log.d("debug", "GetOrderListAsyncTask : Connection error!");
				}else {
					Log.d("debug", "GetOrderListAsyncTask : Connection OK!");
					jsonStr = EntityUtils.toString(response.getEntity());
				}
			} catch (Exception e) {
				jsonStr = null;
				Log.e("debug", "GetOrderListAsyncTask error, Exceptoin:" + e);
				e.printStackTrace();
			}
			return jsonStr;
		}

		@Override
		protected void onPostExecute(String result) {
			super.onPostExecute(result);
			// The dialog is hidden before parsing starts, so a parse failure still removes it.
			hideProgressDialog();
			try {
					String status = JsonParserUtil.getTagData(result, "status");
					// A page that did not come is not counted, so the next scroll or more tap asks
					// for it again, unless a later page has been asked for since.
					if (!"0".equals(status) && index == pageIndex) {
						pageIndex -= 1;
					}
					// Only status "0" counts as success; any other value is shown raw in a toast.
					if (status.equals("0")) { 
						
						String data = JsonParserUtil.getTagData(result, "data");

						// OrderCount is the server's total across all pages; it is kept in
						// orderCount for the scroll check and copied into each bean.
						orderCount = Integer.parseInt(JsonParserUtil.getTagData(data,
								"OrderCount"));

						String orders = JsonParserUtil.getTagData(data, "Orders");
						JSONArray ordersArray = new JSONArray(orders);
						for (int i = 0; i < ordersArray.length(); i++) {

							OrderListBean bean = new OrderListBean();
							
							bean.setOrderCount(orderCount);
							// OrderDate is cut to its first 10 characters; a shorter value throws,
							// which skips the rest of this page but keeps the beans already
							// appended.
							bean.setDate(JsonParserUtil.getTagString(
											ordersArray.getJSONObject(i),
											"OrderDate").substring(0, 10));
							
							bean.setOrderId(JsonParserUtil.getTagString(
											ordersArray.getJSONObject(i),
											"Orderid"));
							
							bean.setAmount(JsonParserUtil.getTagString(
											ordersArray.getJSONObject(i),
											"Amount"));
							
							bean.setStatus(JsonParserUtil.getTagString(
											ordersArray.getJSONObject(i),
											"Status"));
							
							
							bean.setPayType(JsonParserUtil.getTagString(
											ordersArray.getJSONObject(i),
											"PayType"));

							bean.setDeliverType(JsonParserUtil.getTagString(
											ordersArray.getJSONObject(i),
											"DeliverType"));
							
							bean.setShipmentFee(JsonParserUtil.getTagString(
											ordersArray.getJSONObject(i),
											"ShipmentFee"));

							bean.setDeliverName(JsonParserUtil.getTagString(
											ordersArray.getJSONObject(i),
											"DeliverName"));
							
							bean.setDeliverPhone(JsonParserUtil.getTagString(
											ordersArray.getJSONObject(i),
											"DeliverPhone"));
							
							bean.setDeliverAddress(JsonParserUtil.getTagString(
											ordersArray.getJSONObject(i),
											"DeliverAddress"));

							// Each order's Items array becomes its detail list, stored on the bean
							// for showAlertDetail.
							ArrayList<DetailListBean> dlist = new ArrayList<DetailListBean>();

							String Items = JsonParserUtil.getTagString(
											ordersArray.getJSONObject(i),
											"Items");
							// Items comes back as a string and is parsed again as its own array.
							JSONArray itemsArray = new JSONArray(Items);
							for (int j = 0; j < itemsArray.length(); j++) {

								DetailListBean dBean = new DetailListBean();
								
								dBean.setProduct(JsonParserUtil.getTagString(
										itemsArray.getJSONObject(j),
												"ProductName"));
								dBean.setBookName(JsonParserUtil.getTagString(
										itemsArray.getJSONObject(j),
												"BookName"));

								dBean.setPrice(JsonParserUtil.getTagString(
										itemsArray.getJSONObject(j), "Price"));
								dBean.setQuantity(JsonParserUtil.getTagString(
										itemsArray.getJSONObject(j),
												"Quantity"));

								dBean.setSum(JsonParserUtil.getTagString(
										itemsArray.getJSONObject(j), "Sum"));
								dBean.setThumbPath(JsonParserUtil.getTagString(
									itemsArray.getJSONObject(j), "ThumbPath"));
								
								
								dlist.add(dBean);
							}

							bean.setDetailList(dlist);
							// Appending to the shared list makes the row visible once
							// showOrderList runs below.
							list.add(bean);
						}
					}else
					{
						Toast.makeText(mContext, "status:" + status, Toast.LENGTH_SHORT).show();
					}
				} catch (Exception ex) {
					Log.d("debug", "GetOrderList jsonArray error: "
							+ ex.getMessage());
					// Any exception while parsing ends here with a no-data toast, and the adapter
					// is still refreshed afterwards.
					Toast.makeText(mContext, mContext.getString(R.string.no_data2), Toast.LENGTH_LONG).show();
				}
				// 更新訂單清單畫面
				showOrderList();
	
		}

		
		/**
		 * The null check covers tasks for later pages, which never create a dialog.
		 */
		private void hideProgressDialog() {
			if (mProgressDialog != null)
				mProgressDialog.dismiss();
		}

		private void showProgressDialog() {
			mProgressDialog = ProgressDialog.show(mContext, null, mContext
					.getResources().getString(R.string.wait));
		}
	}
	
	

	// Back
	private View.OnClickListener btnOrderQueryBackClick = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			finish();
			overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out);
		}
	};

	// listviewOrderList item onclick
	private AdapterView.OnItemClickListener listviewOrderListItemClick = new AdapterView.OnItemClickListener() {
		@Override
		public void onItemClick(AdapterView<?> parent, View v, int position,
				long id) {
			try {
				// The tag on the row's ll_order_list1 view is read as an index into orderList; a
				// row without that view or tag throws, and the error is only logged.
				LinearLayout layout = (LinearLayout) v
						.findViewById(R.id.ll_order_list1);
				showAlertDetail(Integer.parseInt(layout.getTag().toString()));
			} catch (Exception ex) {

				Log.d("debug", "listviewOrderList1ItemClick error: "
						+ ex.getMessage());
			}
		}
	};

	
	
	// 顯示訂單明細
	private void showAlertDetail(int index) {

		// Builds a dialog for orderList[index]: the order's item rows go into a ListView with its
		// own header, and the order fields go into labeled text views.
		final Dialog mDialog = new Dialog(this);
		// 隱藏Title, 注意順序
		mDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
		LayoutInflater factory = LayoutInflater.from(this);
		View view = factory.inflate(R.layout.alert_order_detail, null);
		

		// index must lie within orderList, or get throws before the dialog is built.
		ArrayList<DetailListBean> detailList = orderList.get(index).getDetailList();
		ListView listviewOrderDetail = (ListView) view.findViewById(R.id.listview_order_detail);
		
		LayoutInflater lif = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		View headerView = lif.inflate(R.layout.item_order_detail_header, listviewOrderDetail, false);
		listviewOrderDetail.addHeaderView(headerView);
		
		OrderDetailListAdapter mOrderDetailListAdapter = new OrderDetailListAdapter(
				OrderQuery.this,
				detailList
				);
		listviewOrderDetail.setAdapter(mOrderDetailListAdapter);
		
		TextView textOrderId = (TextView)view.findViewById(R.id.text_detail1_order_id);
		TextView textPaytype = (TextView)view.findViewById(R.id.text_paytype);
		TextView textDeliverType = (TextView)view.findViewById(R.id.text_deliver_type);
		TextView textShipmentfee = (TextView)view.findViewById(R.id.text_shipmentfee);
		TextView textDeliverName = (TextView)view.findViewById(R.id.text_deliver_name);
		TextView textDeliverPhone = (TextView)view.findViewById(R.id.text_deliver_phone);
		TextView textDeliverAddress = (TextView)view.findViewById(R.id.text_deliver_address);
		
		// Each field is shown as its label string, a colon, and the bean value.
		textOrderId.setText(getString(R.string.order_query_str1)+ ": "+orderList.get(index).getOrderId());
		textPaytype.setText(getString(R.string.order_query_str2)+ ": "+orderList.get(index).getPayType());
		textDeliverType.setText(getString(R.string.order_query_str3)+ ": "+orderList.get(index).getDeliverType());
		textShipmentfee.setText(getString(R.string.order_query_str4)+ ": "+orderList.get(index).getShipmentFee());
		textDeliverName.setText(getString(R.string.order_query_str5)+ ": "+orderList.get(index).getDeliverName());
		textDeliverPhone.setText(getString(R.string.order_query_str6)+ ": "+orderList.get(index).getDeliverPhone());
		textDeliverAddress.setText(getString(R.string.order_query_str7)+ ": "+orderList.get(index).getDeliverAddress());
		
		mDialog.setContentView(view);
		// Unlike the login dialog, this one closes on a tap outside it.
		mDialog.setCanceledOnTouchOutside(true);
		mDialog.show();
	}
}
