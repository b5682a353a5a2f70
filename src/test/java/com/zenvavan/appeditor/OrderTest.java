/*
 * Runs the cart, order form and order-success screens under Robolectric, starting from a logged-in
 * member with saved works in the cart. saveWork writes a work straight into the app's database,
 * after asking the book service for a book id, and addToCart takes it through the preview screen
 * into a new cart. startedController picks a screen's next started intent of a given class and
 * builds that activity, so each step of the flow is opened the way the app opened it. State passes
 * between steps through the app's database, the login stored by HomeTest.logIn and the static
 * product list on MainActivity. settle and waitFor let background work finish before each
 * assertion.
 */
package com.zenvavan.appeditor;

import static com.zenvavan.appeditor.Start.settle;
import static com.zenvavan.appeditor.Start.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;

import com.zenvavan.appeditor.activity.MainActivity;
import com.zenvavan.appeditor.activity.OrderDetails;
import com.zenvavan.appeditor.activity.OrderSuccess;
import com.zenvavan.appeditor.activity.Preview;
import com.zenvavan.appeditor.activity.ShoppingCart;
import com.zenvavan.appeditor.bean.CityAddressBean;
import com.zenvavan.appeditor.lib.Constants;
import com.zenvavan.appeditor.lib.DB;
import com.zenvavan.appeditor.util.JsonParserUtil;
import com.zenvavan.appeditor.util.NetworkHelper;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;

/** Issue 10: cart, order form and order result, from the app's start with a saved work in the cart. */
@RunWith(RobolectricTestRunner.class)
public class OrderTest {
	// main class, product class, product id, sd, name
	static final String[] TSHIRT = {"tshirt", "TSHIRT_IV", "0000007150", "S", "纯棉T恤(可选领型)"};
	/**
	 * Each product array is indexed by the helpers: [0] is the main class passed to the preview
	 * and the portfolio row, [1] and [2] go to the CreateBook request and the portfolio row, [3]
	 * goes to the portfolio row only, and [4] is the title the cart row must show.
	 */
	static final String[] POSTCARD = {"postcard", "PC6X4", "0000004120", "D", "6x4明信片"};
	static final String[] STICKER = {"sticker", "STK_A5", "0000006140", "S", "A5照片贴纸"};
	/**
	 * Shares the main class of TSHIRT but has its own product class and id, so two T-shirt rows
	 * can sit in one cart with separate size options.
	 */
	static final String[] BASIC_TSHIRT = {"tshirt", "TSHIRT_BV", "0000007160", "S", "基本款T恤"};

	static String text(Activity a, int id) {
		return ((TextView) a.findViewById(id)).getText().toString();
	}

	static <T extends Activity> T started(Activity from, Class<T> type) {
		return startedController(from, type).get();
	}

	static <T extends Activity> ActivityController<T> startedController(Activity from, Class<T> type) {
		// A one-element array is used because the lambda below can only capture effectively final
		// locals, yet has to hand back the intent it finds.
		Intent[] found = new Intent[1];
		waitFor(() -> {
			// Drains every intent the source activity has started so far. Intents for other
			// classes are dropped, and if several match, the last one is kept.
			for (Intent i; (i = shadowOf(from).getNextStartedActivity()) != null;) {
				if (type.getName().equals(i.getComponent().getClassName())) found[0] = i;
			}
			return found[0] != null;
		});
		// setup() runs create, start and resume. The controller is returned so that a test can
		// later pause, stop and destroy the screen, as formChecksTheMobileAndIsKeptForNextTime
		// does.
		ActivityController<T> a = Robolectric.buildActivity(type, found[0]).setup();
		settle();
		return a;
	}

	static AlertDialog latestAlert() {
		return ShadowAlertDialog.getLatestAlertDialog();
	}

	static String message(AlertDialog d) {
		return shadowOf(d).getMessage().toString();
	}

