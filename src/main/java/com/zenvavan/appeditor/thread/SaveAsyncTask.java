/*
 * Saves the open work in a fixed order on a background thread. It obtains a BookID, uploads each
 * distinct local photo into the picture frames, writes the template XML locally and through
 * SetXml, stores one thumbnail per book page, then inserts or updates the portfolio row. Uploads
 * run before the XML is written, so both XML copies name server files. Any missing server value,
 * non-"0" status or exception makes doInBackground return false, which onPostExecute shows as a
 * toast.
 */
package com.zenvavan.appeditor.thread;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.Log;
import android.widget.Toast;

import com.zenvavan.appeditor.R;
import com.zenvavan.appeditor.activity.Preview;
import com.zenvavan.appeditor.bean.ThumbBean;
import com.zenvavan.appeditor.lib.Constants;
import com.zenvavan.appeditor.lib.DB;
import com.zenvavan.appeditor.page.PageComputeUtil;
import com.zenvavan.appeditor.thumb.Thumb;
import com.zenvavan.appeditor.thumb.ThumbUtil;
import com.zenvavan.appeditor.util.CalendarUtil;
import com.zenvavan.appeditor.util.FileUtil;
import com.zenvavan.appeditor.util.JsonParserUtil;
import com.zenvavan.appeditor.util.NetworkHelper;
import com.zenvavan.editorsdk.bean.xml.template.PageBean;
import com.zenvavan.editorsdk.bean.xml.template.PicframeBean;
import com.zenvavan.editorsdk.bean.xml.template.TempletBean;
import com.zenvavan.editorsdk.parser.XmlWrite;
import com.zenvavan.editorsdk.util.BitmapUtil;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * 儲存作品：向伺服器取得 BookId、上傳本機照片（伺服器檔名寫入相框 content）、儲存版型 XML（本機與伺服器），
 * 每頁縮圖存入作品資料夾，寫入 portfolio / image 表，完成後開啟預覽頁。
 * 書本類每個跨頁存成左右兩頁，依書頁正反面順序：封面右半、各內頁左右、封面左半（封底）。
 */
public class SaveAsyncTask extends AsyncTask<Void, Integer, Boolean> {

	private static final String SERVICE_URL = "https://editor-service.example/AppService/";

	private Context mContext = null;
	/**
	 * Local portfolio id: it names the work folder, becomes the thumbnail image index and keys the
	 * portfolio row.
	 */
	private int pId = 0;
	private String mainClassId = null;
	private String maxmEditMode = null;
	private String sd = null;
	private String productId = null;
	private String productClassId = null;
	private String productClassName = null;
	private String xmlDefault = null;
	private TempletBean mTempletBean = null;
	private ArrayList<ThumbBean> naviThumbList = null;

	/**
	 * Written in doInBackground from the first page's size and read in onPostExecute for the
	 * Preview extras.
	 */
	private int width = 0;
	private int height = 0;
	private ProgressDialog mProgressDialog = null;

	public SaveAsyncTask(Context context, int pId, String mainClassId, String maxmEditMode, String sd,
			String productId, String productClassId, String productClassName, String xmlDefault,
			TempletBean mTempletBean, ArrayList<ThumbBean> naviThumbList) {
		this.mContext = context;
		this.pId = pId;
		this.mainClassId = mainClassId;
		this.maxmEditMode = maxmEditMode;
		this.sd = sd;
		this.productId = productId;
		this.productClassId = productClassId;
		this.productClassName = productClassName;
		this.xmlDefault = xmlDefault;
		this.mTempletBean = mTempletBean;
		this.naviThumbList = naviThumbList;
	}

	@Override
	protected void onPreExecute() {
		super.onPreExecute();
		mProgressDialog = ProgressDialog.show(mContext, null, mContext.getString(R.string.wait));
	}

