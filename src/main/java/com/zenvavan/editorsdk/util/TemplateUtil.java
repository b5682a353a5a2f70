/*
 * Builds image and text URLs for template resources on an asset server, and edits template beans
 * in place. The lookup methods find an item by title in a ResourceBean's packs and choose a zoom
 * percentage with getZoomValue by comparing the texture size with the item size. They then pass
 * that zoom to getResourceUrl, which puts "_" plus the zoom before the file extension. The text
 * URL is a query string carrying Base64 values. The other methods change lists of pages,
 * picframes, clips and texts: inserts skip duplicate titles, removals and setters act on the first
 * matching id, three methods turn an android Matrix and bitmap size into stored position and scale
 * (and for clips and texts, rotation), and replacePage gives a page a resource page's layout while
 * keeping its photos and styleskip items. All methods are static and the class has no fields, so
 * calls share only the lists passed in.
 */
package com.zenvavan.editorsdk.util;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Matrix;
import android.util.Base64;
import android.util.Log;

import com.zenvavan.editorsdk.bean.edit.PhotoSelectBean;
import com.zenvavan.editorsdk.bean.xml.font.FontBean;
import com.zenvavan.editorsdk.bean.xml.font.FontsBean;
import com.zenvavan.editorsdk.bean.xml.template.BackgroundBean;
import com.zenvavan.editorsdk.bean.xml.template.Clip1Bean;
import com.zenvavan.editorsdk.bean.xml.template.ClipBean;
import com.zenvavan.editorsdk.bean.xml.template.FrameBean;
import com.zenvavan.editorsdk.bean.xml.template.ImageBean;
import com.zenvavan.editorsdk.bean.xml.template.PackBean;
import com.zenvavan.editorsdk.bean.xml.template.PageBean;
import com.zenvavan.editorsdk.bean.xml.template.PicframeBean;
import com.zenvavan.editorsdk.bean.xml.template.ResourceBean;
import com.zenvavan.editorsdk.bean.xml.template.TextBean;

import java.math.BigDecimal;
import java.net.URLEncoder;
import java.util.ArrayList;

public class TemplateUtil
{
	/**
	 * Expects defaultmaskimg as "pack/file.ext": the first slash-separated part is the pack name
	 * and the second is the file, so anything after a second slash is dropped. For a file "m.png"
	 * with zoom "50", the result is assetServer + "pack/zoom/m_50.png". A null argument, a value
	 * with no slash, non-numeric page sizes or a built URL with no dot all throw inside the try;
	 * the error is logged and null is returned.
	 */
	public static String getDefaultMaskImgUrl(String assetServer, String defaultmaskimg,int textureX,int textureY,String pageW,String pageH)
	{
		String pageMaskImageUrl = null;
		
		try
		{
			String packName = defaultmaskimg.split("/")[0];
			String content = defaultmaskimg.split("/")[1];
			
		    // Scale 2 here means the larger texture side is compared with twice the larger page
		    // side; see getZoomValue for the rounding.
		    String zoom = getZoomValue(textureX, textureY, pageW, pageH,2);
		    
		    pageMaskImageUrl = getResourceUrl(assetServer, packName, "/zoom/", content, zoom);
		}
		catch(Exception e)
		{
			Log.d("error","getDefaultMaskImgUrl error");
		}
		
		return pageMaskImageUrl;
		
	}
	
	/**
	 * Scans every pack's background list for an entry whose title equals content. The break only
	 * leaves the inner loop, so when several packs hold that title the last pack scanned wins.
	 * Returns null when the ResourceBean is null or nothing matches. There is no try here, so a
	 * null content with a non-empty list, or a non-numeric width or height, throws to the caller.
	 */
	public static String getResourceBackgroundUrl(String assetServer, ResourceBean mResourceBean,String content,int textureX,int textureY)
	{
		String pageBackgroundUrl = null;
		
		if(mResourceBean == null)
		{
			Log.d("error","getPageBackgroundUrl ResourceBean null ");
		}
		else
		{
			String packName = null;
			String pageBGName = null;
			String pageBGW = null;
			String pageBGH = null;
			ArrayList<PackBean> packList = mResourceBean.getPackList();
			if(packList!=null)
			{
				for(int i = 0;i<packList.size();i++)
				{
					ArrayList<BackgroundBean> bgList = packList.get(i).getBackgroundList();
					if(bgList!=null)
					{
						for(int j = 0 ; j<bgList.size() ;j++)
						{
							if(content.equals(bgList.get(j).getTitle()))
							{
								packName = packList.get(i).getName();
								pageBGName = bgList.get(j).getContent();
								pageBGW = bgList.get(j).getWidth();
								pageBGH = bgList.get(j).getHeight();
								break;
							}
						}
					}
				}
			}
	        
			// Both the pack name and the file name are needed to build the path; a null width or
			// height is allowed and becomes zoom "100" in getZoomValue.
			if(packName != null && pageBGName != null)
			{
				String pageBGZoom = getZoomValue(textureX, textureY, pageBGW, pageBGH,2);
				pageBackgroundUrl = getResourceUrl(assetServer, packName, "/zoom/", pageBGName, pageBGZoom);
			}
		
		}
		return pageBackgroundUrl;
			
	}
	
	/**
	 * The zoom is a tenth of the texture width as a percentage of the page width, rounded up to a
	 * multiple of 5 and kept within 5..100. textureX/10 is integer division, so the remainder is
	 * dropped before the double math: 1085 becomes 108.
	 */
	public static String getClipUrl(String assetServer, String packName,String pageBGName,int textureX,String pageW)
	{
		double pageW_Double = Double.parseDouble(pageW);
        
        // Example: textureX 1080 and pageW "300" give 1080/10 = 108, then 108/300*100 = 36.
        double pageZoom_Double = textureX/10/pageW_Double*100;
        
        // Continuing the example, ceil(36/5) = 8, and 8*5 = 40, so the zoom is "40". A pageW of
        // "0" gives infinity, which the int cast turns into Integer.MAX_VALUE and the clamp below
        // turns into 100.
        int tempPageZoom_Int = (int)(Math.ceil(pageZoom_Double/5)*5);
        // Values of 100 or more become 100, and zero or below becomes 5; zero happens, for
        // example, for a texture under 10 wide, where textureX/10 is 0.
        if(tempPageZoom_Int >= 100)
        {
        	tempPageZoom_Int = 100;
        }
        else if(tempPageZoom_Int <= 0)
        {
        	tempPageZoom_Int = 5;
        }
        
        String pageBGZoom = String.valueOf(tempPageZoom_Int);
        
        // The zoom is passed as the scale, so getResourceUrl inserts "_40" before the file
        // extension.
        return getResourceUrl(assetServer, packName, "/zoom/", pageBGName, pageBGZoom);
	}
	