	/** The app's start, with the products fetched. */
	static MainActivity start() {
		MainActivity home = Robolectric.buildActivity(MainActivity.class).setup().get();
		// The product list is fetched in the background and stored in a static field. Tests such
		// as orderIsNotSentWithoutTheCartsItems null it again after this wait.
		waitFor(() -> MainActivity.productItemsString != null);
		return home;
	}

	/** Saves a work of this product the way SaveAsyncTask does (CreateBook, thumbnail, image and portfolio rows). */
	static int saveWork(Activity home, String[] product) throws Exception {
		DB db = new DB(home);
		db.open();
		// Takes one past the highest portfolio id, so works saved in turn get consecutive ids. The
		// option lookups by pid 1 and 2 in the tests depend on this order.
		int pid = db.getPortfolioMaxId() + 1;
		List<NameValuePair> data = new ArrayList<NameValuePair>();
		data.add(new BasicNameValuePair("ProductID", product[2]));
		data.add(new BasicNameValuePair("ProductClassID", product[1]));
		data.add(new BasicNameValuePair("MainClassID", product[0]));
		data.add(new BasicNameValuePair("Name", product[4]));
		// The book id comes from a real CreateBook request sent through NetworkHelper. The test
		// stops here if the reply has no BookID tag.
		String bookId = JsonParserUtil.getTagData(NetworkHelper.httpPost(home, data,
				"https://editor-service.example/AppService/CreateBook", Constants.RequestType.CREATE_BOOK_ID), "BookID");
		assertNotNull(bookId);
		String folder = home.getFilesDir().getPath() + "/portfolio/" + pid + "/";
		new File(folder).mkdirs();
		// A 60x80 thumbnail. Its 80-pixel height is what
		// memberSeesWorkWithThumbnailPriceSizeStyleAndTotal waits for, to tell the work's picture
		// from the placeholder.
		Bitmap thumb = Bitmap.createBitmap(60, 80, Bitmap.Config.ARGB_8888);
		thumb.eraseColor(0xFF3366CC);
		try (FileOutputStream out = new FileOutputStream(folder + "thumb_0.png")) {
			thumb.compress(Bitmap.CompressFormat.PNG, 100, out);
		}
		db.insertImage(String.valueOf(pid), "thumb_0.png", 0);
		// The 600x800 page size matches the width and height extras that addToCart passes to the
		// preview.
		db.insertPortfolio(pid, product[1], product[2], product[0], product[0], product[3], product[4], "tpl.xml",
				bookId, 600, 800, folder, String.valueOf(pid), "0", "2024-05-01 10:00");
		db.close();
		return pid;
	}

	/** The work's preview → 加入购物车: the cart that opens. */
	static ShoppingCart addToCart(Activity home, int pid, String mainClass) {
		// page_type "portfolio" and the pid make the preview open the saved work that saveWork
		// wrote.
		Intent intent = new Intent(home, Preview.class).putExtra("main_class_id", mainClass).putExtra("pid", pid)
				.putExtra("width", 600).putExtra("height", 800).putExtra("page_type", "portfolio");
		Preview preview = Robolectric.buildActivity(Preview.class, intent).setup().get();
		settle();
		preview.findViewById(R.id.btn_preview_add_sc).performClick();
		// Tapping add-to-cart starts a cart screen, which started() finds and builds.
		return started(preview, ShoppingCart.class);
	}

	static void login(Dialog dialog) {
		((EditText) dialog.findViewById(R.id.edit_login_username)).setText("demo");
		((EditText) dialog.findViewById(R.id.edit_login_password)).setText("demo1234");
		// Only clicks; the caller has to settle before the login reply is handled.
		dialog.findViewById(R.id.btn_login).performClick();
	}

	static ListView cartList(ShoppingCart cart) {
		return cart.findViewById(R.id.listview_shopping_cart);
	}

