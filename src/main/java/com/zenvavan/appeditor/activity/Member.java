/*
 * Logs a member in, either silently at startup from saved credentials (progressLogin) or from the
 * login form wired by initView. Both paths run LoginAsyncTask, which posts the username and
 * password. When the answer's status is "0", it also fetches the profile, then replaces the stored
 * member rows in DB and saves the credentials in Preferences. Callers set the view, dialog, page
 * type and menu before a login can finish. The page type decides what happens after success, and
 * whether a failure shows a message. The Context is cast to Activity, MainActivity, ShoppingCart
 * or OrderQuery on different paths, so it must be the matching activity.
 */
package com.zenvavan.appeditor.activity;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.util.Log;
import android.view.View;
import android.widget.EditText;

import com.zenvavan.appeditor.R;
import com.zenvavan.appeditor.lib.Constants;
import com.zenvavan.appeditor.lib.DB;
import com.zenvavan.appeditor.lib.Preferences;
import com.zenvavan.appeditor.menu.ControllerMenu;
import com.zenvavan.appeditor.util.JsonParserUtil;
import com.zenvavan.appeditor.util.NetworkHelper;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

/**
 * 會員登入：主頁啟動時以儲存的帳號密碼自動登入，或在登入畫面(alert_login)由使用者登入。
 * 登入成功後存入 member / member_profile，再交回所在頁面。
 */
public class Member {
	private static final String LOGIN_URL = "https://photobook.example/AppService/Login";
	private static final String USER_PROFILE_URL = "https://photobook.example/AppService/GetUserProfile";

	private Context mContext = null;
	private View mView = null;
	/**
	 * When set, the login form lives in this dialog; close dismisses it instead of finishing the
	 * activity, and the cart and order-query paths dismiss it without a null check.
	 */
	private Dialog mDialog = null;
	/**
	 * Must be set before any login task finishes: onPostExecute switches on it, and switching on a
	 * null enum throws NullPointerException.
	 */
	private Constants.PageType mPageType = null;
	/**
	 * Only used for MAIN_ACTIVITY, to rebuild the member area after the startup login.
	 */
	private ControllerMenu mControllerMenu = null;
	private EditText editLoginUsername = null;
	private EditText editLoginPassword = null;

	public Member(Context context) {
		mContext = context;
	}

	public void setView(View view) {
		mView = view;
	}

	public void setDialog(Dialog dialog) {
		mDialog = dialog;
	}

	public void setPageType(Constants.PageType pageType) {
		mPageType = pageType;
	}

	public void setControllerMenu(ControllerMenu controllerMenu) {
		mControllerMenu = controllerMenu;
	}

