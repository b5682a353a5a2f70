/*
 * Handles touches on the editor's object layer, where the user can select, drag, pinch-scale and
 * rotate text, photo and clip layers. Dropping a layer on Editor.ivBg's delete area removes it,
 * releasing a photo over another frame swaps the photos, and a tap opens the matching editing
 * tool. On touch down, text is hit-tested first and then picframe and clip layers; the hit sets an
 * index and FOCUS_TYPE and copies the layer's matrix into savedMatrix as the gesture's starting
 * point. Each move rebuilds matrix1 from that copy, and text and clip changes are mirrored onto
 * Editor.ivBg's parallel layers, shifted by the centring offsets. After every event the selected
 * layer's state is written back into the current page's template beans through TemplateUtil.
 */
package com.zenvavan.appeditor.view;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Matrix;
import android.util.AttributeSet;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.widget.RelativeLayout;

import com.zenvavan.appeditor.activity.Editor;
import com.zenvavan.appeditor.control.PhotoAlbumTool;
import com.zenvavan.appeditor.page.PageUtil;
import com.zenvavan.appeditor.util.PhoneInfo;
import com.zenvavan.appeditor.util.PicframeClipUtil;
import com.zenvavan.editorsdk.bean.xml.template.PicframeBean;
import com.zenvavan.editorsdk.util.ImageUtil;
import com.zenvavan.editorsdk.util.InputTextUtil;
import com.zenvavan.editorsdk.util.MatrixUtil;
import com.zenvavan.editorsdk.util.TemplateUtil;

import java.util.ArrayList;

/**
 * Works on the layer lists, selection indices, matrices, midpoint and FOCUS_TYPE inherited from
 * EditObject, and keeps Editor.ivBg's parallel layer lists in step by index.
 */
public class EditTouch extends EditObject {

    /**
     * Gesture state: DRAG on first finger down, ZOOM once a second finger lands, and NONE after a
     * secondary finger lifts, staying NONE until the next ACTION_DOWN.
     */
    private int mode;
    private static final int NONE = 0;
    private static final int DRAG = 1;
    private static final int ZOOM = 2;

    //縮放及旋轉的前數據
    private float oldDist = 1;//The data before scaling
    private float oldRotation = 0;//The data before rotation

    //記錄touch down的座標
    private float x_down = 0;// Record the touch down coordinates
    private float y_down = 0;// Record the touch down coordinates

    //記錄touch up的座標
    private float x_up = 0;// Record the touch up coordinates
    private float y_up = 0;// Record the touch up coordinates

    //對照點擊的記錄
    private MotionEvent mCurrentDownEvent;
    /**
     * Copies made with MotionEvent.obtain, because the framework reuses the event passed to
     * onTouchEvent; mPreviousUpEvent stays null until the first release.
     */
    private MotionEvent mPreviousUpEvent;

    //雙擊偵測
    private final int DOUBLE_TAP_TIMEOUT = 150;//The double click detects the time

    //圖片位移次數
    private int photoMoveCount = 0;

    /**
     * Inflation constructor; starts with no gesture in progress and the move counter cleared.
     */
    public EditTouch(Context context, AttributeSet attrs) {
        super(context, attrs);
        mode = NONE;
        photoMoveCount = 0;
    }

    /**
     * Always returns true so the view keeps receiving the rest of each gesture; every event ends
     * with redraws of both views and a write-back of the selected layer.
     */
    @SuppressLint("Recycle")
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Offset of this view's origin inside Editor.ivBg, used to turn this view's coordinates
        // into ivBg's; e.g. viewWidth 1080 and editW 900 give space_w 90, so touch x 100 here is x
        // 190 in ivBg. Integer division drops an odd pixel.
        int space_w = (Editor.ivBg.viewWidth - PageUtil.editW) / 2;
        int space_h = (Editor.ivBg.viewHeight - PageUtil.editH) / 2;

