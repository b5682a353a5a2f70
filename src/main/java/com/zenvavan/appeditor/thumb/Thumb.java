/*
 * Builds a thumbnail bitmap of one editor page from layers registered beforehand. Callers set the
 * size with setWidth and setHeight. The background, mask, insert and cut setters then fill the
 * layer lists and the masks. getThumbBitmap composites everything in a fixed order onto an
 * offscreen bitmap and applies the page masks. It then either lays the result over an optional
 * drop-shadow rectangle or, in photobook mode, crops it to the cut rectangle. Setting a new
 * background, mask or frame photo recycles the bitmap held before, so those bitmaps belong to this
 * object once passed in.
 */
package com.zenvavan.appeditor.thumb;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.PaintFlagsDrawFilter;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.RectF;
import android.util.Log;

import com.zenvavan.appeditor.activity.Editor;
import com.zenvavan.appeditor.bean.PageBackgroundBean;
import com.zenvavan.appeditor.view.EditBase;
import com.zenvavan.editorsdk.bean.edit.ImageBean;
import com.zenvavan.editorsdk.bean.edit.InputTextBean2;
import com.zenvavan.editorsdk.bean.edit.PicframeClipLayerBean;
import com.zenvavan.editorsdk.comparator.ComparatorImage;
import com.zenvavan.editorsdk.comparator.ComparatorPicframeClipLayer;
import com.zenvavan.editorsdk.comparator.ComparatorText;
import com.zenvavan.editorsdk.util.BitmapUtil;
import com.zenvavan.editorsdk.util.MatrixUtil;
import com.zenvavan.editorsdk.util.TemplateUtil;

import java.util.ArrayList;
import java.util.Collections;

public class Thumb {
	private int width = 0;
	private int height = 0;
	/**
	 * Parsed with Color.parseColor only at render time, so an unparsable string throws from
	 * getThumbBitmap rather than from the setter; null leaves the page transparent under the
	 * background bitmap.
	 */
	private String backgroundColor = null;
	private Bitmap defaultMaskBitmap = null;
	private Bitmap defaultMaskImgBitmap = null;
	private Matrix defaultMaskMatrix = new Matrix();
	private Matrix defaultMaskImgMatrix = new Matrix();
	private PageBackgroundBean mPageBackgroundBean = new PageBackgroundBean();
	private ArrayList<PicframeClipLayerBean> picframeClipLayerList = new ArrayList<PicframeClipLayerBean>();
	private ArrayList<InputTextBean2> textList = new ArrayList<InputTextBean2>();
	private ArrayList<ImageBean> imageList = new ArrayList<ImageBean>();
	private boolean warningTag = false; 
	/**
	 * The shadow is drawn only when all four corner values are nonzero, so a rectangle whose left
	 * or top edge sits at 0 gets no shadow.
	 */
	private Integer shadowX1 = 0;
	private Integer shadowY1 = 0;
	private Integer shadowX4 = 0;
	private Integer shadowY4 = 0;
	/**
	 * Zero draws square corners; any other value is used as both corner radii of a rounded
	 * rectangle.
	 */
	private Integer shadowRadius = 0;
 	
	 /**
	  * Width and height size every bitmap in getThumbBitmap, so both must be positive before it is
	  * called, because Bitmap.createBitmap rejects zero or negative sizes; they also centre
	  * default-placed clips and texts.
	  */
	 public void setWidth(int width){
		 this.width = width;
	 }
	 public void setHeight(int height){
		 this.height = height;
	 }
	 
	/**
	 * The cut rectangle is read only in photobook mode, where getThumbBitmap clamps these fields
	 * in place.
	 */
	private int cutHeight;

	private int cutWidth;

	private int cutY1 ;

	private int cutX1 ;