	/** App start with demo's saved login (as in HomeTest), a saved work of each product in the cart; the loaded cart. */
	static ShoppingCart memberCart(String[]... products) throws Exception {
		// Stores the member login before the home screen starts, so the cart opens without the
		// login dialog that guestWhoClosesLoginLeavesTheCart closes.
		HomeTest.logIn();
		MainActivity home = HomeTest.start().get();
		ShoppingCart last = null;
		for (String[] product : products) {
			// Every call opens a new cart screen. Only the last is kept because it lists all rows,
			// newest first.
			last = addToCart(home, saveWork(home, product), product[0]);
		}
		ShoppingCart cart = last;
		// The tests treat an enabled checkout button as the sign that the cart has loaded and
		// priced its rows. After every row is deleted the button turns off again.
		waitFor(() -> cart.findViewById(R.id.btn_check_order).isEnabled());
		settle();
		return cart;
	}

	/** Taps a row's spinner (as the user does) and selects the entry with this label. */
	static void choose(Spinner s, String label) {
		touch(s);
		select(s, label);
	}

	/** Taps a row's spinner: its list opens; closed again without a pick, nothing is selected. */
	static void touch(Spinner s) {
		// A down event followed by an up event at the same point counts as a tap, which opens the
		// spinner's list without picking an entry.
		s.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 0, 0, 0));
		s.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, 0, 0, 0));
	}

	static String label(Spinner s, int i) {
		Object item = s.getItemAtPosition(i);
		// Province, city and area spinners hold CityAddressBean items, while the others hold plain
		// strings. This puts both kinds in one comparable form.
		return item instanceof CityAddressBean ? ((CityAddressBean) item).getName() : item.toString();
	}

	static void select(Spinner s, String label) {
		for (int i = 0; i < s.getCount(); i++) {
			// Matches by substring and takes the first hit. For example, "預繳扣款" finds the prepaid
			// entry even though a balance follows it, and "5" picks index 4 in the quantity list,
			// because the earlier entries do not contain a 5.
			if (label(s, i).contains(label)) {
				s.setSelection(i);
				// Settling after the selection lets any price lookup or follow-on list load that
				// the selection starts finish first.
				settle();
				return;
			}
		}
		throw new AssertionError("no " + label);
	}

	static String option(Activity a, int pid, String key) {
		DB db = new DB(a);
		db.open();
		Cursor c = db.getOptions(pid);
		String value = null;
		while (c.moveToNext()) {
			// Scans every option row of the work and keeps the last value stored under this key.
			// The result is null when the key is absent.
			if (key.equals(c.getString(c.getColumnIndex("Key")))) value = c.getString(c.getColumnIndex("Value"));
		}
		db.close();
		return value;
	}

	static int cartCount(Activity a) {
		DB db = new DB(a);
		db.open();
		int n = db.getShoppingCartCount();
		db.close();
		return n;
	}

	static OrderDetails checkout(ShoppingCart cart) {
		cart.findViewById(R.id.btn_check_order).performClick();
		return started(cart, OrderDetails.class);
	}

	/** Fills the form, picks delivery and payment, sends and confirms; then waits for the answer. */
	static void send(OrderDetails form, String tel, String delivery, String payment) {
		((EditText) form.findViewById(R.id.edit_member_name)).setText("张三");
		((EditText) form.findViewById(R.id.edit_member_tel)).setText(tel);
		// The delivery type is picked first because the address field is only shown once freight
		// delivery is chosen. Payment is picked last.
		select(form.findViewById(R.id.spinner_deliver_type), delivery);
		if (delivery.equals("货运配送")) {
			((EditText) form.findViewById(R.id.edit_deliver_address)).setText("长安街1号");
		}
		select(form.findViewById(R.id.spinner_payment_type), payment);
		form.findViewById(R.id.btn_order).performClick();
		AlertDialog confirm = latestAlert();
		assertEquals(form.getString(R.string.send_confirm), shadowOf(confirm).getTitle().toString());
		// The confirm dialog is always accepted, so the form's field checks show their message
		// only after confirming. Callers then read that message from the latest alert.
		confirm.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		settle();
	}

	@Test
	public void guestWhoClosesLoginLeavesTheCart() throws Exception {
		MainActivity home = start();
		home.findViewById(R.id.rl_sc_icon).performClick();
		ShoppingCart cart = started(home, ShoppingCart.class);
		// Without a stored login, the cart opens straight into its login dialog.
		Dialog login = ShadowDialog.getLatestDialog();
		assertTrue(login.isShowing());
		assertNotNull(login.findViewById(R.id.edit_login_username));
		login.findViewById(R.id.btn_login_close).performClick();
		settle();
		assertTrue(cart.isFinishing());
	}

	@Test
	public void memberSeesWorkWithThumbnailPriceSizeStyleAndTotal() throws Exception {
		ShoppingCart cart = memberCart(TSHIRT);
		View row = cartList(cart).getChildAt(0);
		assertEquals(TSHIRT[4], ((TextView) row.findViewById(R.id.text_item_title)).getText().toString());
		assertEquals("1", ((Spinner) row.findViewById(R.id.spinner_quantity)).getSelectedItem());
		// demo's store type 20151S: 68.38 × 0.8, no tax added
		assertEquals("¥ 54.7", ((TextView) row.findViewById(R.id.text_price)).getText().toString());
		// For T-shirts the size and style sections are shown, with S and the first style as
		// defaults.
		assertEquals(View.VISIBLE, row.findViewById(R.id.ll_item_size).getVisibility());
		assertEquals("S", ((Spinner) row.findViewById(R.id.spinner_size)).getSelectedItem());
		assertEquals(View.VISIBLE, row.findViewById(R.id.ll_item_style).getVisibility());
		assertEquals("圆领", ((Spinner) row.findViewById(R.id.spinner_style)).getSelectedItem());
		assertEquals("¥ 54.7", text(cart, R.id.text_sc_item_total_price));
		ImageView thumb = row.findViewById(R.id.iv_item);
		waitFor(() -> thumb.getDrawable() instanceof BitmapDrawable
				&& ((BitmapDrawable) thumb.getDrawable()).getBitmap().getHeight() == 80); // the work's, not empty_img
	}

	@Test
	public void quantityRepricesRowAndTotalWhileSizeAndStyleAreKept() throws Exception {
		ShoppingCart cart = memberCart(TSHIRT);
		View row = cartList(cart).getChildAt(0);
		// Tapping and choosing goes through the same listener a user would. The new total is read
		// only after the price reply comes back.
		choose(row.findViewById(R.id.spinner_quantity), "5");
		// the 5-piece tier: 59.83 × 0.8 = 47.86 a piece
		waitFor(() -> text(cart, R.id.text_sc_item_total_price).equals("¥ 239.3"));
		settle();
		assertEquals("¥ 239.3", ((TextView) cartList(cart).getChildAt(0).findViewById(R.id.text_price)).getText().toString());
		choose(cartList(cart).getChildAt(0).findViewById(R.id.spinner_size), "XL");
		choose(cartList(cart).getChildAt(0).findViewById(R.id.spinner_style), "V领");

		// A second cart screen reads everything again from the database, which shows that
		// quantity, size and style were stored and not only shown.
		ShoppingCart again = Robolectric.buildActivity(ShoppingCart.class).setup().get();
		waitFor(() -> again.findViewById(R.id.btn_check_order).isEnabled());
		settle();
		View row2 = cartList(again).getChildAt(0);
		assertEquals("5", ((Spinner) row2.findViewById(R.id.spinner_quantity)).getSelectedItem());
		assertEquals("XL", ((Spinner) row2.findViewById(R.id.spinner_size)).getSelectedItem());
		// Style is checked in the options table of work 1, the only work saved in this test.
		assertEquals("V领", option(again, 1, "样式"));
		assertEquals("¥ 239.3", text(again, R.id.text_sc_item_total_price));
	}

	static void delete(ShoppingCart cart, int row) {
		cartList(cart).getChildAt(row).findViewById(R.id.btn_shopping_cart_delete).performClick();
		AlertDialog ask = latestAlert();
		// The delete asks first. Nothing is removed until the positive button is pressed.
		assertEquals(cart.getString(R.string.shoppingcart_str2), message(ask));
		ask.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		settle();
	}

	@Test
	public void deleteAsksThenRemovesRowAndTurnsCheckoutOff() throws Exception {
		ShoppingCart cart = memberCart(BASIC_TSHIRT, STICKER); // newest first: the sticker above the T-shirt
		// 13.67 + 41.02 is 54.690000000000005 as doubles
		assertEquals("¥ 54.69", text(cart, R.id.text_sc_item_total_price));
		// Row 1 is the T-shirt. Its size is changed so the next step can show that the size
		// follows the work, not the row view.
		choose(cartList(cart).getChildAt(1).findViewById(R.id.spinner_size), "XXL");

		// the T-shirt moves up into the sticker's row view, and keeps its size list
		delete(cart, 0);
		assertEquals("XXL", ((Spinner) cartList(cart).getChildAt(0).findViewById(R.id.spinner_size)).getSelectedItem());
		// What is left is the basic T-shirt alone, so the sticker accounted for 13.67 of the
		// earlier total.
		assertEquals("¥ 41.02", text(cart, R.id.text_sc_item_total_price));
		delete(cart, 0);
		assertEquals(0, cartCount(cart));
		assertEquals(1, cartList(cart).getCount()); // the footer alone
		assertEquals("¥ 0.0", text(cart, R.id.text_sc_item_total_price));
		assertFalse(cart.findViewById(R.id.btn_check_order).isEnabled());
	}

	@Test
	public void orderFormOffersMemberPaymentsAddressesAndPostage() throws Exception {
		OrderDetails form = checkout(memberCart(TSHIRT));
		Spinner payment = form.findViewById(R.id.spinner_payment_type);
		// A member gets three payment entries, and the third shows the prepaid balance.
		assertEquals(3, payment.getCount());
		assertEquals("到店付款", payment.getItemAtPosition(0));
		assertEquals("支付宝", payment.getItemAtPosition(1));
		assertTrue(payment.getItemAtPosition(2).toString().startsWith("預繳扣款 ( 余额: "));
		assertEquals("54.7", text(form, R.id.text_price));
		assertEquals("0", text(form, R.id.text_shopping_costs));
		assertEquals(View.VISIBLE, form.findViewById(R.id.ll_delivery).getVisibility());

		select(form.findViewById(R.id.spinner_deliver_type), "货运配送");
		assertEquals(View.VISIBLE, form.findViewById(R.id.ll_delivery_address).getVisibility());
		assertEquals(form.getString(R.string.order_order_str2), text(form, R.id.text_addressee));
		// Freight delivery adds a postage of 10 to the subtotal of 54.7, which gives 64.7. Factory
		// pickup, the default, adds none.
		assertEquals("10", text(form, R.id.text_shopping_costs));
		assertEquals("64.7", text(form, R.id.text_total_price));
		Spinner province = form.findViewById(R.id.spinner_deliver_province);
		// The province list holds three entries, and each province and city fills the next
		// spinner.
		assertEquals(3, province.getCount());
		select(province, "广东省");
		select(form.findViewById(R.id.spinner_deliver_city), "深圳市");
		Spinner area = form.findViewById(R.id.spinner_deliver_area);
		assertEquals(2, area.getCount());
		select(area, "福田区");

		select(payment, "支付宝");
		// The invoice section appears for the second payment entry and is hidden again for
		// prepaid.
		assertEquals(View.VISIBLE, form.findViewById(R.id.ll_invoice).getVisibility());
		select(payment, "預繳扣款");
		assertEquals(View.GONE, form.findViewById(R.id.ll_invoice).getVisibility());
	}

	@Test
	public void formChecksTheMobileAndIsKeptForNextTime() throws Exception {
		ShoppingCart cart = memberCart(TSHIRT);
		cart.findViewById(R.id.btn_check_order).performClick();
		ActivityController<OrderDetails> first = startedController(cart, OrderDetails.class);
		OrderDetails form = first.get();
		// An empty mobile number is refused first. A 10-digit number on the next line is refused
		// with a different message.
		send(form, "", "工厂自取", "到店付款");
		assertEquals(form.getString(R.string.order_input_phone), message(latestAlert()));
		send(form, "1380013800", "工厂自取", "到店付款");
		assertEquals(form.getString(R.string.order_order_str7), message(latestAlert()));
		((EditText) form.findViewById(R.id.edit_member_tel)).setText("13800138000");
		select(form.findViewById(R.id.spinner_deliver_type), "货运配送");
		select(form.findViewById(R.id.spinner_deliver_province), "广东省");
		select(form.findViewById(R.id.spinner_deliver_city), "深圳市");
		select(form.findViewById(R.id.spinner_deliver_area), "福田区");
		((EditText) form.findViewById(R.id.edit_deliver_address)).setText("");
		form.findViewById(R.id.btn_order).performClick();
		latestAlert().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		settle();
		assertEquals(form.getString(R.string.order_input_address), message(latestAlert()));
		((EditText) form.findViewById(R.id.edit_deliver_address)).setText("深南大道2号");
		form.findViewById(R.id.btn_order_back).performClick();
		assertTrue(form.isFinishing());
		// The first form is fully destroyed before the second opens, so the values the second form
		// shows come from what the app stored.
		first.pause().stop().destroy();

		OrderDetails next = checkout(cart);
		assertEquals("张三", text(next, R.id.edit_member_name));
		assertEquals("13800138000", text(next, R.id.edit_member_tel));
		assertEquals("货运配送", ((Spinner) next.findViewById(R.id.spinner_deliver_type)).getSelectedItem());
		Spinner province = next.findViewById(R.id.spinner_deliver_province);
		assertEquals("广东省", label(province, province.getSelectedItemPosition()));
		Spinner city = next.findViewById(R.id.spinner_deliver_city);
		assertEquals("深圳市", label(city, city.getSelectedItemPosition()));
		Spinner area = next.findViewById(R.id.spinner_deliver_area);
		assertEquals("福田区", label(area, area.getSelectedItemPosition()));
		assertEquals("深南大道2号", text(next, R.id.edit_deliver_address));
		// the saved city (the second) does not fit Beijing's one city
		select(province, "北京市");
		assertEquals("市辖区", label(city, city.getSelectedItemPosition()));
		assertEquals(3, area.getCount());
	}

	@Test
	public void payAtShopOrderAwaitsPaymentEmptiesCartAndNewOrderGoesHome() throws Exception {
		ShoppingCart cart = memberCart(TSHIRT);
		View row = cartList(cart).getChildAt(0);
		// Two pieces at 54.7 come to 109.4, which is over the free-shipping limit the next alert
		// states, so postage stays 0.
		choose(row.findViewById(R.id.spinner_quantity), "2");
		waitFor(() -> text(cart, R.id.text_sc_item_total_price).equals("¥ 109.4"));
		OrderDetails form = checkout(cart);
		select(form.findViewById(R.id.spinner_deliver_type), "货运配送");
		assertEquals("订购金额大于99元，则免运费!", message(latestAlert()));
		assertEquals("0", text(form, R.id.text_shopping_costs));
		send(form, "13800138000", "货运配送", "到店付款");
		OrderSuccess success = started(form, OrderSuccess.class);
		// Pay-at-shop comes through to the success screen as payment type "3", which shows the
		// not-yet-paid warning instead of the success message.
		assertEquals("3", success.getIntent().getStringExtra("paymentType"));
		assertEquals("109.4", text(success, R.id.text_order_success_price));
		assertFalse(text(success, R.id.text_order_success_number).isEmpty());
		assertEquals(View.VISIBLE, success.findViewById(R.id.ll_warning_not_pay2).getVisibility());
		assertEquals(View.GONE, success.findViewById(R.id.ll_success_msg).getVisibility());
		assertEquals(0, cartCount(success));

		// Starting a new work goes back to the home screen with FLAG_ACTIVITY_CLEAR_TOP and
		// finishes the success screen.
		success.findViewById(R.id.btn_make_a_new_one).performClick();
		Intent home = shadowOf(success).getNextStartedActivity();
		assertEquals(MainActivity.class.getName(), home.getComponent().getClassName());
		assertTrue((home.getFlags() & Intent.FLAG_ACTIVITY_CLEAR_TOP) != 0);
		assertTrue(success.isFinishing());
	}

	@Test
	public void prepaidOrderIsPaidFromTheBalance() throws Exception {
		OrderDetails form = checkout(memberCart(POSTCARD));
		send(form, "13800138000", "工厂自取", "預繳扣款");
		OrderSuccess success = started(form, OrderSuccess.class);
		// Prepaid comes through as payment type "6". The order is paid at once, so the success
		// message is shown and the cart is emptied.
		assertEquals("6", success.getIntent().getStringExtra("paymentType"));
		assertEquals("6.84", text(success, R.id.text_order_success_price));
		assertEquals(View.VISIBLE, success.findViewById(R.id.ll_success_msg).getVisibility());
		assertEquals(View.GONE, success.findViewById(R.id.ll_warning_not_pay2).getVisibility());
		assertEquals(0, cartCount(success));
		success.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		assertTrue(success.isFinishing());
	}

	@Test
	public void prepaidBeyondTheBalanceShowsTheServersMessageAndStays() throws Exception {
		ShoppingCart cart = memberCart(TSHIRT);
		// At 60 pieces the price is 2871.6, which is 47.86 a piece, the same tier as 5 pieces. The
		// test relies on that total being more than demo's balance.
		choose(cartList(cart).getChildAt(0).findViewById(R.id.spinner_quantity), "60");
		waitFor(() -> text(cart, R.id.text_sc_item_total_price).equals("¥ 2871.6"));
		OrderDetails form = checkout(cart);
		send(form, "13800138000", "工厂自取", "預繳扣款");
		// The refusal comes back from the server, so the test waits for an alert titled with the
		// error string instead of checking at once.
		waitFor(() -> form.getString(R.string.error).equals(String.valueOf(shadowOf(latestAlert()).getTitle())));
		assertFalse(message(latestAlert()).isEmpty());
		// No success screen is started and the cart still holds its one row.
		assertTrue(shadowOf(form).getNextStartedActivity() == null);
		assertEquals(1, cartCount(form));
	}

	@Test
	public void priceThatComesBackAfterADeleteGoesToItsOwnRow() throws Exception {
		ShoppingCart cart = memberCart(TSHIRT, STICKER); // the sticker above the T-shirt
		cartList(cart).getChildAt(0).findViewById(R.id.btn_shopping_cart_delete).performClick();
		latestAlert().getButton(DialogInterface.BUTTON_POSITIVE).performClick(); // handled on the looper's next turn
		// Before the delete is handled, row 1 is still the T-shirt.
		Spinner quantity = cartList(cart).getChildAt(1).findViewById(R.id.spinner_quantity);
		touch(quantity);
		// Calling the listener directly with position 4 chooses 5 pieces in the same looper turn
		// as the pending delete. Its price reply then arrives after the T-shirt has moved to row
		// 0.
		quantity.getOnItemSelectedListener().onItemSelected(quantity, null, 4, 4); // 5 pieces: its price comes after the delete
		waitFor(() -> text(cart, R.id.text_sc_item_total_price).equals("¥ 239.3"));
		settle();
		// The 5 pieces and the 239.3 total, 5 × 47.86, belong to the T-shirt now in row 0, not to
		// a row that no longer exists.
		assertEquals("5", ((Spinner) cartList(cart).getChildAt(0).findViewById(R.id.spinner_quantity)).getSelectedItem());
	}

	@Test
	public void quantityOpenedButKeptStartsNoLookupWhenRowsMove() throws Exception {
		ShoppingCart cart = memberCart(TSHIRT, STICKER);
		choose(cartList(cart).getChildAt(0).findViewById(R.id.spinner_quantity), "3");
		// 68.37 is the starting total, the sticker at 13.67 plus the T-shirt at 54.7. A change
		// shows that the sticker's new quantity has been priced.
		waitFor(() -> !text(cart, R.id.text_sc_item_total_price).equals("¥ 68.37"));
		settle();
		// The T-shirt's quantity list is only opened, never picked from.
		touch(cartList(cart).getChildAt(1).findViewById(R.id.spinner_quantity));
		delete(cart, 0); // the T-shirt moves up into the sticker's row
		assertEquals("¥ 54.7", text(cart, R.id.text_sc_item_total_price));
		// After the sticker row is deleted, the T-shirt keeps its single piece and its own total
		// of 54.7, and takes nothing from the row it moved into.
		assertEquals("1", ((Spinner) cartList(cart).getChildAt(0).findViewById(R.id.spinner_quantity)).getSelectedItem());
	}

	@Test
	public void sizeOpenedButKeptTakesNoOtherRowsSize() throws Exception {
		ShoppingCart cart = memberCart(BASIC_TSHIRT, TSHIRT); // the IV T-shirt above the basic one
		choose(cartList(cart).getChildAt(0).findViewById(R.id.spinner_size), "XL");
		touch(cartList(cart).getChildAt(1).findViewById(R.id.spinner_size));
		// Changing the quantity makes the rows bind again, the point at which a size could wrongly
		// be taken from another row.
		choose(cartList(cart).getChildAt(0).findViewById(R.id.spinner_quantity), "2"); // the rows are bound again
		// 95.72 is the starting total, 54.7 for the IV T-shirt plus 41.02 for the basic one.
		waitFor(() -> !text(cart, R.id.text_sc_item_total_price).equals("¥ 95.72"));
		settle();
		// Work 1 is the basic T-shirt saved first and keeps S. Work 2 is the IV T-shirt, which was
		// given XL.
		assertEquals("S", option(cart, 1, "尺寸"));
		assertEquals("XL", option(cart, 2, "尺寸"));
	}

	@Test
	public void pricesShowOnADeviceWithADecimalComma() throws Exception {
		Locale locale = Locale.getDefault();
		// A German default locale writes decimals with a comma. The shown prices must still use a
		// point.
		Locale.setDefault(Locale.GERMANY);
		try {
			ShoppingCart cart = memberCart(TSHIRT);
			assertEquals("¥ 54.7", text(cart, R.id.text_sc_item_total_price));
			assertEquals("54.7", text(checkout(cart), R.id.text_total_price));
		} finally {
			// The locale is a JVM-wide default, so it is restored even when an assertion fails.
			Locale.setDefault(locale);
		}
	}

	@Test
	public void orderIsNotSentWithoutTheCartsItems() throws Exception {
		ShoppingCart cart = memberCart(TSHIRT);
		// With the product list gone, the order form has no product details to send for the cart's
		// items.
		MainActivity.productItemsString = null; // the start's product list did not come
		OrderDetails form = checkout(cart);
		send(form, "13800138000", "工厂自取", "到店付款");
		assertEquals(form.getString(R.string.order_order_str4), message(latestAlert()));
		// The refused order leaves the cart row in the database.
		assertEquals(1, cartCount(form));
	}
}
