/*
 * Writes real JPEG photos to Robolectric's external storage and answers MediaStore image queries
 * for them from an in-memory table, so the app's album screens find photos. install clears the
 * table, marks storage mounted and registers MediaProvider for the MediaStore authority, then add
 * writes each file and appends its row. MediaProvider.query reads the same static rows list, so
 * photos added after install are visible to the next query. The table changes only through install
 * and add; the provider's insert, delete and update change nothing.
 */
package com.zenvavan.appeditor;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.os.Environment;
import android.provider.MediaStore;

import org.robolectric.shadows.ShadowContentResolver;
import org.robolectric.shadows.ShadowEnvironment;

import java.awt.Color;
import java.awt.image.BufferedImage;
import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import javax.imageio.ImageIO;

/**
 * Test helper: device photos. Writes real JPEG files to external storage and answers the
 * MediaStore.Images queries of the app from a provider registered for MediaStore's authority.
 */
public class TestPhotos {

	/**
	 * Every row array follows this column order, and query maps projection names to these indexes;
	 * index 5 is the mime type the filter reads.
	 */
	private static final String[] COLUMNS = { MediaStore.Images.Media._ID, MediaStore.Images.Media.DATA,
			MediaStore.Images.Media.DISPLAY_NAME, MediaStore.Images.Media.BUCKET_ID,
			MediaStore.Images.Media.BUCKET_DISPLAY_NAME, MediaStore.Images.Media.MIME_TYPE,
			MediaStore.Images.Media.DATE_ADDED, MediaStore.Images.Media.DATE_MODIFIED,
			MediaStore.Images.Media.WIDTH, MediaStore.Images.Media.HEIGHT, MediaStore.Images.Media.SIZE };

	/**
	 * Static state shared by add and the provider; ids, file names and times are derived from its
	 * size.
	 */
	private static final List<Object[]> rows = new ArrayList<Object[]>();

	/** Empties the media store, then adds count photos in DCIM/Camera. Returns their paths, oldest first. */
	public static List<String> install(Context context, int count) {
		// Clearing restarts ids at 1 and file names at IMG_1000, so the same names are written
		// again over earlier files.
		rows.clear();
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		ShadowContentResolver.registerProviderInternal(MediaStore.AUTHORITY, new MediaProvider());
		return add("DCIM/Camera", count);
	}

	/** Adds count more photos (newer than all before) in the folder dir under external storage. */
	public static List<String> add(String dir, int count) {
		File folder = new File(Environment.getExternalStorageDirectory(), dir);
		folder.mkdirs();
		List<String> paths = new ArrayList<String>();
		try {
			for (int i = 0; i < count; i++) {
				int n = rows.size();
				// Names come from the row count: the third photo overall, n = 2, is IMG_1002.jpg.
				File f = new File(folder, "IMG_" + (1000 + n) + ".jpg");
				BufferedImage img = new BufferedImage(1200, 900, BufferedImage.TYPE_INT_RGB);
				java.awt.Graphics2D g = img.createGraphics();
				// Hue advances 0.17 per photo and wraps at 1, so consecutive photos differ in
				// colour; n = 6 gives hue 0.02. Each image is one flat colour.
				g.setColor(Color.getHSBColor((n * 0.17f) % 1f, 0.8f, 0.9f));
				g.fillRect(0, 0, 1200, 900);
				g.dispose();
				ImageIO.write(img, "jpg", f);
				// Times are 60 s apart and rise with n, so later photos are newer; the same value
				// fills both date columns.
				long time = 1500000000L + n * 60;
				// Ids start at 1; the bucket id is the folder path's hash, so photos in one folder
				// share a bucket whose name is the folder's own name, such as Camera.
				rows.add(new Object[] { (long) n + 1, f.getAbsolutePath(), f.getName(), (long) folder.getAbsolutePath().hashCode(),
						folder.getName(), "image/jpeg", time, time, 1200, 900, f.length() });
				paths.add(f.getAbsolutePath());
			}
		} catch (java.io.IOException e) {
			throw new RuntimeException(e);
		}
		return paths;
	}

	/** Answers queries with every row whose mime_type is among the selection arguments (all rows without them), ordered by date_modified. */
	public static class MediaProvider extends ContentProvider {
		@Override
		public boolean onCreate() {
			return true;
		}

		@Override
		public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
			// A null projection returns every column in COLUMNS order.
			String[] cols = projection == null ? COLUMNS : projection;
			List<Object[]> list = new ArrayList<Object[]>();
			for (Object[] r : rows) {
				// Only a selection that mentions mime_type filters; a row then passes when its
				// mime type is among the arguments, and any other selection returns all rows.
				if (selection == null || !selection.contains(MediaStore.Images.Media.MIME_TYPE)
						|| Arrays.asList(selectionArgs).contains(r[5])) {
					list.add(r);
				}
			}
			// Rows are already in ascending time order because add appends newer photos; an order
			// containing "desc" reverses them, and any other order leaves them ascending.
			if (sortOrder != null && sortOrder.toLowerCase().contains("desc")) {
				Collections.reverse(list);
			}
			MatrixCursor c = new MatrixCursor(cols);
			for (Object[] r : list) {
				Object[] out = new Object[cols.length];
				for (int i = 0; i < cols.length; i++) {
					out[i] = r[Arrays.asList(COLUMNS).indexOf(cols[i])];
				}
				c.addRow(out);
			}
			return c;
		}

		@Override
		public String getType(Uri uri) {
			return "image/jpeg";
		}

		@Override
		public Uri insert(Uri uri, ContentValues values) {
			return null;
		}

		@Override
		public int delete(Uri uri, String selection, String[] selectionArgs) {
			return 0;
		}

		@Override
		public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
			return 0;
		}
	}
}
