/*
 * Drives the navigation drawer of the hosting activity. It looks up the drawer's buttons, member
 * name, logout row and icon views by id, and sends menu clicks to the matching activity. It also
 * switches the header between guest and member display and performs logout. The Context given to
 * the constructor must be an Activity whose content view already holds every referenced id,
 * because each lookup casts the context and most are followed directly by setOnClickListener.
 * initMemberView reads the DB member record to choose the header. Logout clears cookies, stored
 * credentials, order fields and DB tables, then returns to MainActivity.
 */
package com.zenvavan.appeditor.menu;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.support.v4.widget.DrawerLayout;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.zenvavan.appeditor.R;
import com.zenvavan.appeditor.activity.MainActivity;
import com.zenvavan.appeditor.activity.MemberView;
import com.zenvavan.appeditor.activity.OrderQuery;
import com.zenvavan.appeditor.activity.Portfolio;
import com.zenvavan.appeditor.activity.PortfolioOther;
import com.zenvavan.appeditor.activity.ShoppingCart;
import com.zenvavan.appeditor.lib.DB;
import com.zenvavan.appeditor.lib.GlobalVariable;
import com.zenvavan.appeditor.lib.Preferences;
import com.zenvavan.applibrary.view.CircularImageView;

public class ControllerMenu {
	private Context mContext;
	private Button btnMenuItemPortfolio; // 我的筆記本
	private Button btnMenuItemShoppingCart; // 購物車頁面
	private Button btnMenuOrderQuery; // 訂單查詢
	private Button btnMenuAboutUs; // 關於我們
	private Button btnMemberView; // 會員登入
	private Button btnMenuPortfolioOther; // 我的作品(備用)
	private Button btnStart = null; // 登入畫面
	private TextView textMemberName; // 會員名稱
	private Button btnMemberLogout; // 會員登出
	private RelativeLayout rlMemberLogout = null; // 會員登出布局
	private ImageView ivDefaultMemberIcon = null;
	private CircularImageView ivMemberIcon = null;
	/**
	 * Static, so one bitmap is shared by every ControllerMenu instance and outlives any single
	 * activity; logout sets it back to null.
	 */
	public static Bitmap memberIconBitmap = null;
	private DrawerLayout mDrawerLayout = null;

	/**
	 * Constructor
	 * 
	 * @param context
	 */
	public ControllerMenu(Context context, DrawerLayout drawerLayout) {
		this.mContext = context;
		mDrawerLayout = drawerLayout;
		// The views are bound inside the constructor, so the activity's layout must already be
		// set. Otherwise findViewById returns null and the following setOnClickListener throws.
		initView();
	}

	/**
	 * All menu buttons share the single menuItemClick listener, which tells them apart by view id;
	 * only the logout button gets its own listener.
	 */
	private void initView() {
		btnMenuItemPortfolio = (Button) ((Activity) mContext)
				.findViewById(R.id.btn_menu_item_portfolio);
		btnMenuItemPortfolio.setOnClickListener(menuItemClick);
		btnMenuItemShoppingCart = (Button) ((Activity) mContext)
				.findViewById(R.id.btn_menu_item_shopping_cart);
		btnMenuItemShoppingCart.setOnClickListener(menuItemClick);
		btnMenuOrderQuery = (Button) ((Activity) mContext)
				.findViewById(R.id.btn_menu_order_query);
		btnMenuOrderQuery.setOnClickListener(menuItemClick);
		btnMenuAboutUs = (Button) ((Activity) mContext)
				.findViewById(R.id.btn_menu_about_us);
		btnMenuAboutUs.setOnClickListener(menuItemClick);
		btnMemberView = (Button) ((Activity) mContext)
				.findViewById(R.id.btn_member_view);
		btnMemberView.setOnClickListener(menuItemClick);
		btnMenuPortfolioOther = (Button) ((Activity) mContext)
				.findViewById(R.id.btn_menu_portfolio_other);
		btnMenuPortfolioOther.setOnClickListener(menuItemClick);
		btnStart = (Button) ((Activity) mContext).findViewById(R.id.btn_start);
		btnStart.setOnClickListener(menuItemClick);
		textMemberName = (TextView) ((Activity) mContext)
				.findViewById(R.id.text_member_name);
		btnMemberLogout = (Button) ((Activity) mContext)
				.findViewById(R.id.btn_member_logout);
		btnMemberLogout.setOnClickListener(btnMemberLogoutClick);
		rlMemberLogout = ((RelativeLayout) ((Activity) mContext)
				.findViewById(R.id.rl_member_logout));
		ivDefaultMemberIcon = (ImageView) ((Activity) mContext)
				.findViewById(R.id.iv_default_member_icon);
		ivMemberIcon = (CircularImageView) ((Activity) mContext)
				.findViewById(R.id.iv_member_icon);
	}

