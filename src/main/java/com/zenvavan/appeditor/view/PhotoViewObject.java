/*
 * Adds loading, fitting and rotating of the photo, and sizing of the frame, on top of PhotoView.
 * Each photo change builds a fresh Matrix and copies it into photoMatrix in place, so anything
 * holding that matrix object sees the update; a null bitmap leaves everything unchanged.
 */
package com.zenvavan.appeditor.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Matrix;
import android.util.AttributeSet;

import com.zenvavan.appeditor.page.PageComputeUtil;
import com.zenvavan.appeditor.page.PageUtil;
import com.zenvavan.editorsdk.util.BitmapUtil;
import com.zenvavan.editorsdk.util.MatrixUtil;

public class PhotoViewObject extends PhotoView {
	
	public PhotoViewObject(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	/**
	 * Restores a saved placement by scaling the matrix by psx and then moving it to x, y. r is
	 * unboxed into an int, so it must be non-null, and no redraw is requested here.
	 */
	public void setPhotoBitmap(Bitmap photoBitmap,double psx,double psy,Integer x,Integer y,Integer r,int sampleSize) {
		if (photoBitmap != null) {
			this.photoR = r;
			this.photoBitmap = photoBitmap;
			Matrix matrix = new Matrix();
			MatrixUtil.postScale(this.photoBitmap, matrix, (float) psx);
			MatrixUtil.moveBitmapToXY(this.photoBitmap, matrix, x, y);
			this.photoMatrix.set(matrix);
			this.sampleSize = sampleSize;
		}
	}
	
	public void changePhotoBitmap(Bitmap photoBitmap, Integer r, int sampleSize) {
		if (photoBitmap != null) {
			this.photoBitmap = photoBitmap;
			this.photoR = r;
			Matrix matrix = new Matrix();
			MatrixUtil.fitEditViewSize(this.photoBitmap, matrix, (int)frameX1, (int)frameY1, (int)frameX4, (int)frameY4);
			this.photoMatrix.set(matrix);
			this.sampleSize = sampleSize;
			invalidate();
		}
	}
	
	/**
	 * photoR cycles 0, 90, 180, 270, 0 while the bitmap is replaced by a copy rotated 90 degrees,
	 * which is then refitted to the frame.
	 */
	public void rotatePhotoBitmap() {
		if (photoBitmap != null) {
			photoR += 90;
			if (photoR == 360)
				photoR = 0;
			photoBitmap = BitmapUtil.rotateBitmap(90, photoBitmap);
			Matrix matrix = new Matrix();
			MatrixUtil.fitEditViewSize(this.photoBitmap, matrix, (int)frameX1, (int)frameY1, (int)frameX4, (int)frameY4);
			this.photoMatrix.set(matrix);
			invalidate();
		}
	}
	
	public void setFrameRect(double frameX1,double frameY1,double frameX4,double frameY4){
		// Only the requested width and height matter: the helper returns page width, height and a
		// scale factor as strings, and the rect is stored at the origin because setViewBitmapRect
		// centres it.
		String pageEditWHS[] = PageComputeUtil.getPageEditWHS(mContext, (int)(frameX4-frameX1), (int)(frameY4-frameY1));
		rectX1 = 0;
		rectY1 = 0;
		rectX4 = Float.valueOf(pageEditWHS[0]);
		rectY4 = Float.valueOf(pageEditWHS[1]);
		scaleRatio = Double.parseDouble(pageEditWHS[2]) * PageUtil.scaleRatio;
		// Before layout there is no mask yet; onSizeChanged builds it later from these rect
		// values.
		if (viewBitmap != null) {
			viewBitmap = Bitmap.createBitmap(viewBitmap.getWidth(), viewBitmap.getHeight(), Bitmap.Config.ARGB_8888);
			setViewBitmapRect(viewBitmap, rectX1, rectY1, rectX4, rectY4);
		}
	}
	
}
