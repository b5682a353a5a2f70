/*
 * Member sign-up screen. onCreate builds the views and starts a captcha download, and
 * GetCaptchaViewAsyncTask keeps the HTTP client's cookie store on the application object before
 * showing the image. The register button runs sendRegister, which checks the fields in order and
 * then starts SendRegisterAsyncTask. That task first asks the server whether the user name is
 * taken, then posts the sign-up form, and its onPostExecute picks which dialog to show. On
 * success, showSuccessDialog saves the credentials to Preferences and returns to MainActivity. The
 * isSubscribe and isAgreePolicy flags are shared by the check-box listener and sendRegister.
 */
package com.zenvavan.appeditor.activity;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.Html;
import android.text.method.LinkMovementMethod;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import com.zenvavan.appeditor.R;
import com.zenvavan.appeditor.lib.Constants;
import com.zenvavan.appeditor.lib.GlobalVariable;
import com.zenvavan.appeditor.lib.Preferences;
import com.zenvavan.appeditor.util.JsonParserUtil;
import com.zenvavan.appeditor.util.NetworkHelper;

import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.HttpStatus;
import org.apache.http.NameValuePair;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.message.BasicNameValuePair;

/**
 * 会员注册界面
 */
public class MemberRegister extends Activity {

	private ImageButton btnMemberRegisterBack = null;// 返回按钮
	private TextView textProvision = null;// 我已阅读并同意《会员条款》与《隐私权条款》
	private ImageView ivCaptchaView = null;// 验证码图片
	private EditText editUsername = null;// 用户名
	private EditText editPassword = null;// 密码
	private EditText editConfirmPassword = null;// 确认密码
	private EditText editCellphone = null;// 手机号码
	private EditText editEmail = null;// 邮箱帐号
	private EditText editValidationCode = null;// 验证码
	private Button btnSendRegister = null;// 确认注册
	private ImageView ivSubscribe = null;// 接收手机短信和电子邮件
	private ImageView ivAgreePolicy = null;// 同意隐私权条款和使用条款

