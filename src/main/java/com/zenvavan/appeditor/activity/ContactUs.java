/*
 * Runs a contact form screen whose logic lives in ContactUsPresenter; the Activity only binds
 * views and forwards events to it. onCreate binds the views, creates the presenter, and asks it to
 * load the captcha. The presenter fills the fields and drives the progress dialog through the
 * public setters and show/hide methods. Back, Send and captcha taps are forwarded to the
 * presenter.
 */
package com.zenvavan.appeditor.activity;

import android.app.Activity;
import android.app.ProgressDialog;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;

import com.zenvavan.appeditor.R;
import com.zenvavan.appeditor.presenter.ContactUsPresenter;

public class ContactUs extends Activity {

	private ContactUsPresenter mContactUsPresenter = null;
	private EditText editCsName = null;
	private EditText editCsPhone = null;
	private EditText editCsEmail = null;
	private EditText editCsContent = null;
	private EditText editCsCode = null;
	private ImageView ivCaptchaView = null;
	private ProgressDialog mProgressDialog = null;

	/** Called when the activity is first created. */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.contact_us);

		// Views are bound before the presenter exists. The listeners read mContactUsPresenter only
		// when clicked, so they see the instance assigned on the next line.
		initView();

		mContactUsPresenter = new ContactUsPresenter(this);
		// Loads the captcha once at start; tapping the captcha image calls the same method again
		// to reload it.
		mContactUsPresenter.initCaptchaView();
		
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		boolean result = false;

		// Only the first back press is routed to the presenter and consumed; key-repeat events
		// from a held key go to the default handling.
		if ((keyCode == KeyEvent.KEYCODE_BACK) && (event.getRepeatCount() == 0)) {
			mContactUsPresenter.onBack();
			result = true;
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

	/**
	 * 初始化VIEW
	 * 
	 */
	private void initView() {
		ImageButton btnCsBack = (ImageButton) findViewById(R.id.btn_cs_back);
		btnCsBack.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				mContactUsPresenter.onBack();
			}
		});

		Button btnCsSend = (Button) findViewById(R.id.btn_cs_send);
		btnCsSend.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Passes five trimmed strings in the order name, phone, email, content, code. This
				// order must match the presenter method's parameters.
				mContactUsPresenter.onSendBtnClick(
						editCsName.getText().toString().trim(), editCsPhone
								.getText().toString().trim(), editCsEmail
								.getText().toString().trim(), editCsContent
								.getText().toString().trim(), editCsCode
								.getText().toString().trim());
			}
		});

		editCsName = (EditText) findViewById(R.id.edit_cs_name);
		editCsPhone = (EditText) findViewById(R.id.edit_cs_phone);
		editCsEmail = (EditText) findViewById(R.id.edit_cs_email);
		editCsContent = (EditText) findViewById(R.id.edit_cs_content);
		editCsCode = (EditText) findViewById(R.id.edit_cs_code);

		ivCaptchaView = (ImageView) findViewById(R.id.iv_captcha_view);
		ivCaptchaView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				mContactUsPresenter.initCaptchaView();
			}
		});
	}

	public void setEditCsName(String name) {
		editCsName.setText(name);
	}

	public void setEditCsPhone(String phone) {
		editCsPhone.setText(phone);
	}

	public void setEditCsEmail(String email) {
		editCsEmail.setText(email);
	}

	public void setEditCsContent(String content) {
		editCsContent.setText(content);
	}

	public void setEditCsCode(String code) {
		editCsCode.setText(code);
	}

	public ImageView getIvCaptchaView() {
		return ivCaptchaView;
	}

	public void showProgressDialog() {
		// The null check keeps repeated calls from stacking dialogs; only one is shown until
		// hideProgressDialog runs.
		if (mProgressDialog == null) {
			mProgressDialog = ProgressDialog.show(this, null,
					"請稍後...");
		}
	}

	public void hideProgressDialog() {
		if (mProgressDialog != null) {
			mProgressDialog.dismiss();
			// Clearing the reference lets the next showProgressDialog create a new dialog.
			mProgressDialog = null;
		}
	}

}
