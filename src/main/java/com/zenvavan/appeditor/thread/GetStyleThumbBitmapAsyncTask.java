/*
 * Builds one page's thumbnail bitmap off the UI thread and passes it, with the page id, to a
 * completion listener. The background step picks the page's print size, from the page's own width
 * and height or else from the default page size. It turns that size into an edit size and scale
 * with PageComputeUtil, then asks ThumbUtil to build the thumb. The bitmap is kept in a field
 * between doInBackground and onPostExecute. The listener is called on the UI thread even when
 * building threw, and then gets a null bitmap.
 */
package com.zenvavan.appeditor.thread;

import android.content.Context;
import android.graphics.Bitmap;
import android.os.AsyncTask;
import android.util.Log;

import com.zenvavan.appeditor.activity.Editor;
import com.zenvavan.appeditor.callback.GetStyleThumbBitmapComplete;
import com.zenvavan.appeditor.page.PageComputeUtil;
import com.zenvavan.appeditor.thumb.Thumb;
import com.zenvavan.appeditor.thumb.ThumbUtil;
import com.zenvavan.editorsdk.bean.xml.template.PageBean;
import com.zenvavan.editorsdk.bean.xml.template.PageDefaultBean;
import com.zenvavan.editorsdk.bean.xml.template.ResourceBean;

import java.math.BigDecimal;

public class GetStyleThumbBitmapAsyncTask extends AsyncTask<Void, Integer, String> {
	private Context mContext = null;
	private GetStyleThumbBitmapComplete listener = null;
	private PageDefaultBean mPageDefaultBean = null;
	private ResourceBean mResourceBean = null;
	private PageBean mPageBean = null;
	/**
	 * Edit-area size and scale come from the three strings PageComputeUtil returns; they keep
	 * these defaults if the background step throws before that point.
	 */
	private int editW = 0;
	private int editH = 0;
	private double scaleRatio = 1.0;
	private Bitmap mBitmap = null;
	
	
	public GetStyleThumbBitmapAsyncTask(Context context, GetStyleThumbBitmapComplete listener, ResourceBean mResourceBean, PageDefaultBean mPageDefaultBean, PageBean mPageBean) {
		super();
		this.mContext = context;
		this.listener = listener;
		this.mPageDefaultBean = mPageDefaultBean;
		this.mResourceBean = mResourceBean;
		this.mPageBean = mPageBean;
	}
	
	@Override
	protected void onPreExecute
	() {
		super.onPreExecute();
	}
	
	@Override
	protected String doInBackground(Void... params) {
		try{
			int printW = 0;
			int printH = 0;
			// The page's own size is used only when both width and height are present; otherwise
			// both come from the default page, so the pair never mixes sources.
			if(mPageBean.getW()!=null && mPageBean.getH()!=null){
				// Sizes arrive as decimal strings and are rounded half-up to whole units, e.g.
				// "210.5" becomes 211 and "297.4" becomes 297.
				printW = new BigDecimal(Double.parseDouble(mPageBean.getW())).setScale(0, BigDecimal.ROUND_HALF_UP).intValue();
				printH = new BigDecimal(Double.parseDouble(mPageBean.getH())).setScale(0, BigDecimal.ROUND_HALF_UP).intValue();
			}else{
				printW = new BigDecimal(Double.parseDouble(mPageDefaultBean.getDefaultPageW())).setScale(0, BigDecimal.ROUND_HALF_UP).intValue();
				printH = new BigDecimal(Double.parseDouble(mPageDefaultBean.getDefaultPageH())).setScale(0, BigDecimal.ROUND_HALF_UP).intValue();
			}
			
			// The returned array is read by position: index 0 is the edit width, 1 the edit height
			// and 2 the scale ratio.
			String[] styleWHS = PageComputeUtil.getPageEditWHS(mContext, printW, printH);
			editW = Integer.valueOf(styleWHS[0]);
			editH = Integer.valueOf(styleWHS[1]);
			scaleRatio = Double.parseDouble(styleWHS[2]);
			
			boolean mChangeText = false;
	    	// Editor.mainClassId is a static read here; if it is null, equals throws, the catch
	    	// below logs it and the bitmap stays null.
	    	if(Editor.mainClassId.equals("photobook")){
	    		mChangeText = true;
			}
	    	Thumb mThumb = ThumbUtil.getThumb(mContext, mResourceBean, mPageDefaultBean, mPageBean, null, editW, editH, printW, printH, scaleRatio, mChangeText);
			mBitmap = mThumb.getThumbBitmap();
			
		}catch(Exception e){
			Log.d("error", "GetStyleThumbBitmapAsyncTask Exception: "+e.getMessage());
		}
		// The String result carries nothing; the bitmap reaches onPostExecute through mBitmap
		// instead.
		return null;
	}

	@Override
	protected void onPostExecute(String result) {
		super.onPostExecute(result);
		// Runs on the UI thread after doInBackground, so mBitmap is already final here, or null if
		// any step above threw.
		listener.onGetStyleThumbBitmapSuccess(mPageBean.getId(), mBitmap);
	}

}
