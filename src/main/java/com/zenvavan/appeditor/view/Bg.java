/*
 * Draws a translucent overlay for the editor: a delete icon, the movable sticker layers and the
 * text bitmaps, each placed by its own Matrix. onSizeChanged must run before drawing matters,
 * since it allocates the view-sized edit bitmap and scales and positions the delete icon. onDraw
 * then sorts the shared layer and text lists with their comparators and paints them, stickers
 * first and text last. Subclasses fill textList and picframeClipLayerList and set the focus
 * indexes. recycleBitmap releases every bitmap these lists and the edit bitmap hold.
 */
package com.zenvavan.appeditor.view;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.PaintFlagsDrawFilter;
import android.util.AttributeSet;
import android.util.Log;
import android.view.View;

import com.zenvavan.appeditor.util.DisplayUtil;
import com.zenvavan.appeditor.util.FileUtil;
import com.zenvavan.editorsdk.bean.edit.InputTextBean2;
import com.zenvavan.editorsdk.bean.edit.PicframeClipLayerBean;
import com.zenvavan.editorsdk.comparator.ComparatorPicframeClipLayer;
import com.zenvavan.editorsdk.comparator.ComparatorText;
import com.zenvavan.editorsdk.util.BitmapUtil;
import com.zenvavan.editorsdk.util.MatrixUtil;

import java.util.ArrayList;
import java.util.Collections;

public class Bg extends View{
	/**
	 * PHOTO and CLIP double as the layer type values compared in onDraw; FOCUS_TYPE is static, so
	 * one value is shared by every instance of this view.
	 */
	protected static final int NO_FOCUS=0;
	protected static final int BACKGROUND_COLOR=1;
	protected static final int PHOTO=2;
	protected static final int CLIP=3;
	protected static final int TEXT=4;
	protected static int FOCUS_TYPE=NO_FOCUS;

	protected Bitmap editBitmap=null;//編輯圖
	protected Bitmap deleteBitmap=null;
	protected Matrix editMatrix=new Matrix();
	private Matrix deleteMatrix=new Matrix();
	
	protected Context mContext=null;//外部Activity
	
	public int viewWidth=0;
	public int viewHeight=0;
	
	protected String backgroundColor=null;
	
	protected ArrayList<InputTextBean2> textList=new ArrayList<InputTextBean2>();
	protected ArrayList<PicframeClipLayerBean> picframeClipLayerList=new ArrayList<PicframeClipLayerBean>();//圖框或貼圖
	
	protected Integer textIndex=null;
	protected Integer picframeClipIndex=null;
	
	protected boolean insertTextFlag=false;
	
	protected int deleteWidth=0;
	protected int deleteHeight=0;
	protected Integer deleteX=null;
	protected Integer deleteY=null;
	
	private Paint canvasPaint;
	
	public Bg(Context context) {
		super(context);		
	}
	
	public Bg(Context context, AttributeSet attrs) {
		super(context, attrs);
		mContext=context;
		canvasPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
		// Alpha 80 out of 255 draws stickers and text at roughly 31% opacity.
		canvasPaint.setAlpha(80);
	}
 
	@Override
	@SuppressLint({ "ResourceAsColor", "DrawAllocation" })
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		// A new filter on each draw adds antialiasing and bitmap filtering to every bitmap drawn
		// after this point.
		canvas.setDrawFilter(new PaintFlagsDrawFilter(0,Paint.ANTI_ALIAS_FLAG|Paint.FILTER_BITMAP_FLAG));
	 
		//繪製刪除圖片Matrix
		if(deleteBitmap!=null){
			canvas.drawBitmap(deleteBitmap, deleteMatrix, new Paint());
			// The delete control position is computed only on the first draw with the icon, while
			// either coordinate is still null; later changes to deleteMatrix do not update it.
			if (deleteX==null || deleteY==null) {
				checkDeleteSize(deleteBitmap,deleteMatrix);
			}
		}
		
