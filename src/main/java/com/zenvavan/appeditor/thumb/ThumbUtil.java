/*
 * Builds a Thumb preview of one template page by scaling template coordinates with imgScale and
 * feeding the Thumb one layer at a time: mask geometry, shadow and cut rectangle, an optional mask
 * image, then background colour and image, images, picture frames with their photos, clips and
 * texts. Resource bitmaps are read from an app-private cache directory when a file named like the
 * URL's last path segment exists there, and are fetched from the URL otherwise. Most layer items
 * sit in their own try block, so a failure logs and skips only that item. Errors outside those
 * blocks make the whole call return null.
 */
package com.zenvavan.appeditor.thumb;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.util.Log;

import com.zenvavan.appeditor.activity.Editor;
import com.zenvavan.appeditor.page.PageComputeUtil;
import com.zenvavan.appeditor.page.PageUtil;
import com.zenvavan.appeditor.page.WarningUtil;
import com.zenvavan.appeditor.util.FileUtil;
import com.zenvavan.appeditor.util.PhoneInfo;
import com.zenvavan.editorsdk.bean.xml.template.ClipBean;
import com.zenvavan.editorsdk.bean.xml.template.ImageBean;
import com.zenvavan.editorsdk.bean.xml.template.PageBean;
import com.zenvavan.editorsdk.bean.xml.template.PageDefaultBean;
import com.zenvavan.editorsdk.bean.xml.template.PicframeBean;
import com.zenvavan.editorsdk.bean.xml.template.ResourceBean;
import com.zenvavan.editorsdk.bean.xml.template.TextBean;
import com.zenvavan.editorsdk.util.BitmapUtil;
import com.zenvavan.editorsdk.util.TemplateUtil;

import java.io.InputStream;
import java.math.BigDecimal;
import java.net.URL;
import java.util.ArrayList;

/**
 * Holds only the static builder, which reads shared static state from PageUtil.editW/editH,
 * Editor.photoMap and Editor.mFontsBean.
 */
public class ThumbUtil {
	