	/**
	 * 初始化顯示訪客或會員資訊
	 */
	public void initMemberView() {
		DB mDB = new DB(mContext);
		mDB.open();
		// Member mode is chosen only when the member table holds exactly one row and a name can be
		// found; zero or several rows fall through to guest mode.
		if (mDB.getMemberCount() == 1) {
			String memberName = mDB.getMemberProfileName();// 有抓過會員資料，顯示會員資料
			// The literal text "null" is treated like a missing profile name, so the login
			// username is shown instead.
			if (memberName == null || memberName.equals("null")) {
				memberName = mDB.getMemberUserName();// 沒資料只好顯示登入帳號ID
			}
			// If the username is also null, control falls through to the guest display below.
			if (memberName != null) {
				// The DB is closed on both paths: here before the early return, and below for
				// guest mode.
				mDB.close();
				textMemberName.setText(memberName);
				// Member mode shows the logout row and disables the login button; the two icon
				// views keep whatever visibility they already had.
				rlMemberLogout.setVisibility(View.VISIBLE);
				btnMemberView.setEnabled(false);
				return;
			}
		}
		mDB.close();
		// Guest mode shows the default icon in place of the circular member icon and restores the
		// login label and button.
		ivDefaultMemberIcon.setVisibility(View.VISIBLE);
		ivMemberIcon.setVisibility(View.GONE);
		textMemberName.setText(mContext
				.getString(R.string.login_memger_login));
		rlMemberLogout.setVisibility(View.GONE);
		btnMemberView.setEnabled(true);
	}

	/**
	 * 登出會員Dialog
	 */
	private View.OnClickListener btnMemberLogoutClick = new View.OnClickListener() {
		public void onClick(View v) {
			// The title joins the OK and logout strings. setCancelable(false) stops the back key
			// from closing the dialog, so the user must press one of the two buttons.
			AlertDialog dlg = new AlertDialog.Builder(mContext)
					.setTitle(
							mContext.getString(R.string.ok)
									+ mContext.getString(R.string.login_logout))
					.setMessage(null)
					.setCancelable(false)
					.setPositiveButton(mContext.getString(R.string.ok),
							new DialogInterface.OnClickListener() {
								public void onClick(DialogInterface dialog,
										int whichButton) {
									GlobalVariable gv = (GlobalVariable) mContext
											.getApplicationContext();
									// Clears the session cookies held on the Application object,
									// which every activity reaches through getApplicationContext.
									gv.cookies = null;
									// clear SharedPrefrence
									Preferences.setUserName(mContext, null);
									// Null removes the saved password key, as it does for the
									// username above and the FB token next; resetOrderInfo then
									// wipes the checkout fields.
									Preferences.setPassword(mContext, null);
									Preferences.setFBAccessToken(mContext, null);
									Preferences.resetOrderInfo(mContext);
									// clear DB
									DB mDB = new DB(mContext);
									// A fresh DB handle deletes member, profile and shopping cart
									// rows, so a later initMemberView finds no member and shows
									// guest mode.
									mDB.open();
									mDB.deleteMember();
									mDB.deleteMemberProfile();
									mDB.deleteShoppingCart();
									mDB.close();
									// clear Icon
									if (memberIconBitmap != null) {
										memberIconBitmap = null;
									}
									// jump to other acyivity
									Intent intent = new Intent();
									intent.setClass(mContext,
											MainActivity.class);
									// FLAG_ACTIVITY_CLEAR_TOP brings an existing MainActivity
									// forward and closes the activities above it in the task. The
									// current activity is also finished, and the fade transition
									// is set right after these calls so that it applies to this
									// switch.
									intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
									((Activity) mContext).startActivity(intent);
									((Activity) mContext).finish();
									((Activity) mContext)
									.overridePendingTransition(android.R.anim.fade_in,
									android.R.anim.fade_out);
								}
							})
					.setNeutralButton(mContext.getString(R.string.cancel),
							new DialogInterface.OnClickListener() {
								// Cancel adds no action of its own; the dialog closes itself when
								// either button is pressed.
								public void onClick(DialogInterface dialog,
										int whichButton) {
								}
							}).create();
			dlg.show();
		}
	};

	/**
	 * 選單項目點擊
	 */
	private View.OnClickListener menuItemClick = new View.OnClickListener() {
		// The drawer is closed for every click, before the id is checked.
		@Override
		public void onClick(View v) {
			// 關閉menu
			mDrawerLayout.closeDrawers();
			// One Intent is given its target class per case and started from the hosting activity,
			// followed by a fade transition.
			final Intent intent = new Intent();
			switch (v.getId()) {
			case R.id.btn_menu_item_portfolio: // 我的作品集
				intent.setClass(mContext, Portfolio.class);
				((Activity) mContext).startActivity(intent);
				((Activity) mContext)
						.overridePendingTransition(android.R.anim.fade_in,
								android.R.anim.fade_out);
				break;
			case R.id.btn_menu_item_shopping_cart: // 購物車
				intent.setClass(mContext, ShoppingCart.class);
				((Activity) mContext).startActivity(intent);
				((Activity) mContext)
						.overridePendingTransition(android.R.anim.fade_in,
								android.R.anim.fade_out);
				break;
			case R.id.btn_menu_order_query: // 訂單查詢
				intent.setClass(mContext, OrderQuery.class);
				((Activity) mContext).startActivity(intent);
				((Activity) mContext)
						.overridePendingTransition(android.R.anim.fade_in,
								android.R.anim.fade_out);
				break;
			case R.id.btn_start: // 登入畫面
			// The start button and the member login button fall through to the same MemberView
			// screen.
			case R.id.btn_member_view: // 會員登入
				intent.setClass(mContext, MemberView.class);
				((Activity) mContext).startActivity(intent);
				((Activity) mContext)
						.overridePendingTransition(android.R.anim.fade_in,
								android.R.anim.fade_out);
				break;
			case R.id.btn_menu_portfolio_other: // 我的作品(備用)
				intent.setClass(mContext, PortfolioOther.class);
				((Activity) mContext).startActivity(intent);
				((Activity) mContext)
						.overridePendingTransition(android.R.anim.fade_in,
								android.R.anim.fade_out);
				break;
			default:
				break;
			}
		}
	};
}