        // Masking strips the pointer-index bits, so POINTER_DOWN and POINTER_UP match for any
        // finger.
        switch (event.getAction() & MotionEvent.ACTION_MASK) {
            case MotionEvent.ACTION_DOWN://The first touch

                // Every gesture starts as DRAG, even a plain tap; the release handler treats a
                // DRAG that starts and ends on the same object as a tap.
                mode = DRAG;

                // Gesture origin: move deltas and tap distance are measured from here, not from
                // the previous move.
                x_down = event.getX();
                y_down = event.getY();

                mCurrentDownEvent = MotionEvent.obtain(event);

                Log.d("debug", "touch down: ( " + x_down + " , " + y_down + " )");

                //判斷點擊位置在哪個UI控制點 並給予控制旗標FOCUS_TYPE
             /*
              * set FOCUS_TYPE Touch position
              * NO_FOCUS = 0; no control
              * BACKGROUND = 1; background
              * CLIP = 2; picture frame ,Background decorative image
              * PICFRAME = 3; image
              * TEXT = 4; text
              */

                textIndex = null;
                // Both selections are cleared before hit-testing so a miss leaves no stale index;
                // text is tested first, so text overlapping a frame wins.
                picframeClipIndex = null;

                //圖片或文案被選定
                if (InputTextUtil.textTouch(x_down, y_down, textList) != null) {
                    // The text's matrix is copied into both savedMatrix and ivBg's savedMatrix,
                    // the starting points for later drags.
                    textIndex = InputTextUtil.textTouch(x_down, y_down, textList);
                    Log.d("debug", "textIndex: " + textIndex);
                    savedMatrix.set(textList.get(textIndex).getTextMatrix());
                    // ivBg's copy is also taken from this view's text matrix; the drag handler
                    // adds the space offsets to place it in ivBg coordinates.
                    Editor.ivBg.savedMatrix.set(textList.get(textIndex).getTextMatrix());
                    setFocusTypeText();
                } else if (PicframeClipUtil.getPicframeClipTouchIndex(x_down, y_down, picframeClipLayerList) != null) {
                    // The same index is used for Editor.ivBg.picframeClipLayerList, so the code
                    // relies on both lists sharing order.
                    picframeClipIndex = PicframeClipUtil.getPicframeClipTouchIndex(x_down, y_down, picframeClipLayerList);

                    //圖中圖選定
                    if (picframeClipLayerList.get(picframeClipIndex).getType() == PHOTO) {
                        Log.d("debug", "picframe index: " + picframeClipIndex);


                        if (event.getAction() == MotionEvent.ACTION_DOWN) {
                            if ((mPreviousUpEvent != null) && (mCurrentDownEvent != null) && isConsideredDoubleTap(mCurrentDownEvent, mPreviousUpEvent, event)) {
                            }
                            mCurrentDownEvent = MotionEvent.obtain(event);
                        }


                        // The photo matrix is copied before ivBg's copy is repositioned below;
                        // drags in this view start from this copy.
                        savedMatrix.set(picframeClipLayerList.get(picframeClipIndex).getPhotoMatrix());

                        //將圖片移動到指定座標
                        if (Editor.ivBg.picframeClipLayerList.size() > picframeClipIndex && Editor.ivBg.picframeClipLayerList.get(picframeClipIndex).getPhotoBitmap() != null) {
                            // Builds a fresh matrix: MatrixUtil.fitScaleSize is applied against a
                            // square box of viewWidth / 3.6 (300 px for a viewWidth of 1080), then
                            // the photo is moved so its centre under that matrix lands on the
                            // touch point in ivBg coordinates.
                            Matrix mMatrix = new Matrix();
                            MatrixUtil.fitScaleSize(Editor.ivBg.picframeClipLayerList.get(picframeClipIndex).getPhotoBitmap(), mMatrix, (int) (Editor.ivBg.viewWidth/(double) 3.6f), (int) (Editor.ivBg.viewWidth/(double) 3.6f));
                            int pcx = ImageUtil.getPhotoCenterPointX(Editor.ivBg.picframeClipLayerList.get(picframeClipIndex).getPhotoBitmap(), mMatrix);
                            int pcy = ImageUtil.getPhotoCenterPointY(Editor.ivBg.picframeClipLayerList.get(picframeClipIndex).getPhotoBitmap(), mMatrix);
                            MatrixUtil.moveBitmapToXY(Editor.ivBg.picframeClipLayerList.get(picframeClipIndex).getPhotoBitmap(), mMatrix, (int) x_down + space_w - pcx, (int) y_down + space_h - pcy);
                            Editor.ivBg.picframeClipLayerList.get(picframeClipIndex).getPhotoMatrix().set(mMatrix);
                            Editor.ivBg.setInvalidate();
                            // ivBg's savedMatrix is taken after the reposition, so it holds the
                            // repositioned matrix rather than the photo's layout in its frame.
                            Editor.ivBg.savedMatrix.set(Editor.ivBg.picframeClipLayerList.get(picframeClipIndex).getPhotoMatrix());
                        }

                        //設定OBJECT ICON
                        setObjectIconBitmapLayout(picframeClipLayerList.get(picframeClipIndex).getPhotoBitmap());
                        // The drag icon is sized from the photo now but only shown once a drag
                        // leaves the frame; an empty frame still gets PHOTO focus, and the icon
                        // sizing skips a null bitmap.
                        setFocusTypePhoto();


                        //切圖圖形選定
                    } else if (picframeClipLayerList.get(picframeClipIndex).getType() == CLIP) {
                        Log.d("debug", "clip index: " + picframeClipIndex);
                        // Both copies come from this view's clip matrix, the same pattern used for
                        // text.
                        savedMatrix.set(picframeClipLayerList.get(picframeClipIndex).getClipMatrix());
                        Editor.ivBg.savedMatrix.set(picframeClipLayerList.get(picframeClipIndex).getClipMatrix());
                        setFocusTypeClip();

                    }
                }
                break;
            case MotionEvent.ACTION_UP://touch up

                //隱藏焦點工具
                Editor.mControllerTool.hideAllToolView();

                // Tool views and the delete icon are hidden on every release, before the
                // focus-specific handling.
                Editor.ivBg.setDeleteIconClose();

                x_up = event.getX();
                y_up = event.getY();

                Log.d("debug", "touch up: ( " + x_up + " , " + y_up + " )");


                //判斷放開位置在哪個UI控制點
              /*
              * set FOCUS_TYPE Touch position
              * BACKGROUND = 1; background
              * CLIP = 2; picframe ,Background decorative image
              * PICFRAME = 3; image
              * TEXT = 4; text
              * NO_FOCUS = 0; no control
              */

                mPreviousUpEvent = MotionEvent.obtain(event);

                // The release is resolved by what was focused at touch down; FOCUS_TYPE is reset
                // to NO_FOCUS after this switch.
                switch (FOCUS_TYPE) {
                    case PHOTO://圖片被放開
                        if (picframeClipIndex != null) {
                            // Clears the swap-target highlights left by the drag, and shows the
                            // dragged photo again, which was hidden once the finger left its
                            // frame.
                            cancelPicframeFocus();
                            picframeClipLayerList.get(picframeClipIndex).setShowView(true);

                            if (Editor.ivObjectIcon.getVisibility() == View.VISIBLE) {
                                Editor.ivObjectIcon.setVisibility(View.GONE);
                            }

                            //叫出編輯圖片工具
                            Integer picfIndex = PicframeClipUtil.getPicframeTouchDownUpIndex(x_down, y_down, x_up, y_up, picframeClipLayerList);
                            // A tap needs the same frame under down and up and mode still DRAG. An
                            // empty frame opens the album for that frame id; a filled one opens
                            // the photo editor only if the gesture had at most three move events,
                            // so small jitter still counts as a tap.
                            if (picfIndex != null && picframeClipIndex == picfIndex && mode == DRAG) {
                                if (picframeClipLayerList.get(picframeClipIndex).getPhotoBitmap() == null) {
                                    //打開相簿
                                    PhotoAlbumTool.showPhotoView(picframeClipLayerList.get(picframeClipIndex).getId());
                                } else {
                                    if (photoMoveCount<=3) {
                                        Editor.mControllerTool.includeControllerPhoto.setVisibility(View.VISIBLE);
                                        Editor.mControllerPhoto.clearPhotoView();
                                        Editor.mControllerPhoto.showControllerPhotoView(
                                                picframeClipLayerList.get(picframeClipIndex).getId(),
                                                picframeClipLayerList.get(picframeClipIndex).getPhotoBitmap(),
                                                picframeClipLayerList.get(picframeClipIndex).getSampleSize(),
                                                picframeClipLayerList.get(picframeClipIndex).getX1(),
                                                picframeClipLayerList.get(picframeClipIndex).getY1(),
                                                picframeClipLayerList.get(picframeClipIndex).getX4(),
                                                picframeClipLayerList.get(picframeClipIndex).getY4());//圖片編輯視窗(旋轉)
                                    }
                                }
                            }
                            // Reset on every photo release, whether or not a tool opened, so each
                            // gesture counts from zero.
                            photoMoveCount = 0;

                            //圖片拖出畫面
                            if (Editor.ivBg.checkOverDeleteView(x_up + space_w, y_up + space_h) && mode == DRAG && picframeClipLayerList.get(picframeClipIndex).getPhotoBitmap() != null) {
                                //刪除圖片
                                removePhoto(picframeClipLayerList.get(picframeClipIndex).getId());
                                // Releasing a filled photo over ivBg's delete area removes it from
                                // its frame, and the page's DPI warning is checked again.
                                checkPagePhotoDpiWarning();
                            } else {

                                //判斷圖面兩張圖片是否交換--------------------------------------START
                                Integer targetIndex = PicframeClipUtil.getPicframeClipTouchIndex(x_up, y_up, picframeClipLayerList);
                                // A swap needs the release over a different PHOTO frame, a bitmap
                                // in the dragged frame and mode still DRAG. The target may be
                                // empty, in which case the photo moves instead of being exchanged.
                                if (
                                        targetIndex != null
                                                && mode == DRAG
                                                && picframeClipLayerList.get(targetIndex).getType() == PHOTO
                                                && picframeClipIndex != targetIndex
                                                && picframeClipLayerList.get(picframeClipIndex).getPhotoBitmap() != null) {
                                    startTargetPicframePhotoChange(picframeClipIndex, targetIndex);
                                } else {// 判斷圖面兩張圖片是否交換--------------------------------------END

                                    //判斷圖片有無"超出可視範圍"
                                    if (photoOffSetFlag) {// 圖片"超出可視範圍"
                                        // mid holds the midpoint from the last two-finger press
                                        // and keeps that value across gestures.
                                        offset(picframeClipIndex, mid);
                                    }
                                }
                            }
                        }
                        break;
                    case TEXT://文案被放開
                        // Text tap: the same text under down and up, at most 5 px movement on each
                        // axis, and mode still DRAG. E.g. down (100,100) and up (104,97) opens the
                        // text editor, but up (107,100) does not.
                        Integer txtIndex = InputTextUtil.textTouch(x_down, y_down, x_up, y_up, textList);
                        if (txtIndex != null && textIndex == txtIndex && Math.abs(x_down - x_up) <= 5 && Math.abs(y_down - y_up) <= 5 && mode == DRAG) {
                            showInputTextView(textList.get(textIndex).getId(), textList.get(textIndex).getTextBitmap());
                        }

                        //拖出範圍 刪除物件
                        if (Editor.ivBg.checkOverDeleteView(x_up + space_w, y_up + space_h) && mode == DRAG && textIndex != null) {
                            //Delete object
                            removeText(textList.get(textIndex).getId());
                        }
                        break;
                    case CLIP:
                        // Clips are only removed when released over the delete area; a tap on a
                        // clip opens nothing.
                        if (Editor.ivBg.checkOverDeleteView(x_up + space_w, y_up + space_h) && mode == DRAG) {
                            if (picframeClipIndex != null) {
                                removeClip(picframeClipLayerList.get(picframeClipIndex).getId());
                            }
                        }
                        break;
                    case BACKGROUND_COLOR:////背景圖被放開
                        break;
                    case NO_FOCUS:////No UI hit
                        break;
                }

                // Selection is cleared after every release, so the write-back at the end of this
                // method is skipped for up events.
                setFocusTypeNoFocus();
                // Refreshes the navigation thumbnail of the current page after each release.
                Editor.mControllerNavi.setNaviThumbView(PageUtil.pageIndex);

                break;


            case MotionEvent.ACTION_MOVE://Sliding and FOCUS_TYPE

                if (mode == ZOOM) {// Zoom and rotate

                    float rotation = ImageUtil.getRotationAngle(event) - oldRotation; // Rotation since the second finger went down
                    float newDist = ImageUtil.getSpacing(event); // Calculate the distance
                    // Ratio to the spacing at second-finger-down; e.g. 200 px then 300 px gives
                    // 1.5. Each move rebuilds from savedMatrix, so scales do not compound across
                    // moves.
                    float scale = (newDist / oldDist); // Calculate the increase
                    switch (FOCUS_TYPE) {
                        case BACKGROUND_COLOR:
                            break;
                        case PHOTO:
                            if (picframeClipIndex != null) {
                                // Photos only scale, never rotate, and only in this view; ivBg's
                                // copy is not updated during a pinch.
                                matrix1.set(savedMatrix); // In the former matrix found
                                matrix1.postScale(scale, scale, mid.x, mid.y); // Scaling the new matrix
                                picframeClipLayerList.get(picframeClipIndex).getPhotoMatrix().set(matrix1);
                            }
                            break;
                        case CLIP:
                            if (picframeClipIndex != null) {
                                matrix1.set(savedMatrix); // In the former matrix found
                                // Per-layer isScale and isRotate flags gate each transform
                                // separately.
                                if (picframeClipLayerList.get(picframeClipIndex).isScale()) {
                                    matrix1.postScale(scale, scale, mid.x, mid.y); // Scaling the new matrix
                                }
                                if (picframeClipLayerList.get(picframeClipIndex).isRotate()) {
                                    matrix1.postRotate(rotation, mid.x, mid.y); // Rotating new matrix
                                }
                                picframeClipLayerList.get(picframeClipIndex).setClipMatrix(matrix1);

                                //ivBg
                                Editor.ivBg.matrix1.set(Editor.ivBg.savedMatrix); // In the former matrix found
                                if (picframeClipLayerList.get(picframeClipIndex).isScale()) {
                                    // ivBg receives the same transform about the midpoint shifted
                                    // by the space offsets into its coordinates.
                                    Editor.ivBg.matrix1.postScale(scale, scale, mid.x + space_w, mid.y + space_h); // Scaling the new matrix
                                }
                                if (picframeClipLayerList.get(picframeClipIndex).isRotate()) {
                                    Editor.ivBg.matrix1.postRotate(rotation, mid.x + space_w, mid.y + space_h); // Rotating new matrix
                                }
                                Editor.ivBg.picframeClipLayerList.get(picframeClipIndex).setClipMatrix(Editor.ivBg.matrix1);
                            }
                            break;
                        case TEXT:
                            if (textIndex != null) {
                                matrix1.set(savedMatrix); // In the former matrix found
                                if (textList.get(textIndex).isScale()) {
                                    matrix1.postScale(scale, scale, mid.x, mid.y); // Scaling the new matrix
                                }
                                if (textList.get(textIndex).isRotate()) {
                                    matrix1.postRotate(rotation, mid.x, mid.y); // Rotating new matrix
                                }
                                // The new text matrix is kept only when MatrixUtil.matrixCheck
                                // with 6, 6 returns false; otherwise the text keeps its last
                                // accepted matrix.
                                if (!MatrixUtil.matrixCheck(textList.get(textIndex).getTextBitmap(), matrix1, 6, 6)) {//Range decision
                                    textList.get(textIndex).setTextMatrix(matrix1);
                                }
                                //ivBg
                                Editor.ivBg.matrix1.set(Editor.ivBg.savedMatrix); // In the former matrix found
                                if (textList.get(textIndex).isScale()) {
                                    Editor.ivBg.matrix1.postScale(scale, scale, mid.x + space_w, mid.y + space_h); // Scaling the new matrix
                                }
                                if (textList.get(textIndex).isRotate()) {
                                    Editor.ivBg.matrix1.postRotate(rotation, mid.x + space_w, mid.y + space_h); // Rotating new matrix
                                }
                                // ivBg's copy is checked separately against its own text bitmap,
                                // so its outcome is decided apart from this view's.
                                if (!MatrixUtil.matrixCheck(Editor.ivBg.textList.get(textIndex).getTextBitmap(), Editor.ivBg.matrix1, 6, 6)) {//Range decision
                                    Editor.ivBg.textList.get(textIndex).setTextMatrix(Editor.ivBg.matrix1);
                                }
                            }
                            break;
                        case NO_FOCUS:////No UI hit
                            break;
                    }

                } else if (mode == DRAG) {// Drag

                    switch (FOCUS_TYPE) {
                        case PHOTO:

                            if (picframeClipIndex != null) {
                                // Counts the move events in this gesture; the release handler
                                // treats three or fewer as a tap.
                                photoMoveCount = photoMoveCount + 1;
                                // Drops any swap highlight from the previous move; it is set again
                                // below if the finger is still over another frame.
                                cancelPicframeFocus();

                                if (picframeClipLayerList.get(picframeClipIndex).getPhotoBitmap() != null) {
                                    // Outside the frame's x1..x4 and y1..y4 bounds, the photo is
                                    // hidden in its frame and the floating icon follows the
                                    // finger; inside, the photo pans within the frame.
                                    if (event.getX() < picframeClipLayerList.get(picframeClipIndex).getX1()
                                            || event.getX() > picframeClipLayerList.get(picframeClipIndex).getX4()
                                            || event.getY() < picframeClipLayerList.get(picframeClipIndex).getY1()
                                            || event.getY() > picframeClipLayerList.get(picframeClipIndex).getY4()) {

                                        picframeClipLayerList.get(picframeClipIndex).setShowView(false);

                                        if (Editor.ivObjectIcon.getVisibility() == View.GONE) {
                                            Editor.ivObjectIcon.setVisibility(View.VISIBLE);
                                        }
                                        // Centres the icon on the finger in ivBg coordinates; e.g.
                                        // finger x 400, space_w 90 and icon width 300 give x 340.
                                        Editor.ivObjectIcon.setX(event.getX() + space_w - Editor.ivObjectIcon.getWidth() / 2.0f);
                                        Editor.ivObjectIcon.setY(event.getY() + space_h - Editor.ivObjectIcon.getHeight() / 2.0f);

                                        //圖片交換選定範圍 --------------------------------------START
                                        Integer targetIndex = PicframeClipUtil.getPicframeClipTouchIndex(event.getX(), event.getY(), picframeClipLayerList);
                                        if (
                                                targetIndex != null
                                                        && picframeClipLayerList.get(targetIndex).getType() == PHOTO
                                                        && targetIndex != picframeClipIndex
                                                        && picframeClipLayerList.get(picframeClipIndex).getPhotoBitmap() != null) {
                                            picframeClipLayerList.get(picframeClipIndex).setShowView(false);
                                            // Marks the frame under the finger as the swap target;
                                            // the next move or the release clears it through
                                            // cancelPicframeFocus.
                                            picframeClipLayerList.get(targetIndex).setFocus(true);

                                        }
                                        //圖片交換選定範圍 --------------------------------------END


                                    } else {

                                        picframeClipLayerList.get(picframeClipIndex).setShowView(true);
                                        if (Editor.ivObjectIcon.getVisibility() == View.VISIBLE) {
                                            Editor.ivObjectIcon.setVisibility(View.GONE);
                                        }

                                        // Pans by the total offset from touch down; e.g. down at x
                                        // 100 and current x 130 puts the photo 30 px from where it
                                        // started, however many moves came between.
                                        matrix1.set(savedMatrix); // get data before translate
                                        matrix1.postTranslate(event.getX() - x_down, event.getY() - y_down);// get matrix
                                        picframeClipLayerList.get(picframeClipIndex).getPhotoMatrix().set(matrix1);

                                    }
                                    // Updates ivBg's delete icon from the finger position in ivBg
                                    // coordinates.
                                    Editor.ivBg.changeDeleteIcon(event.getX() + space_w, event.getY() + space_h);

                                }

                            }
                            break;
                        case CLIP:
                            // Clips move only when their isMove flag is set; otherwise only the
                            // delete icon stays unchanged.
                            if (picframeClipIndex != null && picframeClipLayerList.get(picframeClipIndex).isMove()) {
                                matrix1.set(savedMatrix); // get data before translate
                                matrix1.postTranslate(event.getX() - x_down, event.getY() - y_down);// get matrix
                                picframeClipLayerList.get(picframeClipIndex).setClipMatrix(matrix1);

                                Editor.ivBg.matrix1.set(Editor.ivBg.savedMatrix); // get data before translate
                                // ivBg's starting copy came from this view's clip matrix, so the
                                // space offsets are added once here; e.g. a delta of 20 with
                                // space_w 90 shifts ivBg's copy 110 from it.
                                Editor.ivBg.matrix1.postTranslate(event.getX() + space_w - x_down, event.getY() + space_h - y_down);// get matrix
                                Editor.ivBg.picframeClipLayerList.get(picframeClipIndex).setClipMatrix(Editor.ivBg.matrix1);
                                Editor.ivBg.changeDeleteIcon(event.getX() + space_w, event.getY() + space_h);
                            }
                            break;
                        case TEXT:
                            if (textIndex != null) {
                                if (textList.get(textIndex).isMove()) {
                                    matrix1.set(savedMatrix); // get data before translate
                                    matrix1.postTranslate(event.getX() - x_down, event.getY() - y_down);// get matrix
                                    textList.get(textIndex).setTextMatrix(matrix1);
                                }

                                // When isMove is false neither matrix changes, but the delete icon
                                // still tracks the finger, so a fixed text can still be dropped on
                                // the delete area.
                                if (textList.get(textIndex).isMove()) {
                                    Editor.ivBg.matrix1.set(Editor.ivBg.savedMatrix); // get data before translate
                                    Editor.ivBg.matrix1.postTranslate(event.getX() + space_w - x_down, event.getY() + space_h - y_down);// get matrix
                                    Editor.ivBg.textList.get(textIndex).setTextMatrix(Editor.ivBg.matrix1);
                                }
                                Editor.ivBg.changeDeleteIcon(event.getX() + space_w, event.getY() + space_h);
                            }
                            break;
                        case BACKGROUND_COLOR:////No UI hit
                            break;
                        case NO_FOCUS:////No UI hit
                            break;
                    }
                }
                break;
            case MotionEvent.ACTION_POINTER_DOWN://Two pressed
                // A second finger switches to ZOOM and records spacing, angle and midpoint as the
                // baseline for every later move.
                mode = ZOOM;
                oldDist = ImageUtil.getSpacing(event); // The distance between the two this time
                oldRotation = ImageUtil.getRotationAngle(event); // Two angles between now
                ImageUtil.getMidPoint(mid, event); // The center point of the two finger
                // The matrices are copied again so the pinch starts from the state left by any
                // drag so far; for photos only this view's copy is taken.
                switch (FOCUS_TYPE) {
                    case PHOTO:
                        if (picframeClipIndex != null) {
                            savedMatrix.set(picframeClipLayerList.get(picframeClipIndex).getPhotoMatrix());
                        }
                        break;
                    case CLIP:
                        if (picframeClipIndex != null) {
                            savedMatrix.set(picframeClipLayerList.get(picframeClipIndex).getClipMatrix());
                            Editor.ivBg.savedMatrix.set(Editor.ivBg.picframeClipLayerList.get(picframeClipIndex).getClipMatrix());
                        }
                        break;
                    case TEXT:
                        if (textIndex != null) {
                            savedMatrix.set(textList.get(textIndex).getTextMatrix());
                            Editor.ivBg.savedMatrix.set(Editor.ivBg.textList.get(textIndex).getTextMatrix());
                        }
                        break;
                    case NO_FOCUS:////No UI hit
                        break;
                }

                break;
            case MotionEvent.ACTION_POINTER_UP:
                // Lifting one finger of several ends the gesture: mode becomes NONE, not DRAG, so
                // the remaining finger neither drags nor triggers tap, delete or swap on release.
                mode = NONE;
                break;
        }

