/*
 * Walks the product flow from a home tile. ProductChoose lists the products of the tile's class, a
 * tapped row opens the detail panel, "start editing" either shows templates or goes straight to
 * Editor, and a picked template's dialog fills the Editor intent's extras. Expected values come
 * from MainActivity.productItemsString and productTemplateString, which the app holds after
 * loading, and from fixed product class ids. The helper methods return the tapped product or the
 * picked template, so the tests can compare what is shown and sent with those beans. Each test
 * builds a fresh ProductChoose through open.
 */
package com.zenvavan.appeditor;

import static com.zenvavan.appeditor.Start.settle;
import static com.zenvavan.appeditor.Start.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.view.KeyEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.utils.MemoryCacheUtils;
import com.zenvavan.appeditor.activity.Editor;
import com.zenvavan.appeditor.activity.MainActivity;
import com.zenvavan.appeditor.activity.ProductChoose;
import com.zenvavan.appeditor.bean.ProductBean;
import com.zenvavan.appeditor.bean.ProductTemplateBean;

import java.util.Calendar;

import org.json.JSONArray;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

/** Issue 5: home tile → ProductChoose → detail → templates → Editor, on the served products. */
@RunWith(RobolectricTestRunner.class)
public class ProductChooseTest {

	/** Starts the app, waits for the products, taps the home tile and opens the started ProductChoose. */
	static ProductChoose open(int tile) {
		// The tile is clicked again on every poll, since one click may not start ProductChoose
		// yet. Every queued intent is drained and the last ProductChoose one is kept. The
		// one-element array lets the lambda store the result, because a lambda can only capture
		// effectively final locals.
		MainActivity home = Robolectric.buildActivity(MainActivity.class).setup().get();
		Intent[] started = new Intent[1];
		waitFor(() -> {
			home.findViewById(tile).performClick();
			for (Intent i; (i = shadowOf(home).getNextStartedActivity()) != null;) {
				if (ProductChoose.class.getName().equals(i.getComponent().getClassName())) started[0] = i;
			}
			return started[0] != null;
		});
		ProductChoose pc = Robolectric.buildActivity(ProductChoose.class, started[0]).setup().get();
		settle();
		return pc;
	}

	/** Taps the list row of the product with this ProductClassID. */
	static ProductBean tapProduct(ProductChoose pc, String productClassId) {
		// Rows are matched by ProductClassID, and the child at index i is passed as the clicked
		// view, which matches position i only while the list is scrolled to the top. An unknown id
		// fails with an AssertionError that names it.
		ListView lv = pc.findViewById(R.id.listview_product);
		for (int i = 0; i < lv.getCount(); i++) {
			ProductBean product = (ProductBean) lv.getItemAtPosition(i);
			if (productClassId.equals(product.getProductClassID())) {
				lv.performItemClick(lv.getChildAt(i), i, i);
				settle();
				return product;
			}
		}
		throw new AssertionError("no product " + productClassId);
	}

	/**
	 * Counts the entries in the app's template JSON that have this ProductClassID. For example,
	 * the tests expect 2 for 21XHBHP, 1 for PC6X4 and 0 for STK_RD.
	 */
	static int templatesOf(String productClassId) throws Exception {
		JSONArray templates = new JSONArray(MainActivity.productTemplateString);
		int n = 0;
		for (int i = 0; i < templates.length(); i++) {
			if (productClassId.equals(templates.getJSONObject(i).getString("ProductClassID"))) n++;
		}
		return n;
	}

	static boolean loaded(String url) {
		// True once the image loader's memory cache holds at least one bitmap for the URL, at any
		// decoded size.
		return !MemoryCacheUtils.findCachedBitmapsForImageUri(url, ImageLoader.getInstance().getMemoryCache()).isEmpty();
	}

