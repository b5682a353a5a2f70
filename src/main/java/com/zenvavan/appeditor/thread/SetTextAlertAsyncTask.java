/*
 * Fetches a text image in the background and puts it into the text element with the given id on
 * the editor's edit view and background view, then refreshes the first navigation thumb. A
 * progress dialog opens as soon as the task is constructed, so construction must happen on the UI
 * thread. onPostExecute closes the dialog whether or not the image arrived.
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

public class SetTextAlertAsyncTask extends AsyncTask<Void, Integer, Bitmap> {
	private Context mContext;
	private String imgUrl;
	private String id = null;
	/**
	 * Static, so one dialog is shared by all instances: overlapping tasks reuse it and the first
	 * to finish closes it.
	 */
	private static ProgressDialog mProgressDialog = null;
	
	public SetTextAlertAsyncTask(Context context, String url, String id) {
		super();
		mContext = context;
		imgUrl = url;
		this.id = id;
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
				Log.d("error", "SetTextAlertAsyncTask error: "+e.getMessage());
			}
		}
		return mBitmap;
	}

	@Override
	protected void onPostExecute(Bitmap result) {
		super.onPostExecute(result);
		hideProgressDialog();
		// A null result, from a null URL or a failed download, leaves both views and the thumb
		// unchanged.
		if(result != null){
			Editor.ivEdit.changeTextBitmap(id, result);
			Editor.ivBg.changeTextBitmap(id, result);
			// Thumb index 0 is refreshed no matter which page is being edited.
			Editor.mControllerNavi.setNaviThumbView(0);
		}
	}
	
	public static void hideProgressDialog(){
		// Does nothing when no dialog is open, so repeated calls are harmless.
		if(mProgressDialog != null){
			mProgressDialog.dismiss();
			mProgressDialog = null;
		}
	}
	
	public static void showProgressDialog(Context context){
		if(mProgressDialog == null){
			mProgressDialog = ProgressDialog.show(context, null, context.getResources().getString(R.string.wait));
		}
	}
}
