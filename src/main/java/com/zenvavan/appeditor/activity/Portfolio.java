/*
 * Shows the member's saved portfolios, read from the local database, in a grid with a profile
 * header and a blank footer, and opens the preview screen for a tapped item. onCreate opens the
 * database helper, builds the views, then loads every portfolio row into the static list and binds
 * the adapter, and onDestroy closes the helper. onResume refreshes the adapter, the cart badge and
 * the header name, since these can change while another screen is on top. Tapping the cart icon
 * plays a short pulse and opens the shopping cart, and the back key and both back buttons finish
 * this screen with a fade.
 */
package com.zenvavan.appeditor.activity;

import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.app.Activity;
import android.content.Intent;
import android.database.Cursor;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.zenvavan.appeditor.R;
import com.zenvavan.appeditor.adapter.PortfolioAdapter;
import com.zenvavan.appeditor.bean.PortfolioBean;
import com.zenvavan.appeditor.lib.DB;
import com.zenvavan.appeditor.menu.ControllerMenu;
import com.zenvavan.appeditor.util.DisplayUtil;
import com.zenvavan.applibrary.view.CircularImageView;
import com.zenvavan.applibrary.view.GridViewWithHeaderAndFooter;

import java.util.ArrayList;

public class Portfolio extends Activity {

	/**
	 * Opened in onCreate before initView and getPortfolioList, which both query it, and closed in
	 * onDestroy.
	 */
	private DB mDbHelper = null;

	private RelativeLayout rlPortfolioScIcon = null;
	private RelativeLayout rlScCountView = null;
	private ImageButton btnPortfolioBack = null;
	private Button btnMadePortfolio = null;
	private TextView textPortfolioUsername = null;
	private TextView textScCount = null;

