/*
 * A custom Android View that builds an editable page off-screen and then shows it. Each frame it
 * draws the background colour and image, the photo-frame and clip layers, the text layers and the
 * image layers into editBitmap, then trims the result with the page masks. That result is drawn to
 * the screen with an optional shadow, a centre divider and a warning border on top. getThumbBitmap
 * repeats the same steps into the same editBitmap, with print-oriented differences, and may crop
 * the result for photo books. onSizeChanged must run first, because it creates editBitmap and the
 * shared frame scratch bitmap that both drawing paths need. recycleBitmap releases the bitmaps
 * this view holds, and the public and protected lists and fields are filled by other code.
 */
package com.zenvavan.appeditor.view;

import android.annotation.SuppressLint;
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
import android.util.AttributeSet;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;

import com.zenvavan.appeditor.R;
import com.zenvavan.appeditor.bean.PageBackgroundBean;
import com.zenvavan.editorsdk.bean.edit.ImageBean;
import com.zenvavan.editorsdk.bean.edit.InputTextBean2;
import com.zenvavan.editorsdk.bean.edit.PicframeClipLayerBean;
import com.zenvavan.editorsdk.comparator.ComparatorImage;
import com.zenvavan.editorsdk.comparator.ComparatorPicframeClipLayer;
import com.zenvavan.editorsdk.comparator.ComparatorText;
import com.zenvavan.editorsdk.util.BitmapUtil;
import com.zenvavan.editorsdk.util.MatrixUtil;

import java.util.ArrayList;
import java.util.Collections;

public class EditBase extends View {

	/**
	 * Type codes. PHOTO and CLIP are also compared with each frame layer's getType() to choose how
	 * that layer is drawn.
	 */
	public static final int NO_FOCUS = 0;
	public static final int BACKGROUND_COLOR = 1;
	public static final int CLIP = 2;
	public static final int PHOTO = 3;
	public static final int TEXT = 4;

	/**
	 * Static, so one value is shared by every EditBase instance in the process.
	 */
	protected static int FOCUS_TYPE = NO_FOCUS;

	/**
	 * Crop rectangle used only by getThumbBitmap in photo-book mode, which clamps these fields and
	 * writes the clamped values back.
	 */
	private int cutX1;
	private int cutY1;
	private int cutWidth;
	private int cutHeight;

	/**
	 * Both masks are drawn with DST_IN after every layer, so their alpha trims the whole composed
	 * page, background included.
	 */
	protected Bitmap defaultMaskBitmap = null;
	protected Bitmap defaultMaskImgBitmap = null;

	protected Bitmap editBitmap = null; // 畫面上會顯示的Canvas結果

	/**
	 * One scratch bitmap is reused for every frame layer and cleared before each, so each layer is
	 * masked on its own before it is copied onto editBitmap.
	 */
	protected Bitmap picframeClipLayerBaseBitmap = null; // PicFrame ClipLayer上為一個透明畫布, 便於負責做遮罩處理的Canvas

	protected Bitmap warningBorderBitmap = null;

	/**
	 * Set in onSizeChanged. They size both off-screen bitmaps and the thumbnail bitmap.
	 */
	protected int editViewWidth;
	protected int editViewHeight;

	protected Matrix defaultMaskMatrix = new Matrix();
	protected Matrix defaultMaskImgMatrix = new Matrix();
	protected Matrix warningBorderMatrix = new Matrix();

	protected Context mContext = null;

	protected ImageView ivWarning = null;

	/**
	 * Passed to Color.parseColor on every draw, so it must be a string that method accepts (such
	 * as "#RRGGBB"); any other string makes it throw IllegalArgumentException.
	 */
	protected String backgroundColor = null;

	protected PageBackgroundBean mPageBackgroundBean = new PageBackgroundBean(); // 頁面背景

	public ArrayList<PicframeClipLayerBean> picframeClipLayerList = new ArrayList<PicframeClipLayerBean>(); // 圖框遮罩層列表內容物件
	protected ArrayList<InputTextBean2> textList = new ArrayList<InputTextBean2>(); // 圖層文字列表內容物件
	protected ArrayList<ImageBean> imageList = new ArrayList<ImageBean>(); // 圖層圖片列表內容物件

