/*
 * Delivers a style thumbnail bitmap paired with its id string.
 */
package com.zenvavan.appeditor.callback;

import android.graphics.Bitmap;

public interface GetStyleThumbBitmapComplete {

	public void onGetStyleThumbBitmapSuccess(String id, Bitmap bitmap);
}