	/**
	 * Uses the same rounding as getClipUrl, but the texture width is divided by cutX instead of
	 * 10, again in integer math. A cutX of 0 throws ArithmeticException, which is not caught here.
	 */
	public static String getBackgroundUrl(String assetServer, String packName,String pageBGName,int textureX,String pageW,int cutX)
	{
		double pageW_Double = Double.parseDouble(pageW);
        
		// Example: textureX 1080, cutX 4 and pageW "500" give 1080/4 = 270, then 270/500*100 = 54,
		// and ceil(54/5)*5 = 55.
		double pageZoom_Double = textureX/cutX/pageW_Double*100;
		
        int tempPageZoom_Int = (int)(Math.ceil(pageZoom_Double/5)*5);
        if(tempPageZoom_Int >= 100)
        {
        	tempPageZoom_Int = 100;
        }
        else if(tempPageZoom_Int <= 0)
        {
        	tempPageZoom_Int = 5;
        }
        
        String pageBGZoom = String.valueOf(tempPageZoom_Int);
        
        return getResourceUrl(assetServer, packName, "/zoom/", pageBGName, pageBGZoom);
	}
	
	/**
	 * Appends name=value pairs directly after assetServer, so assetServer must already end with
	 * whatever has to come before the first name. Only the content value is URL-encoded; the two
	 * colours are Base64 of their UTF-8 bytes with no URL encoding. Any exception, such as a null
	 * colour or content, is logged and null is returned.
	 */
	public static String getTextUrl(String assetServer, String textsizea,String textAlign,String png,FontsBean mFontsBean,String fonta,boolean useStrokeBoolean,String strokeWidth,String strokeColor,String textcolora,String content,String vertical)
	{
		String textUrl = null;
		
		try
		{
			StringBuffer pageTextUrl = new StringBuffer();
			pageTextUrl.append(assetServer);
			pageTextUrl.append("textsizea=");
			pageTextUrl.append(textsizea);
			pageTextUrl.append("&textAlign=");
			pageTextUrl.append(textAlign);
			pageTextUrl.append("&png=");
			pageTextUrl.append(png);
	    	pageTextUrl.append("&fonta=");
	    	// The font title is replaced by its file name without the extension; when no font
	    	// matches, StringBuffer.append writes the text "null".
	    	pageTextUrl.append(getFontaTTFName(mFontsBean,fonta));
	    	
	    	// useStroke and strokeWidth are sent only when stroking is on, while strokeColor below
	    	// is always sent.
	    	if(useStrokeBoolean)
	    	{
	    		pageTextUrl.append("&useStroke=");
	    		pageTextUrl.append("1");
	    		pageTextUrl.append("&strokeWidth=");
	    		pageTextUrl.append(strokeWidth);
	    	}
	    	
	    	pageTextUrl.append("&strokeColor=");
	    	// Base64.DEFAULT ends its output with a newline, which trim removes; DEFAULT also
	    	// wraps lines every 76 output characters, and those inner line breaks are kept.
	    	pageTextUrl.append(Base64.encodeToString(strokeColor.getBytes("UTF-8"),Base64.DEFAULT).trim());
	    	pageTextUrl.append("&textcolora=");
	    	pageTextUrl.append(Base64.encodeToString(textcolora.getBytes("UTF-8"),Base64.DEFAULT).trim());
	    	pageTextUrl.append("&content=");
	    	// Content is Base64-encoded first and the result is then URL-encoded, so '+', '/', '='
	    	// and any wrapped newlines in the Base64 text are sent as percent escapes.
	    	pageTextUrl.append(URLEncoder.encode(Base64.encodeToString(content.getBytes("UTF-8"),Base64.DEFAULT).trim(),"utf-8"));
	    	pageTextUrl.append("&vertical=");
	    	pageTextUrl.append(vertical);
	    	
	    	textUrl = pageTextUrl.toString();
		}
		catch(Exception e)
		{
			Log.d("error","getTextUrl error: "+e.getMessage());
		}
		
		return textUrl;
		
	}
	
	/**
	 * Returns the file name, minus its last extension, of the first font whose title equals fonta:
	 * a font named "Sans.ttf" gives "Sans". Returns null when mFontsBean is null or nothing
	 * matches. If a matching name has no dot, substring(0, -1) throws; that case, a null font list
	 * and a null fonta are caught, logged and also give null.
	 */
	public static String getFontaTTFName(FontsBean mFontsBean,String fonta)
	{
		String photoText_fontaTTFName = null;
		try
		{
			if(mFontsBean!=null)
			{
				ArrayList<FontBean> fontList = mFontsBean.getFontList();
				for(int i = 0;i<fontList.size();i++)
				{
					if(fonta.equals(fontList.get(i).getTitle()))
					{
						photoText_fontaTTFName = fontList.get(i).getName().substring(0,fontList.get(i).getName().lastIndexOf("."));
						break;
					}
				}
			}
			else
			{
				Log.d("error","mFontsBean null");
			}
		}
		catch(Exception e)
		{
			Log.d("error","getFontaTTFName error: "+e.getMessage());
		}
		
		return photoText_fontaTTFName;
	}
	
	/**
	 * Looks up a frame by title across all packs and builds the URL of its mask file. As in the
	 * background lookup, only the inner loop breaks, so the last pack holding the title wins. A
	 * non-null pageZoom_String is used as the zoom exactly as given; otherwise getZoomValue runs
	 * with scale 4. A null frame title, non-numeric sizes and similar failures are caught, logged
	 * and give null.
	 */
	public static String getResourceFrameMaskUrl(String assetServer, ResourceBean mResourceBean,String frame,String pageZoom_String,int textureX,int textureY)
	{
		String frameMaskUrl = null;
		
		try
		{
			if(mResourceBean == null)
			{
				Log.d("error","getResourceFrameUrl ResourceBean null ");
			}
			else
			{
				String packName = null;
				String frameContentUrl = null;
				String frameW = null;
				String frameH = null;
				ArrayList<PackBean> packList = mResourceBean.getPackList();
				if(packList!=null)
				{
					for(int i = 0;i<packList.size();i++)
					{
						ArrayList<FrameBean> frameList = packList.get(i).getFrameList();
						if(frameList!=null)
						{
							for(int j = 0;j<frameList.size();j++)
							{
								if(frame.equals(frameList.get(j).getTitle()))
								{
									packName = packList.get(i).getName();
									frameContentUrl = frameList.get(j).getMask();
									frameW = frameList.get(j).getWidth();
									frameH = frameList.get(j).getHeight();
									break;
								}
							}
						}
					}
				}
				
				// If the frame has no mask, the result stays null even though the frame was found.
				if(packName != null && frameContentUrl != null)
				{
					String pageBGZoom;
					// For the same sizes, scale 4 gives a smaller zoom than the scale 2 used for
					// masks and backgrounds.
					if(pageZoom_String == null)
					{
						pageBGZoom = getZoomValue(textureX, textureY, frameW, frameH,4);
					}
					else
					{
						pageBGZoom = pageZoom_String;
					}
					
					frameMaskUrl = getResourceUrl(assetServer, packName, "/zoom/", frameContentUrl, pageBGZoom);
				}
			}
		}
		catch(Exception e)
		{
			Log.d("error","getResourceFrameUrl error: "+e.getMessage());
		}
		
		return frameMaskUrl;
	}
	
