/*
 * Builds one template page in the editor. In the background it loads bitmaps for the page's
 * default mask image, background, images, picture frames (each with a mask, a border or overlay,
 * and a photo), clips and rendered text into per-task maps and a list. Back on the UI thread it
 * works out the page's rectangular mask from margin values, then pushes colour, background,
 * images, frames, clips and text into the editor view held by Editor and refreshes the navigation
 * thumbnail. onPreExecute must run first, since it resolves the page beans both later phases read.
 * Background, image, frame and clip resources are read from an app-private cache file when one
 * exists and downloaded otherwise; a failure in one item is logged and that item left out.
 */
package com.zenvavan.appeditor.thread;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.graphics.Bitmap;
import android.os.AsyncTask;
import android.util.Log;

import com.zenvavan.appeditor.R;
import com.zenvavan.appeditor.activity.Editor;
import com.zenvavan.appeditor.bean.temp.PicframeTempBean;
import com.zenvavan.appeditor.page.PageComputeUtil;
import com.zenvavan.appeditor.util.FileUtil;
import com.zenvavan.appeditor.util.PhoneInfo;
import com.zenvavan.editorsdk.bean.xml.template.ClipBean;
import com.zenvavan.editorsdk.bean.xml.template.ImageBean;
import com.zenvavan.editorsdk.bean.xml.template.PageBean;
import com.zenvavan.editorsdk.bean.xml.template.PageDefaultBean;
import com.zenvavan.editorsdk.bean.xml.template.PicframeBean;
import com.zenvavan.editorsdk.bean.xml.template.TempletBean;
import com.zenvavan.editorsdk.bean.xml.template.TextBean;
import com.zenvavan.editorsdk.util.BitmapUtil;
import com.zenvavan.editorsdk.util.TemplateUtil;

import java.math.BigDecimal;
import java.net.URL;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

/**
 * Loaded bitmaps are passed from doInBackground to onPostExecute through fields, not through the
 * result, which is always null.
 */
public class SetPageAsyncTask extends AsyncTask<Void, Integer, String> {
	private Context mContext = null;
	private TempletBean mTempletBean = null;
	private PageDefaultBean mPageDefaultBean = null;
	private PageBean mPageBean = null;
	/**
	 * Index into the default page list; chooses the page to build.
	 */
	private int pageIndex = 0;

	/**
	 * Size of the edit canvas in pixels; used for full-size masks and for frame sizes given as
	 * zero.
	 */
	private int editW;
	private int editH;
	/**
	 * Page size in template units; the mask margins are subtracted from it.
	 */
	private int pageWidth;
	private int pageHeight;
	/**
	 * Multiplies every template coordinate and size before it reaches the edit view.
	 */
	private double scaleRatio;

	private Bitmap defaultMaskImgBitmap = null;
	private Bitmap bgBitmap = null;

	/**
	 * Kept after loading because onPostExecute parses the background's zoom factor from it.
	 */
	private String bgImgUrl = null;

	/**
	 * Keyed by the image's clip name, so images sharing a clip name share one entry.
	 */
	private Map<String, Bitmap> imageMap = new HashMap<String, Bitmap>();
	/**
	 * Zoom factor parsed from each image URL's numeric suffix.
	 */
	private Map<String, Double> imageZoomMap = new HashMap<String, Double>();

	/**
	 * Keyed by clip id, with the matching zoom factor in clipZoomMap.
	 */
	private Map<String, Bitmap> clipMap = new HashMap<String, Bitmap>();
	private Map<String, Double> clipZoomMap = new HashMap<String, Double>();

	/**
	 * Rendered text bitmaps keyed by text id; text has no zoom map and is inserted with zoom 1.
	 */
	private Map<String, Bitmap> textMap = new HashMap<String, Bitmap>();

	/**
	 * One entry per picture frame that has a frame value, in page order, filled in doInBackground
	 * and read in onPostExecute.
	 */
	private ArrayList<PicframeTempBean> picframeTempList = new ArrayList<PicframeTempBean>();

	/**
	 * Static, so all tasks share one dialog; a second show while one is open does nothing.
	 */
	private static ProgressDialog mProgressDialog = null;

	/**
	 * Only stores the arguments; all loading starts when the task is executed.
	 */
	public SetPageAsyncTask(Context context, TempletBean mTempletBean,
			int pageIndex, int editW, int editH, int pageWidth, int pageHeight,
			double scaleRatio) {
		super();
		this.mContext = context;
		this.mTempletBean = mTempletBean;
		this.pageIndex = pageIndex;
		this.editW = editW;
		this.editH = editH;
		this.pageWidth = pageWidth;
		this.pageHeight = pageHeight;
		this.scaleRatio = scaleRatio;
	}

