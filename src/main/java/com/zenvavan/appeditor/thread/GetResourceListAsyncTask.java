/*
 * Prepares the editor for a loaded template and then fetches every page resource into app-private
 * temp folders while a progress bar counts completed downloads. Work is split into two stages. In
 * the background, the font list is read from the server into Editor.mFontsBean, and the user
 * photos already placed in picture frames are decoded into Editor.photoMap. Back on the UI thread,
 * the clip, background and text tools are shown or hidden, the first page and the navigation
 * thumbnails are built, and one SaveResourceTempAsyncTask is started per resource. Each of these
 * tasks calls back into mSaveResourceTempComplete to advance the bar. The task relies heavily on
 * static state in Editor, and mContext must be an Activity.
 */
package com.zenvavan.appeditor.thread;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.graphics.Bitmap;
import android.os.AsyncTask;
import android.util.Log;

import com.zenvavan.appeditor.R;
import com.zenvavan.appeditor.activity.Editor;
import com.zenvavan.appeditor.bean.ThumbBean;
import com.zenvavan.appeditor.callback.SaveResourceTempComplete;
import com.zenvavan.appeditor.control.ControllerText;
import com.zenvavan.appeditor.page.PageUtil;
import com.zenvavan.appeditor.util.PhoneInfo;
import com.zenvavan.editorsdk.bean.edit.PhotoBean;
import com.zenvavan.editorsdk.bean.xml.template.ClipBean;
import com.zenvavan.editorsdk.bean.xml.template.ImageBean;
import com.zenvavan.editorsdk.bean.xml.template.PageBean;
import com.zenvavan.editorsdk.bean.xml.template.PicframeBean;
import com.zenvavan.editorsdk.parser.FontsXmlParser;
import com.zenvavan.editorsdk.util.BitmapUtil;
import com.zenvavan.editorsdk.util.TemplateUtil;

import java.io.FileNotFoundException;
import java.net.URL;
import java.util.ArrayList;
import java.util.Iterator;

public class GetResourceListAsyncTask extends AsyncTask<Void, Integer, String> {
	private Context mContext = null;
	
	/**
	 * Sent as the productclass query parameter of the font request; this value and the two below
	 * it must all be non-null, or the background stage is skipped.
	 */
	private String maxmEditMode = null;
	private String product = null;
	private String productTemplate = null;
	
	private ProgressDialog mProgressDialog = null;
	
	/**
	 * Number of downloads that onPostExecute will start. It is computed with exactly the same
	 * rules used to start them, so the success callback can tell when the last one has finished.
	 */
	private int resourceAllQuantity = 0;
	/**
	 * Number of download success callbacks received so far, compared against resourceAllQuantity.
	 */
	private int resourceIndex = 0;
	
	/**
	 * Shared by every SaveResourceTempAsyncTask this class starts. Each success moves the bar
	 * forward by one and dismisses the dialog once the count reaches the total. For example, with
	 * a total of 5, successes 1 to 4 set the progress and the fifth closes the dialog.
	 */
	private SaveResourceTempComplete mSaveResourceTempComplete = new SaveResourceTempComplete () {
		@Override
		public void onSaveResourceTempSuccess() {
			resourceIndex++;
			if (resourceIndex != resourceAllQuantity) {
				setProgress(resourceIndex);
			} else {
				hideProgressDialog();
			}
		}
	};
	
	public GetResourceListAsyncTask (Context context, String maxmEditMode, String product, String productTemplate) {
		this.mContext = context;
		this.maxmEditMode = maxmEditMode;
		this.product = product;
		this.productTemplate = productTemplate;
	}
	
	@Override
	protected void onPreExecute() {
		super.onPreExecute();
		// The indeterminate wait dialog stays up until onPostExecute replaces it.
		showProgressDialog(mContext); 
	}
		