	/**
	 * Same lookup as getResourceFrameMaskUrl, but it reads the frame's ab file instead of its
	 * mask, with the same last-match-wins search and the same zoom choice.
	 */
	public static String getResourceFrameAbUrl(String assetServer, ResourceBean mResourceBean,String frame,String pageZoom_String,int textureX,int textureY)
	{
		String frameUrl = null;
		
		try
		{
			if(mResourceBean == null)
			{
				Log.d("error","getResourceFrameAbUrl ResourceBean null ");
			}
			else
			{
				String packName = null;
				String frameContentUrl = null;
				String frameW = null;
				String frameH = null;
				ArrayList<PackBean> packList = mResourceBean.getPackList();
				if(packList!=null)
				{
					for(int i = 0;i<packList.size();i++)
					{
						ArrayList<FrameBean> frameList = packList.get(i).getFrameList();
						if(frameList!=null)
						{
							for(int j = 0;j<frameList.size();j++)
							{
								if(frame.equals(frameList.get(j).getTitle()))
								{
									packName = packList.get(i).getName();
									frameContentUrl = frameList.get(j).getAb();
									frameW = frameList.get(j).getWidth();
									frameH = frameList.get(j).getHeight();
									break;
								}
							}
						}
					}
				}
				
				// An empty ab string counts as absent, so the result is null rather than a URL.
				if(packName != null && frameContentUrl != null && !frameContentUrl.equals(""))
				{
					String pageBGZoom;
					if(pageZoom_String == null)
					{
						pageBGZoom = getZoomValue(textureX, textureY, frameW, frameH,4);
					}
					else
					{
						pageBGZoom = pageZoom_String;
					}
					
					frameUrl = getResourceUrl(assetServer, packName, "/zoom/", frameContentUrl, pageBGZoom);
				}
			}
		}
		catch(Exception e)
		{
			Log.d("error","getResourceFrameAbUrl error: "+e.getMessage());
		}
		
		return frameUrl;
	}
	
	/**
	 * Finds a clip by title in every pack's clip1 list and builds its URL, using the same
	 * last-match-wins search and zoom choice as the frame lookups. A null ResourceBean or clip
	 * title is logged and gives null before any search starts; other failures are caught, logged
	 * and also give null.
	 */
	public static String getResourceClipUrl(Context context,String assetServer, ResourceBean mResourceBean,String clip,String pageZoom_String,int textureX,int textureY)
	{
		String clipUrl = null;
		
		try
		{
			if(mResourceBean == null)
			{
				Log.d("error","getResourceClipUrl ResourceBean null ");
			}
			else if(clip==null)
			{
				Log.d("error","getResourceClipUrl clipName null ");
			}
			else
			{
				String packName = null;
				String clipContentUrl = null;
				String clipW = null;
				String clipH = null;
				ArrayList<PackBean> packList = mResourceBean.getPackList();
				if(packList!=null)
				{
					for(int i = 0;i<packList.size();i++)
					{
						ArrayList<Clip1Bean> clip1List = packList.get(i).getClip1List();
						if(clip1List!=null)
						{
							for(int j = 0;j<clip1List.size();j++)
							{
								if(clip.equals(clip1List.get(j).getTitle()))
								{
									packName = packList.get(i).getName();
									clipContentUrl = clip1List.get(j).getContent();
									clipW = clip1List.get(j).getWidth();
									clipH = clip1List.get(j).getHeight();
									break;
								}
							}
						}
					}
				}
				
				if(packName != null && clipContentUrl != null)
				{
					String pageBGZoom;
					if(pageZoom_String == null)
					{
						pageBGZoom = getZoomValue(textureX, textureY, clipW, clipH,4);
					}
					else
					{
						pageBGZoom = pageZoom_String;
					}
					
					clipUrl = getResourceUrl(assetServer, packName, "/zoom/", clipContentUrl, pageBGZoom);
				}
			}
		}
		catch(Exception e)
		{
			Log.d("error","getResourceClipUrl error: "+e.getMessage());
		}
		
		return clipUrl;
	}
	
	/**
	 * Picks a zoom percentage by comparing the longer texture side with the longer object side
	 * times scale, rounded up to a multiple of 5 and kept within 5..100. A null width or height
	 * gives "100" without any math. Non-numeric sizes throw NumberFormatException, which this
	 * method does not catch.
	 */
	public static String getZoomValue(int textureX,int textureY,String objectTemWidth,String objectTemHeight,int scale)
	{
		double editMaxValue;
		double objectMaxValue;
		String zoomValue;
		
		if(objectTemWidth==null || objectTemHeight==null)
		{
			zoomValue = "100";
		}
		else
		{
			if(textureX >= textureY)
	        {
				editMaxValue = textureX;
	        }
	        else
	        {
	        	editMaxValue = textureY;
	        }
	        if(Double.parseDouble(objectTemWidth) >= Double.parseDouble(objectTemHeight))
	        {
	        	objectMaxValue = Double.parseDouble(objectTemWidth);
	        }
	        else
	        {
	        	objectMaxValue = Double.parseDouble(objectTemHeight);
	        }
	        // Example: a 1080x1920 texture, an object of "2000" by "1000" and scale 4 give
	        // 1920/(2000*4)*100 = 24; ceil(24/5) = 5, and 5*5 = 25. With an 800x600 object and
	        // scale 2, 1920/1600*100 = 120, which stays 120 after rounding and is then clamped to
	        // 100.
	        int zoomValueInt  = (int)(Math.ceil(editMaxValue/(objectMaxValue*scale)*100/5)*5);
	        // An object side of 0 gives infinity, which is cast to Integer.MAX_VALUE and clamped
	        // to 100; a result of zero or below becomes 5.
	        if(zoomValueInt >= 100)
	        {
	        	zoomValueInt = 100;
	        }
	        else if(zoomValueInt <= 0)
	        {
	        	zoomValueInt = 5;
	        }
	        zoomValue = String.valueOf(zoomValueInt);
		}
		
		return zoomValue;
	}
	