		//繪製圖框、貼圖：先排序
		Collections.sort(picframeClipLayerList, new ComparatorPicframeClipLayer());
		// Sorting reorders the shared list in place on every draw, so a stored picframeClipIndex
		// refers to the sorted order; a sticker is drawn only if at least one of move, rotate or
		// scale is set.
		for (int i = 0; i < picframeClipLayerList.size(); i++) {			
			//圖框不在此層繪製
			if (picframeClipLayerList.get(i).getType()==Bg.PHOTO) {
				if (picframeClipLayerList.get(i).getPhotoBitmap()!=null && picframeClipLayerList.get(i).isShowView()) {
				}
			}else if(picframeClipLayerList.get(i).getType()==Bg.CLIP){
				//繪製貼圖
				if (picframeClipLayerList.get(i).isMove() || picframeClipLayerList.get(i).isRotate() || picframeClipLayerList.get(i).isScale()) {
					canvas.drawBitmap(picframeClipLayerList.get(i).getClipBitmap(),picframeClipLayerList.get(i).getClipMatrix(),canvasPaint);
					MatrixUtil.checkClipXy(picframeClipLayerList, i);
				}
			}
		}
		//繪製文字串
		Collections.sort(textList, new ComparatorText());
		// Text is drawn after all stickers, so it always lands on top of them.
		for (int i = 0; i < textList.size(); i++) {
			//繪製文字串
			canvas.drawBitmap(textList.get(i).getTextBitmap(), textList.get(i).getTextMatrix(), canvasPaint);
			MatrixUtil.checkTextXy(textList, i);
		}
	}
	/*焦點位置刪除控制點的位置*/
	protected void checkDeleteSize(Bitmap bitmap,Matrix matrix){
		// Maps the bitmap's top-left corner (0,0) through the matrix: the zero terms drop the
		// scale and skew, leaving only the translation f[2], f[5]. For a matrix scaling by 0.5 and
		// translating by (911.7, 210.2), deleteX=911 and deleteY=210, since the int cast
		// truncates.
		float[]f=new float[9];
		if(bitmap!=null){
			//取左上角
			matrix.getValues(f);
			float newx= f[0]*0
					+f[1]*0
					+f[2];
			float newy= f[3]*0
					+f[4]*0
					+f[5];
			deleteX=(int)newx;
			deleteY=(int)newy;
		}
	}
	public Bitmap getEditBitmap(){
		return editBitmap;
	}
	public void setInvalidate() {
        invalidate();
	}
	
	/**
	 * Each bitmap is recycled and its reference set to null so later null checks skip it; an
	 * exception at any step is only logged and stops the remaining recycling.
	 */
	public void recycleBitmap(){
		try {
			if(editBitmap!=null){
				editBitmap.recycle();
				editBitmap=null;
			}
			for (int i = 0; i < textList.size(); i++) {
				if (textList.get(i).getTextBitmap()!=null) {
					textList.get(i).getTextBitmap().recycle();
					textList.get(i).setTextBitmap(null);
				}
			}
			for (int i = 0; i < picframeClipLayerList.size(); i++) {
				if (picframeClipLayerList.get(i).getBorderBitmap()!=null) {
					picframeClipLayerList.get(i).getBorderBitmap().recycle();
					picframeClipLayerList.get(i).setBorderBitmap(null);
				}
				if (picframeClipLayerList.get(i).getClipBitmap()!=null) {
					picframeClipLayerList.get(i).getClipBitmap().recycle();
					picframeClipLayerList.get(i).setClipBitmap(null);
				}
				if (picframeClipLayerList.get(i).getMaskBitmap()!=null) {
					picframeClipLayerList.get(i).getMaskBitmap().recycle();
					picframeClipLayerList.get(i).setMaskBitmap(null);
				}
				if (picframeClipLayerList.get(i).getPhotoBitmap()!=null) {
					picframeClipLayerList.get(i).getPhotoBitmap().recycle();
					picframeClipLayerList.get(i).setPhotoBitmap(null);
				}
			}

		} catch (Exception e) {
			Log.d("error", "recycleBitmap error: "+e);
		}
	}
	
	@Override
	protected void onSizeChanged(int w, int h, int oldw, int oldh) {
		super.onSizeChanged(w, h, oldw, oldh);
		Log.d("debug", "TouchImageView_onSizeChanged_w: "+w);
		Log.d("debug", "TouchImageView_onSizeChanged_h: "+h);
		//繪製
		viewWidth=w;
		viewHeight=h;
		// The bitmap takes 4 bytes per pixel, e.g. 1080 x 1920 gives 8,294,400 bytes.
		editBitmap=Bitmap.createBitmap(viewWidth, viewHeight, Bitmap.Config.ARGB_8888);//繪圖圖片
		/*刪除*/
		deleteBitmap=BitmapUtil.getBitmapFromResources(mContext, FileUtil.getResourceByImgName(mContext, "delete_icon"),1);
		// Both sides come from the width, so the icon box is square: a 1080 px wide view gives 154
		// x 154.
		deleteWidth=viewWidth/7;
		deleteHeight=viewWidth/7;
		MatrixUtil.fitScaleSize(deleteBitmap, deleteMatrix, deleteWidth, deleteHeight);
		// The icon sits 5 dp plus its width in from the right edge and 70 dp from the top; with 5
		// dp = 15 px on a 1080 px view, x = 1080 - (15 + 154) = 911.
		MatrixUtil.moveBitmapToXY(deleteBitmap, deleteMatrix, 
				viewWidth-((int)DisplayUtil.dipToPx(5.0f, mContext)+deleteWidth), 
				(int)DisplayUtil.dipToPx(70.0f, mContext));
	}
}
