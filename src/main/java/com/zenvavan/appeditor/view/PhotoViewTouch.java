/*
 * Lets the user move and pinch-zoom the photo inside the frame, then pulls it back so it covers
 * the frame. One finger translates and two fingers scale around their midpoint; both apply to a
 * snapshot taken at the last touch down, so motion deltas do not pile up. On finger lift, offset
 * measures the photo: if it covers the frame it is slid edge to edge, otherwise it is scaled up
 * first. Slides run on short-lived threads that post 2 pixel steps to mHandler, which moves
 * photoMatrix and redraws on the UI thread.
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

public class PhotoViewTouch extends PhotoViewObject{
	
	private static final int NONE = 0;
	private static final int DRAG = 1;
	private static final int ZOOM = 2;
	
	private int mode = NONE;
	
	private float x_down = 0;
	private float y_down = 0;
	
	private float x_up = 0;
	private float y_up = 0;
	
	protected PointF mid = new PointF();
	protected Matrix matrix1 = new Matrix();
	protected Matrix savedMatrix = new Matrix();

	private float oldDist = 1f;
	private float oldRotation = 0;
	
	public PhotoViewTouch(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
	
	@Override
	public boolean onTouchEvent(MotionEvent event) {
		switch (event.getAction() & MotionEvent.ACTION_MASK) {
			case MotionEvent.ACTION_DOWN:
				// 单指触碰
				mode = DRAG;
				x_down = event.getX();
				y_down = event.getY();
				Log.d("debug", "touch down: ( " + x_down + " , " + y_down + " )");
				savedMatrix.set(photoMatrix);
				break;
			case MotionEvent.ACTION_UP:
				x_up = event.getX();
				y_up = event.getY();
				Log.d("debug", "touch up: ( " + x_up + " , " + y_up + " )");
				// mid is the last pinch midpoint, or 0,0 if no pinch has happened; it serves only
				// as the pivot when the photo must be scaled.
				offset(mid);
				break;
			case MotionEvent.ACTION_MOVE:
				if (mode == ZOOM) {
					// 图片旋转角度
					float newRotation = ImageUtil.getRotationAngle(event)- oldRotation;
					// 图片增减范围
					float newDist = ImageUtil.getSpacing(event);
					// Example: fingers 200 pixels apart at pointer down and 300 apart now give a
					// scale of 1.5, applied to the snapshot rather than to the current matrix.
					float scale = newDist / oldDist;
					matrix1.set(savedMatrix);
					matrix1.postScale(scale, scale, mid.x, mid.y);
					photoMatrix.set(matrix1);
				} else if (mode == DRAG) {
					// 图片移动
					matrix1.set(savedMatrix);
					matrix1.postTranslate(event.getX() - x_down, event.getY() - y_down);
					photoMatrix.set(matrix1);
				}
				break;
			case MotionEvent.ACTION_POINTER_DOWN:
				// 双指触碰
				mode = ZOOM;
				oldDist = ImageUtil.getSpacing(event);
				oldRotation = ImageUtil.getRotationAngle(event);
				ImageUtil.getMidPoint(mid, event);
				// Taking a new snapshot makes the zoom start from wherever the drag left the
				// photo.
				savedMatrix.set(photoMatrix);
				break;
			// Switching to NONE makes later moves of the remaining finger do nothing, so the photo
			// does not drag from the stale x_down.
			case MotionEvent.ACTION_POINTER_UP:
				// 双指释放
				mode = NONE;
				break;
		}
		invalidate();
		// Returning true keeps the rest of the gesture coming to this view.
		return true;
	}
	
	protected void offset(PointF mid) {
		// The drawn width and height come from the transformed edge lengths, truncated to int, and
		// are compared with the frame size.
		if (photoBitmap != null) {
			float[] values = new float[9];
			photoMatrix.getValues(values);
			float x1 = values[0] * 0 + values[1] * 0 + values[2];
			float y1 = values[3] * 0 + values[4] * 0 + values[5];
			float x2 = values[0] * photoBitmap.getWidth() + values[1] * 0 + values[2];
			float y2 = values[3] * photoBitmap.getWidth() + values[4] * 0 + values[5];
			float x3 = values[0] * 0 + values[1] * photoBitmap.getHeight() + values[2];
			float y3 = values[3] * 0 + values[4] * photoBitmap.getHeight() + values[5];
			float x4 = values[0] * photoBitmap.getWidth() + values[1] * photoBitmap.getHeight() + values[2];
			float y4 = values[3] * photoBitmap.getWidth() + values[4] * photoBitmap.getHeight() + values[5];
			int photoWidth = (int) Math.sqrt((x1 - x2) * (x1 - x2) + (y1 - y2) * (y1 - y2));
			int photoHeight = (int) Math.sqrt((x1 - x3) * (x1 - x3) + (y1 - y3) * (y1 - y3));
			int editViewWidth = (int) (frameX4 - frameX1);
			int editViewHeight = (int) (frameY4 - frameY1);
			float editViewX1 = frameX1;
			float editViewY1 = frameY1;
			float editViewX2 = frameX4;
			float editViewY2 = frameY1;
			float editViewX3 = frameX1;
			float editViewY3 = frameY4;
			float editViewX4 = frameX4;
			float editViewY4 = frameY4;
			if (photoWidth >= editViewWidth && photoHeight >= editViewHeight) {
				// x2 and y3 serve as the right and bottom edges, which holds while the matrix has
				// no rotation or skew.
				offsetXY(x1, y1, x2, y3, editViewX1, editViewY1, editViewX4,editViewY3);
			} else {
				offsetScale(mid, photoWidth, photoHeight, editViewWidth,editViewHeight);
			}
		}
	}
	
	private void offsetXY(float x1, float y1, float x2, float y3,
			float editViewX1, float editViewY1, float editViewX4,
			float editViewY3) {
		int distance_x = 0;
		int distance_y = 0;
		int timeInterval_x = 1;
		int timeInterval_y = 1;

		if (x1 > editViewX1)
			distance_x = (int) (x1 - editViewX1);
		if (y1 > editViewY1)
			distance_y = (int) (y1 - editViewY1);

		if (x2 < editViewX4)
			distance_x = (int) (editViewX4 - x2);
		if (y3 < editViewY3)
			distance_y = (int) (editViewY3 - y3);

		// The axis with the smaller gap sleeps longer per step so both slides end together: gaps
		// of 40 and 10 give 20 x steps at 1 ms and 5 y steps at 4 ms.
		if (distance_x > distance_y) {
			// x轴偏移较大，距离差保持为1
			if (distance_y != 0) {
				timeInterval_y = distance_x / distance_y;
				timeInterval_x = 1;
			}
		} else {
			// y轴偏移较大，距离差保持为1
			if (distance_x != 0) {
				timeInterval_y = 1;
				timeInterval_x = distance_y / distance_x;
			}
		}

		// Each thread runs half the gap in steps of 2 pixels, so a 10 pixel gap becomes 5 steps of
		// -2 and the edge lands on the frame.
		if (x1 > editViewX1) {
			new adaptiveMoveX(
					Math.round((x1 - editViewX1) / 2), timeInterval_x, -2).start();
		}
		if (y1 > editViewY1) {
			new adaptiveMoveY(
					Math.round((y1 - editViewY1) / 2), timeInterval_y, -2).start();
		}
		if (x2 < editViewX4) {
			new adaptiveMoveX(
					Math.round((editViewX4 - x2) / 2), timeInterval_x, 2).start();
		}
		if (y3 < editViewY3) {
			new adaptiveMoveY(
					Math.round((editViewY3 - y3) / 2), timeInterval_y, 2).start();
		}
	}
	
	private void offsetScale(PointF mid, int photoWidth, int photoHeight,int editViewWidth, int editViewHeight) {
		float scale = 1;
		float editViewAspectRatio = ImageUtil.getAspectRatio(editViewWidth,editViewHeight);
		float photoAspectRatio = ImageUtil.getAspectRatio(photoWidth,photoHeight);
		// Takes a ratio that scales the photo up to the frame along one side; for an 800 by 600
		// frame and a 400 by 400 photo, the width branch gives 2, making the photo 800 by 800.
		if (editViewAspectRatio < photoAspectRatio)
			scale = (float) editViewHeight / photoHeight;
		else
			scale = (float) editViewWidth / photoWidth;
		photoMatrix.postScale(scale, scale, mid.x, mid.y);
		invalidate();
		// Checking again with the scaled size lets the sliding step line the edges up with the
		// frame.
		offset(mid);
	}
	
	/**
	 * The matrix and invalidate belong to the UI thread, so the move threads post each step here
	 * instead of applying it.
	 */
	private final Handler mHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			// Each message carries only x or only y; Bundle.getInt returns 0 for the missing key,
			// so each step moves along one axis.
			photoMatrix.postTranslate(msg.getData().getInt("x"), msg.getData().getInt("y"));
			PhotoViewTouch.this.invalidate();
		}
	};
	
	/**
	 * Posts moveY single-axis steps of direction pixels, sleeping delayTime milliseconds between
	 * them; a delay below 1 is raised to 1, and an interrupt is swallowed, so the loop still runs
	 * to the end.
	 */
	private class adaptiveMoveY extends Thread {
		int moveY = 0;
		int delayTime = 1;
		int direction = 1;

		public adaptiveMoveY(int moveY, int delayTime, int direction) {
			this.moveY = moveY;
			this.delayTime = delayTime;
			this.direction = direction;
		}

		@Override
		public void run() {
			for (int i = 0; i < moveY; i++) {
				Bundle mBundle = new Bundle();
				mBundle.putInt("y", direction * 1);
				Message msg = new Message();
				msg.setData(mBundle);
				mHandler.sendMessage(msg);
				try {
					if (delayTime <= 0)
						delayTime = 1;
					Thread.sleep(delayTime * 1);
				} catch (InterruptedException e) {
				}
			}
			super.run();
		}
	}
	
	/**
	 * Same stepping as adaptiveMoveY, along x.
	 */
	private class adaptiveMoveX extends Thread {
		int moveX = 0;
		int delayTime = 1;
		int direction = 1;

		public adaptiveMoveX(int moveX, int delayTime, int direction) {
			this.moveX = moveX;
			this.delayTime = delayTime;
			this.direction = direction;
		}

		@Override
		public void run() {
			for (int i = 0; i < moveX; i++) {
				Bundle mBundle = new Bundle();
				mBundle.putInt("x", direction * 1);
				Message msg = new Message();
				msg.setData(mBundle);
				mHandler.sendMessage(msg);
				try {
					if (delayTime <= 0)
						delayTime = 1;
					Thread.sleep(delayTime * 1);
				} catch (InterruptedException e) {
				}
			}
			super.run();
		}
	}
}