        // Both views redraw after every event, including events that changed nothing.
        invalidate();
        Editor.ivBg.setInvalidate();

        //更新圖片資訊
        if (picframeClipIndex != null && FOCUS_TYPE == PHOTO && picframeClipLayerList.get(picframeClipIndex).getPhotoBitmap() != null) {

            // Stores the photo's bitmap, matrix, id and sample size, with PageUtil.scaleRatio,
            // into the current page's picframe beans, so the template follows drags and pinches as
            // they happen.
            TemplateUtil.setPicframePhotoParameters(
                    Editor.mTempletBean.getPageDefaultBean().getPageList().get(PageUtil.pageIndex).getPicframeList(),
                    picframeClipLayerList.get(picframeClipIndex).getPhotoBitmap(),
                    picframeClipLayerList.get(picframeClipIndex).getPhotoMatrix(),
                    picframeClipLayerList.get(picframeClipIndex).getId(),
                    picframeClipLayerList.get(picframeClipIndex).getSampleSize(), PageUtil.scaleRatio, null);
        }

        //更新去底圖資訊
        if (picframeClipIndex != null && FOCUS_TYPE == CLIP) {
            // Stores the clip's bitmap, matrix, id, zoom value and z order as a string into the
            // current page's clip beans.
            TemplateUtil.setClipParameters(Editor.mTempletBean.getPageDefaultBean().getPageList().get(PageUtil.pageIndex).getClipList(),
                    picframeClipLayerList.get(picframeClipIndex).getClipBitmap(),
                    picframeClipLayerList.get(picframeClipIndex).getClipMatrix(), picframeClipLayerList.get(picframeClipIndex).getId(),
                    picframeClipLayerList.get(picframeClipIndex).getZoomValue(), String.valueOf(picframeClipLayerList.get(picframeClipIndex).getZ()), 0, 0, PageUtil.scaleRatio);
        }

