package com.zenvavan.editorsdk.util;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.RectF;
import android.media.ExifInterface;
import android.util.Log;

/**
 * Bitmap decoding (file, stream, URL, resource) with sample sizes, EXIF rotation, and the frame,
 * border and mask bitmaps the edit view and the thumbnails draw.
 */
public class BitmapUtil {

	/**
	 * Downloads and decodes an image; null when the request or the decoding fails.
	 */
	public static Bitmap getBitmapFromUrl(String url) {
		return getBitmapFromUrl(url, 1);
	}

	public static Bitmap getBitmapFromUrl(String url, int sampleSize) {
		HttpURLConnection conn = null;
		try {
			conn = (HttpURLConnection) new URL(url).openConnection();
			conn.setConnectTimeout(15000);
			conn.setReadTimeout(30000);
			if (conn.getResponseCode() != HttpURLConnection.HTTP_OK) {
				Log.d("BitmapUtil", "getBitmapFromUrl " + conn.getResponseCode() + " " + url);
				return null;
			}
			InputStream in = conn.getInputStream();
			try {
				return getBitmapFromInputStream(in, sampleSize);
			} finally {
				in.close();
			}
		} catch (Exception e) {
			Log.d("BitmapUtil", "getBitmapFromUrl error: " + e.getMessage());
			return null;
		} finally {
			if (conn != null) {
				conn.disconnect();
			}
		}
	}

	public static Bitmap getBitmapFromInputStream(InputStream in, int sampleSize) {
		if (in == null) {
			return null;
		}
		BitmapFactory.Options opts = new BitmapFactory.Options();
		opts.inSampleSize = sampleSize;
		return BitmapFactory.decodeStream(in, null, opts);
	}

	public static Bitmap getBitmapByPath(String path) {
		return BitmapFactory.decodeFile(path);
	}

	public static Bitmap getBitmapByPath(String path, BitmapFactory.Options opts, int sampleSize) throws FileNotFoundException {
		FileInputStream in = new FileInputStream(path);
		try {
			opts.inJustDecodeBounds = false;
			opts.inSampleSize = sampleSize;
			return BitmapFactory.decodeStream(in, null, opts);
		} finally {
			try {
				in.close();
			} catch (IOException e) {
			}
		}
	}

	public static Bitmap getBitmapFromResources(Context context, int resId, int sampleSize) {
		BitmapFactory.Options opts = new BitmapFactory.Options();
		opts.inSampleSize = sampleSize;
		return BitmapFactory.decodeResource(context.getResources(), resId, opts);
	}

	/**
	 * Reads only the bounds (outWidth, outHeight) of a file.
	 */
	public static BitmapFactory.Options getOptions(String path) {
		BitmapFactory.Options opts = new BitmapFactory.Options();
		opts.inJustDecodeBounds = true;
		BitmapFactory.decodeFile(path, opts);
		return opts;
	}

	public static BitmapFactory.Options getOptions(InputStream in) {
		BitmapFactory.Options opts = new BitmapFactory.Options();
		opts.inJustDecodeBounds = true;
		BitmapFactory.decodeStream(in, null, opts);
		return opts;
	}

	/**
	 * The sample size (a power of 2, at least 1) that brings the image near minSideLength and
	 * under maxNumOfPixels.
	 */
	public static int computeSampleSize(BitmapFactory.Options options, int minSideLength, int maxNumOfPixels) {
		double w = options.outWidth;
		double h = options.outHeight;
		int lowerBound = (maxNumOfPixels <= 0) ? 1 : (int) Math.ceil(Math.sqrt(w * h / maxNumOfPixels));
		int upperBound = (minSideLength <= 0) ? 128 : (int) Math.min(Math.floor(w / minSideLength), Math.floor(h / minSideLength));
		int initialSize = (upperBound < lowerBound) ? lowerBound : upperBound;
		if (maxNumOfPixels <= 0 && minSideLength <= 0) {
			initialSize = 1;
		} else if (minSideLength <= 0) {
			initialSize = lowerBound;
		}
		int roundedSize = 1;
		while (roundedSize < initialSize) {
			roundedSize <<= 1;
		}
		return roundedSize;
	}

