/*
 * Tests the PortfolioOther screen that home tile 7 opens: the first grid page, further pages
 * loaded by scrolling, a page lost to the network being requested again, and the preview overlay
 * with its back handling. Expected counts come from servedTotal, which reads TotalItems from the
 * same endpoint the screen calls, so the assertions follow whatever the server holds. Request URLs
 * are checked through the "debug" log tag, and scrollToEnd produces the scroll at rest that the
 * paging expects.
 */
package com.zenvavan.appeditor;

import static com.zenvavan.appeditor.Start.settle;
import static com.zenvavan.appeditor.Start.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.ProgressDialog;
import android.content.ContextWrapper;
import android.content.Intent;
import android.os.SystemClock;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.webkit.WebView;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.utils.MemoryCacheUtils;
import com.zenvavan.appeditor.activity.MainActivity;
import com.zenvavan.appeditor.activity.PortfolioOther;
import com.zenvavan.appeditor.bean.PortfolioOtherBean;

import java.io.InputStream;
import java.net.URL;
import java.nio.charset.StandardCharsets;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;

/** Issue 9: home tile 7 → PortfolioOther, the published works of others. */
@RunWith(RobolectricTestRunner.class)
public class PortfolioOtherTest {

	/**
	 * The tile click may start more than one activity, so intents are taken off the queue until
	 * the PortfolioOther one, which then builds the activity. If no intent matches,
	 * getNextStartedActivity returns null and the loop ends in a NullPointerException.
	 */
	static PortfolioOther open() {
		MainActivity home = Robolectric.buildActivity(MainActivity.class).setup().get();
		home.findViewById(R.id.btn_item7).performClick();
		Intent started = shadowOf(home).getNextStartedActivity();
		while (!PortfolioOther.class.getName().equals(started.getComponent().getClassName())) {
			started = shadowOf(home).getNextStartedActivity();
		}
		return Robolectric.buildActivity(PortfolioOther.class, started).setup().get();
	}

	/** TotalItems as the server reports it now. */
	static int servedTotal() throws Exception {
		// Asks for page 0 with 20 records, the same query the screen logs, and reads
		// data.TotalItems. try-with-resources closes the stream.
		try (InputStream in = new URL("https://printshop.example/AppService/GetPublishData?page=0&recordsPerPage=20").openStream()) {
			return new JSONObject(new String(in.readAllBytes(), StandardCharsets.UTF_8)).getJSONObject("data").getInt("TotalItems");
		}
	}

	/** Works in the grid (the grid pads its last row with empty cells). */
	static int works(GridView grid) {
		int n = 0;
		for (int i = 0; i < grid.getCount(); i++) if (grid.getItemAtPosition(i) != null) n++;
		return n;
	}

	/** Brings the last row on screen, then a slow finger drag that ends at rest. */
	static void scrollToEnd(GridView grid) {
		// The drag starts at the grid's centre and moves 100 pixels up. The up event comes at
		// t+1500 at the same point as the move at t+500, so the lift carries no speed.
		grid.setSelection(grid.getCount() - 1);
		settle();
		long t = SystemClock.uptimeMillis();
		float x = grid.getWidth() / 2f, y = grid.getHeight() / 2f;
		grid.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
		grid.dispatchTouchEvent(MotionEvent.obtain(t, t + 500, MotionEvent.ACTION_MOVE, x, y - 100, 0));
		grid.dispatchTouchEvent(MotionEvent.obtain(t, t + 1500, MotionEvent.ACTION_UP, x, y - 100, 0));
		settle();
	}

	@Test
	public void firstPageShowsThumbnailsAndNames() throws Exception {
		PortfolioOther po = open();
		// Among all dialogs shown, this picks the one whose base context is this activity. The
		// cast to ContextWrapper is needed because a dialog's own context wraps the activity.
		ProgressDialog wait = (ProgressDialog) ShadowDialog.getShownDialogs().stream()
				.filter(d -> ((ContextWrapper) d.getContext()).getBaseContext() == po).findFirst().get();
		assertEquals(po.getString(R.string.wait), shadowOf(wait).getMessage().toString());
		GridView grid = po.findViewById(R.id.gv_portfolio_other);
		waitFor(() -> works(grid) > 0);
		assertFalse(wait.isShowing());
		// A page holds at most 20, so a server with fewer works must show all of them.
		assertEquals(Math.min(20, servedTotal()), works(grid));
		assertTrue(ShadowLog.getLogsForTag("debug").stream().anyMatch(l -> l.msg.endsWith("GetPublishData?page=0&recordsPerPage=20")));

		settle();
		View cell = grid.getChildAt(0);
		PortfolioOtherBean work = (PortfolioOtherBean) grid.getItemAtPosition(0);
		assertEquals(work.getName(), ((TextView) cell.findViewById(R.id.text_portfolio_other_name)).getText().toString());
		assertEquals(work.getUserName(), ((TextView) cell.findViewById(R.id.text_portfolio_other_username)).getText().toString());
		assertTrue(work.getThumbnail().startsWith("http://"));
		// Image loading is asynchronous, so the test polls until the thumbnail is in the image
		// loader's memory cache and the cell's ImageView has a drawable.
		waitFor(() -> !MemoryCacheUtils.findCachedBitmapsForImageUri(work.getThumbnail(), ImageLoader.getInstance().getMemoryCache()).isEmpty()
				&& ((ImageView) cell.findViewById(R.id.iv_portfolio_other)).getDrawable() != null);

		po.findViewById(R.id.btn_portfolio_other_back).performClick();
		assertTrue(po.isFinishing());
	}