        //更新文案資訊
        if (textIndex != null) {
            // Stores the text's bitmap, matrix, id and z order into the current page's text beans,
            // passing 1 where the clip call passes its zoom value.
            TemplateUtil.setTextParameters(
                    Editor.mTempletBean.getPageDefaultBean().getPageList().get(PageUtil.pageIndex).getTextList(),
                    textList.get(textIndex).getTextBitmap(),
                    textList.get(textIndex).getTextMatrix(), textList.get(textIndex).getId(), 1, String.valueOf(textList.get(textIndex).getZ()), 0, 0, PageUtil.scaleRatio);
        }
        return true;
    }

    /**
     * True when the second down comes within DOUBLE_TAP_TIMEOUT (150 ms) of the first up and lies
     * under 100 px from it, comparing the squared integer distance with 10000. E.g. dx 60, dy 70
     * gives 3600 + 4900 = 8500, a double tap; dx 80, dy 70 gives 11300, not one.
     */
    private boolean isConsideredDoubleTap(MotionEvent firstDown, MotionEvent firstUp, MotionEvent secondDown) {
        boolean isDoubleTap = false;
        if (secondDown.getEventTime() - firstUp.getEventTime() <= DOUBLE_TAP_TIMEOUT
                && Math.abs( (int) firstUp.getX() - (int) secondDown.getX()) * Math.abs( (int) firstUp.getX() - (int) secondDown.getX())
                + Math.abs( (int) firstUp.getY() - (int) secondDown.getY()) * Math.abs( (int) firstUp.getY() - (int) secondDown.getY()) < 10000)
        {
            isDoubleTap = true;
        }

        return isDoubleTap;
    }

    //交換模板的圖片
    private void startTargetPicframePhotoChange(Integer startIndex, Integer targetIndex) {

        // Path and content of the source frame, looked up in the page's picframe beans by layer
        // id; they stay null if no bean matches.
        String startPath = null;
        String startContent = null;

        String targetPath = null;
        String targetContent = null;

        // Both layers are matched against the same page list, and the loop stops at the first
        // matching id.
        ArrayList<PicframeBean> picframeList = Editor.mTempletBean.getPageDefaultBean().getPageList().get(PageUtil.pageIndex).getPicframeList();//圖片框
        for (int i = 0; i < picframeList.size(); i++) {
            if (picframeClipLayerList.get(startIndex).getId().equals(picframeList.get(i).getId())) {
                startPath = picframeList.get(i).getPath();
                startContent = picframeList.get(i).getContent();
                break;
            }
        }

        for (int i = 0; i < picframeList.size(); i++) {
            if (picframeClipLayerList.get(targetIndex).getId().equals(picframeList.get(i).getId())) {
                targetPath = picframeList.get(i).getPath();
                targetContent = picframeList.get(i).getContent();
                break;
            }
        }

        // Empty target: the photo moves. The target takes the source's path, content, bitmap, R
        // and sample size, and only then is the source cleared, so the bitmap is read before
        // removePhoto runs.
        if (picframeClipLayerList.get(targetIndex).getPhotoBitmap() == null) {

            TemplateUtil.setPicFramePath(Editor.mTempletBean.getPageDefaultBean().getPageList().get(PageUtil.pageIndex).getPicframeList(),
                    picframeClipLayerList.get(targetIndex).getId(), startPath);
            TemplateUtil.setPicframeContent(Editor.mTempletBean.getPageDefaultBean().getPageList().get(PageUtil.pageIndex).getPicframeList(),
                    picframeClipLayerList.get(targetIndex).getId(), startContent);


            changePhotoBitmap(picframeClipLayerList.get(targetIndex).getId(),
                    picframeClipLayerList.get(startIndex).getPhotoBitmap(),
                    0, 0, null, null,
                    picframeClipLayerList.get(startIndex).getR(), picframeClipLayerList.get(startIndex).getSampleSize());
            removePhoto(picframeClipLayerList.get(startIndex).getId());
        } else {

            // Both frames filled: paths and contents are exchanged in the beans, and then the
            // bitmaps with their R and sample size.
            TemplateUtil.setPicFramePath(Editor.mTempletBean.getPageDefaultBean().getPageList().get(PageUtil.pageIndex).getPicframeList(),
                    picframeClipLayerList.get(targetIndex).getId(), startPath);
            TemplateUtil.setPicframeContent(Editor.mTempletBean.getPageDefaultBean().getPageList().get(PageUtil.pageIndex).getPicframeList(),
                    picframeClipLayerList.get(targetIndex).getId(), startContent);

            TemplateUtil.setPicFramePath(Editor.mTempletBean.getPageDefaultBean().getPageList().get(PageUtil.pageIndex).getPicframeList(),
                    picframeClipLayerList.get(startIndex).getId(), targetPath);
            TemplateUtil.setPicframeContent(Editor.mTempletBean.getPageDefaultBean().getPageList().get(PageUtil.pageIndex).getPicframeList(),
                    picframeClipLayerList.get(startIndex).getId(), targetContent);

            // 交換兩張圖
            Bitmap tempBitmap = picframeClipLayerList.get(targetIndex).getPhotoBitmap();
            // The target's bitmap, R and sample size are saved first because the next call
            // overwrites them with the source's.
            int tempR = picframeClipLayerList.get(targetIndex).getR();
            int tempSampleSize = picframeClipLayerList.get(targetIndex).getSampleSize();
            changePhotoBitmap(picframeClipLayerList.get(targetIndex).getId(),
                    picframeClipLayerList.get(startIndex).getPhotoBitmap(),
                    0, 0, null, null,
                    picframeClipLayerList.get(startIndex).getR(), picframeClipLayerList.get(startIndex).getSampleSize());

            changePhotoBitmap(picframeClipLayerList.get(startIndex).getId(),
                    tempBitmap,
                    0, 0, null, null,
                    tempR, tempSampleSize);
        }
        // The page's DPI warning is checked again after either kind of swap.
        checkPagePhotoDpiWarning();
    }

    //解除圖片的焦點
    private void cancelPicframeFocus() {
        // Clears the focus highlight on every PHOTO layer; clip layers are left as they are.
        for (int i = 0; i < picframeClipLayerList.size(); i++) {
            if (picframeClipLayerList.get(i).getType() == PHOTO) {
                picframeClipLayerList.get(i).setFocus(false);
            }
        }
    }

    /**
     * Sizes the floating drag icon to the photo's aspect ratio, with its longer side at screen
     * width / 3.6. On a 1080-wide screen a 4000x3000 photo (f about 1.33) gives 300x225, a
     * 3000x4000 photo gives 225x300, and a square one takes the else branch for 300x300. A null
     * bitmap leaves the icon as it was; mContext must be an Activity or the cast throws.
     */
    private void setObjectIconBitmapLayout(Bitmap bitmap) {
        if (bitmap != null) {
            double f = (double) bitmap.getWidth() / (double) bitmap.getHeight();
            int w, h;
            //Direct screen layout adjustment icon style
            if (f > 1) {
                w = (int) (PhoneInfo.getScreenWidth((Activity) mContext) / (double) 3.6f);
                h = (int) ((double) w / f);
            } else {
                h = (int) (PhoneInfo.getScreenWidth((Activity) mContext) / (double) 3.6f);
                w = (int) ((double) h * f);
            }

            RelativeLayout.LayoutParams para;
            para = new RelativeLayout.LayoutParams(w, h);
            Editor.ivObjectIcon.setLayoutParams(para);
            // Scales the photo to exactly w by h for the icon image.
            Bitmap imgs = Bitmap.createScaledBitmap(bitmap, w, h, true);
            Editor.ivObjectIcon.setImageBitmap(imgs);
        }

    }

    /**
     * The only focus setter that also clears both selection indices; the others change FOCUS_TYPE
     * alone.
     */
    public void setFocusTypeNoFocus() {
        FOCUS_TYPE = NO_FOCUS;
        picframeClipIndex = null;
        textIndex = null;
    }

    public void setFocusTypeBackground() {
        FOCUS_TYPE = BACKGROUND_COLOR;
    }

    public void setFocusTypePhoto() {
        FOCUS_TYPE = PHOTO;
    }

    /**
     * The text and clip setters redraw at once; the photo and background setters do not.
     */
    public void setFocusTypeText() {
        FOCUS_TYPE = TEXT;
        invalidate();
    }

    public void setFocusTypeClip() {
        FOCUS_TYPE = CLIP;
        invalidate();
    }

    //text編輯
    public void showInputTextView(String id, Bitmap textBitmap) {
        // Does nothing when Editor's text controller has not been set.
        if (Editor.mControllerText != null) {
            Editor.mControllerText.editText(id, textBitmap);
        }
    }
}