	/**
	 * Joins the server, pack, zoom path and content, then inserts "_" + scale before the last dot
	 * of the whole string. For example, server "S/", pack "p", path "/zoom/", content "a.png" and
	 * scale "40" give "S/p/zoom/a_40.png". If content has no dot, the insert goes at the last dot
	 * in an earlier part. If there is no dot anywhere, lastIndexOf returns -1 and insert throws
	 * StringIndexOutOfBoundsException.
	 */
	public static String getResourceUrl(String assetServer,String packName,String zoomPath,String content,String scale)
	{
		StringBuffer movePhotoUrl = new StringBuffer(assetServer + packName + zoomPath + content);
		movePhotoUrl.insert(movePhotoUrl.toString().lastIndexOf("."), "_" + scale);
		return movePhotoUrl.toString();
	}
	
	/**
	 * Appends a pack with this name and title unless a pack with the same name is already in the
	 * list; an existing pack keeps its old title. For a new pack, this must run before
	 * insertResourcePackClip or insertResourcePackBackground, because those add to pack index 0
	 * when no name matches.
	 */
	public static void insertResourcePack(ArrayList<PackBean> packList,String packName,String title)
	{
		for(int i = 0;i<packList.size();i++)
		{
			if(packName.equals(packList.get(i).getName()))
			{
				return;
			}
		}
		
		PackBean mPackBean = new PackBean();
		
		mPackBean.setName(packName);
		mPackBean.setTitle(title);
		
		packList.add(mPackBean);
	}
	
	/**
	 * Adds a clip to the pack named packName unless that pack already holds a clip with the same
	 * title. indexI stays 0 when no pack has that name, so the clip then goes into the first pack,
	 * and an empty packList throws IndexOutOfBoundsException. When several packs share the name,
	 * each is checked for a duplicate title and the last one receives the clip. Each matching pack
	 * must have a non-null clip list.
	 */
	public static void insertResourcePackClip(ArrayList<PackBean> packList,String packName,String title,String clipTitle,String clipWidth,String clipHeight,String clipSvgFile,boolean clipAttachable,String clipContent)
	{
		int indexI = 0;
		for(int i = 0;i<packList.size();i++)
		{
			if(packName.equals(packList.get(i).getName()))
			{
				indexI = i;
				ArrayList<Clip1Bean> clip1List = packList.get(i).getClip1List();
				for(int j = 0;j<clip1List.size();j++)
				{
					if(clipTitle.equals(clip1List.get(j).getTitle()))
					{
						return;
					}
				}
			}
		}
		
		Clip1Bean mClip1Bean = new Clip1Bean();
		
		mClip1Bean.setTitle(clipTitle);
		mClip1Bean.setWidth(clipWidth);
		mClip1Bean.setHeight(clipHeight);
		mClip1Bean.setSvgfile(clipSvgFile);
		mClip1Bean.setAttachable(clipAttachable);
		mClip1Bean.setContent(clipContent);
		
		packList.get(indexI).getClip1List().add(mClip1Bean);
	}
	
	/**
	 * Works like insertResourcePackClip but on the background list: a duplicate title is skipped,
	 * and with no matching pack the background goes into pack 0.
	 */
	public static void insertResourcePackBackground(ArrayList<PackBean> packList,String packName,String title,String backgroundTitle,String backgroundWidth,String backgroundHeight,boolean backgroundAttachable,String backgroundContent)
	{
		int indexI = 0;
		ArrayList<BackgroundBean> backgroundList;
		for(int i = 0;i<packList.size();i++)
		{
			if(packName.equals(packList.get(i).getName()))
			{
				indexI = i;
				backgroundList = packList.get(i).getBackgroundList();
				for(int j = 0;j<backgroundList.size();j++)
				{
					if(backgroundTitle.equals(backgroundList.get(j).getTitle()))
					{
						return;
					}
				}
			}
		}
		
		BackgroundBean mBackgroundBean = new BackgroundBean();
		
		mBackgroundBean.setTitle(backgroundTitle);
		mBackgroundBean.setWidth(backgroundWidth);
		mBackgroundBean.setHeight(backgroundHeight);
		mBackgroundBean.setAttachable(backgroundAttachable);
		mBackgroundBean.setContent(backgroundContent);
		
		packList.get(indexI).getBackgroundList().add(mBackgroundBean);
	}
	
	/**
	 * Clears the photo path and content of the first picframe with this id but keeps the frame
	 * itself, so its slot stays on the page; an unknown id changes nothing.
	 */
	public static void removePagePicframePhoto(ArrayList<PicframeBean> pageImageList,String picFrameIdString)
	{
		for(int i = 0 ;i<pageImageList.size();i++)
		{
			if(picFrameIdString.equals(pageImageList.get(i).getId()))
			{
				pageImageList.get(i).setPath(null);
				pageImageList.get(i).setContent(null);
				break;
			}
		}
	}
	
	/**
	 * Removes only the first clip with this id, so any later clips with the same id stay; an
	 * unknown id changes nothing.
	 */
	public static void removePageClip(ArrayList<ClipBean> pageClipList,String idString)
	{
		for(int i = 0;i<pageClipList.size();i++)
		{
			if(idString.equals(pageClipList.get(i).getId()))
			{
				pageClipList.remove(i);
				break;
			}
		}
	}
	
	/**
	 * Same as removePageClip but for texts: only the first match is removed.
	 */
	public static void removePageText(ArrayList<TextBean> pageTextList,String idString)
	{
		for(int i = 0;i<pageTextList.size();i++)
		{
			if(idString.equals(pageTextList.get(i).getId()))
			{
				pageTextList.remove(i);
				break;
			}
		}
	}
	
	/**
	 * Sets the path on the first picframe with this id only; an id that is not in the list is
	 * ignored.
	 */
	public static void setPicFramePath(ArrayList<PicframeBean> picFrameList,String picFrameId,String path)
	{
		for(int i = 0;i<picFrameList.size();i++){
			
			if(picFrameId.equals(picFrameList.get(i).getId())){
				picFrameList.get(i).setPath(path);
				break;
			}
			
		}
	}
	/**
	 * Same as setPicFramePath but sets the content field of the first matching picframe.
	 */
	public static void setPicframeContent(ArrayList<PicframeBean> picFrameList,String picFrameId,String content)
	{
		for(int i = 0;i<picFrameList.size();i++){
			
			if(picFrameId.equals(picFrameList.get(i).getId())){
				picFrameList.get(i).setContent(content);
				break;
			}
		}
	}
	
