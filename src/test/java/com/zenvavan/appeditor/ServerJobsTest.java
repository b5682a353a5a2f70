/*
 * Calls the app's network, price and database helpers directly against the HTTP services the tests
 * run against, with no activity involved. The first test reads the product catalogue over HTTPS
 * with the app's own client and the app version through httpPost; the second checks unit prices by
 * quantity tier and store type; the third takes one shopping-cart row through insert, update, read
 * and delete.
 */
package com.zenvavan.appeditor;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.database.Cursor;

import org.robolectric.RuntimeEnvironment;

import com.zenvavan.appeditor.lib.Constants;
import com.zenvavan.appeditor.lib.DB;
import com.zenvavan.appeditor.util.JsonParserUtil;
import com.zenvavan.appeditor.util.NetworkHelper;
import com.zenvavan.appeditor.util.PriceUtil;

import org.apache.http.HttpResponse;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.util.EntityUtils;
import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** Issue 2: the app's network and storage helpers against the replacement server (stubs/start.sh). */
@RunWith(RobolectricTestRunner.class)
public class ServerJobsTest {
	private final Context context = RuntimeEnvironment.getApplication();

	@Test
	public void fetchesProductsOverHttpsAndTheAppVersion() throws Exception {
		// The app's own client must complete this HTTPS request; the body is JSON whose "data"
		// object holds both lists.
		HttpResponse response = NetworkHelper.getNewHttpClient()
				.execute(new HttpGet("https://printshop.example/AppService/GetProducts"));
		JSONObject data = new JSONObject(EntityUtils.toString(response.getEntity())).getJSONObject("data");
		JSONArray classes = data.getJSONArray("ProductMainClass");
		assertEquals(6, classes.length());
		assertEquals("PHOTOBOOK", classes.getJSONObject(0).getString("MainClassID"));
		// ProductItems is read as text and only searched for the quoted item number.
		assertTrue(data.getString("ProductItems").contains("\"0000002240\""));

		String info = NetworkHelper.httpPost(context, null, "https://editor-service.example/AppService/Info",
				Constants.RequestType.VERSION_INFO);
		// getTagDataArray follows the nested keys data, then appversions, then appeditor.
		String version = JsonParserUtil.getTagDataArray(new JSONObject(info), "data", "appversions", "appeditor");
		assertEquals(1.0, Double.parseDouble(version), 0);
	}

	@Test
	public void unitPriceComesFromProductStoreTypeAndQuantity() {
		// 85.47 with tax for one book, the 10-copy tier 76.92 with tax, the stored-value store type 0.8 without tax
		assertEquals(100.0, PriceUtil.getUnitPrice(context, "1", "20151R", "0", "0000002240", "1", "D"), 0);
		assertEquals(90.0, PriceUtil.getUnitPrice(context, "1", "20151R", "0", "0000002240", "10", "D"), 0);
		assertEquals(68.38, PriceUtil.getUnitPrice(context, "2", "20151S", "0", "0000002240", "1", "D"), 0);
		// A product number with no price gives 0.0 rather than an exception.
		assertEquals(0.0, PriceUtil.getUnitPrice(context, "1", "20151R", "0", "0000009999", "1", "D"), 0);
	}

	@Test
	public void keepsAShoppingCartRow() {
		DB db = new DB(context);
		db.open();
		db.insertShoppingCart(7, 2);
		// The update replaces quantity 2 with 3; it does not add to it.
		db.updateShoppingCartQuantity(7, 3);
		Cursor c = db.getShoppingCart();
		assertTrue(c.moveToNext());
		assertEquals(7, c.getInt(c.getColumnIndex("portfolioId")));
		assertEquals(3, c.getInt(c.getColumnIndex("quantity")));
		assertEquals(1, db.getShoppingCartCount(7));
		db.deleteShoppingCartFromId(7);
		assertEquals(0, db.getShoppingCartCount());
	}
}
