/*
 * Holds a page's two bitmaps; setTexture's side bits pick the front (1), the back (2) or both (3).
 */
package com.zenvavan.applibrary.view;

import android.graphics.Bitmap;

/**
 * 書頁：正面(1)與背面(2)的圖，3 為兩面同圖
 */
public class CurlPage {

	Bitmap front = null;
	Bitmap back = null;

	public void setTexture(Bitmap texture, int side) {
		if ((side & 1) != 0) {
			front = texture;
		}
		if ((side & 2) != 0) {
			back = texture;
		}
	}
}
