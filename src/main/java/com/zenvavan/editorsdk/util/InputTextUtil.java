/*
 * Helpers for typed text on the editor canvas: building a paint, measuring text bounds, and
 * hit-testing a touch against text boxes.
 */
package com.zenvavan.editorsdk.util;

import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.Typeface;

import com.zenvavan.editorsdk.bean.edit.InputTextBean2;
import com.zenvavan.editorsdk.comparator.ComparatorText;

import java.util.ArrayList;
import java.util.Collections;

public class InputTextUtil {

	/** 取得輸入之文字用的畫筆 */
	public static Paint getPaint(String text, String color, int size) {

		Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
		// Color.parseColor throws IllegalArgumentException for a color string it cannot parse.
		paint.setColor(Color.parseColor(color));
		paint.setTextSize(size);
		paint.setTypeface(Typeface.DEFAULT);
		paint.setAntiAlias(true);
		return paint;
	}

	public static Rect getRect(String text, String color, int size) {

		Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
		Rect rect = new Rect();
		paint.setColor(Color.parseColor(color));
		paint.setTextSize(size);
		paint.setTypeface(Typeface.DEFAULT);
		paint.setAntiAlias(true);
		// Bounds are measured at this size with the default typeface and are relative to the text
		// origin.
		paint.getTextBounds(text, 0, text.length(), rect);
		return rect;
	}

	public static Integer textTouch(float x_down, float y_down, float x_up,
			float y_up, ArrayList<InputTextBean2> textList) {

		// Counts as a tap only if the finger moved at most 5 px on each axis; both points must lie
		// inside the box spanned by corners 1 and 4.
		if (Math.abs(x_down - x_up) <= 5 && Math.abs(y_down - y_up) <= 5) {

			// Sorts the caller's list in place and scans from the end, so the last match in sorted
			// order wins, and the returned index refers to that order.
			Collections.sort(textList, new ComparatorText());

			for (int i = textList.size() - 1; i >= 0; i--) {

				if (x_down >= textList.get(i).getX1()
						&& y_down >= textList.get(i).getY1()
						&& x_down <= textList.get(i).getX4()&& y_down <= textList.get(i).getY4()
						&& x_up >= textList.get(i).getX1()
						&& y_up >= textList.get(i).getY1()
						&& x_up <= textList.get(i).getX4()
						&& y_up <= textList.get(i).getY4()) {
					return i;
				}
			}
		}
		return null;
	}

	public static Integer textTouch(float x_down, float y_down,
			ArrayList<InputTextBean2> textList) {

		// No movement check here; a null or empty list gives null.
		if (textList == null || textList.size() == 0) {
			return null;
		}
		Collections.sort(textList, new ComparatorText());

		for (int i = textList.size() - 1; i >= 0; i--) {

			if (x_down >= textList.get(i).getX1() && y_down >= textList.get(i).getY1() && x_down <= textList.get(i).getX4() && y_down <= textList.get(i).getY4()) {
				return i;
				
			}

		}

		return null;
	}
}
