/*
 * Shows other users' published portfolios, fetched page by page from a web service into a grid,
 * and opens a tapped item's template preview in a WebView panel that slides in over the grid.
 * onCreate builds the views and requests page 0; each request runs in GetPortfolioOtherAsyncTask,
 * which appends parsed items to the shared list and refreshes the adapter. The scroll listener
 * asks for the next page when scrolling stops at the last row, comparing the list size with
 * totalItems, which the task sets. The back key first slides the preview panel away when it is
 * showing, and only otherwise finishes.
 */
package com.zenvavan.appeditor.activity;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.ImageButton;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.zenvavan.appeditor.R;
import com.zenvavan.appeditor.adapter.PortfolioOtherAdapter;
import com.zenvavan.appeditor.animation.AnimationController;
import com.zenvavan.appeditor.bean.PortfolioOtherBean;
import com.zenvavan.appeditor.util.JsonParserUtil;
import com.zenvavan.appeditor.util.NetworkHelper;
import com.zenvavan.applibrary.view.GridViewWithHeaderAndFooter;

import java.util.ArrayList;

import org.apache.http.HttpResponse;
import org.apache.http.HttpStatus;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.util.EntityUtils;
import org.json.JSONArray;

public class PortfolioOther extends Activity {

	private ImageButton btnPortfolioOtherBack = null;

	private GridViewWithHeaderAndFooter gvPortfolioOther = null;
	private RelativeLayout rlWebviewPortfolioOther = null;
	private ImageButton btnWvBack = null;
	private WebView webviewPortfolioOther = null;

	/**
	 * The adapter and every async task hold this same list, so items a task appends appear after
	 * notifyDataSetChanged.
	 */
	private ArrayList<PortfolioOtherBean> portfolioOtherList = new ArrayList<PortfolioOtherBean>();
	private PortfolioOtherAdapter mPortfolioOtherAdapter = null;

