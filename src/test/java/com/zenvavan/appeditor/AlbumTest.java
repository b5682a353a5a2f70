/*
 * Robolectric tests of the photo album screen, AlbumGroup. They cover grouping photos by folder,
 * opening a folder's grid and going back, filling every picframe of a photobook template in pick
 * order and handing the photos to the editor, unticking in the preview, replacing one frame's
 * photo, and routing the back button. Each test installs photos with TestPhotos, opens AlbumGroup
 * through open, and drives it with tap, waitFor and settle. The editor-linked tests first start an
 * editor with EditorTest, then read the static Editor fields mTempletBean, photoMap, naviThumbList
 * and mContext. init_type 0 with quantity opens a new work; init_type 1 with picframe_id replaces
 * one frame's photo.
 */
package com.zenvavan.appeditor;

import static com.zenvavan.appeditor.Start.settle;
import static com.zenvavan.appeditor.Start.tap;
import static com.zenvavan.appeditor.Start.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Application;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Environment;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.zenvavan.appeditor.activity.AlbumGroup;
import com.zenvavan.appeditor.activity.Editor;
import com.zenvavan.appeditor.activity.MainActivity;
import com.zenvavan.appeditor.control.PhotoAlbumTool;
import com.zenvavan.editorsdk.bean.xml.template.PageBean;
import com.zenvavan.editorsdk.bean.xml.template.PicframeBean;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class AlbumTest {

	/** The editor's tasks of this test end in it, not in the next one. */
	@After
	public void finishTasks() {
		settle();
	}

	private final Application app = RuntimeEnvironment.getApplication();

	/** The intent TemplateXmlParserAsyncTask gives for a new work. */
	private Intent newWorkIntent(int quantity) {
		// quantity is the n in the album counter "(picked / n)". It is also the number of picks
		// after which the album finishes on its own, as job3 and pickAll show.
		return new Intent(app, AlbumGroup.class).putExtra("init_type", 0).putExtra("quantity", quantity);
	}

	/** Starts AlbumGroup and waits for its MediaStore scan. */
	private AlbumGroup open(Intent intent) {
		// setup() brings the activity to resumed, but the group list gets its adapter later, so
		// waitFor polls for it before settle.
		AlbumGroup album = Robolectric.buildActivity(AlbumGroup.class, intent).setup().get();
		ListView groups = album.findViewById(R.id.listview_album_group);
		waitFor(() -> groups.getAdapter() != null);
		settle();
		return album;
	}

	/** The shown view of the item at pos of a list, grid or strip. */
	private static View item(AdapterView<?> list, int pos) {
		// getChildAt counts only shown children, so the adapter position is offset by the first
		// visible one; a position scrolled out of view gives null.
		return list.getChildAt(pos - list.getFirstVisiblePosition());
	}

	private boolean shows(ImageView view, int drawable) {
		// Each getDrawable call yields its own Drawable, so identity is checked on the
		// ConstantState that drawables from one resource share.
		return view.getDrawable().getConstantState() == app.getDrawable(drawable).getConstantState();
	}

	private static String text(View root, int id) {
		return ((TextView) root.findViewById(id)).getText().toString();
	}

	/** Opens the group with this folder name; returns the photo grid. */
	private static AdapterView<?> openGroup(AlbumGroup album, String folder) {
		ListView groups = album.findViewById(R.id.listview_album_group);
		// Rows are read from shown child views, and the loop does not stop at a match, so every
		// shown row with this folder name is tapped.
		for (int i = 0; i < groups.getCount(); i++) {
			if (text(groups.getChildAt(i), R.id.text_group_name).equals(folder)) {
				tap(groups, i);
			}
		}
		// The grid is returned whether or not a row matched.
		return album.findViewById(R.id.gv_album_photo);
	}

	private static String counter(AlbumGroup album) {
		return text(album.getWindow().getDecorView(), R.id.text_photo_select);
	}

	private static List<PicframeBean> frames() {
		List<PicframeBean> list = new ArrayList<PicframeBean>();
		// Frames come page by page and, within a page, in list order; job3 compares the picking
		// order against this order.
		for (PageBean page : Editor.mTempletBean.getPageDefaultBean().getPageList()) {
			list.addAll(page.getPicframeList());
		}
		return list;
	}

	/** A new work: the editor's album with all frames filled, newest photo first. Returns the photo paths. */
	private List<String> pickAll(Intent intent) {
		int n = intent.getIntExtra("quantity", 0);
		List<String> paths = TestPhotos.install(app, n);
		AlbumGroup album = open(intent);
		AdapterView<?> grid = openGroup(album, "Camera");
		for (int i = 0; i < n; i++) {
			// No finish button is pressed: reaching quantity finishes the album, as the next line
			// checks.
			tap(grid, i);
		}
		assertTrue(album.isFinishing());
		return paths;
	}

	@Test
	public void job1_albumsGroupedByFolderNewestFirst() {
		List<String> camera = TestPhotos.install(app, 3);
		List<String> shots = TestPhotos.add("Pictures/Screenshots", 2);
		AlbumGroup album = open(newWorkIntent(4));
		ListView groups = album.findViewById(R.id.listview_album_group);
		// Three Camera photos and two Screenshots photos give two groups.
		assertEquals(2, groups.getCount());
		for (int i = 0; i < 2; i++) {
			View row = groups.getChildAt(i);
			// Row order is not asserted, so each row is matched by name. The top image is the last
			// photo added to its folder, index 2 or 1.
			boolean isCamera = text(row, R.id.text_group_name).equals("Camera");
			assertEquals(isCamera ? "3" : "2", text(row, R.id.text_group_count));
			assertEquals(isCamera ? camera.get(2) : shots.get(1),
					((com.zenvavan.appeditor.bean.AlbumGroupBean) groups.getItemAtPosition(i)).getTopImagePath());
		}

		// With storage removed no adapter ever arrives, so the activity is built directly rather
		// than through open, which would wait for one.
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_REMOVED);
		AlbumGroup noStorage = Robolectric.buildActivity(AlbumGroup.class, newWorkIntent(4)).setup().get();
		settle();
		assertEquals(app.getString(R.string.no_data), ShadowToast.getTextOfLatestToast());
		assertNull(((ListView) noStorage.findViewById(R.id.listview_album_group)).getAdapter());
	}

	@Test
	public void job2_openAlbumShowsGridAndBackReturnsToGroups() {
		List<String> paths = TestPhotos.install(app, 3);
		TestPhotos.add("Pictures/Screenshots", 1);
		AlbumGroup album = open(newWorkIntent(4));
		AdapterView<?> grid = openGroup(album, "Camera");
		assertEquals(View.VISIBLE, album.findViewById(R.id.ll_album_photo).getVisibility());
		assertEquals(View.GONE, album.findViewById(R.id.listview_album_group).getVisibility());
		assertEquals(3, grid.getCount());
		// Newest first: grid position 0 holds paths[2], the last of three installed.
		assertEquals(paths.get(2), grid.getItemAtPosition(0));

		album.findViewById(R.id.btn_album_photo_back).performClick();
		settle();
		assertEquals(View.GONE, album.findViewById(R.id.ll_album_photo).getVisibility());
		assertEquals(View.VISIBLE, album.findViewById(R.id.listview_album_group).getVisibility());
	}

	@Test
	public void job3_pickingFillsFramesInPageOrderAndHandsOnToEditor() {
		Intent intent = EditorTest.start(EditorTest.editorIntent("photobook", "21xhbhp_12p_for_app.xml", "album"));
		int n = intent.getIntExtra("quantity", 0);
		// The editor's intent asks for exactly one photo per picframe across all pages.
		assertEquals(frames().size(), n);
		List<String> paths = TestPhotos.install(app, n);
		AlbumGroup album = open(intent);
		assertEquals(app.getString(R.string.album_page_str6) + " (0 / " + n + ")", counter(album));
		AdapterView<?> grid = openGroup(album, "Camera");
		AdapterView<?> strip = album.findViewById(R.id.hlistview_photo_choose);

		// The first pick shows the finish button and adds one strip item.
		tap(grid, 0);
		assertEquals(View.VISIBLE, item(grid, 0).findViewById(R.id.view_hoover).getVisibility());
		assertEquals(View.VISIBLE, album.findViewById(R.id.btn_album_finish).getVisibility());
		assertEquals(1, strip.getAdapter().getCount());
		// A second tap on the same cell unticks it: the hoover overlay hides and the strip
		// empties.
		tap(grid, 0);
		assertEquals(View.GONE, item(grid, 0).findViewById(R.id.view_hoover).getVisibility());
		assertEquals(0, strip.getAdapter().getCount());
		assertEquals(View.VISIBLE, album.findViewById(R.id.btn_album_back2).getVisibility());

		// Grid position i shows paths[n-1-i]; picking 1, 0, 2, 3, ... fills the frames in that order.
		tap(grid, 1);
		tap(grid, 0);
		assertEquals(app.getString(R.string.album_page_str6) + " (2 / " + n + ")", counter(album));
		assertEquals(2, strip.getAdapter().getCount());
		for (int i = 2; i < n; i++) {
			tap(grid, i);
		}
		assertTrue(album.isFinishing());
		List<PicframeBean> frames = frames();
		// Taps went to grid 1, 0, 2, ..., n-1, that is paths[n-2], paths[n-1], paths[n-3], ...,
		// paths[0]. So frame 0 gets paths[n-2] and the last frame gets paths[0].
		assertEquals(paths.get(n - 2), frames.get(0).getPath());
		assertEquals(paths.get(n - 1), frames.get(1).getPath());
		assertEquals(paths.get(0), frames.get(n - 1).getPath());
		// photoMap fills in the background, so the test polls until it holds every path.
		waitFor(() -> Editor.photoMap.keySet().containsAll(paths));

		// Finish with fewer photos, after the confirm dialog.
		AlbumGroup again = open(intent);
		// Grid position n-1 is the oldest photo, paths[0].
		tap(openGroup(again, "Camera"), n - 1);
		again.findViewById(R.id.btn_album_finish).performClick();
		settle();
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals(app.getString(R.string.album_page_str2), shadowOf(dialog).getMessage().toString());
		// Pressing finish with 1 of n picked asks first, and the album stays open until the
		// positive button is pressed.
		assertFalse(again.isFinishing());
		// The old first thumbnail is kept so that a replacement can be detected by identity.
		Object oldThumb = Editor.naviThumbList.get(0);
		dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		settle();
		assertTrue(again.isFinishing());
		// With one photo, frame 0 now holds paths[0].
		assertEquals(paths.get(0), frames().get(0).getPath());
		// The editor rebuilds its pages (GetResourceListAsyncTask).
		waitFor(() -> Editor.naviThumbList.get(0) != oldThumb);
	}

	@Test
	public void job4_previewUntickDropsPhotos() {
		TestPhotos.install(app, 4);
		AlbumGroup album = open(newWorkIntent(4));
		AdapterView<?> grid = openGroup(album, "Camera");
		AdapterView<?> strip = album.findViewById(R.id.hlistview_photo_choose);
		tap(grid, 0);
		tap(grid, 1);
		tap(grid, 2);
		View preview = album.findViewById(R.id.include_album_photo_perview);
		ImageView select = album.findViewById(R.id.iv_photo_preview_select);

		// Strip position 1 is the second pick, grid 1. The preview counter is 1-based, so it reads
		// 2/3.
		tap(strip, 1);
		assertEquals(View.VISIBLE, preview.getVisibility());
		assertEquals("2/3", text(preview, R.id.text_photo_preview));
		select.performClick();
		assertTrue(shows(select, R.drawable.friends_sends_pictures_select_icon_unselected));
		album.findViewById(R.id.btn_photo_preview_back).performClick();
		settle();
		assertEquals(View.GONE, preview.getVisibility());
		// After the preview closes, the unticked photo is gone from the strip and the counter, and
		// grid 1 loses its overlay.
		assertEquals(2, strip.getAdapter().getCount());
		assertEquals(app.getString(R.string.album_page_str6) + " (2 / 4)", counter(album));
		assertEquals(View.GONE, item(grid, 1).findViewById(R.id.view_hoover).getVisibility());

		// A photo picked after the preview shows its tick; the first strip photo previews as selected.
		tap(grid, 3);
		assertEquals(View.VISIBLE, item(grid, 3).findViewById(R.id.view_hoover).getVisibility());
		tap(strip, 0);
		// The strip again holds three picks: grid 0, 2 and 3.
		assertEquals("1/3", text(preview, R.id.text_photo_preview));
		assertTrue(shows(select, R.drawable.friends_sends_pictures_select_icon_selected));
	}

	@Test
	public void job5_replaceOneFramePhotoFromEditor() {
		// Captured before picking, so the later wait can tell a rebuilt first thumbnail from one
		// already there; null when there is none.
		Object oldThumb = Editor.naviThumbList.isEmpty() ? null : Editor.naviThumbList.get(0);
		List<String> paths = pickAll(EditorTest.start(EditorTest.editorIntent("photobook", "21xhbhp_12p_for_app.xml", "album")));
		// The editor has the photos and its pages (GetResourceListAsyncTask done).
		waitFor(() -> Editor.photoMap.keySet().containsAll(paths) && !Editor.naviThumbList.isEmpty()
				&& Editor.naviThumbList.get(0) != oldThumb);
		settle();
		// The first frame of the first page, the same one frames().get(0) returns.
		String frameId = Editor.mTempletBean.getPageDefaultBean().getPageList().get(0).getPicframeList().get(0).getId();
		// A new photo in another folder, so no frame holds it yet.
		String fresh = TestPhotos.add("Download", 1).get(0);

		// A frame tapped in the editor (EditTouch) asks PhotoAlbumTool for the album.
		PhotoAlbumTool.showPhotoView(frameId);
		Intent intent = shadowOf((Editor) Editor.mContext).getNextStartedActivity();
		// init_type 1 marks a replacement, unlike the 0 of a new work.
		assertEquals(1, intent.getIntExtra("init_type", -1));
		AlbumGroup album = open(intent);
		// A replacement shows the import_photo text in place of a pick count.
		assertEquals(app.getString(R.string.import_photo), counter(album));

		// Camera position 0 is paths[n-1], already placed by pickAll. Tapping it brings the
		// album_page_str3 dialog, whose neutral button keeps the album open.
		tap(openGroup(album, "Camera"), 0);
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals(app.getString(R.string.album_page_str3), shadowOf(dialog).getMessage().toString());
		dialog.getButton(DialogInterface.BUTTON_NEUTRAL).performClick();
		settle();
		assertFalse(album.isFinishing());

		album.findViewById(R.id.btn_album_photo_back).performClick();
		settle();
		// One tap on the Download photo finishes a replacement, with no finish button.
		tap(openGroup(album, "Download"), 0);
		assertTrue(album.isFinishing());
		// Frame 0 takes the new path in the background, hence the poll.
		waitFor(() -> fresh.equals(frames().get(0).getPath()));
	}

	@Test
	public void job6_backGoesHomeForNewWorkAndToEditorForReplacement() {
		TestPhotos.install(app, 1);
		AlbumGroup album = open(newWorkIntent(4));
		album.findViewById(R.id.btn_album_back2).performClick();
		Intent home = shadowOf(album).getNextStartedActivity();
		assertEquals(MainActivity.class.getName(), home.getComponent().getClassName());
		// A new work goes back to MainActivity with FLAG_ACTIVITY_CLEAR_TOP set.
		assertTrue((home.getFlags() & Intent.FLAG_ACTIVITY_CLEAR_TOP) != 0);
		assertTrue(album.isFinishing());

		AlbumGroup replace = open(new Intent(app, AlbumGroup.class).putExtra("init_type", 1).putExtra("picframe_id", "1"));
		replace.findViewById(R.id.btn_album_back2).performClick();
		// A replacement started with picframe_id "1" just finishes and starts no activity.
		assertNull(shadowOf(replace).getNextStartedActivity());
		assertTrue(replace.isFinishing());
	}
}
