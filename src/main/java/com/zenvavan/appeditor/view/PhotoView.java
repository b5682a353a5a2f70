/*
 * Shows a photo through a clear, centred frame in a dimmed mask and turns the photo's on-screen
 * placement into frame-relative values. onSizeChanged builds the mask bitmap at view size through
 * setViewBitmapRect, which also derives the frame fields from the rect fields. While showView is
 * true, each onDraw paints a white frame backing, then the photo through photoMatrix, then the
 * mask on top. It also refreshes photoPsx, photoPsy, photoX and photoY through getPhotoP, so the
 * getters report the last drawn state.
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
import android.util.AttributeSet;
import android.view.View;

public class PhotoView extends View{
	/** 可编辑图片 */
	protected Bitmap viewBitmap = null;
	/** 处理的背景图片 */
	protected Bitmap photoBitmap = null;
	/** 处理的背景图片矩阵 */
	protected Matrix photoMatrix = new Matrix();

	protected int sampleSize = 1;

	/**
	 * Only the differences rectX4 - rectX1 and rectY4 - rectY1 are used, because setViewBitmapRect
	 * centres the frame itself.
	 */
	protected float rectX1 = 0, rectY1 = 0;
	protected float rectX4 = 0, rectY4 = 0;
	
	/**
	 * Frame size and corners in view pixels, written by setViewBitmapRect; they stay zero until it
	 * runs, and onDraw uses that to skip the white backing.
	 */
	protected int frameWidth = 0, frameHeight = 0;

	protected float frameX1 = 0, frameY1 = 0;
	protected float frameX4 = 0, frameY4 = 0;
	
	/**
	 * View pixels per page unit: getPhotoP divides on-screen sizes and offsets by it, so with a
	 * value of 2 a 200 pixel offset becomes 100.
	 */
	protected double scaleRatio = 1;
	
	/**放大系数*/
	protected double photoPsx = 1;
	/**放大系数*/
	protected double photoPsy = 1;

	/**处理后的图片左上角座标x*/
	protected int photoX = 0;
	/**处理后的图片左上角座标y*/
	protected int photoY = 0;

	/**处理后的图片旋转角度*/
	protected int photoR = 0;
	
	protected Context mContext;
	
	/**
	 * onDraw paints nothing until setShowView(true) is called.
	 */
	private boolean showView = false;
	
	public PhotoView(Context context) {
		super(context);
	}
	
	public PhotoView(Context context, AttributeSet attrs) {
		super(context, attrs);
		setLayerType(View.LAYER_TYPE_SOFTWARE, null);
		mContext = context;
	}
	
	@Override
	@SuppressLint({ "ResourceAsColor", "DrawAllocation" })
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		canvas.setDrawFilter(new PaintFlagsDrawFilter(0, Paint.ANTI_ALIAS_FLAG|Paint.FILTER_BITMAP_FLAG));
		if(showView){
			if(frameX4 != 0 && frameY4 != 0){
				Paint mPaint = new Paint();
				mPaint.setAntiAlias(true);
				mPaint.setColor(Color.parseColor("#FFFFFF"));
				canvas.drawRect(frameX1, frameY1, frameX1 + frameWidth, frameY1 + frameHeight, mPaint);
			}
			if(photoBitmap != null){
				canvas.drawBitmap(photoBitmap, photoMatrix, new Paint());
				getPhotoP(photoBitmap, photoMatrix);
			}
			// The mask goes last so it dims any part of the photo outside the frame; viewBitmap is
			// created in onSizeChanged, so drawing expects layout to have happened.
			canvas.drawBitmap(viewBitmap, new Matrix(),null);
		}
	}
	
	/**
	 * 获取图片实际处理后的属性
	 * */
	public void checkPhotoP() {
		getPhotoP(photoBitmap, photoMatrix);
	}
	
	/**
	 * 获取图片实际处理后的属性
	 * */
	private void getPhotoP(Bitmap bitmap,Matrix matrix) {
		// Maps the bitmap's four corners through the matrix, where values 0 to 2 give x and 3 to 5
		// give y; edge lengths give the drawn width and height even under rotation, and the corner
		// minima give the top-left of the bounding box.
		if (bitmap != null) {
			float[] values = new float[9];
			matrix.getValues(values);
			float x1 = 0, y1 = 0, x2 = 0, y2 = 0, x3 = 0, y3 = 0, x4 = 0, y4 = 0;
			x1 = values[0] * 0 + values[1] * 0 + values[2];
			y1 = values[3] * 0 + values[4] * 0 + values[5];
			x2 = values[0] * bitmap.getWidth()+ values[1] * 0+ values[2];
			y2 = values[3] * bitmap.getWidth()+ values[4] * 0+ values[5];
			x3 = values[0] * 0+ values[1] * bitmap.getHeight()+ values[2];
			y3 = values[3] * 0+ values[4] * bitmap.getHeight()+ values[5];
			x4 = values[0] * bitmap.getWidth()+ values[1] * bitmap.getHeight()+ values[2];
			y4 = values[3] * bitmap.getWidth()+ values[4] * bitmap.getHeight()+ values[5];
			double width = Math.sqrt((x1 - x2) * (x1 - x2) + (y1 - y2) * (y1 - y2));
			double height = Math.sqrt((x1 - x3) * (x1 - x3) + (y1 - y3) * (y1 - y3));
			float[] xNum = new float[]{x1,x2,x3,x4};
			float[] yNum = new float[]{y1,y2,y3,y4};
	        float maxX = xNum[0], minX = xNum[0],maxY = yNum[0], minY = yNum[0];
	        for (int i = 1; i < xNum.length; i++) {
	            if (xNum[i] < minX)
	                minX = xNum[i];
	            if (xNum[i] > maxX)
	                maxX = xNum[i];
	            if (yNum[i] < minY)
	                minY = yNum[i];
	            if (yNum[i] > maxY)
	                maxY = yNum[i];
	        }
			// Example: a 500 pixel wide bitmap drawn 1000 pixels wide, with scaleRatio 2 and
			// sampleSize 1, gives photoPsx 1000 / 500 / 2 / 1 = 1.
			this.photoPsx = width / bitmap.getWidth() / scaleRatio / sampleSize;
			this.photoPsy = height / bitmap.getHeight() / scaleRatio / sampleSize;
			this.photoX = (int) ((minX - frameX1) / scaleRatio);
			this.photoY = (int) ((minY - frameY1) / scaleRatio);
		}
	}
	
	@Override
	protected
	void onSizeChanged(int w, int h, int oldw, int oldh) {
		super.onSizeChanged(w, h, oldw, oldh);
		viewBitmap = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
		setViewBitmapRect(viewBitmap, rectX1, rectY1, rectX4, rectY4);
	}
	
	/**
	 * Fills output with black at alpha 200, centres the frame in it, clears the frame area to
	 * transparent and strokes a border. The 6 pixel stroke is centred 3 pixels outside the frame,
	 * so its inner edge lies on the frame. Example: a 1080 by 1920 view with an 800 by 600 rect
	 * gives frameX1 140 and frameY1 660.
	 */
	public void setViewBitmapRect(Bitmap output,float rectX1,float rectY1,float rectX4,float rectY4){
		Canvas canvas = new Canvas(output);
		Paint mPaint = new Paint();
		mPaint.setColor(Color.BLACK);
		mPaint.setAntiAlias(true);
		mPaint.setAlpha(200);
		canvas.drawRect(0, 0, output.getWidth(),output.getHeight(), mPaint);
		int viewWidth = output.getWidth();
		int viewHeight = output.getHeight();
		frameWidth = (int) (rectX4-rectX1);
		frameHeight = (int) (rectY4-rectY1);
		frameX1 = (viewWidth - frameWidth) / 2f;
		frameY1 = (viewHeight - frameHeight) / 2f;
		frameX4 = (frameX1 + frameWidth);
		frameY4 = (frameY1 + frameHeight);
		Paint mFramePaint = new Paint();
		mFramePaint.setAntiAlias(true);
		mFramePaint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.CLEAR));
		canvas.drawRect(frameX1, frameY1, frameX4, frameY4, mFramePaint);
		Paint mBorderPaint = new Paint();
		mBorderPaint.setAntiAlias(true);
		mBorderPaint.setStyle(Paint.Style.STROKE);
		mBorderPaint.setStrokeWidth(6);
		mBorderPaint.setColor(Color.parseColor("#e6e6e6"));
		canvas.drawRect(frameX1-3, frameY1-3, frameX4+3, frameY4+3, mBorderPaint);
	}
	
	public void clearPhotoBitmap() {
		// Resets to an identity matrix; photoX, photoY, photoPsx and photoPsy keep their last
		// values until getPhotoP runs again with a new photo.
		photoBitmap = null;
		photoMatrix = new Matrix();
	}
	
	public double getScaleRatio() {
		return scaleRatio;
	}

	public Float getFrameX1() {
		return frameX1;
	}

	public Float getFrameY1() {
		return frameY1;
	}

	public int getPhotoX() {
		return photoX;
	}

	public int getPhotoY() {
		return photoY;
	}

	public int getPhotoR() {
		return photoR;
	}

	public double getPhotoPsx() {
		return photoPsx;
	}

	public double getPhotoPsy() {
		return photoPsy;
	}
	
	public Bitmap getPhotoBitmap() {
		return photoBitmap;
	}

	public void setShowView(boolean showView) {
		this.showView = showView;
	}
}