	/**
	 * Content is drawn onto editBitmap, not onto the returned bitmap, so the page masks trim only
	 * the content and never the shadow drawn later beneath it.
	 */
	public Bitmap getThumbBitmap(){
			Bitmap bitmap = Bitmap.createBitmap(width ,height, Bitmap.Config.ARGB_8888);
			
			Canvas canvas = new Canvas(bitmap); 
			PaintFlagsDrawFilter pdf = new PaintFlagsDrawFilter(0,Paint.ANTI_ALIAS_FLAG|Paint.FILTER_BITMAP_FLAG); 
			canvas.setDrawFilter(pdf);
			Bitmap editBitmap = Bitmap.createBitmap(width ,height, Bitmap.Config.ARGB_8888);
			Canvas canvas1 = new Canvas(editBitmap); 
			
			PaintFlagsDrawFilter pdf1 = new PaintFlagsDrawFilter(0,Paint.ANTI_ALIAS_FLAG|Paint.FILTER_BITMAP_FLAG); 
			canvas1.setDrawFilter(pdf1);
			if (backgroundColor!=null) {
				canvas1.drawColor(Color.parseColor(backgroundColor));
			}			
			
			if (mPageBackgroundBean.getBitmap()!=null) {
				Paint bgPaint = new Paint();
				// An alpha outside 0..255 is ignored and the background bitmap is drawn fully
				// opaque.
				if(mPageBackgroundBean.getAlpha() >= 0 && mPageBackgroundBean.getAlpha() <= 255){
					bgPaint.setAlpha(mPageBackgroundBean.getAlpha());
				}
				canvas1.drawBitmap(mPageBackgroundBean.getBitmap(), mPageBackgroundBean.getMatrix(), bgPaint);
			}
			// One layer bitmap is reused for every frame and clip layer, so each layer is masked
			// on its own before being composited.
			Bitmap picframeClipLayerBaseBitmap = Bitmap.createBitmap(width,height,Bitmap.Config.ARGB_8888);
			
			// Sorting happens in place on the stored list, and the sorted order is the drawing
			// order, so a layer later in the list is painted over earlier ones.
			Collections.sort(picframeClipLayerList, new ComparatorPicframeClipLayer());
			for(int i=0;i<picframeClipLayerList.size();i++) {
				if (picframeClipLayerBaseBitmap!=null) {
					Canvas picframeClipLayerCanvas = new Canvas(picframeClipLayerBaseBitmap); 
					PaintFlagsDrawFilter pdf3 = new PaintFlagsDrawFilter(0,Paint.ANTI_ALIAS_FLAG|Paint.FILTER_BITMAP_FLAG); 
					picframeClipLayerCanvas.setDrawFilter(pdf3);
					picframeClipLayerCanvas.drawColor(Color.TRANSPARENT, PorterDuff.Mode.CLEAR);
	
					// type 3: picture frame layer, type 2: clip layer
					if (picframeClipLayerList.get(i).getType()==EditBase.PHOTO) {
						 // The grey fill marks an empty frame; since the mask is applied
						 // afterwards, the grey is trimmed to the frame shape like a photo would
						 // be.
						 picframeClipLayerCanvas.drawColor(Color.parseColor("#D5D5D5"));
						if (picframeClipLayerList.get(i).getPhotoBitmap()!=null) {
							// White replaces the grey once a photo exists, so transparent parts of
							// the photo, or the whole frame when isShowView is false, show white.
							picframeClipLayerCanvas.drawColor(Color.parseColor("#FFFFFF"));
							if (picframeClipLayerList.get(i).isShowView()==true) {
								picframeClipLayerCanvas.drawBitmap(picframeClipLayerList.get(i).getPhotoBitmap(),picframeClipLayerList.get(i).getPhotoMatrix(), null);
							}
						}
						if (picframeClipLayerList.get(i).getMaskBitmap()!=null) {
							Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
							// DST_IN keeps the layer's pixels only where the mask has alpha,
							// trimming the fill and photo to the mask shape.
							paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.DST_IN));
							picframeClipLayerCanvas.drawBitmap(picframeClipLayerList.get(i).getMaskBitmap(), picframeClipLayerList.get(i).getMaskMatrix(), paint);
						}
						// The border is drawn after the mask, so it is never trimmed by it and may
						// extend beyond the frame shape.
						if (picframeClipLayerList.get(i).getBorderBitmap()!=null) {
							picframeClipLayerCanvas.drawBitmap(picframeClipLayerList.get(i).getBorderBitmap(), picframeClipLayerList.get(i).getBorderMatrix(), null);
						}
					}else if (picframeClipLayerList.get(i).getType()==EditBase.CLIP) {
						// Clip layers are drawn as they are, with no mask or border.
						picframeClipLayerCanvas.drawBitmap(picframeClipLayerList.get(i).getClipBitmap(), picframeClipLayerList.get(i).getClipMatrix(), null);
					}
					
					// The layer bitmap is shared and cleared at the start of each iteration, so
					// each pass adds only its own layer.
					canvas1.drawBitmap(picframeClipLayerBaseBitmap, new Matrix(), new Paint());
				}
			}

			// All texts are drawn after every frame and clip layer, so text always sits above them
			// whatever its z value.
			Collections.sort(textList, new ComparatorText());
			for(int i=0;i<textList.size();i++) {
				canvas1.drawBitmap(textList.get(i).getTextBitmap(), textList.get(i).getTextMatrix(), null);
			}
			
			Collections.sort(imageList, new ComparatorImage());
			for (int i = 0; i < imageList.size(); i++) {
				//printable(product)
				if (imageList.get(i).isPrintable() == true) {
					canvas1.drawBitmap(imageList.get(i).getImageBitmap(), imageList.get(i).getImageMatrix(), null);
				}
			}
			
			// This DST_IN pass trims the whole composite, including the background colour and
			// bitmap, to the default mask.
			if (defaultMaskBitmap!=null) {
				Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
				mPaint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.DST_IN));
				canvas1.drawBitmap(defaultMaskBitmap, defaultMaskMatrix, mPaint);
			}
			
			if (defaultMaskImgBitmap!=null) {
				Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
				mPaint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.DST_IN));
				// Applied to the already masked result, so only pixels kept by both masks survive,
				// with their alpha multiplied.
				canvas1.drawBitmap(defaultMaskImgBitmap, defaultMaskImgMatrix, mPaint);
			}
			
			
			if (isPhotoBook==false) {
				//shadow
				if (shadowX1 !=0 && shadowY1 !=0 && shadowX4 !=0 && shadowY4 !=0) {
					Paint shadowPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
					shadowPaint.setColor(Color.parseColor("#FFFFFF"));
					 // The white rectangle casts a grey shadow blurred by 10 pixels and offset 3
					 // pixels right and down; it is drawn on the final canvas before the content
					 // so it stays underneath.
					 shadowPaint.setShadowLayer(10.0f, 3.0f, 3.0f, Color.GRAY);  
					 if (shadowRadius == 0) {
						canvas.drawRect(shadowX1, shadowY1, shadowX4, shadowY4, shadowPaint);
					}else {
						RectF mRectF = new RectF();  
						mRectF.left = shadowX1;  
						mRectF.top = shadowY1;  
						mRectF.right = shadowX4;  
						mRectF.bottom = shadowY4;  
						canvas.drawRoundRect(mRectF, shadowRadius, shadowRadius, shadowPaint);
					}
				}
				canvas.drawBitmap(editBitmap, new Matrix(), new Paint());
			}else {
				// Photobook pages get no shadow and are returned cropped.
				canvas.drawBitmap(editBitmap, new Matrix(), new Paint());
				// These clamps overwrite the stored cut values and keep cutX1 + cutWidth and cutY1 +
				// cutHeight inside the bitmap. createBitmap still throws unless the cut size is
				// positive, which callers of setCutValue must ensure.
				if (cutX1 < 0) {
					cutX1 = 0;
				}
				if (cutY1 <0) {
					cutY1 = 0;
				}
				if(cutX1 + cutWidth >bitmap.getWidth()) {
					cutWidth = bitmap.getWidth() - cutX1;
				}
				if(cutY1 + cutHeight >bitmap.getHeight()) {
					cutHeight = bitmap.getHeight() - cutY1;
				}
				// Example: on a 1000x800 bitmap with cutX1 900 and cutWidth 200, cutWidth becomes
				// 100 and the crop covers x 900 to 1000.
				bitmap = Bitmap.createBitmap(bitmap, cutX1, cutY1, cutWidth, cutHeight);
			}
			return bitmap;
	}
	
	/**
	 * The four values are used as left, top, right and bottom of the shadow rectangle.
	 */
	public void setShadowP(int shadowX1, int shadowY1, int shadowX4, int shadowY4, int radius){
		this.shadowX1 = shadowX1;
		this.shadowY1 = shadowY1;
		this.shadowX4 = shadowX4;
		this.shadowY4 = shadowY4;
		this.shadowRadius = radius;
	}
	
	/**
	 * A null or empty colour is ignored and keeps the colour set before.
	 */
	public void setBackgroundColor(String color){
			if (color!=null && !color.equals("")) {
				this.backgroundColor = color;
			}
	}

	/**
	 * The previous background bitmap is recycled before the new one is stored, and the matrix is
	 * rebuilt from scratch each time a bitmap is given.
	 */
	public void setBgBitmap(Bitmap bgBitmap, double scaleRatio, double minScale, double defaultScale, int x, int y, int paperAlpha){
		if (mPageBackgroundBean.getBitmap()!=null) {
			mPageBackgroundBean.getBitmap().recycle();
		}
		mPageBackgroundBean.setBitmap(bgBitmap);
		mPageBackgroundBean.setAlpha(paperAlpha);
		mPageBackgroundBean.setZoomValue(scaleRatio);
		
		if (mPageBackgroundBean.getBitmap()!=null) {
			mPageBackgroundBean.setMatrix(new Matrix());
			// The scale is minScale divided by scaleRatio; for example, minScale 0.5 and
			// scaleRatio 2 give 0.25 before the bitmap is moved to x, y.
			MatrixUtil.postScale(mPageBackgroundBean.getBitmap(), mPageBackgroundBean.getMatrix(), (float)minScale / (float)scaleRatio);
			MatrixUtil.moveBitmapToXY(mPageBackgroundBean.getBitmap(), mPageBackgroundBean.getMatrix(), x, y);
		}
	}

	/**
	 * Recycles any earlier mask, then fits the new one into the box from 0,0 to x,y with a fresh
	 * matrix; null clears the mask.
	 */
	public void setDefaultMaskBitmap(Bitmap maskBM, int x, int y) {
		if (defaultMaskBitmap!=null) {
			defaultMaskBitmap.recycle();
		}
		defaultMaskBitmap = maskBM;
		if (defaultMaskBitmap!=null) {
			defaultMaskMatrix = new Matrix();
			MatrixUtil.fitEditViewSize(defaultMaskBitmap, defaultMaskMatrix, 0, 0, x, y);
		}
	}
	
	public void setDefaultMaskImgBitmap(Bitmap maskImgBM, int x, int y){
		if (defaultMaskImgBitmap!=null) {
			defaultMaskImgBitmap.recycle();
		}
		defaultMaskImgBitmap = maskImgBM;
		if (defaultMaskImgBitmap!=null) {
			defaultMaskImgMatrix = new Matrix();
			// Logs the mask image size for debugging only; drawing does not depend on it.
			Log.d("debug", "TouchImageView_mask_img_w: "+defaultMaskImgBitmap.getWidth());
			Log.d("debug", "TouchImageView_mask_img_h: "+defaultMaskImgBitmap.getHeight());
			MatrixUtil.fitEditViewSize(defaultMaskImgBitmap, defaultMaskImgMatrix, 0, 0, x, y);
		}
	}
	
	/**
	 * Adds a frame layer with its corner box and z order; the photo matrix is set later by
	 * changePhotoBitmap, which uses the stored box to fit the photo.
	 */
	public void insertPicFrame(String picframeId, Bitmap maskBitmap, double x1,double y1, double x4, double y4, int z, Integer rotateValue, Bitmap photoBitmap,Bitmap borderBitmap, double borderS){
		PicframeClipLayerBean mPicframeClipLayerBean = new PicframeClipLayerBean();
		// type 3: picture frame layer
		mPicframeClipLayerBean.setType(EditBase.PHOTO);
		mPicframeClipLayerBean.setId(picframeId);
		mPicframeClipLayerBean.setPhotoBitmap(photoBitmap);
		mPicframeClipLayerBean.setMaskBitmap(maskBitmap);
		mPicframeClipLayerBean.setX1(x1);
		mPicframeClipLayerBean.setY1(y1);
		mPicframeClipLayerBean.setX4(x4);
		mPicframeClipLayerBean.setY4(y4);
		mPicframeClipLayerBean.setZ(z);
		if (borderBitmap!=null) {
			mPicframeClipLayerBean.setBorderBitmap(borderBitmap);
			Matrix borderM = new Matrix();
			// Rotation and scaling happen about the origin first, so the border is turned and
			// sized in its own space before being moved to x1, y1; for example, scale 0.5 maps
			// border point 200,0 to x1 + 100, y1.
			if (rotateValue!=null) {
				borderM.postRotate(rotateValue);
			}
			borderM.postScale((float)borderS, (float)borderS);
			borderM.postTranslate((float)x1, (float)y1);
			mPicframeClipLayerBean.setBorderMatrix(borderM);
		}
		picframeClipLayerList.add(mPicframeClipLayerBean);
	}
	
	/**
	 * A null photo is ignored; otherwise only the first layer whose id matches is updated, and its
	 * old photo is recycled first.
	 */
	public void changePhotoBitmap(Context mContext,String picframeId, Bitmap photoBitmap, double sx, double sy, Integer x, Integer y, Integer rotateValue,final int sampleSize,final int pageIndex,double scaleRatio){
		if (photoBitmap!=null) {
			for(int i=0;i<picframeClipLayerList.size();i++){
				if (picframeId.equals(picframeClipLayerList.get(i).getId())) {
					if (picframeClipLayerList.get(i).getPhotoBitmap()!=null) {
						picframeClipLayerList.get(i).getPhotoBitmap().recycle();
					}

					Bitmap roPhotoBitmap;
					// rotateValue is unboxed here, so callers must pass a non-null value even when
					// no rotation is wanted.
					if(rotateValue != 0){
						roPhotoBitmap = BitmapUtil.rotateBitmap(rotateValue, photoBitmap);
						
					}else{
						roPhotoBitmap = photoBitmap;
					}
					picframeClipLayerList.get(i).setPhotoBitmap(roPhotoBitmap);
					picframeClipLayerList.get(i).setSampleSize(sampleSize);

					Matrix matrix = new Matrix();
					
					// With both x and y null the photo is fitted to the frame's stored box;
					// otherwise both must be set, since they are unboxed, and the photo is scaled
					// by sx and moved to x, y.
					if(x == null && y == null){
						MatrixUtil.fitEditViewSize(picframeClipLayerList.get(i).getPhotoBitmap(), matrix, (int)picframeClipLayerList.get(i).getX1(), (int)picframeClipLayerList.get(i).getY1()
								, (int)picframeClipLayerList.get(i).getX4(), (int)picframeClipLayerList.get(i).getY4());
					}else{
						MatrixUtil.postScale(picframeClipLayerList.get(i).getPhotoBitmap(), matrix, (float)sx);
						MatrixUtil.moveBitmapToXY(picframeClipLayerList.get(i).getPhotoBitmap(), matrix, x, y);
					}

					picframeClipLayerList.get(i).setPhotoMatrix(matrix);
					// Passes the new bitmap, matrix, id, sample size, scale ratio and rotation to
					// TemplateUtil with the picframe list of page pageIndex, read from the static
					// Editor.mTempletBean.
					TemplateUtil.setPicframePhotoParameters(Editor.mTempletBean.getPageDefaultBean().getPageList().get(pageIndex).getPicframeList(), 
							picframeClipLayerList.get(i).getPhotoBitmap(), 
							picframeClipLayerList.get(i).getPhotoMatrix(), 
							picframeClipLayerList.get(i).getId(), 
							picframeClipLayerList.get(i).getSampleSize(), 
							scaleRatio,
							rotateValue
							);
					break;
				}
			}
		}
	}
	
	
	
	/**
	 * A null sticker is ignored; each call appends a new clip layer even if the name already
	 * exists.
	 */
	public void insertClip(String clipName, Bitmap stickerBitmap, double scaleRatio,double sx, double sy, int x, int y, double angle, int z, boolean isShowView, boolean isMove, boolean isRotate, boolean isScale){
		if (stickerBitmap!=null) {
			PicframeClipLayerBean mPicframeClipLayerBean = new PicframeClipLayerBean();
			// type 2: clip layer
			mPicframeClipLayerBean.setType(EditBase.CLIP);
			mPicframeClipLayerBean.setId(clipName);
			mPicframeClipLayerBean.setClipBitmap(stickerBitmap);
			mPicframeClipLayerBean.setZoomValue(scaleRatio);
			mPicframeClipLayerBean.setZ(z);
			mPicframeClipLayerBean.setMove(isMove);
			mPicframeClipLayerBean.setRotate(isRotate);
			mPicframeClipLayerBean.setScale(isScale);
			
			Matrix m = new Matrix();
			
			// sx and sy both zero select default placement; for example, a sticker fitted with s =
			// 0.5 and 500 pixels wide on an 800-wide page starts at x 400 - 125 = 275.
			if(sx == 0 && sy == 0){
				int cWidth = 250;
				int cHeight = 250;
				double s = MatrixUtil.fitScaleSize(stickerBitmap, m, cWidth, cHeight);
					
				MatrixUtil.moveBitmapToXY(stickerBitmap, m, (width/2)-(int)(stickerBitmap.getWidth()*s/2), (height/2)-(int)(stickerBitmap.getHeight()*s/2));
			}else{						
				MatrixUtil.postScale(stickerBitmap, m, (float)sx);
				MatrixUtil.moveBitmapToXY(stickerBitmap, m, x, y);
				// Converts angle to a clockwise rotation in 0..360: angle 30 gives 30, while angle
				// -30 gives 180 + (180 - 30) = 330.
				double rr = -angle;
				if(rr <= 0){
					rr = Math.abs(rr);
				}else{
					rr = 180 + (180 - rr);
				}
				// The rotation pivots on x, y, the top-left position the bitmap was just moved to.
				m.postRotate((float)rr,x ,y);
			}
			mPicframeClipLayerBean.setClipMatrix(m);
			
			picframeClipLayerList.add(mPicframeClipLayerBean);
		}
	}
	
	/**
	 * Matches insertClip except that the default fit box is 150 and a given scale is divided by
	 * scaleRatio.
	 */
	public void insertText(String textId, Bitmap textBitmap , double scaleRatio, double sx, double sy, int x, int y,  double angle, int z, boolean isShowView, boolean isMove, boolean isRotate, boolean isScale){
		if (textBitmap!=null) {
			InputTextBean2 textBean = new InputTextBean2();
			textBean.setId(textId);
			textBean.setTextBitmap(textBitmap);
			textBean.setZ(z);
			textBean.setMove(isMove);
			textBean.setRotate(isRotate);
			textBean.setScale(isScale);
			
			Matrix m = new Matrix();
			if(sx == 0 && sy == 0){
				int cWidth = 150;
				int cHeight = 150;
				double s = MatrixUtil.fitScaleSize(textBitmap, m, cWidth, cHeight);
				MatrixUtil.moveBitmapToXY(textBitmap, m, (width/2) - (int)(textBitmap.getWidth()*s/2), (height/2)-(int)(textBitmap.getHeight()*s/2));			    
			}else{			    	
			    	// For example, sx 1.5 with scaleRatio 3 scales the text bitmap by 0.5.
			    	MatrixUtil.postScale(textBitmap, m, ((float)sx/(float)scaleRatio));
					MatrixUtil.moveBitmapToXY(textBitmap, m, x, y);
					double rr = -angle;
					if(rr <= 0){
						rr = Math.abs(rr);
					}else{
						rr = 180 + (180 - rr);
					}
					m.postRotate((float)rr,x ,y);
			}
			textBean.setTextMatrix(m);
			textList.add(textBean);
		}
	}
	
	/**
	 * Images are always placed from sx and x, y, with sx divided by scaleRatio; there is no
	 * rotation and no default centring.
	 */
	public void insertImage(String imageName, Bitmap imageBitmap , double scaleRatio, double sx, double sy, int x, int y,  int z, boolean isMove, boolean isRotate, boolean isScale){
		if (imageBitmap!=null) {
			ImageBean imageBean = new ImageBean();
			imageBean.setImageName(imageName);
			imageBean.setImageBitmap(imageBitmap);
			imageBean.setZ(z);
			imageBean.setZoomValue(scaleRatio);
			imageBean.setMove(isMove);
			imageBean.setRotate(isRotate);
			imageBean.setScale(isScale);
			
			Matrix m = new Matrix();
					MatrixUtil.postScale(imageBitmap, m, ((float)sx/(float)scaleRatio));
					MatrixUtil.moveBitmapToXY(imageBitmap, m, x, y);
			imageBean.setImageMatrix(m);
			imageList.add(imageBean);
		}
	}

	/**
	 * Values are stored as given; getThumbBitmap clamps them to the bitmap bounds in photobook
	 * mode.
	 */
	public void setCutValue(int x ,int y ,int w ,int h){
		this.cutX1 = x;
		this.cutY1 = y;
		this.cutWidth = w;
		this.cutHeight = h;

	}

	//warning tag
	public void setWarningTag(boolean type){
		// The flag is only stored for callers to read back; rendering does not consult it.
		this.warningTag = type;
	}

	public boolean isWarningTag(){
		return this.warningTag;
	}
	
	/**
	 * Chooses between shadowed output and cut-rectangle cropping in getThumbBitmap.
	 */
	private boolean isPhotoBook = false;
	//photobook
	public void setIsPhotoBook(boolean isPhotoBook){
		this.isPhotoBook = isPhotoBook;
	}
}
