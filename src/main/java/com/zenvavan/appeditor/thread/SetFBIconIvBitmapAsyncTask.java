/*
 * Looks up a member icon and shows it in whichever image views were set. The background step posts
 * to the set URL and reads the image URL from the "url" field inside the reply's "data" field. It
 * downloads that image, stores it in ControllerMenu.memberIconBitmap and also returns it. The
 * setters must be called before execute, since both doInBackground and onPostExecute read the
 * fields they fill.
 */
package com.zenvavan.appeditor.thread;

import android.content.Context;
import android.graphics.Bitmap;
import android.os.AsyncTask;
import android.util.Log;
import android.widget.ImageView;

import com.zenvavan.appeditor.lib.Constants;
import com.zenvavan.appeditor.menu.ControllerMenu;
import com.zenvavan.appeditor.util.JsonParserUtil;
import com.zenvavan.appeditor.util.NetworkHelper;
import com.zenvavan.applibrary.view.CircularImageView;
import com.zenvavan.editorsdk.util.BitmapUtil;

public class SetFBIconIvBitmapAsyncTask extends AsyncTask<Void, Integer, Bitmap> {
	private Context mContext = null;
	private String url = null;
	private ImageView mImageView = null;
	private CircularImageView mCircularImageView = null;
	
	public SetFBIconIvBitmapAsyncTask(Context context) {
		super();
		mContext = context;
	}
	
	public void setImgUrl(String imgUrl){
		this.url = imgUrl;
	}
	
	public void setmImageView(ImageView mImageView){
		this.mImageView = mImageView;
	}
	
	public void setmCircularImageView(CircularImageView mCircularImageView){
		this.mCircularImageView = mCircularImageView;
	}
	
	@Override
	protected Bitmap doInBackground(Void... params) {
		Bitmap mBitmap = null;
		// Without a URL nothing is fetched, the static icon is left untouched and the views keep
		// their images.
		if(url != null){
			String imgUrl = null;
			try{
				// The post carries no form parameters; the reply is JSON read by tag below.
				String json = NetworkHelper.httpPost(mContext, null, url, Constants.RequestType.GET_CONTENT);
				String dataTagContent = JsonParserUtil.getTagData(json, "data");
				imgUrl = JsonParserUtil.getTagData(dataTagContent, "url");
				Log.d("debug", "SetFBIconIvBitmapAsyncTask imgUrl: "+imgUrl);
				// The static field is assigned before the local result, so it holds the new icon,
				// or null if the download gave none, even when no view is set.
				ControllerMenu.memberIconBitmap = BitmapUtil.getBitmapFromUrl(imgUrl);
				mBitmap = ControllerMenu.memberIconBitmap;
				
			}catch(Exception e){
				Log.d("error", "SetIvBitmapAsyncTask error: "+e.getMessage());
			}
		}
		return mBitmap;
	}

	@Override
	protected void onPostExecute(Bitmap result) {
		super.onPostExecute(result);
		// Either view, or both, gets the bitmap; a null result leaves them as they were.
		if(result != null){
			if(mImageView != null){
				mImageView.setImageBitmap(result);
			}
			if(mCircularImageView != null){
				mCircularImageView.setImageBitmap(result);
			}
		}
	}
}