	/**
	 * Turns the matrix a photo is drawn with into the scale and offset stored on a picframe. The
	 * four bitmap corners are mapped through the affine part of the matrix, values 0 to 5, so the
	 * perspective row is not used. The mapped edge lengths give the scale, and the smallest mapped
	 * x and y give the offset. A null bitmap leaves everything unchanged, and so does an id that
	 * is not in a non-null list.
	 */
	public static void setPicframePhotoParameters(ArrayList<PicframeBean> transformationPagePicFrameList,Bitmap textureBitmap,Matrix matrix,String picFrameId,int sampleSize,double cutResizeRatio,Integer imageRotate)
	{
		if(textureBitmap!=null){
			float[] values = new float[9];
			// values is row-major: 0 and 1 scale or skew x, 2 is the x translation, 3 and 4 scale
			// or skew y, and 5 is the y translation.
			matrix.getValues(values);
			// The corners in bitmap pixels are rR1 (0,0), rR2 (width,0), rR3 (0,height) and rR4
			// (width,height); the terms multiplied by 0 drop out because those coordinates are
			// zero.
			float rR1_screenX=0*values[0]+0*values[1]+values[2];
			float rR1_screenY=0*values[3]+0*values[4]+values[5];
			float rR2_screenX=values[0]*textureBitmap.getWidth()+0*values[1]+values[2];
			float rR2_screenY=values[3]*textureBitmap.getWidth()+0*values[4]+values[5];
			float rR3_screenX=0*values[0]+values[1]*textureBitmap.getHeight()+values[2];
			float rR3_screenY=0*values[3]+values[4]*textureBitmap.getHeight()+values[5];
			float rR4_screenX=values[0]*textureBitmap.getWidth()+values[1]*textureBitmap.getHeight()+values[2];
			float rR4_screenY=values[3]*textureBitmap.getWidth()+values[4]*textureBitmap.getHeight()+values[5];
	
			// These are the lengths of the mapped top edge and left edge; rotation does not change
			// them, so they are the drawn width and height. Example: a matrix that only scales by
			// 0.5, on a 2000 by 1500 bitmap, gives 1000 and 750.
			double x_distance = Math.sqrt((rR1_screenX-rR2_screenX)*(rR1_screenX-rR2_screenX)+(rR1_screenY-rR2_screenY)*(rR1_screenY-rR2_screenY));
			double y_distance = Math.sqrt((rR1_screenX-rR3_screenX)*(rR1_screenX-rR3_screenX)+(rR1_screenY-rR3_screenY)*(rR1_screenY-rR3_screenY));
			
			// The min and max below form the bounding box of the four mapped corners, which is
			// larger than the edges when the photo is rotated.
			float[] xNum = new float[]{rR1_screenX, rR2_screenX, rR3_screenX, rR4_screenX};
			float[] yNum = new float[]{rR1_screenY, rR2_screenY, rR3_screenY, rR4_screenY};
			//定义最大、最小值
			float minX = xNum[0];
			float maxX = xNum[0];
			float minY = yNum[0];
			float maxY = yNum[0];
			//进行取x、y最大，最小值
			for (int i = 1; i < xNum.length; i++) {
			    if (xNum[i] < minX) {
			        minX = xNum[i];
			    }
			    if (xNum[i] > maxX) {
			        maxX = xNum[i];
			    }
			    if (yNum[i] < minY){
			        minY = yNum[i];
			    }
			    if(yNum[i] > maxY){
			        maxY = yNum[i];
			    }
			}
			
			if(transformationPagePicFrameList!=null){
				for(int i = 0;i<transformationPagePicFrameList.size();i++){
					if(picFrameId.equals(transformationPagePicFrameList.get(i).getId())){
						// The scale relative to the bitmap, divided by cutResizeRatio and
						// sampleSize: with the 1000-wide example, cutResizeRatio 1 and sampleSize
						// 2, this is 1000/2000/1/2 = 0.25.
						transformationPagePicFrameList.get(i).setPsx(x_distance/textureBitmap.getWidth()/cutResizeRatio/sampleSize);
						transformationPagePicFrameList.get(i).setPsy(y_distance/textureBitmap.getHeight()/cutResizeRatio/sampleSize);
						// The offset of the bounding box's top-left from the frame's own x and y,
						// after dividing by cutResizeRatio and truncating toward zero with the int
						// cast.
						transformationPagePicFrameList.get(i).setImageX((int)(minX/cutResizeRatio-transformationPagePicFrameList.get(i).getX()));
						transformationPagePicFrameList.get(i).setImageY((int)(minY/cutResizeRatio-transformationPagePicFrameList.get(i).getY()));
						// A null imageRotate keeps the rotation already stored on the frame.
						if(imageRotate!=null){
							transformationPagePicFrameList.get(i).setImagerotate(imageRotate);
						}
						break;
					}
				}
			}
		}
	}
	