	@Override
	protected String doInBackground(Void... params) {
		// With any template parameter missing, neither fonts nor photos are loaded, but
		// onPostExecute still runs against whatever Editor already holds.
		if (maxmEditMode == null || product == null || productTemplate == null) {
			return null;
		}
		
		try {
			String fontsUrl = "http://editor.shop.example/product/app/xml/fonts.php" + "?productclass=" + maxmEditMode + "&product=" + product + "&producttemplate=" + productTemplate;
			Log.d("debug", "fontsUrl: " + fontsUrl);
			URL url = new URL(fontsUrl);
			// A failed font request is only logged, leaving Editor.mFontsBean as it was.
			// onPostExecute then decides from that value whether the text tool appears.
			Editor.mFontsBean = FontsXmlParser.getFontsBean(mContext, url.openStream());
			
		} catch (Exception ex) {
			Log.d("error", "ger font List error: " + ex.getMessage());
		}
		
		for (int i = 0; i < Editor.mTempletBean.getPageDefaultBean().getPageList().size(); i++) {
			PageBean mPageBean = Editor.mTempletBean.getPageDefaultBean().getPageList().get(i);
			ArrayList<PicframeBean> mPicframeList = mPageBean.getPicframeList();
			for (int j = 0; j < mPicframeList.size(); j++) {
				PicframeBean mPicframeBean = mPicframeList.get(j);
				String pathStr = mPicframeBean.getPath();
				// Frames without a path hold no user photo, so nothing is decoded for them.
				if (pathStr != null) {
					// The decode target is half the screen size. On a 1080×1920 screen, reqWidth
					// is 540 and reqHeight is 960, so maxSize is 960 and minSize is 518400 pixels;
					// these values feed BitmapUtil.computeSampleSize.
					int reqWidth = PhoneInfo.getScreenWidth((Activity) mContext) / 2;
		        	int reqHeight = PhoneInfo.getScreenHeight((Activity) mContext) / 2;
		        	int maxSize = reqWidth > reqHeight ? reqWidth : reqHeight;
		        	int minSize = reqWidth * reqHeight;
		        	int sampleSize = BitmapUtil.computeSampleSize(BitmapUtil.getOptions(pathStr), maxSize, minSize);
				    try {
						Bitmap mBitmap = BitmapUtil.getBitmapByPath(pathStr, BitmapUtil.getOptions(pathStr), sampleSize);
						PhotoBean mPhotoBean = new PhotoBean();
						mPhotoBean.setSampleSize(sampleSize);
						mPhotoBean.setPhotoBitmap(mBitmap);
						// Photos are keyed by file path, so two frames using the same path share
						// one entry, and the later decode replaces the earlier one.
						Editor.photoMap.put(mPicframeBean.getPath(), mPhotoBean);
					} catch (FileNotFoundException e) {
						// A missing file is only logged, and that frame gets no entry in photoMap.
						e.printStackTrace();
					}
				}
			}
		}
		
		return null;
	}

