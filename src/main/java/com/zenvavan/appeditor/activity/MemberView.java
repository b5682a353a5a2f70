/*
 * Hosts the shared login form as a full screen. With page type MEMBER_VIEW and no dialog set, a
 * successful login or the close button calls close, which finishes this activity.
 */
package com.zenvavan.appeditor.activity;

import android.app.Activity;
import android.os.Bundle;

import com.zenvavan.appeditor.R;
import com.zenvavan.appeditor.lib.Constants;

/**
 * 會員中心：登入畫面，登入成功後回到主頁；由此可前往會員註冊
 */
public class MemberView extends Activity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.member_view);

		Member mMember = new Member(this);
		mMember.setView(findViewById(R.id.include_member_login));
		mMember.setPageType(Constants.PageType.MEMBER_VIEW);
		mMember.initView();
	}
}
