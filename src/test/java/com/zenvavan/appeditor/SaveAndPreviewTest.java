/*
 * Drives the app from the home tile through product choice, the editor, the photo album, saving,
 * Preview, the shopping cart and the portfolio, and checks what each step leaves in the database,
 * on disk and in the started intents. Robolectric only records the intents an activity starts, so
 * each step builds the next activity by hand from the intent the previous one recorded. Start's
 * settle and waitFor pump the main looper between steps so background loading and saving can
 * finish. Editor's static template fields and Portfolio's static list are read across activities
 * and carry the state the assertions compare.
 */
package com.zenvavan.appeditor;

import static com.zenvavan.appeditor.Start.settle;
import static com.zenvavan.appeditor.Start.tap;
import static com.zenvavan.appeditor.Start.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.os.SystemClock;
import android.support.v4.view.ViewPager;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.zenvavan.appeditor.activity.AlbumGroup;
import com.zenvavan.appeditor.activity.Editor;
import com.zenvavan.appeditor.activity.MainActivity;
import com.zenvavan.appeditor.activity.Portfolio;
import com.zenvavan.appeditor.activity.Preview;
import com.zenvavan.appeditor.activity.ProductChoose;
import com.zenvavan.appeditor.activity.ShoppingCart;
import com.zenvavan.appeditor.bean.ProductTemplateBean;
import com.zenvavan.appeditor.bean.ThumbFileBean;
import com.zenvavan.appeditor.lib.DB;
import com.zenvavan.appeditor.setting.OrderConfig;
import com.zenvavan.applibrary.view.CurlView;
import com.zenvavan.editorsdk.bean.xml.template.PageBean;
import com.zenvavan.editorsdk.bean.xml.template.PicframeBean;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;

