/*
 * Static helpers over touch events and matrices. The two-pointer methods read pointers 0 and 1, so
 * they need an event with at least two pointers down.
 */
package com.zenvavan.editorsdk.util;

import android.graphics.Bitmap;
import android.graphics.Matrix;
import android.graphics.PointF;
import android.view.MotionEvent;

/**
 * Touch and placement helpers: pinch spacing, rotation angle and mid point of two pointers,
 * aspect ratio, and a bitmap's centre under a matrix.
 */
public class ImageUtil {

	public static float getSpacing(MotionEvent event) {
		float x = event.getX(0) - event.getX(1);
		float y = event.getY(0) - event.getY(1);
		return (float) Math.sqrt(x * x + y * y);
	}

	public static float getRotationAngle(MotionEvent event) {
		double deltaX = event.getX(0) - event.getX(1);
		double deltaY = event.getY(0) - event.getY(1);
		// atan2 gives the angle of the line from pointer 1 to pointer 0, in degrees from -180 to
		// 180; pointer 0 at (10, 10) and pointer 1 at (0, 0) give 45.
		return (float) Math.toDegrees(Math.atan2(deltaY, deltaX));
	}

	public static void getMidPoint(PointF point, MotionEvent event) {
		point.set((event.getX(0) + event.getX(1)) / 2, (event.getY(0) + event.getY(1)) / 2);
	}

	public static float getAspectRatio(int width, int height) {
		// Casting width first avoids integer division: 3 and 2 give 1.5.
		return (float) width / height;
	}

	public static int getPhotoCenterPointX(Bitmap bitmap, Matrix matrix) {
		return (int) getPhotoCenterPoint(bitmap, matrix)[0];
	}

	public static int getPhotoCenterPointY(Bitmap bitmap, Matrix matrix) {
		return (int) getPhotoCenterPoint(bitmap, matrix)[1];
	}

	private static float[] getPhotoCenterPoint(Bitmap bitmap, Matrix matrix) {
		float[] point = new float[] { bitmap.getWidth() / 2f, bitmap.getHeight() / 2f };
		// mapPoints overwrites the array in place with the centre under the matrix; the int casts
		// in the callers then truncate toward zero.
		matrix.mapPoints(point);
		return point;
	}
}