	/**
	 * Converts the matrix a clip is drawn with into stored position, size, scale and rotation,
	 * dividing screen values by rate and shifting by leftX and leftY. Positions and sizes are
	 * rounded half-up to one decimal, and scales to four. Only the first clip with a matching id
	 * is updated; a null bitmap or list changes nothing. A rate of 0 gives the BigDecimal
	 * constructor NaN or infinity, which makes it throw NumberFormatException.
	 */
	public static void setClipParameters(ArrayList<ClipBean> clipArrayList,Bitmap textureBitmap,Matrix matrix,String id,double pageW_rate,String z,int leftX,int leftY,double rate)
	{
		if(textureBitmap!=null)
		{
			float[] values = new float[9];
			// oData holds the x,y pairs of the mapped top-left, top-right, bottom-left and
			// bottom-right corners of the bitmap, in that order.
			matrix.getValues(values);
			//图片数据
			float[] oData = new float[]{0*values[0]+0*values[1]+values[2], 0*values[3]+0*values[4]+values[5],///左上角xy
			values[0]*textureBitmap.getWidth()+0*values[1]+values[2], values[3]*textureBitmap.getWidth()+0*values[4]+values[5],///右上角xy
			0*values[0]+values[1]*textureBitmap.getHeight()+values[2], 0*values[3]+values[4]*textureBitmap.getHeight()+values[5],///左下角xy
			values[0]*textureBitmap.getWidth()+values[1]*textureBitmap.getHeight()+values[2], values[3]*textureBitmap.getWidth()+values[4]*textureBitmap.getHeight()+values[5]};///右下角xy
			
			//显示宽、高
			double x_distance = Math.sqrt((oData[0]-oData[2])*(oData[0]-oData[2])+(oData[1]-oData[3])*(oData[1]-oData[3]));
			// Like x_distance above, this is a mapped edge length, so it is the drawn height
			// whatever the rotation.
			double y_distance = Math.sqrt((oData[0]-oData[4])*(oData[0]-oData[4])+(oData[1]-oData[5])*(oData[1]-oData[5]));
			
			float[] xNum = new float[]{oData[0], oData[2], oData[4], oData[6]};
			float[] yNum = new float[]{oData[1], oData[3], oData[5], oData[7]};
			//定义最大、最小值
			float minX = xNum[0];
			float maxX = xNum[0];
			float minY = yNum[0];
			float maxY = yNum[0];
			//进行取x、y最大，最小值
			for (int i = 1; i < xNum.length; i++) {
			    if (xNum[i] < minX) {
			        minX = xNum[i];
			    }
			    if (xNum[i] > maxX) {
			        maxX = xNum[i];
			    }
			    if (yNum[i] < minY){
			        minY = yNum[i];
			    }
			    if(yNum[i] > maxY){
			        maxY = yNum[i];
			    }
			}
			
			//旋转角度（度）
			float rotate = Math.round(Math.atan2(values[1], values[0]) * 57.29577951308232);
			// For a rotate-and-scale matrix, atan2(values[1], values[0]) is minus the rotation
			// angle, because values[1] holds minus the sine. The constant converts radians to
			// degrees, and negating gives the angle itself. Example: a 30 degree rotation gives
			// atan2(-0.5, 0.866), about -30, so realRotate is 30.
			int realRotate = (int) -rotate;
			
			if(clipArrayList!=null)
			{
				int clipArrayListSize = clipArrayList.size();
				for(int i = 0;i<clipArrayListSize;i++)
				{
					if(id.equals(clipArrayList.get(i).getId()))
					{
						clipArrayList.get(i).setR(realRotate);
						// x and y come from the mapped top-left corner, not from the bounding box,
						// and are cut to int before leftX is subtracted: 250.7 with leftX 50 and
						// rate 2 gives (250 - 50) / 2 = 100.0.
						clipArrayList.get(i).setX(new BigDecimal(((int)oData[0]-leftX)/rate).setScale(1,BigDecimal.ROUND_HALF_UP).doubleValue());
						clipArrayList.get(i).setY(new BigDecimal(((int)oData[1]-leftY)/rate).setScale(1,BigDecimal.ROUND_HALF_UP).doubleValue());
						// Width and height are the bounding box of the rotated clip, so they grow
						// with rotation, unlike sx and sy.
						clipArrayList.get(i).setWidth(new BigDecimal((maxX-minX)/rate).setScale(1,BigDecimal.ROUND_HALF_UP).doubleValue());
						clipArrayList.get(i).setHeight(new BigDecimal((maxY-minY)/rate).setScale(1,BigDecimal.ROUND_HALF_UP).doubleValue());
						// The scale is the drawn edge length over the bitmap size, divided by rate
						// and multiplied by pageW_rate, rounded to four decimals.
						clipArrayList.get(i).setSx(new BigDecimal(x_distance/textureBitmap.getWidth()/rate*pageW_rate).setScale(4,BigDecimal.ROUND_HALF_UP).doubleValue());
						clipArrayList.get(i).setSy(new BigDecimal(y_distance/textureBitmap.getHeight()/rate*pageW_rate).setScale(4,BigDecimal.ROUND_HALF_UP).doubleValue());
						// pageW_rate is also stored as text in the clip's zoom; setTextParameters
						// writes no zoom.
						clipArrayList.get(i).setZoom(String.valueOf(pageW_rate));
						clipArrayList.get(i).setZ(z);
						break;
					}
				}
			}
		}
	}
	
	/**
	 * Same matrix-to-layout conversion as setClipParameters, applied to the first text with a
	 * matching id, except that no zoom is written.
	 */
	public static void setTextParameters(ArrayList<TextBean> pageAllTextArrayList, Bitmap textureBitmap,Matrix matrix,String textId,double pageW_rate,String z,int leftX,int leftY,double rate)
	{
		if(textureBitmap!=null)
		{
			float[] values = new float[9];
			matrix.getValues(values);
			
			//图片数据
			float[] oData = new float[]{0*values[0]+0*values[1]+values[2], 0*values[3]+0*values[4]+values[5],///左上角xy
			values[0]*textureBitmap.getWidth()+0*values[1]+values[2], values[3]*textureBitmap.getWidth()+0*values[4]+values[5],///右上角xy
			0*values[0]+values[1]*textureBitmap.getHeight()+values[2], 0*values[3]+values[4]*textureBitmap.getHeight()+values[5],///左下角xy
			values[0]*textureBitmap.getWidth()+values[1]*textureBitmap.getHeight()+values[2], values[3]*textureBitmap.getWidth()+values[4]*textureBitmap.getHeight()+values[5]};///右下角xy
			
			//显示宽、高
			double x_distance = Math.sqrt((oData[0]-oData[2])*(oData[0]-oData[2])+(oData[1]-oData[3])*(oData[1]-oData[3]));
			double y_distance = Math.sqrt((oData[0]-oData[4])*(oData[0]-oData[4])+(oData[1]-oData[5])*(oData[1]-oData[5]));
			
			float[] xNum = new float[]{oData[0], oData[2], oData[4], oData[6]};
			float[] yNum = new float[]{oData[1], oData[3], oData[5], oData[7]};
			//定义最大、最小值
			float minX = xNum[0];
			float maxX = xNum[0];
			float minY = yNum[0];
			float maxY = yNum[0];
			//进行取x、y最大，最小值
			for (int i = 1; i < xNum.length; i++) {
			    if (xNum[i] < minX) {
			        minX = xNum[i];
			    }
			    if (xNum[i] > maxX) {
			        maxX = xNum[i];
			    }
			    if (yNum[i] < minY){
			        minY = yNum[i];
			    }
			    if(yNum[i] > maxY){
			        maxY = yNum[i];
			    }
			}
						
			//旋转角度（度）
			float rotate = Math.round(Math.atan2(values[1], values[0]) * 57.29577951308232);
			int realRotate = (int) -rotate;
			
			if(pageAllTextArrayList!=null)
			{
				int pageAllTextArrayListSize = pageAllTextArrayList.size();
				for(int i = 0;i<pageAllTextArrayListSize;i++)
				{
					if(textId.equals(pageAllTextArrayList.get(i).getId()))
					{
						pageAllTextArrayList.get(i).setR(realRotate);
						// Same rounding as for clips: the top-left corner cut to int, minus leftX
						// or leftY, divided by rate, to one decimal.
						pageAllTextArrayList.get(i).setX(new BigDecimal(((int)oData[0]-leftX)/rate).setScale(1, BigDecimal.ROUND_HALF_UP).doubleValue());
						pageAllTextArrayList.get(i).setY(new BigDecimal(((int)oData[1]-leftY)/rate).setScale(1, BigDecimal.ROUND_HALF_UP).doubleValue());
						pageAllTextArrayList.get(i).setWidth(new BigDecimal((maxX-minX)/rate).setScale(1, BigDecimal.ROUND_HALF_UP).doubleValue());
						pageAllTextArrayList.get(i).setHeight(new BigDecimal((maxY-minY)/rate).setScale(1, BigDecimal.ROUND_HALF_UP).doubleValue());
						pageAllTextArrayList.get(i).setSx(new BigDecimal(x_distance/textureBitmap.getWidth()/rate*pageW_rate).setScale(4, BigDecimal.ROUND_HALF_UP).doubleValue());
						pageAllTextArrayList.get(i).setSy(new BigDecimal(y_distance/textureBitmap.getHeight()/rate*pageW_rate).setScale(4, BigDecimal.ROUND_HALF_UP).doubleValue());

						pageAllTextArrayList.get(i).setZ(z);
						break;
					}
				}
			}
		}
	}
	
