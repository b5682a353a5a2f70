/*
 * Lets the user drag the background bitmap with one finger, then eases it back so it covers the
 * object frame. onTouchEvent moves bgMatrix from a snapshot taken at touch-down. On ACTION_UP,
 * offset() maps the bitmap through bgMatrix and compares it with the frame. It then either
 * rescales about the last pinch midpoint and checks again, or starts worker threads that step the
 * bitmap toward the frame edges. Those threads never change bgMatrix themselves: each step is
 * posted to mHandler, which applies it and redraws.
 */
package com.zenvavan.appeditor.view;

import android.content.Context;
import android.graphics.Matrix;
import android.graphics.PointF;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.AttributeSet;
import android.util.Log;
import android.view.MotionEvent;

import com.zenvavan.editorsdk.util.ImageUtil;

public class BgViewTouch extends BgViewObject {
	
	private static final int NONE = 0;
	private static final int DRAG = 1;
	private static final int ZOOM = 2;
	/**
	 * Set to DRAG by the first finger, ZOOM by a second finger, and NONE when a second pointer
	 * lifts; only DRAG moves the bitmap.
	 */
	private int mode = NONE;
	private float x_down = 0;
	private float y_down = 0;
	private float x_up = 0;
	private float y_up = 0;
	
	// for zoom
	protected PointF mid = new PointF();
	protected Matrix matrix1 = new Matrix();
	/**
	 * Taken at each down event. Every MOVE reapplies the total finger offset to this snapshot, so
	 * offsets do not pile up.
	 */
	protected Matrix savedMatrix = new Matrix();
	private float oldDist = 1f;
	private float oldRotation = 0;

	public BgViewTouch(Context context, AttributeSet attrs){
		super(context, attrs);
	}
	
	//(port) 觸碰事件, 決定狀態
	@Override
	public boolean onTouchEvent(MotionEvent event) {
		switch (event.getAction() & MotionEvent.ACTION_MASK) {
		case MotionEvent.ACTION_DOWN:
			mode = DRAG;
			x_down = event.getX();
			y_down = event.getY();
			Log.d("debug", "touch down: ( "+ x_down +" , " + y_down + " )");
			savedMatrix.set(bgMatrix);
			break;
		case MotionEvent.ACTION_UP:
			x_up = event.getX();
			y_up = event.getY();
			Log.d("debug", "touch up: ( "+ x_up +" , " + y_up + " )");
			// mid holds the midpoint of the last two-finger touch, or (0,0) if there was none; it
			// only matters when offset rescales.
			offset(mid);
			break;
		case MotionEvent.ACTION_POINTER_DOWN:
			mode = ZOOM;
			oldDist = ImageUtil.getSpacing(event);
			oldRotation = ImageUtil.getRotationAngle(event);
			ImageUtil.getMidPoint(mid, event);
			savedMatrix.set(bgMatrix);
			break; 
		case MotionEvent.ACTION_POINTER_UP:
			// After the second finger lifts, further movement does not drag until a new
			// ACTION_DOWN.
			mode = NONE; 
			break;
		case MotionEvent.ACTION_MOVE:
			if(mode == ZOOM){
				// zoom gestures are not applied
			}
			else if (mode == DRAG) {
				matrix1.set(savedMatrix);
				matrix1.postTranslate(event.getX() - x_down, event.getY()
						- y_down);
				bgMatrix.set(matrix1);
			}
			break;
		}
		invalidate();
		return true;
	}
	
	/**
	 * Maps bitmap corners through bgMatrix as x' = f0*x + f1*y + f2 and y' = f3*x + f4*y + f5,
	 * then measures the top and left edge lengths. Example: a 100x50 bitmap scaled by 2 gives
	 * edges of 200 and 100. Against a 300x100 frame the width falls short, so the bitmap is
	 * rescaled; otherwise it is shifted.
	 */
	protected void offset(PointF mid) {		
		if (bgBitmap != null) {			
			float[] f = new float[9];
			bgMatrix.getValues(f);			
			float cX1 = f[0] * 0 + f[1] * 0 + f[2];
			float cY1 = f[3] * 0 + f[4] * 0 + f[5];
			float cX2 = f[0] * bgBitmap.getWidth() + f[1] * 0 + f[2];
			float cY2 = f[3] * bgBitmap.getWidth() + f[4] * 0 + f[5];
			float cX3 = f[0] * 0 + f[1] * bgBitmap.getHeight() + f[2];
			float cY3 = f[3] * 0 + f[4] * bgBitmap.getHeight() + f[5];
			float cX4 = f[0] * bgBitmap.getWidth() + f[1]
					* bgBitmap.getHeight() + f[2];
			float cY4 = f[3] * bgBitmap.getWidth() + f[4]
					* bgBitmap.getHeight() + f[5];
			int bitmapEdgeSize1 = (int) (Math.sqrt((cX1 - cX2)
					* (cX1 - cX2) + (cY1 - cY2) * (cY1 - cY2)));				//get bitmap scaling width
			int bitmapEdgeSize2 = (int) (Math.sqrt((cX1 - cX3)
					* (cX1 - cX3) + (cY1 - cY3) * (cY1 - cY3)));				//get bitmap scaling height
			int editEdgeSize1 = (int) (this.frameX4-this.frameX1);				//get edit view width
			int editEdgeSize2 = (int) (this.frameY4-this.frameY1);				//get edit view height
			if (bitmapEdgeSize1 < editEdgeSize1 || bitmapEdgeSize2 < editEdgeSize2) {			//(port) 物件未填滿邊框範圍
				offsetScale(mid,bitmapEdgeSize1,bitmapEdgeSize2,editEdgeSize1,editEdgeSize2);
			} else {																	//(port) 物件已超過邊框範圍
				offsetXY(cX1,cY1,cX2,cY3,this.frameX1,this.frameY1,this.frameX4,this.frameY4);
			}
		}
	}	

