/*
 * Handles touches on the editing surface: the first press selects a text layer, or else a clip
 * layer, under the finger; one finger then moves it, and a second finger scales and rotates it.
 * Each transform is applied to this view's layer lists and repeated on Editor.ivEdit's lists, with
 * the touch point shifted by the margins space1 and space2 so the two views stay in step.
 * savedMatrix holds a layer's matrix from the start of the gesture, and every move rebuilds
 * matrix1 from it. On release the code acts on the focused layer, which may mean a text tap, a
 * delete or a reminder dialog, and then clears the focus fields shared with BgObject. After every
 * event the focused layer's bitmap and matrix are written into the current template page.
 */
package com.zenvavan.appeditor.view;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Bitmap;
import android.util.AttributeSet;
import android.util.Log;
import android.view.MotionEvent;

import com.zenvavan.appeditor.R;
import com.zenvavan.appeditor.activity.Editor;
import com.zenvavan.appeditor.page.PageUtil;
import com.zenvavan.appeditor.util.FileUtil;
import com.zenvavan.appeditor.util.PicframeClipUtil;
import com.zenvavan.editorsdk.bean.xml.template.PageBean;
import com.zenvavan.editorsdk.util.BitmapUtil;
import com.zenvavan.editorsdk.util.ImageUtil;
import com.zenvavan.editorsdk.util.InputTextUtil;
import com.zenvavan.editorsdk.util.MatrixUtil;
import com.zenvavan.editorsdk.util.TemplateUtil;

@SuppressWarnings("deprecation")
public class BgTouch extends BgObject{

	/**
	 * Gesture modes for ACTION_MOVE: DRAG is set by the first finger, ZOOM by a second finger, and
	 * NONE after a second finger lifts, so a remaining finger neither drags nor zooms until a new
	 * press.
	 */
	private static final int NONE = 0;
	private static final int DRAG = 1;
	private static final int ZOOM = 2;
	private int mode;	

	// Touch state
	private float oldDist = 1.0f;
	/**
	 * Baselines taken at the second finger's press; each move turns them into a scale ratio and a
	 * rotation difference.
	 */
	private float oldRotation = 0;

	// Touch down / up coordinates
	private float x_down = 0, y_down = 0; 
	/**
	 * x_down and y_down are the origin for drag translation and for the tap test on release.
	 */
	private float x_up = 0, y_up = 0;

	/**
	 * Milliseconds, compared against MotionEvent event times in isConsideredDoubleTap.
	 */
	private final int DOUBLE_TAP_TIMEOUT = 125;
	private MotionEvent mCurrentDownEvent;//save first touch down
	private MotionEvent mPreviousUpEvent;//save first touch up

	private boolean testtest = false;

