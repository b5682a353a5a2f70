/*
 * Lets the user pick device photos grouped by parent folder, either several photos up to a
 * required count or one replacement photo for a frame. onCreate reads the "init_type" extra to
 * choose the mode, then getImages queries MediaStore on a worker thread, fills mGroupMap and posts
 * SCAN_OK so mHandler builds the folder list on the main thread. Tapping a folder slides in a grid
 * of its paths, and tapping a cell either toggles a PhotoSelectBean in photoSelectList or replaces
 * the frame photo. refreshPhotoView keeps both adapters, the counter text and the header buttons
 * in step with photoSelectList, and passes the selection to TemplateUtil and PhotoAlbumTool once
 * its size reaches quantity.
 */
package com.zenvavan.appeditor.activity;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.ContentResolver;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.provider.MediaStore;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.Button;
import android.widget.GridView;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.zenvavan.appeditor.R;
import com.zenvavan.appeditor.adapter.ChildAdapter;
import com.zenvavan.appeditor.adapter.GroupAdapter;
import com.zenvavan.appeditor.adapter.PhotoSelectAdapter;
import com.zenvavan.appeditor.animation.AnimationController;
import com.zenvavan.appeditor.bean.AlbumGroupBean;
import com.zenvavan.appeditor.control.PhotoAlbumTool;
import com.zenvavan.applibrary.view.HorizontalListView;
import com.zenvavan.editorsdk.bean.edit.PhotoSelectBean;
import com.zenvavan.editorsdk.util.TemplateUtil;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

public class AlbumGroup extends Activity {
	
	/**
	 * Request codes handed to startActivityForResult by loadFile; onActivityResult acts only on
	 * REQUEST_CODE_IMAGE.
	 */
	public static final int REQUEST_CODE_IMAGE = 0;
	public static final int REQUEST_CODE_VIDEO = 1;
	/**
	 * Values for loadFile's mode switch; any other value starts no activity.
	 */
	public static final int MODE_IMAGE = 1;
	public static final int MODE_VIDEO = 2;
	public static final int MODE_IMAGE_GALLERY = 3;
	public static final int MODE_VIDEO_GALLERY = 4;
	
	/**
	 * What of the message the scan thread posts to mHandler once mGroupMap is filled.
	 */
	private static final int SCAN_OK = 1;
	
	private LinearLayout llPhotoMultiple = null;
    private LinearLayout llAlbumPhoto = null;
    private View includeAlbumPhotoPerview = null;
    
    private Button btnAlbumBack = null;
    private Button btnAlbumFinish = null;
    private ImageButton btnAlbumBack2 = null;
    private ImageButton btnAlbumPhotoBack = null;
    private TextView textPhotoSelect = null;
    private ListView listviewAlbumGroup = null;
    private GridView gvAlbumPhoto = null;
    private HorizontalListView hlistviewPhotoChoose = null;

	/**  进度条 */
	private ProgressDialog mProgressDialog;
	
	private GroupAdapter mGroupAdapter = null;
	private ChildAdapter mChildAdapter = null;
	private PhotoSelectAdapter mPhotoSelectAdapter = null;
	
	/**
	 * Parent folder name mapped to image paths, written by the scan thread and read on the main
	 * thread after SCAN_OK; folders with the same name under different parents share one key.
	 */
	private HashMap<String, List<String>> mGroupMap = new HashMap<String, List<String>>();
	/**
	 * Built from mGroupMap by subGroupOfImage; a clicked position is turned back into a mGroupMap
	 * key through its folder name.
	 */
	private List<AlbumGroupBean> grouplist = new ArrayList<AlbumGroupBean>();
	/**
	 * Paths of the folder now shown in the grid; showChildList replaces it with the very list
	 * stored in mGroupMap.
	 */
	private List<String> childList = new ArrayList<String>();

	/** 0: 多選照片, 1: 更換單張照片 */
	private int albumType = 0;
	/**
	 * Set only in mode 1; while it is null, grid taps and picked images cannot replace a photo.
	 */
	private String picframeId = null;
	/**
	 * Number of photos required in mode 0; when it is 0, grid taps do nothing.
	 */
	private int quantity = 0;
	/**
	 * Current selection, shared with both adapters; refreshPhotoSelectList swaps in a new list and
	 * refreshPhotoView pushes that reference back to the adapters.
	 */
	private ArrayList<PhotoSelectBean> photoSelectList = new ArrayList<PhotoSelectBean>();
	
