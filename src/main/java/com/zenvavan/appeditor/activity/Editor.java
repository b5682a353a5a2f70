/*
 * Hosts the page editor: reads launch parameters from the Intent, binds the editing canvas views,
 * builds one instance of each tool controller, and starts an async template XML parse. Shared
 * editor state is kept in public static fields, and those fields outlive any single instance of
 * this Activity; onDestroy recycles bitmaps and empties the shared collections. Back presses close
 * the first visible tool panel, or ask for confirmation before finishing. Save shows a
 * confirmation dialog worded by whether every picture frame has a photo, then starts SaveAsyncTask
 * with the portfolio id chosen in onCreate.
 */
package com.zenvavan.appeditor.activity;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.WindowManager.LayoutParams;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.zenvavan.appeditor.R;
import com.zenvavan.appeditor.bean.ThumbBean;
import com.zenvavan.appeditor.control.ControllerBackground;
import com.zenvavan.appeditor.control.ControllerClip;
import com.zenvavan.appeditor.control.ControllerNavi;
import com.zenvavan.appeditor.control.ControllerPhoto;
import com.zenvavan.appeditor.control.ControllerStyle;
import com.zenvavan.appeditor.control.ControllerText;
import com.zenvavan.appeditor.control.ControllerTool;
import com.zenvavan.appeditor.control.PhotoAlbumTool;
import com.zenvavan.appeditor.lib.DB;
import com.zenvavan.appeditor.page.PageUtil;
import com.zenvavan.appeditor.thread.SaveAsyncTask;
import com.zenvavan.appeditor.thread.TemplateXmlParserAsyncTask;
import com.zenvavan.appeditor.view.BgTouch;
import com.zenvavan.appeditor.view.EditTouch;
import com.zenvavan.editorsdk.bean.edit.PhotoBean;
import com.zenvavan.editorsdk.bean.xml.font.FontsBean;
import com.zenvavan.editorsdk.bean.xml.resource.background.BackgroundResourceBean;
import com.zenvavan.editorsdk.bean.xml.resource.clip.ClipResourceBean;
import com.zenvavan.editorsdk.bean.xml.template.TempletBean;

import java.util.ArrayList;
import java.util.HashMap;

public class Editor extends Activity {

	/**
	 * Static and public, so these beans are reachable without a reference to the Activity and keep
	 * their values across Activity instances until overwritten.
	 */
	public static TempletBean mTempletBean = null;
	public static FontsBean mFontsBean = null;
	public static ClipResourceBean mClipResourceBean = null;
	public static BackgroundResourceBean mBackgroundResourceBean = null;

	public static BgTouch ivBg;
	public static EditTouch ivEdit;
	public static RelativeLayout rlEdit;

	public static ControllerTool mControllerTool = null;
	public static ControllerClip mControllerClip = null;
	public static ControllerText mControllerText = null;
	public static ControllerBackground mControllerBackground = null;
	public static ControllerStyle mControllerStyle = null;
	public static ControllerNavi mControllerNavi = null;
	public static ControllerPhoto mControllerPhoto = null;
	public static PhotoAlbumTool mPhotoAlbumTool = null;

	/**
	 * Created once per class load, not per Activity; the same list is given to ControllerNavi and
	 * SaveAsyncTask and emptied in onDestroy.
	 */
	public static ArrayList<ThumbBean> naviThumbList = new ArrayList<ThumbBean>();
	public static Context mContext = null;
	public static String mainClassId = null;
	public static String maxmEditMode = null;
	public static String productId = null;
	public static String productClassId = null;
	public static String productClassName = null;
	public static String xmlDefault = null;
	public static String startYear = null;
	public static String startMonth = null;
	public static String bookTitle = null;
	/**
	 * Keyed by string; cleared in onDestroy because, as a static, it would otherwise carry entries
	 * into the next editor session.
	 */
	public static HashMap<String, PhotoBean> photoMap = new HashMap<String, PhotoBean>();
	public static ImageView ivObjectIcon = null;

