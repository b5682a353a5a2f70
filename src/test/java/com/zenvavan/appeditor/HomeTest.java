/*
 * Robolectric tests of MainActivity's start-up and home screen: guest and saved-login starts, the
 * update prompt, tile and menu launches, the cart badge, exiting with back, and logout. start()
 * builds the activity and settles its queued work. logIn() stores credentials beforehand so
 * start-up logs in. tap() clicks, idles the main looper and returns the launch intent, consuming
 * it. members() counts member rows in a fresh DB handle, and DB rows and preferences show what
 * start-up and logout changed.
 */
package com.zenvavan.appeditor;

import static com.zenvavan.appeditor.Start.settle;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Picture;
import android.support.v4.widget.DrawerLayout;
import android.view.KeyEvent;
import android.view.View;
import android.widget.TextView;

import com.zenvavan.appeditor.activity.ContactUs;
import com.zenvavan.appeditor.activity.MainActivity;
import com.zenvavan.appeditor.activity.MemberView;
import com.zenvavan.appeditor.activity.OrderQuery;
import com.zenvavan.appeditor.activity.Portfolio;
import com.zenvavan.appeditor.activity.PortfolioOther;
import com.zenvavan.appeditor.activity.ProductChoose;
import com.zenvavan.appeditor.activity.ShoppingCart;
import com.zenvavan.appeditor.lib.DB;
import com.zenvavan.appeditor.lib.GlobalVariable;
import com.zenvavan.appeditor.lib.Preferences;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** Issue 4, jobs 1-3: start-up, home tiles, side menu. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class HomeTest {

	static ActivityController<MainActivity> start() {
		// Settling after setup lets the start-up work finish before any assertion.
		ActivityController<MainActivity> home = Robolectric.buildActivity(MainActivity.class).setup();
		settle();
		return home;
	}

	static String text(MainActivity home, int id) {
		return ((TextView) home.findViewById(id)).getText().toString();
	}

	/** Draws the screen frame by frame for 1 s, as the display would (the drawer slides while drawn). */
	static void frames(Activity screen) {
		// 60 steps of 16 ms, about 960 ms in all. Each step runs due looper tasks, then records
		// the decor view into a Picture that is thrown away, which is what moves the drawer.
		View decor = screen.getWindow().getDecorView();
		for (int i = 0; i < 60; i++) {
			shadowOf(android.os.Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(16));
			Picture frame = new Picture();
			decor.draw(frame.beginRecording(decor.getWidth(), decor.getHeight()));
			frame.endRecording();
		}
	}

	static void idle() {
		// Runs tasks already due without moving the clock.
		shadowOf(android.os.Looper.getMainLooper()).idle();
	}

	/** Taps the view and returns the intent of the activity it started. */
	static Intent tap(Activity screen, int id) {
		// getNextStartedActivity is null when the click started nothing, so callers fail on the
		// null.
		screen.findViewById(id).performClick();
		idle();
		return shadowOf(screen).getNextStartedActivity();
	}

	static void assertOpens(MainActivity home, int id, Class<?> screen) {
		// Compares class names because the intent only carries the component name.
		assertEquals(screen.getName(), tap(home, id).getComponent().getClassName());
	}

	static void logIn() {
		// Must run before start(), since start-up reads these preferences.
		Preferences.setUserName(RuntimeEnvironment.getApplication(), "demo");
		Preferences.setPassword(RuntimeEnvironment.getApplication(), "demo1234");
	}

	static int members() {
		// Opens and closes its own handle on each call.
		DB db = new DB(RuntimeEnvironment.getApplication()).open();
		int n = db.getMemberCount();
		db.close();
		return n;
	}

	@Test
	public void guestStartLoadsProductsWithoutLogin() throws Exception {
		MainActivity home = start().get();
		assertEquals(View.VISIBLE, home.findViewById(R.id.sv_home).getVisibility());
		assertEquals(home.getString(R.string.login_memger_login), text(home, R.id.text_member_name));
		assertEquals(View.GONE, home.findViewById(R.id.rl_member_logout).getVisibility());
		assertEquals(0, members());
		// No session cookies, since a guest never logs in.
		assertNull(((GlobalVariable) home.getApplication()).cookies);
		for (Dialog d : ShadowDialog.getShownDialogs()) assertFalse(d.isShowing()); // server and app are both 1.0
	}

	@Test
	public void savedLoginLogsInStoresMemberAndShowsName() throws Exception {
		logIn();
		MainActivity home = start().get();
		// The login stores exactly one member row, with user name, profile type and mobile.
		assertEquals(1, members());
		DB db = new DB(home).open();
		assertEquals("demo", db.getMemberUserName());
		assertEquals("2", db.getMemberProfileType());
		assertEquals("13800138000", db.getMemberProfileMobile());
		db.close();
		assertEquals("演示用户", text(home, R.id.text_member_name));
		assertEquals(View.VISIBLE, home.findViewById(R.id.rl_member_logout).getVisibility());
		// While logged in, the member-view button is disabled.
		assertFalse(home.findViewById(R.id.btn_member_view).isEnabled());
		assertNotNull(((GlobalVariable) home.getApplication()).cookies);
		assertEquals(View.VISIBLE, home.findViewById(R.id.sv_home).getVisibility());
	}

	@Test
	public void olderInstalledVersionAsksForUpdate() throws Exception {
		// The installed version name is set below the server's before start-up checks it.
		shadowOf(RuntimeEnvironment.getApplication().getPackageManager())
				.getInternalMutablePackageInfo(RuntimeEnvironment.getApplication().getPackageName()).versionName = "0.9";
		MainActivity home = start().get();
		AlertDialog update = null;
		// Keeps the last showing dialog that has a title, which is the update prompt.
		for (Dialog d : ShadowDialog.getShownDialogs()) {
			if (d.isShowing() && shadowOf((AlertDialog) d).getTitle() != null) update = (AlertDialog) d;
		}
		assertEquals(home.getString(R.string.home_page_str1), shadowOf(update).getTitle().toString());
		// Positive opens an ACTION_VIEW intent to the update page.
		update.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		idle();
		Intent market = shadowOf(home).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, market.getAction());
		assertEquals("http://shouji.baidu.com/software/9374247.html", market.getDataString());
	}

	@Test
	public void versionNamesAreComparedPartByPart() throws Exception {
		// A three-part name, 0.9.12, must still count as older, so the names are compared part by
		// part and not as one number.
		shadowOf(RuntimeEnvironment.getApplication().getPackageManager())
				.getInternalMutablePackageInfo(RuntimeEnvironment.getApplication().getPackageName()).versionName = "0.9.12";
		MainActivity home = start().get();
		assertTrue(ShadowDialog.getShownDialogs().stream().anyMatch(d -> d.isShowing() && d instanceof AlertDialog
				&& home.getString(R.string.home_page_str1).equals(String.valueOf(shadowOf((AlertDialog) d).getTitle()))));
	}

	@Test
	public void tilesOpenTheirScreensCartCountsAndBackTwiceLeaves() throws Exception {
		ActivityController<MainActivity> controller = start();
		MainActivity home = controller.get();
		// Each product tile opens ProductChoose with its class id, edit mode, and product and
		// template lists plus their base URLs.
		Intent photobook = tap(home, R.id.btn_item1);
		assertEquals(ProductChoose.class.getName(), photobook.getComponent().getClassName());
		assertEquals("PHOTOBOOK", photobook.getStringExtra("main_class_id"));
		assertEquals("照片书", photobook.getStringExtra("main_class_name"));
		assertEquals("photobook", photobook.getStringExtra("maxm_edit_mode"));
		assertTrue(photobook.getStringExtra("product_items_string").contains("21XHBHP"));
		assertNotNull(photobook.getStringExtra("product_items_base_url"));
		assertTrue(photobook.getStringExtra("product_template_string").contains("21xhbhp_24p_for_app"));
		assertNotNull(photobook.getStringExtra("product_template_base_url"));
		Intent calendar = tap(home, R.id.btn_item6);
		assertEquals("CALENDAR", calendar.getStringExtra("main_class_id"));
		assertEquals("calendar", calendar.getStringExtra("maxm_edit_mode"));
		assertOpens(home, R.id.btn_item7, PortfolioOther.class);
		assertOpens(home, R.id.btn_item8, ContactUs.class);
		Intent faq = tap(home, R.id.btn_item9);
		assertEquals(Intent.ACTION_VIEW, faq.getAction());
		assertEquals("https://printshop.example/Home/faq", faq.getDataString());
		assertOpens(home, R.id.rl_sc_icon, ShoppingCart.class);

		// Two inserted rows show "2", not the sum 4 of the second arguments; pause then resume
		// makes the screen read the count again.
		assertEquals(View.GONE, home.findViewById(R.id.rl_sc_count_view).getVisibility());
		DB db = new DB(home).open();
		db.insertShoppingCart(1, 3);
		db.insertShoppingCart(2, 1);
		db.close();
		controller.pause().resume();
		assertEquals(View.VISIBLE, home.findViewById(R.id.rl_sc_count_view).getVisibility());
		assertEquals("2", text(home, R.id.text_sc_count));

		// The first back only shows the exit toast; a second back finishes.
		home.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		assertEquals(home.getString(R.string.home_page_str), ShadowToast.getTextOfLatestToast());
		assertFalse(home.isFinishing());
		home.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		assertTrue(home.isFinishing());
	}

	@Test
	public void sideMenuOpensItsScreens() throws Exception {
		MainActivity home = start().get();
		DrawerLayout drawer = home.findViewById(R.id.drawer_layout);
		// The drawer opens by animation, so frames() must run before it is open and again before
		// it shows as closed.
		home.findViewById(R.id.btn_menu).performClick();
		frames(home);
		assertTrue(drawer.isDrawerOpen(home.findViewById(R.id.ll_menu_view)));
		assertOpens(home, R.id.btn_menu_item_portfolio, Portfolio.class);
		assertOpens(home, R.id.btn_menu_portfolio_other, PortfolioOther.class);
		assertOpens(home, R.id.btn_menu_item_shopping_cart, ShoppingCart.class);
		assertOpens(home, R.id.btn_menu_order_query, OrderQuery.class);
		assertOpens(home, R.id.btn_member_view, MemberView.class);
		// btn_start also opens MemberView.
		assertOpens(home, R.id.btn_start, MemberView.class);
		frames(home);
		assertFalse(drawer.isDrawerOpen(home.findViewById(R.id.ll_menu_view)));
	}

	@Test
	public void logoutAsksThenClearsEverythingAndRestartsAsGuest() throws Exception {
		// Logged in with a delivery name and a cart row, so the test can see logout clear both.
		logIn();
		MainActivity home = start().get();
		Preferences.setDeliverName(home, "张三");
		DB db = new DB(home).open();
		db.insertShoppingCart(1, 1);
		db.close();

		home.findViewById(R.id.btn_member_logout).performClick();
		AlertDialog ask = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals(home.getString(R.string.ok) + home.getString(R.string.login_logout), shadowOf(ask).getTitle().toString());
		// Neutral cancels: the member row stays.
		ask.getButton(AlertDialog.BUTTON_NEUTRAL).performClick();
		idle();
		assertEquals(1, members());

		home.findViewById(R.id.btn_member_logout).performClick();
		// Positive clears cookies, credentials, the delivery name, member and cart rows, then
		// restarts MainActivity with CLEAR_TOP and finishes.
		ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		idle();
		assertNull(((GlobalVariable) home.getApplication()).cookies);
		assertNull(Preferences.getUserName(home));
		assertNull(Preferences.getPassword(home));
		assertNull(Preferences.getDeliverName(home));
		assertEquals(0, members());
		db = new DB(home).open();
		assertEquals(0, db.getShoppingCartCount());
		assertNull(db.getMemberProfileName());
		db.close();
		Intent restart = shadowOf(home).getNextStartedActivity();
		assertEquals(MainActivity.class.getName(), restart.getComponent().getClassName());
		assertTrue((restart.getFlags() & Intent.FLAG_ACTIVITY_CLEAR_TOP) != 0);
		assertTrue(home.isFinishing());

		// The restarted screen has no credentials and starts as a guest.
		MainActivity guest = Robolectric.buildActivity(MainActivity.class, restart).setup().get();
		settle();
		assertEquals(home.getString(R.string.login_memger_login), text(guest, R.id.text_member_name));
	}
}
