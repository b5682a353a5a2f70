/*
 * Drives the Editor activity under Robolectric with native graphics, from its launch intent
 * through the album to the drawn page. The editor is started with the intent the product screen
 * would give it. The test catches the AlbumGroup intent the editor fires once the template is
 * read, runs that album to pick photos, then waits for page 0's navigator thumbnail. Helpers read
 * Editor's static fields (mTempletBean, ivEdit, ivBg, naviThumbList) and PageUtil's static
 * pageIndex and scaleRatio, so that state carries over between opens within a test. Pixel checks
 * draw iv_edit into a bitmap and compare colours by summed RGB distance. Touch helpers build
 * MotionEvents in iv_edit coordinates taken from layer geometry.
 */
package com.zenvavan.appeditor;

import static com.zenvavan.appeditor.Start.settle;
import static com.zenvavan.appeditor.Start.tap;
import static com.zenvavan.appeditor.Start.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Application;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.os.Environment;
import android.os.SystemClock;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.zenvavan.appeditor.activity.AlbumGroup;
import com.zenvavan.appeditor.bean.AlbumGroupBean;
import com.zenvavan.appeditor.activity.Editor;
import com.zenvavan.appeditor.control.PhotoAlbumTool;
import com.zenvavan.appeditor.page.PageUtil;
import com.zenvavan.appeditor.test.EditorText;
import com.zenvavan.appeditor.view.BgViewTouch;
import com.zenvavan.appeditor.view.PhotoViewTouch;
import com.zenvavan.editorsdk.bean.edit.PicframeClipLayerBean;
import com.zenvavan.editorsdk.bean.xml.template.ClipBean;
import com.zenvavan.editorsdk.bean.xml.template.PageBean;
import com.zenvavan.editorsdk.bean.xml.template.PicframeBean;
import com.zenvavan.editorsdk.bean.xml.template.TextBean;
import com.zenvavan.editorsdk.util.BitmapUtil;
import com.zenvavan.editorsdk.util.TemplateUtil;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.io.FileOutputStream;
import java.util.List;

