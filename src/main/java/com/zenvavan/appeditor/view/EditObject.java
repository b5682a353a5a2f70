/*
 * Manages the layers of one edit page: photo frames, clips, text and images are added, swapped and
 * removed in lists inherited from EditBase, and most changes are mirrored to Editor.ivBg and
 * written to the current page of Editor.mTempletBean through TemplateUtil, with PageUtil.pageIndex
 * picking the page. Positions sent to Editor.ivBg are shifted by half the size difference so the
 * edit area sits centred in that view. Each photo is checked against its frame for print
 * resolution, and a failing frame gets a coloured border and a navigator warning. After a photo
 * moves, offset makes it cover its frame again, either by scaling it up at once or by starting
 * background threads whose one-step messages mHandler applies on the UI thread.
 */
package com.zenvavan.appeditor.view;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Matrix;
import android.graphics.PointF;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.AttributeSet;
import android.util.Log;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.zenvavan.appeditor.R;
import com.zenvavan.appeditor.activity.Editor;
import com.zenvavan.appeditor.bean.PageBackgroundBean;
import com.zenvavan.appeditor.page.PageUtil;
import com.zenvavan.appeditor.page.WarningUtil;
import com.zenvavan.appeditor.util.PhoneInfo;
import com.zenvavan.editorsdk.bean.edit.ImageBean;
import com.zenvavan.editorsdk.bean.edit.InputTextBean2;
import com.zenvavan.editorsdk.bean.edit.PicframeClipLayerBean;
import com.zenvavan.editorsdk.util.BitmapUtil;
import com.zenvavan.editorsdk.util.ImageUtil;
import com.zenvavan.editorsdk.util.MatrixUtil;
import com.zenvavan.editorsdk.util.TemplateUtil;

public  class EditObject extends  EditBase{
	//偏移相關
	protected PointF mid = new PointF();
	protected Matrix matrix1 = new Matrix();
	protected Matrix savedMatrix = new Matrix();
	
