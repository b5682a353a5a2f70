/*
 * Loads a clip image and inserts it into the editor's edit view with the given id, placement and
 * flags. The image comes from a private "temp_clip" folder when a file with the URL's name is
 * there, and from the URL otherwise. The image's scale is read from a percentage in its file name
 * and divided out of the requested scale. Static show and hide methods share one progress dialog
 * across tasks: show records how many hides to expect, and hide closes the dialog once that many
 * have been counted.
 */
package com.zenvavan.appeditor.thread;

import android.app.ProgressDialog;
import android.content.Context;
import android.graphics.Bitmap;
import android.os.AsyncTask;
import android.util.Log;

import com.zenvavan.appeditor.R;
import com.zenvavan.appeditor.activity.Editor;
import com.zenvavan.appeditor.page.PageUtil;
import com.zenvavan.appeditor.util.FileUtil;
import com.zenvavan.editorsdk.util.BitmapUtil;

public class SetClipAsyncTask extends AsyncTask<Void, Integer, Bitmap> {
	private Context mContext;
	private String imgUrl;
	private double sx = 1.0;
	private double sy = 1.0;
	private int x = 0, y = 0;
	private double r = 0;
	private int z = 0;
	private boolean move, rotate, scale, printable, alwaysTop, alwaysBottom;
	/**
	 * Static counters shared by every instance: showIndex is the number of hides expected,
	 * hideIndex the number counted so far.
	 */
	private static int showIndex = 0;
	private static int hideIndex = 0;
	private String id;
	private static ProgressDialog mProgressDialog = null;
	
	public SetClipAsyncTask(Context context, String url, String id, double sx, double sy, 
			int x, int y, double r, int z, boolean move,
			boolean rotate, boolean scale, boolean printable, boolean alwaysTop, 
			boolean alwaysBottom, int showDialogIndex) {
		
		mContext = context;
		this.id = id;
		imgUrl = url;
		this.sx = sx;
		this.sy = sy;
		this.x = x;
		this.y = y;
		this.r = r;
		this.z = z;
		this.move = move;
		this.rotate = rotate;
		this.scale = scale;
		this.printable = printable;
		this.alwaysTop = alwaysTop;
		this.alwaysBottom = alwaysBottom;
	}
	
	@Override
	protected Bitmap doInBackground(Void... params) {
		Bitmap mBitmap = null;
		if(imgUrl == null){
			mBitmap = null;
		}else{
			// getDir creates the folder if it is missing; the cache path keeps the URL's last path
			// segment as the file name.
			String tempDir = mContext.getDir("temp_clip", Context.MODE_PRIVATE).toString();
			String fileName = imgUrl.substring(imgUrl.lastIndexOf("/")+1, imgUrl.length());
			String clipUrl = tempDir+"/"+fileName;
			try{
				if(FileUtil.fileExists(clipUrl)){
					Log.d("debug", "clipUrl: "+clipUrl);
					// A cached copy is decoded from disk, avoiding the network fetch in the other
					// branch.
					mBitmap = BitmapUtil.getBitmapByPath(clipUrl, BitmapUtil.getOptions(clipUrl), 1);
				}else{
					Log.d("debug", "clipUrl: "+imgUrl);
					mBitmap = BitmapUtil.getBitmapFromUrl(imgUrl);
				}
				
			}catch(Exception e){
				Log.d("error", "SetClipAsyncTask error: "+e.getMessage());
			}
		}
		
		return mBitmap;
	}

	@Override
	protected void onPostExecute(Bitmap result) {
		super.onPostExecute(result);
		if(result != null){
			// the file name ends in "_<percent>.<ext>", giving the image scale
			int index = imgUrl.lastIndexOf("_");
			// For example ".../clip_50.png" gives "50" and an image scale of 0.5, so a requested
			// sx of 1.0 is passed as 2.0.
			String tempScale = imgUrl.substring(index+1, imgUrl.lastIndexOf("."));
			double imgScale = Double.parseDouble((tempScale))/100.0;
			Editor.ivEdit.insertClip(id,result, imgScale, sx/imgScale, sy/imgScale, x, y, r, z, false, move, rotate, scale, printable, alwaysTop, alwaysBottom);
			// Refreshes the navigation thumb of the page currently in PageUtil.pageIndex, so it
			// shows the inserted clip.
			Editor.mControllerNavi.setNaviThumbView(PageUtil.pageIndex);
		}
	}
	
	/**
	 * Each call counts one finished load; the dialog closes and both counters reset only when the
	 * count matches, e.g. on the third call after showing with 3.
	 */
	public static void hideProgressDialog(){
		hideIndex++;
		if(hideIndex == showIndex){
			hideIndex = 0;
			showIndex = 0;
			if(mProgressDialog != null){
				mProgressDialog.dismiss();
				mProgressDialog = null;
			}
		}
	}
	
	public static void showProgressDialog(Context context, int showDialogIndex){
		// A later call replaces the expected count but keeps an already open dialog rather than
		// opening a second one.
		showIndex = showDialogIndex;
		if(mProgressDialog == null){
			mProgressDialog = ProgressDialog.show(context, null, context.getResources().getString(R.string.wait));
		}
	}
}