	private ImageLoader imageLoader = null;
	private DisplayImageOptions options = null;
	/**
	 * Read from the intent in mode 1 only; it decides whether changePhoto goes through
	 * Editor.mControllerPhoto or PhotoAlbumTool.
	 */
	private boolean photoPreview = false;
	
	private OnClickListener btnAlbumBackClick = new OnClickListener() {
		@Override
		public void onClick(View v) {
			back();
		}
	};

	private OnClickListener btnAlbumFinishClick = new OnClickListener() {
		@Override
		public void onClick(View v) {
			closeAlbum();
		}
	};
	
	/** 設置相簿群列表的Click */
	private OnItemClickListener mGroupGridViewClick = new OnItemClickListener() {
		@Override
		public void onItemClick(AdapterView<?> parent, View v, int position,
				long id) {
			// This local shadows the field; showChildList is what assigns the field.
			List<String> childList = mGroupMap.get(grouplist.get(position)
					.getFolderName());
			showChildList(childList);
		}
	};
	
	private OnItemClickListener hlistviewPhotoChooseClick = new OnItemClickListener() {
		@Override
		public void onItemClick(AdapterView<?> parent, View v, int position,
				long id) {
			// The preview is bound to this activity; showPhotoPreview then only makes the included
			// layout visible.
			AlbumPhotoPreview mAlbumPhotoPreview = new AlbumPhotoPreview(AlbumGroup.this);
			mAlbumPhotoPreview.initView();
			mAlbumPhotoPreview.setPreview(photoSelectList, imageLoader, options, position);
			showPhotoPreview();
		}
	};
	
	private OnItemClickListener onItemClickListener = new OnItemClickListener() {
		@Override
		public void onItemClick(AdapterView<?> adapterView, View v, final int pos, long l)
		{
			// Mode 0 toggles the tapped path in the selection, mode 1 replaces the frame photo
			// with it.
			if(albumType == 0) {
				if(quantity != 0) {
					ImageView ivPhotoSelect = (ImageView)v.findViewById(R.id.iv_photo_select);
					View viewHoover = v.findViewById(R.id.view_hoover);
					// The cell's own views are passed in so the selection mark and overlay of that
					// cell animate at once, before the adapter refresh.
					addPhotoMultiple(childList.get(pos), ivPhotoSelect, viewHoover);
				}
			} else if(albumType == 1) {
				if(picframeId != null) {
					// If the path is already used on a page, the user must confirm; the neutral
					// button dismisses without changing anything.
					if(TemplateUtil.photoIsUse(Editor.mTempletBean.getPageDefaultBean().getPageList(), childList.get(pos))) {
						AlertDialog dlg = new AlertDialog.Builder(AlbumGroup.this)
			               .setTitle(getString(R.string.remind))
			               .setMessage(getString(R.string.album_page_str3))
			               .setCancelable(false)
			               .setPositiveButton(getString(R.string.album_page_str4),
			                            new DialogInterface.OnClickListener() {
			                                public void onClick(DialogInterface dialog, int whichButton) {
			                                	changePhoto(childList.get(pos));
			                                }
			                			})   
			               .setNeutralButton(getString(R.string.album_page_str5),
			                                new DialogInterface.OnClickListener() {
			                                    public void onClick(DialogInterface dialog, int whichButton) {
			                                    	
			                                    }
			                                }).create();
			    		dlg.show();
			    		
					} else {
						changePhoto(childList.get(pos));
					}
				}
			}
		}
	};

