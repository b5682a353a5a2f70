/*
 * Drives the panel that edits the photo inside one picture frame of the current page.
 * showControllerPhotoView records the frame id, sample size and frame origin from the page's
 * picframe list, then places the given bitmap in the PhotoViewTouch, fitted to the frame
 * rectangle. changePhotoBitmap decodes a new image file off the UI thread and swaps it into the
 * same view. photoOk scales the view's offset and scale by PageUtil.scaleRatio, writes them to
 * Editor.ivEdit, refreshes the page thumbnail and closes the panel. The fields frameId, frameX/Y,
 * sampleSize and photoPath carry state between these steps, so showControllerPhotoView must run
 * before photoOk; clearPhotoView resets them.
 */
package com.zenvavan.appeditor.control;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.ImageButton;
import android.widget.RelativeLayout;

import com.zenvavan.appeditor.R;
import com.zenvavan.appeditor.activity.AlbumGroup;
import com.zenvavan.appeditor.activity.Editor;
import com.zenvavan.appeditor.page.PageUtil;
import com.zenvavan.appeditor.util.PhoneInfo;
import com.zenvavan.appeditor.view.PhotoViewTouch;
import com.zenvavan.editorsdk.bean.edit.PhotoBean;
import com.zenvavan.editorsdk.bean.xml.template.PicframeBean;
import com.zenvavan.editorsdk.util.BitmapUtil;
import com.zenvavan.editorsdk.util.TemplateUtil;

import java.util.ArrayList;

public class ControllerPhoto {
	private Context mContext = null;
	
	public PhotoViewTouch photoviewEdit = null;
	
	private ImageButton btnControllerPhotoBack = null;
	private ImageButton btnControllerPhotoOk = null;
	
	//Tool
	private RelativeLayout rlPhotoRotate = null;
	private RelativeLayout rlPhotoChange = null;
	
	/**
	 * frameId names the picframe on the current page; frameX/frameY are that frame's stored
	 * origin, which photoOk adds to the photo offset before scaling.
	 */
	private String frameId = null;
	private double frameX = 0,frameY = 0;
	/**
	 * 1 means no downsampling; it multiplies the psx/psy scales so they stay relative to the
	 * full-size image.
	 */
	private int sampleSize = 1;
	/**
	 * Stays null until a new image has been decoded, so photoOk rewrites the frame's path only
	 * after a change.
	 */
	private String photoPath = null;
	
	public ControllerPhoto(Context context){
		this.mContext = context;
	}
	