	@Test
	public void tileListsOnlyItsClassWithImageNameAndPrice() throws Exception {
		ProductChoose pc = open(R.id.btn_item1);
		ListView lv = pc.findViewById(R.id.listview_product);
		JSONArray items = new JSONArray(MainActivity.productItemsString);
		int photobooks = 0;
		for (int i = 0; i < items.length(); i++) {
			if ("PHOTOBOOK".equals(items.getJSONObject(i).getString("MainClassID"))) photobooks++;
		}
		// Requiring some, but not all, items to be PHOTOBOOK makes the row-count check prove that
		// the list is filtered by class.
		assertTrue(photobooks > 0 && photobooks < items.length());
		assertEquals(photobooks, lv.getCount());

		View row = lv.getChildAt(0);
		ProductBean first = (ProductBean) lv.getItemAtPosition(0);
		assertEquals(first.getProductCustomName(), ((TextView) row.findViewById(R.id.text_product_name)).getText().toString());
		assertEquals("¥ " + first.getPrice(), ((TextView) row.findViewById(R.id.text_product_price)).getText().toString());
		waitFor(() -> loaded(first.getImgUrl()));
	}

	@Test
	public void productDetailShowsAndCloses() throws Exception {
		ProductChoose pc = open(R.id.btn_item1);
		ProductBean product = tapProduct(pc, "21XHBHP");
		assertEquals(View.VISIBLE, pc.includeProductChooseDetail.getVisibility());
		assertEquals("21X薄板蝴蝶书", ((TextView) pc.findViewById(R.id.text_product_title)).getText().toString());
		assertEquals("¥ " + product.getPrice(), ((TextView) pc.findViewById(R.id.text_product_detail_price)).getText().toString());
		// The served description contains literal backslash-n pairs, and the detail shows them as
		// line breaks.
		assertEquals(product.getDescription().replace("\\n", "\n"), ((TextView) pc.findViewById(R.id.text_product_description)).getText().toString());
		int images = product.getImgDetailUrls().size();
		// More than one image is required so that the pager and its dots, one per image, are
		// really tested.
		assertTrue(images > 1);
		assertEquals(images, ((ViewPager) pc.findViewById(R.id.viewpager_product_detail)).getAdapter().getCount());
		assertEquals(images, ((LinearLayout) pc.findViewById(R.id.ll_viewpager_product_detail_dot)).getChildCount());
		waitFor(() -> loaded(product.getImgDetailUrls().get(0)));

		pc.findViewById(R.id.btn_product_detail_back).performClick();
		settle();
		assertEquals(View.GONE, pc.includeProductChooseDetail.getVisibility());

		tapProduct(pc, "21XHBHP");
		// With the detail open, the Back key hides the panel and does not finish ProductChoose.
		pc.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		settle();
		assertEquals(View.GONE, pc.includeProductChooseDetail.getVisibility());
		assertTrue(!pc.isFinishing());
	}

	/** Home tile → product row → "start editing". */
	static ProductChoose startEditing(int tile, String productClassId) {
		ProductChoose pc = open(tile);
		tapProduct(pc, productClassId);
		pc.findViewById(R.id.btn_edit_start).performClick();
		settle();
		return pc;
	}

	/** Taps a template cell; returns the dialog it opens and the template. */
	static AlertDialog pick(ProductChoose pc, int position, ProductTemplateBean[] picked) {
		GridView grid = pc.findViewById(R.id.gv_product_template);
		// The template is read before the click so its name can later be compared with
		// xml_default. The dialog returned is whichever AlertDialog was shown last.
		picked[0] = (ProductTemplateBean) grid.getItemAtPosition(position);
		grid.performItemClick(grid.getChildAt(position), position, position);
		settle();
		return ShadowAlertDialog.getLatestAlertDialog();
	}

	@Test
	public void startEditingShowsSeveralTemplatesOrOpensTheOnlyOne() throws Exception {
		ProductChoose book = startEditing(R.id.btn_item1, "21XHBHP");
		assertEquals(View.VISIBLE, book.includeProductChooseTemplate.getVisibility());
		// Three outcomes by template count: with 2 the grid shows both and nothing starts; with 1
		// Editor opens directly and ProductChoose finishes; with 0 a toast appears and nothing
		// starts.
		assertEquals(2, templatesOf("21XHBHP"));
		assertEquals(2, ((GridView) book.findViewById(R.id.gv_product_template)).getCount());
		assertNull(shadowOf(book).getNextStartedActivity());

		assertEquals(1, templatesOf("PC6X4"));
		ProductChoose postcard = startEditing(R.id.btn_item2, "PC6X4");
		Intent editor = shadowOf(postcard).getNextStartedActivity();
		assertEquals(Editor.class.getName(), editor.getComponent().getClassName());
		assertEquals("postcard_for_app.xml", editor.getStringExtra("xml_default"));
		assertEquals("postcard", editor.getStringExtra("main_class_id"));
		assertTrue(postcard.isFinishing());

		assertEquals(0, templatesOf("STK_RD"));
		ProductChoose sticker = startEditing(R.id.btn_item4, "STK_RD");
		assertEquals(sticker.getString(R.string.productchoosetemplate_str1), ShadowToast.getTextOfLatestToast());
		assertNull(shadowOf(sticker).getNextStartedActivity());
	}