	@Override
	protected void onPreExecute() {
		super.onPreExecute();
		showProgressDialog(mContext);
		mPageDefaultBean = mTempletBean.getPageDefaultBean();
		mPageBean = mTempletBean.getPageDefaultBean().getPageList()
				.get(pageIndex);
	}

	@Override
	protected String doInBackground(Void... params) {
		try {
			// get defaultMask Bitmap
			if (mPageDefaultBean.getDefaultMaskImg() != null) {
				try {
					// The default mask image URL is built from the edit size and page size and is
					// always downloaded, never read from cache.
					String maskImageUrl = TemplateUtil.getDefaultMaskImgUrl(
							"http://app.example/template/",
							mPageDefaultBean.getDefaultMaskImg(), editW, editH,
							String.valueOf(pageWidth),
							String.valueOf(pageHeight));
					Log.d("debug", "maskImageUrl: " + maskImageUrl);
					defaultMaskImgBitmap = BitmapUtil
							.getBitmapFromUrl(maskImageUrl);
				} catch (Exception e) {
					Log.d("error",
							"get default Mask Img Bitmap error: "
									+ e.getMessage());
				}
			}

			// get background Bitmap
			if (mPageBean.getBackground() != null) {
				try {
					// Requests the background at half the screen width and height.
					bgImgUrl = TemplateUtil.getResourceBackgroundUrl(
							"http://app.example/template/",
							mTempletBean.getResourceBean(),
							mPageBean.getBackground(), (int) (PhoneInfo
									.getScreenWidth((Activity) mContext) / 2.0),
							(int) (PhoneInfo
									.getScreenHeight((Activity) mContext) / 2.0));
					// Cache path is the URL's last path segment inside the private temp_background
					// directory; if that file exists it is decoded from disk instead of
					// downloaded.
					String backgroundFilePath = mContext.getDir(
							"temp_background", Context.MODE_PRIVATE) + "/"
							+ bgImgUrl.substring(bgImgUrl.lastIndexOf("/") + 1,
									bgImgUrl.length());
					if (FileUtil.fileExists(backgroundFilePath)) {
						bgBitmap = BitmapUtil
								.getBitmapByPath(backgroundFilePath);
						Log.d("debug", "bgImgUrl: "
								+ backgroundFilePath);
					} else {
						bgBitmap = BitmapUtil.getBitmapFromUrl(bgImgUrl);
						Log.d("debug", "bgImgUrl: " + bgImgUrl);
					}
				} catch (Exception e) {
					Log.d("error",
							"get  get background img bitmap error: "
									+ e.getMessage());
				}
			}

			// get image Bitmap
			if (mPageBean.getImageList() != null) {
				// Each image is looked up by its clip name at half screen size, cached in
				// temp_image.
				for (int i = 0; i < mPageBean.getImageList().size(); i++) {
					try {
						String imgUrl = TemplateUtil.getResourceClipUrl(
								mContext, "http://app.example/template/",
								mTempletBean.getResourceBean(),
								mPageBean.getImageList().get(i).getClip(),
								null, (int) (PhoneInfo
										.getScreenWidth((Activity) mContext) / 2.0),
								(int) (PhoneInfo
										.getScreenHeight((Activity) mContext) / 2.0));

						String imgFilePath = mContext.getDir("temp_image",
								Context.MODE_PRIVATE)
								+ "/"
								+ imgUrl.substring(imgUrl.lastIndexOf("/") + 1,
										imgUrl.length());

						Bitmap imageBitmap = null;
						if (FileUtil.fileExists(imgFilePath)) {
							imageBitmap = BitmapUtil
									.getBitmapByPath(imgFilePath);
							Log.d("debug", "imgUrl: " + imgFilePath);
						} else {
							imageBitmap = BitmapUtil.getBitmapFromUrl(imgUrl);
							Log.d("debug", "imgUrl: " + imgUrl);
						}

						// Zoom is the number between the URL's last underscore and last dot,
						// divided by 100; a URL ending in name_150.png gives 1.5. A URL without
						// that suffix throws here, so the bitmap below is never stored and the
						// image is not inserted.
						imageZoomMap
								.put(mPageBean.getImageList().get(i).getClip(),
										Double.parseDouble(imgUrl.substring(
												imgUrl.lastIndexOf("_") + 1,
												imgUrl.lastIndexOf(".")))
												/ 100.0);

						// Stored after the zoom, so a bitmap entry always has a zoom entry beside
						// it.
						imageMap.put(mPageBean.getImageList().get(i).getClip(),
								imageBitmap);

					} catch (Exception e) {
						Log.d("error", "init image error: " + e.getMessage());
					}
				}
			}

			// get picframe Bitmap
			ArrayList<PicframeBean> picframeList = mTempletBean
					.getPageDefaultBean().getPageList().get(pageIndex)
					.getPicframeList();
			// Frames whose frame value is null are skipped entirely and never reach the edit view.
			for (int i = 0; i < picframeList.size(); i++) {
				boolean errorFlag = false;
				Exception ex = null;
				PicframeBean mPicframeBean = picframeList.get(i);
				if (mPicframeBean.getFrame() != null) {
					PicframeTempBean tempBean = new PicframeTempBean();
					tempBean.setId(mPicframeBean.getId());
					tempBean.setZ(Integer.parseInt(mPicframeBean.getZ()));
					tempBean.setR((int) mPicframeBean.getR());
					// With no local path, the frame's content value is appended to the server base
					// address, so the photo is then fetched over HTTP below.
					tempBean.setPath(mPicframeBean.getPath() == null ? "http://app.example/"
							+ mPicframeBean.getContent()
							: mPicframeBean.getPath());
					tempBean.setPsx(mPicframeBean.getPsx());
					tempBean.setPsy(mPicframeBean.getPsy());

					if (mPicframeBean.getImageX() != null)
						tempBean.setImageX(mPicframeBean.getImageX());
					if (mPicframeBean.getImageY() != null)
						tempBean.setImageY(mPicframeBean.getImageY());

					tempBean.setImagerotate(mPicframeBean.getImagerotate());

					// Template position is scaled and rounded half-up; with scaleRatio 0.5, x 101
					// gives 50.5 and becomes 51.
					int x = new BigDecimal(scaleRatio * mPicframeBean.getX())
							.setScale(0, BigDecimal.ROUND_HALF_UP).intValue();
					int y = new BigDecimal(scaleRatio * mPicframeBean.getY())
							.setScale(0, BigDecimal.ROUND_HALF_UP).intValue();
					double r = mPicframeBean.getR();
					Integer.parseInt(mPicframeBean.getZ());
					double s = mPicframeBean.getS();

					try {
						// A frame value starting with DF is drawn locally from its parameters; any
						// other value names mask and overlay images fetched from the server. A
						// value shorter than two characters throws and counts as a frame error.
						if (mPicframeBean.getFrame().substring(0, 2)
								.equals("DF")) {
							// DF_width_height_border_color_radius
							String[] frame = mPicframeBean.getFrame()
									.split("_");
							// Width and height are rounded first; a value of zero means the full
							// edit size and is not scaled.
							int frameWidth = new BigDecimal(
									Double.parseDouble(frame[1])).setScale(0,
									BigDecimal.ROUND_HALF_UP).intValue();
							int frameHeight = new BigDecimal(
									Double.parseDouble(frame[2])).setScale(0,
									BigDecimal.ROUND_HALF_UP).intValue();

							if (frameWidth == 0) {
								frameWidth = editW;
							} else
								frameWidth = new BigDecimal(scaleRatio
										* frameWidth).setScale(0,
										BigDecimal.ROUND_HALF_UP).intValue();
							if (frameHeight == 0) {
								frameHeight = editH;
							} else
								frameHeight = new BigDecimal(scaleRatio
										* frameHeight).setScale(0,
										BigDecimal.ROUND_HALF_UP).intValue();

							// Border width in edit pixels; a result of zero means no border bitmap
							// is made.
							int borderPixel = new BigDecimal(scaleRatio
									* Double.parseDouble(frame[3])).setScale(0,
									BigDecimal.ROUND_HALF_UP).intValue();

							// Black unless the colour field contains a '#', in which case its
							// first seven characters are taken, which expects the '#RRGGBB' form
							// at the start.
							String borderColor = "#000000";
							if (frame[4].contains("#")) {
								borderColor = frame[4].substring(0, 7);
							}

							// The radius must be a whole number string; it is scaled and truncated
							// toward zero where used.
							String radius = frame[5];

							Bitmap borderBitmap = null;
							if (borderPixel != 0) {
								borderBitmap = BitmapUtil.getBorderBitmap(
										frameWidth, frameHeight, borderPixel,
										borderColor, (int) (Integer.parseInt(radius) * scaleRatio));
							}

							Bitmap rectBitmap = BitmapUtil.getFrameBitmap(
									frameWidth, frameHeight, (int) (Integer.parseInt(radius) * scaleRatio));

							// Mask covers the whole edit canvas with the frame rectangle placed at
							// x, y and rotated by r.
							Bitmap maskBitmap = BitmapUtil.getDFMask(editW,
									editH, rectBitmap, x, y, (int) r);

							tempBean.setMaskBitmap(maskBitmap);
							tempBean.setBorderBitmap(borderBitmap);
							tempBean.setX1(x);
							tempBean.setY1(y);
							// Bottom-right corner is the top-left corner plus the scaled frame
							// size.
							tempBean.setX4(x + frameWidth);
							tempBean.setY4(y + frameHeight);
							tempBean.setBorderS(s);
						} else {
							// Mask and overlay URLs are both derived from the frame value at half
							// screen size and cached in temp_picframe.
							String maskUrl = TemplateUtil.getResourceFrameMaskUrl(
									"http://app.example/template/",
									mTempletBean.getResourceBean(),
									mPicframeBean.getFrame(),
									null, (int) (PhoneInfo
											.getScreenWidth((Activity) mContext) / 2.0),
									(int) (PhoneInfo
											.getScreenHeight((Activity) mContext) / 2.0));
							String abUrl = TemplateUtil.getResourceFrameAbUrl(
									"http://app.example/template/",
									mTempletBean.getResourceBean(),
									mPicframeBean.getFrame(),
									null, (int) (PhoneInfo
											.getScreenWidth((Activity) mContext) / 2.0),
									(int) (PhoneInfo
											.getScreenHeight((Activity) mContext) / 2.0));

							String maskFilePath = mContext.getDir(
									"temp_picframe", Context.MODE_PRIVATE)
									+ "/"
									+ maskUrl
											.substring(
													maskUrl.lastIndexOf("/") + 1,
													maskUrl.length());
							Bitmap maskImgBitmap = null;
							if (FileUtil.fileExists(maskFilePath)) {
								maskImgBitmap = BitmapUtil
										.getBitmapByPath(maskFilePath);
								Log.d("debug", "picframe mask img url: "
										+ maskFilePath);
							} else {
								maskImgBitmap = BitmapUtil
										.getBitmapFromUrl(maskUrl);
								Log.d("debug", "picframe mask img url: "
										+ maskUrl);
							}

							String abFilePath = mContext.getDir(
									"temp_picframe", Context.MODE_PRIVATE)
									+ "/"
									+ abUrl.substring(abUrl.lastIndexOf("/") + 1,
											abUrl.length());

							Bitmap abBitmap = null;
							if (FileUtil.fileExists(abFilePath)) {
								abBitmap = BitmapUtil.getBitmapByPath(abFilePath);
								Log.d("debug", " picframe ab img url: "
										+ abFilePath);
							} else {
								abBitmap = BitmapUtil.getBitmapFromUrl(abUrl);
								Log.d("debug", " picframe ab img url: " + abUrl);
							}

							// Frame scale is scaleRatio times s divided by this zoom; with
							// scaleRatio 0.5, s 1.2 and zoom 1.5 it is 0.4, so a 300 pixel wide
							// mask spans 120 edit pixels.
							double zoomValue = Double.parseDouble(maskUrl
													.substring(
															maskUrl.lastIndexOf("_") + 1,
															maskUrl.lastIndexOf(".")))
													/ 100.0;

							Bitmap maskBitmap = BitmapUtil.getPicFrameImgMask(editW,
									editH, maskImgBitmap, x, y, (int) r,
									(scaleRatio * s) / zoomValue);
							tempBean.setMaskBitmap(maskBitmap);
							tempBean.setBorderBitmap(abBitmap);
							tempBean.setX1(x);
							tempBean.setY1(y);
							tempBean.setX4(x + maskImgBitmap.getWidth()
									* s * scaleRatio / zoomValue);
							tempBean.setY4(y + maskImgBitmap.getHeight()
									* s * scaleRatio / zoomValue);
							tempBean.setBorderS((scaleRatio * s) / zoomValue);
						}
					} catch (Exception e) {
						// The error is only logged; the frame still goes on to photo loading and
						// into the list with whatever fields were set before the failure.
						errorFlag = true;
						ex = e;
					}

					if (errorFlag)
						Log.d("error",
								"get picframe bitmap error: " + ex.getMessage());

					try {
						// Frames have a path in both branches above, so each frame tries to load
						// its photo.
						if (tempBean.getPath() != null) {
							Log.d("debug", "photoPath: " + tempBean.getPath());
							int sampleSize = 1;
							Bitmap photoBitmap = null;

							int display_width_half = PhoneInfo
									.getScreenWidth((Activity) mContext)
									/ 2;
							int display_height_half = PhoneInfo
									.getScreenHeight((Activity) mContext)
									/ 2;
							// Sample size is computed against the larger half-screen side and the
							// half-screen pixel area; a 1080x1920 screen gives 960 and 518400.
							int maxSize = display_width_half > display_height_half ? display_width_half
									: display_height_half;

							// Remote photos are opened once to read their bounds for the sample
							// size, then downloaded again with that sample size. Local paths must
							// already be in Editor.photoMap, which supplies both the bitmap and
							// its sample size; a missing entry throws and the frame keeps no
							// photo.
							if (tempBean.getPath().indexOf("http") >= 0) {
								sampleSize = BitmapUtil.computeSampleSize(
										BitmapUtil.getOptions(new URL(tempBean
												.getPath()).openStream()),
										maxSize, display_width_half
												* display_height_half);
								photoBitmap = BitmapUtil.getBitmapFromUrl(
										tempBean.getPath(), sampleSize);
							} else {
								sampleSize = Editor.photoMap.get(
										tempBean.getPath()).getSampleSize();
								photoBitmap = Editor.photoMap.get(
										tempBean.getPath()).getPhotoBitmap();

							}
							tempBean.setPhotoBitmap(photoBitmap);
							tempBean.setSampleSize(sampleSize);
							Log.d("debug", "sample size:"
									+ tempBean.getSampleSize());
						}
					} catch (Exception e) {
						Log.d("error",
								"get photo bitmap error: " + e.getMessage());
					}

					// Added even after frame or photo errors, so every frame with a frame value is
					// inserted.
					picframeTempList.add(tempBean);
				}
			}

			// get clip Bitmap
			if (mPageBean.getClipList() != null) {
				for (int i = 0; i < mPageBean.getClipList().size(); i++) {
					try {
						ClipBean mClipBean = mPageBean.getClipList().get(i);
						String id = mClipBean.getId();
						String clip = mClipBean.getClip();
						// Clips lacking an id or a clip name are skipped; cached clip files are
						// decoded at sample size 1.
						if (id != null && clip != null) {
							String clipUrl = TemplateUtil.getResourceClipUrl(
									mContext,
									"http://app.example/template/",
									mTempletBean.getResourceBean(), clip, null,
									(int) (PhoneInfo
											.getScreenWidth((Activity) mContext) / 2.0),
									(int) (PhoneInfo
											.getScreenHeight((Activity) mContext) / 2.0));

							String filePath = mContext.getDir("temp_clip",
									Context.MODE_PRIVATE)
									+ "/"
									+ clipUrl.substring(
											clipUrl.lastIndexOf("/") + 1,
											clipUrl.length());

							Bitmap fileBitmap = null;
							if (FileUtil.fileExists(filePath)) {
								Log.d("debug", "clipUrl: " + filePath);
								fileBitmap = BitmapUtil.getBitmapByPath(filePath, BitmapUtil.getOptions(filePath), 1);
							} else {
								Log.d("debug", "clipUrl: " + clipUrl);
								fileBitmap = BitmapUtil.getBitmapFromUrl(clipUrl);
							}

							// Same suffix rule as images, keyed by id; a later clip with the same
							// id overwrites the earlier one.
							clipZoomMap.put(id, Double.parseDouble(clipUrl
									.substring(clipUrl.lastIndexOf("_") + 1,
											clipUrl.lastIndexOf(".")))
									/ 100.0);
							clipMap.put(id, fileBitmap);
						}
					} catch (Exception e) {
						Log.d("error", "get clip bitmap error: " + e.getMessage());
					}
				}
			}

			if (mPageBean.getTextList() != null) {
				for (int i = 0; i < mPageBean.getTextList().size(); i++) {
					try {
						TextBean mTextBean = mPageBean.getTextList().get(i);
						String id = mTextBean.getId();
						if (id != null) {
							// Each text is rendered to a bitmap by the server from its size,
							// alignment, font, stroke, colour, content and orientation, one
							// request per text.
							String textUrl = TemplateUtil.getTextUrl(
									"http://app.example:8080/renderTextv2/renderSVG?",
									String.valueOf(mTextBean.getSize()),
									mTextBean.getAlign(), "1",
									Editor.mFontsBean, mTextBean.getFont(),
									mTextBean.isUsestroke(),
									String.valueOf(mTextBean.getStrokewidth()),
									mTextBean.getStrokecolor(),
									mTextBean.getColor(),
									mTextBean.getContent(),
									mTextBean.getIsvertical());
							Log.d("debug", "textUrl: " + textUrl);
							textMap.put(id, BitmapUtil.getBitmapFromUrl(textUrl));
						}

					} catch (Exception e) {
						Log.d("error",
								"get text bitmap error: " + e.getMessage());
					}
				}
			}
		} catch (Exception e) {
			Log.d("error", "setPageAsyncTask error: " + e.getMessage());
		}

		// The result is ignored; onPostExecute reads the fields instead.
		return null;
	}