	/** 相簿群的Handler */
	private Handler mHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);

			switch (msg.what) {
			case SCAN_OK:
				// The dialog was created in getImages before the thread started, so it exists when
				// this message arrives.
				mProgressDialog.dismiss();

				// Rebuilt from the whole map on each scan, so a rescan replaces the previous
				// folder list.
				grouplist = subGroupOfImage(mGroupMap);

				mGroupAdapter = new GroupAdapter(AlbumGroup.this, grouplist);
				listviewAlbumGroup.setAdapter(mGroupAdapter);
				listviewAlbumGroup.setOnItemClickListener(mGroupGridViewClick);
				break;
			}
		}
	};
	
	/** 相簿群 */
	@SuppressLint("InflateParams")
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.album_group);
		
		initView();
		
		// The extras must carry "init_type"; values other than 0 and 1 skip both mode branches but
		// the scan still runs.
		Bundle bundle = getIntent().getExtras();
		albumType = bundle.getInt("init_type");
		
		if(albumType == 0) {
			quantity = bundle.getInt("quantity");
			
			llPhotoMultiple.setVisibility(View.VISIBLE);
			
			// Shows the empty counter, e.g. "(0 / 5)" for quantity 5.
			setTextPhotoSelect(quantity, photoSelectList.size());
			
			// One-off title-less dialog showing the required count; tapping its content or outside
			// closes it.
			final Dialog mDialog = new Dialog(AlbumGroup.this, R.style.selectorDialog);
			mDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
			final View view = LayoutInflater.from(AlbumGroup.this).inflate(
					R.layout.alert_album_select_num, null);
			view.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					mDialog.dismiss();
				}
			});
			TextView text_select_num = (TextView) view.findViewById(R.id.text_select_num);
			text_select_num.setText(String.valueOf(quantity));
			mDialog.setContentView(view);
			
			mDialog.setCanceledOnTouchOutside(true);
			mDialog.show();
		} else if(albumType == 1) {
			picframeId = bundle.getString("picframe_id");
			
			llPhotoMultiple.setVisibility(View.GONE);
			textPhotoSelect.setText(getString(R.string.import_photo));
			
			photoPreview = bundle.getBoolean("photo_preview", false);
		}
		
		// Runs in both modes, so the folder list is filled however the activity was opened.
		getImages();
	}
	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		boolean flag = true;
		// Back unwinds one layer at a time: preview first, then the photo grid, then the folder
		// list, which leaves the activity.
		if (keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0) {
			if(includeAlbumPhotoPerview.getVisibility() == View.VISIBLE) {
				// Drops beans whose select flag was cleared while previewing before the preview
				// closes, so adapters and counter see only selected photos.
				refreshPhotoSelectList();
				
				hidePhotoPreview();

	        } else if(llAlbumPhoto.getVisibility() == View.VISIBLE) {

				showGroupView();
	        	
	        } else if(listviewAlbumGroup.getVisibility() == View.VISIBLE){

	        	back();
	        } else {
	        	flag = super.onKeyDown(keyCode, event);
	        }
		} else {
			flag = super.onKeyDown(keyCode, event);
		}
		
		return flag;
	}
	
	@Override
	public void onResume() {
		super.onResume();
		
	}
	
	private void back() {
		// Mode 0 returns to MainActivity with CLEAR_TOP so the activities above it are cleared;
		// mode 1 simply finishes.
		if(albumType == 0) {
			Intent intent = new Intent();
			intent.setClass(this, MainActivity.class);
			//清空穿過來的Activity
			intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
			startActivity(intent);
			
			this.finish();
			overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out);
		} else if(albumType == 1) {
			this.finish();
			overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out);
		}
	}
	
	private void closeAlbum() {
		if(albumType == 0) {
			// Counts only beans still flagged selected, not the list length.
			int selectNum = 0;
			for(int i=0; i<photoSelectList.size(); i++) {
				if(photoSelectList.get(i).isSelect()) {
					selectNum++;
				}
			}
			
			// Below quantity the user is asked whether to keep the partial selection; e.g.
			// quantity 5 with 3 selected, OK stores those 3 and closes. At or above quantity this
			// button does nothing, since refreshPhotoView has already committed.
			if(selectNum < quantity) {
				AlertDialog dlg = new AlertDialog.Builder(AlbumGroup.this)
	               .setTitle(getString(R.string.album_page_str))
	               .setMessage(getString(R.string.album_page_str2))
	               .setCancelable(false)
	               .setPositiveButton(getString(R.string.ok),
	                                        new DialogInterface.OnClickListener() {
	                                            public void onClick(DialogInterface dialog, int whichButton) {
	                                            	TemplateUtil.addPhotoPath(Editor.mTempletBean.getPageDefaultBean().getPageList(), photoSelectList);
	                                            	PhotoAlbumTool.addPhotoMultiple();

	            									finish();
	            									overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out);
	                                            }
	                    					})   
	               .setNegativeButton(getString(R.string.cancel),
	                                            new DialogInterface.OnClickListener() {
	                                                public void onClick(DialogInterface dialog, int whichButton) {
	                                                	
	                                                }
	                                            }).create();
				dlg.show();
			}
		} else if(albumType == 1) {
			finish();
			overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out);
		}
	}
	
	private void initView() {
		// Included preview layout whose visibility marks whether the preview is open.
		includeAlbumPhotoPerview = findViewById(R.id.include_album_photo_perview);
		llPhotoMultiple = (LinearLayout) findViewById(R.id.ll_photo_multiple);
		llAlbumPhoto = (LinearLayout) findViewById(R.id.ll_album_photo);
		
		btnAlbumBack = (Button) findViewById(R.id.btn_album_back);
		btnAlbumBack.setOnClickListener(btnAlbumBackClick);

		btnAlbumFinish = (Button) findViewById(R.id.btn_album_finish);
		btnAlbumFinish.setOnClickListener(btnAlbumFinishClick);

		btnAlbumBack2 = (ImageButton) findViewById(R.id.btn_album_back2);
		btnAlbumBack2.setOnClickListener(btnAlbumBackClick);
		
		btnAlbumPhotoBack = (ImageButton) findViewById(R.id.btn_album_photo_back);
		btnAlbumPhotoBack.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				showGroupView();
			}
		});
		
		textPhotoSelect = (TextView) findViewById(R.id.text_photo_select);
		listviewAlbumGroup = (ListView) findViewById(R.id.listview_album_group);
		gvAlbumPhoto = (GridView) findViewById(R.id.gv_album_photo);
		
		// Initialises the shared loader singleton; each grid and strip image uses these options.
		imageLoader = ImageLoader.getInstance();
		imageLoader.init(ImageLoaderConfiguration.createDefault(this));
		// Placeholder while loading, empty_img for empty or failed URIs, memory and disk caching,
		// EXIF rotation, and RGB_565 to halve bitmap memory.
		options = new DisplayImageOptions.Builder()
				.showImageOnLoading(R.drawable.friends_sends_pictures_no)
				.showImageForEmptyUri(R.drawable.empty_img)
				.showImageOnFail(R.drawable.empty_img)
				.cacheInMemory(true)
				.cacheOnDisk(true)
				.considerExifParams(true)
				.bitmapConfig(Bitmap.Config.RGB_565)
				.build();
		
		// Created with the empty initial list; showChildList fills it when a folder is tapped.
		mChildAdapter = new ChildAdapter(this, childList, gvAlbumPhoto, imageLoader, options);
		gvAlbumPhoto.setAdapter(mChildAdapter);
		gvAlbumPhoto.setOnItemClickListener(onItemClickListener);

		hlistviewPhotoChoose = (HorizontalListView) findViewById(R.id.hlistview_photo_choose);
		mPhotoSelectAdapter = new PhotoSelectAdapter(this, photoSelectList, imageLoader, options);
		hlistviewPhotoChoose.setAdapter(mPhotoSelectAdapter);
		hlistviewPhotoChoose.setOnItemClickListener(hlistviewPhotoChooseClick);
	}
	
	private void showGroupView() {
		AnimationController mAnimationController = new AnimationController();
		// Both animations last 300 ms with no delay, so the grid leaves while the folder list
		// enters.
		mAnimationController.slideOutRight(llAlbumPhoto, 300, 0);

		mAnimationController.slideInLeft(listviewAlbumGroup, 300, 0);
	}
	
	private void showChildView() {
		AnimationController mAnimationController = new AnimationController();
		mAnimationController.slideInRight(llAlbumPhoto, 300, 0);

		mAnimationController.slideOutLeft(listviewAlbumGroup, 300, 0);
	}
	
	private void showPhotoPreview() {
		includeAlbumPhotoPerview.setVisibility(View.VISIBLE);
	}
	
	public void hidePhotoPreview() {
		includeAlbumPhotoPerview.setVisibility(View.GONE);
	}
	
	private void showBackFinishButton() {
		// Runs only while the plain back button is hidden, so the first selection swaps the
		// buttons and later ones skip the fade.
		if(btnAlbumBack.getVisibility() == View.GONE) {
			AnimationController mAnimationController = new AnimationController();
			mAnimationController.fadeOut(btnAlbumBack2, 300, 0);
			// The 300 ms delay starts the fade-in after the old button has faded out.
			mAnimationController.fadeIn(btnAlbumBack, 300, 300);
			mAnimationController.fadeIn(btnAlbumFinish, 300, 300);
		}
	}
	
	private void showBack2Button() {
		// Mirror of showBackFinishButton, used when the selection becomes empty.
		if(btnAlbumBack2.getVisibility() == View.GONE) {
			AnimationController mAnimationController = new AnimationController();
			mAnimationController.fadeOut(btnAlbumBack, 300, 0);
			mAnimationController.fadeOut(btnAlbumFinish, 300, 0);
			mAnimationController.fadeIn(btnAlbumBack2, 300, 300);
		}
	}
	
	private void showChildList(List<String> childList) {
		showChildView();
		
		// The grid now shows the same list object held in mGroupMap.
		this.childList = childList;
		if(this.childList.size() > 0) {
			// Returns to the top for the newly opened folder; skipped when it has no photos.
			gvAlbumPhoto.smoothScrollToPosition(0);
		}

		mChildAdapter.setPhotoList(this.childList);
		mChildAdapter.setPhotoSelectList(photoSelectList);
		mChildAdapter.notifyDataSetChanged();
	}
	
	private void changePhoto(String path) {
		// Both branches hand over the frame id and path, then close the activity.
		if(photoPreview) {
			Editor.mControllerPhoto.changePhotoBitmap(picframeId, path);
				
			finish();
			overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out);
		} else {
			PhotoAlbumTool.changePhoto(picframeId, path);
				
			finish();
			overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out);
		}
	}
	
	private void addPhotoMultiple(String path, final ImageView selectIcon, final View viewHoover) {
		// A null index means the path is not currently selected, so the tap adds it.
		Integer selectIndex = getPhotoSelect(path);

		if(selectIndex != null) {
			selectIcon.setBackgroundResource(R.drawable.empty_img);
			addAnimation(false, selectIcon, viewHoover);

			// intValue forces List.remove(int); passing the Integer would call remove(Object) and
			// remove nothing.
			photoSelectList.remove(selectIndex.intValue());
		} else {
			selectIcon.setBackgroundResource(R.drawable.friends_sends_pictures_select_icon_selected);
			addAnimation(true, selectIcon, viewHoover);
			
			PhotoSelectBean mPhotoSelectBean = new PhotoSelectBean();
			mPhotoSelectBean.setPath(path);
			mPhotoSelectBean.setSelect(true);
			photoSelectList.add(mPhotoSelectBean);
		}

		// Refreshes views and may commit and finish if this tap reached quantity.
		refreshPhotoView(photoSelectList);
    }
	
	public void refreshPhotoSelectList() {
		// Builds a new list rather than removing in place, keeping only beans still flagged
		// selected.
		ArrayList<PhotoSelectBean> list = new ArrayList<PhotoSelectBean>();
		for(int i=0; i<photoSelectList.size(); i++) {
			if(photoSelectList.get(i).isSelect()) {
				list.add(photoSelectList.get(i));
			}
		}
		photoSelectList = list;
		
		refreshPhotoView(photoSelectList);
	}
	
	public void refreshPhotoView(ArrayList<PhotoSelectBean> photoSelectList) {
		if(albumType == 0) {
    		// The button swap applies only in multi-select mode.
    		if(photoSelectList.size() > 0) {
    			showBackFinishButton();
    		} else {
    			showBack2Button();
    		}
		}

		if(mChildAdapter != null) {
			mChildAdapter.setPhotoSelectList(photoSelectList);
			mChildAdapter.notifyDataSetChanged();
		}
		
		if(mPhotoSelectAdapter != null) {
			mPhotoSelectAdapter.setPhotoSelectList(photoSelectList);
			mPhotoSelectAdapter.notifyDataSetChanged();
		}
		
		// Scrolls the strip to the last, newest bean.
		hlistviewPhotoChoose.setSelection(photoSelectList.size()-1);
		
		setTextPhotoSelect(quantity, photoSelectList.size());
		
		// Reaching the required count commits at once: with quantity 3, the third selection stores
		// the paths, notifies PhotoAlbumTool and finishes.
		if(quantity == photoSelectList.size()) {
        	TemplateUtil.addPhotoPath(Editor.mTempletBean.getPageDefaultBean().getPageList(), photoSelectList);
        	PhotoAlbumTool.addPhotoMultiple();
        	
        	finish();
			overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out);
		}
	}
	
	private void setTextPhotoSelect(int q, int size) {
		if(albumType == 0) {
			// e.g. 2 of 5 selected gives the label followed by " (2 / 5)".
			textPhotoSelect.setText(getString(R.string.album_page_str6) + " (" + String.valueOf(size) + " / " + String.valueOf(q) + ")");
		}
	}
	
	private Integer getPhotoSelect(String path) {
		Integer selectIndex = null;

		if(photoSelectList != null) {
			for(int i=0; i<photoSelectList.size(); i++) {
				// Only beans with the select flag set match, so a listed but deselected bean
				// counts as not selected.
				if(path.equals(photoSelectList.get(i).getPath())) {
					if(photoSelectList.get(i).isSelect()) {
						selectIndex = Integer.valueOf(i);
						break;
					}
				}
			}
		}

		return selectIndex;
	}
	
	private void addAnimation(boolean fadeIn, ImageView selectView, View viewHoover) {
		if(fadeIn) {
			AnimationController mAnimationController = new AnimationController();
			mAnimationController.fadeIn(selectView, 300, 0);
			mAnimationController.fadeIn(viewHoover, 300, 0);
		} else {
			AnimationController mAnimationController = new AnimationController();
			mAnimationController.fadeOut(selectView, 300, 0);
			mAnimationController.fadeOut(viewHoover, 300, 0);
		}
	}
	
	/**
	 * 利用ContentProvider扫描手机中的图片，扫描在子线程中进行，
	 * 按父文件夹名分组后通知Handler
	 */
	private void getImages() {
		// Without mounted external storage the user gets a toast and no scan runs, so the folder
		// list keeps its previous content.
		if (!Environment.getExternalStorageState().equals(
				Environment.MEDIA_MOUNTED)) {
			Toast.makeText(this, getString(R.string.no_data),
					Toast.LENGTH_SHORT).show();
			return;
		}

		//显示进度条
		mProgressDialog = ProgressDialog.show(this, null, getString(R.string.loading));

		// Cleared before rescanning so a repeat scan does not add paths twice.
		mGroupMap.clear();
		
		new Thread(new Runnable() {
			@Override
			public void run() {
				// Runs off the main thread; results reach the UI only through mHandler.
				Uri mImageUri = MediaStore.Images.Media.EXTERNAL_CONTENT_URI;
				ContentResolver mContentResolver = AlbumGroup.this
						.getContentResolver();

				// 只查询jpeg和png的图片
				Cursor mCursor = mContentResolver.query(mImageUri, null,
						MediaStore.Images.Media.MIME_TYPE + "=? or "
								+ MediaStore.Images.Media.MIME_TYPE + "=?",
						new String[] { "image/jpeg", "image/png" },
						MediaStore.Images.Media.DATE_MODIFIED + " desc");

				// Rows arrive newest first by modification date, so each folder list starts with
				// its most recent image, which subGroupOfImage uses as the cover.
				while (mCursor.moveToNext()) {
					// 获取图片的路径
					String path = mCursor.getString(mCursor
							.getColumnIndex(MediaStore.Images.Media.DATA));
					
					// 获取该图片的父路径名
					String parentName = new File(path).getParentFile()
							.getName();

					// 根据父路径名将图片放入到mGruopMap中
					if (!mGroupMap.containsKey(parentName)) {
						// The first path creates the folder's list, so every list in the map has
						// at least one entry.
						List<String> childList = new ArrayList<String>();
						childList.add(path);
						mGroupMap.put(parentName, childList);
					} else {
						mGroupMap.get(parentName).add(path);
					}
				}

				// Posts SCAN_OK only after the cursor is closed and the map is complete.
				mCursor.close();

				// 通知Handler扫描图片完成
				mHandler.sendEmptyMessage(SCAN_OK);
			}
		}).start();
	}

	/**
	 * 查询分組
	 */
	private List<AlbumGroupBean> subGroupOfImage(
			HashMap<String, List<String>> mGroupMap) {
		// No scanned images gives an empty folder list.
		if (mGroupMap.size() == 0) {
			return new ArrayList<AlbumGroupBean>();
		}

		List<AlbumGroupBean> list = new ArrayList<AlbumGroupBean>();

		// HashMap iteration order is unspecified, so folders appear in no particular order.
		Iterator<Map.Entry<String, List<String>>> it = mGroupMap.entrySet()
				.iterator();
		while (it.hasNext()) {
			Map.Entry<String, List<String>> entry = it.next();
			
			AlbumGroupBean mAlbumGroupBean = new AlbumGroupBean();

			String key = entry.getKey();
			List<String> value = entry.getValue();

			mAlbumGroupBean.setFolderName(key);
			mAlbumGroupBean.setImageCounts(value.size());
			// Index 0 always exists because each list is created holding one path.
			mAlbumGroupBean.setTopImagePath(value.get(0));

			list.add(mAlbumGroupBean);
		}

		return list;
	}

	private void loadFile(int mode) {
		switch (mode) {
			case MODE_IMAGE:
				Intent takeIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
				startActivityForResult(takeIntent, REQUEST_CODE_IMAGE);
				break;
			case MODE_VIDEO:
				Intent takeIntent2 = new Intent(MediaStore.ACTION_VIDEO_CAPTURE);
				// Quality 0 requests low-quality capture.
				takeIntent2.putExtra(MediaStore.EXTRA_VIDEO_QUALITY, 0);
				// 15 * 60 = 900 seconds, a 15-minute recording limit.
				takeIntent2.putExtra(MediaStore.EXTRA_DURATION_LIMIT, 15 * 60);
				startActivityForResult(takeIntent2, REQUEST_CODE_VIDEO);
				break;
			case MODE_IMAGE_GALLERY:
				Intent takeIntent3 = new Intent();
				takeIntent3.setType("image/*");
				takeIntent3.setAction(Intent.ACTION_GET_CONTENT);
				startActivityForResult(Intent.createChooser(takeIntent3, "來源選擇"),
						REQUEST_CODE_IMAGE);
				break;
			case MODE_VIDEO_GALLERY:
				Intent takeIntent4 = new Intent();
				takeIntent4.setType("video/*");
				takeIntent4.setAction(Intent.ACTION_GET_CONTENT);
				startActivityForResult(Intent.createChooser(takeIntent4, "來源選擇"),
						REQUEST_CODE_VIDEO);
				break;
		}
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if (resultCode == RESULT_OK) {
			if (requestCode == REQUEST_CODE_IMAGE) {
				// The returned URI is queried with the same MIME filter; the loop keeps the path
				// of the last row, and path stays null when no row matches.
				Uri mImageUri = data.getData();
				ContentResolver mContentResolver = AlbumGroup.this.getContentResolver();

				// 只查询jpeg和png的图片
				Cursor mCursor = mContentResolver.query(mImageUri, null,
						MediaStore.Images.Media.MIME_TYPE + "=? or "
								+ MediaStore.Images.Media.MIME_TYPE + "=?",
						new String[] { "image/jpeg", "image/png" },
						MediaStore.Images.Media.DATE_MODIFIED + " desc");
				
				String path = null;
				while (mCursor.moveToNext()) {
					// 获取图片的路径
					path = mCursor.getString(mCursor
							.getColumnIndex(MediaStore.Images.Media.DATA));
				}
				mCursor.close();
				
				if(albumType == 0) {
					// Adds the picked image straight to the selection, as a grid tap would, so it
					// counts toward quantity.
					PhotoSelectBean mPhotoSelectBean = new PhotoSelectBean();
					mPhotoSelectBean.setPath(path);
					mPhotoSelectBean.setSelect(true);
					photoSelectList.add(mPhotoSelectBean);

					refreshPhotoView(photoSelectList);

					// Reruns the scan so the folder list is rebuilt from MediaStore.
					getImages();
				} else if(albumType == 1) {
					if(picframeId != null) {
						
						changePhoto(path);
					}
				}
			}

		}
	}
	
}
