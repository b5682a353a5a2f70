/*
 * Fetches a text preview image in the background and hands it to the editor's text controller for
 * display. Constructing the task opens a static progress dialog shared by every instance.
 * onPostExecute closes that dialog before it looks at the result, so a failed or null-URL fetch
 * still dismisses it and leaves the preview unchanged.
 */
package com.zenvavan.appeditor.thread;

import android.app.ProgressDialog;
import android.content.Context;
import android.graphics.Bitmap;
import android.os.AsyncTask;
import android.util.Log;

import com.zenvavan.appeditor.R;
import com.zenvavan.appeditor.activity.Editor;
import com.zenvavan.editorsdk.util.BitmapUtil;

public class SetTextPreviewAsyncTask extends AsyncTask<Void, Integer, Bitmap> {
	private Context mContext;
	private String imgUrl;
	/**
	 * Static so show and hide work without an instance; showing again while the dialog is open
	 * reuses it.
	 */
	private static ProgressDialog mProgressDialog = null;
	
	public SetTextPreviewAsyncTask(Context context, String url) {
		super();
		mContext = context;
		imgUrl = url;
		showProgressDialog(mContext);
	}
	
	@Override
	protected Bitmap doInBackground(Void... params) {
		Bitmap mBitmap = null;
		if(imgUrl == null){
			mBitmap = null;
		}else{
			try{
				Log.d("debug", "preview text img url: "+imgUrl);
				mBitmap = BitmapUtil.getBitmapFromUrl(imgUrl);
				
			}catch(Exception e){
				Log.d("error", "SetTextPreviewAsyncTask error: "+e.getMessage());
			}
		}
		return mBitmap;
	}

	@Override
	protected void onPostExecute(Bitmap result) {
		super.onPostExecute(result);
		// The dialog is closed first, so it goes away even when the result below is null.
		hideProgressDialog();
		if(result != null){
			Editor.mControllerText.setImageTextPreview(result);
		}
	}
	
	public static void hideProgressDialog(){
		if(mProgressDialog != null){
			mProgressDialog.dismiss();
			mProgressDialog = null;
		}
	}
	
	public static void showProgressDialog(Context context){
		// Only one dialog is opened at a time; the dialog is created on the given context.
		if(mProgressDialog == null){
			mProgressDialog = ProgressDialog.show(context, null, context.getResources().getString(R.string.wait));
		}
	}
}
