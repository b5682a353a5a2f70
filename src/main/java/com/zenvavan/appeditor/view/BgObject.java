/*
 * Adds, replaces and removes the photo, sticker and text entries held in the inherited lists,
 * requesting a redraw after most changes. Stickers and text are placed by building a Matrix that
 * scales, moves the bitmap to (x,y) and rotates about that point. Photo replacement and removal
 * reach into the static Editor.ivBg and Editor.ivEdit views and the template page at
 * PageUtil.pageIndex, so those views and the template data stay in step with this one.
 */
package com.zenvavan.appeditor.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Matrix;
import android.graphics.PointF;
import android.util.AttributeSet;

import com.zenvavan.appeditor.activity.Editor;
import com.zenvavan.appeditor.page.PageUtil;
import com.zenvavan.editorsdk.bean.edit.InputTextBean2;
import com.zenvavan.editorsdk.bean.edit.PicframeClipLayerBean;
import com.zenvavan.editorsdk.util.MatrixUtil;
import com.zenvavan.editorsdk.util.TemplateUtil;

public class BgObject extends Bg{
	
	protected PointF mid = new PointF();
	protected Matrix matrix1=new Matrix();
	protected Matrix savedMatrix = new Matrix();
	
	protected Integer editViewX1=null;
	protected Integer editViewY1=null;
	protected Integer editViewX2=null;
	protected Integer editViewY2=null;
	
