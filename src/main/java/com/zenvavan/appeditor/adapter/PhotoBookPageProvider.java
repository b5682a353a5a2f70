/*
 * Supplies page textures to a CurlView by pairing thumbnail files. Page i uses file 2i as its
 * front and file 2i+1, mirrored horizontally, as its back. Each file is read from folderPath
 * joined to the bean's file name.
 */
package com.zenvavan.appeditor.adapter;

import android.content.Context;
import android.graphics.Bitmap;

import com.zenvavan.appeditor.bean.ThumbFileBean;
import com.zenvavan.appeditor.util.FileUtil;
import com.zenvavan.applibrary.view.CurlPage;
import com.zenvavan.applibrary.view.CurlView;
import com.zenvavan.editorsdk.util.BitmapUtil;

import java.util.ArrayList;

public class PhotoBookPageProvider implements CurlView.PageProvider {
	private Context mContext = null;
	
	private String folderPath = null;
	private ArrayList<ThumbFileBean> thumbFileList = null;
	
	public PhotoBookPageProvider(Context context, String folderPath, ArrayList<ThumbFileBean> thumbFileList) {
		this.mContext = context;
		
		this.folderPath = folderPath;
		this.thumbFileList = thumbFileList;
	}
	
	@Override
	public int getPageCount() {
		// Integer division drops an unpaired last file. Example: 7 files give 3 pages, and file 6
		// is never shown.
		return thumbFileList.size() / 2;
	}

	@Override
	public void updatePage(CurlPage page, int width, int height, int index) {
		
		Bitmap front, back;
		
		// Example: index 2 uses file 4 for the front and file 5 for the back.
		front = getBitmap(index * 2);
		// 背面水平翻转
		back = BitmapUtil.getBitmapPreScale(getBitmap(index * 2 + 1), -1f, 1f);
		
		page.setTexture(front, 1);
		page.setTexture(back, 2);
	}
	
	private Bitmap getBitmap(int index) {
		// folderPath is joined without a separator, so it must already end with one.
		return BitmapUtil.getBitmapFromInputStream(FileUtil.getInputStreamByPath(mContext, folderPath + thumbFileList.get(index).getThumbFile()), 1);
	}
}