	@Test
	public void scrollingToTheEndLoadsNextPagesUntilTotal() throws Exception {
		PortfolioOther po = open();
		GridView grid = po.findViewById(R.id.gv_portfolio_other);
		waitFor(() -> works(grid) > 0);
		int total = servedTotal();
		// With a single page there would be nothing to scroll for, so the test needs a total above
		// 20.
		assertTrue("the server keeps more than one page", total > 20);
		settle();
		assertEquals(20, works(grid));
		// Each pass scrolls once and waits for exactly one more page, capped at total. With a
		// total of 45 the count goes 20, 40, 45.
		while (works(grid) < total) {
			int before = works(grid);
			scrollToEnd(grid);
			waitFor(() -> works(grid) == Math.min(before + 20, total));
		}
		// One more scroll at the end must request nothing. After the pause the count is unchanged,
		// and no log line asks for page (total+19)/20, the first index past the data; for 45 that
		// is page 3, pages 0 to 2 having been loaded.
		scrollToEnd(grid);
		Thread.sleep(500);
		settle();
		assertEquals(total, works(grid));
		int pages = (total + 19) / 20;
		assertFalse(ShadowLog.getLogsForTag("debug").stream().anyMatch(l -> l.msg.contains("GetPublishData?page=" + pages + "&")));
	}

	@Test
	@Config(shadows = ShadowOffline.class)
	public void pageLostToTheNetworkIsAskedForAgainByTheNextScroll() throws Exception {
		PortfolioOther po = open();
		GridView grid = po.findViewById(R.id.gv_portfolio_other);
		waitFor(() -> works(grid) > 0);
		int total = servedTotal();
		settle();
		// ShadowOffline.down is a static flag that is set only for the first scroll, so that
		// page-1 request fails and the grid keeps 20. The next scroll must ask for page 1 again,
		// which gives two matching log lines.
		ShadowOffline.down = true;
		scrollToEnd(grid);
		ShadowOffline.down = false;
		assertEquals(20, works(grid));
		scrollToEnd(grid);
		waitFor(() -> works(grid) == Math.min(40, total));
		assertEquals(2, ShadowLog.getLogsForTag("debug").stream().filter(l -> l.msg.endsWith("GetPublishData?page=1&recordsPerPage=20")).count());
	}

	@Test
	public void tappedWorkOpensItsPreviewAndBackClosesLayerByLayer() throws Exception {
		PortfolioOther po = open();
		GridView grid = po.findViewById(R.id.gv_portfolio_other);
		waitFor(() -> works(grid) > 1);
		settle();
		View overlay = po.findViewById(R.id.rl_webview_portfolio_other);
		WebView web = po.findViewById(R.id.webview_portfolio_other);

		// Position 1 is tapped so the preview URL is checked against a work other than the first,
		// using that item's bookID.
		grid.performItemClick(grid.getChildAt(1), 1, 1);
		settle();
		assertEquals(View.VISIBLE, overlay.getVisibility());
		String bookId = ((PortfolioOtherBean) grid.getItemAtPosition(1)).getBookId();
		assertEquals("https://printshop.example/Product/TemplatePreview?bookID=" + bookId, shadowOf(web).getLastLoadedUrl());
		po.findViewById(R.id.btn_wv_back).performClick();
		settle();
		assertEquals(View.GONE, overlay.getVisibility());

		grid.performItemClick(grid.getChildAt(0), 0, 0);
		settle();
		assertEquals(View.VISIBLE, overlay.getVisibility());
		// With the overlay shown, the Back key only hides it and the activity stays. A second
		// Back, with no overlay shown, finishes the activity.
		po.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		settle();
		assertEquals(View.GONE, overlay.getVisibility());
		assertFalse(po.isFinishing());
		po.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		assertTrue(po.isFinishing());
	}
}
