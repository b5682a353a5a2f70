/*
 * Drives the Alipay checkout, the order history list and two test screens through Robolectric. It
 * uses OrderTest's cart, form and dialog helpers, and Start's waitFor and settle so that
 * background requests answer before anything is asserted. The two payment tests differ only in
 * configuration: without a shadow the pay step ends in the error alert and the form stays open,
 * while ShadowPaidPayTask makes the same send reach OrderSuccess. The order-history test builds
 * its own data first by placing twenty-one orders on one form, then pages through OrderQuery by
 * dragging the list and by tapping the more-orders bar. The AddressJsonTest check reads what the
 * screen prints to System.out during setup.
 */
package com.zenvavan.appeditor;

import static com.zenvavan.appeditor.OrderTest.POSTCARD;
import static com.zenvavan.appeditor.OrderTest.cartCount;
import static com.zenvavan.appeditor.OrderTest.checkout;
import static com.zenvavan.appeditor.OrderTest.latestAlert;
import static com.zenvavan.appeditor.OrderTest.login;
import static com.zenvavan.appeditor.OrderTest.memberCart;
import static com.zenvavan.appeditor.OrderTest.message;
import static com.zenvavan.appeditor.OrderTest.send;
import static com.zenvavan.appeditor.OrderTest.started;
import static com.zenvavan.appeditor.OrderTest.text;
import static com.zenvavan.appeditor.Start.settle;
import static com.zenvavan.appeditor.Start.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Dialog;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.HeaderViewListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.zenvavan.appeditor.activity.MainActivity;
import com.zenvavan.appeditor.activity.OrderDetails;
import com.zenvavan.appeditor.activity.OrderQuery;
import com.zenvavan.appeditor.activity.OrderSuccess;
import com.zenvavan.appeditor.adapter.OrderListAdapter;
import com.zenvavan.appeditor.bean.order.OrderListBean;
import com.zenvavan.appeditor.lib.Constants;
import com.zenvavan.appeditor.lib.GlobalVariable;
import com.zenvavan.appeditor.test.AddressJsonTest;
import com.zenvavan.appeditor.test.AliPayTest;
import com.zenvavan.appeditor.util.NetworkHelper;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;
import java.util.ArrayList;
import java.util.List;

import org.apache.http.client.CookieStore;
import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;

/** Issue 11: Alipay payment, order history, and the two test screens. */
@RunWith(RobolectricTestRunner.class)
public class PaymentTest {

	/** Waits for an alert with this title (the answer of a background step) and returns it. */
	static AlertDialog alertTitled(String title) {
		// Polls until an alert exists and its title matches. String.valueOf turns a null title
		// into the text "null", so the comparison fails and polling goes on instead of throwing.
		// latestAlert is read again afterwards, so the caller gets that same alert unless a newer
		// one has appeared.
		waitFor(() -> latestAlert() != null && title.equals(String.valueOf(shadowOf(latestAlert()).getTitle())));
		return latestAlert();
	}

	/**
	 * Sends the form with the same phone, pickup and payment choices each time and returns the
	 * orderId extra of the OrderSuccess it starts. The guest test calls it in a loop to build a
	 * multi-page history.
	 */
	static String orderAtShop(OrderDetails form) {
		send(form, "13800138000", "工厂自取", "到店付款");
		return started(form, OrderSuccess.class).getIntent().getStringExtra("orderId");
	}

	@Test
	public void unpaidAlipayShowsTheMemoStaysOnTheFormAndAliPayTestScreenAnswersAlike() throws Exception {
		OrderDetails form = checkout(memberCart(POSTCARD));
		send(form, "13800138000", "工厂自取", "支付宝");
		// Without ShadowPaidPayTask the pay result comes back as this error alert, with the memo
		// first and the code second. The checks after it show that nothing was started, the form
		// is not finishing and the cart still holds its one item.
		AlertDialog failed = alertTitled(form.getString(R.string.error));
		assertEquals("用户中途取消\n6001", message(failed));
		assertNull(shadowOf(form).getNextStartedActivity());
		assertFalse(form.isFinishing());
		assertEquals(1, cartCount(form));

		// The AliPayTest screen runs the same two steps for this order, by its id.
		String newest = NetworkHelper.httpPost(form, null, "https://shop.example/AppService/GetOrderList?index=1",
				Constants.RequestType.GET_ORDER_INFO);
		// Takes the first entry of Orders on page 1 as the order just placed. This relies on
		// newest-first order, which the guest test checks separately.
		String orderId = new JSONObject(newest).getJSONObject("data").getJSONArray("Orders").getJSONObject(0)
				.getString("Orderid");
		AliPayTest screen = Robolectric.buildActivity(AliPayTest.class).setup().get();
		EditText id = screen.findViewById(R.id.edit_order_id);
		// The first send goes with the id field empty and must get the no-such-order alert. Only
		// once the id is filled does it reach the same pay result as the form, with code and memo
		// in the opposite order.
		screen.findViewById(R.id.btn_send).performClick();
		assertEquals("查无此订单", message(alertTitled("錯誤")));
		id.setText(orderId);
		screen.findViewById(R.id.btn_send).performClick();
		assertEquals("代碼: 6001\n用户中途取消", message(alertTitled("AlipayFail")));
	}