	/**
	 * SD card path from the Intent, stored only to be forwarded to SaveAsyncTask.
	 */
	private String sd = null;

	private DB mDbHelper = null;
	private Button btnEditSave = null;
	private ImageButton btnEditBack = null;

	/**
	 * Portfolio id the save will use: a new id for a fresh portfolio, or the one passed in to edit
	 * an existing one.
	 */
	private int pId = 0;
	private String bookId = null;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Keeps the screen on while this window is shown, so the device does not sleep mid-edit.
		getWindow().setFlags(LayoutParams.FLAG_KEEP_SCREEN_ON,LayoutParams.FLAG_KEEP_SCREEN_ON); //螢幕保持亮度不進入休眠
		
		// 資料庫
		mDbHelper = new DB(this);
		mDbHelper.open();

		// The launch Intent must carry extras, or the getString calls below throw
		// NullPointerException.
		Bundle mBundle = this.getIntent().getExtras();
		String screenOri = mBundle.getString("screen_ori");

		mContext = this;

		// Without a "pid" extra, a new id is derived: if the highest stored id is 7, pId becomes 8
		// and bookId stays null. Otherwise "pid" must parse as an int, and its bookId is read from
		// the database.
		if (mBundle.getString("pid") == null) {
			pId = mDbHelper.getPortfolioMaxId() + 1;
		} else {
			pId = Integer.parseInt(mBundle.getString("pid"));
			bookId = mDbHelper.getPortfolioBookId(pId);
		}

		Log.d("debug", "pId: " + pId);
		Log.d("debug", "bookId: " + bookId);

		// 取得主分類ID
		mainClassId = mBundle.getString("main_class_id");
		// 取得版型資料編輯模式
		maxmEditMode = mBundle.getString("maxm_edit_mode");
		// 取得SDCard路徑
		sd = mBundle.getString("sd");
		// 取得主檔封面XMLNO
		xmlDefault = mBundle.getString("xml_default");
		// 取得產品ID
		productId = mBundle.getString("product_id");
		// 取得產品分類ID
		productClassId = mBundle.getString("product_class_id");
		// 取得產品名稱
		productClassName = mBundle.getString("product_class_name");
		// 取得開始年份
		startYear = mBundle.getString("start_year");
		// 取得開始月份
		startMonth = mBundle.getString("start_month");
		// 取得標題
		bookTitle = mBundle.getString("book_title");

		Log.d("debug", "mainClassId: " + mainClassId);
		Log.d("debug", "maxmEditMode: " + maxmEditMode);
		Log.d("debug", "productId: " + productId);
		Log.d("debug", "productClassId: " + productClassId);
		Log.d("debug", "productClassName: " + productClassName);

		Log.d("debug", "xmlDefault: " + xmlDefault);
		Log.d("debug", "screenOri: " + screenOri);

		Log.d("debug", "startYear: " + startYear);
		Log.d("debug", "startMonth: " + startMonth);
		Log.d("debug", "bookTitle:  " + bookTitle);

		// "L" forces landscape and "P" forces portrait; any other value, or no value, leaves
		// orientation unchanged.
		if (screenOri != null) {
			if (screenOri.equals("L")) {
				setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
			} else if (screenOri.equals("P")) {
				setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
			}
		}

		// The layout must be set before initView, and the views initView binds must exist before
		// the controllers below are built.
		setContentView(R.layout.editor);
		initView();
		
		//如果是Photobook 就設定為 Photobook 模式
		if(mainClassId.equals("photobook")){
			ivEdit.setIsPhotoBook(true);
		}
		
		mControllerTool = new ControllerTool(this);
		mControllerTool.initControllerTool(mainClassId);

		mControllerClip = new ControllerClip(this);
		mControllerClip.initView();

		mControllerBackground = new ControllerBackground(this);
		mControllerBackground.initView();

		mControllerStyle = new ControllerStyle(this);
		mControllerStyle.initView();