	@Override
	protected Boolean doInBackground(Void... params) {
		// One helper for the whole run. The finally block closes it on every return path, the
		// early false returns included.
		DB mDbHelper = new DB(mContext);
		mDbHelper.open();
		try {
			// 1. BookId：已存過的作品沿用
			List<NameValuePair> data = new ArrayList<NameValuePair>();
			data.add(new BasicNameValuePair("ProductID", productId));
			data.add(new BasicNameValuePair("ProductClassID", productClassId));
			data.add(new BasicNameValuePair("MainClassID", mainClassId));
			data.add(new BasicNameValuePair("Name", productClassName));
			// A work saved before sends its stored BookID; a new one sends none and gets a fresh
			// id.
			String bookId = mDbHelper.getPortfolioBookId(pId);
			if (bookId != null) {
				data.add(new BasicNameValuePair("BookID", bookId));
			}
			// The answer's BookID replaces the stored one. A missing value ends the save before
			// anything is uploaded.
			bookId = JsonParserUtil.getTagData(NetworkHelper.httpPost(mContext, data, SERVICE_URL + "CreateBook",
					Constants.RequestType.CREATE_BOOK_ID), "BookID");
			Log.d("debug", "save bookId: " + bookId);
			if (bookId == null) {
				return false;
			}

			// 2. 上傳本機照片，伺服器檔名即相框 content
			ArrayList<PageBean> pageList = mTempletBean.getPageDefaultBean().getPageList();
			// Maps a local path to its server file name, so a photo used in three frames costs one
			// upload.
			HashMap<String, String> uploaded = new HashMap<String, String>();
			for (PageBean mPageBean : pageList) {
				for (PicframeBean mPicframeBean : mPageBean.getPicframeList()) {
					String path = mPicframeBean.getPath();
					// Frames with no path, or whose file is gone, keep their current content
					// unchanged.
					if (path == null || !FileUtil.fileExists(path)) {
						continue;
					}
					if (!uploaded.containsKey(path)) {
						data = new ArrayList<NameValuePair>();
						data.add(new BasicNameValuePair("bookid", bookId));
						data.add(new BasicNameValuePair("mode", "photo"));
						data.add(new BasicNameValuePair("file1", path));
						String fileName = JsonParserUtil.getTagData(NetworkHelper.httpPost(mContext, data,
								SERVICE_URL + "UploadBookImage", Constants.RequestType.UPLOAD_BOOK_IMAGES), "FileName");
						if (fileName == null) {
							return false;
						}
						uploaded.put(path, fileName);
					}
					// Runs for both new and repeated paths, so every frame with a local file
					// points at the server name.
					mPicframeBean.setContent(uploaded.get(path));
				}
			}

			// 3. 作品資料夾：重存時先清掉舊縮圖與舊 image 列
			String folderPath = mContext.getFilesDir().getPath() + "/portfolio/" + pId + "/";
			String thumbImgIndex = String.valueOf(pId);
			FileUtil.deleteFolder(folderPath);
			FileUtil.mkdir(folderPath);
			// The old rows are found through the index stored in the portfolio row. It has to be
			// read here, before updatePortfolio rewrites it.
			mDbHelper.deleteImageFromId(mDbHelper.getPortfolioThumbImgIndex(pId));

			// 4. 版型 XML：本機一份，伺服器一份（重新編輯時以 bookId 讀回）
			String xml = XmlWrite.writeTempletXml(mTempletBean);
			// Serialized after the uploads, so this copy and the server copy carry the uploaded
			// file names.
			FileOutputStream out = new FileOutputStream(folderPath + "template.xml");
			out.write(xml.getBytes("UTF-8"));
			out.close();
			data = new ArrayList<NameValuePair>();
			data.add(new BasicNameValuePair("bookid", bookId));
			data.add(new BasicNameValuePair("xml", xml));
			// Only a status of "0" counts as success; any other or missing value ends the save.
			if (!"0".equals(JsonParserUtil.getTagData(NetworkHelper.httpPost(mContext, data, SERVICE_URL + "SetXml",
					Constants.RequestType.SET_XML_V2), "status"))) {
				return false;
			}

			// 5. 每頁縮圖
			boolean isPhotoBook = mainClassId.equals("photobook");
			// Thumbnails in final order. The cover's left half waits in backCover and is appended
			// after every other page.
			ArrayList<Bitmap> pageBitmapList = new ArrayList<Bitmap>();
			Bitmap backCover = null;
			for (int i = 0; i < pageList.size(); i++) {
				// Reuses the navigator thumbnail at the same index when present and not recycled.
				// Otherwise, for example when naviThumbList is shorter than pageList, the page is
				// rendered again.
				Bitmap bitmap = i < naviThumbList.size() ? naviThumbList.get(i).getThuBitmap() : null;
				if (bitmap == null || bitmap.isRecycled()) {
					bitmap = getThumbBitmap(pageList.get(i), i, isPhotoBook);
				}
				if (bitmap == null) {
					return false;
				}
				// Only landscape photobook bitmaps are split. With an odd width such as 801, half
				// is 400, so the left part is 400 px wide and the right 401.
				if (isPhotoBook && bitmap.getWidth() > bitmap.getHeight()) {
					int half = bitmap.getWidth() / 2;
					Bitmap left = Bitmap.createBitmap(bitmap, 0, 0, half, bitmap.getHeight());
					Bitmap right = Bitmap.createBitmap(bitmap, half, 0, bitmap.getWidth() - half, bitmap.getHeight());
					// For a cover and two spreads the list becomes: cover right, spread 1 left,
					// spread 1 right, spread 2 left, spread 2 right, then the cover left added
					// after the loop.
					if (i == 0) {
						backCover = left;
					} else {
						pageBitmapList.add(left);
					}
					pageBitmapList.add(right);
				} else {
					pageBitmapList.add(bitmap);
				}
			}
			if (backCover != null) {
				pageBitmapList.add(backCover);
			}
			// The file number and insertImage's order value both follow list position, so
			// thumb_0.png is the first page in that order.
			for (int i = 0; i < pageBitmapList.size(); i++) {
				String fileName = "thumb_" + i + ".png";
				BitmapUtil.saveBitmap(pageBitmapList.get(i), folderPath, fileName, Bitmap.CompressFormat.PNG);
				mDbHelper.insertImage(thumbImgIndex, fileName, i);
			}

			// 6. portfolio 表：新作品新增，已存過的更新
			PageBean firstPage = pageList.get(0);
			// Each dimension falls back to the template default on its own and is truncated, e.g.
			// "210.9" gives 210. getThumbBitmap rounds instead, and switches both dimensions
			// together.
			width = (int) Double.parseDouble(firstPage.getW() != null ? firstPage.getW()
					: mTempletBean.getPageDefaultBean().getDefaultPageW());
			height = (int) Double.parseDouble(firstPage.getH() != null ? firstPage.getH()
					: mTempletBean.getPageDefaultBean().getDefaultPageH());
			// Only the insert is given xmlDefault, the "0" value and the creation time;
			// updatePortfolio receives the other fields.
			if (mDbHelper.getPortfolioCountById(pId) == 0) {
				mDbHelper.insertPortfolio(pId, productClassId, productId, mainClassId, maxmEditMode, sd,
						productClassName, xmlDefault, bookId, width, height, folderPath, thumbImgIndex, "0",
						CalendarUtil.getDateTimeByFormat("yyyy-MM-dd HH:mm"));
			} else {
				mDbHelper.updatePortfolio(pId, productClassId, productId, mainClassId, maxmEditMode, sd,
						productClassName, bookId, width, height, folderPath, thumbImgIndex);
			}
			return true;
		} catch (Exception e) {
			Log.d("error", "SaveAsyncTask error: " + e);
			return false;
		} finally {
			mDbHelper.close();
		}
	}

