/*
 * Downloads an image from a URL in the background and returns it, or returns null when the URL is
 * null or the fetch throws. The clip name, position, scale values and the move, rotate and scale
 * flags are kept in fields next to the URL.
 */
package com.zenvavan.appeditor.thread;

import android.content.Context;
import android.graphics.Bitmap;
import android.os.AsyncTask;
import android.util.Log;

import com.zenvavan.editorsdk.util.BitmapUtil;

public class SetImageAsyncTask extends AsyncTask<Void, Integer, Bitmap> {
	private Context mContext;
	private String imgUrl;
	private double sx = 1.0;
	private double sy = 1.0;
	private int x = 0, y = 0;
	private int z = 0;
	private String clipName;
	private boolean move, rotate, scale;

	public SetImageAsyncTask(Context context, String url, String clipName, double sx, double sy, 
			int x, int y, int z, boolean move,
			boolean rotate, boolean scale) {
		
		mContext = context;
		this.clipName = clipName;
		imgUrl = url;
		this.sx = sx;
		this.sy = sy;
		this.x = x;
		this.y = y;
		this.z = z;
		this.move = move;
		this.rotate = rotate;
		this.scale = scale;
	}
	
	@Override
	protected Bitmap doInBackground(Void... params) {
		Bitmap mBitmap = null;
		// A null URL skips the download and gives a null bitmap.
		if(imgUrl == null){
			mBitmap = null;
		}else{
			try{
				
			    Log.d("debug", "insert image img url: "+imgUrl);
			    // Exceptions from the download are logged and leave the result null.
			    mBitmap = BitmapUtil.getBitmapFromUrl(imgUrl);
				
			}catch(Exception e){
				Log.d("error", "SetImageAsyncTask error: "+e.getMessage());
			}
		}
		return mBitmap;
	}

	@Override
	protected void onPostExecute(Bitmap result) {
		super.onPostExecute(result);
	}
}