	/**
	 * Hands out the selected photos in order across every picframe of every page, page by page and
	 * then frame by frame. count grows for each frame even after the photos run out, so surplus
	 * frames keep the path they had. Example: with pages of 3 and 2 frames and 4 photos, page one
	 * gets photos 0 to 2, the first frame of page two gets photo 3, and its second frame is
	 * untouched.
	 */
	public static void addPhotoPath(ArrayList<PageBean> transformationPageList,ArrayList<PhotoSelectBean> mPhotoSelectBeanList)
	{
		int count = 0;
		for(int i = 0;i<transformationPageList.size();i++)
		{
			ArrayList<PicframeBean> picFrameList = transformationPageList.get(i).getPicframeList();
			for(int j = 0;j<picFrameList.size();j++)
			{
				if(mPhotoSelectBeanList.size()>count)
				{
					transformationPageList.get(i).getPicframeList().get(j).setPath(mPhotoSelectBeanList.get(count).getPath());
				}
				
				count ++;
			}
		}
	}
	
	/**
	 * Gives the page at index the layout of the resource page whose id matches, while keeping its
	 * photos and any clips, images and texts marked styleskip. Nothing changes when no resource
	 * page has that id; once a match is found, an index outside the list throws.
	 */
	public static void replacePage(ArrayList<PageBean> transformationPageList,ArrayList<PageBean> resourcePageList,String replacePageTempIdString,int index,boolean isReplacePP)
	{
		for(int i = 0;i<resourcePageList.size();i++)
		{
			if(replacePageTempIdString.equals(resourcePageList.get(i).getId()))
			{
				transformationPageList.get(index).setType(resourcePageList.get(i).getType());
				transformationPageList.get(index).setId(resourcePageList.get(i).getId());
				// The p field is copied only when isReplacePP is set; pp and the other page fields
				// below are always overwritten.
				if(isReplacePP)
				{
					transformationPageList.get(index).setP(resourcePageList.get(i).getP());
				}
				transformationPageList.get(index).setPp(resourcePageList.get(i).getPp());
				transformationPageList.get(index).setW(resourcePageList.get(i).getW());
				transformationPageList.get(index).setH(resourcePageList.get(i).getH());
				transformationPageList.get(index).setMask(resourcePageList.get(i).getMask());
				transformationPageList.get(index).setBackground(resourcePageList.get(i).getBackground());
				transformationPageList.get(index).setBgColor(resourcePageList.get(i).getBgColor());
				transformationPageList.get(index).setBgAlpha(resourcePageList.get(i).getBgAlpha());
				transformationPageList.get(index).setBgposX(resourcePageList.get(i).getBgposX());
				transformationPageList.get(index).setBgposY(resourcePageList.get(i).getBgposY());
				transformationPageList.get(index).setBgscaleX(resourcePageList.get(i).getBgscaleX());
				transformationPageList.get(index).setBgscaleY(resourcePageList.get(i).getBgscaleY());
				transformationPageList.get(index).setEditable(resourcePageList.get(i).isEditable());
				transformationPageList.get(index).setIsCover(resourcePageList.get(i).isCover());
				transformationPageList.get(index).setCoverType(resourcePageList.get(i).getCoverType());
				
				// Paths and contents are collected into two separate lists in frame order,
				// skipping frames that lack them, so the photos keep their order even if empty
				// frames sat between them.
				ArrayList<PicframeBean> transformationTempPicframeBeanList = transformationPageList.get(index).getPicframeList();
				ArrayList<PicframeBean> transformationTempPicframePathBeanPathList = new ArrayList<PicframeBean>();
				ArrayList<PicframeBean> transformationTempPicframePathBeanContentList = new ArrayList<PicframeBean>();
				
				for(int j = 0;j<transformationTempPicframeBeanList.size();j++)
				{
					if(transformationTempPicframeBeanList.get(j).getPath()!=null)
					{
						PicframeBean mPicframeBean = new PicframeBean();
						mPicframeBean.setPath(transformationTempPicframeBeanList.get(j).getPath());
						mPicframeBean.setImagerotate(transformationTempPicframeBeanList.get(j).getImagerotate());
						
						transformationTempPicframePathBeanPathList.add(mPicframeBean);
					}
					if(transformationTempPicframeBeanList.get(j).getContent()!=null)
					{
						PicframeBean mPicframeBean = new PicframeBean();
						mPicframeBean.setContent(transformationTempPicframeBeanList.get(j).getContent());
						mPicframeBean.setImagerotate(transformationTempPicframeBeanList.get(j).getImagerotate());
						
						transformationTempPicframePathBeanContentList.add(mPicframeBean);
					}
				}
					
				// The old frames are cleared only after their photos have been copied out.
				transformationPageList.get(index).getPicframeList().clear();
				
				ArrayList<PicframeBean> resourcetempPicframeBeanList = resourcePageList.get(i).getPicframeList();
				// New frames are built fresh from the resource frames, and entry j of each saved
				// list goes into new frame j, so a path and a content that end up together may
				// come from different old frames. Photos beyond the new frame count are dropped.
				// When both lists supply frame j, the content entry's imagerotate is set last and
				// wins.
				for(int j = 0;j<resourcetempPicframeBeanList.size();j++)
				{
					PicframeBean mPicframeBean = new PicframeBean();
					mPicframeBean.setId(resourcetempPicframeBeanList.get(j).getId());
					mPicframeBean.setFrame(resourcetempPicframeBeanList.get(j).getFrame());
					mPicframeBean.setX(resourcetempPicframeBeanList.get(j).getX());
					mPicframeBean.setY(resourcetempPicframeBeanList.get(j).getY());
					mPicframeBean.setZ(resourcetempPicframeBeanList.get(j).getZ());
					mPicframeBean.setR(resourcetempPicframeBeanList.get(j).getR());
					mPicframeBean.setS(resourcetempPicframeBeanList.get(j).getS());
					mPicframeBean.setMove(resourcetempPicframeBeanList.get(j).isMove());
					mPicframeBean.setRotate(resourcetempPicframeBeanList.get(j).isRotate());
					mPicframeBean.setScale(resourcetempPicframeBeanList.get(j).isScale());
					mPicframeBean.setStyleskip(resourcetempPicframeBeanList.get(j).isStyleskip());
					
					if(transformationTempPicframePathBeanPathList.size()>j)
					{
						mPicframeBean.setPath(transformationTempPicframePathBeanPathList.get(j).getPath());
						mPicframeBean.setImagerotate(transformationTempPicframePathBeanPathList.get(j).getImagerotate());
					}
					if(transformationTempPicframePathBeanContentList.size()>j)
					{
						mPicframeBean.setContent(transformationTempPicframePathBeanContentList.get(j).getContent());
						mPicframeBean.setImagerotate(transformationTempPicframePathBeanContentList.get(j).getImagerotate());
					}
					
					transformationPageList.get(index).getPicframeList().add(mPicframeBean);
				}
				
				// Clips marked styleskip are kept as the same objects and stay in front of the
				// resource clips appended after them.
				ArrayList<ClipBean> transformationTempClipBeanList = new ArrayList<ClipBean>();
				for(int j = 0;j<transformationPageList.get(index).getClipList().size();j++)
				{
					if(transformationPageList.get(index).getClipList().get(j).isStyleskip())
					{
						transformationTempClipBeanList.add(transformationPageList.get(index).getClipList().get(j));
					}
				}
				
				transformationPageList.get(index).getClipList().clear();
				
				for(int j = 0;j<transformationTempClipBeanList.size();j++)
				{
					transformationPageList.get(index).getClipList().add(transformationTempClipBeanList.get(j));
				}
				
				
				// Resource clips are added as new ClipBean objects built field by field, not as
				// the resource beans themselves.
				ArrayList<ClipBean> resourcetempClipBeanList = resourcePageList.get(i).getClipList();
				for(int j = 0;j<resourcetempClipBeanList.size();j++)
				{
					ClipBean mClipBean = new ClipBean();
					mClipBean.setId(resourcetempClipBeanList.get(j).getId());
					mClipBean.setClip(resourcetempClipBeanList.get(j).getClip());
					mClipBean.setX(resourcetempClipBeanList.get(j).getX());
					mClipBean.setY(resourcetempClipBeanList.get(j).getY());
					mClipBean.setR(resourcetempClipBeanList.get(j).getR());
					mClipBean.setZ(resourcetempClipBeanList.get(j).getZ());
					mClipBean.setSx(resourcetempClipBeanList.get(j).getSx());
					mClipBean.setSy(resourcetempClipBeanList.get(j).getSy());
					mClipBean.setMove(resourcetempClipBeanList.get(j).isMove());
					mClipBean.setRotate(resourcetempClipBeanList.get(j).isRotate());
					mClipBean.setScale(resourcetempClipBeanList.get(j).isScale());
					mClipBean.setWidth(resourcetempClipBeanList.get(j).getWidth());
					mClipBean.setHeight(resourcetempClipBeanList.get(j).getHeight());
					mClipBean.setPrintable(resourcetempClipBeanList.get(j).isPrintable());
					mClipBean.setStyleskip(resourcetempClipBeanList.get(j).isStyleskip());
					mClipBean.setScalepoint(resourcetempClipBeanList.get(j).getScalepoint());
					mClipBean.setAlwaystop(resourcetempClipBeanList.get(j).isAlwaystop());
					mClipBean.setAlwaysbottom(resourcetempClipBeanList.get(j).isAlwaysbottom());
					
					transformationPageList.get(index).getClipList().add(mClipBean);
				}
				
				// Images keep only their styleskip entries; unlike clips, no images are taken from
				// the resource page.
				ArrayList<ImageBean> transformationTempImageBeanList = new ArrayList<ImageBean>();
				for(int j = 0;j<transformationPageList.get(index).getImageList().size();j++)
				{
					if(transformationPageList.get(index).getImageList().get(j).isStyleskip())
					{
						transformationTempImageBeanList.add(transformationPageList.get(index).getImageList().get(j));
					}
				}
				
				transformationPageList.get(index).getImageList().clear();
				
				for(int j = 0;j<transformationTempImageBeanList.size();j++)
				{
					transformationPageList.get(index).getImageList().add(transformationTempImageBeanList.get(j));
				}
				
				// Texts likewise keep only their styleskip entries and get none from the resource
				// page.
				ArrayList<TextBean> transformationTempTextBeanList = new ArrayList<TextBean>();
				for(int j = 0;j<transformationPageList.get(index).getTextList().size();j++)
				{
					if(transformationPageList.get(index).getTextList().get(j).isStyleskip())
					{
						transformationTempTextBeanList.add(transformationPageList.get(index).getTextList().get(j));
					}
				}
				
				transformationPageList.get(index).getTextList().clear();
				
				for(int j = 0;j<transformationTempTextBeanList.size();j++)
				{
					transformationPageList.get(index).getTextList().add(transformationTempTextBeanList.get(j));
				}
				
				// Stops after the first resource page with the id.
				break;
			}
		}
	}
	
