/*
 * Handles object editing on top of BgView. setBgBitmap stores a bitmap and fits bgMatrix to the
 * frame held in frameX1..frameY4. setFrameRect recomputes the drawing rectangle and scale ratio
 * from the frame size it is given and rebuilds viewBitmap.
 */
package com.zenvavan.appeditor.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Matrix;
import android.util.AttributeSet;

import com.zenvavan.appeditor.page.PageComputeUtil;
import com.zenvavan.editorsdk.util.MatrixUtil;

public class BgViewObject extends BgView {

	public BgViewObject(Context context, AttributeSet attrs){
		super(context, attrs);
	}
	
	//(port) 物件編輯, 設定背景圖片並縮放至邊框大小
	public void setBgBitmap(Bitmap bgBitmap, double zoomValue){
		// A null bitmap is ignored, so the previous bitmap, matrix and zoom value stay in place.
		if(bgBitmap!=null){
			this.bgBitmap=bgBitmap;
			Matrix m = new Matrix();
			MatrixUtil.fitEditViewSize(this.bgBitmap,m,
					(int)frameX1,(int)frameY1,(int)frameX4,(int)frameY4);
			// Only the values of bgMatrix are replaced, so the object itself stays the same.
			bgMatrix.set(m);
			this.zoomValue = zoomValue;
			invalidate();
		}
	}

	//(port) 依物件邊框大小設定繪製範圍與縮放比例, 並繪製View
	public void setFrameRect(double frameX1, double frameY1,
			double frameX4, double frameY4){
		// Only the width and height spanned by the parameters are used; the coordinates are not
		// stored. Entries 0 and 1 of the result become the rectangle size, and entry 2 becomes the
		// scale ratio.
		String[] str = PageComputeUtil.getPageEditWHS(this.mContext,(int)(frameX4-frameX1),(int)(frameY4-frameY1));
		this.rectX1 = 0;	this.rectY1 = 0;
		this.rectX4 = Float.valueOf(str[0]);	this.rectY4 = Float.valueOf(str[1]);
		this.scaleRatio = Double.parseDouble(str[2]);
		
		// The old viewBitmap's pixels are dropped: a blank ARGB_8888 bitmap of the same size
		// replaces it. When viewBitmap is null, nothing is rebuilt or redrawn.
		if(this.viewBitmap!=null){
			this.viewBitmap = Bitmap.createBitmap(
					this.viewBitmap.getWidth(),this.viewBitmap.getHeight(), Bitmap.Config.ARGB_8888);
		
			setViewBitmapRect(viewBitmap, rectX1, rectY1, rectX4, rectY4);
			invalidate();
		}
	}
	
}
