package com.zenvavan.appeditor;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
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
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import com.zenvavan.appeditor.activity.AlbumGroup;
import com.zenvavan.appeditor.activity.Editor;
import com.zenvavan.appeditor.page.PageUtil;
import com.zenvavan.editorsdk.bean.xml.template.PageBean;
import com.zenvavan.editorsdk.util.BitmapUtil;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;

import java.time.Duration;
import java.util.List;
import java.util.function.BooleanSupplier;

@RunWith(RobolectricTestRunner.class)
public class EditorTest {

	private final Application app = RuntimeEnvironment.getApplication();
	private Editor editor;
	private List<String> photos;

	private static void settle() {
		shadowOf(getMainLooper()).idleFor(Duration.ofMillis(500));
	}

	private static void waitFor(BooleanSupplier done) {
		for (int i = 0; i < 600 && !done.getAsBoolean(); i++) {
			shadowOf(getMainLooper()).idleFor(Duration.ofMillis(50));
			try {
				Thread.sleep(50);
			} catch (InterruptedException e) {
				throw new RuntimeException(e);
			}
		}
		assertTrue("timed out", done.getAsBoolean());
	}

	private static void tap(AdapterView<?> list, int pos) {
		list.setSelection(pos);
		settle();
		list.performItemClick(list.getChildAt(pos - list.getFirstVisiblePosition()), pos, pos);
		settle();
	}

	/**
	 * Opens the editor as ProductChooseTemplate does, picks `picked` photos in the album the editor
	 * opens and waits for page 0 to be drawn.
	 */
	private void open(String mainClass, String mode, String xml, String year, String month, int picked) {
		Intent intent = new Intent(app, Editor.class).putExtra("main_class_id", mainClass).putExtra("maxm_edit_mode", mode)
				.putExtra("sd", "D").putExtra("pid", (String) null).putExtra("xml_default", xml).putExtra("screen_ori", "P")
				.putExtra("product_id", "P1").putExtra("product_class_id", "C1").putExtra("product_class_name", "N1")
				.putExtra("start_year", year).putExtra("start_month", month);
		Object oldThumbs = Editor.naviThumbList.isEmpty() ? null : Editor.naviThumbList.get(0);
		org.robolectric.shadows.ShadowLog.stream = System.out;
		System.out.println("DEBUG start t=" + System.currentTimeMillis());
		editor = Robolectric.buildActivity(Editor.class, intent).setup().get();
		waitFor(() -> shadowOf(editor).peekNextStartedActivity() != null);
		Intent albumIntent = shadowOf(editor).getNextStartedActivity();
		assertEquals(AlbumGroup.class.getName(), albumIntent.getComponent().getClassName());
		assertEquals(0, albumIntent.getIntExtra("init_type", -1));
		int frames = 0;
		for (PageBean page : Editor.mTempletBean.getPageDefaultBean().getPageList()) {
			frames += page.getPicframeList().size();
		}
		assertEquals(frames, albumIntent.getIntExtra("quantity", -1));

		System.out.println("DEBUG album t=" + System.currentTimeMillis());
		photos = TestPhotos.install(app, picked);
		AlbumGroup album = Robolectric.buildActivity(AlbumGroup.class, albumIntent).setup().get();
		ListView groups = album.findViewById(R.id.listview_album_group);
		waitFor(() -> groups.getAdapter() != null);
		settle();
		tap(groups, 0);
		AdapterView<?> grid = album.findViewById(R.id.gv_album_photo);
		for (int i = 0; i < picked; i++) {
			tap(grid, i);
		}
		album.findViewById(R.id.btn_album_finish).performClick();
		settle();
		ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		System.out.println("DEBUG finish t=" + System.currentTimeMillis());
		waitFor(() -> !Editor.naviThumbList.isEmpty() && Editor.naviThumbList.get(0) != oldThumbs
				&& Editor.naviThumbList.get(0).getThuBitmap() != null);
		settle();
	}

	/** iv_edit as drawn. */
	private static Bitmap drawn() {
		Bitmap b = Bitmap.createBitmap(Editor.ivEdit.getWidth(), Editor.ivEdit.getHeight(), Bitmap.Config.ARGB_8888);
		Editor.ivEdit.draw(new Canvas(b));
		try { b.compress(Bitmap.CompressFormat.PNG, 100, new java.io.FileOutputStream("/tmp/edit/page.png")); } catch (Exception e) { }
		System.out.println("DEBUG size " + b.getWidth() + "x" + b.getHeight() + " editW " + PageUtil.editW + " ratio " + PageUtil.scaleRatio + " t=" + System.currentTimeMillis());
		return b;
	}

	/** The colour iv_edit shows at template point (x, y) of the current page. */
	private static int at(Bitmap page, double x, double y) {
		return page.getPixel((int) (x * PageUtil.scaleRatio), (int) (y * PageUtil.scaleRatio));
	}

	private static void assertColor(int expected, int actual) {
		int d = Math.abs(Color.red(expected) - Color.red(actual)) + Math.abs(Color.green(expected) - Color.green(actual))
				+ Math.abs(Color.blue(expected) - Color.blue(actual));
		assertTrue(String.format("expected #%06x, was #%06x", expected & 0xffffff, actual & 0xffffff), d < 30);
	}

	/** Centre colour of a served template resource. */
	private static int served(String packAndFile) {
		Bitmap b = BitmapUtil.getBitmapFromUrl("http://app.example/template/" + packAndFile);
		return b.getPixel(b.getWidth() / 2, b.getHeight() / 2);
	}

	private static int photo(String path) {
		Bitmap b = BitmapFactory.decodeFile(path);
		return b.getPixel(b.getWidth() / 2, b.getHeight() / 2);
	}

	/** True when some pixel of the template rectangle is near the colour. */
	private static boolean shows(Bitmap page, int color, double x1, double y1, double x2, double y2) {
		for (double x = x1; x < x2; x += 2) {
			for (double y = y1; y < y2; y += 2) {
				int c = at(page, x, y);
				if (Math.abs(Color.red(c) - Color.red(color)) + Math.abs(Color.green(c) - Color.green(color))
						+ Math.abs(Color.blue(c) - Color.blue(color)) < 40) {
					return true;
				}
			}
		}
		return false;
	}

	private String text(int id) {
		return ((TextView) editor.findViewById(id)).getText().toString();
	}

	@Test
	public void job1_openPhotobookDrawsPageZero() {
		open("photobook", "photobook", "21xhbhp_24p_for_app.xml", null, null, 3);
		assertEquals(0, PageUtil.pageIndex);
		assertEquals(13, Editor.naviThumbList.size());
		assertEquals("封面", text(R.id.text_page_type));
		Bitmap page = drawn();
		assertColor(served("pb21/zoom/pb_cover_50.jpg"), at(page, 30, 40));
		assertColor(photo(photos.get(photos.size() - 2)), at(page, 280, 300));
		assertColor(served("pb21/zoom/pb_ribbon_100.png"), at(page, 910, 220));
		assertTrue(shows(page, 0xff333333, 660, 80, 900, 150));
	}
}