	private GridViewWithHeaderAndFooter gvPortfolio = null;
	/**
	 * Static, so it is shared by every instance and outlives this activity; getPortfolioList
	 * clears and refills it, and the item click reads it by grid position.
	 */
	public static ArrayList<PortfolioBean> portfolioList = new ArrayList<PortfolioBean>();
	private PortfolioAdapter mPortfolioAdapter = null;
	private int portfolioPos = 0;
	private View pHeaderView = null;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.portfolio);

		// get database helper
		mDbHelper = new DB(this);
		// Must be open before initView, which reads the member count and name from it.
		mDbHelper.open();

		// init Views and Listener
		initView();
		// Runs after initView so that gvPortfolio exists when the adapter is set on it.
		getPortfolioList();
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		boolean result = false;
		// A repeat count of 0 means only the first event of a held back key closes the screen;
		// other keys get the default handling.
		if (keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0) {
			finish();
			overridePendingTransition(android.R.anim.fade_in,
					android.R.anim.fade_out);
			result = true;
		} else {
			result = super.onKeyDown(keyCode, event);
		}
		return result;
	}

	@Override
	public void onResume() {
		super.onResume();
		// Null until getPortfolioList has run; the adapter wraps the static list, so a redraw
		// picks up changes made to that list elsewhere.
		if (mPortfolioAdapter != null) {
			mPortfolioAdapter.notifyDataSetChanged();
		}
		getShoppingCartCount();
		// Exactly one member row counts as signed in and shows that name; zero rows or several
		// rows show the visitors label.
		if (mDbHelper.getMemberCount() == 1) {
			textPortfolioUsername.setText(mDbHelper.getMemberUserName());
		} else {
			textPortfolioUsername.setText(getString(R.string.visitors));
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		if (mDbHelper != null) {
			mDbHelper.close();
		}
	}

	// initialize Views
	private void initView() {
		rlScCountView = (RelativeLayout) findViewById(R.id.rl_sc_count_view);
		rlPortfolioScIcon = (RelativeLayout) findViewById(R.id.rl_portfolio_sc_icon);
		rlPortfolioScIcon.setOnClickListener(btnPortfolioScIconClick);

		btnPortfolioBack = (ImageButton) findViewById(R.id.btn_portfolio_back);
		btnPortfolioBack.setOnClickListener(btnPortfolioBackClick);

		gvPortfolio = (GridViewWithHeaderAndFooter) findViewById(R.id.gv_portfolio);
		LayoutInflater lif = (LayoutInflater) getSystemService(LAYOUT_INFLATER_SERVICE);
		// Inflated with the grid as parent but not attached, so the layout params come from the
		// grid while addHeaderView does the attaching.
		pHeaderView = lif.inflate(R.layout.item_portfolio_herder, gvPortfolio,
				false);

		ImageView ivDefaultMemberIcon = (ImageView) pHeaderView.findViewById(R.id.iv_default_member_icon);
		CircularImageView ivMemberIcon = (CircularImageView) pHeaderView.findViewById(R.id.iv_member_icon);
		
		// Exactly one of the two icons is visible: the circular member picture when ControllerMenu
		// holds a bitmap, otherwise the default icon.
		if (ControllerMenu.memberIconBitmap != null) {
			ivDefaultMemberIcon.setVisibility(View.GONE);
			ivMemberIcon.setVisibility(View.VISIBLE);
			ivMemberIcon.setImageBitmap(ControllerMenu.memberIconBitmap);
		} else {
			ivDefaultMemberIcon.setVisibility(View.VISIBLE);
			ivMemberIcon.setVisibility(View.GONE);
		}

		textPortfolioUsername = (TextView) pHeaderView
				.findViewById(R.id.text_portfolio_username);
		if (mDbHelper.getMemberCount() == 1) {
			textPortfolioUsername.setText(mDbHelper.getMemberUserName());
		} else {
			textPortfolioUsername.setText(getString(R.string.visitors));
		}

		gvPortfolio.addHeaderView(pHeaderView);

		// add footer view to bottom
		View footerView = new View(this);
		// Adds 50 dp of empty space below the last row, converted to pixels for the screen
		// density.
		footerView.setLayoutParams(new AbsListView.LayoutParams(
				AbsListView.LayoutParams.MATCH_PARENT, (int) DisplayUtil.dipToPx(
						50f, this)));
		gvPortfolio.addFooterView(footerView);

		textScCount = (TextView) findViewById(R.id.text_sc_count);

		btnMadePortfolio = (Button) findViewById(R.id.btn_made_portfolio);
		btnMadePortfolio.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
				overridePendingTransition(android.R.anim.fade_in,
						android.R.anim.fade_out);
			}
		});
	}

	private View.OnClickListener llPortfolioPreviewClick = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
		}
	};

	private View.OnClickListener btnPortfolioBackClick = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			finish();
			overridePendingTransition(android.R.anim.fade_in,
					android.R.anim.fade_out);
		}
	};

	private View.OnClickListener btnPortfolioScIconClick = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			goToShoppingCartClass();
		}
	};

	private void goToShoppingCartClass() {
		// The pulse starts just before the cart activity is launched and runs for 150 ms.
		addAnimation(rlPortfolioScIcon);
		Intent intent = new Intent();
		intent.setClass(Portfolio.this, ShoppingCart.class);
		startActivity(intent);
		overridePendingTransition(android.R.anim.fade_in,
				android.R.anim.fade_out);
	}

	private void addAnimation(View view) {
		// Scale rises to 1.3 and eases back to 1, so the view ends at normal size; nine values
		// over 150 ms give eight steps of about 19 ms each.
		float[] values = new float[] { 1f, 1.1f, 1.2f, 1.3f, 1.25f, 1.2f,
				1.15f, 1.1f, 1f };
		AnimatorSet set = new AnimatorSet();
		set.playTogether(ObjectAnimator.ofFloat(view, "scaleX", values),
				ObjectAnimator.ofFloat(view, "scaleY", values));
		set.setDuration(150);
		set.start();
	}

	// get made portfolio list
	private void getPortfolioList() {
		portfolioList.clear();
		PortfolioBean mPortfolioBean = null;
		Cursor portfolioCursor = mDbHelper.getPortfolio();
		// Starting before the first row, moveToNext visits each row once; an empty cursor leaves
		// the list empty and the grid shows only header and footer.
		while (portfolioCursor.moveToNext()) {
			mPortfolioBean = new PortfolioBean();
			mPortfolioBean.setpId(portfolioCursor.getInt(portfolioCursor
					.getColumnIndex("Id")));
			mPortfolioBean.setProductId(portfolioCursor
					.getString(portfolioCursor.getColumnIndex("ProductID")));
			mPortfolioBean.setMainClassId(portfolioCursor
					.getString(portfolioCursor.getColumnIndex("MainClassID")));
			mPortfolioBean.setMaxmEditMode(portfolioCursor
					.getString(portfolioCursor.getColumnIndex("MaxmEditMode")));
			mPortfolioBean.setSd(portfolioCursor.getString(portfolioCursor
					.getColumnIndex("sd")));
			mPortfolioBean
					.setProductClassName(portfolioCursor.getString(portfolioCursor
							.getColumnIndex("ProductClassName")));
			mPortfolioBean.setDefaultXml(portfolioCursor.getString(portfolioCursor
					.getColumnIndex("DefaultXml")));
			mPortfolioBean.setWidth(portfolioCursor.getInt(portfolioCursor
					.getColumnIndex("Width")));
			mPortfolioBean.setHeight(portfolioCursor.getInt(portfolioCursor
					.getColumnIndex("Height")));
			mPortfolioBean.setFolderPath(portfolioCursor.getString(portfolioCursor
					.getColumnIndex("FolderPath")));
			mPortfolioBean.setStatus(portfolioCursor.getString(portfolioCursor
					.getColumnIndex("Status")));
			mPortfolioBean.setCreationDate(portfolioCursor.getString(portfolioCursor
					.getColumnIndex("CreationDate")));
			// The DB helper turns the ThumbImgIndex text into the thumbnail list.
			mPortfolioBean
					.setThumbFileList(mDbHelper.getImageArrayList(portfolioCursor
							.getString(portfolioCursor
									.getColumnIndex("ThumbImgIndex"))));
			portfolioList.add(mPortfolioBean);
		}
		// Closed before binding, since every value has already been copied into the beans.
		portfolioCursor.close();

		// show portfolio list view
		showPortfolioListView(portfolioList);
	}

	private void showPortfolioListView(ArrayList<PortfolioBean> list) {
		// Each call builds a new adapter over the same static list and rebinds the click and
		// scroll listeners.
		mPortfolioAdapter = new PortfolioAdapter(Portfolio.this, list);
		gvPortfolio.setAdapter(mPortfolioAdapter);
		gvPortfolio.setOnItemClickListener(lvPortfolioItemClick);
		gvPortfolio.setOnScrollListener(gvPortfolioScroll);
	}

	private AdapterView.OnItemClickListener lvPortfolioItemClick = new AdapterView.OnItemClickListener() {
		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position,
				long id) {
			Intent intent = new Intent();
			intent.setClass(Portfolio.this, Preview.class);
			Bundle mBundle = new Bundle();
			// The grid position indexes portfolioList directly; Preview receives the id, main
			// class, width, height and a page_type of "portfolio".
			mBundle.putString("main_class_id", portfolioList.get(position)
					.getMainClassId());
			mBundle.putInt("pid", portfolioList.get(position).getpId());
			mBundle.putInt("width", portfolioList.get(position).getWidth());
			mBundle.putInt("height", portfolioList.get(position).getHeight());
			mBundle.putString("page_type", "portfolio");
			intent.putExtras(mBundle);
			startActivity(intent);
			overridePendingTransition(android.R.anim.fade_in,
					android.R.anim.fade_out);
		}
	};

	/**
	 * Starting top of the header layout, captured on the first scroll that moves the first row to
	 * or above the grid's top.
	 */
	private Integer headerTop = null;

	// moves the header at half the scroll speed
	private AbsListView.OnScrollListener gvPortfolioScroll = new AbsListView.OnScrollListener() {

		@Override
		public void onScrollStateChanged(AbsListView view,
				int scrollState) {
		}

		@Override
		public void onScroll(AbsListView view,
				int firstVisibleItem, int visibleItemCount,
				int totalItemCount) {
			View child = view.getChildAt(gvPortfolio
					.getFirstVisiblePosition());
			if (child != null && child.getTop() <= 0) {
				RelativeLayout rlPortfolioHeader = (RelativeLayout) view
						.findViewById(R.id.rl_portfolio_herder);
				// Cached only once, so later calls offset from the header's starting top and not
				// from where the previous call moved it.
				if (headerTop == null) {
					headerTop = rlPortfolioHeader.getTop();
				}

				// Header top = half the distance the row has moved up, plus the original top.
				// Example: child top -80 with headerTop 10 gives 40 + 10 = 50. Odd values
				// truncate, so -81 also gives 40.
				rlPortfolioHeader.setTop(-child.getTop() / 2 + headerTop);
			}
		}
	};
	
	/**
	 * Public and called from onResume so the badge follows cart changes made on other screens; a
	 * count of 0 hides the badge, while 3 shows "3".
	 */
	public void getShoppingCartCount() {
		// shopping cart count
		int scCount = mDbHelper.getShoppingCartCount();
		if (scCount == 0) {
			rlScCountView.setVisibility(View.GONE);
		} else {
			rlScCountView.setVisibility(View.VISIBLE);
			textScCount.setText(String.valueOf(scCount));
		}
	}
}