/** Issue 8: save from the editor, Preview, its buttons, the cart and the portfolio, from the app's start. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class SaveAndPreviewTest {

	/**
	 * Template name picked from the photobook template grid; job1 checks it is stored as the saved
	 * work's default XML.
	 */
	private static final String BOOK = "21xhbhp_12p_for_app.xml";
	private final Application app = RuntimeEnvironment.getApplication();
	private DB db;

	@Before
	public void openDb() {
		// A fresh helper per test; assertions read the same tables the app's save, cart and delete
		// code write.
		db = new DB(app).open();
	}

	@After
	public void closeDb() {
		// Settling first lets tasks still queued on the looper or the AsyncTask pool finish before
		// the connection closes, so a late save does not write to a closed database.
		settle();
		db.close();
	}

	private static Intent started(Activity from) {
		// peekNextStartedActivity leaves the intent in place while polling, and
		// getNextStartedActivity then consumes it, so a later call returns the next intent instead
		// of this one.
		waitFor(() -> shadowOf(from).peekNextStartedActivity() != null);
		return shadowOf(from).getNextStartedActivity();
	}

	private static String text(Activity a, int id) {
		return ((TextView) a.findViewById(id)).getText().toString();
	}

	private static void clickDialog(int button) {
		// Presses a button on the most recent AlertDialog, then settles so the work its click
		// handler starts can run.
		ShadowAlertDialog.getLatestAlertDialog().getButton(button).performClick();
		settle();
	}

	/** Home tile → product → (photobook: the template and its title) → Editor; the album leaves {@code empty} frames without a photo. */
	private Editor openEditor(int tile, String productClassId, String template, int empty) throws Exception {
		ProductChoose pc = ProductChooseTest.open(tile);
		ProductChooseTest.tapProduct(pc, productClassId);
		pc.findViewById(R.id.btn_edit_start).performClick();
		settle();
		// Only photobooks pass a template; with null the template grid and the title dialog are
		// skipped, as for T-shirts.
		if (template != null) {
			GridView templates = pc.findViewById(R.id.gv_product_template);
			// Every grid item whose template name matches is tapped; the loop does not stop at the
			// first match.
			for (int i = 0; i < templates.getCount(); i++) {
				if (template.equals(((ProductTemplateBean) templates.getItemAtPosition(i)).getTemplateName())) {
					tap(templates, i);
				}
			}
			((EditText) shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getView()).setText("book");
			// Accepts the title dialog after the title "book" was typed into its EditText.
			clickDialog(DialogInterface.BUTTON_POSITIVE);
		}
		// ProductChoose only records the Editor intent, so the editor is built from it here.
		Editor editor = Robolectric.buildActivity(Editor.class, shadowOf(pc).getNextStartedActivity()).setup().get();
		// The editor asks for the album at once; its "quantity" extra is the number of photo
		// frames to fill.
		Intent toAlbum = started(editor);
		int frames = toAlbum.getIntExtra("quantity", 0);
		// Installs fewer photos than frames when empty is positive: with 4 frames and empty 1,
		// three photos go in and one frame stays without a photo.
		TestPhotos.install(app, frames - empty);
		AlbumGroup album = Robolectric.buildActivity(AlbumGroup.class, toAlbum).setup().get();
		ListView groups = album.findViewById(R.id.listview_album_group);
		// The album list fills asynchronously, so the first tap waits for at least one group.
		waitFor(() -> groups.getCount() > 0);
		settle();
		// The first group is tapped; install puts every photo in one DCIM/Camera folder.
		tap(groups, 0);
		GridView grid = album.findViewById(R.id.gv_album_photo);
		// Each photo in the grid is tapped once, in grid order.
		for (int i = 0; i < grid.getCount(); i++) {
			tap(grid, i);
		}
		// With frames left empty the finish button is pressed and its confirmation accepted; with
		// every frame filled the test goes straight on.
		if (empty > 0) {
			album.findViewById(R.id.btn_album_finish).performClick();
			settle();
			clickDialog(DialogInterface.BUTTON_POSITIVE);
		}
		editorLoaded();
		return editor;
	}

	/** Waits until the editor has its template, photos and pages, and its progress dialogs are gone. */
	private static void editorLoaded() {
		waitFor(() -> Editor.mTempletBean != null
				&& Editor.naviThumbList.size() == Editor.mTempletBean.getPageDefaultBean().getPageList().size()
				&& !ShadowDialog.getLatestDialog().isShowing());
	}

	/** Taps save and answers the question with save; returns the question asked. */
	private static String save(Editor editor) {
		editor.findViewById(R.id.btn_edit_save).performClick();
		settle();
		// The question depends on the work: job1 expects edit_page_str3 for a fully filled book
		// and edit_page_str2 for a shirt with one empty frame.
		String question = shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString();
		clickDialog(DialogInterface.BUTTON_POSITIVE);
		return question;
	}

	private static Preview preview(Intent intent) {
		// Checks the intent targets Preview before building it, so a wrong target fails here
		// rather than in a later cast.
		assertEquals(Preview.class.getName(), intent.getComponent().getClassName());
		Preview preview = Robolectric.buildActivity(Preview.class, intent).setup().get();
		settle();
		return preview;
	}

	/** Taps the first work (below the header row) in the portfolio grid; returns the intent it gives. */
	private static Intent tapFirstWork(Portfolio portfolio) {
		GridView grid = portfolio.findViewById(R.id.gv_portfolio);
		// Position 2 is the first cell after the two-cell header row; the grid is not scrolled, so
		// child index 2 is the view at that position.
		grid.performItemClick(grid.getChildAt(2), 2, 2);
		return shadowOf(portfolio).getNextStartedActivity();
	}

	private static Intent fromPortfolio() {
		Portfolio portfolio = Robolectric.buildActivity(Portfolio.class).setup().get();
		settle();
		return tapFirstWork(portfolio);
	}

	private static List<String> photoPaths() {
		List<String> paths = new ArrayList<String>();
		// Paths are collected page by page and frame by frame, so two lists are equal only when
		// the same photos sit in the same frames.
		for (PageBean page : Editor.mTempletBean.getPageDefaultBean().getPageList()) {
			for (PicframeBean frame : page.getPicframeList()) {
				paths.add(frame.getPath());
			}
		}
		return paths;
	}

	private static int pixel(View v, float x, float y) {
		// The whole view is drawn into a bitmap; with native graphics mode this is real rendering.
		// Fractions pick the pixel: (0.25, 0.5) on a 1000x600 view reads (250, 300).
		Bitmap b = Bitmap.createBitmap(v.getWidth(), v.getHeight(), Bitmap.Config.ARGB_8888);
		v.draw(new Canvas(b));
		return b.getPixel((int) (v.getWidth() * x), (int) (v.getHeight() * y));
	}

	private static void drag(View v, float fromX, float toX) {
		long t = SystemClock.uptimeMillis();
		float y = v.getHeight() / 2f;
		// One gesture at mid height, down, one midway move and up over 100 ms: from 0.9 to 0.05 on
		// a 1000 px view it goes through x 900, 475 and 50.
		v.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, v.getWidth() * fromX, y, 0));
		v.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_MOVE, v.getWidth() * (fromX + toX) / 2, y, 0));
		v.dispatchTouchEvent(MotionEvent.obtain(t, t + 100, MotionEvent.ACTION_UP, v.getWidth() * toX, y, 0));
	}

	@Test
	public void job1_saveStoresThumbsTemplateRowsBookAndUploadedPhotos() throws Exception {
		Editor editor = openEditor(R.id.btn_item1, "21XHBHP", BOOK, 0);
		// Every frame is filled, so the book gets the edit_page_str3 question.
		assertEquals(app.getString(R.string.edit_page_str3), save(editor));
		Intent intent = started(editor);
		assertEquals(Preview.class.getName(), intent.getComponent().getClassName());
		assertEquals("editor", intent.getStringExtra("page_type"));
		assertEquals("photobook", intent.getStringExtra("main_class_id"));
		// The first save in an empty database gets portfolio id 1.
		int pId = intent.getIntExtra("pid", 0);
		assertEquals(1, pId);
		// A spread is twice as wide as it is high, 1200 by 600.
		assertEquals(1200, intent.getIntExtra("width", 0));
		assertEquals(600, intent.getIntExtra("height", 0));

		String folder = db.getPortfolioFolderPath(pId);
		// The folder path ends with "/", so it can be joined to a thumb file name by plain
		// concatenation, as the decode below does.
		assertTrue(folder.endsWith("/"));
		assertEquals(BOOK, db.getPortfolioDefaultXml(pId));
		assertNotNull(db.getPortfolioBookId(pId));
		// 7 spreads as 14 book pages
		List<ThumbFileBean> thumbs = db.getImageArrayList(db.getPortfolioThumbImgIndex(pId));
		assertEquals(14, thumbs.size());
		for (ThumbFileBean thumb : thumbs) {
			// Each thumb row must point to a file that decodes as an image.
			assertNotNull(BitmapFactory.decodeFile(folder + thumb.getThumbFile()));
		}
		String xml = new String(java.nio.file.Files.readAllBytes(new File(folder, "template.xml").toPath()), "UTF-8");
		// The first frame on page 1; its uploaded name is the element text of its picframe in
		// template.xml and its local path must appear there too.
		PicframeBean frame = Editor.mTempletBean.getPageDefaultBean().getPageList().get(1).getPicframeList().get(0);
		assertTrue(xml.contains(">" + frame.getContent() + "</picframe>") && xml.contains(frame.getPath()));
		// The uploaded copy is fetched by that name and compared at (600, 450), the centre of a
		// 1200x900 test photo, which is one flat colour.
		Bitmap served = BitmapFactory.decodeStream(new URL("http://app.example/" + frame.getContent()).openStream());
		assertEquals(BitmapFactory.decodeFile(frame.getPath()).getPixel(600, 450), served.getPixel(600, 450));

		// The shirt leaves one frame empty, so it gets the edit_page_str2 question, pid 2, two
		// thumbs and a book id different from the book's.
		Editor shirt = openEditor(R.id.btn_item5, "TSHIRT_BV", null, 1);
		assertEquals(app.getString(R.string.edit_page_str2), save(shirt));
		intent = started(shirt);
		assertEquals(2, intent.getIntExtra("pid", 0));
		assertEquals("tshirt", intent.getStringExtra("main_class_id"));
		assertEquals(2, db.getImageArrayList(db.getPortfolioThumbImgIndex(2)).size());
		assertNotEquals(db.getPortfolioBookId(1), db.getPortfolioBookId(2));
	}

	@Test
	public void job2_previewShowsBookInCurlViewOrPagerWithDots() throws Exception {
		Preview book = preview(started(openEditorAndSave(R.id.btn_item1, "21XHBHP", BOOK)));
		assertEquals(View.VISIBLE, book.findViewById(R.id.rl_photo_preview).getVisibility());
		assertEquals(View.GONE, book.findViewById(R.id.rl_other_preview).getVisibility());
		assertEquals("21X薄板蝴蝶书", text(book, R.id.text_portfolio_title));
		assertEquals(app.getString(R.string.visitors), text(book, R.id.text_preview_username));
		// The price arrives asynchronously, so the test waits until the text has the formatted
		// form.
		waitFor(() -> text(book, R.id.text_preview_price).matches("¥ [0-9.]+ 元"));

		// the cover alone on the right, then two pages after a turn
		CurlView curl = book.findViewById(R.id.cv_photobook_preview);
		int bg = Color.parseColor("#EAEAEA");
		// Samples at a quarter and three quarters of the width on the middle line land in the left
		// and right page of the spread; the background colour means a page is blank.
		assertEquals(bg, pixel(curl, 0.25f, 0.5f));
		assertNotEquals(bg, pixel(curl, 0.75f, 0.5f));
		// A drag from near the right edge almost to the left edge turns one page.
		drag(curl, 0.9f, 0.05f);
		assertNotEquals(bg, pixel(curl, 0.25f, 0.5f));
		assertNotEquals(bg, pixel(curl, 0.75f, 0.5f));

		Preview shirt = preview(started(openEditorAndSave(R.id.btn_item5, "TSHIRT_BV", null)));
		assertEquals(View.VISIBLE, shirt.findViewById(R.id.rl_other_preview).getVisibility());
		// Two pager pages and two dots, matching the two thumbs a shirt save stores.
		assertEquals(2, ((ViewPager) shirt.findViewById(R.id.viewpager_other_preview)).getAdapter().getCount());
		assertEquals(2, ((LinearLayout) shirt.findViewById(R.id.ll_viewpager_preview_dot)).getChildCount());
	}

	private Editor openEditorAndSave(int tile, String productClassId, String template) throws Exception {
		// Fills every frame, then saves; the Preview intent stays recorded on the returned editor
		// for the caller.
		Editor editor = openEditor(tile, productClassId, template, 0);
		save(editor);
		return editor;
	}

	@Test
	public void job3_previewButtonsFinishGoHomeReopenAndDelete() throws Exception {
		Editor editor = openEditorAndSave(R.id.btn_item1, "21XHBHP", BOOK);
		// Photo paths are captured now, because reopening the work replaces Editor.mTempletBean.
		List<String> photos = photoPaths();
		Preview fromEditor = preview(started(editor));
		// Opened from the editor, the first button carries preview_str1 and the second finishes
		// Preview.
		assertEquals(app.getString(R.string.preview_str1), text(fromEditor, R.id.btn_btn_1));
		fromEditor.findViewById(R.id.btn_btn_2).performClick();
		assertTrue(fromEditor.isFinishing());

		// a second save of the same work updates it
		String bookId = db.getPortfolioBookId(1);
		save(editor);
		fromEditor = preview(started(editor));
		// The second save keeps the highest id at 1 and keeps the book id, so no new row was made.
		assertEquals(1, db.getPortfolioMaxId());
		assertEquals(bookId, db.getPortfolioBookId(1));
		fromEditor.findViewById(R.id.btn_btn_1).performClick();
		Intent home = shadowOf(fromEditor).getNextStartedActivity();
		assertEquals(MainActivity.class.getName(), home.getComponent().getClassName());
		// CLEAR_TOP returns to the existing home screen rather than stacking a new one on it.
		assertTrue((home.getFlags() & Intent.FLAG_ACTIVITY_CLEAR_TOP) != 0);

		// edit reopens the saved template with the same photos, without the album
		Preview fromPortfolio = preview(fromPortfolio());
		// Opened from the portfolio, the second button edits; the work id travels as the string
		// "1", unlike the int pid from the editor.
		fromPortfolio.findViewById(R.id.btn_btn_2).performClick();
		Intent reopen = shadowOf(fromPortfolio).getNextStartedActivity();
		assertEquals("1", reopen.getStringExtra("pid"));
		// Holding the current template object lets the wait below detect when the reopened editor
		// has loaded its own.
		Object edited = Editor.mTempletBean;
		Editor reopened = Robolectric.buildActivity(Editor.class, reopen).setup().get();
		waitFor(() -> Editor.mTempletBean != edited);
		editorLoaded();
		assertEquals(photos, photoPaths());
		assertEquals("封面", Editor.mTempletBean.getPageDefaultBean().getPageList().get(0).getP()); // via SetXml and GetXml
		// No started activity means the reopened editor skipped the album.
		assertNull(shadowOf(reopened).getNextStartedActivity());

		// delete asks, then removes folder, rows and cart entry
		Preview toDelete = preview(fromPortfolio());
		// Folder and thumb index are read before deleting, since the rows are gone afterwards.
		String folder = db.getPortfolioFolderPath(1);
		String thumbIndex = db.getPortfolioThumbImgIndex(1);
		// Adding to the cart first gives the delete a cart row to remove.
		toDelete.findViewById(R.id.btn_preview_add_sc).performClick();
		// From the portfolio the first button deletes, after the preview_str2 question.
		toDelete.findViewById(R.id.btn_btn_1).performClick();
		settle();
		assertEquals(app.getString(R.string.preview_str2), shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
		clickDialog(DialogInterface.BUTTON_POSITIVE);
		assertTrue(toDelete.isFinishing());
		assertFalse(new File(folder).exists());
		assertEquals(0, db.getPortfolioCountById(1));
		assertEquals(0, db.getImageArrayList(thumbIndex).size());
		assertEquals(0, db.getShoppingCartCount(1));
		// The static list the portfolio grid shows is emptied too.
		assertTrue(Portfolio.portfolioList.isEmpty());
	}

	@Test
	public void job4_addToCartGivesTshirtDefaultSizeAndStyleOnce() throws Exception {
		Preview preview = preview(started(openEditorAndSave(R.id.btn_item5, "TSHIRT_IV", null)));
		preview.findViewById(R.id.btn_preview_add_sc).performClick();
		// Tapped twice, yet the cart count stays 1: a work enters the cart once.
		preview.findViewById(R.id.btn_preview_add_sc).performClick();
		assertEquals(ShoppingCart.class.getName(), shadowOf(preview).getNextStartedActivity().getComponent().getClassName());
		assertEquals(1, db.getShoppingCartCount(1));
		Cursor options = db.getOptions(1);
		assertEquals(2, options.getCount());
		options.moveToFirst();
		// The first option row joins Key and Value with a space; the second holds the first
		// T-shirt style value from OrderConfig.
		assertEquals("尺寸 S", options.getString(options.getColumnIndex("Key")) + " " + options.getString(options.getColumnIndex("Value")));
		options.moveToNext();
		assertEquals(OrderConfig.OPTION_TSHIRT_STYLE_VALUE[0], options.getString(options.getColumnIndex("Value")));
	}

	@Test
	public void job5_portfolioListsWorksUnderHeaderAndOpensTheTappedOne() throws Exception {
		// One saved shirt gives the portfolio exactly one work; started consumes its Preview
		// intent.
		started(openEditorAndSave(R.id.btn_item5, "TSHIRT_BV", null));
		MainActivity home = Robolectric.buildActivity(MainActivity.class).setup().get();
		home.findViewById(R.id.btn_menu_item_portfolio).performClick();
		Intent intent = shadowOf(home).getNextStartedActivity();
		Portfolio portfolio = Robolectric.buildActivity(Portfolio.class, intent).setup().get();
		settle();
		GridView grid = portfolio.findViewById(R.id.gv_portfolio);
		assertEquals(app.getString(R.string.visitors), text(portfolio, R.id.text_portfolio_username));
		assertEquals(View.GONE, portfolio.findViewById(R.id.rl_sc_count_view).getVisibility());
		assertEquals(1, Portfolio.portfolioList.size());

		// header row (2 cells), the work, its blank neighbour, footer row
		assertEquals(6, grid.getCount());
		// Header, blank neighbour and footer cells start nothing; a null view is passed since only
		// the position matters.
		for (int pos : new int[] { 0, 1, 3, 4, 5 }) {
			grid.performItemClick(null, pos, pos);
			assertNull(shadowOf(portfolio).getNextStartedActivity());
		}
		// Only position 2 opens Preview, with int pid 1 and page_type "portfolio".
		Intent open = tapFirstWork(portfolio);
		assertEquals(Preview.class.getName(), open.getComponent().getClassName());
		assertEquals(1, open.getIntExtra("pid", 0));
		assertEquals("portfolio", open.getStringExtra("page_type"));

		// back in the portfolio with the work in the cart, the badge stays clear of the back button
		preview(open).findViewById(R.id.btn_preview_add_sc).performClick();
		// onResume is called directly to stand in for returning from Preview, so the cart badge is
		// refreshed.
		portfolio.onResume();
		settle();
		assertEquals(View.VISIBLE, portfolio.findViewById(R.id.rl_sc_count_view).getVisibility());
		assertTrue(portfolio.findViewById(R.id.rl_portfolio_sc_icon).getLeft()
				> portfolio.findViewById(R.id.btn_portfolio_back).getRight());

		// The back key finishes the portfolio.
		portfolio.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		assertTrue(portfolio.isFinishing());
	}
}