	/**
	 * Total item count reported by the server; it stays 0 until a page succeeds, so no further
	 * pages are requested before that.
	 */
	private int totalItems = 0;
	/**
	 * Page number of the latest request; the scroll listener raises it and onPostExecute lowers it
	 * when that page fails.
	 */
	private int pageIndex = 0;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.portfolio_other);

		// initView Views and Listener
		initView();

		getPortfolioOtherData(pageIndex);
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		boolean result = false;
		if (keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0) {
			// While the preview panel is visible, back slides it down over 300 ms instead of
			// leaving the screen.
			if (rlWebviewPortfolioOther.getVisibility() == View.VISIBLE) {
				AnimationController mAnimationController = new AnimationController();
				mAnimationController.slideOutDown(rlWebviewPortfolioOther, 300,
						0);
				result = true;
			} else {
				finish();
				overridePendingTransition(android.R.anim.fade_in,
						android.R.anim.fade_out);
				result = true;
			}
		} else {
			result = super.onKeyDown(keyCode, event);
		}
		return result;
	}

	@Override
	public void onResume() {
		super.onResume();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
	}

	// initialize Views
	@SuppressLint("SetJavaScriptEnabled")
	private void initView() {

		btnPortfolioOtherBack = (ImageButton) findViewById(R.id.btn_portfolio_other_back);
		btnPortfolioOtherBack.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
				overridePendingTransition(android.R.anim.fade_in,
						android.R.anim.fade_out);
			}
		});

		gvPortfolioOther = (GridViewWithHeaderAndFooter) findViewById(R.id.gv_portfolio_other);
		// Created once over the empty list; later pages only append to that list.
		mPortfolioOtherAdapter = new PortfolioOtherAdapter(this,
				portfolioOtherList);
		gvPortfolioOther.setAdapter(mPortfolioOtherAdapter);
		gvPortfolioOther.setOnScrollListener(gvPortfolioOtherScroll);
		gvPortfolioOther.setOnItemClickListener(gvPortfolioOtherClick);

		rlWebviewPortfolioOther = (RelativeLayout) findViewById(R.id.rl_webview_portfolio_other);
		btnWvBack = (ImageButton) findViewById(R.id.btn_wv_back);
		btnWvBack.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				AnimationController mAnimationController = new AnimationController();
				mAnimationController.slideOutDown(rlWebviewPortfolioOther, 300,
						0);
			}
		});
		webviewPortfolioOther = (WebView) findViewById(R.id.webview_portfolio_other);
		WebSettings setting = webviewPortfolioOther.getSettings();
		// JavaScript is enabled for the preview pages that showWebView loads.
		setting.setJavaScriptEnabled(true);
	}

	public void getPortfolioOtherData(int index) {
		// Each call starts a new task, and the index is sent as the page query parameter.
		new GetPortfolioOtherAsyncTask(
				PortfolioOther.this,
				"https://printshop.example/AppService/GetPublishData?", index,
				portfolioOtherList).execute();
	}

	public void showPortfolioOtherList() {
		mPortfolioOtherAdapter.notifyDataSetChanged();
	}

	private AdapterView.OnItemClickListener gvPortfolioOtherClick = new AdapterView.OnItemClickListener() {
		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position,
				long id) {
			showWebView(position);
		}
	};

	private void showWebView(int position) {
		AnimationController mAnimationController = new AnimationController();
		mAnimationController.slideInTop(rlWebviewPortfolioOther, 300, 0);
		// The position indexes the shared list, and the preview address carries that item's book
		// id.
		String url = "https://printshop.example/Product/TemplatePreview?" + "bookID="
				+ portfolioOtherList.get(position).getBookId();
		Log.d("debug", "template preview url: " + url);
		webviewPortfolioOther.loadUrl(url);
	}

	// loads the next page once the list has been scrolled to the end
	private AbsListView.OnScrollListener gvPortfolioOtherScroll = new AbsListView.OnScrollListener() {
		// Set once the last item is visible and cleared only after a page is requested, so
		// stopping anywhere after reaching the end still triggers a load.
		boolean isLastRow = false;

		@Override
		public void onScroll(AbsListView view, int firstVisibleItem,
				int visibleItemCount, int totalItemCount) {
			// Example: first visible 15, 5 visible and 20 total gives 15 + 5 = 20, so the last row
			// is showing; the total above 0 check ignores an empty grid.
			if (firstVisibleItem + visibleItemCount == totalItemCount
					&& totalItemCount > 0) {
				isLastRow = true;
			}
		}

		@Override
		public void onScrollStateChanged(AbsListView view, int scrollState) {
			// Loads only when scrolling stops at the end and the server's total has not been
			// reached. The page number is advanced before the request, and a page that fails takes
			// it back.
			if (isLastRow && scrollState == AbsListView.OnScrollListener.SCROLL_STATE_IDLE) {
				// Example: with 45 items on the server, a stop at 20 loaded requests page 1 and at
				// 40 requests page 2, while at 45 nothing is requested.
				if (portfolioOtherList.size() < totalItems) {
					pageIndex++;
					getPortfolioOtherData(pageIndex);
					Log.d("debug",
							"order list size: " + portfolioOtherList.size());
					isLastRow = false;
				}
			}
		}

	};

	// get published portfolio list page by page
	public class GetPortfolioOtherAsyncTask extends
			AsyncTask<Void, Integer, String> {

		private ProgressDialog mProgressDialog = null;
		private ArrayList<PortfolioOtherBean> list = null;
		private Context mContext = null;
		private String mUrl = null;
		private int index;

		/**
		 * Only the first page, index 0, shows a progress dialog, opened here in the constructor
		 * before execute; later pages load without one.
		 */
		public GetPortfolioOtherAsyncTask(Context context, String url,
				int index, ArrayList<PortfolioOtherBean> list) {
			this.mContext = context;
			this.mUrl = url;
			this.index = index;
			this.list = list;
			if (this.index == 0) {
				showProgressDialog();
			}
		}

		@Override
		protected String doInBackground(Void... params) {
			// Holds the body only on HTTP 200; any other status or an exception leaves null as the
			// result.
			String jsonStr = null;
			HttpResponse httpResponse = null;
			DefaultHttpClient httpClient = null;
			try {
				httpClient = (DefaultHttpClient) NetworkHelper
						.getNewHttpClient();
				// Example: index 2 gives the base address followed by page=2&recordsPerPage=20.
				String url = mUrl + "page=" + index + "&recordsPerPage=20";
				Log.d("debug", "GetPortfolioOtherAsyncTask url: " + url);
				HttpGet httpGet = new HttpGet(url);
				httpResponse = httpClient.execute(httpGet);
				if (HttpStatus.SC_OK != httpResponse.getStatusLine()
						.getStatusCode()) {
					// connection error.
					Log.d("debug",
							"GetPortfolioOtherAsyncTask : Connection error!");
				} else {
					Log.d("debug",
							"GetPortfolioOtherAsyncTask : Connection OK!");
					jsonStr = EntityUtils.toString(httpResponse.getEntity());
				}
				httpClient.getConnectionManager().shutdown();
			} catch (Exception e) {
				jsonStr = null;
				Log.e("debug", "GetPortfolioOtherAsyncTask error, Exceptoin:"
						+ e);
				e.printStackTrace();
			}
			return jsonStr;
		}

		@Override
		protected void onPostExecute(String result) {
			super.onPostExecute(result);
			// Dismissed first, so the dialog closes whatever the reply holds.
			hideProgressDialog();
			try {
				String status = JsonParserUtil.getTagData(result, "status");
				// A page that did not come is not counted, so the next scroll asks for it again,
				// unless a later page has been asked for since.
				if (!"0".equals(status) && index == pageIndex) {
					pageIndex -= 1;
				}
				if (status.equals("0")) {
					String data = JsonParserUtil.getTagData(result, "data");
					// Refreshed from each successful page and used by the scroll listener's size
					// check.
					totalItems = Integer.parseInt(JsonParserUtil.getTagData(
							data, "TotalItems"));
					String portfolio = JsonParserUtil.getTagData(data,
							"Portfolio");
					JSONArray portfolioArray = new JSONArray(portfolio);
					// Items are appended in server order at the end of the shared list.
					for (int i = 0; i < portfolioArray.length(); i += 1) {
						PortfolioOtherBean mPortfolioOtherBean = new PortfolioOtherBean();
						mPortfolioOtherBean.setThumbnail(JsonParserUtil
								.getTagString(portfolioArray.getJSONObject(i),
										"Thumbnail").replace("https", "http"));
						mPortfolioOtherBean.setBookId(JsonParserUtil
								.getTagString(portfolioArray.getJSONObject(i),
										"BookID"));
						mPortfolioOtherBean.setName(JsonParserUtil
								.getTagString(portfolioArray.getJSONObject(i),
										"Name"));
						mPortfolioOtherBean
								.setUserName(JsonParserUtil.getTagString(
										portfolioArray.getJSONObject(i),
										"UserName"));
						// parseBoolean gives true only for the text "true" in any letter case;
						// anything else gives false.
						mPortfolioOtherBean
								.setButterflyBook(Boolean.parseBoolean(JsonParserUtil
										.getTagString(
												portfolioArray.getJSONObject(i),
												"IsButterflyBook")));
						list.add(mPortfolioOtherBean);
					}

				} else {
					// A reply whose status is not "0" adds no items and shows that status in a
					// toast.
					Toast.makeText(mContext, "status:" + status,
							Toast.LENGTH_SHORT).show();
				}
			} catch (Exception ex) {
				// A failed request or reply is logged and told in a toast; items parsed before it
				// stay in the list.
				Log.d("debug",
						"GetPortfolioOtherAsyncTask jsonArray error: "
								+ ex.getMessage());
				Toast.makeText(mContext, mContext.getString(R.string.no_data2),
						Toast.LENGTH_LONG).show();
			}
			// show portfolio list view
			showPortfolioOtherList();
		}

		// hide ProgressDialog
		private void hideProgressDialog() {
			// Null when the task was for a later page, since only index 0 opens a dialog.
			if (mProgressDialog != null) {
				mProgressDialog.dismiss();
			}
		}

		// show ProgressDialog
		private void showProgressDialog() {
			mProgressDialog = ProgressDialog.show(mContext, null, mContext
					.getResources().getString(R.string.wait));
		}
	}
}