		mControllerNavi = new ControllerNavi(this);
		mControllerNavi.initView();
		// The navigator is handed the static thumbnail list itself, so later changes to
		// naviThumbList reach it.
		mControllerNavi.setNaviGridViewList(naviThumbList);

		mControllerPhoto = new ControllerPhoto(this);
		mControllerPhoto.initView();
		mControllerPhoto.clearPhotoView();

		mPhotoAlbumTool = new PhotoAlbumTool(this);

		// Started last, once all controllers exist. bookId is null for a new portfolio, otherwise
		// the id looked up from the database.
		new TemplateXmlParserAsyncTask(this, maxmEditMode, xmlDefault, bookId)
				.execute();

	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		boolean result = false;

		if ((keyCode == KeyEvent.KEYCODE_BACK) && (event.getRepeatCount() == 0)) {

			// Panels are checked in a fixed order, and only the first visible one is closed per
			// back press. The editor itself is left only when none is open.
			if (mControllerTool.includeControllerClip != null
					&& (mControllerTool.includeControllerClip.getVisibility() == View.VISIBLE)) {
				mControllerTool.hideAllToolView();
			} else if (mControllerTool.includeControllerText != null
					&& (mControllerTool.includeControllerText.getVisibility() == View.VISIBLE)) {
				mControllerTool.hideAllToolView();
			} else if (mControllerTool.includeControllerStyle != null
					&& (mControllerTool.includeControllerStyle.getVisibility() == View.VISIBLE)) {
				mControllerTool.hideAllToolView();
			} else if (mControllerTool.includeControllerOther != null
					&& (mControllerTool.includeControllerOther.getVisibility() == View.VISIBLE)) {
				mControllerTool.hideAllToolView();
			} else if (mControllerTool.includeControllerNavi != null
					&& (mControllerTool.includeControllerNavi.getVisibility() == View.VISIBLE)) {
				mControllerTool.hideAllToolView();
			} else if (mControllerTool.includeControllerPhoto != null
					&& (mControllerTool.includeControllerPhoto.getVisibility() == View.VISIBLE)) {
				mControllerTool.hideAllToolView();
			} else if (mControllerTool.includeBackgroundRange != null
					&& (mControllerTool.includeBackgroundRange.getVisibility() == View.VISIBLE)) {
				// The background range panel closes alone through hideBackgroundRangeView; every
				// other panel branch calls hideAllToolView.
				mControllerTool.hideBackgroundRangeView();
			} else if (mControllerTool.includeControllerBackground != null
					&& (mControllerTool.includeControllerBackground
							.getVisibility() == View.VISIBLE)) {
				mControllerTool.hideAllToolView();
			} else {
				// Nothing is open, so the user is asked to confirm before the Activity finishes.
				back();
			}
			result = true;
		} else {
			// Back presses are always consumed above; other keys, and repeats of a held back key,
			// go to the default handler.
			result = super.onKeyDown(keyCode, event);
		}