	/**
	 * isSubscribe starts true and isAgreePolicy false. checkBoxClick chooses the next image from
	 * the current flag, so the starting images in the layout have to match these defaults or the
	 * first tap shows the wrong state.
	 */
	private boolean isSubscribe = true;// 是否接收手机短信和电子邮件
	private boolean isAgreePolicy = false;// 是否同意隐私权条款和使用条款

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.member_register);

		initView();
		getCaptchaView();
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		boolean bool = false;

		// Only the first back-key event finishes the screen with the fade animation; repeat events
		// from a held key go to the default handling.
		if (keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0) {
			finish();
			overridePendingTransition(android.R.anim.fade_in,
					android.R.anim.fade_out);
			bool = true;
		} else {
			bool = super.onKeyDown(keyCode, event);
		}

		return bool;
	}

	@Override
	public void onResume() {
		super.onResume();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
	}

	/**
	 * 初始化布局
	 */
	private void initView() {
		btnMemberRegisterBack = (ImageButton) findViewById(R.id.btn_member_register_back);
		btnMemberRegisterBack.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				finish();
				overridePendingTransition(android.R.anim.fade_in,
						android.R.anim.fade_out);
			}
		});

		textProvision = (TextView) findViewById(R.id.text_provision);
		// 修改这段文字的样式
		String provisionStr = "<a >我已阅读并同意</a>"
				+ "<a href=\"https://photobook.example/Home/faq?b=a01&d=d01\">会员条款</a>"
				+ "<a >与</a>"
				+ "<a href=\"https://photobook.example/Home/faq?b=a01&d=d02\">隐私权条款</a>";
		// Html.fromHtml turns the anchors into spans, and only the two anchors with an href become
		// clickable links.
		textProvision.setText(Html.fromHtml(provisionStr));
		// 点Html字串中的超链接时一定要和下面这行代码一起用
		textProvision.setMovementMethod(LinkMovementMethod.getInstance());

		ivCaptchaView = (ImageView) findViewById(R.id.iv_captcha_view);
		// Each tap starts a new download task, which replaces the stored cookie store and, if
		// decoding succeeds, the shown image.
		ivCaptchaView.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				getCaptchaView();// 点击图片刷新验证码
			}
		});

		editUsername = (EditText) findViewById(R.id.edit_username);
		editPassword = (EditText) findViewById(R.id.edit_password);
		editConfirmPassword = (EditText) findViewById(R.id.edit_confirm_password);
		editCellphone = (EditText) findViewById(R.id.edit_cellphone);
		editEmail = (EditText) findViewById(R.id.edit_email);
		editValidationCode = (EditText) findViewById(R.id.edit_validation_code);

		btnSendRegister = (Button) findViewById(R.id.btn_send_register);
		btnSendRegister.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				sendRegister();
			}
		});

		ivSubscribe = (ImageView) findViewById(R.id.iv_subscribe);
		ivSubscribe.setOnClickListener(checkBoxClick);
		ivAgreePolicy = (ImageView) findViewById(R.id.iv_agree_policy);
		ivAgreePolicy.setOnClickListener(checkBoxClick);
	}

	/**
	 * 获取验证码图片
	 */
	private void getCaptchaView() {
		// The task gets ivCaptchaView as its target, so initView must run before this call, which
		// the order in onCreate ensures.
		new GetCaptchaViewAsyncTask(MemberRegister.this,
				"https://photobook.example/Home/Captcha", ivCaptchaView).execute();
	}

	/**
	 * 发送注册信息
	 */
	private void sendRegister() {
		// The checks run in a fixed order, and only the first failure is shown as a dialog. Every
		// value is trimmed first, so a field holding only spaces counts as empty. For example, a
		// code of " 12345 " trims to five characters and gets member_input_code2.
		if (editUsername.getText().toString().trim().equals("")) {
			showDialog(getString(R.string.member_input_acc));
		} else if (editPassword.getText().toString().trim().equals("")) {
			showDialog(getString(R.string.member_input_pwd));
		} else if (editConfirmPassword.getText().toString().trim().equals("")) {
			showDialog(getString(R.string.member_confirm_pwd));
		} else if (!editPassword.getText().toString().trim()
				.equals(editConfirmPassword.getText().toString().trim())) {
			showDialog(getString(R.string.member_confirm_pwd2));
		} else if (editCellphone.getText().toString().trim().equals("")) {
			showDialog(getString(R.string.member_input_phone));
		} else if (editEmail.getText().toString().trim().equals("")) {
			showDialog(getString(R.string.member_input_email));
		} else if (editValidationCode.getText().toString().trim().equals("")) {
			showDialog(getString(R.string.member_input_code));
		} else if (editValidationCode.getText().toString().trim().length() != 4) {
			showDialog(getString(R.string.member_input_code2));
		} else if (!isAgreePolicy) {
			showDialog(getString(R.string.member_str));
		} else {
			// All text values are sent trimmed. The flags become "true" or "false" through
			// String.valueOf, and this branch is reached only when isAgreePolicy is true.
			new SendRegisterAsyncTask(MemberRegister.this, editUsername
					.getText().toString().trim(), editPassword.getText()
					.toString().trim(), editConfirmPassword.getText()
					.toString().trim(), editCellphone.getText().toString()
					.trim(), editEmail.getText().toString().trim(),
					editValidationCode.getText().toString().trim(),
					String.valueOf(isSubscribe), String.valueOf(isAgreePolicy))
					.execute();
		}
	}

	/**
	 * One listener serves both image check boxes and tells them apart by view id. Each tap flips
	 * the flag, shows check_box_pic when the flag becomes false and check_box_pic_c when it
	 * becomes true.
	 */
	private View.OnClickListener checkBoxClick = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			switch (v.getId()) {
			case R.id.iv_subscribe:
				if (isSubscribe) {
					ivSubscribe.setImageResource(R.drawable.check_box_pic);
					isSubscribe = false;
				} else {
					ivSubscribe.setImageResource(R.drawable.check_box_pic_c);
					isSubscribe = true;
				}
				break;
			case R.id.iv_agree_policy:
				if (isAgreePolicy) {
					ivAgreePolicy.setImageResource(R.drawable.check_box_pic);
					isAgreePolicy = false;
				} else {
					ivAgreePolicy.setImageResource(R.drawable.check_box_pic_c);
					isAgreePolicy = true;
				}
				break;
			default:
				break;
			}
		}
	};

	/**
	 * The message goes in the title and the body is left null. The dialog can't be cancelled with
	 * back, so the user must press the OK button, whose empty handler just lets the dialog close.
	 */
	private void showDialog(String message) {
		AlertDialog dlg = new AlertDialog.Builder(MemberRegister.this)
				.setTitle(message).setMessage(null).setCancelable(false)
				.setNeutralButton(getString(R.string.ok),
						new DialogInterface.OnClickListener() {
							public void onClick(DialogInterface dialog,
									int whichButton) {

							}
						}).create();
		dlg.show();
	}

	/**
	 * The parameters are final so the button handler can use them after this method returns.
	 */
	private void showSuccessDialog(final String userName,
			final String password) {
		AlertDialog dlg = new AlertDialog.Builder(MemberRegister.this)
				.setTitle(getString(R.string.member_str3)).setMessage(null)
				.setCancelable(false)
				.setNeutralButton(getString(R.string.ok),
						new DialogInterface.OnClickListener() {
							public void onClick(DialogInterface dialog,
									int whichButton) {

								// The credentials are written only when the user confirms success,
								// so leaving the screen without pressing OK saves nothing.
								Preferences
										.setUserName(MemberRegister.this,
												userName);
								Preferences
										.setPassword(MemberRegister.this,
												password);

								Intent intent = new Intent();
								intent.setClass(MemberRegister.this,
										MainActivity.class);
								// FLAG_ACTIVITY_CLEAR_TOP removes the activities above an existing
								// MainActivity in the task, and finish also closes this screen.
								intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
								startActivity(intent);
								finish();
								overridePendingTransition(android.R.anim.fade_in,
										android.R.anim.fade_out);
							}
						}).create();
		dlg.show();
	}

	/**
	 * 发送注册信息 AsyncTask
	 */
	public class SendRegisterAsyncTask extends AsyncTask<Void, Integer, String> {

		/**
		 * mContext is the activity, used for the network helper, string lookups and the progress
		 * dialog.
		 */
		private Context mContext = null;
		private String userName = null;
		private String password = null;
		private String confirmPassword = null;
		private String phoneNumber = null;
		private String email = null;
		private String validationCode = null;
		private String isSubscribe = null;
		private String isAgreePolicy = null;
		private ProgressDialog mProgressDialog = null;

		public SendRegisterAsyncTask(Context context, String userName,
				String password, String confirmPassword, String phoneNumber,
				String email, String validationCode, String isSubscribe,
				String isAgreePolicy) {
			mContext = context;
			this.userName = userName;
			this.password = password;
			this.confirmPassword = confirmPassword;
			this.phoneNumber = phoneNumber;
			this.email = email;
			this.validationCode = validationCode;
			this.isSubscribe = isSubscribe;
			this.isAgreePolicy = isAgreePolicy;
		}

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			// The progress dialog is shown on the UI thread before doInBackground starts and is
			// dismissed first thing in onPostExecute.
			showProgressDialog();
		}

		@Override
		protected String doInBackground(Void... arg0) {
			String s = null;
			try {
				// 检查用户名是否重复
				List<NameValuePair> nameValuecheckDupName = new ArrayList<NameValuePair>();
				nameValuecheckDupName.add(new BasicNameValuePair("Username",
						userName));
				String checkDupName = NetworkHelper.httpPost(mContext,
						nameValuecheckDupName,
						"https://photobook.example/AppService/CheckDupName",
						Constants.RequestType.CHECK_DUP_NAME);
				Log.d("debug", "checkDupName: " + checkDupName);

				// Any status other than "0" stops the task before the sign-up request and returns
				// the USERNAME_FALSE sentinel.
				if (!JsonParserUtil.getTagData(checkDupName, "status").equals(
						"0")) {// username为false
					return USERNAME_FALSE;
				}

				// 提交注册信息
				List<NameValuePair> nameValueSignUp = new ArrayList<NameValuePair>();
				nameValueSignUp.add(new BasicNameValuePair("Username", userName));
				nameValueSignUp.add(new BasicNameValuePair("Password", password));
				nameValueSignUp.add(new BasicNameValuePair("ConfirmPassword",
						confirmPassword));
				nameValueSignUp.add(new BasicNameValuePair("CellPhoneNumber",
						phoneNumber));
				nameValueSignUp.add(new BasicNameValuePair("Email", email));
				nameValueSignUp.add(new BasicNameValuePair("ValidationCode",
						validationCode));
				nameValueSignUp.add(new BasicNameValuePair("IsSubscribe",
						isSubscribe));
				nameValueSignUp.add(new BasicNameValuePair("IsAgreePolicy",
						isAgreePolicy));
				// The raw sign-up response is returned unparsed and read on the UI thread in
				// onPostExecute.
				s = NetworkHelper.httpPost(mContext, nameValueSignUp,
						"https://photobook.example/AppService/Signup",
						Constants.RequestType.AJAX_SIGN_UP);
			} catch (Exception e) {
				// A network or parsing exception in either step is only logged and leaves s null,
				// which onPostExecute reports as send_fail.
				Log.e("debug", "SendRegisterAsyncTask ERROR, Exception:" + e);
			}
			return s;
		}

		@Override
		protected void onPostExecute(String result) {
			super.onPostExecute(result);
			hideProgressDialog();

			// A null result means a request failed, and the sentinel means the name is taken. Any
			// other result is JSON: "error" shows the server's message, "success" shows the
			// success dialog, and other status values show nothing after the progress dialog
			// closes.
			if (result == null) {
				showDialog(mContext.getString(R.string.send_fail));
			} else if (result.equals(USERNAME_FALSE)) {
				showDialog(mContext.getString(R.string.member_str2));// 用户名重复，重新输入
			} else {
				try {
					String status = JsonParserUtil.getTagData(result, "status");
					if (status.equals("error")) {
						showDialog(JsonParserUtil.getTagData(result, "message"));
					} else if (status.equals("success")) {
						showSuccessDialog(userName,password);
					}
				} catch (Exception ex) {
					// A response that can't be parsed for status or message is reported the same
					// way as a failed request.
					Log.d("error", "sign json parser error: "
							+ ex.getMessage());
					showDialog(mContext.getString(R.string.send_fail));
				}
			}
		}

		/**
		 * The null check stops a second progress dialog from stacking. hideProgressDialog resets
		 * the field so the dialog could be shown again.
		 */
		private void showProgressDialog() {
			if (mProgressDialog == null) {
				mProgressDialog = ProgressDialog.show(mContext, null,
						mContext.getString(R.string.wait));
			}
		}

		private void hideProgressDialog() {
			if (mProgressDialog != null) {
				mProgressDialog.dismiss();
				mProgressDialog = null;
			}
		}

		/**
		 * The sentinel is compared with equals in onPostExecute to tell a taken name apart from a
		 * real server response.
		 */
		private static final String USERNAME_FALSE = "username_false";
	}

	/**
	 * 获取验证码图片 AsyncTask
	 */
	public class GetCaptchaViewAsyncTask extends AsyncTask<Void, Integer, Bitmap> {

		private Context mContext = null;
		private String mUrl = null;
		/**
		 * gifImage is the view that receives the decoded captcha bitmap.
		 */
		private ImageView gifImage = null;

		public GetCaptchaViewAsyncTask(Context context, String url,
				ImageView gifImage) {
			mContext = context;
			mUrl = url;
			this.gifImage = gifImage;
		}

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
		}

		@Override
		protected Bitmap doInBackground(Void... arg0) {
			Bitmap bitmap = null;
			try {
				// A new client is made for each download. The cast to DefaultHttpClient is needed
				// to reach getCookieStore.
				DefaultHttpClient httpClient = (DefaultHttpClient) NetworkHelper
						.getNewHttpClient();
				HttpGet httpGet = new HttpGet(mUrl);
				HttpResponse mHttpResponse = httpClient.execute(httpGet);

				// A status other than 200 is only logged, so the bitmap stays null and the view
				// keeps its previous image.
				if (HttpStatus.SC_OK != mHttpResponse.getStatusLine().getStatusCode()) {
					Log.d("error", "test : Connection error!");
				} else {
					Log.d("debug", "test : Connection OK!");
					HttpEntity mHttpEntity = mHttpResponse.getEntity();

					/******** 保存cookies *****************/
					if (httpClient.getCookieStore() != null) {
						// The cookie store goes in the application-wide GlobalVariable field
						// validationCodeCookies, so it outlives this task and is replaced on every
						// captcha download.
						GlobalVariable globalVariable = (GlobalVariable) mContext
								.getApplicationContext();
						globalVariable.validationCodeCookies = httpClient
								.getCookieStore();
					}
					/**************************************/

					InputStream is = mHttpEntity.getContent();
					// BitmapFactory.decodeStream returns null for data it can't decode, which
					// onPostExecute treats like a failed download.
					if (is != null)
						bitmap = BitmapFactory.decodeStream(is);
				}
				// The connection manager is shut down after the body has been decoded, so the
				// stream is fully read before the connections close.
				httpClient.getConnectionManager().shutdown();
			} catch (Exception e) {
				Log.e("debug", "GifTestAsyncTask ERROR, Exception:"
						+ e);
			}
			return bitmap;
		}

		@Override
		protected void onPostExecute(Bitmap result) {
			super.onPostExecute(result);
			// A null bitmap leaves the current captcha image unchanged.
			if (result != null) {
				gifImage.setImageBitmap(result);
			}
		}
	}
}