	@Test
	@Config(shadows = ShadowPaidPayTask.class)
	public void paidAlipayIsConfirmedByThePollAndOpensOrderSuccess() throws Exception {
		OrderDetails form = checkout(memberCart(POSTCARD));
		send(form, "13800138000", "工厂自取", "支付宝");
		OrderSuccess success = started(form, OrderSuccess.class);
		// OrderSuccess receives the payment type and the pay status as strings. The cart count of
		// 0 shows the confirmed payment emptied the cart.
		assertEquals("4", success.getIntent().getStringExtra("paymentType"));
		assertEquals("1", success.getIntent().getStringExtra("payStatus"));
		assertEquals(View.VISIBLE, success.findViewById(R.id.ll_success_msg).getVisibility());
		assertEquals(0, cartCount(success));
	}

	/** A drag up the list, as a finger would, ending idle at its bottom. */
	static void dragUp(ListView list) {
		// All events share the downTime t. The seven moves go from y=350 to y=50 in steps of 50,
		// timed t+50 to t+350, so the finger travels 350 pixels up before lifting at t+400.
		long t = SystemClock.uptimeMillis();
		list.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 100, 400, 0));
		for (int y = 350; y >= 50; y -= 50) {
			list.dispatchTouchEvent(MotionEvent.obtain(t, t + 400 - y, MotionEvent.ACTION_MOVE, 100, y, 0));
		}
		list.dispatchTouchEvent(MotionEvent.obtain(t, t + 400, MotionEvent.ACTION_UP, 100, 50, 0));
		// Selecting the last position puts the list at its bottom even if the drag scrolled less,
		// and settle runs before the caller checks.
		list.setSelection(list.getCount() - 1);
		settle();
	}

	/** The more-orders bar of the list's last row, scrolled into view. */
	static View moreBar(ListView list) {
		list.setSelection(list.getCount() - 1);
		settle();
		// With the last position selected, the last child is the bottom row, so the bar found here
		// is the one under the final order.
		return list.getChildAt(list.getChildCount() - 1).findViewById(R.id.rl_order_list1_move);
	}

	@Test
	public void guestLogsInThenSeesOrdersNewestFirstPagedWithTheirDetail() throws Exception {
		MainActivity home = OrderTest.start();
		home.findViewById(R.id.btn_menu_order_query).performClick();
		OrderQuery asGuest = started(home, OrderQuery.class);
		Dialog dialog = ShadowDialog.getLatestDialog();
		assertTrue(dialog.isShowing());
		login(dialog);
		// After the login dialog closes, OrderQuery must still be open and must have asked for
		// page 1, which is seen as a debug log line ending in index=1&Type=.
		waitFor(() -> !dialog.isShowing());
		settle();
		assertFalse(asGuest.isFinishing());
		assertTrue(ShadowLog.getLogsForTag("debug").stream().anyMatch(l -> l.msg.endsWith("GetOrderList?index=1&Type=")));

		// twenty-one orders of a saved work, one more than two pages
		OrderDetails form = checkout(OrderTest.addToCart(home, OrderTest.saveWork(home, POSTCARD), POSTCARD[0]));
		List<String> ids = new ArrayList<String>();
		for (int i = 0; i < 21; i++) {
			// ids keeps the orders in the order they were placed, so ids.get(20) is the last one
			// placed and must head the newest-first list.
			ids.add(orderAtShop(form));
			form.onResume();
		}

		home.findViewById(R.id.btn_menu_order_query).performClick();
		OrderQuery query = started(home, OrderQuery.class);
		ListView list = query.findViewById(R.id.listview_order_list);
		waitFor(() -> list.getCount() == 11); // the header and a page of ten
		settle();
		View newest = list.getChildAt(1);
		assertEquals(ids.get(20), ((TextView) newest.findViewById(R.id.text_order_id)).getText().toString());
		assertEquals("6.84", ((TextView) newest.findViewById(R.id.text_total_price)).getText().toString());
		assertEquals("待付款", ((TextView) newest.findViewById(R.id.text_status)).getText().toString());
		assertEquals(10, ((TextView) newest.findViewById(R.id.text_date)).getText().length());
		// "查看更多订单" stands under the last row alone
		assertEquals(View.GONE, newest.findViewById(R.id.rl_order_list1_move).getVisibility());
		assertEquals(View.VISIBLE, moreBar(list).getVisibility());

		// page 2 refused once (the session is gone), then asked for again by the next scroll
		GlobalVariable app = (GlobalVariable) query.getApplication();
		// The same CookieStore object is put back afterwards. While it is null, the page-2 request
		// comes back as the toast "status:1" and the count stays at 11, the header plus ten.
		CookieStore session = app.cookies;
		app.cookies = null;
		dragUp(list);
		assertEquals("status:1", ShadowToast.getTextOfLatestToast());
		assertEquals(11, list.getCount());
		app.cookies = session;
		dragUp(list);
		waitFor(() -> list.getCount() == 21);
		// after the scroll's page 2, the bar loads page 3 on, until every order is listed once
		for (View bar; (bar = moreBar(list)).getVisibility() == View.VISIBLE;) {
			// Each click must grow the count before the bar is checked again, so a click that
			// loads nothing ends in a waitFor timeout instead of looping forever.
			int shown = list.getCount();
			bar.performClick();
			waitFor(() -> list.getCount() > shown);
		}
		// Because of the header, the adapter is wrapped in a HeaderViewListAdapter, and its list
		// field is read directly. The first bean's order count must equal the number of rows
		// loaded, and distinct ids show that no page was added twice.
		List<OrderListBean> orders = ((OrderListAdapter) ((HeaderViewListAdapter) list.getAdapter()).getWrappedAdapter()).list;
		assertEquals(orders.get(0).getOrderCount(), orders.size());
		assertEquals(orders.size(), orders.stream().map(OrderListBean::getOrderId).distinct().count());

		list.setSelection(0);
		settle();
		// Back at the top, child 1 is the newest order because child 0 is the header, so the
		// detail dialog must show ids.get(20) and its payment type.
		list.performItemClick(list.getChildAt(1), 1, 0);
		Dialog detail = ShadowDialog.getLatestDialog();
		assertTrue(detail.isShowing());
		assertEquals(query.getString(R.string.order_query_str1) + ": " + ids.get(20),
				((TextView) detail.findViewById(R.id.text_detail1_order_id)).getText().toString());
		assertEquals(query.getString(R.string.order_query_str2) + ": 到店付款",
				((TextView) detail.findViewById(R.id.text_paytype)).getText().toString());
		ListView items = detail.findViewById(R.id.listview_order_detail);
		assertEquals(2, items.getCount()); // the header and the postcard
		settle();
		assertEquals(POSTCARD[4], ((TextView) items.getChildAt(1).findViewById(R.id.text_product)).getText().toString());
		assertEquals(POSTCARD[4], ((TextView) items.getChildAt(1).findViewById(R.id.text_book_name)).getText().toString());
	}

	@Test
	public void addressJsonTestPrintsTheAreasUnderBeijing() {
		PrintStream out = System.out;
		ByteArrayOutputStream printed = new ByteArrayOutputStream();
		// Output is captured only while the screen is set up. System.out is restored in finally,
		// so a failing launch does not leave later tests printing into the buffer.
		System.setOut(new PrintStream(printed, true));
		try {
			Robolectric.buildActivity(AddressJsonTest.class).setup();
		} finally {
			System.setOut(out);
		}
		String text = printed.toString();
		// Three codes with the 110 prefix must be printed, and 310101, which has a different
		// prefix, must not.
		assertTrue(text.contains("110101 东城区"));
		assertTrue(text.contains("110102 西城区"));
		assertTrue(text.contains("110105 朝阳区"));
		assertFalse(text.contains("310101"));
	}
}
