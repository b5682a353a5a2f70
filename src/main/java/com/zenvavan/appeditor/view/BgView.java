/*
 * Draws the edit area in three layers: a white base under the frame, the background bitmap through
 * bgMatrix, and a full-size mask. The mask is dark outside the frame, clear inside it and edged
 * with a light border. onSizeChanged creates the mask at the view's size, and setViewBitmapRect
 * centres the frame within it. Each draw with a background bitmap runs getBgP, which turns the
 * on-screen placement into original-size scale and offset values, and the getters return these.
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

import java.math.BigDecimal;

@SuppressWarnings("unused")
public class BgView extends View{

	// Background image objects
	protected Bitmap viewBitmap = null; 
	/**
	 * viewBitmap is the mask overlay drawn last; bgBitmap is drawn beneath it through bgMatrix.
	 */
	protected Bitmap bgBitmap = null;

	/**
	 * Maps bgBitmap into view coordinates; clearbgBitmap resets it to identity.
	 */
	protected Matrix bgMatrix = new Matrix();

	// Zoom value
	protected double zoomValue = 1.0;	
	
	// For transparent background
	protected float rectX1 = 0.0f, rectY1 = 0.0f, rectX4 = 0.0f, rectY4 = 0.0f;
	protected int frameWidth = 0, frameHeight = 0;
	/**
	 * Frame rectangle in view pixels, set by setViewBitmapRect and read by onDraw and getBgP.
	 */
	protected float frameX1 = 0.0f, frameY1 = 0.0f, frameX4 = 0.0f, frameY4 = 0.0f;
	
	// Storing the scale of the front-end and back-end
	protected double scaleRatio = 1.0;
	
	// bgscale
	protected double bgscaleX = 1.0; 
	protected double bgscaleY = 1.0; 
	
	// Background coordinates
	protected int bgposX = 0;
	protected int bgposY = 0;
	
	// Context
	protected Context mContext;	
	
	public BgView(Context context) {
		super(context);				
	}

	public BgView(Context context, AttributeSet attrs) {
		super(context, attrs);		
		setLayerType(LAYER_TYPE_SOFTWARE, null);
		
		mContext = context;
	}

	@SuppressLint({ "ResourceAsColor", "DrawAllocation" })
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);

		// Forces anti-aliasing and bitmap filtering on for every draw on this canvas.
		canvas.setDrawFilter(new PaintFlagsDrawFilter(0, Paint.ANTI_ALIAS_FLAG
				| Paint.FILTER_BITMAP_FLAG));

		//Template frame demarcation point is not empty 
		if(frameX4 != 0 && frameY4 != 0)
		{
			// Draw white base
			Paint whiteP = new Paint();
			whiteP.setAntiAlias(true);
			whiteP.setColor(Color.parseColor("#FFFFFF"));
			// The white base is drawn only after setViewBitmapRect has given frameX4 and frameY4
			// nonzero values.
			canvas.drawRect(frameX1, frameY1, frameX1 + frameWidth, frameY1 + frameHeight, whiteP);
		}

		//When bgBitmap is not empty
		if(bgBitmap != null){						

			//canvas picture
			canvas.drawBitmap(bgBitmap, bgMatrix, new Paint());		

			// Placement values are recomputed on every draw, so the getters reflect the most
			// recent frame.
			getBgP(bgBitmap, bgMatrix);
		}

		//draw viewBitmap
		canvas.drawBitmap(viewBitmap, new Matrix(), null);
	}	

	// Set the current coordinates of picture .
	public void checkPhotoP()
	{		
		// Refreshes the getter values without waiting for a redraw.
		getBgP(bgBitmap, bgMatrix);
	}


	//====== Get the end scaler :
	private void getBgP(Bitmap bitmap, Matrix matrix){ 
		if(bitmap != null){

			double editScale = 1.0;

			float[] f = new float[9];
			matrix.getValues(f); 

			// Each corner is mapped as x' = f0*x + f1*y + f2 and y' = f3*x + f4*y + f5, for (0,0),
			// (w,0), (0,h) and (w,h).
			float cX1 = f[0]*0 + f[1]*0 + f[2];
			float cY1 = f[3]*0 + f[4]*0 + f[5];
			float cX2 = f[0]*bitmap.getWidth() + f[1]*0 + f[2];
			float cY2 = f[3]*bitmap.getWidth() + f[4]*0 + f[5];
			float cX3 = f[0]*0 + f[1]*bitmap.getHeight() + f[2];
			float cY3 = f[3]*0 + f[4]*bitmap.getHeight() + f[5];
			float cX4 = f[0]*bitmap.getWidth() + f[1]*bitmap.getHeight() + f[2];
			float cY4 = f[3]*bitmap.getWidth() + f[4]*bitmap.getHeight() + f[5];

			// find width and height
			double width = Math.sqrt((cX1-cX2)*(cX1-cX2)+(cY1-cY2)*(cY1-cY2));	
			// The lengths of the mapped top and left edges stay correct under rotation, unlike the
			// bounding box below.
			double height = Math.sqrt((cX1-cX3)*(cX1-cX3)+(cY1-cY3)*(cY1-cY3));			

			// Each corner of the X&Y
			float[] xNum = {cX1, cX2, cX3, cX4}; // X
			float[] yNum = {cY1, cY2, cY3, cY4}; // Y

			// min X and Y,max X and Y
			float cMinX = xNum[0];
			float cMaxX = xNum[0];
			float cMinY = yNum[0];
			float cMaxY = yNum[0];

			// The axis-aligned bounding box of the four corners; only its minimum corner is used,
			// for bgpos.
			for(int i=1; i < xNum.length; i++){
				if(xNum[i] < cMinX){cMinX = xNum[i];}
				if(xNum[i] > cMaxX){cMaxX = xNum[i];}
				if(yNum[i] < cMinY){cMinY = yNum[i];}
				if(yNum[i] > cMaxY){cMaxY = yNum[i];}
			}

			// The drawn bitmap is zoomValue times the original, so dividing by zoomValue recovers
			// the original size.
			double originalBgW = (double)bitmap.getWidth()/zoomValue;
			double originalBgH = (double)bitmap.getHeight()/zoomValue;	

			System.out.println("originalBgW: " + originalBgW);
			System.out.println("originalBgH: " + originalBgH);

			//Photo frame size to reduce
			double originalFrameW = (double)frameWidth/scaleRatio;
			double originalFrameH = (double)frameHeight/scaleRatio;			

			System.out.println("originalFrameW: " + originalFrameW);
			System.out.println("originalFrameH: " + originalFrameH);

			//Frame and picture aspect ratio a comparison to zoom
			if(originalFrameW/originalFrameH >= originalBgW/originalBgH)
			{
				// Fits by whichever side is limiting. Example: a 400x300 bitmap at matrix scale
				// 0.5 gives width 200; a 300x200 frame with scaleRatio 0.5 gives an original frame
				// of 600x400. Since 1.5 >= 1.33, editScale is 300/200 = 1.5, and bgscale is
				// 600/400/1.5 = 1.0. editScale is rounded half-up to two decimals.
				editScale = new BigDecimal((double)frameWidth/width).setScale(2, BigDecimal.ROUND_HALF_UP).doubleValue();	

				//The false image size readouts
				bgscaleX = originalFrameW/originalBgW / editScale;
				bgscaleY = originalFrameW/originalBgW / editScale;
			}
			else
			{
				editScale = new BigDecimal((double)frameHeight/height).setScale(2, BigDecimal.ROUND_HALF_UP).doubleValue();
				bgscaleX = originalFrameH/originalBgH / editScale;
				bgscaleY = originalFrameH/originalBgH / editScale;
			}

			System.out.println("editScale: " + editScale);
			System.out.println("bgscaleX: " + bgscaleX);
			System.out.println("bgscaleY: " + bgscaleY);
			System.out.println("scaleRatio: " + scaleRatio);

			System.out.println("xMin: " + cMinX);
			System.out.println("yMin: " + cMinY);

			System.out.println("frameX1: " + frameX1);
			System.out.println("frameY1: " + frameY1);


			//Offset from the frame corner, divided by scaleRatio to get the coordinates in the original size
			bgposX = (int)((cMinX - frameX1) / scaleRatio);
			// Both offsets are the bounding-box corner minus the frame corner, divided by
			// scaleRatio: cMinX 150, frameX1 100 and scaleRatio 0.5 give bgposX 100.
			bgposY = (int)((cMinY - frameY1) / scaleRatio);

			System.out.println("bgposX: " + bgposX);
			System.out.println("bgposY: " + bgposY);

			System.out.println("=======================================================");
		}
	}

	@Override
	protected void onSizeChanged(int w, int h, int oldw, int oldh) {

		super.onSizeChanged(w, h, oldw, oldh);

		//This essentially mask layer
		viewBitmap = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);

		// The mask is rebuilt at the new size, with the frame centred from the stored rect
		// corners.
		setViewBitmapRect(viewBitmap, rectX1, rectY1, rectX4, rectY4);
	}

	public void setViewBitmapRect(Bitmap bitmap, float x1, float y1, float x4, float y4)
	{
		Canvas rectCanvas = new Canvas(bitmap);
		Paint viewBg = new Paint();
		viewBg.setColor(Color.BLACK);
		viewBg.setAntiAlias(true);
		viewBg.setAlpha(200);
		// Fills the whole bitmap with black at alpha 200 as the dim surround.
		rectCanvas.drawRect(0, 0, bitmap.getWidth(), bitmap.getHeight(), viewBg);

		//set trasparent
		int viewWidth = bitmap.getWidth();
		int viewHeight = bitmap.getHeight();
		frameWidth = (int)(x4 - x1);
		frameHeight = (int)(y4 - y1);
		// Centres the frame: a 1080-wide bitmap with x1 90 and x4 990 gives frameWidth 900 and
		// frameX1 90.
		frameX1 = (float)(viewWidth - frameWidth)/2;
		frameY1 = (float)(viewHeight - frameHeight)/2;
		frameX4 = frameX1 + frameWidth;
		frameY4 = frameY1 + frameHeight; 

		Paint clearP = new Paint();
		clearP.setAntiAlias(true);
		clearP.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.CLEAR));
		// CLEAR makes the frame area fully transparent, so the layers drawn beneath show through.
		rectCanvas.drawRect(frameX1, frameY1, frameX4, frameY4, clearP);

		Paint borderP = new Paint();
		borderP.setAntiAlias(true);
		borderP.setStyle(Paint.Style.STROKE);
		borderP.setStrokeWidth(6);
		borderP.setColor(Color.parseColor("#e6e6e6"));		
		// A 6 px stroke is centred on its path, so drawing 3 px outside the frame puts the
		// stroke's inner edge on the frame edge.
		rectCanvas.drawRect(frameX1-3, frameY1-3, frameX4+3, frameY4+3, borderP);
	}


	public void clearbgBitmap(){
		bgBitmap = null;		
		bgMatrix = new Matrix();
	}

	public double getScaleRatio(){
		return scaleRatio;
	}

	public Float getFrameX1(){
		return frameX1;
	}

	public Float getFrameY1(){
		return frameY1;
	}

	public int getBgposX(){
		return bgposX;
	}

	public int getBgposY(){
		return bgposY;
	}

	public double getBgscaleX(){
		return bgscaleX;
	}

	public double getBgscaleY(){
		return bgscaleY;
	}

	public Bitmap getBgBitmap(){
		return bgBitmap;
	}

	public double getZoomValue(){
		return zoomValue;
	}
	

}