	@Test
	public void pickedTemplateAsksCoverTitleOrStartMonthAndOpensEditor() throws Exception {
		ProductTemplateBean[] picked = new ProductTemplateBean[1];
		ProductChoose book = startEditing(R.id.btn_item1, "21XHBHP");
		AlertDialog dialog = pick(book, 1, picked);
		// The cover-title dialog's view is the EditText itself. Ten characters are typed but
		// book_title holds the first eight, so the title is cut to eight characters.
		EditText title = (EditText) shadowOf(dialog).getView();
		title.setText("一二三四五六七八九十");
		dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		settle();

		Intent editor = shadowOf(book).getNextStartedActivity();
		assertEquals(Editor.class.getName(), editor.getComponent().getClassName());
		Bundle b = editor.getExtras();
		assertEquals("一二三四五六七八", b.getString("book_title"));
		assertEquals(picked[0].getTemplateName(), b.getString("xml_default"));
		assertTrue(b.getString("xml_default").matches("21xhbhp_(24|12)p_for_app\\.xml"));
		assertEquals("photobook", b.getString("main_class_id"));
		assertEquals("photobook", b.getString("maxm_edit_mode"));
		assertEquals("0000002240", b.getString("product_id"));
		assertEquals("21XHBHP", b.getString("product_class_id"));
		assertEquals("21X薄板蝴蝶书", b.getString("product_class_name"));
		assertEquals("D", b.getString("sd"));
		assertEquals("P", b.getString("screen_ori"));
		// For a photobook, pid and start_year are present as keys with null values, and
		// start_month is null as well.
		assertTrue(b.containsKey("pid") && b.getString("pid") == null);
		assertTrue(b.containsKey("start_year") && b.getString("start_month") == null);
		assertTrue(book.isFinishing());

		ProductChoose calendar = startEditing(R.id.btn_item6, "TLCAL");
		dialog = pick(calendar, 0, picked);
		// The year spinner offers two entries, starting at the current year, and the month spinner
		// defaults to the current month counted from 1, since Calendar.MONTH counts from 0.
		// Choosing index 1 and index 2 gives next year and month "3".
		Spinner year = shadowOf(dialog).getView().findViewById(R.id.spinner_start_year);
		Spinner month = shadowOf(dialog).getView().findViewById(R.id.spinner_start_month);
		int thisYear = Calendar.getInstance().get(Calendar.YEAR);
		assertEquals(2, year.getCount());
		assertEquals(String.valueOf(thisYear), year.getSelectedItem());
		assertEquals(String.valueOf(Calendar.getInstance().get(Calendar.MONTH) + 1), month.getSelectedItem());
		year.setSelection(1);
		month.setSelection(2);
		dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		settle();

		b = shadowOf(calendar).getNextStartedActivity().getExtras();
		assertEquals(String.valueOf(thisYear + 1), b.getString("start_year"));
		assertEquals("3", b.getString("start_month"));
		// A calendar gets no book_title, while xml_default, main_class_id and product_class_id
		// follow the picked template and product.
		assertNull(b.getString("book_title"));
		assertEquals(picked[0].getTemplateName(), b.getString("xml_default"));
		assertEquals("calendar", b.getString("main_class_id"));
		assertEquals("calendar", b.getString("maxm_edit_mode"));
		assertEquals("TLCAL", b.getString("product_class_id"));
		assertTrue(calendar.isFinishing());
	}
}