	// Dpi warning 的邊框顏色
	private String warningBorderColor = "#ff6666";
	protected boolean photoOffSetFlag = true;
	public EditObject(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
	
	/**
	 * Builds a PHOTO layer for the frame rectangle (x1,y1)-(x4,y4), appends it to the layer list
	 * and mirrors the photo onto Editor.ivBg under the same id and z. No photo matrix is set here;
	 * changePhotoBitmap builds one.
	 */
	public void insertPicFrame(String id,Bitmap maskBitmap,double x1,double y1,double x4,double y4,int z,Integer r,Bitmap photoBitmap,Bitmap borderBitmap,double borderS)
	{
		PicframeClipLayerBean mPicframeClipLayerBean = new PicframeClipLayerBean();
		mPicframeClipLayerBean.setType(PHOTO);
		mPicframeClipLayerBean.setId(id);
		mPicframeClipLayerBean.setPhotoBitmap(photoBitmap);
		mPicframeClipLayerBean.setMaskBitmap(maskBitmap);
		mPicframeClipLayerBean.setX1(x1);
		mPicframeClipLayerBean.setY1(y1);
		mPicframeClipLayerBean.setX4(x4);
		mPicframeClipLayerBean.setY4(y4);
		mPicframeClipLayerBean.setZ(z);
		if(borderBitmap!=null){
			mPicframeClipLayerBean.setBorderBitmap(borderBitmap);
			// The border is rotated about the origin first, then scaled by borderS, then moved so
			// its origin sits on the frame's top-left corner; doing the move earlier would rotate
			// or scale the offset too. Example: with no rotation, borderS 0.5 and a frame at
			// (100,40), border pixel (200,0) maps to (200,40).
			Matrix borderM = new Matrix();
			if(r!=null)
				borderM.postRotate(r);
			
			borderM.postScale((float)borderS,(float)borderS);
			borderM.postTranslate((float)x1,(float)y1);
			
			mPicframeClipLayerBean.setBorderMatrix(borderM);
		}
		
		picframeClipLayerList.add(mPicframeClipLayerBean);
		invalidate(); // 重繪
		
		//==
		
		Editor.ivBg.insertPhoto(photoBitmap, id, z);
	}
	
	/**
	 * Replaces the photo of the first layer whose id matches, rebuilds its matrix, saves it to the
	 * template and rechecks print resolution for that frame. A null bitmap does nothing; an id
	 * with no match still redraws and is still forwarded to Editor.ivBg.
	 */
	public void changePhotoBitmap(String id,Bitmap photoBitmap,double psx, double psy,Integer x,Integer y,Integer r,int sampleSize)
	{
		//先找到相同id
		if(photoBitmap!=null){
			//change
			for(int i=0;i<picframeClipLayerList.size();i++){
				if(id.equals(picframeClipLayerList.get(i).getId())){
					//Picframe Clip Bitmap
					if(picframeClipLayerList.get(i).getPhotoBitmap()!=null){
					}
					picframeClipLayerList.get(i).setPhotoBitmap(photoBitmap);
					
					picframeClipLayerList.get(i).setSampleSize(sampleSize);
					picframeClipLayerList.get(i).setR(r);
					//Picframe Clip Matirx
					Matrix matrix = new Matrix();
					// With no position given, the photo is fitted to the frame rectangle;
					// otherwise it is scaled by psx and its top-left is placed at (x,y).
					if(x==null && y==null)
					{
						MatrixUtil.fitEditViewSize(picframeClipLayerList.get(i).getPhotoBitmap(), matrix, (int)picframeClipLayerList.get(i).getX1(), (int)picframeClipLayerList.get(i).getY1(),(int)picframeClipLayerList.get(i).getX4(),(int)picframeClipLayerList.get(i).getY4());
					}
					else
					{
						MatrixUtil.postScale(picframeClipLayerList.get(i).getPhotoBitmap(), matrix, (float)psx);
						MatrixUtil.moveBitmapToXY(picframeClipLayerList.get(i).getPhotoBitmap(), matrix, x, y);
					}
					// The matrix must be stored on the layer before the template update below,
					// which reads it back from the layer.
					picframeClipLayerList.get(i).setPhotoMatrix(matrix);
					
					//整齊畫面start================================
					TemplateUtil.setPicframePhotoParameters(Editor.mTempletBean.getPageDefaultBean().getPageList().get(PageUtil.pageIndex).getPicframeList(), picframeClipLayerList.get(i).getPhotoBitmap(), picframeClipLayerList.get(i).getPhotoMatrix(), picframeClipLayerList.get(i).getId(),picframeClipLayerList.get(i).getSampleSize(), PageUtil.scaleRatio,r);
					//整齊畫面end================================
					
					
					//=============================Dpi Warning Check================================
					int frameWidth = (int)picframeClipLayerList.get(i).getX4()-(int)picframeClipLayerList.get(i).getX1();
					int frameHeight = (int)picframeClipLayerList.get(i).getY4()-(int)picframeClipLayerList.get(i).getY1();
					int frameX = (int)picframeClipLayerList.get(i).getX1();
					int frameY = (int)picframeClipLayerList.get(i).getY1();
					// checkDpiWarningView gets the page scale ratio, the bitmap, its sample size
					// and the frame size, and the quality bar and warning icon are looked up in
					// the hosting Activity, so mContext must be an Activity here.
					boolean dpiWarning = WarningUtil.checkDpiWarningView(mContext,(LinearLayout) ((Activity) mContext).findViewById(R.id.ll_quality),(ImageView)((Activity) mContext).findViewById(R.id.iv_warning_icon),PageUtil.scaleRatio,picframeClipLayerList.get(i).getPhotoBitmap(),picframeClipLayerList.get(i).getSampleSize(), frameWidth, frameHeight);
					if(dpiWarning){
						// The border matches the frame size, with a stroke of 7 times the screen
						// density, e.g. 21 pixels at density 3.0, and is placed at the frame's
						// top-left; the page's navigator entry is flagged as well.
						showWarningBorder(BitmapUtil.getBorderBitmap(frameWidth, frameHeight, (int)(7.0f*PhoneInfo.getDensity(mContext)), warningBorderColor,0),frameX,frameY);
						Editor.mControllerNavi.setNaviWarning(PageUtil.pageIndex, dpiWarning);
					}
					//===============================================================================
					break;
				}
			}
			// Runs after the loop whether or not any layer matched.
			setInvalidate(); // 重繪
			//==
			Editor.ivBg.changePhotoBitmap(id, photoBitmap);
		}
	}
	
	
	
	
	/**
	 * Swaps the bitmap of the first text layer with this id, keeping its matrix, and saves it to
	 * the template with zoom value 1. Unlike changePhotoBitmap, nothing is forwarded to
	 * Editor.ivBg.
	 */
	public void changeTextBitmap(String id,Bitmap textBitmap)
	{
		//先找到相同id
		if(textBitmap!=null){
			//change
			for(int i=0;i<textList.size();i++){
				if(id.equals(textList.get(i).getId())){
					textList.get(i).setTextBitmap(textBitmap);
					
					//更新egbean===================================================
					TemplateUtil.setTextParameters(Editor.mTempletBean.getPageDefaultBean().getPageList().get(PageUtil.pageIndex).getTextList(),textList.get(i).getTextBitmap(), textList.get(i).getTextMatrix(), id,1,String.valueOf(textList.get(i).getZ()),0, 0, PageUtil.scaleRatio);
					//=============================================================
					break;
				}
			}
			 
			setInvalidate(); // 重繪
		}
	}
	
	
	
	
	
	/**
	 * SDK 
	 */
	public void insertClip(String id,Bitmap stickerBitmap,double zoomValue,double sx,double sy,int x,int y,double r,int z,boolean focus,boolean move, boolean rotate, boolean scale,boolean printable,boolean alwaysTop,boolean alwaysBottom){
		// 檢查不能為null
		if(stickerBitmap!=null){
			// Builds a CLIP layer, computes its matrix, appends it, mirrors it to Editor.ivBg and
			// saves it to the template for the current page.
			PicframeClipLayerBean mPicframeClipLayerBean = new PicframeClipLayerBean();
			mPicframeClipLayerBean.setType(CLIP);
			mPicframeClipLayerBean.setId(id);
			mPicframeClipLayerBean.setClipBitmap(stickerBitmap);
			mPicframeClipLayerBean.setZoomValue(zoomValue);
			
			mPicframeClipLayerBean.setZ(z);
			mPicframeClipLayerBean.setMove(move);
			mPicframeClipLayerBean.setRotate(rotate);
			mPicframeClipLayerBean.setScale(scale);
			mPicframeClipLayerBean.setPrintable(printable);
			// Ordering code: 1 normal, 2 always top, 0 always bottom. If both flags are true, the
			// bottom assignment runs last and wins.
			if(alwaysTop==false &&alwaysBottom==false){
				mPicframeClipLayerBean.setAlwaysTopBottom(1);//normal
			}
			else
			{
				if(alwaysTop)
					mPicframeClipLayerBean.setAlwaysTopBottom(2);//always top
				if(alwaysBottom)
					mPicframeClipLayerBean.setAlwaysTopBottom(0);//always bottom
			}
			
			//計算matrix==
			Matrix m = new Matrix();
			//點擊到素材產生
			if(sx==0&& sy==0)
			{
				// sx and sy both 0 mark a fresh insert: the sticker is fitted into a 250-pixel
				// square and centred in the edit view. Example: if fitScaleSize returns 0.5 for a
				// 400x200 sticker in a 1000x800 view, the top-left lands at (500-100, 400-50) =
				// (400,350).
				int cWidth = 250,cHeight = 250; //設定套入正方形大小
				double s = MatrixUtil.fitScaleSize(stickerBitmap, m, cWidth, cHeight);
				MatrixUtil.moveBitmapToXY(stickerBitmap, m, (editViewWidth/2)-(int)((stickerBitmap.getWidth()*s)/2),(editViewHeight/2)-(int)((stickerBitmap.getHeight()*s)/2));
				
			}
			else
			//複製產生
			{
				// A copy is scaled by sx alone, sy is not read, and its top-left is moved to
				// (x,y).
				MatrixUtil.postScale(stickerBitmap, m, (float)sx);
				MatrixUtil.moveBitmapToXY(stickerBitmap, m, x, y);
				
				//旋轉修正
				double  rr = -r;
				// The angle is turned into a non-negative one with the same effect: r of 45 gives
				// 45, r of -30 gives 360-30 = 330. It is applied about (x,y), the placed top-left
				// corner, after the move.
				if(rr<=0)
					rr = Math.abs(rr);
				else{
					rr = 180+(180-(rr));
				}
				m.postRotate((float)rr, x, y);
			}
			//==計算完成
			mPicframeClipLayerBean.setClipMatrix(m);
			
			picframeClipLayerList.add(mPicframeClipLayerBean);
			// Focus selects the new layer, which is the entry just appended at the end.
			if(focus)
				picframeClipIndex = picframeClipLayerList.size()-1;
			
			// After the redraw, the layer is mirrored to Editor.ivBg only once that view has a
			// size; x and y are shifted by half the size difference, e.g. a 1200-wide view with
			// editW 1000 adds 100 to x. The mirror is always given focus true.
			invalidate(); // 重繪
			
			//==
			if(Editor.ivBg.viewWidth!=0 && Editor.ivBg.viewHeight!=0)
				Editor.ivBg.insertClip(id, stickerBitmap, zoomValue, sx, sy, x+(Editor.ivBg.viewWidth-PageUtil.editW)/2, y+(Editor.ivBg.viewHeight-PageUtil.editH)/2, r, z, true, move, rotate, scale, printable,alwaysTop,alwaysBottom);

			
			//更新到EggBean===========
			TemplateUtil.setClipParameters(Editor.mTempletBean.getPageDefaultBean().getPageList().get(PageUtil.pageIndex).getClipList(), mPicframeClipLayerBean.getClipBitmap(), mPicframeClipLayerBean.getClipMatrix(), mPicframeClipLayerBean.getId(),mPicframeClipLayerBean.getZoomValue(), String.valueOf(mPicframeClipLayerBean.getZ()),0, 0, PageUtil.scaleRatio);
			//===================
		}
	}
	
	/**
	 * Adds a text layer the same way insertClip adds a clip, with a 150-pixel square for fresh
	 * inserts and, for copies, a scale of sx divided by zoomValue. Example: sx 0.6 with zoomValue
	 * 2 scales by 0.3.
	 */
	public void insertText(String id,Bitmap textBitmap,double zoomValue,double sx,double sy,int x,int y,double r,int z,boolean focus,boolean move,boolean rotate,boolean scale){
		// 檢查不能為null
		if(textBitmap!=null){
			InputTextBean2 textBean = new InputTextBean2();
			textBean.setId(id);
			textBean.setTextBitmap(textBitmap);
			textBean.setZ(z);
			textBean.setMove(move);
			textBean.setRotate(rotate);
			textBean.setScale(scale);
			
			//計算matrix#############################
			Matrix m = new Matrix();
			//點擊到素材產生
			if(sx==0&& sy==0)
			{
				int cWidth = 150,cHeight = 150; //設定套入正方形大小
				double s = MatrixUtil.fitScaleSize(textBitmap, m, cWidth, cHeight);
				MatrixUtil.moveBitmapToXY(textBitmap, m, (editViewWidth/2)-(int)((textBitmap.getWidth()*s)/2),(editViewHeight/2)-(int)((textBitmap.getHeight()*s)/2));
			}
			else
				//複製產生
			{
				MatrixUtil.postScale(textBitmap, m, (float)sx/(float)zoomValue);
				MatrixUtil.moveBitmapToXY(textBitmap, m, x, y);
				
				//旋轉修正
				double  rr = -r;
				if(rr<=0)
					rr = Math.abs(rr);
				else{
					rr = 180+(180-(rr));
				}
				m.postRotate((float)rr, x, y);
			}
			//==計算完成#############################
			textBean.setTextMatrix(m);
			textList.add(textBean);
			if(focus)
				textIndex = textList.size()-1;
			
			
			// As for clips, the mirror to Editor.ivBg waits until that view has a size and is
			// offset to centre, and the template entry keeps zoomValue.
			invalidate(); // 重繪
			
			//==
			if(Editor.ivBg.viewWidth!=0 && Editor.ivBg.viewHeight!=0)
				Editor.ivBg.insertText(id, textBitmap, zoomValue, sx, sy, x+(Editor.ivBg.viewWidth-PageUtil.editW)/2, y+(Editor.ivBg.viewHeight-PageUtil.editH)/2, r, z, true, move, rotate, scale);
			
			
			
			//更新egbean===================================================
			TemplateUtil.setTextParameters(Editor.mTempletBean.getPageDefaultBean().getPageList().get(PageUtil.pageIndex).getTextList(),textBean.getTextBitmap(), textBean.getTextMatrix(), textBean.getId(),zoomValue,String.valueOf(textBean.getZ()),0, 0, PageUtil.scaleRatio);
			//=============================================================
		}
	}
	
	/**
	 * Adds an image layer keyed by clipName, scaled by sx/zoomValue and placed at (x,y). There is
	 * no fresh-insert branch, no rotation, no mirror to Editor.ivBg and no template update.
	 */
	public void insertImage(String clipName,Bitmap imageBitmap,double zoomValue,double sx,double sy,int x,int y,int z,boolean move,boolean rotate,boolean scale,boolean printable){
		// 檢查不能為null
		if(imageBitmap!=null){
			ImageBean imageBean = new ImageBean();
			imageBean.setImageName(clipName);
			imageBean.setImageBitmap(imageBitmap);
			imageBean.setZ(z);
			imageBean.setZoomValue(zoomValue);
			imageBean.setMove(move);
			imageBean.setRotate(rotate);
			imageBean.setScale(scale);
			imageBean.setPrintable(printable);
			
			//計算matrix#############################
			Matrix m = new Matrix();
			
			MatrixUtil.postScale(imageBitmap, m, (float)sx/(float)zoomValue);
			MatrixUtil.moveBitmapToXY(imageBitmap, m, x, y);
			
			
			//==計算完成#############################
			imageBean.setImageMatrix(m);
			imageList.add(imageBean);
			invalidate(); // 重繪
		}
	}
	
	
	
	
	/**
	 * Recycles the previous background bitmap before storing the new one, so the old bitmap must
	 * not be drawn or reused after this call. With a null bitmap the matrix step is skipped and
	 * the bean keeps its old matrix.
	 */
	public void setBgBitmap(Bitmap bitmap,double zoomValue,double sx, double sy, int x, int y,int alpha) {
		if(mPageBackgroundBean.getBitmap()!=null)
			mPageBackgroundBean.getBitmap().recycle();
		
		mPageBackgroundBean.setBitmap(bitmap);
		mPageBackgroundBean.setAlpha(alpha);
		mPageBackgroundBean.setZoomValue(zoomValue);
		
		if(mPageBackgroundBean.getBitmap() != null) {
			mPageBackgroundBean.setMatrix(new Matrix());
			// The scale is sx/zoomValue, as for text and images; e.g. sx 1.5 with zoomValue 3
			// gives 0.5, and then the top-left goes to (x,y).
			MatrixUtil.postScale(mPageBackgroundBean.getBitmap(), mPageBackgroundBean.getMatrix(), (float)sx/(float)zoomValue);
			MatrixUtil.moveBitmapToXY(mPageBackgroundBean.getBitmap(), mPageBackgroundBean.getMatrix(), x, y);
		}
		setInvalidate(); 
	}
	
	
	
	
	
	/**
	 * SDK
	 * @param maskBitmap
	 */
	public void setDefaultMaskBitmap(Bitmap maskBitmap,int width ,int height) {
		// Recycles the old mask, then fits the new one into the rectangle (0,0)-(width,height)
		// with a fresh matrix. A null mask leaves the bitmap empty and the matrix as it was.
		if(defaultMaskBitmap != null)
			defaultMaskBitmap.recycle();
		
		defaultMaskBitmap = maskBitmap;
		if(defaultMaskBitmap != null){
			defaultMaskMatrix = new Matrix();
			Log.d("debug", "TouchImageView_mask_w: "+defaultMaskBitmap.getWidth());
			Log.d("debug", "TouchImageView_mask_h: "+defaultMaskBitmap.getHeight());
			MatrixUtil.fitEditViewSize(defaultMaskBitmap, defaultMaskMatrix, 0, 0, width, height);
		}
	}
	
	/**
	 * SDK
	 * @param maskImgBitmap
	 */
	public void setDefaultMaskImgBitmap(Bitmap maskImgBitmap,int width ,int height) {
		// Same steps as setDefaultMaskBitmap, applied to the mask image and its own matrix.
		if(defaultMaskImgBitmap != null)
			defaultMaskImgBitmap.recycle();
		
		defaultMaskImgBitmap = maskImgBitmap;
		if(defaultMaskImgBitmap != null){
			defaultMaskImgMatrix = new Matrix();
			Log.d("debug", "TouchImageView_mask_img_w: "+defaultMaskImgBitmap.getWidth());
			Log.d("debug", "TouchImageView_mask_img_h: "+defaultMaskImgBitmap.getHeight());
			
			MatrixUtil.fitEditViewSize(defaultMaskImgBitmap, defaultMaskImgMatrix, 0, 0, width, height);
		}
	}
	
	/**
	 * Recycles the border and drops the reference, so drawing sees no border; a second call finds
	 * null and does nothing.
	 */
	public void clearWarningBorder(){
		if (warningBorderBitmap != null) {
			warningBorderBitmap.recycle();
			warningBorderBitmap = null;
		}
	}
	/**
	 * Stores the border with a pure translation to (x,y) and redraws. A null bitmap leaves any
	 * current border in place.
	 */
	public void showWarningBorder(Bitmap borderBitmap,int x, int y){
		if(borderBitmap!=null){
			warningBorderBitmap = borderBitmap;
			Matrix matrix = new Matrix();
			matrix.postTranslate(x, y);
			warningBorderMatrix.set(matrix);
			setInvalidate();
		}
	}
	
	/**
	 * Makes a photo cover its frame again. It maps the bitmap's corners through the photo matrix
	 * and measures the drawn width and height, then slides the photo if it already covers the
	 * frame in both sizes, or scales it up and tries again.
	 */
	protected void offset(int index,PointF mid) 
	{
		if(picframeClipLayerList.get(index).getPhotoBitmap()==null)
			return;
		   //得到4个边角点
		float f[] = new float[9];
		// Matrix values are ordered scaleX, skewX, transX, skewY, scaleY, transY, so each bitmap
		// point (px,py) maps to (f0*px + f1*py + f2, f3*px + f4*py + f5). Corner 1 is (0,0), 2 is
		// (w,0), 3 is (0,h) and 4 is (w,h).
		picframeClipLayerList.get(index).getPhotoMatrix().getValues(f);
		float x1 = f[0]*0 +f[1]*0 +f[2]; 
		float y1 = f[3]*0 +f[4]*0 +f[5];
		float x2 = f[0]*picframeClipLayerList.get(index).getPhotoBitmap().getWidth() +f[1]*0 +f[2]; 
		float y2 = f[3]*picframeClipLayerList.get(index).getPhotoBitmap().getWidth() +f[4]*0 +f[5];
		float x3 = f[0]*0 +f[1]*picframeClipLayerList.get(index).getPhotoBitmap().getHeight() +f[2]; 
		float y3 = f[3]*0 +f[4]*picframeClipLayerList.get(index).getPhotoBitmap().getHeight() +f[5];
		float x4 = f[0]*picframeClipLayerList.get(index).getPhotoBitmap().getWidth() +f[1]*picframeClipLayerList.get(index).getPhotoBitmap().getHeight() +f[2]; 
		float y4 = f[3]*picframeClipLayerList.get(index).getPhotoBitmap().getWidth() +f[4]*picframeClipLayerList.get(index).getPhotoBitmap().getHeight() +f[5];
		
		
		
		//取bitmap宽高尺寸
		int bWidth =  (int) Math.sqrt((x1-x2)*(x1-x2)+(y1-y2)*(y1-y2));
		// Drawn size is the length of the top edge (corner 1 to 2) and the left edge (corner 1 to
		// 3), so it holds under rotation; e.g. a 400x300 bitmap at scale 1.5 gives 600 and 450.
		int bHeight = (int) Math.sqrt((x1-x3)*(x1-x3)+(y1-y3)*(y1-y3));
		
		
		int eWidth = (int)(picframeClipLayerList.get(index).getX4() - picframeClipLayerList.get(index).getX1());
		int eHeight = (int)(picframeClipLayerList.get(index).getY4() - picframeClipLayerList.get(index).getY1());

		// Frame corners use the same numbering: 1 top-left, 2 top-right, 3 bottom-left, 4
		// bottom-right.
		float ex1 = (float)picframeClipLayerList.get(index).getX1();
		float ey1 = (float)picframeClipLayerList.get(index).getY1();
		float ex2 = (float)picframeClipLayerList.get(index).getX4();
		float ey2 = (float)picframeClipLayerList.get(index).getY1();
		float ex3 = (float)picframeClipLayerList.get(index).getX1();
		float ey3 = (float)picframeClipLayerList.get(index).getY4();
		float ex4 = (float)picframeClipLayerList.get(index).getX4();
		float ey4 = (float)picframeClipLayerList.get(index).getY4();
		
		
		// Example: a 500x300 frame with a 400x300 drawn photo fails the width test and goes to
		// offsetScale, while a 600x450 photo passes and only needs sliding.
		if (bWidth >= eWidth && bHeight >= eHeight){
			offsetXY(index, x1, y1, x2, y3, ex1, ey1, ex2, ey3);
		} else {
			
			offsetScale(index, mid, bWidth, bHeight, eWidth, eHeight);
		}
		
	}
	/**
	 * Works out how far the photo's left, top, right or bottom edge lies inside the frame and
	 * starts one thread per side to slide it back. A right gap overrides a left gap in offsetW,
	 * and a bottom gap overrides a top gap in offsetH.
	 */
	private void offsetXY(int index,float x1,float y1,float x2,float y3,float ex1,float ey1,float ex2,float ey3)
	{
		int offsetW = 0, offsetH = 0;
		int delayTimeW = 1,delayTimeH = 1;
		if(x1 > ex1)
			offsetW = (int)(x1-ex1);
		if(y1 > ey1)
			offsetH = (int)(y1-ey1);
		if(x2 < ex2)
			offsetW = (int)(ex2-x2);
		if(y3 < ey3)
			offsetH = (int)(ey3-y3);
		
		// Delays are set so both axes finish at about the same time: the axis with the larger gap
		// sleeps 1 ms per step and the other sleeps the integer ratio. Example: offsetW 40 and
		// offsetH 10 give delayTimeH 4, so 20 X steps and 5 Y steps both take about 20 ms. A zero
		// gap on either axis keeps both delays at 1.
		if(offsetW > offsetH)
		{
			if(offsetH!=0)
			{
				delayTimeH = offsetW/offsetH;
				delayTimeW = 1;
			}
		}
		else if(offsetW!=0)
		{
			delayTimeH = 1;
			delayTimeW = offsetH/offsetW;
		}
		
		//left up
		if(x1 > ex1)
		{
			// Each step moves 2 pixels, so gap/2 steps close the gap; a left gap of 40 gives 20
			// steps of -2. A negative direction moves left or up, a positive one right or down.
			new adaptiveMoveX(index,Math.round((x1 - ex1) / 2), delayTimeW, -2).start();
		}
		if(y1 > ey1)
		{
			new adaptiveMoveY(index,Math.round((y1 - ey1) / 2), delayTimeH, -2).start();
		}
		//right down
		if(x2 < ex2)
		{
			new adaptiveMoveX(index,Math.round((ex2 - x2) / 2), delayTimeW, 2).start();
		}
		if(y3 < ey3)
		{
			new adaptiveMoveY(index,Math.round((ey3 - y3) / 2), delayTimeH, 2).start();
		}
	}
	
	/**
	 * Background thread that shifts one layer horizontally by direction pixels per step, moveX
	 * times. It holds the layer object rather than its index, so later list changes cannot make it
	 * move a different layer.
	 */
	private class adaptiveMoveX extends Thread {
		int moveX = 0;
		int delayTime = 1;
		int direction = 1;
		PicframeClipLayerBean layer;
		

		public adaptiveMoveX(int index,int moveX,int delayTime,int direction) {
			this.layer = picframeClipLayerList.get(index);
			this.moveX = moveX;
			this.delayTime = delayTime;
			this.direction = direction;
		}

		/**
		 * Runs off the UI thread and leaves the list and the photo matrix alone: it sends one
		 * message per step with the layer and the shift, and mHandler moves the photo on the UI
		 * thread. Only the last message carries refresh_navi_view, so the template and thumbnail
		 * update once. moveX 0 sends nothing.
		 */
		public void run() {
			
			for (int i = 0; i < moveX; i++) {
				Bundle mBundle = new Bundle();
				mBundle.putInt("x", 1*direction);
				if(i==moveX-1)
				{
					mBundle.putBoolean("refresh_navi_view", true);
				}
				Message msg = new Message();
				msg.obj = layer;
				msg.setData(mBundle);
				mHandler.sendMessage(msg);
				
				try {
					// A delay of 0 or less is raised to 1 ms. An interrupt only cuts the current
					// sleep short, and the loop goes on.
					if(delayTime<=0) delayTime=1;	
					Thread.sleep(1*delayTime);
				} catch (InterruptedException e) {
				}
			}

			super.run();
		}
		
	}
	
	/**
	 * Vertical counterpart of adaptiveMoveX: its per-step messages carry a "y" shift instead of an
	 * "x" shift.
	 */
	private class adaptiveMoveY extends Thread {
		int moveY = 0;
		int delayTime = 1;
		int direction = 1;
		PicframeClipLayerBean layer;
		public adaptiveMoveY(int index,int moveY,int delayTime,int direction) {
			this.layer = picframeClipLayerList.get(index);
			this.moveY = moveY;
			this.delayTime = delayTime;
			this.direction = direction;
		}

		/**
		 * Posts moveY one-step messages to mHandler, flags the last one for the template and
		 * thumbnail refresh, and sleeps delayTime ms between them.
		 */
		public void run() {
			
			for (int i = 0; i < moveY; i++) {
				Bundle mBundle = new Bundle();
				mBundle.putInt("y", 1 * direction);
				if(i==moveY-1)
				{
					mBundle.putBoolean("refresh_navi_view", true);
				}
				Message msg = new Message();
				msg.obj = layer;
				msg.setData(mBundle);
				mHandler.sendMessage(msg);
				
				try {
					if(delayTime<=0) delayTime=1;	
					Thread.sleep(1*delayTime);
				} catch (InterruptedException e) {

				}
			}

			super.run();
		}
		
	}
	
	/**
	 * Scales the photo about the pivot mid so its drawn size reaches the frame, then calls offset
	 * again, which rechecks coverage and slides. The height ratio is used when the frame's aspect
	 * value from ImageUtil is below the photo's, otherwise the width ratio; e.g. a 500-wide frame
	 * and a 400-wide photo give a width ratio of 1.25.
	 */
	private void offsetScale(int index,PointF mid,int bWidth,int bHeight,int eWidth,int eHeight)
	{
		float editViewAspectRatio = ImageUtil.getAspectRatio(eWidth, eHeight);
		float photoAspectRatio = ImageUtil.getAspectRatio(bWidth, bHeight);
		float scale;
		if(editViewAspectRatio < photoAspectRatio){
			scale = (float)eHeight / (float)bHeight;
		} else {
			scale = (float)eWidth / (float)bWidth;
		}
		picframeClipLayerList.get(index).getPhotoMatrix().postScale(scale, scale,mid.x ,mid.y);
		invalidate();
		
		offset(index, mid);
		
	}
	
	//offest end ============================================
	
	
	private float[] getTranslateXY(Matrix matrix){
		// Returns the translation as {transX, transY}, entries 2 and 5 of the matrix values.
		float[] values= new float[9];
		matrix.getValues(values);
		float[] nv = {values[2],values[5]};
		return nv;
	}
	
	
	public void setIvWarningView(ImageView view){
		this.ivWarning = view;
	}
	
	public void setInsertTextFlag(boolean tag){
		insertTextFlag = tag;
		invalidate();
	}
	
	//clear ----------------
	public void clearBackgroundColor(){
		// Null clears the colour; setBackgroundColor cannot do this because it ignores null and
		// empty strings.
		backgroundColor = null;
	}
	public void clearBackgroundImg() {
		
		// The new bean drops the bitmap and matrix references without recycling them. None of
		// these clear methods redraws, so a later invalidate is needed for the change to show.
		mPageBackgroundBean = new PageBackgroundBean();
	}
	public void clearPicframeClipList()
	{
		picframeClipLayerList.clear();
	}
	public void clearTextList()
	{
		textList.clear();
	}
	public void clearImageList()
	{
		imageList.clear();
	}
	//========
	
	/**
	 * 拔除Edit View上的素材
	 * @param id
	 */
	public void removePhoto(String id)
	{
		// Removes the photo from the current page's template entry, then nulls the photo bitmap on
		// the first matching layer here and in Editor.ivBg. The frame layer itself stays, so it
		// can take a new photo, and no redraw is requested.
		if(id!=null){
			//從egb移除================
			TemplateUtil.removePagePicframePhoto(Editor.mTempletBean.getPageDefaultBean().getPageList().get(PageUtil.pageIndex).getPicframeList(), id);
			//======================
			//UI
			for(int i=0;i<picframeClipLayerList.size();i++){
				if(id.equals(picframeClipLayerList.get(i).getId())){
					if(picframeClipLayerList.get(i).getPhotoBitmap()!=null){
						picframeClipLayerList.get(i).setPhotoBitmap(null);
					}
					break;
				}
			}
			//==
			for(int i=0;i<Editor.ivBg.picframeClipLayerList.size();i++){
				if(id.equals(Editor.ivBg.picframeClipLayerList.get(i).getId())){
					if(Editor.ivBg.picframeClipLayerList.get(i).getPhotoBitmap()!=null){
						Editor.ivBg.picframeClipLayerList.get(i).setPhotoBitmap(null);
					}
					break;
				}
			}
		}
	}
	
	public void removeClip(String id)
	{
		// Removes the clip from the template, then recycles and removes the first matching layer
		// here and in Editor.ivBg. The selection index is reset to null even if another layer was
		// selected, because removal shifts the later indices.
		if(id!=null){
			//從egb移除================
			TemplateUtil.removePageClip(Editor.mTempletBean.getPageDefaultBean().getPageList().get(PageUtil.pageIndex).getClipList(), id);
			//======================
			//UI
			for(int i=0;i<picframeClipLayerList.size();i++){
				if(id.equals(picframeClipLayerList.get(i).getId())){
					picframeClipLayerList.get(i).getClipBitmap().recycle();
					picframeClipLayerList.remove(i);
					picframeClipIndex=null;
					break;
				}
			}
			
			invalidate();
			//==
			for(int i=0;i<Editor.ivBg.picframeClipLayerList.size();i++){
				if(id.equals(Editor.ivBg.picframeClipLayerList.get(i).getId())){
					Editor.ivBg.picframeClipLayerList.get(i).getClipBitmap().recycle();
					Editor.ivBg.picframeClipLayerList.remove(i);
					Editor.ivBg.picframeClipIndex=null;
					break;
				}
			}
			Editor.ivBg.setInvalidate();
		}
	}
	
	public void removeText(String id)
	{
		// Same order as removeClip, for text layers; the text bitmap reference is dropped rather
		// than recycled.
		if(id!=null){
			//從egb移除================
			TemplateUtil.removePageText(Editor.mTempletBean.getPageDefaultBean().getPageList().get(PageUtil.pageIndex).getTextList(), id);
			//======================
			for(int i=0;i<textList.size();i++){
				if(id.equals(textList.get(i).getId())){
				
					textList.get(i).setTextBitmap(null);
					textList.remove(i);
					textIndex=null;
					break;
				}
			}
			invalidate();
			
			//==
			for(int i=0;i<Editor.ivBg.textList.size();i++){
				if(id.equals(Editor.ivBg.textList.get(i).getId())){
					Editor.ivBg.textList.get(i).setTextBitmap(null);
					Editor.ivBg.textList.remove(i);
					Editor.ivBg.textIndex=null;
					break;
				}
			}
			Editor.ivBg.setInvalidate();
		}
	}
	
	
	/**
	 * Clears the page's warning state first, then checks each PHOTO layer that has a bitmap, in
	 * list order, and stops at the first that fails. At most one warning border is shown, and a
	 * page with no failing photo ends with the warning cleared.
	 */
	protected void checkPagePhotoDpiWarning(){
		//=============================Dpi Warning Check================================
		WarningUtil.hideWarningImageView(mContext);
		clearWarningBorder(); //清除警告
		Editor.mControllerNavi.setNaviWarning(PageUtil.pageIndex, false);
		///
		for(int i=0;i<picframeClipLayerList.size();i++){
			PicframeClipLayerBean mPicframeClipLayerBean= picframeClipLayerList.get(i);
			// Picframe
			if(mPicframeClipLayerBean.getType()==PHOTO){
				// Bitmap
				if(mPicframeClipLayerBean.getPhotoBitmap()!=null){
					int frameWidth = (int)mPicframeClipLayerBean.getX4()-(int)mPicframeClipLayerBean.getX1();
					int frameHeight = (int)mPicframeClipLayerBean.getY4()-(int)mPicframeClipLayerBean.getY1();
					int frameX = (int)mPicframeClipLayerBean.getX1();
					int frameY = (int)mPicframeClipLayerBean.getY1();
					boolean dpiWarning = WarningUtil.checkDpiWarningView(mContext,(LinearLayout) ((Activity) mContext).findViewById(R.id.ll_quality),(ImageView)((Activity) mContext).findViewById(R.id.iv_warning_icon),PageUtil.scaleRatio,mPicframeClipLayerBean.getPhotoBitmap(),mPicframeClipLayerBean.getSampleSize(), frameWidth, frameHeight);
					if(dpiWarning){
						showWarningBorder(BitmapUtil.getBorderBitmap(frameWidth, frameHeight, (int)(7.0f*PhoneInfo.getDensity(mContext)), warningBorderColor,0),frameX,frameY);
						Editor.mControllerNavi.setNaviWarning(PageUtil.pageIndex, dpiWarning);
						return;
					}
				}
			}
		}
	}
	
	
	/**
	 * Null and empty strings are ignored and keep the current colour.
	 */
	public void setBackgroundColor(String color){
		if(color!=null && color.equals("")==false){
			backgroundColor= color;
			invalidate();
		}
	}
	
	
	/**
	 * Built with the no-argument constructor, so it binds to the looper of the thread that creates
	 * the view. handleMessage moves the photo and redraws there, while the move threads post from
	 * the background. A step for a layer no longer in the list (page turned or layer removed) is
	 * dropped.
	 */
	private final Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
        	boolean refreshNaviView = msg.getData().getBoolean("refresh_navi_view",false);
        	int index = picframeClipLayerList.indexOf(msg.obj);
        	if(index < 0)
        		return;
        	// A step carries only x or only y; Bundle.getInt returns 0 for the missing key, so
        	// each message shifts the photo along one axis.
        	picframeClipLayerList.get(index).getPhotoMatrix().postTranslate(msg.getData().getInt("x"), msg.getData().getInt("y"));
            // On the final step, the moved photo matrix is written to the current page's template
            // with rotation passed as null, and that page's navigator thumbnail is rebuilt.
            if(refreshNaviView){
            	  //整齊畫面start================================
            	TemplateUtil.setPicframePhotoParameters(Editor.mTempletBean.getPageDefaultBean().getPageList().get(PageUtil.pageIndex).getPicframeList(), picframeClipLayerList.get(index).getPhotoBitmap(), picframeClipLayerList.get(index).getPhotoMatrix(), picframeClipLayerList.get(index).getId(),picframeClipLayerList.get(index).getSampleSize(),PageUtil.scaleRatio,null);
          		//整齊畫面end================================
					
				Editor.mControllerNavi.setNaviThumbView(PageUtil.pageIndex);
            }
            // Each step redraws, so the slide shows as an animation.
            invalidate();
        }
    };
}