	/**
	 * 尚未畫過的頁以 ThumbUtil 產生縮圖（同導覽縮圖的尺寸算法）
	 */
	private Bitmap getThumbBitmap(PageBean mPageBean, int pos, boolean isPhotoBook) {
		// The page's own size is used only when both W and H are set; otherwise both come from the
		// template defaults.
		String w = mPageBean.getW() != null && mPageBean.getH() != null ? mPageBean.getW()
				: mTempletBean.getPageDefaultBean().getDefaultPageW();
		String h = mPageBean.getW() != null && mPageBean.getH() != null ? mPageBean.getH()
				: mTempletBean.getPageDefaultBean().getDefaultPageH();
		int pageWidth = (int) Math.round(Double.parseDouble(w));
		int pageHeight = (int) Math.round(Double.parseDouble(h));
		// Entries 0 and 1 are parsed as integers and entry 2 as a double, then passed to ThumbUtil
		// with the rounded page size.
		String[] editWHS = PageComputeUtil.getPageEditWHS(mContext, pageWidth, pageHeight);
		Thumb mThumb = ThumbUtil.getThumb(mContext, mTempletBean.getResourceBean(), mTempletBean.getPageDefaultBean(),
				mPageBean, pos, Integer.valueOf(editWHS[0]), Integer.valueOf(editWHS[1]), pageWidth, pageHeight,
				Double.parseDouble(editWHS[2]), isPhotoBook);
		return mThumb == null ? null : mThumb.getThumbBitmap();
	}

	@Override
	protected void onPostExecute(Boolean result) {
		super.onPostExecute(result);
		if (mProgressDialog != null) {
			mProgressDialog.dismiss();
		}
		if (!result) {
			Toast.makeText(mContext, mContext.getString(R.string.save_str1), Toast.LENGTH_LONG).show();
			return;
		}
		// Preview gets the pid the rows were written under and the width and height from step 6.
		Intent intent = new Intent();
		intent.setClass(mContext, Preview.class);
		Bundle mBundle = new Bundle();
		mBundle.putString("main_class_id", mainClassId);
		mBundle.putInt("pid", pId);
		mBundle.putInt("width", width);
		mBundle.putInt("height", height);
		mBundle.putString("page_type", "editor");
		intent.putExtras(mBundle);
		mContext.startActivity(intent);
		((Activity) mContext).overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out);
	}
}