	/**
	 * Reports whether any picframe on any page holds exactly this path. A null path throws
	 * NullPointerException as soon as a frame is checked.
	 */
	public static boolean photoIsUse(ArrayList<PageBean> transformationPageList, String path)
	{
		for(int i = 0 ;i<transformationPageList.size();i++)
		{
			ArrayList<PicframeBean> picFrameList = transformationPageList.get(i).getPicframeList();
			for(int j = 0;j<picFrameList.size();j++)
			{
				if(path.equals(picFrameList.get(j).getPath()))
				{
					return true;
				}
			}
		}
		
		return false;
	}
	
	/**
	 * Sets only the background name, position and scale; all other page fields are left unchanged.
	 */
	public static void setPageBackgroundP(PageBean transformationPageBean,String localBGName ,String bgposx,String bgposy,double bgscalex,double bgscaley)
	{
		transformationPageBean.setBackground(localBGName);
		transformationPageBean.setBgposX(bgposx);
		transformationPageBean.setBgposY(bgposy);
		transformationPageBean.setBgscaleX(bgscalex);
		transformationPageBean.setBgscaleY(bgscaley);
	}
	
	/**
	 * Returns the content of the first clip with this title in the first pack with this name that
	 * holds it, or null if there is none. Unlike the URL lookups, it returns on the first match.
	 * equals is called on the stored pack name and clip title, so a null stored value throws,
	 * while a null argument just fails to match.
	 */
	public static String getResourcePackClipContent(ResourceBean transformationResourceBean,String packName,String clipTitle)
	{
		ArrayList<PackBean> packList = transformationResourceBean.getPackList();
		for(int i = 0;i<packList.size();i++)
		{
			if(transformationResourceBean.getPackList().get(i).getName().equals(packName))
			{
				ArrayList<Clip1Bean>  clipList = packList.get(i).getClip1List();
				for(int j = 0;j<clipList.size();j++)
				{
					if(clipList.get(j).getTitle().equals(clipTitle))
					{
						return clipList.get(j).getContent();
					}
				}
			}
		}
		
		return null;
	}
	
}