	protected Integer textIndex = null;
	protected Integer picframeClipIndex = null;
	
	
	protected boolean insertTextFlag = false; // 是否在加入文字圖層中
	
	/**
	 * Shadow rectangle from (X1,Y1) to (X4,Y4). Both drawing paths skip the shadow when any of the
	 * four is exactly 0, so a page that starts at x=0 gets no shadow. A radius of 0 gives square
	 * corners.
	 */
	private Integer shadowX1 = 0;
	private Integer shadowY1 = 0;
	private Integer shadowX4 = 0;
	private Integer shadowY4 = 0;
	private Integer shadowRadius = 0;

	/**
	 * CLEAR xfermode. drawPaint with this paint wipes a whole bitmap to transparent, which resets
	 * the reused buffers.
	 */
	private Paint clearPaint = new Paint();

	/**
	 * In onDraw this adds the centre divider. In getThumbBitmap it swaps the shadow for cropping.
	 */
	private boolean isPhotoBook = false;

	public EditBase(Context context) {
		this(context, null);
	}

	public EditBase(Context context, AttributeSet attrs) {
		super(context, attrs);
		// Software layer, so the setShadowLayer rectangles and the PorterDuff mask compositing
		// below are drawn through the software pipeline.
		setLayerType(View.LAYER_TYPE_SOFTWARE, null); // 使用軟體繪製圖層
		mContext = context;
		// 產生透明遮罩Paint物件
        clearPaint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.CLEAR));
	}

	@SuppressLint({ "ResourceAsColor", "DrawAllocation" })
	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		// Anti-aliasing and bitmap filtering for the view canvas, where the shadow, divider and
		// final bitmaps are drawn.
		canvas.setDrawFilter(new PaintFlagsDrawFilter(0, Paint.ANTI_ALIAS_FLAG
				| Paint.FILTER_BITMAP_FLAG));

		// editBitmap comes from onSizeChanged, so it must exist before the first draw. It is
		// cleared at the start of every frame.
		Canvas editCanvas = new Canvas(editBitmap); // 顯示結果Canvas
		editCanvas.setDrawFilter(new PaintFlagsDrawFilter(0,
				Paint.ANTI_ALIAS_FLAG | Paint.FILTER_BITMAP_FLAG));
		editCanvas.drawPaint(clearPaint);

		// 繪製背景色塊
		if (backgroundColor != null) {
			editCanvas.drawColor(Color.parseColor(backgroundColor));
		}

		// 繪製頁面背景圖片
		if (mPageBackgroundBean.getBitmap() != null) {
			Paint p = new Paint();
			// Alpha is applied only when it is in 0..255. Any other value leaves the default
			// paint, which draws the image fully opaque.
			if (mPageBackgroundBean.getAlpha() >= 0
					&& mPageBackgroundBean.getAlpha() <= 255) {
				p.setAlpha(mPageBackgroundBean.getAlpha());
			}
			editCanvas.drawBitmap(mPageBackgroundBean.getBitmap(),
					mPageBackgroundBean.getMatrix(), p);
		}

		// 對圖框遮罩層列表做排序
        Collections.sort(picframeClipLayerList,
                new ComparatorPicframeClipLayer());
        
        // Layers are drawn in the order the comparator gives, so later layers cover earlier ones.
        // If the scratch bitmap is null (before onSizeChanged or after recycleBitmap), all frame
        // layers are skipped.
        for (int i = 0; i < picframeClipLayerList.size(); i++) {
        	if (picframeClipLayerBaseBitmap != null) {
				Canvas picframeClipLayerCanvas = new Canvas(picframeClipLayerBaseBitmap); // 遮罩Bitmap
				picframeClipLayerCanvas.setDrawFilter(new PaintFlagsDrawFilter(0, Paint.ANTI_ALIAS_FLAG| Paint.FILTER_BITMAP_FLAG));
            	picframeClipLayerCanvas.drawPaint(clearPaint); // 重置遮罩bitmap

            	// A photo frame is drawn as a grey base, then either its photo (with a dark
            	// overlay when focused) or a centred placeholder icon. The mask then cuts it and
            	// the border is drawn last.
            	if (picframeClipLayerList.get(i).getType() == PHOTO) { // 判斷是否為圖框
            		// 圖片的繪製部分
    				picframeClipLayerCanvas.drawColor(Color.parseColor("#c8D5D5D5")); // 繪製圖片區域背景底色

    				if (picframeClipLayerList.get(i).getPhotoBitmap() != null) {
    					// The same translucent grey is painted a second time over the first.
    					picframeClipLayerCanvas.drawColor(Color.parseColor("#c8D5D5D5")); // 繪製圖片區域背景底色
    					
    					// 圖片位於可視範圍內時才繪製
    					if (picframeClipLayerList.get(i).isShowView()) { 
	    					Paint photoBitmapPaint = new Paint();
	    					
	    					photoBitmapPaint.setAntiAlias(true); // 消除圖片繪製鋸齒狀
	    					// 繪製圖片
	    					picframeClipLayerCanvas.drawBitmap(
	    								picframeClipLayerList.get(i).getPhotoBitmap(),
										picframeClipLayerList.get(i).getPhotoMatrix(), photoBitmapPaint);
	    					// 焦點狀態時繪製半透明遮罩
							if (picframeClipLayerList.get(i).isFocus()) {
								// drawColor covers the entire scratch bitmap. Only the mask step
								// below narrows it, so a frame with no mask darkens the whole page
								// area.
								picframeClipLayerCanvas.drawColor(Color.parseColor("#64000000"));  
							}
    					}
    				} else {
    					// Loaded from resources on every draw for every empty photo frame.
    					Bitmap ivBitmap = BitmapUtil.getBitmapFromResources(mContext, R.drawable.tool_photo_icon, 1);
    					Matrix ivMatrix = new Matrix();
    					// Centres the icon in the frame box. With x1=100, x4=300 and a 48px icon,
    					// widthHalf is 100 and the icon's left edge is 100+100-24 = 176. y is
    					// worked out the same way from y1 and y4.
    					double widthHalf = (picframeClipLayerList.get(i).getX4() - picframeClipLayerList.get(i).getX1()) / 2.0;
    					MatrixUtil.moveBitmapToXY(ivBitmap, ivMatrix, (int)((picframeClipLayerList.get(i).getX1() + widthHalf) - (ivBitmap.getWidth() / 2)), (int)(((picframeClipLayerList.get(i).getY4() - picframeClipLayerList.get(i).getY1()) / 2.0) + picframeClipLayerList.get(i).getY1() - (ivBitmap.getHeight() / 2)));
    					picframeClipLayerCanvas.drawBitmap(ivBitmap, ivMatrix, null);
    					
    					// 焦點狀態時繪製半透明遮罩
						if (picframeClipLayerList.get(i).isFocus()) {
							picframeClipLayerCanvas.drawColor(Color.parseColor("#64000000"));  
						}
    				}
    				
    				// 以MaskBitmap控制圖片區域的alpha值
    				if (picframeClipLayerList.get(i).getMaskBitmap() != null) {
						Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        	            // DST_IN keeps the frame pixels already drawn and scales their alpha by
        	            // the mask's alpha, so the photo, grey base and overlay take the mask's
        	            // shape.
        	            paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.DST_IN));
    					picframeClipLayerCanvas.drawBitmap(picframeClipLayerList.get(i).getMaskBitmap(), picframeClipLayerList.get(i).getMaskMatrix(), paint);
    				}
    				
    				// The border is drawn after the mask, so the mask does not cut it.
    				if (picframeClipLayerList.get(i).getBorderBitmap() != null) {
    					picframeClipLayerCanvas.drawBitmap(picframeClipLayerList.get(i).getBorderBitmap(), picframeClipLayerList.get(i).getBorderMatrix(), null);
    				}
            	} else if (picframeClipLayerList.get(i).getType() == CLIP) {
            		// getClipBitmap must be non-null here. checkClipXy gets the post-sort index,
            		// so i refers to the sorted list.
            		picframeClipLayerCanvas.drawBitmap(picframeClipLayerList.get(i).getClipBitmap(), picframeClipLayerList.get(i).getClipMatrix(), null);
            		
            		// 確認需不需要做clipXY位置歸0處理
                	MatrixUtil.checkClipXy(picframeClipLayerList, i); 
            	}
            	
            	// 繪製合併後的圖框遮罩Bitmap結果
            	editCanvas.drawBitmap(picframeClipLayerBaseBitmap, new Matrix(), new Paint());
        	}
        }
        
		// 對文字列表做排序
        Collections.sort(textList, new ComparatorText());
        
        // 繪製edit上所有text圖層
        for (int i = 0; i < textList.size(); i++) {
        	// Text sits above all frame layers. Text bitmaps must be non-null here, and
        	// recycleBitmap sets them to null, so new ones must be set before the next draw.
        	editCanvas.drawBitmap(textList.get(i).getTextBitmap(), textList.get(i).getTextMatrix(), null);
        	
        	// 在拖曳text圖層時, 確認是否要做XY歸0處理
        	MatrixUtil.checkTextXy(textList, i); 
        }

		// 對圖片列表做排序
        Collections.sort(imageList, new ComparatorImage());
        // 繪製edit上所有Image圖層
        for (int i = 0; i < imageList.size(); i++) {
        	// Every image is drawn on screen, printable or not, above the text layers.
        	editCanvas.drawBitmap(imageList.get(i).getImageBitmap(), imageList.get(i).getImageMatrix(), null);
        }
        
        // 繪製預設背景頁面Mask
        if (defaultMaskBitmap != null) {
            // Drawn after all layers, so the mask's alpha trims everything already in editBitmap.
            // When both masks exist, their alphas multiply.
            Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
            paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.DST_IN));
        	editCanvas.drawBitmap(defaultMaskBitmap, defaultMaskMatrix, paint);
        }
        // 繪製預設背景圖片Mask
        if (defaultMaskImgBitmap != null) {
            Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
            paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.DST_IN));
        	editCanvas.drawBitmap(defaultMaskImgBitmap, defaultMaskImgMatrix, paint);
        }

		
		
		// 繪製背影陰影效果
		if (shadowX1 != 0 && shadowY1 != 0
				&& shadowX4 != 0 && shadowY4 != 0) {
			// A white rectangle with a grey shadow offset by 3,3 and blurred by 10. It is drawn on
			// the view canvas underneath editBitmap, so the masks do not touch it.
			Paint p = new Paint(Paint.ANTI_ALIAS_FLAG);
			p.setColor(Color.parseColor("#FFFFFF"));
			p.setShadowLayer(10, 3, 3, Color.GRAY);
			
			// 判斷是否為圓角
			if (shadowRadius == 0) {
				canvas.drawRect(shadowX1, shadowY1, shadowX4, shadowY4, p);
			} else {
				RectF mRectF = new RectF();
				mRectF.left = shadowX1;
				mRectF.top = shadowY1;
				mRectF.right = shadowX4;
				mRectF.bottom = shadowY4;
				canvas.drawRoundRect(mRectF, shadowRadius, shadowRadius, p);
			}
			
		}
		
		// The composed page is drawn at the view origin, on top of the shadow.
		canvas.drawBitmap(editBitmap, new Matrix(), new Paint());
		
		// 繪製中央分隔線
		if (shadowX1 != 0 && shadowY1 != 0
				&& shadowX4 != 0 && shadowY4 != 0 && isPhotoBook) {
			Paint p = new Paint(Paint.ANTI_ALIAS_FLAG);
			p.setColor(Color.parseColor("#DBDBDB"));
			p.setShadowLayer(20, 0, 0, Color.parseColor("#000000"));
			// A 1px vertical line at the horizontal middle, using integer division. With x1=100
			// and x4=501, (501-100)/2 is 200, so the line runs from x=300 to x=301.
			canvas.drawRect(shadowX1 + (shadowX4 - shadowX1) / 2, shadowY1, 
					shadowX1 + ((shadowX4 - shadowX1) / 2) + 1, shadowY4, p);
		}
		
		// 繪製warning boder bitmap
		if (warningBorderBitmap != null) {
			// Drawn last and outside editBitmap, so it sits above everything and is never masked.
			canvas.drawBitmap(warningBorderBitmap, warningBorderMatrix, null);
		}
		
		
	}
	

	/**
	 * 設定背影陰影效果
	 */
	public void setShadowP(int shadowX1, int shadowY1,
			int shadowX4, int shadowY4, int shadowRadius) {
		// Only stores the values; the shadow shows after the next invalidate, for example through
		// setInvalidate.
		this.shadowX1 = shadowX1;
		this.shadowY1 = shadowY1;
		this.shadowX4 = shadowX4;
		this.shadowY4 = shadowY4;
		this.shadowRadius = shadowRadius;
	}
	
	/**
	 * 設定是否繪製中央分隔線
	 */
	public void setIsPhotoBook (boolean isPhotoBook) {
		// Takes effect on the next onDraw or getThumbBitmap call; no redraw is requested here.
		this.isPhotoBook = isPhotoBook;
	}
	
	/**
	 * 取出縮圖的方法
	 */
	public Bitmap getThumbBitmap() {
		// View-sized output. Before onSizeChanged the size is 0, and createBitmap rejects a zero
		// width or height.
		Bitmap bmp = Bitmap.createBitmap(editViewWidth, editViewHeight, Bitmap.Config.ARGB_8888);
		Canvas canvas = new Canvas(bmp);
		canvas.setDrawFilter(new PaintFlagsDrawFilter(0, Paint.ANTI_ALIAS_FLAG| Paint.FILTER_BITMAP_FLAG));
		
		// This redraws into the same editBitmap the view shows, so the view's buffer holds the
		// thumbnail rendering until the next onDraw. It is cleared first, like in onDraw.
		Canvas editCanvas = new Canvas(editBitmap);
		editCanvas.setDrawFilter(new PaintFlagsDrawFilter(0,
				Paint.ANTI_ALIAS_FLAG | Paint.FILTER_BITMAP_FLAG));
		editCanvas.drawPaint(clearPaint);

		// 繪製背景色塊
		if (backgroundColor != null) {
			editCanvas.drawColor(Color.parseColor(backgroundColor));
		}

		// 繪製頁面背景圖片
		if (mPageBackgroundBean.getBitmap() != null) {
			Paint p = new Paint();
			if (mPageBackgroundBean.getAlpha() >= 0
					&& mPageBackgroundBean.getAlpha() <= 255) {
				p.setAlpha(mPageBackgroundBean.getAlpha());
			}
			editCanvas.drawBitmap(mPageBackgroundBean.getBitmap(),
					mPageBackgroundBean.getMatrix(), p);
		}

		// 對圖框遮罩層列表做排序
        Collections.sort(picframeClipLayerList,
                new ComparatorPicframeClipLayer());
        
        for (int i = 0; i < picframeClipLayerList.size(); i++) {
        	if (picframeClipLayerBaseBitmap != null) {
				Canvas picframeClipLayerCanvas = new Canvas(picframeClipLayerBaseBitmap); // 遮罩Bitmap
				picframeClipLayerCanvas.setDrawFilter(new PaintFlagsDrawFilter(0, Paint.ANTI_ALIAS_FLAG| Paint.FILTER_BITMAP_FLAG));
            	picframeClipLayerCanvas.drawPaint(clearPaint); // 重置遮罩bitmap

            	if (picframeClipLayerList.get(i).getType() == PHOTO) { // 判斷是否為圖框
            		// 圖片的繪製部分
    				picframeClipLayerCanvas.drawColor(Color.parseColor("#D5D5D5")); // 繪製圖片區域背景底色

    				if (picframeClipLayerList.get(i).getPhotoBitmap() != null) {
    					picframeClipLayerCanvas.drawColor(Color.parseColor("#FFFFFF")); // 繪製圖片區域背景底色
    					if (picframeClipLayerList.get(i).isShowView()) {
    						picframeClipLayerCanvas.drawBitmap(
	    								picframeClipLayerList.get(i).getPhotoBitmap(),
										picframeClipLayerList.get(i).getPhotoMatrix(), null);
    					}
    				}
    				
    				// 以MaskBitmap控制圖片區域的alpha值
    				if (picframeClipLayerList.get(i).getMaskBitmap() != null) {
						Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        	            paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.DST_IN));
    					picframeClipLayerCanvas.drawBitmap(picframeClipLayerList.get(i).getMaskBitmap(), picframeClipLayerList.get(i).getMaskMatrix(), paint);
    				}
    				
    				if (picframeClipLayerList.get(i).getBorderBitmap() != null) {
    					picframeClipLayerCanvas.drawBitmap(picframeClipLayerList.get(i).getBorderBitmap(), picframeClipLayerList.get(i).getBorderMatrix(), null);
    				}
            	} else if (picframeClipLayerList.get(i).getType() == CLIP) {
            		// Same clip drawing as onDraw, but without the position check.
            		picframeClipLayerCanvas.drawBitmap(picframeClipLayerList.get(i).getClipBitmap(), picframeClipLayerList.get(i).getClipMatrix(), null);
            	}
            	
            	// 繪製合併後的圖框遮罩Bitmap結果
            	editCanvas.drawBitmap(picframeClipLayerBaseBitmap, new Matrix(), new Paint());
        	}
        }
        
		// 對文字列表做排序
        Collections.sort(textList, new ComparatorText());
        
        // 繪製edit上所有text圖層
        for (int i = 0; i < textList.size(); i++) {
        	// Text is drawn without the checkTextXy call that onDraw makes.
        	editCanvas.drawBitmap(textList.get(i).getTextBitmap(), textList.get(i).getTextMatrix(), null);
        }

		// 對圖片列表做排序
        Collections.sort(imageList, new ComparatorImage());
        // 繪製edit上所有可列印的Image圖層
        for (int i = 0; i < imageList.size(); i++) {
        	// Only images marked printable are part of the thumbnail.
        	if (imageList.get(i).isPrintable()) {
        		editCanvas.drawBitmap(imageList.get(i).getImageBitmap(), imageList.get(i).getImageMatrix(), null);
        	}
        }
        
        
        
        // 繪製預設背景頁面Mask
        if (defaultMaskBitmap != null) {
            Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
            paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.DST_IN));
        	editCanvas.drawBitmap(defaultMaskBitmap, defaultMaskMatrix, paint);
        }
        // 繪製預設背景圖片Mask
        if (defaultMaskImgBitmap != null) {
            Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
            paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.DST_IN));
        	editCanvas.drawBitmap(defaultMaskImgBitmap, defaultMaskImgMatrix, paint);
        }
		
		
		// Outside photo-book mode the full view-sized thumbnail gets the shadow. Photo books get
		// no shadow and are cropped to the cut rectangle instead.
		if (!isPhotoBook) { // 非相本模式, 繪製有背景陰影效果
			// 繪製背影陰影效果
			if (shadowX1 != 0 && shadowY1 != 0
					&& shadowX4 != 0 && shadowY4 != 0) {
				Paint p = new Paint(Paint.ANTI_ALIAS_FLAG);
				p.setColor(Color.parseColor("#FFFFFF"));
				p.setShadowLayer(10, 3, 3, Color.GRAY);
				
				// 判斷是否為圓角
				if (shadowRadius == 0) {
					canvas.drawRect(shadowX1, shadowY1, shadowX4, shadowY4, p);
				} else {
					RectF mRectF = new RectF();
					mRectF.left = shadowX1;
					mRectF.top = shadowY1;
					mRectF.right = shadowX4;
					mRectF.bottom = shadowY4;
					canvas.drawRoundRect(mRectF, shadowRadius, shadowRadius, p);
				}
				
			}
			canvas.drawBitmap(editBitmap, new Matrix(), new Paint());
		} else { 
			canvas.drawBitmap(editBitmap, new Matrix(), new Paint());
			// 判斷邊界是否為負數, 或超出BItmap大小
			if (cutX1 < 0) {
				cutX1 = 0;
			}
			if (cutY1 < 0) {
				cutY1 = 0;
			}
			if (cutWidth <= 0 || cutX1 + cutWidth > bmp.getWidth()) {
				cutWidth = bmp.getWidth() - cutX1;
			}
			if (cutHeight <= 0 || cutY1 + cutHeight > bmp.getHeight()) {
				cutHeight = bmp.getHeight() - cutY1;
			}
			
			// Replaces bmp with the sub-rectangle, so a photo-book thumbnail is smaller than the
			// view.
			bmp = Bitmap.createBitmap(bmp, cutX1, cutY1, cutWidth, cutHeight);
		}
		
		return bmp;
	}
	
	/**
	 * 設定縮圖剪裁座標, 以此四值設定, 取縮圖畫面
	 * @param cutX1 剪裁起始X軸
	 * @param cutY1 剪裁起始Y軸
	 * @param width 剪裁寬
	 * @param height 剪裁高
	 */
	public void setCutValue(int cutX1, int cutY1, int width, int height) {
		// The values are stored as given. getThumbBitmap clamps them in photo-book mode, and an
		// unset size takes the rest of the bitmap.
		this.cutX1 = cutX1;
		this.cutY1 = cutY1;
		this.cutWidth = width;
		this.cutHeight = height;
	}
	
	/**
	 * 直接刷新畫面
	 */
	public void setInvalidate() {
		// Public wrapper that schedules onDraw.
		invalidate();
	}

	public Bitmap getEditBitmap() {
		// The live buffer, not a copy. It holds whatever onDraw or getThumbBitmap drew last, and
		// is null after recycleBitmap.
		return editBitmap;
	}

	/**
	 * recycle Bitmap memory
	 */
	public void recycleBitmap() {
		// Recycles each bitmap and sets its reference to null: page background, both off-screen
		// buffers, masks, text bitmaps, frame layer bitmaps and warning border. Image-list bitmaps
		// are not touched. onDraw needs editBitmap, so no draw may follow until onSizeChanged
		// creates a new one.
		try {
			if (mPageBackgroundBean.getBitmap() != null) {
				mPageBackgroundBean.getBitmap().recycle();
				mPageBackgroundBean.setBitmap(null);
			}

			if (editBitmap != null) {
				editBitmap.recycle();
				editBitmap = null;
			}

			if (picframeClipLayerBaseBitmap != null) {
				picframeClipLayerBaseBitmap.recycle();
				picframeClipLayerBaseBitmap = null;
			}
			if (defaultMaskBitmap != null) {
				defaultMaskBitmap.recycle();
				defaultMaskBitmap = null;
			}
			if (defaultMaskImgBitmap != null) {
				defaultMaskImgBitmap.recycle();
				defaultMaskImgBitmap = null;
			}

			for (int i = 0; i < textList.size(); i++) {
				if (textList.get(i).getTextBitmap() != null) {
					textList.get(i).getTextBitmap().recycle();
					textList.get(i).setTextBitmap(null);
				}
			}
			for (int i = 0; i < picframeClipLayerList.size(); i++) {
				if (picframeClipLayerList.get(i).getBorderBitmap() != null) {
					picframeClipLayerList.get(i).getBorderBitmap().recycle();
					picframeClipLayerList.get(i).setBorderBitmap(null);
				}
				if (picframeClipLayerList.get(i).getClipBitmap() != null) {
					picframeClipLayerList.get(i).getClipBitmap().recycle();
					picframeClipLayerList.get(i).setClipBitmap(null);
				}
				if (picframeClipLayerList.get(i).getMaskBitmap() != null) {
					picframeClipLayerList.get(i).getMaskBitmap().recycle();
					picframeClipLayerList.get(i).setMaskBitmap(null);
				}
				if (picframeClipLayerList.get(i).getPhotoBitmap() != null) {
					picframeClipLayerList.get(i).getPhotoBitmap().recycle();
					picframeClipLayerList.get(i).setPhotoBitmap(null);
				}
			}
			
			if (warningBorderBitmap != null) {
				warningBorderBitmap.recycle();
				warningBorderBitmap = null;
			}
		} catch (Exception e) {
			// The exception is only logged. Any bitmaps after the one that failed stay unreleased.
			Log.d("error", "recycleBitmap error: " + e);
		}
	}
	
	@Override
	protected void onSizeChanged(int w, int h, int oldw, int oldh) {
		super.onSizeChanged(w, h, oldw, oldh);
		Log.d("debug", "TouchImageView_onSizeChanged_w: " + w);
		Log.d("debug", "TouchImageView_onSizeChanged_h: " + h);
		// Each size change replaces both buffers with new blank ones at the new size. Nothing
		// carries over, because the next onDraw repaints everything from the layer lists.
		editViewWidth = w;
		editViewHeight = h;
		// 產生編輯的畫布Bitmap物件
		editBitmap = Bitmap.createBitmap(editViewWidth, editViewHeight,	Bitmap.Config.ARGB_8888);
		// 產生圖框ClipLayer遮罩畫布Bitmap
		picframeClipLayerBaseBitmap = Bitmap.createBitmap(editViewWidth, editViewHeight,Bitmap.Config.ARGB_8888);
	}

}