	/**
	 * 初始化登入畫面
	 */
	public void initView() {
		// Needs setView first; mView must contain the form's fields and its three buttons.
		editLoginUsername = (EditText) mView.findViewById(R.id.edit_login_username);
		editLoginPassword = (EditText) mView.findViewById(R.id.edit_login_password);
		mView.findViewById(R.id.btn_login).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Both inputs are trimmed, so an entry of only spaces counts as empty and shows a
				// prompt instead of sending a request.
				String userName = editLoginUsername.getText().toString().trim();
				String password = editLoginPassword.getText().toString().trim();
				if (userName.equals("")) {
					showDialog(mContext.getString(R.string.member_input_acc));
				} else if (password.equals("")) {
					showDialog(mContext.getString(R.string.member_input_pwd));
				} else {
					// true puts up a progress dialog for the duration of the request.
					new LoginAsyncTask(userName, password, true).execute();
				}
			}
		});
		mView.findViewById(R.id.btn_login_register).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (mDialog != null) {
					mDialog.dismiss();
				}
				Intent intent = new Intent();
				intent.setClass(mContext, MemberRegister.class);
				mContext.startActivity(intent);
				((Activity) mContext).overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out);
			}
		});
		mView.findViewById(R.id.btn_login_close).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				close();
			}
		});
	}

	/**
	 * 主頁啟動：有儲存的帳號密碼就自動登入，之後載入產品主類
	 */
	public void progressLogin() {
		// If either saved value is missing, no request is sent and the product classes load at
		// once. Otherwise they load after the task finishes, through the MAIN_ACTIVITY branch of
		// onPostExecute.
		String userName = Preferences.getUserName(mContext);
		String password = Preferences.getPassword(mContext);
		if (userName == null || password == null) {
			((MainActivity) mContext).getProductClass();
		} else {
			// false: no progress dialog for the silent startup login.
			new LoginAsyncTask(userName, password, false).execute();
		}
	}

	private void close() {
		if (mDialog != null) {
			mDialog.dismiss();
		} else {
			((Activity) mContext).finish();
			((Activity) mContext).overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out);
		}
	}

	/**
	 * The message is shown as the dialog title with one OK button, and the dialog cannot be
	 * cancelled with back.
	 */
	private void showDialog(String message) {
		new AlertDialog.Builder(mContext).setTitle(message).setCancelable(false)
				.setNeutralButton(mContext.getString(R.string.ok), null).create().show();
	}

	/**
	 * 存入會員資料與會員簡檔，取代之前的資料
	 */
	private void saveMember(String loginResult, String profileResult) {
		// The member fields come from the login answer's "data" object; the profile fields come
		// from the profile answer's "data" object.
		String data = JsonParserUtil.getTagData(loginResult, "data");
		DB mDB = new DB(mContext);
		mDB.open();
		// Both tables are cleared before inserting, so the new login's data replaces the previous
		// member's rows.
		mDB.deleteMember();
		mDB.deleteMemberProfile();
		mDB.insertMember(JsonParserUtil.getTagData(data, "userName"),
				JsonParserUtil.getTagData(data, "profileType"),
				JsonParserUtil.getTagData(data, "storeType"),
				JsonParserUtil.getTagData(data, "payType"),
				JsonParserUtil.getTagData(data, "delveryTypeSusr6"),
				JsonParserUtil.getTagData(data, "storerAvailableAmount"));
		// profileResult is null if the profile request returned nothing; the profile table then
		// stays empty after the delete above.
		if (profileResult != null) {
			String p = JsonParserUtil.getTagData(profileResult, "data");
			mDB.insertMemberProfile(JsonParserUtil.getTagData(p, "status"),
					JsonParserUtil.getTagData(p, "name"), JsonParserUtil.getTagData(p, "alias"),
					JsonParserUtil.getTagData(p, "gender"), JsonParserUtil.getTagData(p, "birth"),
					JsonParserUtil.getTagData(p, "primaryCellPhoneNumber"),
					JsonParserUtil.getTagData(p, "phoneNumber"), JsonParserUtil.getTagData(p, "primaryEmail"),
					JsonParserUtil.getTagData(p, "otherEmails"), JsonParserUtil.getTagData(p, "zip"),
					JsonParserUtil.getTagData(p, "country"), JsonParserUtil.getTagData(p, "state"),
					JsonParserUtil.getTagData(p, "locality"), JsonParserUtil.getTagData(p, "area"),
					JsonParserUtil.getTagData(p, "street"), JsonParserUtil.getTagData(p, "availableAmount"));
		}
		mDB.close();
	}

	/**
	 * 登入與取得會員簡檔 AsyncTask
	 */
	public class LoginAsyncTask extends AsyncTask<Void, Integer, String> {
		private String userName = null;
		private String password = null;
		private String profile = null;
		private ProgressDialog mProgressDialog = null;

		public LoginAsyncTask(String userName, String password, boolean showProgress) {
			this.userName = userName;
			this.password = password;
			if (showProgress) {
				mProgressDialog = ProgressDialog.show(mContext, null, mContext.getString(R.string.wait));
			}
		}

		@Override
		protected String doInBackground(Void... params) {
			List<NameValuePair> data = new ArrayList<NameValuePair>();
			data.add(new BasicNameValuePair("Username", userName));
			data.add(new BasicNameValuePair("Password", password));
			String result = NetworkHelper.httpPost(mContext, data, LOGIN_URL, Constants.RequestType.LOGIN);
			// The profile request is sent with no parameters, and only after a login answer whose
			// status is "0".
			if ("0".equals(JsonParserUtil.getTagData(result, "status"))) {
				profile = NetworkHelper.httpPost(mContext, null, USER_PROFILE_URL, Constants.RequestType.GET_USER_PROFILE);
			}
			// Only the login answer is returned; the profile answer reaches onPostExecute through
			// the field profile.
			return result;
		}

		@Override
		protected void onPostExecute(String result) {
			super.onPostExecute(result);
			if (mProgressDialog != null) {
				mProgressDialog.dismiss();
			}
			Log.d("debug", "login result: " + result);
			// This is the same status test as in doInBackground, so saveMember only runs when the
			// profile was requested.
			if ("0".equals(JsonParserUtil.getTagData(result, "status"))) {
				saveMember(result, profile);
				// Credentials are stored only after a successful login, so a later progressLogin
				// reuses them.
				Preferences.setUserName(mContext, userName);
				Preferences.setPassword(mContext, password);
				// SHOPPING_CART and ORDER_QUERY need mDialog set and the Context to be that
				// activity; the order list reloads from page 1. MAIN_ACTIVITY falls to default
				// here and is handled below.
				switch (mPageType) {
				case SHOPPING_CART:
					mDialog.dismiss();
					((ShoppingCart) mContext).loadView();
					break;
				case ORDER_QUERY:
					mDialog.dismiss();
					((OrderQuery) mContext).getOrderListData(1);
					break;
				case MEMBER_VIEW:
					close();
					break;
				default:
					break;
				}
			} else if (mPageType != Constants.PageType.MAIN_ACTIVITY) {
				String message = JsonParserUtil.getTagData(result, "message");
				showDialog(message != null ? message : mContext.getString(R.string.send_fail));
			}
			// Runs after success and after failure alike, so the startup path always goes on to
			// load the product classes.
			if (mPageType == Constants.PageType.MAIN_ACTIVITY) {
				mControllerMenu.initMemberView();
				((MainActivity) mContext).getProductClass();
			}
		}
	}
}