	public void initView(){
		photoviewEdit = (PhotoViewTouch)((Activity)mContext).findViewById(R.id.photoview_edit);
		
		btnControllerPhotoBack = (ImageButton)((Activity)mContext).findViewById(R.id.btn_controller_photo_back);
		btnControllerPhotoBack.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Editor.mControllerTool.includeControllerPhoto.setVisibility(View.GONE);
			}
		});
		btnControllerPhotoOk = (ImageButton)((Activity)mContext).findViewById(R.id.btn_controller_photo_ok);
		btnControllerPhotoOk.setOnClickListener(btnControllerPhotoOkClick);
		
		//Tool
		rlPhotoRotate = (RelativeLayout)((Activity)mContext).findViewById(R.id.rl_photo_rotate);
		rlPhotoRotate.setOnClickListener(photoToolClick);
		rlPhotoChange = (RelativeLayout)((Activity)mContext).findViewById(R.id.rl_photo_change);
		rlPhotoChange.setOnClickListener(photoToolClick);
	}
	
	/**
	 * Restores the defaults used before any frame is shown and empties the view.
	 */
	public void clearPhotoView(){
		frameId = null;
		frameX = 0;
		frameY = 0;
		sampleSize = 1;
		photoPath = null;
		
		photoviewEdit.setShowView(false);
		photoviewEdit.clearPhotoBitmap();
		photoviewEdit.invalidate();
	}
	
	/**
	 * The task constructor reads the picframe on this thread, so frameId, sampleSize and frameX/Y
	 * are set before execute returns; the four coordinates go to setFrameRect.
	 */
	public void showControllerPhotoView(String id,Bitmap photobitmap,int sampleSize,double x1,double y1,double x4,double y4){
		new SetPhotoBitmapFromFrameAsyncTask(mContext,id,photobitmap,sampleSize,x1 ,y1, x4, y4).execute();
	}
	
	/**
	 * The path is stored once the photo is decoded. frameId keeps the value set by the last
	 * showControllerPhotoView.
	 */
	public void changePhotoBitmap(String frameId,String photoPath){
		new ChangePhotoBitmap(mContext,photoPath).execute();
	}
	
	private View.OnClickListener btnControllerPhotoOkClick = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			photoOk();
		}
	};
	
	private void photoOk() {
		
		// The old photo entry is removed before the new path is set, so the frame ends up pointing
		// at the newly chosen file.
		if(photoPath != null){
			TemplateUtil.removePagePicframePhoto(Editor.mTempletBean.getPageDefaultBean().getPageList().get(PageUtil.pageIndex).getPicframeList(), frameId);
			TemplateUtil.setPicFramePath(Editor.mTempletBean.getPageDefaultBean().getPageList().get(PageUtil.pageIndex).getPicframeList(), frameId, photoPath);
		}
		// For example, photoX 10, frameX 20 and scaleRatio 2 give (10*2)+(20*2) = 60; the int cast
		// drops any fraction.
		int imageX = (int) ((photoviewEdit.getPhotoX()*PageUtil.scaleRatio)+(frameX*PageUtil.scaleRatio));
		int imageY = (int) ((photoviewEdit.getPhotoY()*PageUtil.scaleRatio)+(frameY*PageUtil.scaleRatio));
		
		// The scale passed is psx*sampleSize*scaleRatio, e.g. 0.5*2*2 = 2.0.
		Editor.ivEdit.changePhotoBitmap(
				frameId,
				photoviewEdit.getPhotoBitmap(), 
				photoviewEdit.getPhotoPsx()*sampleSize*PageUtil.scaleRatio, 
				photoviewEdit.getPhotoPsy()*sampleSize*PageUtil.scaleRatio, 
				imageX, 
				imageY,
				photoviewEdit.getPhotoR(),
				sampleSize);
		// Runs after the edit view is updated, so the snapshot already shows the new photo.
		Editor.mControllerNavi.setNaviThumbView(PageUtil.pageIndex);
		Editor.mControllerTool.includeControllerPhoto.setVisibility(View.GONE);	
	}
	
	private View.OnClickListener photoToolClick = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
            switch(v.getId()){
            case R.id.rl_photo_rotate:
            	photoRotate();
            	break;
            case R.id.rl_photo_change:
            	photoChange();
            	break;
            }
		}
	};
	
	private void photoRotate(){
		photoviewEdit.rotatePhotoBitmap();
	}
	
	/**
	 * Only starts AlbumGroup with the frame id, init_type 1 and the preview flag; applying a
	 * chosen image happens through changePhotoBitmap.
	 */
	private void photoChange(){
		Intent intent=new Intent();
		Bundle mBundle = new Bundle();
		intent.setClass(mContext ,AlbumGroup.class);
		mBundle.putString("picframe_id", frameId);
		mBundle.putInt("init_type", 1);
		mBundle.putBoolean("photo_preview", true);
		intent.putExtras(mBundle);
		((Activity)mContext).startActivity(intent);
	}
	
	/**
	 * Places an already decoded bitmap into the edit view; the constructor also sets the outer
	 * frame state from the picframe whose id matches, and if none matches, frameX/Y keep their
	 * earlier values.
	 */
	private class SetPhotoBitmapFromFrameAsyncTask extends AsyncTask<Void, Integer, Bitmap>{
		private double frameX1 = 0.0,frameY1 = 0.0;
		private double frameX4 = 0.0,frameY4 = 0.0;
		
    	private String url = null;
    	private Integer imageX = null,imageY=null;
    	private int imagerotate = 0;
    	private double psx = 1.0,psy = 1.0;
    	private Bitmap photoBitmap = null;
    	private ProgressDialog mProgressDialog = null;
    	
    	private Context mContext;
    	public SetPhotoBitmapFromFrameAsyncTask(Context context,String id,Bitmap photoBitmap,int sampleSize,double frameX1,double frameY1,double frameX4,double frameY4){
    		mContext = context;
    		frameId = id;
    		this.photoBitmap = photoBitmap;
    		this.frameX1 = frameX1;
    		this.frameY1 = frameY1;
    		this.frameX4 = frameX4;
    		this.frameY4 = frameY4;
    		
    		ControllerPhoto.this.sampleSize = sampleSize;
    		ArrayList<PicframeBean> picframeList = Editor.mTempletBean.getPageDefaultBean().getPageList().get(PageUtil.pageIndex).getPicframeList();
    		for(int i = 0;i<picframeList.size();i++){
				if(frameId.equals(picframeList.get(i).getId())){
					frameX = picframeList.get(i).getX();
					frameY = picframeList.get(i).getY();
					imageX = picframeList.get(i).getImageX();
					imageY = picframeList.get(i).getImageY();
	    			imagerotate = picframeList.get(i).getImagerotate();
	    			psx = picframeList.get(i).getPsx();
	    			psy = picframeList.get(i).getPsy();
					break;
    			}
    		}
    	}
    	
        /**
         * No decoding is needed because the bitmap was passed in, so the work is deferred to
         * onPostExecute on the UI thread.
         */
        @Override
        protected Bitmap doInBackground(Void... params) {
            return null;
        }
        
        @Override
        protected void onPostExecute(Bitmap result) {
            super.onPostExecute(result);
            hideProgressDialog();
            if(photoBitmap!=null){
            	photoviewEdit.setFrameRect(frameX1,frameY1,frameX4,frameY4);
            	
            	// Converts the stored image offset to view coordinates, e.g. imageX 40, view scale
            	// 0.5 and frame left 100 give 40*0.5+100 = 120.
            	int x=(int) (imageX*photoviewEdit.getScaleRatio()+photoviewEdit.getFrameX1());
            	int y=(int) (imageY*photoviewEdit.getScaleRatio()+photoviewEdit.getFrameY1());
            	photoviewEdit.setPhotoBitmap(
            			photoBitmap,
            			psx*sampleSize*photoviewEdit.getScaleRatio(),
            			psy*sampleSize*photoviewEdit.getScaleRatio(),
            			x,
            			y,
            			imagerotate,
            			sampleSize);
            	photoviewEdit.setShowView(true);
            	photoviewEdit.invalidate();
            }
        }
        public void hideProgressDialog(){
			if (mProgressDialog != null) {
				mProgressDialog.dismiss();
				mProgressDialog = null;
			}
		}
		
		public void showProgressDialog(Context mContext) {
			if (mProgressDialog == null) {
				mProgressDialog = ProgressDialog.show(mContext, null,
						mContext.getResources().getString(R.string.wait));
			}
		}
    }
    
    
	/**
	 * Loads a replacement image from a file path; the progress dialog is shown from the
	 * constructor on the calling thread and dismissed in onPostExecute.
	 */
	private class ChangePhotoBitmap extends AsyncTask<Void, Integer, Bitmap>{
		/**
		 * Rotation in degrees read from the file, applied to the bitmap and passed on to the view.
		 */
		private int r = 0;
		private int sampleSize = 1;
		private String photoPath = null;
    	private ProgressDialog mProgressDialog = null;
    	
    	private Context mContext = null;
    	public ChangePhotoBitmap(Context context,String photoPath){
    		this.mContext = context;
    		this.photoPath = photoPath;
    		showProgressDialog(mContext);
    	}
    	
        @Override
        protected Bitmap doInBackground(Void... params) {
        	Bitmap photoBitmap;
        	try{
        		int frameRectWidth = PhoneInfo.getScreenWidth((Activity)mContext);
            	int frameRectHeight = PhoneInfo.getScreenHeight((Activity)mContext);
            	// The longer screen side limits each dimension and width*height limits the pixel
            	// count, e.g. 1080x1920 gives max 1920 and 2073600 pixels.
            	int max = (frameRectWidth>frameRectHeight)?frameRectWidth:frameRectHeight;
            	// The task's own sampleSize; onPostExecute hands it to the outer one with the path
            	// once the photo is decoded, and photoOk reads it there.
            	sampleSize  = BitmapUtil.computeSampleSize(BitmapUtil.getOptions(photoPath), max, frameRectWidth*frameRectHeight);
            	photoBitmap = BitmapUtil.getBitmapByPath(photoPath, BitmapUtil.getOptions(photoPath), sampleSize);
            	// The cache entry in Editor.photoMap stores the bitmap before rotation, together
            	// with its sample size.
            	if(photoBitmap!=null){
            		PhotoBean mPhotoBean = new PhotoBean();
            		mPhotoBean.setSampleSize(sampleSize);
            		mPhotoBean.setPhotoBitmap(photoBitmap);
            		Editor.photoMap.put(photoPath, mPhotoBean);
            	}
            	
            	r = BitmapUtil.readPictureDegree(photoPath);
            	// The bitmap is rotated only when the file reports a non-zero angle.
            	if(r!=0){
            		photoBitmap = BitmapUtil.rotateBitmap(r, photoBitmap);
            	}
        	}catch(Exception e){
        		// Any exception yields null, so onPostExecute leaves the view and the shared state
        		// unchanged.
        		Log.d("error", "ChangePhotoBitmap error: "+e.getMessage());
        		photoBitmap = null;
        	}        	
            return photoBitmap;
        }
        
        @Override
        protected void onPostExecute(Bitmap result) {
            super.onPostExecute(result);
            hideProgressDialog();
            // Only a successful decode updates the outer path and sample size, so after a failed
            // change photoOk keeps the frame's existing path.
            if(result != null){
            	ControllerPhoto.this.photoPath = photoPath;
            	ControllerPhoto.this.sampleSize = sampleSize;
            	photoviewEdit.changePhotoBitmap(result,r,sampleSize);
            }
        }
        
        public void hideProgressDialog(){
			if (mProgressDialog != null) {
				mProgressDialog.dismiss();
				mProgressDialog = null;
			}
		}
		
		public void showProgressDialog(Context mContext) {
			if (mProgressDialog == null) {
				mProgressDialog = ProgressDialog.show(mContext, null,
						mContext.getResources().getString(R.string.wait));
			}
		}
    }
}