	@Override
	protected void onPostExecute(String result) {
		super.onPostExecute(result);
		hideProgressDialog();

		String[] maskArray = null;
		if (mPageBean.getMask() != null)
			maskArray = mPageBean.getMask().split(",");
		else
			maskArray = mPageDefaultBean.getDefaultMask().split(",");
		int left = new BigDecimal(Double.parseDouble(maskArray[0])).setScale(0,
				BigDecimal.ROUND_HALF_UP).intValue();
		int top = new BigDecimal(Double.parseDouble(maskArray[1])).setScale(0,
				BigDecimal.ROUND_HALF_UP).intValue();
		int right = new BigDecimal(Double.parseDouble(maskArray[2])).setScale(0,
				BigDecimal.ROUND_HALF_UP).intValue();
		int bottom = new BigDecimal(Double.parseDouble(maskArray[3])).setScale(
				0, BigDecimal.ROUND_HALF_UP).intValue();
		int maskRadius = new BigDecimal(Double.parseDouble(maskArray[4]))
				.setScale(0, BigDecimal.ROUND_HALF_UP).intValue();

		// Inner rectangle is the page minus its margins; pageWidth 600 with left 20 and right 30
		// gives 550, which scaleRatio 0.5 makes 275 edit pixels.
		int rectwidth = pageWidth - (left + right);
		int rectheight = pageHeight - (top + bottom);

		Bitmap defaultMaskBitmap = BitmapUtil
				.getRectMask(
						editW,
						editH,
						new BigDecimal(scaleRatio * rectwidth).setScale(0,
								BigDecimal.ROUND_HALF_UP).intValue(),
						new BigDecimal(scaleRatio * rectheight).setScale(0,
								BigDecimal.ROUND_HALF_UP).intValue(),
						new BigDecimal(scaleRatio * left).setScale(0,
								BigDecimal.ROUND_HALF_UP).intValue(),
						new BigDecimal(scaleRatio * top).setScale(0,
								BigDecimal.ROUND_HALF_UP).intValue(),
						new BigDecimal(scaleRatio * maskRadius).setScale(0,
								BigDecimal.ROUND_HALF_UP).intValue());

		//set default maskBitmap
		if (defaultMaskBitmap != null)
			Editor.ivEdit.setDefaultMaskBitmap(defaultMaskBitmap, editW, editH);

		//set shadow position
		Editor.ivEdit.setShadowP(
				new BigDecimal(scaleRatio * left).setScale(0, BigDecimal.ROUND_HALF_UP).intValue(),
				new BigDecimal(scaleRatio * top).setScale(0, BigDecimal.ROUND_HALF_UP).intValue(),
				new BigDecimal(scaleRatio * left).setScale(0, BigDecimal.ROUND_HALF_UP).intValue() + new BigDecimal(scaleRatio * rectwidth).setScale(0, BigDecimal.ROUND_HALF_UP).intValue(),
				new BigDecimal(scaleRatio * top).setScale(0, BigDecimal.ROUND_HALF_UP).intValue() + new BigDecimal(scaleRatio * rectheight).setScale(0, BigDecimal.ROUND_HALF_UP).intValue(),
				new BigDecimal(scaleRatio * maskRadius).setScale(0, BigDecimal.ROUND_HALF_UP).intValue());

		// set cut value
		Editor.ivEdit
				.setCutValue(
						new BigDecimal(scaleRatio * left).setScale(0,
								BigDecimal.ROUND_HALF_UP).intValue(),
						new BigDecimal(scaleRatio * top).setScale(0,
								BigDecimal.ROUND_HALF_UP).intValue(),
						new BigDecimal(scaleRatio * rectwidth).setScale(0,
								BigDecimal.ROUND_HALF_UP).intValue(),
						new BigDecimal(scaleRatio * rectheight).setScale(0,
								BigDecimal.ROUND_HALF_UP).intValue());

		//set defaultMaskImgBitmap
		if (defaultMaskImgBitmap != null) {
			// Must follow setShadowP above: a loaded default mask image replaces the rectangle
			// shadow by zeroing it.
			Editor.ivEdit.setDefaultMaskImgBitmap(defaultMaskImgBitmap, editW,
					editH);
			Editor.ivEdit.setShadowP(0, 0, 0, 0, 0);
		}

		//set backgroud_color
		if (mPageBean.getBgColor() != null) {
			// The page's own colour overrides the template default.
			Editor.ivEdit.setBackgroundColor(mPageBean.getBgColor());
		} else {
			Editor.ivEdit.setBackgroundColor(mTempletBean.getPageDefaultBean()
					.getDefaultBgColor());
		}

		//set background
		if (bgBitmap != null) {
			// bgBitmap is only set when bgImgUrl was built, so the URL is present here; its
			// numeric suffix gives the zoom as for images and clips.
			double zoomValue = Double.parseDouble(bgImgUrl.substring(
					bgImgUrl.lastIndexOf("_") + 1, bgImgUrl.lastIndexOf(".")))
					/ 100.0;
			// Background scale and position are scaled into edit pixels; position and alpha are
			// parsed from strings and alpha is converted by PageComputeUtil.
			Editor.ivEdit.setBgBitmap(
					bgBitmap,
					zoomValue,
					scaleRatio * mPageBean.getBgscaleX(),
					scaleRatio * mPageBean.getBgscaleY(),
					new BigDecimal(Double.parseDouble(mPageBean.getBgposX()) * scaleRatio).setScale(0, BigDecimal.ROUND_HALF_UP).intValue(),
					new BigDecimal(Double.parseDouble(mPageBean.getBgposY()) * scaleRatio).setScale(0, BigDecimal.ROUND_HALF_UP).intValue(),
					PageComputeUtil.getAlpha(Double.parseDouble(mPageBean.getBgAlpha())));
		}

		//set image
		if (mPageBean.getImageList() != null) {
			// Only images whose bitmap loaded are inserted; their zoom is passed separately and
			// the scale is not divided by it, unlike clips.
			for (int i = 0; i < mPageBean.getImageList().size(); i++) {
				ImageBean mImageBean = mPageBean.getImageList().get(i);
				String clip = mImageBean.getClip();
				int x = new BigDecimal(scaleRatio * mImageBean.getX()).setScale(0, BigDecimal.ROUND_HALF_UP).intValue();
				int y = new BigDecimal(scaleRatio * mImageBean.getY()).setScale(0, BigDecimal.ROUND_HALF_UP).intValue();
				double sx = scaleRatio * mImageBean.getSx();
				double sy = scaleRatio * mImageBean.getSy();
				Double zoomValue = imageZoomMap.get(mImageBean.getClip());
				if (imageMap.get(mImageBean.getClip()) != null) {
					Editor.ivEdit.insertImage(clip,
							imageMap.get(mImageBean.getClip()), zoomValue, sx,
							sy, x, y, Integer.parseInt(mImageBean.getZ()),
							mImageBean.isMove(), mImageBean.isRotate(),
							mImageBean.isScale(), mImageBean.isPrintable());
				}
			}
		}

		// insert picframe
		for (int i = 0; i < picframeTempList.size(); i++) {
			PicframeTempBean mPicframeTempBean = picframeTempList.get(i);
			Editor.ivEdit.insertPicFrame(mPicframeTempBean.getId(),
					mPicframeTempBean.getMaskBitmap(),
					mPicframeTempBean.getX1(), mPicframeTempBean.getY1(),
					mPicframeTempBean.getX4(), mPicframeTempBean.getY4(),
					mPicframeTempBean.getZ(), mPicframeTempBean.getR(), null,
					mPicframeTempBean.getBorderBitmap(),
					mPicframeTempBean.getBorderS());

			if (mPicframeTempBean.getPhotoBitmap() != null) {
				// The photo offset is relative to the frame's top-left corner; with scaleRatio
				// 0.5, imageX 40 and X1 100 it is 120. A null offset is passed through unchanged.
				Integer imageX = null;
				if (mPicframeTempBean.getImageX() == null) {
					imageX = null;
				} else {
					imageX = (int) (scaleRatio * mPicframeTempBean.getImageX()
							+ mPicframeTempBean.getX1());
				}

				Integer imageY = null;
				if (mPicframeTempBean.getImageY() == null) {
					imageY = null;
				} else {
					imageY = (int) (scaleRatio * mPicframeTempBean.getImageY()
							+ mPicframeTempBean.getY1());
				}

				int rotate = 0;
				// A stored rotation of zero means the rotation is read from the photo at its path;
				// any nonzero rotation is applied to the bitmap before it is handed over.
				if (mPicframeTempBean.getImagerotate() == 0) {
					rotate = BitmapUtil.readPictureDegree(mPicframeTempBean
							.getPath());
				} else {
					rotate = mPicframeTempBean.getImagerotate();
				}

				if (rotate != 0) {
					mPicframeTempBean.setPhotoBitmap(BitmapUtil
							.rotateBitmap(rotate,
									mPicframeTempBean.getPhotoBitmap()));
				}

				// Photo scale is multiplied by the sample size to make up for the downsampled
				// bitmap; psx 0.25, sample size 2 and scaleRatio 0.5 give 0.25.
				Editor.ivEdit
						.changePhotoBitmap(
								mPicframeTempBean.getId(),
								mPicframeTempBean.getPhotoBitmap(),
								mPicframeTempBean.getPsx()
										* mPicframeTempBean.getSampleSize() * scaleRatio,
								mPicframeTempBean.getPsy()
										* mPicframeTempBean.getSampleSize() * scaleRatio,
								imageX, imageY, rotate,
								mPicframeTempBean.getSampleSize());

			}
		}

		// insert clip
		for (int i = 0; i < mPageBean.getClipList().size(); i++) {
			ClipBean mClipBean = mPageBean.getClipList().get(i);
			String id = mClipBean.getId();
			// Zoom falls back to 1 for clips that stored none; with scaleRatio 0.5, sx 1.2 and
			// zoom 1.5 the scale passed is 0.4.
			double zoomValue = clipZoomMap.containsKey(id) ? clipZoomMap.get(id) : 1;
			int x = new BigDecimal(scaleRatio * mClipBean.getX()).setScale(0,
					BigDecimal.ROUND_HALF_UP).intValue();
			int y = new BigDecimal(scaleRatio * mClipBean.getY()).setScale(0,
					BigDecimal.ROUND_HALF_UP).intValue();
			double r = mClipBean.getR();
			double sx = (scaleRatio * mClipBean.getSx()) / zoomValue;
			double sy = (scaleRatio * mClipBean.getSy()) / zoomValue;

			// Clips whose bitmap failed to load are skipped, while the loop still walks the page's
			// full clip list.
			if (clipMap.get(id) != null) {
				Editor.ivEdit.insertClip(id, clipMap.get(id), zoomValue, sx,
						sy, x, y, r, Integer.parseInt(mClipBean.getZ()), false,
						mClipBean.isMove(), mClipBean.isRotate(),
						mClipBean.isScale(), mClipBean.isPrintable(),
						mClipBean.isAlwaystop(), mClipBean.isAlwaysbottom());
			}
		}

		// insert text
		for (int i = 0; i < mPageBean.getTextList().size(); i++) {
			TextBean mTextBean = mPageBean.getTextList().get(i);
			String id = mTextBean.getId();
			if (id != null) {
				// Text bitmaps are rendered at their final size, so zoom stays at 1.
				double zoomValue = 1;
				int x = new BigDecimal(scaleRatio * mTextBean.getX()).setScale(0,
						BigDecimal.ROUND_HALF_UP).intValue();
				int y = new BigDecimal(scaleRatio * mTextBean.getY()).setScale(0,
						BigDecimal.ROUND_HALF_UP).intValue();
				double sx = scaleRatio * mTextBean.getSx();
				double sy = scaleRatio * mTextBean.getSy();

				if (textMap.get(id) != null) {
					Editor.ivEdit.insertText(id, textMap.get(id), zoomValue,
							sx, sy, x, y, mTextBean.getR(), Integer.parseInt(mTextBean.getZ()), false, mTextBean.isMove(),
							mTextBean.isRotate(), mTextBean.isScale());
				}
			}
		}
		// Runs after every element is inserted so the navigation thumbnail shows the finished
		// page.
		Editor.mControllerNavi.setNaviThumbView(pageIndex);
	}

	/** dismiss loading */
	public static void hideProgressDialog() {
		// Clearing the static reference lets the next showProgressDialog create a new dialog.
		if (mProgressDialog != null) {
			mProgressDialog.dismiss();
			mProgressDialog = null;
		}
	}

	/** show loading */
	public static void showProgressDialog(Context context) {
		// Uses whichever context is passed, which must be able to show a dialog.
		if (mProgressDialog == null) {
			mProgressDialog = ProgressDialog.show(
					context,
					null,
					context.getResources()
							.getString(R.string.wait));
		}
	}
}
