/*
 * Downloads one resource image into a folder unless a file of the same name is already there, then
 * tells the listener it has finished. The folder is created on the UI thread before the background
 * step runs. The file name is the URL's last path segment, and its extension picks the compression
 * format.
 */
package com.zenvavan.appeditor.thread;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Bitmap.CompressFormat;
import android.os.AsyncTask;
import android.util.Log;

import com.zenvavan.appeditor.callback.SaveResourceTempComplete;
import com.zenvavan.appeditor.util.FileUtil;
import com.zenvavan.editorsdk.util.BitmapUtil;

import java.io.File;

public class SaveResourceTempAsyncTask extends AsyncTask<Void, Integer, String> {
	private Context mContext = null;
	private SaveResourceTempComplete listener = null;
	private String resourceUrl;
	private String folderPath;
	
	public  SaveResourceTempAsyncTask(Context context, SaveResourceTempComplete listener, String resourceUrl, String folderPath) {
		super();
		this.mContext = context;
		this.listener = listener;
		this.resourceUrl = resourceUrl;
		this.folderPath = folderPath;
	}
	
	@Override
	protected void onPreExecute() {
		super.onPreExecute();
		// Created before doInBackground so the save below has a folder to write into.
		FileUtil.mkdir(folderPath);
	}
	
	@Override
	protected String doInBackground(Void... params) {
		try{
			// The name is everything after the last slash, e.g. ".../img/a.JPG" gives "a.JPG" and
			// the type "JPG".
			String fileName = resourceUrl.substring(resourceUrl.lastIndexOf("/")+1, resourceUrl.length());
			String fileType = fileName.substring(fileName.lastIndexOf(".")+1, fileName.length());
			// folderPath is joined directly to the name, so it must end with a path separator.
			File resourceFile = new File(folderPath+fileName);
			
			// An existing file is kept as it is, so each folder and name pair is fetched at most
			// once.
			if(!resourceFile.exists()){
				// PNG is used for any extension other than jpg or jpeg; the comparison ignores
				// case.
				CompressFormat mCompressFormat = CompressFormat.PNG;
				if(fileType.toLowerCase().equals("png")){
					mCompressFormat = CompressFormat.PNG;
				}else if(fileType.toLowerCase().equals("jpg") || fileType.toLowerCase().equals("jpeg")){
					mCompressFormat = CompressFormat.JPEG;
				}
				
				Bitmap resourceBitmap = BitmapUtil.getBitmapFromUrl(resourceUrl);
				BitmapUtil.saveBitmap(resourceBitmap, folderPath, fileName, mCompressFormat);
				if(resourceBitmap != null){
					// The bitmap is recycled once written, as nothing else holds it after the
					// save.
					resourceBitmap.recycle();
				}
			}

		}catch(Exception e){
			Log.d("error", "SaveResourceTempAsyncTask Exception: "+e.getMessage());
		}
		return null;
	}

	@Override
	protected void onPostExecute(String result) {
		super.onPostExecute(result);
		// The listener hears of success every time, including when the download or save threw.
		listener.onSaveResourceTempSuccess();
	}

}