	@Override
	protected void onPostExecute(String result) {
		super.onPostExecute(result);
		
		// Closes the wait dialog from onPreExecute before the optional horizontal progress dialog
		// is created further down.
		hideProgressDialog(); 
		
		// Each optional tool button is shown only when its resource bean exists and has at least
		// one entry; a null bean and an empty list both hide it.
		if (Editor.mClipResourceBean != null) {
			if (Editor.mClipResourceBean.getPackList().size() > 0) {
				Editor.mControllerClip.setSpinnerClipClass(Editor.mClipResourceBean);
				Editor.mControllerTool.showToolOtherClipBtn();
			} else {
				Editor.mControllerTool.hideToolOtherClipBtn();
			}
		} else {
			Editor.mControllerTool.hideToolOtherClipBtn();
		}
		
		
		if (Editor.mBackgroundResourceBean != null) {
			if (Editor.mBackgroundResourceBean.getPackList().size() > 0) {
				Editor.mControllerBackground.setSpinnerBackgroundClass(Editor.mBackgroundResourceBean);
				Editor.mControllerTool.showToolOtherBackgroundBtn();
			} else {
				Editor.mControllerTool.hideToolOtherBackgroundBtn();
			}
		} else {
			Editor.mControllerTool.hideToolOtherBackgroundBtn();
		}
		
		if (Editor.mFontsBean != null) {
			if (Editor.mFontsBean.getFontList().size() > 0) {
				// A new ControllerText is created and filled with fonts and colours each time
				// fonts are available, replacing any earlier instance in Editor.
				Editor.mControllerText = new ControllerText(mContext);
				Editor.mControllerText.initView();
				Editor.mControllerText.setFontList(Editor.mFontsBean);
				Editor.mControllerText.setColorList();
				Editor.mControllerTool.showToolOtherTextBtn();
			} else {
				Editor.mControllerTool.hideToolOtherTextBtn();
			}
		} else {
			Editor.mControllerTool.hideToolOtherTextBtn();
		}
		
		// Only the first page is built here; a template with no default pages skips this step.
		if (Editor.mTempletBean.getPageDefaultBean().getPageList().size() > 0) {
			PageUtil.initPage(mContext, Editor.mTempletBean, 0);
		}
		
		// The thumbnail list is rebuilt from scratch so that entries from an earlier template do
		// not remain.
		Editor.naviThumbList.clear();
		for (int i = 0; i < Editor.mTempletBean.getPageDefaultBean().getPageList().size(); i++) {
			PageBean mPageBean = Editor.mTempletBean.getPageDefaultBean().getPageList().get(i);
			ThumbBean mThumbBean = new ThumbBean();
			mThumbBean.setId(mPageBean.getId());
			mThumbBean.setThuPath(mPageBean.getThumbnail());
			// An empty P value leaves the thumbnail title unset instead of setting it to an empty
			// string.
			if (!mPageBean.getP().equals("")) {
				mThumbBean.setTitle(mPageBean.getP());
			}
			Editor.naviThumbList.add(mThumbBean);
		}
		
		Editor.mControllerNavi.notifyDataSetChange();
		
		// Counting rule: a page background counts as 1, each image and each clip as 1, and each
		// frame whose name does not start with "DF" as 2 (mask and ab). For example, a page with a
		// background, 2 images, no clips and one such frame contributes 1 + 2 + 0 + 2 = 5. Frame
		// names need at least two characters, or substring throws.
		for (int i = 0; i < Editor.mTempletBean.getPageDefaultBean().getPageList().size(); i++) {
			PageBean mPageBean = Editor.mTempletBean.getPageDefaultBean().getPageList().get(i);
			if (mPageBean.getBackground() != null) {
				resourceAllQuantity++;
			}
			ArrayList<ImageBean> mImageList = mPageBean.getImageList();
			resourceAllQuantity = resourceAllQuantity + mImageList.size();
			ArrayList<ClipBean> mClipList = mPageBean.getClipList();
			resourceAllQuantity = resourceAllQuantity + mClipList.size();
			ArrayList<PicframeBean> mPicframeList = mPageBean.getPicframeList();
			for (int j = 0; j < mPicframeList.size(); j++) {
				PicframeBean mPicframeBean = mPicframeList.get(j);
				String frame = mPicframeBean.getFrame().substring(0, 2);
				if (!frame.equals("DF")) {
					resourceAllQuantity = resourceAllQuantity + 2;
				}
			}
		}
		
		// Style pages are counted with the same rules as default pages, because the launch loops
		// below handle both lists.
		for (int i = 0; i < Editor.mTempletBean.getPageStyleBean().getPageList().size(); i++) {
			PageBean mPageBean = Editor.mTempletBean.getPageStyleBean().getPageList().get(i);
			if (mPageBean.getBackground() != null) {
				resourceAllQuantity++;
			}
			ArrayList<ImageBean> mImageList = mPageBean.getImageList();
			resourceAllQuantity = resourceAllQuantity + mImageList.size();
			ArrayList<ClipBean> mClipList = mPageBean.getClipList();
			resourceAllQuantity = resourceAllQuantity + mClipList.size();
			ArrayList<PicframeBean> mPicframeList = mPageBean.getPicframeList();
			for (int j = 0; j < mPicframeList.size(); j++) {
				PicframeBean mPicframeBean = mPicframeList.get(j);
				String frame = mPicframeBean.getFrame().substring(0, 2);
				if (!frame.equals("DF")) {
					resourceAllQuantity = resourceAllQuantity + 2;
				}
			}
		}
		
		// With nothing to download no bar is shown. No task is started either, because the launch
		// loops use the same conditions as the count.
		if (resourceAllQuantity > 0) {
			showProgressDialog(mContext, mContext.getString(R.string.edit_page_str18) + "...", resourceAllQuantity);
		}
		
		// Every resource counted above starts its own SaveResourceTempAsyncTask, so the number of
		// execute calls equals resourceAllQuantity. Changing one loop without the matching count
		// would leave the bar open or close it early.
		for (int i = 0; i < Editor.mTempletBean.getPageDefaultBean().getPageList().size(); i++) {
			PageBean mPageBean = Editor.mTempletBean.getPageDefaultBean().getPageList().get(i);
			if (mPageBean.getBackground() != null) {
				String bgImgUrl = TemplateUtil.getResourceBackgroundUrl(
						"http://editor.shop.example/template/", 
						Editor.mTempletBean.getResourceBean(), 
						mPageBean.getBackground(), (int) (PhoneInfo.getScreenWidth((Activity) mContext)/2.0), (int) (PhoneInfo.getScreenHeight((Activity) mContext)/2.0));
				// Backgrounds are saved under the private temp_background directory, each
				// requested at half the screen width and height.
				new SaveResourceTempAsyncTask(mContext, mSaveResourceTempComplete, bgImgUrl, mContext.getDir("temp_background", Context.MODE_PRIVATE).toString() + "/").execute();
			}
			
			ArrayList<ImageBean> mImageList = mPageBean.getImageList();
			Iterator<ImageBean> mImageIT = mImageList.iterator();
			while (mImageIT.hasNext()) {
				ImageBean mImageBean = mImageIT.next();
				String resourceUrl = TemplateUtil.getResourceClipUrl(
						mContext,
						"http://editor.shop.example/template/", 
						Editor.mTempletBean.getResourceBean(), 
						mImageBean.getClip(), 
						null, (int) (PhoneInfo.getScreenWidth((Activity) mContext)/2.0), (int) (PhoneInfo.getScreenHeight((Activity) mContext)/2.0));
				// Images are fetched with the clip URL builder, using their getClip value, but are
				// stored in temp_image instead of temp_clip.
				new SaveResourceTempAsyncTask(mContext, mSaveResourceTempComplete, resourceUrl, mContext.getDir("temp_image", Context.MODE_PRIVATE).toString() + "/").execute();
			}
			
			ArrayList<ClipBean> mClipList = mPageBean.getClipList();
			Iterator<ClipBean> mClipIT = mClipList.iterator();
			while (mClipIT.hasNext()) {
				ClipBean mClipBean = mClipIT.next();
				String resourceUrl = TemplateUtil.getResourceClipUrl(
						mContext,
						"http://editor.shop.example/template/", 
						Editor.mTempletBean.getResourceBean(), 
						mClipBean.getClip(), 
						null, (int) (PhoneInfo.getScreenWidth((Activity) mContext)/2.0), (int) (PhoneInfo.getScreenHeight((Activity) mContext)/2.0));
				new SaveResourceTempAsyncTask(mContext, mSaveResourceTempComplete, resourceUrl, mContext.getDir("temp_clip", Context.MODE_PRIVATE).toString() + "/").execute();
			}
			
			ArrayList<PicframeBean> mPicframeList = mPageBean.getPicframeList();
			Iterator<PicframeBean> mPicframeIT = mPicframeList.iterator();
			while (mPicframeIT.hasNext()) {
				PicframeBean mPicframeBean = mPicframeIT.next();
				String frame = mPicframeBean.getFrame().substring(0, 2);
				// Frames starting with "DF" need no downloads. Every other frame starts two tasks,
				// a mask and an ab image, both saved to temp_picframe, which matches the 2 added
				// per frame in the count.
				if (!frame.equals("DF")) {
					String maskUrl = TemplateUtil.getResourceFrameMaskUrl(
							"http://editor.shop.example/template/", 
							Editor.mTempletBean.getResourceBean(), 
							mPicframeBean.getFrame(), 
							null, (int) (PhoneInfo.getScreenWidth((Activity) mContext)/2.0), (int) (PhoneInfo.getScreenHeight((Activity) mContext)/2.0));
					new SaveResourceTempAsyncTask(mContext, mSaveResourceTempComplete, maskUrl, mContext.getDir("temp_picframe", Context.MODE_PRIVATE).toString() + "/").execute();
					String abUrl = TemplateUtil.getResourceFrameAbUrl(
							"http://editor.shop.example/template/", 
							Editor.mTempletBean.getResourceBean(), 
							mPicframeBean.getFrame(), 
							null, (int) (PhoneInfo.getScreenWidth((Activity) mContext)/2.0), (int) (PhoneInfo.getScreenHeight((Activity) mContext)/2.0));
					new SaveResourceTempAsyncTask(mContext, mSaveResourceTempComplete, abUrl, mContext.getDir("temp_picframe", Context.MODE_PRIVATE).toString() + "/").execute();
				}
			}
		}
		
		// Same launch sequence for style pages as for default pages above.
		for (int i = 0; i < Editor.mTempletBean.getPageStyleBean().getPageList().size(); i++) {
			PageBean mPageBean = Editor.mTempletBean.getPageStyleBean().getPageList().get(i);
			if (mPageBean.getBackground() != null) {
				String bgImgUrl = TemplateUtil.getResourceBackgroundUrl(
						"http://editor.shop.example/template/", 
						Editor.mTempletBean.getResourceBean(), 
						mPageBean.getBackground(), (int) (PhoneInfo.getScreenWidth((Activity) mContext)/2.0), (int) (PhoneInfo.getScreenHeight((Activity) mContext)/2.0));
				new SaveResourceTempAsyncTask(mContext, mSaveResourceTempComplete, bgImgUrl, mContext.getDir("temp_background", Context.MODE_PRIVATE).toString() + "/").execute();
			}
			
			ArrayList<ImageBean> mImageList = mPageBean.getImageList();
			Iterator<ImageBean> mImageIT = mImageList.iterator();
			while (mImageIT.hasNext()) {
				ImageBean mImageBean = mImageIT.next();
				String resourceUrl = TemplateUtil.getResourceClipUrl(
						mContext,
						"http://editor.shop.example/template/", 
						Editor.mTempletBean.getResourceBean(), 
						mImageBean.getClip(), 
						null, (int) (PhoneInfo.getScreenWidth((Activity) mContext)/2.0), (int) (PhoneInfo.getScreenHeight((Activity) mContext)/2.0));
				new SaveResourceTempAsyncTask(mContext, mSaveResourceTempComplete, resourceUrl, mContext.getDir("temp_image", Context.MODE_PRIVATE).toString() + "/").execute();
			}
			
			ArrayList<ClipBean> mClipList = mPageBean.getClipList();
			Iterator<ClipBean> mClipIT = mClipList.iterator();
			while (mClipIT.hasNext()) {
				ClipBean mClipBean = mClipIT.next();
				String resourceUrl = TemplateUtil.getResourceClipUrl(
						mContext,
						"http://editor.shop.example/template/", 
						Editor.mTempletBean.getResourceBean(), 
						mClipBean.getClip(), 
						null, (int) (PhoneInfo.getScreenWidth((Activity) mContext)/2.0), (int) (PhoneInfo.getScreenHeight((Activity) mContext)/2.0));
				new SaveResourceTempAsyncTask(mContext, mSaveResourceTempComplete, resourceUrl, mContext.getDir("temp_clip", Context.MODE_PRIVATE).toString() + "/").execute();
			}
			
			ArrayList<PicframeBean> mPicframeList = mPageBean.getPicframeList();
			Iterator<PicframeBean> mPicframeIT = mPicframeList.iterator();
			while (mPicframeIT.hasNext()) {
				PicframeBean mPicframeBean = mPicframeIT.next();
				String frame = mPicframeBean.getFrame().substring(0, 2);
				if (!frame.equals("DF")) {
					String maskUrl = TemplateUtil.getResourceFrameMaskUrl(
							"http://editor.shop.example/template/", 
							Editor.mTempletBean.getResourceBean(), 
							mPicframeBean.getFrame(), 
							null, (int) (PhoneInfo.getScreenWidth((Activity) mContext)/2.0), (int) (PhoneInfo.getScreenHeight((Activity) mContext)/2.0));
					new SaveResourceTempAsyncTask(mContext, mSaveResourceTempComplete, maskUrl, mContext.getDir("temp_picframe", Context.MODE_PRIVATE).toString() + "/").execute();
					String abUrl = TemplateUtil.getResourceFrameAbUrl(
							"http://editor.shop.example/template/", 
							Editor.mTempletBean.getResourceBean(), 
							mPicframeBean.getFrame(), 
							null, (int) (PhoneInfo.getScreenWidth((Activity) mContext)/2.0), (int) (PhoneInfo.getScreenHeight((Activity) mContext)/2.0));
					new SaveResourceTempAsyncTask(mContext, mSaveResourceTempComplete, abUrl, mContext.getDir("temp_picframe", Context.MODE_PRIVATE).toString() + "/").execute();
				}
			}
		}
	}
	