	/**
	 * EXIF orientation in degrees; 0 when the file has none or cannot be read.
	 */
	public static int readPictureDegree(String path) {
		try {
			switch (new ExifInterface(path).getAttributeInt(ExifInterface.TAG_ORIENTATION, ExifInterface.ORIENTATION_NORMAL)) {
			case ExifInterface.ORIENTATION_ROTATE_90:
				return 90;
			case ExifInterface.ORIENTATION_ROTATE_180:
				return 180;
			case ExifInterface.ORIENTATION_ROTATE_270:
				return 270;
			}
		} catch (Exception e) {
			Log.d("BitmapUtil", "readPictureDegree error: " + e.getMessage());
		}
		return 0;
	}

	public static Bitmap rotateBitmap(int angle, Bitmap bitmap) {
		Matrix matrix = new Matrix();
		matrix.postRotate(angle);
		return Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), matrix, true);
	}

	public static Bitmap getBitmapPreScale(Bitmap bitmap, float sx, float sy) {
		if (bitmap == null) {
			return null;
		}
		Matrix matrix = new Matrix();
		matrix.preScale(sx, sy);
		return Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), matrix, true);
	}

	/**
	 * A transparent width x height bitmap with a rounded rectangle border of borderSize px in
	 * colour ("#RRGGBB") drawn inside it.
	 */
	public static Bitmap getBorderBitmap(int width, int height, int borderSize, String color, int radius) {
		Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
		Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
		paint.setStyle(Paint.Style.STROKE);
		paint.setStrokeWidth(borderSize);
		paint.setColor(Color.parseColor(color));
		float half = borderSize / 2f;
		new Canvas(bitmap).drawRoundRect(new RectF(half, half, width - half, height - half), radius, radius, paint);
		return bitmap;
	}

	/**
	 * An opaque rounded rectangle filling width x height: the shape of a DF_ frame.
	 */
	public static Bitmap getFrameBitmap(int width, int height, int radius) {
		Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
		Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
		paint.setColor(Color.BLACK);
		new Canvas(bitmap).drawRoundRect(new RectF(0, 0, width, height), radius, radius, paint);
		return bitmap;
	}

	/**
	 * The frame shape drawn on a transparent edit-area bitmap at (x, y), rotated about (x, y).
	 */
	public static Bitmap getDFMask(int editW, int editH, Bitmap frameBitmap, int x, int y, int rotate) {
		return getPicFrameImgMask(editW, editH, frameBitmap, x, y, rotate, 1);
	}

	/**
	 * The mask image rotated, scaled and moved to (x, y) on a transparent edit-area bitmap.
	 */
	public static Bitmap getPicFrameImgMask(int editW, int editH, Bitmap maskBitmap, int x, int y, int rotate, double scale) {
		Bitmap bitmap = Bitmap.createBitmap(editW, editH, Bitmap.Config.ARGB_8888);
		Matrix matrix = new Matrix();
		matrix.postRotate(rotate);
		matrix.postScale((float) scale, (float) scale);
		matrix.postTranslate(x, y);
		new Canvas(bitmap).drawBitmap(maskBitmap, matrix, new Paint(Paint.ANTI_ALIAS_FLAG | Paint.FILTER_BITMAP_FLAG));
		return bitmap;
	}

	/**
	 * A transparent edit-area bitmap with an opaque rounded rectangle: the printable area.
	 */
	public static Bitmap getRectMask(int editW, int editH, int rectW, int rectH, int left, int top, int radius) {
		Bitmap bitmap = Bitmap.createBitmap(editW, editH, Bitmap.Config.ARGB_8888);
		Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
		paint.setColor(Color.BLACK);
		new Canvas(bitmap).drawRoundRect(new RectF(left, top, left + rectW, top + rectH), radius, radius, paint);
		return bitmap;
	}

	public static boolean saveBitmap(Bitmap bitmap, String folderPath, String fileName, Bitmap.CompressFormat format) throws IOException {
		FileOutputStream out = new FileOutputStream(new File(folderPath + fileName));
		try {
			return bitmap.compress(format, 100, out);
		} finally {
			out.close();
		}
	}
}