/**
 * The editor (issue 7) on the served photobook and calendar templates, from the intent
 * ProductChooseTemplate gives it, through the album to the drawn page.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class EditorTest {

	/** The editor's tasks of this test end in it, not in the next one. */
	@After
	public void finishTasks() {
		settle();
	}

	/**
	 * Template file names sent as xml_default; job10 also expects EditorText to launch BOOK.
	 */
	private static final String BOOK = "21xhbhp_24p_for_app.xml";
	private static final String CALENDAR = "calendar_for_app.xml";

	private final Application app = RuntimeEnvironment.getApplication();
	/**
	 * Static because the static start() assigns it; each start() replaces it with the newest
	 * editor.
	 */
	private static Editor editor;
	private List<String> photos;
	/**
	 * Stays null unless a test sets it before open; it travels as the book_title extra.
	 */
	private String bookTitle = null;

	/** Taps an item of a HorizontalListView (all its items are shown). */
	private static void tapStrip(AdapterView<?> strip, int pos) {
		// Uses pos as both position and id, and clicks the child at pos, so child order must match
		// adapter order; settle runs the work the click queues.
		strip.performItemClick(strip.getChildAt(pos), pos, pos);
		settle();
	}

	private void click(int id) {
		editor.findViewById(id).performClick();
		settle();
	}

	/** The intent ProductChooseTemplate gives the editor for a new work. */
	static Intent editorIntent(String mainClass, String xml, String bookTitle) {
		// Calendar and photobook differ only through mainClass: the calendar gets its own product
		// ids and a start of year 2025, month 3, while the photobook gets null start values. The
		// pid extra is an explicit null String.
		return new Intent(RuntimeEnvironment.getApplication(), Editor.class)
				.putExtra("main_class_id", mainClass).putExtra("maxm_edit_mode", mainClass)
				.putExtra("sd", "D").putExtra("pid", (String) null).putExtra("xml_default", xml).putExtra("screen_ori", "P")
				.putExtra("product_id", mainClass.equals("calendar") ? "0000003110" : "0000002240")
				.putExtra("product_class_id", mainClass.equals("calendar") ? "TLCAL" : "21XHBHP").putExtra("product_class_name", "N1")
				.putExtra("start_year", mainClass.equals("calendar") ? "2025" : null)
				.putExtra("start_month", mainClass.equals("calendar") ? "3" : null).putExtra("book_title", bookTitle);
	}

	/** Starts the editor; returns the album intent it gives once the template is read. */
	static Intent start(Intent intent) {
		// setup() runs create, start and resume, but the template is read asynchronously, so the
		// album launch is polled for. getNextStartedActivity then consumes it, leaving later
		// checks to see only newer launches. init_type 0 marks this first pick; job3 shows 1 for
		// an empty frame.
		editor = Robolectric.buildActivity(Editor.class, intent).setup().get();
		waitFor(() -> shadowOf(editor).peekNextStartedActivity() != null);
		Intent album = shadowOf(editor).getNextStartedActivity();
		assertEquals(AlbumGroup.class.getName(), album.getComponent().getClassName());
		assertEquals(0, album.getIntExtra("init_type", -1));
		return album;
	}

	/** Waits for page 0 of a newly opened work to be drawn and its resources to be downloaded. */
	private static void waitForPage(Object oldThumb) {
		// naviThumbList is static, so a second open in the same test still sees the previous
		// work's entries. The first entry must therefore be a new object, not oldThumb, and must
		// have its bitmap.
		waitFor(() -> !Editor.naviThumbList.isEmpty() && Editor.naviThumbList.get(0) != oldThumb
				&& Editor.naviThumbList.get(0).getThuBitmap() != null);
		// GetResourceListAsyncTask's download of the template's resources.
		waitFor(() -> !ShadowDialog.getLatestDialog().isShowing());
		// Lets the tasks queued after the download finish before assertions read the page.
		settle();
	}

	/** Opens a new work on the template, picks three photos in the album and waits for page 0. */
	private void open(String mainClass, String xml) {
		// Captured before start(), since the new editor rebuilds the list.
		Object oldThumb = Editor.naviThumbList.isEmpty() ? null : Editor.naviThumbList.get(0);
		Intent albumIntent = start(editorIntent(mainClass, xml, bookTitle));
		// The album is asked for exactly as many photos as there are frames on all pages; job10
		// expects 26 for the photobook's 13 pages.
		int frames = 0;
		for (PageBean page : pages()) {
			frames += page.getPicframeList().size();
		}
		assertEquals(frames, albumIntent.getIntExtra("quantity", -1));

		// Three photos are installed; picking them in grid order fills the cover frames in a fixed
		// order (job1 checks photo 2 in cover_f1 and photo 1 in cover_f2).
		photos = TestPhotos.install(app, 3);
		AlbumGroup album = Robolectric.buildActivity(AlbumGroup.class, albumIntent).setup().get();
		ListView groups = album.findViewById(R.id.listview_album_group);
		waitFor(() -> groups.getAdapter() != null);
		settle();
		tap(groups, 0);
		AdapterView<?> grid = album.findViewById(R.id.gv_album_photo);
		for (int i = 0; i < 3; i++) {
			tap(grid, i);
		}
		// Finishing the pick shows a dialog, which must be confirmed before the editor lays out
		// the pages.
		album.findViewById(R.id.btn_album_finish).performClick();
		settle();
		press(DialogInterface.BUTTON_POSITIVE);
		waitForPage(oldThumb);
	}

	private static List<PageBean> pages() {
		// Reads the editor's live template, so edits made through the UI (texts, clips,
		// background, styles) show up here.
		return Editor.mTempletBean.getPageDefaultBean().getPageList();
	}

	private static PicframeBean frame(int page, String id) {
		// Returns null when no frame on that page has the id; callers use the result directly.
		for (PicframeBean f : pages().get(page).getPicframeList()) {
			if (f.getId().equals(id)) {
				return f;
			}
		}
		return null;
	}

	private static PicframeClipLayerBean layer(String id) {
		// ivEdit only holds layers of the page being shown; a deleted clip's id yields null, as
		// job5 expects.
		for (PicframeClipLayerBean l : Editor.ivEdit.picframeClipLayerList) {
			if (l.getId().equals(id)) {
				return l;
			}
		}
		return null;
	}

	/** Turns to a page with a page button and waits for it to be drawn. */
	private void turn(int button) {
		// Any button other than page down counts as page up, so the target is pageIndex plus or
		// minus 1. The target's thumbnail is cleared first, or the wait below would pass at once
		// on the old bitmap.
		int page = PageUtil.pageIndex + (button == R.id.btn_page_down ? 1 : -1);
		Editor.naviThumbList.get(page).setThuBitmap(null);
		click(button);
		waitFor(() -> Editor.naviThumbList.get(page).getThuBitmap() != null);
		settle();
	}

	/** iv_edit as drawn. */
	private static Bitmap drawn() {
		// ARGB_8888 at iv_edit's own size, so at() and shown() can index it with view coordinates.
		Bitmap b = Bitmap.createBitmap(Editor.ivEdit.getWidth(), Editor.ivEdit.getHeight(), Bitmap.Config.ARGB_8888);
		Editor.ivEdit.draw(new Canvas(b));
		return b;
	}

	/** The colour iv_edit shows at template point (x, y) of the current page. */
	private static int at(Bitmap page, double x, double y) {
		// Template points are scaled to view pixels and truncated; with scaleRatio 0.5, point (30,
		// 40) reads pixel (15, 20).
		return page.getPixel((int) (x * PageUtil.scaleRatio), (int) (y * PageUtil.scaleRatio));
	}

	private static boolean near(int a, int b) {
		// Alpha is ignored. For example, #333333 against #3a3a3a differs by 7 per channel, 21 in
		// all, and counts as near.
		return Math.abs(Color.red(a) - Color.red(b)) + Math.abs(Color.green(a) - Color.green(b))
				+ Math.abs(Color.blue(a) - Color.blue(b)) < 40;
	}

	private static void assertColor(int expected, int actual) {
		// Masks off alpha so the message shows six hex digits.
		assertTrue(String.format("expected #%06x, was #%06x", expected & 0xffffff, actual & 0xffffff), near(expected, actual));
	}

	/** Pixels of iv_edit near the colour. */
	private static int count(Bitmap page, int color) {
		int n = 0;
		// Visits every pixel, so cost grows with width times height.
		for (int x = 0; x < page.getWidth(); x++) {
			for (int y = 0; y < page.getHeight(); y++) {
				if (near(page.getPixel(x, y), color)) {
					n++;
				}
			}
		}
		return n;
	}

	private static int centre(Bitmap b) {
		// Integer halves: for even sizes this is the lower-right of the four middle pixels.
		return b.getPixel(b.getWidth() / 2, b.getHeight() / 2);
	}

	/** Centre colour of the served page background with this title. */
	private static int servedBackground(String title) {
		// Loads the background with the same resource bean the editor uses and at the same 160 by
		// 235 arguments as servedClip, so both helpers fetch comparable images.
		return centre(BitmapUtil.getBitmapFromUrl(TemplateUtil.getResourceBackgroundUrl("http://app.example/template/",
				Editor.mTempletBean.getResourceBean(), title, 160, 235)));
	}

	/** Centre colour of the served clip with this title. */
	private int servedClip(String title) {
		return centre(BitmapUtil.getBitmapFromUrl(TemplateUtil.getResourceClipUrl(app, "http://app.example/template/",
				Editor.mTempletBean.getResourceBean(), title, null, 160, 235)));
	}

	private static int photo(String path) {
		// Centre colour of the photo file as decoded from disk, before any cropping or scaling by
		// the editor.
		return centre(BitmapFactory.decodeFile(path));
	}

	/** Colour iv_edit shows at the centre of a frame or clip. */
	private static int shown(Bitmap page, String id) {
		// middle() returns iv_edit coordinates; the cast truncates them to a pixel.
		float[] c = middle(id);
		return page.getPixel((int) c[0], (int) c[1]);
	}

	/** A finger on iv_edit: down at the first point, moves through the others, up at the last. */
	private static void drag(float... xy) {
		// iv_edit_bg places its delete icon when it is drawn.
		Editor.ivBg.draw(new Canvas(Bitmap.createBitmap(Editor.ivBg.getWidth(), Editor.ivBg.getHeight(), Bitmap.Config.ARGB_8888)));
		// Events share one down time and are 20 ms apart; the first point is DOWN, the last UP,
		// and those between are MOVE. With a single point only DOWN is sent, and an odd trailing
		// value is ignored.
		long t = SystemClock.uptimeMillis();
		int n = xy.length / 2;
		for (int i = 0; i < n; i++) {
			int action = i == 0 ? MotionEvent.ACTION_DOWN : i == n - 1 ? MotionEvent.ACTION_UP : MotionEvent.ACTION_MOVE;
			Editor.ivEdit.dispatchTouchEvent(MotionEvent.obtain(t, t + i * 20, action, xy[2 * i], xy[2 * i + 1], 0));
		}
		settle();
	}

	/** Two fingers on the middle of a frame or clip move apart from 20 to 40 px. */
	private static void pinch(String id) {
		// Pointer 0 goes down 10 px left of the middle. The next event adds pointer 1, 10 px
		// right, and four moves push each finger 5 px further out, so the gap grows from 20 to 60
		// px and the scale the editor sees roughly triples.
		float[] c = middle(id);
		long t = SystemClock.uptimeMillis();
		Editor.ivEdit.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, c[0] - 10, c[1], 0));
		for (int i = 0; i <= 4; i++) {
			MotionEvent.PointerProperties[] ids = { new MotionEvent.PointerProperties(), new MotionEvent.PointerProperties() };
			ids[1].id = 1;
			MotionEvent.PointerCoords[] xy = { new MotionEvent.PointerCoords(), new MotionEvent.PointerCoords() };
			xy[0].x = c[0] - 10 - 5 * i;
			xy[1].x = c[0] + 10 + 5 * i;
			xy[0].y = xy[1].y = c[1];
			// The second pointer's index is shifted into the action bits so the event reads as
			// pointer 1 going down.
			int action = i == 0 ? MotionEvent.ACTION_POINTER_DOWN | (1 << MotionEvent.ACTION_POINTER_INDEX_SHIFT) : MotionEvent.ACTION_MOVE;
			// Two pointers, no meta or button state, precision 1, and zero device, edge flags,
			// source and flags.
			Editor.ivEdit.dispatchTouchEvent(MotionEvent.obtain(t, t + i * 20, action, 2, ids, xy, 0, 0, 1, 1, 0, 0, 0, 0));
		}
		// Ends the gesture with a one-pointer UP at the first finger's last spot, without a
		// separate POINTER_UP.
		Editor.ivEdit.dispatchTouchEvent(MotionEvent.obtain(t, t + 200, MotionEvent.ACTION_UP, c[0] - 30, c[1], 0));
		settle();
	}

	/** Taps the middle of a frame or clip. */
	private static void tapLayer(String id) {
		float[] c = middle(id);
		// A DOWN and an UP at one point with no move between them, so the editor takes it as a
		// tap, not a drag.
		drag(c[0], c[1], c[0], c[1]);
	}

	private static float[] middle(String id) {
		PicframeClipLayerBean l = layer(id);
		// Type 2 layers are clips: their bitmap's centre is mapped through the clip matrix, so
		// moves, scales and rotations are included. Other layers use the midpoint of corners 1 and
		// 4; for x1 = 100 and x4 = 300 that is x = 200.
		if (l.getType() == 2) {
			float[] c = { l.getClipBitmap().getWidth() / 2f, l.getClipBitmap().getHeight() / 2f };
			l.getClipMatrix().mapPoints(c);
			return c;
		}
		return new float[] { (float) (l.getX1() + l.getX4()) / 2, (float) (l.getY1() + l.getY4()) / 2 };
	}

	/** The delete icon (top right of iv_edit_bg) in iv_edit's coordinates. */
	private float[] deleteIcon() {
		// The icon is one seventh of iv_edit_bg's width. Its centre sits 5 dp plus half the icon
		// from the right edge and 70 dp plus half the icon from the top. It is then shifted by
		// half the size difference, placing iv_edit centred in iv_edit_bg. For width 700, density
		// 1 and editW 600: w = 100, x = 645, and 645 - 50 = 595.
		float dp = app.getResources().getDisplayMetrics().density;
		int w = Editor.ivBg.viewWidth / 7;
		float x = Editor.ivBg.viewWidth - 5 * dp - w / 2f, y = 70 * dp + w / 2f;
		return new float[] { x - (Editor.ivBg.viewWidth - PageUtil.editW) / 2, y - (Editor.ivBg.viewHeight - PageUtil.editH) / 2 };
	}

	/** Drags from the middle of a frame or clip to a point, in steps. */
	private static void dragTo(String id, float x, float y) {
		// Seven evenly spaced points, from the middle to exactly the target; from 0 to 60 they are
		// 0, 10, 20 and so on up to 60.
		float[] c = middle(id);
		float[] xy = new float[14];
		for (int i = 0; i < 7; i++) {
			xy[2 * i] = c[0] + (x - c[0]) * i / 6;
			xy[2 * i + 1] = c[1] + (y - c[1]) * i / 6;
		}
		drag(xy);
	}

	private String text(int id) {
		return ((TextView) editor.findViewById(id)).getText().toString();
	}

	private static AlertDialog dialog() {
		// The newest AlertDialog Robolectric saw, which may already be dismissed.
		return ShadowAlertDialog.getLatestAlertDialog();
	}

	/** Presses a button of the latest dialog. */
	private static void press(int which) {
		// getButton gives null for a button the dialog lacks; settle runs the work the press
		// queues.
		dialog().getButton(which).performClick();
		settle();
	}

	@Test
	public void job1_openTemplateDrawsPageZero() {
		// Set before open so book_title carries it; the cover's first text must come back as this
		// title.
		bookTitle = "Trip";
		open("photobook", BOOK);
		// One navigator entry per template page; job10 confirms 13 pages.
		assertEquals(13, Editor.naviThumbList.size());
		assertEquals(0, PageUtil.pageIndex);
		assertEquals("封面", text(R.id.text_page_type));
		// The editor rewrites the template: page labels in the navigator, the work's title (the rewrite itself: EditorSdkTest).
		assertEquals("1 - 2 頁", Editor.naviThumbList.get(1).getTitle());
		assertEquals("Trip", pages().get(0).getTextList().get(0).getContent());
		Bitmap page = drawn();
		// Template point (30, 40) on the cover shows only the served background.
		assertColor(servedBackground("pb_cover"), at(page, 30, 40));
		// Frames take the picked photos in page order.
		assertColor(photo(photos.get(2)), shown(page, "cover_f1"));
		assertColor(photo(photos.get(1)), shown(page, "cover_f2"));
		assertColor(servedClip("pb_ribbon"), shown(page, "cover_c1"));
		// Crops a scaled area at template point (660, 80), 240 by 70 in size, and needs more than
		// 10 pixels near #333333 there, so dark text is drawn in that area.
		assertTrue(count(Bitmap.createBitmap(page, (int) (660 * PageUtil.scaleRatio), (int) (80 * PageUtil.scaleRatio),
				(int) (240 * PageUtil.scaleRatio), (int) (70 * PageUtil.scaleRatio)), 0xff333333) > 10);

		// The calendar, from March 2025: the year clip from the calendar pack.
		open("calendar", CALENDAR);
		page = drawn();
		assertColor(servedBackground("cal_paper"), at(page, 30, 30));
		assertColor(photo(photos.get(2)), shown(page, "c_f1"));
		// The expected clip name is read from the rewritten template, not fixed, because the
		// calendar's clip comes from its pack.
		assertColor(servedClip(pages().get(0).getClipList().get(0).getClip()), shown(page, "c_y1"));
		assertTrue(count(Bitmap.createBitmap(page, (int) (620 * PageUtil.scaleRatio), (int) (200 * PageUtil.scaleRatio),
				(int) (200 * PageUtil.scaleRatio), (int) (60 * PageUtil.scaleRatio)), 0xff333333) > 10);
	}

	@Test
	public void job2_pagesAndNavigator() {
		open("calendar", CALENDAR);
		// On page 0 there is no earlier page, so page up is disabled.
		assertFalse(editor.findViewById(R.id.btn_page_up).isEnabled());
		turn(R.id.btn_page_down);
		assertEquals(1, PageUtil.pageIndex);
		assertEquals("3月", text(R.id.text_page_type));
		assertColor(photo(photos.get(1)), shown(drawn(), "m3_f1"));

		click(R.id.rl_tool_navi);
		assertEquals(View.VISIBLE, editor.findViewById(R.id.include_controller_navi).getVisibility());
		// The navigator renders a thumbnail for each page it shows.
		waitFor(() -> Editor.naviThumbList.get(2).getThuBitmap() != null);
		AdapterView<?> grid = editor.findViewById(R.id.gv_navi_list);
		assertEquals(pages().size(), grid.getCount());
		// Cleared so the wait can tell when the jump to page 5 has drawn it.
		Editor.naviThumbList.get(5).setThuBitmap(null);
		tap(grid, 5);
		waitFor(() -> Editor.naviThumbList.get(5).getThuBitmap() != null);
		assertEquals(5, PageUtil.pageIndex);
		assertEquals(pages().get(5).getP(), text(R.id.text_page_type));
		// Picking a page also closes the navigator.
		assertEquals(View.GONE, editor.findViewById(R.id.include_controller_navi).getVisibility());

		turn(R.id.btn_page_up);
		assertEquals(4, PageUtil.pageIndex);
		assertEquals(pages().get(4).getP(), text(R.id.text_page_type));
	}

	@Test
	public void job3_photosInFrames() throws Exception {
		open("photobook", BOOK);
		String first = frame(0, "cover_f1").getPath(), second = frame(0, "cover_f2").getPath();

		// Dragging inside the frame pans the photo; two fingers zoom it.
		Integer imageX = frame(0, "cover_f2").getImageX();
		float[] c = middle("cover_f2");
		// Six points moving 2 px right each, ending where the last move stopped, so the photo pans
		// 8 px to the right.
		drag(c[0], c[1], c[0] + 2, c[1], c[0] + 4, c[1], c[0] + 6, c[1], c[0] + 8, c[1], c[0] + 8, c[1]);
		assertTrue(frame(0, "cover_f2").getImageX() > imageX);
		double psx = frame(0, "cover_f2").getPsx();
		pinch("cover_f2");
		// A pinch that triples the finger gap must raise the photo's scale by more than half.
		assertTrue(frame(0, "cover_f2").getPsx() > psx * 1.5);

		// A tap on a filled frame opens the photo panel: change goes to the album, rotate and OK
		// turn the photo a quarter.
		tapLayer("cover_f2");
		assertEquals(View.VISIBLE, editor.findViewById(R.id.include_controller_photo).getVisibility());
		waitFor(() -> ((PhotoViewTouch) editor.findViewById(R.id.photoview_edit)).getPhotoBitmap() != null);
		click(R.id.rl_photo_change);
		Intent change = shadowOf(editor).getNextStartedActivity();
		assertEquals("cover_f2", change.getStringExtra("picframe_id"));
		assertTrue(change.getBooleanExtra("photo_preview", false));
		// The album, opened for the change, hands the picked photo to the panel; OK puts it in the frame.
		second = TestPhotos.add("Download", 1).get(0);
		AlbumGroup changeAlbum = Robolectric.buildActivity(AlbumGroup.class, change).setup().get();
		ListView groups = changeAlbum.findViewById(R.id.listview_album_group);
		waitFor(() -> groups.getAdapter() != null);
		settle();
		// Taps every group whose folder is Download; the loop does not stop at the first match.
		for (int i = 0; i < groups.getCount(); i++) {
			if ("Download".equals(((AlbumGroupBean) groups.getItemAtPosition(i)).getFolderName())) tap(groups, i);
		}
		tap(changeAlbum.findViewById(R.id.gv_album_photo), 0);
		// With photo_preview set, one pick finishes the album at once.
		assertTrue(changeAlbum.isFinishing());
		waitFor(() -> ((PhotoViewTouch) editor.findViewById(R.id.photoview_edit)).getPhotoBitmap() != null);
		click(R.id.rl_photo_rotate);
		click(R.id.btn_controller_photo_ok);
		assertEquals(second, frame(0, "cover_f2").getPath());
		// One rotate press followed by OK stores 90.
		assertEquals(90, frame(0, "cover_f2").getImagerotate());
		assertEquals(View.GONE, editor.findViewById(R.id.include_controller_photo).getVisibility());

		// Onto another frame: the photos swap. Onto the delete icon: the frame is emptied.
		float[] target = middle("cover_f1");
		// Dropping cover_f2's photo on cover_f1 swaps the two paths.
		dragTo("cover_f2", target[0], target[1]);
		assertEquals(second, frame(0, "cover_f1").getPath());
		assertEquals(first, frame(0, "cover_f2").getPath());
		float[] bin = deleteIcon();
		// Dropping on the delete icon clears both the stored path and the layer's bitmap.
		dragTo("cover_f2", bin[0], bin[1]);
		assertNull(frame(0, "cover_f2").getPath());
		assertNull(layer("cover_f2").getPhotoBitmap());

		// A tap on the empty frame opens the album for it.
		tapLayer("cover_f2");
		Intent album = shadowOf(editor).getNextStartedActivity();
		// init_type 1 means the album opens for one frame, named by picframe_id.
		assertEquals(1, album.getIntExtra("init_type", -1));
		assertEquals("cover_f2", album.getStringExtra("picframe_id"));

		// A photo too small for its frame: quality dots, the red border and the navigator's warning.
		File small = new File(Environment.getExternalStorageDirectory(), "DCIM/small.jpg");
		Bitmap tiny = Bitmap.createBitmap(120, 90, Bitmap.Config.ARGB_8888);
		tiny.eraseColor(Color.BLUE);
		try (FileOutputStream out = new FileOutputStream(small)) {
			tiny.compress(Bitmap.CompressFormat.JPEG, 90, out);
		}
		// Checked before the change, so the later VISIBLE proves the small photo caused the
		// warning.
		assertEquals(View.GONE, editor.findViewById(R.id.ll_quality).getVisibility());
		PhotoAlbumTool.changePhoto("cover_f2", small.getPath());
		waitFor(() -> small.getPath().equals(frame(0, "cover_f2").getPath()));
		settle();
		assertEquals(View.VISIBLE, editor.findViewById(R.id.ll_quality).getVisibility());
		assertTrue(Editor.naviThumbList.get(0).isWarning());
		Bitmap page = drawn();
		assertColor(Color.BLUE, shown(page, "cover_f2"));
		// One pixel inside the frame's left edge, at its vertical middle, must show the red
		// border.
		assertColor(Color.parseColor("#ff6666"), page.getPixel((int) layer("cover_f2").getX1() + 1, (int) middle("cover_f2")[1]));
	}

	@Test
	public void job4_background() {
		open("calendar", CALENDAR);
		click(R.id.rl_tool_other);
		click(R.id.ll_tool_other_background);
		assertEquals(View.VISIBLE, editor.findViewById(R.id.include_controller_background).getVisibility());
		AdapterView<?> grid = editor.findViewById(R.id.gv_bg_list);
		// The background grid offers three entries; item 1 opens the range panel, and its bitmap
		// must load before OK.
		assertEquals(3, grid.getCount());
		tap(grid, 1);
		assertEquals(View.VISIBLE, editor.findViewById(R.id.include_background_range).getVisibility());
		waitFor(() -> ((BgViewTouch) editor.findViewById(R.id.bgview_edit)).getBgBitmap() != null);
		settle();
		click(R.id.btn_bg_range_ok);
		// OK writes the background name into page 0 and redraws it; point (30, 30) then shows that
		// served image.
		assertEquals("bg_sand", pages().get(0).getBackground());
		assertColor(servedBackground("bg_sand"), at(drawn(), 30, 30));
		settle();
		assertEquals(View.GONE, editor.findViewById(R.id.include_background_range).getVisibility());
		assertEquals(View.GONE, editor.findViewById(R.id.include_controller_background).getVisibility());
	}

	@Test
	public void job5_clip() {
		open("photobook", BOOK);
		// Clip count before adding; the new clip is appended at the end, so it sits at index
		// clips.
		int clips = pages().get(0).getClipList().size();
		click(R.id.rl_tool_other);
		click(R.id.ll_tool_other_clip);
		assertEquals(View.VISIBLE, editor.findViewById(R.id.include_controller_clip).getVisibility());
		AdapterView<?> packs = editor.findViewById(R.id.hlistview_clip_class);
		assertEquals(2, packs.getAdapter().getCount());
		// The second of two packs is chosen, and its title is checked before a clip is picked.
		tapStrip(packs, 1);
		assertEquals("形狀", text(R.id.text_clip_class_title));
		tap(editor.findViewById(R.id.gv_clip_list), 0);
		assertEquals(clips + 1, pages().get(0).getClipList().size());
		ClipBean clip = pages().get(0).getClipList().get(clips);
		assertEquals("shape_circle", clip.getClip());
		// The layer appears asynchronously after the template entry, so the test waits for it.
		waitFor(() -> layer(clip.getId()) != null);
		settle();
		assertColor(servedClip("shape_circle"), shown(drawn(), clip.getId()));

		// It moves with a finger, and goes when dropped on the delete icon.
		float[] c = middle(clip.getId());
		dragTo(clip.getId(), c[0] - 30, c[1] - 10);
		// Moved 30 px left, so a margin of 20 px allows for rounding.
		assertTrue(middle(clip.getId())[0] < c[0] - 20);
		assertTrue(clip.getX() > 0);
		double sx = clip.getSx();
		pinch(clip.getId());
		// Same pinch as for photos: the clip's scale must grow by more than half.
		assertTrue(clip.getSx() > sx * 1.5);
		float[] bin = deleteIcon();
		dragTo(clip.getId(), bin[0], bin[1]);
		// A drop on the delete icon removes the clip from both the template and iv_edit's layers.
		assertEquals(clips, pages().get(0).getClipList().size());
		assertNull(layer(clip.getId()));
	}

	@Test
	public void job6_text() {
		open("calendar", CALENDAR);
		// On the calendar the other tool's text entry adds a new text (label edit_page_str11)
		// through the dialog and the text panel.
		int texts = pages().get(0).getTextList().size();
		click(R.id.rl_tool_other);
		assertEquals(app.getString(R.string.edit_page_str11), text(R.id.text_tool_other_text_title));
		click(R.id.ll_tool_other_text);
		assertEquals(View.VISIBLE, editor.findViewById(R.id.include_controller_text).getVisibility());
		((EditText) dialog().findViewById(R.id.edit_content)).setText("你好");
		press(DialogInterface.BUTTON_POSITIVE);
		ImageView preview = editor.findViewById(R.id.iv_text_preview);
		waitFor(() -> preview.getDrawable() != null);
		assertEquals(3, ((ListView) editor.findViewById(R.id.listview_text_font)).getCount());

		// A colour and the border give a new preview.
		Bitmap black = ((BitmapDrawable) preview.getDrawable()).getBitmap();
		click(R.id.rl_text_color);
		tap(editor.findViewById(R.id.gv_text_color), 16);
		waitFor(() -> ((BitmapDrawable) preview.getDrawable()).getBitmap() != black);
		int blue = Color.parseColor("#0098ff");
		assertTrue(count(((BitmapDrawable) preview.getDrawable()).getBitmap(), blue) > 10);
		Bitmap plain = ((BitmapDrawable) preview.getDrawable()).getBitmap();
		click(R.id.rl_text_other);
		click(R.id.rl_text_border);
		waitFor(() -> ((BitmapDrawable) preview.getDrawable()).getBitmap() != plain);
		// The border makes the preview bitmap wider than the plain one.
		assertTrue(((BitmapDrawable) preview.getDrawable()).getBitmap().getWidth() > plain.getWidth());

		// No blue on the page before OK, so blue afterwards proves the text was drawn onto the
		// page.
		assertEquals(0, count(drawn(), blue));
		click(R.id.btn_text_ok);
		// The new text goes at the end of page 0's list, with its colour and stroke taken from the
		// panel.
		assertEquals(texts + 1, pages().get(0).getTextList().size());
		TextBean text = pages().get(0).getTextList().get(texts);
		assertEquals("你好", text.getContent());
		assertEquals("#0098ff", text.getColor());
		assertTrue(text.isUsestroke());
		assertTrue(count(drawn(), blue) > 10);
		assertEquals(View.GONE, editor.findViewById(R.id.include_controller_text).getVisibility());

		// A tap on the text opens it for editing.
		drag(PageUtil.editW / 2f, PageUtil.editH / 2f, PageUtil.editW / 2f, PageUtil.editH / 2f);
		assertEquals(View.VISIBLE, editor.findViewById(R.id.include_controller_text).getVisibility());
	}

	@Test
	public void job7_photobookCoverTitle() {
		open("photobook", BOOK);
		click(R.id.rl_tool_other);
		// On the photobook cover the same entry edits the title (label edit_page_str13), so the
		// text panel stays closed.
		assertEquals(app.getString(R.string.edit_page_str13), text(R.id.text_tool_other_text_title));
		Bitmap before = drawn();
		click(R.id.ll_tool_other_text);
		assertEquals(View.GONE, editor.findViewById(R.id.include_controller_text).getVisibility());
		((EditText) dialog().findViewById(R.id.edit_content)).setText("旅行");
		press(DialogInterface.BUTTON_POSITIVE);
		// The dialog rewrites the cover's first text, id booktitle, instead of adding a text.
		TextBean title = pages().get(0).getTextList().get(0);
		assertEquals("booktitle", title.getId());
		assertEquals("旅行", title.getContent());
		// The redraw is asynchronous; the new title leaves at least 10 fewer dark pixels than
		// before.
		waitFor(() -> count(drawn(), 0xff333333) < count(before, 0xff333333) - 10);

		// The title button is on the cover only.
		turn(R.id.btn_page_down);
		// After turning to page 1 the title entry is hidden.
		assertEquals(View.GONE, editor.findViewById(R.id.ll_tool_other_text).getVisibility());
	}

	@Test
	public void job8_styles() {
		open("photobook", BOOK);
		turn(R.id.btn_page_down);
		// Page 1's first frame holds a photo before the style change.
		String path = frame(1, "p1_f1").getPath();
		assertNotNull(path);
		click(R.id.rl_tool_style);
		assertEquals(View.VISIBLE, editor.findViewById(R.id.include_controller_style).getVisibility());
		AdapterView<?> styles = editor.findViewById(R.id.hlistview_style_list);
		assertEquals(3, styles.getAdapter().getCount());
		// Cleared so the wait can tell when the restyled page 1 has been drawn.
		Editor.naviThumbList.get(1).setThuBitmap(null);
		int i = 0;
		// Finds the strip child whose style image is tagged style_inner2, checking children in
		// order.
		while (!"style_inner2".equals(styles.getChildAt(i).findViewById(R.id.iv_item_style).getTag())) {
			i++;
		}
		tapStrip(styles, i);
		waitFor(() -> Editor.naviThumbList.get(1).getThuBitmap() != null);
		settle();
		// The new layout's first frame keeps the old photo, and a second frame exists.
		assertEquals(path, frame(1, "s_f1").getPath());
		assertNotNull(frame(1, "s_f2"));
		assertColor(photo(path), shown(drawn(), "s_f1"));

		click(R.id.rl_tool_style);
		click(R.id.btn_style_back);
		assertEquals(View.GONE, editor.findViewById(R.id.include_controller_style).getVisibility());
	}

	@Test
	public void job9_leaving() {
		// Only the editor is started; no photos are picked and no page is awaited.
		start(editorIntent("calendar", CALENDAR, null));
		click(R.id.rl_tool_other);
		assertEquals(View.VISIBLE, editor.findViewById(R.id.include_controller_other).getVisibility());
		// The first back only closes the open panel and keeps the editor.
		editor.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		settle();
		assertEquals(View.GONE, editor.findViewById(R.id.include_controller_other).getVisibility());
		assertFalse(editor.isFinishing());

		editor.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		settle();
		// The second back asks with edit_page_str1; negative cancels, and the back button's
		// positive confirms leaving.
		assertEquals(app.getString(R.string.edit_page_str1), shadowOf(dialog()).getMessage().toString());
		press(DialogInterface.BUTTON_NEGATIVE);
		assertFalse(editor.isFinishing());
		click(R.id.btn_edit_back);
		press(DialogInterface.BUTTON_POSITIVE);
		assertTrue(editor.isFinishing());
	}

	@Test
	public void job11_navigatorThumbnailMatchesPage() {
		open("calendar", CALENDAR);
		// The cover (a masked frame under four clips) as iv_edit renders it, and as the navigator
		// renders it while another page is shown.
		Bitmap edited = Editor.ivEdit.getThumbBitmap();
		turn(R.id.btn_page_down);
		// Cleared after turning away, so the navigator must render the cover while page 1 is
		// shown.
		Editor.naviThumbList.get(0).setThuBitmap(null);
		click(R.id.rl_tool_navi);
		waitFor(() -> Editor.naviThumbList.get(0).getThuBitmap() != null);
		Bitmap thumb = Editor.naviThumbList.get(0).getThuBitmap();
		assertEquals(edited.getWidth() + "x" + edited.getHeight(), thumb.getWidth() + "x" + thumb.getHeight());
		int differ = 0;
		for (int x = 0; x < thumb.getWidth(); x++) {
			for (int y = 0; y < thumb.getHeight(); y++) {
				if (!near(edited.getPixel(x, y), thumb.getPixel(x, y))) {
					differ++;
				}
			}
		}
		// Sizes must match, and fewer than 20 pixels may fail near().
		assertTrue("pixels differ: " + differ, differ < 20);
	}

	@Test
	public void job10_editorTextOpensServedPhotobook() {
		// EditorText starts the editor with its own intent and finishes itself; start() then
		// consumes the album launch.
		EditorText test = Robolectric.buildActivity(EditorText.class).setup().get();
		Intent intent = shadowOf(test).getNextStartedActivity();
		assertTrue(test.isFinishing());
		assertEquals(BOOK, intent.getStringExtra("xml_default"));
		Intent album = start(intent);
		assertEquals("21XHBHP", Editor.mTempletBean.getProduct());
		assertEquals(13, pages().size());
		// 26 photos for the 13 pages read from BOOK.
		assertEquals(26, album.getIntExtra("quantity", -1));
	}
}