	/**
	 * 生成页面缩略图
	 * @return 缩略图，出错时返回null
	 */
	public static Thumb getThumb(Context mContext, ResourceBean mResourceBean, PageDefaultBean mPageDefaultBean, 
			PageBean mPageBean, Integer pageIndex, int editW, int editH, int pageWidth, int pageHeight, double imgScale, boolean isPhotoBook){
		// editW/editH are the thumbnail canvas size in pixels, pageWidth/pageHeight are in
		// template units, and imgScale converts template units to thumbnail pixels. mContext is
		// cast to Activity wherever screen size is needed, so a non-Activity context makes those
		// items fail and be skipped.
		try {
			Thumb mThumb;
			mThumb = new Thumb();
			mThumb.setIsPhotoBook(isPhotoBook);
			mThumb.setWidth(editW);
			mThumb.setHeight(editH);
			//设置mask区
			String[] mask;
			// A page-level mask overrides the default one. The string is comma separated and needs
			// at least five numbers; fewer throws and reaches the outer catch, so the method
			// returns null.
			if(mPageBean.getMask() != null){
				mask = mPageBean.getMask().split(",");
			}else{
				mask = mPageDefaultBean.getDefaultMask().split(",");
			}
			//不同分辨率下的Mask坐标转换
			int maskX = new BigDecimal(Double.parseDouble(mask[0])).setScale(0, BigDecimal.ROUND_HALF_UP).intValue();
			// Each mask value is parsed as a double and rounded half-up to an int, e.g. "12.5"
			// becomes 13.
			int maskY = new BigDecimal(Double.parseDouble(mask[1])).setScale(0, BigDecimal.ROUND_HALF_UP).intValue();
			int maskE = new BigDecimal(Double.parseDouble(mask[2])).setScale(0, BigDecimal.ROUND_HALF_UP).intValue();
			int maskW = new BigDecimal(Double.parseDouble(mask[3])).setScale(0, BigDecimal.ROUND_HALF_UP).intValue();
			int maskCirl = new BigDecimal(Double.parseDouble(mask[4])).setScale(0, BigDecimal.ROUND_HALF_UP).intValue();
			// The paper area is what remains after subtracting the offset and the opposite margin,
			// e.g. pageWidth 1000, maskX 20, maskE 30 gives paperWidth 950; maskW plays the same
			// role for height.
			int paperWidth = pageWidth - (maskX + maskE);
			int paperHeight = pageHeight - (maskY + maskW);
			int maskPositionX = maskX;
			int maskPositionY = maskY;
			
			//生成缩略图默认mask
			Bitmap defaultMaskBitmap = BitmapUtil.getRectMask(editW, editH, new BigDecimal(paperWidth*imgScale).setScale(0, BigDecimal.ROUND_HALF_UP).intValue(), 
        			new BigDecimal(paperHeight*imgScale).setScale(0, BigDecimal.ROUND_HALF_UP).intValue(), new BigDecimal(maskPositionX*imgScale).setScale(0, BigDecimal.ROUND_HALF_UP).intValue(), new BigDecimal(maskPositionY*imgScale).setScale(0, BigDecimal.ROUND_HALF_UP).intValue(), new BigDecimal(maskCirl*imgScale).setScale(0, BigDecimal.ROUND_HALF_UP).intValue());
			// The rectangular mask is built in thumbnail pixels, with each size, offset and corner
			// radius multiplied by imgScale and rounded, e.g. paperWidth 950 at imgScale 0.5
			// becomes 475.
			if(defaultMaskBitmap != null){
				mThumb.setDefaultMaskBitmap(defaultMaskBitmap, editW, editH);
			}
			
			//设置阴影
			int left = new BigDecimal(maskPositionX*imgScale).setScale(0, BigDecimal.ROUND_HALF_UP).intValue();
			int top = new BigDecimal(maskPositionY*imgScale).setScale(0, BigDecimal.ROUND_HALF_UP).intValue();
			int right = new BigDecimal(maskPositionX*imgScale).setScale(0, BigDecimal.ROUND_HALF_UP).intValue() + new BigDecimal(paperWidth*imgScale).setScale(0, BigDecimal.ROUND_HALF_UP).intValue();
			int bottom = new BigDecimal(maskPositionY*imgScale).setScale(0, BigDecimal.ROUND_HALF_UP).intValue() + new BigDecimal(paperHeight*imgScale).setScale(0, BigDecimal.ROUND_HALF_UP).intValue();
			int cirl = new BigDecimal(maskCirl*imgScale).setScale(0, BigDecimal.ROUND_HALF_UP).intValue();
			mThumb.setShadowP(left, top, right, bottom, cirl);
			
			//设置mask裁剪值
			mThumb.setCutValue(new BigDecimal(maskPositionX*imgScale).setScale(0, BigDecimal.ROUND_HALF_UP).intValue(), 
					new BigDecimal(maskPositionY*imgScale).setScale(0, BigDecimal.ROUND_HALF_UP).intValue(),
					new BigDecimal(paperWidth*imgScale).setScale(0, BigDecimal.ROUND_HALF_UP).intValue(), 
					new BigDecimal(paperHeight*imgScale).setScale(0, BigDecimal.ROUND_HALF_UP).intValue());
			
			//设置defaultMaskImg
			if(mPageDefaultBean.getDefaultMaskImg() != null){
				try{
					// This URL is built from the static PageUtil.editW/editH, not from the
					// editW/editH parameters.
					String defaultMaskImgUrl = TemplateUtil.getDefaultMaskImgUrl("http://editor.example/template/", mPageDefaultBean.getDefaultMaskImg(), PageUtil.editW, PageUtil.editH, String.valueOf(pageWidth), String.valueOf(pageHeight));
					Log.d("debug", "mask Image thumb Url: " + defaultMaskImgUrl);
					Bitmap defaultMaskImgBitmap = BitmapUtil.getBitmapFromUrl(defaultMaskImgUrl);
					mThumb.setDefaultMaskImgBitmap(defaultMaskImgBitmap, editW, editH);
					// A loaded mask image replaces the shadow with an all-zero rectangle. If the
					// fetch throws first, this line is skipped and the shadow computed above
					// stays.
					mThumb.setShadowP(0, 0, 0, 0, 0);
				}catch(Exception e){
					Log.d("error", "GetThumb default Mask Img Bitmap error: " + e.getMessage());
				}
			}
			//设置背景色
			if(mPageBean.getBgColor() != null){
				// The page colour wins over the default colour even when the default is set.
				mThumb.setBackgroundColor(mPageBean.getBgColor());
			}else{
				mThumb.setBackgroundColor(mPageDefaultBean.getDefaultBgColor());
			}
			//设置背景图片
			if(mPageBean.getBackground() != null){
				try{
					// Background resources are requested at half the screen size, truncated to
					// int.
					double halfScreenWidth = PhoneInfo.getScreenWidth((Activity)mContext)/2.0;
					double halfScreenHeight = PhoneInfo.getScreenHeight((Activity)mContext)/2.0;
					String bgImgThumbUrl = TemplateUtil.getResourceBackgroundUrl("http://editor.example/template/", mResourceBean, mPageBean.getBackground(), (int)halfScreenWidth, (int)halfScreenHeight);
					
					String textureCacheDir = mContext.getDir("temp_background", Context.MODE_PRIVATE).toString();
					// The cache file name is the URL's last path segment inside the private
					// "temp_background" directory, e.g. ".../bg_80.jpg" maps to "<dir>/bg_80.jpg".
					String tempName = bgImgThumbUrl.substring(bgImgThumbUrl.lastIndexOf("/") + 1, bgImgThumbUrl.length());
					String textureName = textureCacheDir + "/" + tempName;
					
					Bitmap bgImgBitmap;
					if(FileUtil.fileExists(textureName)){
						bgImgBitmap = BitmapUtil.getBitmapByPath(textureName);
						Log.d("debug", "bgImgThumbUrl: " + textureName);
					}else{
						bgImgBitmap = BitmapUtil.getBitmapFromUrl(bgImgThumbUrl);
						Log.d("debug", "bgImgThumbUrl: " + bgImgThumbUrl);
					}
					
					if(bgImgBitmap != null){
						// The zoom is the number between the last "_" and the last ".", divided by
						// 100, so "bg_80.jpg" gives 0.8. A non-numeric part throws and the
						// background is skipped.
						double bgZoom = Double.parseDouble(bgImgThumbUrl.substring(bgImgThumbUrl.lastIndexOf("_") + 1, bgImgThumbUrl.lastIndexOf("."))) / 100.00;
						//background
						mThumb.setBgBitmap(bgImgBitmap, bgZoom, mPageBean.getBgscaleX() * imgScale, mPageBean.getBgscaleY() * imgScale, 
								new BigDecimal(Double.parseDouble(mPageBean.getBgposX()) * imgScale).setScale(0, BigDecimal.ROUND_HALF_UP).intValue(), 
								new BigDecimal(Double.parseDouble(mPageBean.getBgposY()) * imgScale).setScale(0, BigDecimal.ROUND_HALF_UP).intValue(),
								PageComputeUtil.getAlpha(Double.parseDouble(mPageBean.getBgAlpha())));
					}
				}catch(Exception e){
					Log.d("error", "GetThumb background img bitmap error: " + e.getMessage());
				}
			}
			//设置图片列表
			if(mPageBean.getImageList() != null){
				// Each image has its own try block, so one bad entry skips only itself.
				for(int i = 0; i < mPageBean.getImageList().size(); i++){
					try{
						double halfScreenWidth = PhoneInfo.getScreenWidth((Activity)mContext)/2.0;
						double halfScreenHeight = PhoneInfo.getScreenHeight((Activity)mContext)/2.0;
						String imgUrl = TemplateUtil.getResourceClipUrl(mContext, "http://editor.example/template/", mResourceBean, mPageBean.getImageList().get(i).getClip(), null, (int)halfScreenWidth, (int)halfScreenHeight);
						
						String imageCacheDir = mContext.getDir("temp_image", Context.MODE_PRIVATE).toString();
						String tempName = imgUrl.substring(imgUrl.lastIndexOf("/") + 1, imgUrl.length());
						String imageName = imageCacheDir + "/" + tempName;
						
						Bitmap imgBitmap;
						if(FileUtil.fileExists(imageName)){
							imgBitmap = BitmapUtil.getBitmapByPath(imageName);
							Log.d("debug", "img thumb Url : " + imageName);
						}else{
							imgBitmap = BitmapUtil.getBitmapFromUrl(imgUrl);
							Log.d("debug", "img thumb Url: " + imgUrl);
						}
						int zIndex;
						boolean isMove;
						boolean isRotate;
						boolean isScale;
						String ID = mPageBean.getImageList().get(i).getClip();
						// The position is rounded to whole pixels, while the sx/sy scales below
						// keep their fractions.
						int imgPositionX = new BigDecimal(mPageBean.getImageList().get(i).getX()*imgScale).setScale(0, BigDecimal.ROUND_HALF_UP).intValue();
						int imgPositionY = new BigDecimal(mPageBean.getImageList().get(i).getY()*imgScale).setScale(0, BigDecimal.ROUND_HALF_UP).intValue();
						double positionX = mPageBean.getImageList().get(i).getSx() * imgScale;
						double positionY = mPageBean.getImageList().get(i).getSy() * imgScale;
						// The zoom is parsed before the null check of the bitmap, so an unparsable
						// URL skips the image even when the bitmap loaded.
						double originZoom = Double.parseDouble(imgUrl.substring(imgUrl.lastIndexOf("_") + 1, imgUrl.lastIndexOf("."))) / 100.00;
						if(imgBitmap != null){
							// z must be an integer string; any other value throws and the image is
							// skipped.
							zIndex = Integer.parseInt(mPageBean.getImageList().get(i).getZ());
							isMove = mPageBean.getImageList().get(i).isMove();
							isRotate = mPageBean.getImageList().get(i).isRotate();
							isScale = mPageBean.getImageList().get(i).isScale();
							mThumb.insertImage(ID, imgBitmap, originZoom, positionX, positionY, imgPositionX, imgPositionY, zIndex, isMove, isRotate, isScale);
						}
					}catch(Exception e){
						Log.d("error", "Get Thumb init image error: " + e.getMessage());
					}
				}
			}
			//设置picframe列表
			ArrayList<PicframeBean> picframeList = mPageBean.getPicframeList();
			for(int i = 0; i < picframeList.size(); i++){
				PicframeBean mPicframeBean = picframeList.get(i);
				//没有frame的picframe整体跳过
				if(mPicframeBean.getFrame() == null){
					continue;
				}
				String ID = mPicframeBean.getId();
				int imgPositionX = new BigDecimal(mPicframeBean.getX()*imgScale).setScale(0, BigDecimal.ROUND_HALF_UP).intValue();
				int imgPositionY = new BigDecimal(mPicframeBean.getY()*imgScale).setScale(0, BigDecimal.ROUND_HALF_UP).intValue();
				double rotate = mPicframeBean.getR();
				int zIndex = Integer.parseInt(mPicframeBean.getZ());
				double scale = mPicframeBean.getS();
				// These values start at 0 and are also used by the photo block below. If the frame
				// part fails before setting them, the photo block falls back to half the screen
				// size.
				int rWidth = 0, rHeight = 0;
				try{
					// "DF" frames describe their shape in the string itself, split on "_": [1]
					// width, [2] height, [3] border, [4] colour, [5] corner radius, all in
					// template units. A frame string shorter than two characters throws here and
					// is caught.
					if(mPicframeBean.getFrame().substring(0, 2).equals("DF")){
						String[] frameDimen = mPicframeBean.getFrame().split("_");
						int frameSX = new BigDecimal(Double.parseDouble(frameDimen[1])).setScale(0, BigDecimal.ROUND_HALF_UP).intValue();
						int frameSY = new BigDecimal(Double.parseDouble(frameDimen[2])).setScale(0, BigDecimal.ROUND_HALF_UP).intValue();
						// A zero width or height means the full canvas. For example,
						// "DF_400_0_2_#ff0000_10" at scale 0.5 gives rWidth 200 and rHeight editH.
						if(frameSX == 0){
							rWidth = editW;
						}else{
							rWidth = new BigDecimal(frameSX*imgScale).setScale(0, BigDecimal.ROUND_HALF_UP).intValue();
						}
						if(frameSY == 0){
							rHeight = editH;
						}else{
							rHeight = new BigDecimal(frameSY*imgScale).setScale(0, BigDecimal.ROUND_HALF_UP).intValue();
						}
						int frameBorderSize = new BigDecimal(Double.parseDouble(frameDimen[3])*imgScale).setScale(0, BigDecimal.ROUND_HALF_UP).intValue();
						String frameBorderColor = "#000000";
						// The colour is the first seven characters of the field when it contains
						// "#", e.g. "#ff0000ff" becomes "#ff0000"; otherwise it stays black.
						if(frameDimen[4].contains("#")){
							frameBorderColor = frameDimen[4].substring(0, 7);
						}
						String frameCircValue = frameDimen[5];
						Bitmap strokeBitmap = null;
						// A border bitmap is made only when the scaled border is nonzero;
						// otherwise the stroke passed on is null.
						if(frameBorderSize != 0){
							// The corner radius is truncated, not rounded: 15 at scale 0.5 gives
							// 7.
							strokeBitmap = BitmapUtil.getBorderBitmap(rWidth, rHeight, frameBorderSize, frameBorderColor, (int)(Integer.parseInt(frameCircValue) * imgScale));
						}
						Bitmap frameBitmap = BitmapUtil.getFrameBitmap(rWidth, rHeight, (int)(Integer.parseInt(frameCircValue) * imgScale));
						// The DF mask is placed at the frame position on a full-canvas bitmap, and
						// the rotation is truncated to int. The raw scale s is passed on, not one
						// multiplied by imgScale.
						Bitmap maskImgBitmap = BitmapUtil.getDFMask(editW, editH, frameBitmap, imgPositionX, imgPositionY, (int)rotate);
						mThumb.insertPicFrame(ID, maskImgBitmap, imgPositionX, imgPositionY, imgPositionX+rWidth, imgPositionY+rHeight, zIndex, (int)rotate, null, strokeBitmap, scale);
					}else{
						
						// Other frames load two resources at half the screen size: a mask and an
						// overlay, which becomes the stroke bitmap. Both use the "temp_picframe"
						// cache.
						String picFrameMaskUrl = TemplateUtil.getResourceFrameMaskUrl("http://editor.example/template/", mResourceBean,  mPicframeBean.getFrame(), null, (int)(PhoneInfo.getScreenWidth((Activity)mContext) / 2.0), (int)(PhoneInfo.getScreenHeight((Activity)mContext) / 2.0));
						String strokeBitmapUrl = TemplateUtil.getResourceFrameAbUrl("http://editor.example/template/", mResourceBean,  mPicframeBean.getFrame(), null, (int)(PhoneInfo.getScreenWidth((Activity)mContext) / 2.0), (int)(PhoneInfo.getScreenHeight((Activity)mContext) / 2.0));
						
						String thumbFrameMaskName = mContext.getDir("temp_picframe", Context.MODE_PRIVATE).toString() + "/" + picFrameMaskUrl.substring(picFrameMaskUrl.lastIndexOf("/") + 1, picFrameMaskUrl.length());
						
						Bitmap frameBitmap;
						
						if(FileUtil.fileExists(thumbFrameMaskName)){
							frameBitmap = BitmapUtil.getBitmapByPath(thumbFrameMaskName);
							Log.d("debug", "picframe mask img url: " + thumbFrameMaskName);
						}else{
							frameBitmap = BitmapUtil.getBitmapFromUrl(picFrameMaskUrl);
							Log.d("debug", "picframe mask img url: " + picFrameMaskUrl);
						}
						
						String thumbStrokeBitmapName = mContext.getDir("temp_picframe", Context.MODE_PRIVATE).toString() + "/" + strokeBitmapUrl.substring(strokeBitmapUrl.lastIndexOf("/") + 1, strokeBitmapUrl.length());
						
						Bitmap strokeBitmap;
						
						if(FileUtil.fileExists(thumbStrokeBitmapName)){
							strokeBitmap = BitmapUtil.getBitmapByPath(thumbStrokeBitmapName);
							Log.d("debug", " picframe ab img url: " + thumbStrokeBitmapName);
						}else{
							strokeBitmap = BitmapUtil.getBitmapFromUrl(strokeBitmapUrl);
							Log.d("debug", " picframe ab img url: " + strokeBitmapUrl);
						}
						
						// Only the mask URL's zoom is parsed. The effective scale is s × imgScale
						// / zoom, e.g. 1 × 0.5 / 0.5 = 1.0, so a 300-pixel mask gives rWidth 300.
						double originZoom = Double.parseDouble(picFrameMaskUrl.substring(picFrameMaskUrl.lastIndexOf("_") + 1, picFrameMaskUrl.lastIndexOf("."))) / 100.00;
						Bitmap maskImgBitmap = BitmapUtil.getPicFrameImgMask(editW, editH, frameBitmap, imgPositionX, imgPositionY, (int)rotate, (scale*imgScale)/originZoom);
						// The size is truncated by the int cast. A null mask bitmap throws by this
						// line at the latest, which leaves rWidth and rHeight at 0 for the photo
						// block.
						rWidth = (int)(frameBitmap.getWidth() * scale * imgScale / originZoom);
						rHeight = (int)(frameBitmap.getHeight() * scale * imgScale / originZoom);
						mThumb.insertPicFrame(ID, maskImgBitmap, imgPositionX, imgPositionY, imgPositionX+rWidth, imgPositionY+rHeight, zIndex, (int)rotate, null, strokeBitmap, (scale*imgScale)/originZoom);
					}
				}catch(Exception e){
					Log.d("error", "Get Thumb picframe bitmap error: " + e.getMessage());
				}
				try{
					// A local path takes priority; otherwise the content value is appended to the
					// site base URL.
					String photoPath = null;
					if(mPageBean.getPicframeList().get(i).getPath() == null){
						photoPath = "http://editor.example/" + mPageBean.getPicframeList().get(i).getContent();
					}else{
						photoPath = mPageBean.getPicframeList().get(i).getPath();
					}
					
					if(photoPath != null){
						// This is the fallback size for the sampling below when the frame part
						// left the size unset.
						if(rWidth == 0){
							rWidth = PhoneInfo.getScreenWidth((Activity)mContext) / 2;
						}
						if(rHeight == 0){
							rHeight = PhoneInfo.getScreenHeight((Activity)mContext) / 2;
						}
						
						int sampleSize = 0;
						Bitmap picFrameImgBitmap = null;
						int size;
						// size is the larger side, e.g. 200×300 gives 300.
						if(rWidth > rHeight){
							size = rWidth;
						}else{
							size = rHeight;
						}
						
						// Any path containing "http" is treated as remote. The stream is opened
						// once just to read options, then closed, and the bitmap is fetched again
						// with the computed sample size.
						if(photoPath.indexOf("http") >= 0){
							InputStream inputStream = new URL(photoPath).openStream();
							BitmapFactory.Options options = BitmapUtil.getOptions(inputStream);
							inputStream.close();
							sampleSize = BitmapUtil.computeSampleSize(options, size, rWidth*rHeight);
							picFrameImgBitmap = BitmapUtil.getBitmapFromUrl(photoPath, sampleSize);
						}else{
							// Local paths must be keys of Editor.photoMap. A missing key throws,
							// and only this frame's photo is skipped.
							sampleSize = Editor.photoMap.get(photoPath).getSampleSize();
							picFrameImgBitmap = Editor.photoMap.get(photoPath).getPhotoBitmap();
						}
						
						if(picFrameImgBitmap != null){
							Integer imageX = null, imageY = null;
							// imageX/imageY stay null when the template has none. Otherwise they
							// are offset by the frame position, e.g. imageX 40 at scale 0.5 with
							// frame x 100 gives 120.
							if(mPageBean.getPicframeList().get(i).getImageX() != null){
								imageX = (int)(mPageBean.getPicframeList().get(i).getImageX() * imgScale + imgPositionX);
							}
							if(mPageBean.getPicframeList().get(i).getImageY() != null){
								imageY = (int)(mPageBean.getPicframeList().get(i).getImageY() * imgScale + imgPositionY);
							}
							int imageRotate;
							// A rotation of 0 means "read it from the photo file", so an explicit
							// 0 cannot be told apart from an unset value.
							if(mPageBean.getPicframeList().get(i).getImagerotate() == 0){
								imageRotate = BitmapUtil.readPictureDegree(photoPath);
							}else{
								imageRotate = mPageBean.getPicframeList().get(i).getImagerotate();
							}
							// The photo scale is multiplied by sampleSize and then by imgScale,
							// e.g. psx 0.5, sample 2, scale 0.5 gives 0.5.
							mThumb.changePhotoBitmap(mContext, ID, picFrameImgBitmap, mPageBean.getPicframeList().get(i).getPsx() * sampleSize * imgScale, mPageBean.getPicframeList().get(i).getPsy() * sampleSize * imgScale,
									imageX, imageY, imageRotate, sampleSize, pageIndex, imgScale);
							// The warning flag is sticky: once one frame sets it, later frames are
							// not checked.
							if (mThumb.isWarningTag() == false) {
    							mThumb.setWarningTag(WarningUtil.checkDpiWarningView(mContext, null, null, imgScale, picFrameImgBitmap, sampleSize, rWidth, rHeight));
    						}
						}
					}
				}catch(Exception e){
					Log.d("error", "Get Thumb photo bitmap error: " + e.getMessage());
				}
			}
			//设置clip列表
			if(mPageBean.getClipList() != null){
				for(int i = 0; i < mPageBean.getClipList().size(); i++){
					try {
						// Each clip has its own try block; a failure logs and moves on to the next
						// clip.
						ClipBean mClipBean = mPageBean.getClipList().get(i);
						String ID = mClipBean.getId();
						String clipName = mClipBean.getClip();
						
						double halfScreenWidth = PhoneInfo.getScreenWidth((Activity)mContext)/2.0;
						double halfScreenHeight = PhoneInfo.getScreenHeight((Activity)mContext)/2.0;
						String clipUrl = TemplateUtil.getResourceClipUrl(mContext, "http://editor.example/template/", mResourceBean, clipName, null, (int)halfScreenWidth, (int)halfScreenHeight);
						
						// The zoom comes from the clip URL's "_<n>." suffix, as with images. The
						// clip scales are divided by it, e.g. sx 1 at scale 0.5 with zoom 0.25
						// gives 2.0.
						double originZoom = Double.parseDouble(clipUrl.substring(clipUrl.lastIndexOf("_") + 1, clipUrl.lastIndexOf("."))) / 100.00;
						int imgPositionX = new BigDecimal(mClipBean.getX()*imgScale).setScale(0, BigDecimal.ROUND_HALF_UP).intValue();
						int imgPositionY = new BigDecimal(mClipBean.getY()*imgScale).setScale(0, BigDecimal.ROUND_HALF_UP).intValue();
						double rotate = mClipBean.getR();
						
						double clipSX = mClipBean.getSx() * imgScale / originZoom; 
						double clipSY = mClipBean.getSy() * imgScale / originZoom;
						
						// Clips without an id or clip name are skipped silently, after the URL and
						// zoom are already computed.
						if(ID != null && clipName != null){
							String clipCacheDir = mContext.getDir("temp_clip", Context.MODE_PRIVATE).toString() + "/";
							String tempName = clipUrl.substring(clipUrl.lastIndexOf("/") + 1, clipUrl.length());
							String clipPath = clipCacheDir + tempName;
							Bitmap clipBitmap;
							if(FileUtil.fileExists(clipPath)){
								Log.d("debug", "clipUrl: " + clipPath);
								// A cached clip is read with options taken from the file itself
								// and a sample size of 1.
								clipBitmap = BitmapUtil.getBitmapByPath(clipPath, BitmapUtil.getOptions(clipPath), 1);
							}else{
								Log.d("debug", "clipUrl: " + clipUrl);
								clipBitmap = BitmapUtil.getBitmapFromUrl(clipUrl);
							}
							
							if(clipBitmap != null){
								// z must be an integer string; any other value throws and the clip
								// is skipped.
								mThumb.insertClip(ID, clipBitmap, originZoom, clipSX, clipSY, imgPositionX, imgPositionY, rotate,
										Integer.parseInt(mClipBean.getZ()), false, mClipBean.isMove(), mClipBean.isRotate(), mClipBean.isScale());
							}
						}
					} catch (Exception e) {
						Log.d("error", "Get Thumb clip bitmap error: " + e.getMessage());
					}
				}
			}
			//设置text列表
			if(mPageBean.getTextList() != null){
				for(int i = 0; i < mPageBean.getTextList().size(); i++){
					try{
						TextBean mTextBean = mPageBean.getTextList().get(i);
						String id = mTextBean.getId();
						// Texts without an id are skipped.
						if(id != null){
							int textPositionX = new BigDecimal(mTextBean.getX()*imgScale).setScale(0, BigDecimal.ROUND_HALF_UP).intValue();
							int textPositionY = new BigDecimal(mTextBean.getY()*imgScale).setScale(0, BigDecimal.ROUND_HALF_UP).intValue();
							double textScaleX = mTextBean.getSx() * imgScale;
							double textScaleY = mTextBean.getSy() * imgScale;
							
							// Text bitmaps are rendered by a remote service on every call, with no
							// file cache. They use the static Editor.mFontsBean.
							String textUrl = TemplateUtil.getTextUrl("http://editor.example:8080/renderTextv2/renderSVG?", 
									String.valueOf(mTextBean.getSize()), mTextBean.getAlign(), "1", Editor.mFontsBean, mTextBean.getFont(), 
									mTextBean.isUsestroke(), String.valueOf(mTextBean.getStrokewidth()), mTextBean.getStrokecolor(), mTextBean.getColor(), 
									mTextBean.getContent(), mTextBean.getIsvertical());
							
							Log.d("debug", "textUrl: " + textUrl);

							Bitmap textBitmap = BitmapUtil.getBitmapFromUrl(textUrl);
							if(textBitmap != null){
								// No zoom is parsed for text, so 1.0 is passed and the scale is
								// only sx/sy times imgScale.
								mThumb.insertText(id, textBitmap, 1.0, textScaleX, textScaleY, textPositionX, textPositionY, mTextBean.getR(),
										Integer.parseInt(mTextBean.getZ()), false, mTextBean.isMove(), mTextBean.isRotate(), mTextBean.isScale());
							}
						}
					}catch(Exception e){
						Log.d("error", "get text bitmap error: " + e.getMessage());
					}
				}
			}
			
	        // The Thumb is returned even if every layer item failed and was skipped.
	        return mThumb;
		} catch (Exception e) {
			// Only errors outside the per-item try blocks reach this catch, such as a malformed
			// mask string or a null picframe list; the caller then gets null.
			Log.d("error", "getThumb error");
			return null;
		}
		
	}

}