	public BgTouch(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public boolean onTouchEvent(MotionEvent event) {

		// Margins of the centred edit area inside this view, used to map touch points into
		// Editor.ivEdit's coordinates: viewWidth 1080 and editW 900 give space1 90, so x 500 here
		// becomes 410 there.
		int space1 = (viewWidth - PageUtil.editW)/2; 
		int space2 = (viewHeight - PageUtil.editH)/2;
		// Masking drops the pointer-index bits, so ACTION_POINTER_DOWN and ACTION_POINTER_UP match
		// for any finger.
		switch (event.getAction() & MotionEvent.ACTION_MASK) {

		// Firt point action
		case MotionEvent.ACTION_DOWN :

			mode = DRAG;

			x_down = event.getX();  //Press the point of x
			y_down = event.getY();  //Press the point of y

			// Check for first press has been set
			if (mCurrentDownEvent != null)
				mCurrentDownEvent.recycle();
			// The system reuses event objects, so a copy is kept, and the previous copy is
			// recycled first so it goes back to the pool.
			mCurrentDownEvent = MotionEvent.obtain(event);

			Log.d("debug", "touch down: ( " + x_down + " , " + y_down +" )");

			// FOCUS_TYPE is not reset here; only the indices are cleared, so a press on empty
			// space leaves nothing to move or to write back.
			textIndex = null;// There is only one textIndex value, press a new text active, then the last text is no longer valid
			picframeClipIndex = null;

			// Text is tested before clips, so where they overlap, the text takes the press.
			if((InputTextUtil.textTouch(x_down,y_down, textList))!= null)
			{
				textIndex = InputTextUtil.textTouch(x_down,y_down, textList);// Press get second text active
				Log.d("debug", "textIndex: "+textIndex);


				//============= matrix
				savedMatrix.set(textList.get(textIndex).getTextMatrix());
				// Both saved matrices are captured at the press, so drag translations start from
				// the layer's current position in each view.
				Editor.ivEdit.savedMatrix.set(textList.get(textIndex).getTextMatrix());

				setFocusTypeText();

			}
			else
			{
				// for single fingier
				if(PicframeClipUtil.getPicframeClipTouchIndex(x_down, y_down, picframeClipLayerList) != null)
				{
					// for frame and cilp move
					if(PicframeClipUtil.getPicframeClipTouchType(x_down, y_down, picframeClipLayerList).intValue() == CLIP){

						// Only a hit whose type is CLIP selects a clip; other hit types leave
						// picframeClipIndex null and the focus unchanged.
						picframeClipIndex = PicframeClipUtil.getPicframeClipTouchIndex(x_down,y_down, picframeClipLayerList);// Press get second text active

						//============= matrix
						savedMatrix.set(picframeClipLayerList.get(picframeClipIndex).getClipMatrix());
						Editor.ivEdit.savedMatrix.set(picframeClipLayerList.get(picframeClipIndex).getClipMatrix());

						setFocusTypeClip();

					}
				}
			}


			break;

			// Discharge-point action
		case MotionEvent.ACTION_UP :

			// Release: tool views are hidden and the delete icon is set back to its closed image
			// before the focus type decides what happens.
			Editor.mControllerTool.hideAllToolView();

			setDeleteIconClose();

			x_up = event.getX();  // The release point x value
			y_up = event.getY();  // The release point y value

			//=================================== up action============================

			Log.d("debug", "touch up: ( " + x_up + " , " + y_up + " )");

			// Press the button action
			switch(FOCUS_TYPE)
			{
			case NO_FOCUS:// Non-clearance can be deleted

				// With nothing focused, releasing over the delete area only shows a reminder
				// dialog.
				if(checkOverDeleteView(x_up, y_up))
				{		
					showAlertDialog(mContext, mContext.getString(R.string.remind), mContext.getString(R.string.edit_page_str19));
				}

				break;

			case BACKGROUND_COLOR:// Background

				break;

			case PHOTO:// Photos
				if(picframeClipIndex != null)
				{
				}

				break;

			case CLIP:// Trimming
				// Releasing a clip over the delete area removes it by its id.
				if(checkOverDeleteView(x_up, y_up))
				{		
					if(picframeClipIndex != null)
					{
						removeClip(picframeClipLayerList.get(picframeClipIndex).getId());
					}
				}

				break;

			case TEXT:// text

				// No deviation of coordinates, determine whether to trigger the button is valid
				Integer txtIndex = InputTextUtil.textTouch(x_down, y_down, x_up, y_up, textList);

				// Counts as a tap on the text only when text lies under both the press and release
				// points, the index matches the pressed one, the finger moved at most 5 px on each
				// axis, and no second finger changed the mode. For example, press (100,200) and
				// release (103,198) qualify, but release (107,200) does not.
				if(txtIndex != null && textIndex == txtIndex && Math.abs(x_down-x_up)<=5 && Math.abs(y_down-y_up)<=5 && mode == DRAG)
				{							
					showInputTextView(textList.get(textIndex).getId(), textList.get(textIndex).getTextBitmap());
				}

				Log.d("debug", "text Index: "+txtIndex);

				// This check runs after the tap test, so a text released over the delete area is
				// removed.
				if(checkOverDeleteView(x_up, y_up))
				{					
					if(textIndex != null)
						removeTextString(textList.get(textIndex).getId());					
				}

				break;  
			}	

			// Focus is cleared after every release, so the next gesture must select a layer again.
			setFocusTypeNoFocus();		

			Editor.mControllerNavi.setNaviThumbView(PageUtil.pageIndex);

			break;
			// Two point actions
		case MotionEvent.ACTION_POINTER_DOWN :
			// A second finger switches to ZOOM and records the baseline spacing, angle and
			// midpoint (mid) for the pinch.
			mode = ZOOM;

			oldDist = ImageUtil.getSpacing(event);
			oldRotation = ImageUtil.getRotationAngle(event); 

			ImageUtil.getMidPoint(mid, event);

			//Keeps the picture clip of the current state
			switch(FOCUS_TYPE)
			{
			case PHOTO:
				if(picframeClipIndex != null)			
					savedMatrix.set(picframeClipLayerList.get(picframeClipIndex).getPhotoMatrix());

				break;

			case CLIP:
				if(picframeClipIndex != null)
				{	
					// Matrices are captured again here, so the pinch starts from where any earlier
					// drag left the layer.
					savedMatrix.set(picframeClipLayerList.get(picframeClipIndex).getClipMatrix());

					Editor.ivEdit.savedMatrix.set(Editor.ivEdit.picframeClipLayerList.get(picframeClipIndex).getClipMatrix());
				}
				break;

			case TEXT:
				//Keeps the text of the current state
				if(textIndex != null){

					savedMatrix.set(textList.get(textIndex).getTextMatrix());

					Editor.ivEdit.savedMatrix.set(Editor.ivEdit.textList.get(textIndex).getTextMatrix());
				}

				break;
			}	 

			break;

		case MotionEvent.ACTION_MOVE:
			// Multiple finger operation
			if (mode == ZOOM) { 

				// Values are relative to the baselines: spacing 200 px at the start and 300 px now
				// gives scale 1.5, and angles of 10° then 40° give a rotation of 30°.
				float rotation = ImageUtil.getRotationAngle(event) - oldRotation;
				float newDist = ImageUtil.getSpacing(event);
				float scale = newDist / oldDist;

				// Multiple finger operation for scaling picture frame
				switch(FOCUS_TYPE)
				{
				case CLIP://picture frame trimming mode
					if(picframeClipIndex != null)
					{
						// matrix1 is rebuilt from savedMatrix on each move, so scale and rotation
						// do not compound across events.
						matrix1.set(savedMatrix);

						//============================= scale picture
						if(picframeClipLayerList.get(picframeClipIndex).isScale())
						{
							matrix1.postScale(scale, scale, mid.x, mid.y);	
						}			

						//============================= rotate picture
						if(picframeClipLayerList.get(picframeClipIndex).isRotate())
						{
							matrix1.postRotate(rotation,mid.x, mid.y);
						}

						picframeClipLayerList.get(picframeClipIndex).setClipMatrix(matrix1);

						//============================= set backgroundedit matrix

						Editor.ivEdit.matrix1.set(Editor.ivEdit.savedMatrix);

						// Same scale and rotation as above, around the midpoint shifted by the
						// margins into Editor.ivEdit's coordinates.
						if(picframeClipLayerList.get(picframeClipIndex).isScale())
						{
							Editor.ivEdit.matrix1.postScale(scale, scale, mid.x-space1, mid.y-space2);
						}

						if(picframeClipLayerList.get(picframeClipIndex).isRotate())
						{
							Editor.ivEdit.matrix1.postRotate(rotation,mid.x-space1, mid.y-space2);
						}

						Editor.ivEdit.picframeClipLayerList.get(picframeClipIndex).setClipMatrix(Editor.ivEdit.matrix1);

					}
					break;

				case TEXT://text mode
					if(textIndex != null)
					{	

						matrix1.set(savedMatrix);
						//============================= scale text
						if(textList.get(textIndex).isScale())
						{
							matrix1.postScale(scale, scale, mid.x, mid.y);	
						}			

						//============================= rotate text
						if(textList.get(textIndex).isRotate())
						{
							matrix1.postRotate(rotation,mid.x, mid.y);
						}

						//============= detection matrix
						if(!MatrixUtil.matrixCheck(textList.get(textIndex).getTextBitmap(), matrix1, 6, 6))
						{
							// The new matrix is applied only when MatrixUtil.matrixCheck returns
							// false; otherwise the text keeps its last accepted matrix.
							textList.get(textIndex).setTextMatrix(matrix1);
						}

						Editor.ivEdit.matrix1.set(Editor.ivEdit.savedMatrix);

						if(textList.get(textIndex).isScale())
						{
							Editor.ivEdit.matrix1.postScale(scale, scale, mid.x-space1, mid.y-space2);
						}

						if(textList.get(textIndex).isRotate())
						{
							Editor.ivEdit.matrix1.postRotate(rotation,mid.x-space1, mid.y-space2);
						}

						//============= detection matrix
						if(!MatrixUtil.matrixCheck(Editor.ivEdit.textList.get(textIndex).getTextBitmap(), Editor.ivEdit.matrix1, 6, 6))
						{
							// Checked separately against Editor.ivEdit's own text bitmap, so the
							// two views can accept or reject a move independently.
							Editor.ivEdit.textList.get(textIndex).setTextMatrix(Editor.ivEdit.matrix1);
						}
					}
					break;

				}

				// A single finger operation
			} else if (mode == DRAG) { 

				switch(FOCUS_TYPE)
				{
				case CLIP:
					// trim the picture frame
					if(picframeClipIndex != null)
					{
						//============= detection matrix
						if(picframeClipLayerList.get(picframeClipIndex).isMove())
						{
							// The translation is the finger's offset from the press point, applied
							// to the matrix saved at the press.
							matrix1.set(savedMatrix);
							matrix1.postTranslate(event.getX() - x_down, event.getY() - y_down);	// All move matrix

							picframeClipLayerList.get(picframeClipIndex).setClipMatrix(matrix1);

							Editor.ivEdit.matrix1.set(Editor.ivEdit.savedMatrix);
							// The mirrored translation subtracts space1 and space2 from the
							// current point as well.
							Editor.ivEdit.matrix1.postTranslate(event.getX()-space1 - x_down, event.getY()-space2 - y_down);    
							Editor.ivEdit.picframeClipLayerList.get(picframeClipIndex).setClipMatrix(Editor.ivEdit.matrix1);

							// The delete icon shows its open image while the dragging finger is
							// over the delete area.
							changeDeleteIcon(event.getX(), event.getY());
						}
					}

					break;
				case TEXT:
					// Drag frame text
					if(textIndex != null)
					{
						//Text is movable
						if(textList.get(textIndex).isMove())
						{
							//============= detection matrix
							matrix1.set(savedMatrix);
							matrix1.postTranslate(event.getX()- x_down, event.getY() - y_down);

							textList.get(textIndex).setTextMatrix(matrix1);	


							Editor.ivEdit.matrix1.set(Editor.ivEdit.savedMatrix);
							Editor.ivEdit.matrix1.postTranslate(event.getX()-space1 - x_down, event.getY()-space2 - y_down); 
							Editor.ivEdit.textList.get(textIndex).setTextMatrix(Editor.ivEdit.matrix1);

							changeDeleteIcon(event.getX(), event.getY());							
						}						
					}

					break;
				}	

			}
			break;

			// A second finger is released
		case MotionEvent.ACTION_POINTER_UP:

			mode = NONE;
			break;
		}

		// Both views are redrawn after every event, whatever its type.
		invalidate();
		Editor.ivEdit.setInvalidate();

		// =================================================
		// Write the edited clip / text back into the template
		if(picframeClipIndex!= null && (FOCUS_TYPE == CLIP))
		{
			// The clip is written only while focus is CLIP; the text below is written whenever a
			// text is selected, with a fixed zoom value of 1.0. Both go to the page at
			// PageUtil.pageIndex.
			TemplateUtil.setClipParameters(Editor.mTempletBean.getPageDefaultBean().getPageList().get(PageUtil.pageIndex).getClipList(), picframeClipLayerList.get(picframeClipIndex).getClipBitmap(), picframeClipLayerList.get(picframeClipIndex).getClipMatrix(), picframeClipLayerList.get(picframeClipIndex).getId(), picframeClipLayerList.get(picframeClipIndex).getZoomValue(), String.valueOf(picframeClipLayerList.get(picframeClipIndex).getZ()), space1, space2, PageUtil.scaleRatio);
		}

		if(textIndex != null)
		{
			TemplateUtil.setTextParameters(Editor.mTempletBean.getPageDefaultBean().getPageList().get(PageUtil.pageIndex).getTextList(), textList.get(textIndex).getTextBitmap(), textList.get(textIndex).getTextMatrix(), textList.get(textIndex).getId(), 1.0, String.valueOf(textList.get(textIndex).getZ()), space1, space2, PageUtil.scaleRatio);
		}

		// Returning true consumes the press, so the rest of the gesture's events are delivered to
		// this view.
		return true;
	}

	/**
	 * Compares squared distances to skip a square root: a 60 px by 80 px offset gives 3600 + 6400
	 * = 10000, which is not below 100 * 100, so it is not a double tap even within 125 ms.
	 */
	private boolean isConsideredDoubleTap(MotionEvent firstDown, MotionEvent firstUp, MotionEvent secondDown) {

		boolean isDoubleTap = false;
		if (secondDown.getEventTime() - firstUp.getEventTime() <= DOUBLE_TAP_TIMEOUT) {			
			int deltaX = (int) firstUp.getX() - (int) secondDown.getX();
			int deltaY = (int) firstUp.getY() - (int) secondDown.getY();			
			isDoubleTap = deltaX * deltaX + deltaY * deltaY < 100 * 100;
		}

		return isDoubleTap;
	}


	/**
	 * Besides setting the focus type, this clears both selection indices, which stops the template
	 * write-back at the end of onTouchEvent.
	 */
	public void setFocusTypeNoFocus(){
		FOCUS_TYPE = NO_FOCUS;
		textIndex = null;
		picframeClipIndex = null;

		invalidate();
	}

	public void setFocusTypeBackground(){
		FOCUS_TYPE = BACKGROUND_COLOR;
	}

	public void setFocusTypePhoto(){
		FOCUS_TYPE = PHOTO;
	}

	public void setFocusTypeText(){
		FOCUS_TYPE = TEXT;
		invalidate();
	}

	public void setFocusTypeClip(){
		FOCUS_TYPE = CLIP;
		invalidate();
	}

	public void changeDeleteIcon(float x, float y)
	{
		if(checkOverDeleteView(x, y))
		{
			setDeleteIconOpen();
		}
		else
		{
			setDeleteIconClose();
		}
	}

	public void setDeleteIconOpen()
	{
		// The icon bitmap is reloaded from resources on each call, which includes every drag move
		// that reaches changeDeleteIcon.
		deleteBitmap = BitmapUtil.getBitmapFromResources(mContext, FileUtil.getResourceByImgName(mContext, "delete_icon_open"), 1);
	}

	public void setDeleteIconClose()
	{
		deleteBitmap = BitmapUtil.getBitmapFromResources(mContext, FileUtil.getResourceByImgName(mContext, "delete_icon"), 1);
	}

	public boolean checkOverDeleteView(float x_up, float y_up)
	{
		// The delete icon's box is widened by 5 px on every side: with deleteX 40 and deleteWidth
		// 60, x matches from 35 to 105.
		return (x_up >= (deleteX.intValue() - 5) && y_up >= (deleteY.intValue() - 5) && x_up <= (deleteX.intValue() + 5 + deleteWidth)  && y_up <= (deleteY.intValue() + 5 + deleteHeight));
	}

	public void showInputTextView(String id, Bitmap bitmap)
	{
		// Does nothing when the text controller has not been set.
		if(Editor.mControllerText != null)
		{
			Editor.mControllerText.editText(id, bitmap);
		}
	}

	public void showAlertDialog(Context mContext, String title, String message)
	{
		// Cannot be cancelled with Back, and its one button has an empty listener, so pressing it
		// only dismisses the dialog.
		AlertDialog dlg = new AlertDialog.Builder(mContext)
		.setTitle(title)// title
		.setMessage(message)//
		.setCancelable(false)// trigger according to the button , don't trigger according to the ESC . 
		.setPositiveButton("\u78ba\u5b9a",// ok 
				new DialogInterface.OnClickListener() {					

			public void onClick(DialogInterface dialog, int whichButton) {
			}
				})
				.create();// set the good AlertDialog

				dlg.show();// show the

	}
}
