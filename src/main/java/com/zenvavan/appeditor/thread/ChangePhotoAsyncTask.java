/*
 * Replaces the photo in one picture frame on the current editor page. In the background it decodes
 * the image at photoPath, downsampled to fit half the screen, stores it in Editor.photoMap keyed
 * by path and reads its rotation. On the UI thread it records the path against frame id in the
 * current page's frame list, rotates the bitmap if needed, and passes it to Editor.ivEdit together
 * with the placement values and sample size. Finally it refreshes the navigator thumbnail for
 * PageUtil.pageIndex. The static fields and the showDialogIndex argument are not read by this
 * code.
 */
package com.zenvavan.appeditor.thread;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.graphics.Bitmap;
import android.os.AsyncTask;
import android.util.Log;

import com.zenvavan.appeditor.activity.Editor;
import com.zenvavan.appeditor.page.PageUtil;
import com.zenvavan.appeditor.util.PhoneInfo;
import com.zenvavan.editorsdk.bean.edit.PhotoBean;
import com.zenvavan.editorsdk.util.BitmapUtil;
import com.zenvavan.editorsdk.util.TemplateUtil;

public class ChangePhotoAsyncTask extends AsyncTask<Bitmap , Integer, Bitmap> {
	
	private static ProgressDialog mProgressDialog = null;
	private static int showIndex = 0;
	private static int hideIndex = 0;
	private Context mContext = null;
	private String id = null;
	private String photoPath = null;
	private double psx = 0.0;
	private double psy = 0.0;
	private Integer imageX = null;
	private Integer imageY = null;
	/**
	 * Whatever the caller passes here is overwritten in doInBackground once the frame size check
	 * passes.
	 */
	private Integer degree = 0;
	private int sampleSize = 1;
	
	public ChangePhotoAsyncTask(Context mContext, String id, String photoPath,
			double psx, double psy, Integer imageX, Integer imageY,Integer degree, 
			int showDialogIndex){
		this.mContext = mContext;
		this.id = id;
		this.photoPath = photoPath;
		this.psx = psx;
		this.psy = psy;
		this.imageX = imageX;
		this.imageY = imageY;
		this.degree = degree;
	}
	
	@Override
	protected Bitmap doInBackground(Bitmap... params) {
		Bitmap bm = null;
		try{
			if(photoPath != null){
				Log.d("debug", "photoPath: " + photoPath);
				// The context must be an Activity. For a 1080x1920 screen the frame is 540x960, so
				// the longest side is 960 and the pixel limit is 518400.
				int frameWidth = PhoneInfo.getScreenWidth((Activity)mContext)/2;
				int frameHeight = PhoneInfo.getScreenHeight((Activity)mContext)/2;
				// If either half-screen size is 0, nothing is decoded and the task returns null.
				// In that case onPostExecute changes nothing.
				if(frameWidth != 0 && frameHeight != 0){
					int maxSize = frameWidth > frameHeight ? frameWidth : frameHeight;
					sampleSize = BitmapUtil.computeSampleSize(
							BitmapUtil.getOptions(photoPath), maxSize, frameWidth * frameHeight);
					Log.d("debug", "photo path: " + photoPath + "  sample size:" + sampleSize);
					bm = BitmapUtil.getBitmapByPath(photoPath, BitmapUtil.getOptions(photoPath), sampleSize);
					if(bm != null){
						PhotoBean mPhotoBean = new PhotoBean();
						mPhotoBean.setSampleSize(sampleSize);
						mPhotoBean.setPhotoBitmap(bm);
						// The cache entry is written only when decoding succeeds, and it holds the
						// bitmap before the rotation applied in onPostExecute.
						Editor.photoMap.put(photoPath, mPhotoBean);
					}
				    
				    //photo rotating degree
				    degree = BitmapUtil.readPictureDegree(photoPath);
				    Log.d("debug", "photo r: " + BitmapUtil.readPictureDegree(photoPath));
				} 
			}
		}catch(Exception ex){
			Log.d("error", "ChangePhotoAsyncTask Exception error: " + ex.getMessage());
		}
		return bm;
	}
	
	@Override
	protected void onPostExecute(Bitmap result) {
		super.onPostExecute(result);
		if(result != null){
			
			// The frame list comes from the page at PageUtil.pageIndex when this runs on the UI
			// thread, so it applies to whichever page is current at that moment.
			TemplateUtil.setPicFramePath(Editor.mTempletBean.getPageDefaultBean().getPageList().get(PageUtil.pageIndex).getPicframeList(),
										 id, photoPath);
			
			if(degree != 0){
				result = BitmapUtil.rotateBitmap(degree, result);
			}
			Editor.ivEdit.changePhotoBitmap(id, result, psx, psy, imageX, imageY,
										degree, sampleSize);
			Editor.mControllerNavi.setNaviThumbView(PageUtil.pageIndex);
		}
	}
}