	public BgObject(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	/*圖片*/
	public void insertPhoto(Bitmap pBitmap,String id,int z){
		// No duplicate check is made, so inserting an existing id adds a second entry with it.
		PicframeClipLayerBean mPicframeClipBean=new PicframeClipLayerBean();
		mPicframeClipBean.setType(Bg.PHOTO);
		mPicframeClipBean.setId(id);
		//=========1.圖==========
		mPicframeClipBean.setPhotoBitmap(pBitmap);
		//=========2.設定==========
		mPicframeClipBean.setZ(z);
		picframeClipLayerList.add(mPicframeClipBean);
		invalidate();
	}
	/*編輯圖*/
	public void changePhotoBitmap(String id,Bitmap photoBitmap){
		if (photoBitmap!=null) {
			//==1.放入list==
			for (int i = 0; i < picframeClipLayerList.size(); i++) {
				// Only the first entry with the id is changed. The same index i is used on
				// Editor.ivEdit's list, so both lists must hold that layer at the same position.
				if (id.equals(picframeClipLayerList.get(i).getId())) {
					// These offsets centre the editW x editH page in the view: a 1080 px view
					// width with editW 900 gives printleft = 90.
					int printleft=(Editor.ivBg.viewWidth-PageUtil.editW)/2;
					int printtop=(Editor.ivBg.viewHeight-PageUtil.editH)/2;
					//放入圖
					picframeClipLayerList.get(i).setPhotoBitmap(photoBitmap);
					picframeClipLayerList.get(i).setShowView(false);
					//最新圖轉換為預設大小
					Matrix mMatrix=new Matrix();
					// Fits the photo into the view size divided by 3.6 (1080 becomes 300), then
					// centres it in the box from the matching ivEdit layer's corner (X1,Y1) to
					// (X4,Y4), shifted by the page offsets.
					MatrixUtil.fitScaleSize(photoBitmap, mMatrix, 
							(int)(Editor.ivBg.viewWidth/(double)3.6f), 
							(int)(Editor.ivBg.viewHeight/(double)3.6f));
					MatrixUtil.moveCenterPoint(photoBitmap, mMatrix, 
							(int)Editor.ivEdit.picframeClipLayerList.get(i).getX1()+printleft, 
							(int)Editor.ivEdit.picframeClipLayerList.get(i).getY1()+printtop, 
							(int)Editor.ivEdit.picframeClipLayerList.get(i).getX4()+printleft, 
							(int)Editor.ivEdit.picframeClipLayerList.get(i).getY4()+printtop);
					// Matrix.set copies the values into the layer's existing photo matrix instead
					// of replacing that object.
					picframeClipLayerList.get(i).getPhotoMatrix().set(mMatrix);
					break;
				}
			}
			setInvalidate();
		}
	}
	/*編輯圖*/
	public void changeTextBitmap(String id,Bitmap textBitmap){
		if (textBitmap!=null) {
			//==1.放入list==
			for (int i = 0; i < textList.size(); i++) {
				// Only the first matching entry gets the new bitmap; if no id matches, the list is
				// unchanged but a redraw is still requested.
				if (id.equals(textList.get(i).getId())) {
					//放入圖
					textList.get(i).setTextBitmap(textBitmap);
					break;
				}
			}
			setInvalidate();
		}
	}
	/*設定是否輸入*/
	public void setInsertTextFlag(boolean tag){
		insertTextFlag=tag;
		invalidate();
	}
	/*開啟貼圖*/
	public void insertClip(String id,Bitmap stickerBitmap
			,double zoomValue
			,double sx,double sy,int x,int y
			,double r
			,int z
			,boolean focus
			,boolean move,boolean rotate,boolean scale
			,boolean printable,boolean alwaysTop,boolean alwaysBottom
			){
		if (stickerBitmap!=null) {
			PicframeClipLayerBean mPicframeClipLayerBean=new PicframeClipLayerBean();
			mPicframeClipLayerBean.setType(Bg.CLIP);//貼圖
			mPicframeClipLayerBean.setId(id);
			mPicframeClipLayerBean.setClipBitmap(stickerBitmap);
			//=========設定==========
			mPicframeClipLayerBean.setZoomValue(zoomValue);
			mPicframeClipLayerBean.setZ(z);
			mPicframeClipLayerBean.setMove(move);
			mPicframeClipLayerBean.setRotate(rotate);
			mPicframeClipLayerBean.setScale(scale);
			mPicframeClipLayerBean.setPrintable(printable);
			// With neither flag set the value is 1, alwaysTop gives 2 and alwaysBottom gives 0; if
			// both are set, the bottom check runs last and 0 wins.
			if (alwaysTop==false && alwaysBottom==false) {
				mPicframeClipLayerBean.setAlwaysTopBottom(1);
			}else{
				if (alwaysTop) {
					mPicframeClipLayerBean.setAlwaysTopBottom(2);
				}
				if (alwaysBottom) {
					mPicframeClipLayerBean.setAlwaysTopBottom(0);
				}
			}
			
			//==1.轉換成取代頁面的寬高==
			Matrix m=new Matrix();
			// The scale uses sx alone. Scaling comes first, then the move to (x,y), then the
			// rotation about (x,y), so the rotation pivots on the placed position.
			MatrixUtil.postScale(stickerBitmap, m, (float)sx);
			MatrixUtil.moveBitmapToXY(stickerBitmap, m, x, y);
			// A non-negative r rotates by r, and a negative r by 360 + r: r = 30 gives 30, and r =
			// -30 gives rr = 30, which becomes 180 + 150 = 330.
			double rr=-r;
			if (rr<=0) {
				rr=Math.abs(rr);
			}else{
				rr=(180+(180-rr));
			}
			m.postRotate((float)rr, x, y);
			mPicframeClipLayerBean.setClipMatrix(m);
			
			//==2.放入list==
			picframeClipLayerList.add(mPicframeClipLayerBean);
			if (focus) {
				// The new entry was appended, so focus points at the last position.
				picframeClipIndex=picframeClipLayerList.size()-1;
			}
			invalidate();
		}
	}
	/*開啟文字*/
	public void insertText(String id,Bitmap textBitmap,
			double zoomValue,
			double sx,double sy,int x,int y,
			double r,int z,
			boolean focus,
			boolean move,boolean rotate,boolean scale){
		if (textBitmap!=null) {
			InputTextBean2 textBean=new InputTextBean2();
			textBean.setId(id);
			//=========1.圖==========
			textBean.setTextBitmap(textBitmap);
			textBean.setZ(z);
			//=========2.設定==========
			textBean.setMove(move);
			textBean.setRotate(rotate);
			textBean.setScale(scale);
			
			Matrix m=new Matrix();
			//==1.轉換成取代頁面的寬高==
			MatrixUtil.postScale(textBitmap, m, (float)sx/(float)zoomValue);
			MatrixUtil.moveBitmapToXY(textBitmap, m, x, y);
			double rr=-r;
			if (rr<=0) {
				rr=Math.abs(rr);
			}else{
				rr=(180+(180-rr));
			}
			m.postRotate((float)rr, x, y);
			textBean.setTextMatrix(m);
			//==2.放入list==
			textList.add(textBean);
			if (focus) {
				textIndex=textList.size()-1;
			}
			invalidate();
		}
	}
	/*清空圖列表*/
	public void clearPicframeClipList(){
		// Only empties the list; no redraw is requested and picframeClipIndex is left as it is.
		picframeClipLayerList.clear();
	}
	/*清空文字串列表*/
	public void clearTextList(){
		textList.clear();
	}
	/*移除貼圖*/
	public void removeClip(String id){
		if (id!=null) {
			//======1.模板=====
			TemplateUtil.removePageClip(Editor.mTempletBean.getPageDefaultBean().getPageList().get(PageUtil.pageIndex).getClipList(), id);
			//======2.Bg======
			for (int i = 0; i < picframeClipLayerList.size(); i++) {
				if (id.equals(picframeClipLayerList.get(i).getId())) {
					// The bitmap is recycled before the entry leaves the list, and only the first
					// entry with the id is removed.
					picframeClipLayerList.get(i).getClipBitmap().recycle();
					picframeClipLayerList.remove(i);
					picframeClipIndex=null;
					break;
				}
			}
			invalidate();
			//======3.Edit======
			for (int i = 0; i < Editor.ivEdit.picframeClipLayerList.size(); i++) {
				if (id.equals(Editor.ivEdit.picframeClipLayerList.get(i).getId())) {
					Editor.ivEdit.picframeClipLayerList.get(i).getClipBitmap().recycle();
					Editor.ivEdit.picframeClipLayerList.remove(i);
					Editor.ivEdit.picframeClipIndex=null;
					break;
				}
			}
			Editor.ivEdit.setInvalidate();
		}
	}
	/*移除文字*/
	public void removeTextString(String id){	
		if (id!=null) {
			//======1.模板=====
			TemplateUtil.removePageText(Editor.mTempletBean.getPageDefaultBean().getPageList().get(PageUtil.pageIndex).getTextList(), id);
			//======2.Bg======
			for (int i = 0; i < textList.size(); i++) {
				if (id.equals(textList.get(i).getId())) {
					textList.get(i).getTextBitmap().recycle();
					textList.remove(i);
					textIndex=null;
					break;
				}
			}
			invalidate();		
			//======3.Edit======
			for (int i = 0; i < Editor.ivEdit.textList.size(); i++) {
				if (id.equals(Editor.ivEdit.textList.get(i).getId())) {
					Editor.ivEdit.textList.get(i).getTextBitmap().recycle();
					Editor.ivEdit.textList.remove(i);
					Editor.ivEdit.textIndex=null;
					break;
				}
			}
			Editor.ivEdit.setInvalidate();		
		}
	}
	/*清空文字串*/
	public void clearTextString() {
		// Unlike clearTextList, this also resets textIndex and redraws, but only when the list had
		// entries.
		if(textList!=null){
			if(textList.size()>0){
				textList.clear();
				textIndex=null;
				invalidate();
			}
		}
	}
	// 設定底圖
	public void setBackgroundColor(String color) {
		// Overloads View's int version; the string is only stored and a redraw requested, without
		// changing the View's own background.
		backgroundColor = color;
		invalidate();
	}
}