	/**
	 * Compares only the top-left corner, the top-right x and the bottom-left y with the frame. A
	 * right or bottom gap overwrites a left or top one. The delays slow the shorter axis: with
	 * moveX 40 and moveY 10, Y sleeps 4 ms per step and X 1 ms.
	 */
	private void offsetXY(float cX1,float cY1,float cX2,float cY3,
			float xEdge1, float yEdge1,float xEdge4, float yEdge4) {
		
		int moveX = 0;
		int moveY = 0;
		int moveDelayX = 1;
		int moveDelayY = 1;
		
		//Based on offsets, choosing appropriate moving speed
		if(cX1>xEdge1){
			moveX = (int)(cX1-xEdge1);
		}
		if(cY1>yEdge1){
			moveY = (int)(cY1-yEdge1);
		}
		if(cX2<xEdge4){
			moveX = (int)(xEdge4-cX2);
		}
		if(cY3<yEdge4){
			moveY = (int)(yEdge4 - cY3);
		}
		if (moveX>moveY) {
			if (moveY != 0) {
				moveDelayY = moveX / moveY;
				moveDelayX = 1;
			}
		} else if (moveX != 0) {
			moveDelayY = 1;
			moveDelayX = moveY / moveX;
		}
		
		//move back toward the frame edges, two pixels per step
		if(cX1>xEdge1){
			// Each thread takes half the gap as its step count and moves 2 pixels per step.
			// Example: a 15 px gap gives round(7.5) = 8 steps, which is 16 px.
			new adaptiveMoveX(Math.round((cX1-xEdge1)/2.0f),moveDelayX,-2).start();
		}
		if(cY1>yEdge1){
			new adaptiveMoveY(Math.round((cY1-yEdge1)/2.0f),moveDelayY,-2).start();
		}
		if(cX2<xEdge4){
			new adaptiveMoveX(Math.round((xEdge4-cX2)/2.0f),moveDelayX,2).start();
		}
		if(cY3<yEdge4){
			new adaptiveMoveY(Math.round((yEdge4-cY3)/2.0f),moveDelayY,2).start();
		}
	}	
	
	/**
	 * Runs off the UI thread. Each step posts its shift to mHandler, which moves bgMatrix on the UI
	 * thread and redraws.
	 */
	private class adaptiveMoveX extends Thread{
		int moveX = 0;
		int delayTime = 1;
		int direction = 1;
		
		public adaptiveMoveX(int moveX,int delayTime,int direction){
			this.moveX = moveX;
			this.delayTime = delayTime;
			this.direction = direction;
		}
		
		@Override
		public void run() {
			// Sends moveX messages, each carrying only x; the handler reads the missing y as 0.
			for(int i=0;i<moveX;i++){
				Bundle mBundle = new Bundle();
				mBundle.putInt("x", direction * 1);
				Message msg = new Message();
				msg.setData(mBundle);
				mHandler.sendMessage(msg);
				try {
					// The pause between steps sets the speed; a delay of 0 or less is raised to 1
					// ms.
					if(this.delayTime<=0) this.delayTime=1;
					Thread.sleep(1 * this.delayTime);
				} catch (InterruptedException e) {
				}
			}
			super.run();
		}
	}
	
	private class adaptiveMoveY extends Thread{
		int moveY = 0;
		int delayTime = 1;
		int direction = 1;
		
		public adaptiveMoveY(int moveY,int delayTime,int direction){
			this.moveY = moveY;
			this.delayTime = delayTime;
			this.direction = direction;
		}
		
		@Override
		public void run() {
			// Mirrors adaptiveMoveX for the vertical axis: each message carries only y, so x reads
			// as 0.
			for(int i=0;i<moveY;i++){
				Bundle mBundle = new Bundle();
				mBundle.putInt("y", direction*1);
				Message msg = new Message();
				msg.setData(mBundle);
				mHandler.sendMessage(msg);
				try {
					if(this.delayTime<=0) this.delayTime=1;
					Thread.sleep(1 * this.delayTime);
				} catch (InterruptedException e) {
				}
			}
			super.run();
		}
	}

	/**
	 * Scales uniformly about mid so one bitmap edge matches the frame. The height is matched when
	 * the frame's ratio is below the bitmap's; otherwise the width is matched. offset then runs
	 * again on the scaled matrix.
	 */
	private void offsetScale(PointF mid,int bitmapEdgeSize1,int bitmapEdgeSize2,int editEdgeSize1, int editEdgeSize2) {
		
		float computedEdgeRatio = ImageUtil.getAspectRatio(editEdgeSize1, editEdgeSize2);
		float computedBgBitmapRatio = ImageUtil.getAspectRatio(bitmapEdgeSize1, bitmapEdgeSize2);
		float scaleXYaxis;		
		if(computedEdgeRatio<computedBgBitmapRatio){
			scaleXYaxis = (float) editEdgeSize2/ bitmapEdgeSize2;		
		}else{
			scaleXYaxis = (float) editEdgeSize1/ bitmapEdgeSize1;	
		}		
		bgMatrix.postScale(scaleXYaxis, scaleXYaxis, mid.x, mid.y);   

		invalidate();
		offset(mid);
	}	

	/**
	 * Runs each message on the thread that created the handler, so the worker threads' steps
	 * change bgMatrix there; keys missing from the bundle read as 0.
	 */
	private final Handler mHandler = new Handler() {
	    @Override
	    public void handleMessage(Message msg) {
	    	bgMatrix.postTranslate(msg.getData().getInt("x"), msg.getData().getInt("y"));
	    	invalidate();
	    }
	};
	
	
}