		return result;
	}

	@Override
	public void onResume() {
		super.onResume();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();

		if (mDbHelper != null) {
			mDbHelper.close();
		}

		// The thumbnail list is static and outlives this Activity, so its bitmaps are recycled
		// and the list emptied here.
		for (int i = 0; i < naviThumbList.size(); i++) {
			if (naviThumbList.get(i).getThuBitmap() != null) {
				naviThumbList.get(i).getThuBitmap().recycle();
			}
		}
		naviThumbList.clear();

		// The canvas views are static, so their bitmaps are recycled here rather than left tied to
		// a destroyed Activity.
		if (ivEdit != null) {
			ivEdit.recycleBitmap();
		}
		if (ivBg != null) {
			ivBg.recycleBitmap();
		}
		if (photoMap != null) {
			photoMap.clear();
		}

	}

	private void back() {
	    // The dialog cannot be cancelled by tapping outside it or pressing back, so the user must
	    // choose a button. The negative button only dismisses it.
	    AlertDialog dlg = null;
	    
	    dlg = new AlertDialog.Builder(this)
	            .setTitle(getString(R.string.remind))
	            .setMessage(getString(R.string.edit_page_str1))
	            .setCancelable(false)
	            .setPositiveButton(getString(R.string.ok),
	                    new DialogInterface.OnClickListener() {
	                        @Override
	                        public void onClick(DialogInterface dialog,
	                                int whichButton) {
	                            // Finishes the Activity with a fade instead of the default
	                            // transition.
	                            Editor.this.finish();
	                            Editor.this.overridePendingTransition(
	                                    android.R.anim.fade_in,
	                                    android.R.anim.fade_out);
	                        }
	                    })
	            .setNegativeButton(getString(R.string.cancel),
	                    new DialogInterface.OnClickListener() {
	                        @Override
	                        public void onClick(DialogInterface dialog,
	                                int whichButton) {

	                        }
	                    }).create();
	    
	    dlg.show();
    }

	private void initView() {
		rlEdit = (RelativeLayout) findViewById(R.id.rl_edit);
		ivEdit = (EditTouch) findViewById(R.id.iv_edit);

		ivBg = (BgTouch) findViewById(R.id.iv_edit_bg);

		btnEditSave = (Button) findViewById(R.id.btn_edit_save);
		btnEditSave.setOnClickListener(btnEditSaveClick);
		btnEditBack = (ImageButton) findViewById(R.id.btn_edit_back);
		btnEditBack.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				back();
			}
		});

		ivObjectIcon = (ImageView) findViewById(R.id.iv_object_icon);
	}

	private View.OnClickListener btnEditSaveClick = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			editSave();
		}
	};

	private void editSave() {
		AlertDialog dlg = null;
		// Nothing happens while mTempletBean is null, so Save has no effect until the template
		// bean has been set.
		if (mTempletBean != null) {
			boolean photoEmpty = PageUtil
					.checkPagePicframePhotoEmpty(mTempletBean);
			// When any picture frame lacks a photo, the dialog warns with edit_page_str2; saving
			// is still allowed.
			if (photoEmpty) {
				dlg = new AlertDialog.Builder(Editor.this)
						.setTitle(getString(R.string.remind))
						.setMessage(getString(R.string.edit_page_str2))
						.setCancelable(false)
						.setPositiveButton(getString(R.string.save),
								new DialogInterface.OnClickListener() {
									@Override
									public void onClick(DialogInterface dialog,
											int whichButton) {
										savePortfolio();
									}
								})
						.setNegativeButton(getString(R.string.cancel),
								new DialogInterface.OnClickListener() {
									@Override
									public void onClick(DialogInterface dialog,
											int whichButton) {

									}
								}).create();
				dlg.show();
			} else {
				// All frames are filled: this dialog uses edit_page_str3, and its negative button
				// is labelled "edit" and returns to editing.
				dlg = new AlertDialog.Builder(Editor.this)
						.setTitle(getString(R.string.remind))
						.setMessage(getString(R.string.edit_page_str3))
						.setCancelable(false)
						.setPositiveButton(getString(R.string.save),
								new DialogInterface.OnClickListener() {
									@Override
									public void onClick(DialogInterface dialog,
											int whichButton) {
										savePortfolio();
									}
								})
						.setNegativeButton(getString(R.string.edit),
								new DialogInterface.OnClickListener() {
									@Override
									public void onClick(DialogInterface dialog,
											int whichButton) {

									}
								}).create();
				dlg.show();
			}
		}
	}

	private void savePortfolio() {
		// pId is the new or existing portfolio id from onCreate; the task also receives the static
		// template bean and thumbnail list as they stand when it is started.
		new SaveAsyncTask(this, pId, mainClassId, maxmEditMode, sd, productId,
				productClassId, productClassName, xmlDefault, mTempletBean,
				naviThumbList).execute();
	}

}