	/**
	 * Used both for the wait dialog and, from the success callback, for the horizontal bar,
	 * whichever mProgressDialog currently holds.
	 */
	private void hideProgressDialog()
	{
		if (mProgressDialog != null) {
			mProgressDialog.dismiss();
		}
	}
	
	// show progressDialog
	private void showProgressDialog(Context mContext) {
		mProgressDialog = new ProgressDialog(mContext);
		// The dialog returned by ProgressDialog.show is the one stored, so this is the instance
		// hideProgressDialog dismisses.
		mProgressDialog = ProgressDialog.show(mContext, null, mContext.getResources().getString(R.string.wait));
	}
	
	/**
	 * Horizontal bar whose maximum is the download total; it cannot be dismissed with the back
	 * key, so it closes only through hideProgressDialog.
	 */
	private void showProgressDialog(Context mContext, String title, int resourceAllQuantity) {
    	mProgressDialog = new ProgressDialog(mContext);
		// 設定進度的風格，風格爲長條
		mProgressDialog.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
		// 設定ProgressDialog 標題
		mProgressDialog.setTitle(title);
		// 設定ProgressDialog的最大進度
		mProgressDialog.setMax(resourceAllQuantity);
		// 設置ProgressDialog 是否可以按退回按鍵取消
		mProgressDialog.setCancelable(false);
		mProgressDialog.show();
    }
	
	/**
	 * Ignored while no dialog exists, for example when no progress dialog has been created yet.
	 */
	private void setProgress(int resourceIndex) {
		if (mProgressDialog != null) {
			mProgressDialog.setProgress(resourceIndex);
		}
	}
}
