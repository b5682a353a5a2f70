package com.zenvavan.appeditor;

import static com.zenvavan.appeditor.HomeTest.idle;
import static com.zenvavan.appeditor.HomeTest.members;
import static com.zenvavan.appeditor.HomeTest.start;
import static com.zenvavan.appeditor.HomeTest.tap;
import static com.zenvavan.appeditor.Start.settle;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.zenvavan.appeditor.activity.ContactUs;
import com.zenvavan.appeditor.activity.MainActivity;
import com.zenvavan.appeditor.activity.MemberRegister;
import com.zenvavan.appeditor.activity.MemberView;
import com.zenvavan.appeditor.activity.ShoppingCart;
import com.zenvavan.appeditor.lib.Preferences;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** Issue 4, jobs 4-6: login (member screen and login dialog), register, contact us. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class MemberTest {

	static <T extends Activity> T open(Intent intent, Class<T> screen) {
		assertEquals(screen.getName(), intent.getComponent().getClassName());
		return Robolectric.buildActivity(screen, intent).setup().get();
	}

	static MemberView openMemberView(MainActivity home) {
		home.findViewById(R.id.btn_menu).performClick();
		return open(tap(home, R.id.btn_member_view), MemberView.class);
	}

	static void type(Object screen, int id, String text) {
		EditText edit = screen instanceof Activity ? ((Activity) screen).findViewById(id) : ((Dialog) screen).findViewById(id);
		edit.setText(text);
	}

	static String shownTitle() {
		return shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getTitle().toString();
	}

	/** Reads the code off the captcha picture the screen shows: four seven-segment digits, each 30 px wide. */
	static String readCaptcha(Activity screen) {
		Bitmap b = ((BitmapDrawable) ((ImageView) screen.findViewById(R.id.iv_captcha_view)).getDrawable()).getBitmap();
		int[][] segment = {{15, 6}, {24, 13}, {24, 27}, {15, 34}, {6, 27}, {6, 13}, {15, 20}};
		String shapes = "\u003f\u0006\u005b\u004f\u0066\u006d\u007d\u0007\u007f\u006f";
		StringBuilder code = new StringBuilder();
		for (int i = 0; i < 4; i++) {
			int lit = 0;
			for (int s = 0; s < 7; s++) {
				if ((b.getPixel(30 * i + segment[s][0], segment[s][1]) & 0xff) < 0x80) lit |= 1 << s;
			}
			code.append(shapes.indexOf(lit));
		}
		return code.toString();
	}

	@Test
	public void memberViewChecksFieldsLogsInAndHomeShowsTheMember() throws Exception {
		ActivityController<MainActivity> home = start();
		MemberView login = openMemberView(home.get());
		login.findViewById(R.id.btn_login).performClick();
		assertEquals(login.getString(R.string.member_input_acc), shownTitle());
		type(login, R.id.edit_login_username, "demo");
		login.findViewById(R.id.btn_login).performClick();
		assertEquals(login.getString(R.string.member_input_pwd), shownTitle());
		type(login, R.id.edit_login_password, "demo1234");
		login.findViewById(R.id.btn_login).performClick();
		settle();
		assertTrue(login.isFinishing());
		assertEquals(1, members());
		assertEquals("demo", Preferences.getUserName(login));
		home.pause().resume();
		assertEquals("演示用户", ((TextView) home.get().findViewById(R.id.text_member_name)).getText().toString());
	}

	@Test
	public void cartLoginDialogRefusesWrongPasswordThenLogsInAndLoadsTheCart() throws Exception {
		ShoppingCart cart = open(tap(start().get(), R.id.rl_sc_icon), ShoppingCart.class);
		Dialog login = ShadowDialog.getLatestDialog();
		type(login, R.id.edit_login_username, "demo");
		type(login, R.id.edit_login_password, "wrong");
		login.findViewById(R.id.btn_login).performClick();
		settle();
		assertEquals("用户名或密码错误", shownTitle());
		assertTrue(login.isShowing());
		// the register button's whole text on one line
		assertEquals(1, ((Button) login.findViewById(R.id.btn_login_register)).getLineCount());
		assertEquals(0, members());

		type(login, R.id.edit_login_password, "demo1234");
		login.findViewById(R.id.btn_login).performClick();
		settle();
		assertFalse(login.isShowing());
		assertFalse(cart.isFinishing());
		assertEquals(1, members());
		assertNotNull(((ListView) cart.findViewById(R.id.listview_shopping_cart)).getAdapter());
	}

	@Test
	public void registerChecksFieldsNameAndCaptchaThenRestartsHomeLoggedIn() throws Exception {
		MemberView login = openMemberView(start().get());
		MemberRegister register = open(tap(login, R.id.btn_login_register), MemberRegister.class);
		settle();
		String name = "测试" + Long.toString(System.nanoTime(), 36);
		int[][] steps = {{R.id.edit_username, R.string.member_input_acc}, {R.id.edit_password, R.string.member_input_pwd},
				{R.id.edit_confirm_password, R.string.member_confirm_pwd}, {R.id.edit_cellphone, R.string.member_input_phone},
				{R.id.edit_email, R.string.member_input_email}, {R.id.edit_validation_code, R.string.member_input_code}};
		String[] values = {name, "pw123456", "pw1234567", "13900139000", "t@mail.example", "12"};
		for (int i = 0; i < steps.length; i++) {
			register.findViewById(R.id.btn_send_register).performClick();
			assertEquals(register.getString(steps[i][1]), shownTitle());
			type(register, steps[i][0], values[i]);
			if (i == 2) {
				register.findViewById(R.id.btn_send_register).performClick();
				assertEquals(register.getString(R.string.member_confirm_pwd2), shownTitle());
				type(register, R.id.edit_confirm_password, "pw123456");
			}
		}
		register.findViewById(R.id.btn_send_register).performClick();
		assertEquals(register.getString(R.string.member_input_code2), shownTitle());
		String code = readCaptcha(register);
		type(register, R.id.edit_validation_code, (char) ('0' + (code.charAt(0) - '0' + 1) % 10) + code.substring(1));
		register.findViewById(R.id.btn_send_register).performClick();
		assertEquals(register.getString(R.string.member_str), shownTitle());

		register.findViewById(R.id.iv_agree_policy).performClick();
		register.findViewById(R.id.btn_send_register).performClick();
		settle();
		assertEquals("验证码错误", shownTitle());
		type(register, R.id.edit_username, "demo");
		register.findViewById(R.id.btn_send_register).performClick();
		settle();
		assertEquals(register.getString(R.string.member_str2), shownTitle());

		type(register, R.id.edit_username, name);
		type(register, R.id.edit_validation_code, code);
		register.findViewById(R.id.btn_send_register).performClick();
		settle();
		AlertDialog done = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals(register.getString(R.string.member_str3), shadowOf(done).getTitle().toString());
		done.getButton(AlertDialog.BUTTON_NEUTRAL).performClick();
		idle();
		assertEquals(name, Preferences.getUserName(register));
		Intent restart = shadowOf(register).getNextStartedActivity();
		assertTrue((restart.getFlags() & Intent.FLAG_ACTIVITY_CLEAR_TOP) != 0);
		MainActivity home = open(restart, MainActivity.class);
		settle();
		assertEquals(name, ((TextView) home.findViewById(R.id.text_member_name)).getText().toString());
	}

	@Test
	public void contactUsChecksFieldsRefusesWrongCodeThenSendsAndClears() throws Exception {
		ContactUs contact = open(tap(start().get(), R.id.btn_item8), ContactUs.class);
		settle();
		contact.findViewById(R.id.btn_cs_send).performClick();
		assertEquals("请输入姓名", ShadowToast.getTextOfLatestToast());
		type(contact, R.id.edit_cs_name, "王小明");
		type(contact, R.id.edit_cs_phone, "13900139000");
		type(contact, R.id.edit_cs_email, "w@mail.example");
		type(contact, R.id.edit_cs_content, "相册能否加页？");
		contact.findViewById(R.id.btn_cs_send).performClick();
		assertEquals("请输入验证码", ShadowToast.getTextOfLatestToast());
		String code = readCaptcha(contact);
		type(contact, R.id.edit_cs_code, (char) ('0' + (code.charAt(0) - '0' + 1) % 10) + code.substring(1));
		contact.findViewById(R.id.btn_cs_send).performClick();
		settle();
		AlertDialog refused = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals("验证码错误", shadowOf(refused).getMessage().toString());

		type(contact, R.id.edit_cs_code, code);
		contact.findViewById(R.id.btn_cs_send).performClick();
		settle();
		assertEquals("发送成功", shownTitle());
		assertEquals("", ((EditText) contact.findViewById(R.id.edit_cs_name)).getText().toString());
		assertEquals("", ((EditText) contact.findViewById(R.id.edit_cs_content)).getText().toString());
	}
}
