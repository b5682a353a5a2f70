/*
 * Renders the navigator thumbnail for one page in the background and shows it on the UI thread.
 * The page size is taken from the page's own W and H, or from the template defaults when either is
 * missing, and rounded to whole numbers. PageComputeUtil turns that size into the edit width, edit
 * height and scale. ThumbUtil draws the thumbnail from these values, the resources and whether the
 * product is a photobook. On success the bitmap and its warning flag go to the image views and to
 * naviList at pos; otherwise the progress bar stays visible.
 */
package com.zenvavan.appeditor.thread;

import android.content.Context;
import android.graphics.Bitmap;
import android.os.AsyncTask;
import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;

import com.zenvavan.appeditor.R;
import com.zenvavan.appeditor.activity.Editor;
import com.zenvavan.appeditor.bean.ThumbBean;
import com.zenvavan.appeditor.page.PageComputeUtil;
import com.zenvavan.appeditor.thumb.Thumb;
import com.zenvavan.appeditor.thumb.ThumbUtil;
import com.zenvavan.editorsdk.bean.xml.template.PageBean;
import com.zenvavan.editorsdk.bean.xml.template.PageDefaultBean;
import com.zenvavan.editorsdk.bean.xml.template.ResourceBean;

import java.math.BigDecimal;
import java.util.ArrayList;

public class GetNaviThumbBitmapAsyncTask extends AsyncTask<Void, Integer, Bitmap> {

	private Context mContext = null;
	private PageDefaultBean mPageDefaultBean = null;
	private ResourceBean mResourceBean = null;
	private PageBean mPageBean = null;
	private ImageView mImageView = null;
 	private ImageView ivWarning = null;
 	private ProgressBar mProgressBar = null;
 	private ArrayList<ThumbBean> naviList = null;
 	private int editW = 0;
 	private int editH = 0;
 	private double scaleRatio = 1;
 	/**
 	 * Set in doInBackground only when a thumb was built, and read in onPostExecute. A value preset
 	 * through setWarningTag survives when no thumb is returned.
 	 */
 	private boolean warningTag = false;
 	private int pos;
	
	public GetNaviThumbBitmapAsyncTask(Context context, int pos, ResourceBean mResourceBean,
			PageDefaultBean mPageDefaultBean, PageBean mPageBean, ImageView mImageView, 
			ImageView ivWarning, ProgressBar mProgressBar, ArrayList<ThumbBean> naviList){
		this.mContext = context;
		this.mPageDefaultBean = mPageDefaultBean;
		this.mResourceBean = mResourceBean;
		this.mPageBean = mPageBean;
		this.mImageView = mImageView;
		this.ivWarning = ivWarning;
		this.mProgressBar = mProgressBar;
		this.pos = pos;
		this.naviList = naviList;
		
	}
	
	@Override
	protected void onPreExecute() {
		super.onPreExecute();
		
	}

	@Override
	protected Bitmap doInBackground(Void... params) {
		int pageWidth, pageHeight;
		// Both W and H must be set to use the page's own size. Rounding is half up, so a width of
		// "123.5" becomes 124 and "123.4" becomes 123.
		if(mPageBean.getW()!=null && mPageBean.getH()!=null){
			pageWidth = new BigDecimal(Double.parseDouble(mPageBean.getW())).setScale(0, BigDecimal.ROUND_HALF_UP).intValue();
			pageHeight = new BigDecimal(Double.parseDouble(mPageBean.getH())).setScale(0, BigDecimal.ROUND_HALF_UP).intValue();
		}else{
			pageWidth = new BigDecimal(Double.parseDouble(mPageDefaultBean.getDefaultPageW())).setScale(0, BigDecimal.ROUND_HALF_UP).intValue();
			pageHeight = new BigDecimal(Double.parseDouble(mPageDefaultBean.getDefaultPageH())).setScale(0, BigDecimal.ROUND_HALF_UP).intValue();
		}
		// The returned array holds edit width, edit height and scale ratio as strings, at indexes
		// 0, 1 and 2.
		String[] editWHS = PageComputeUtil.getPageEditWHS(mContext, pageWidth, pageHeight);
		editW = Integer.valueOf(editWHS[0]);
		editH = Integer.valueOf(editWHS[1]);
		scaleRatio = Double.parseDouble(editWHS[2]);
		
		// The product counts as a photobook only when Editor.mainClassId equals exactly
		// "photobook".
		boolean isPhotoBook =  Editor.mainClassId.equals("photobook") ? true : false;
		Thumb mThumb = ThumbUtil.getThumb(mContext, mResourceBean, mPageDefaultBean,
 				mPageBean,pos, editW, editH, pageWidth, pageHeight, scaleRatio, isPhotoBook);
		if(mThumb != null){
			warningTag = mThumb.isWarningTag();
		}
		
		
		return mThumb == null ? null : mThumb.getThumbBitmap(); 
	}

	@Override
	protected void onPostExecute(Bitmap result) {
		super.onPostExecute(result);
		if(result != null){
			if(mProgressBar != null)
				mProgressBar.setVisibility(View.GONE);
			if(mImageView != null)
				mImageView.setImageBitmap(result);
			// The warning icon is only ever set, never cleared, so a view reused for a page
			// without a warning keeps whatever icon it already shows.
			if(warningTag){
				if(ivWarning != null)
					ivWarning.setImageResource(R.drawable.warning_icon);
			}
			// naviList must already hold an entry at pos. The bitmap and warning flag are cached
			// there for later use of the navigator list.
			if(naviList != null){
				naviList.get(pos).setWarning(warningTag);
				naviList.get(pos).setThuBitmap(result);
			}
			
			
		}else{
			// A null thumbnail leaves the progress bar showing and does not change the image view
			// or naviList.
			if(mProgressBar != null)
				mProgressBar.setVisibility(View.VISIBLE);
		}
	}
	
	public void setWarningTag(boolean type){
		this.warningTag = type;
	}

}
