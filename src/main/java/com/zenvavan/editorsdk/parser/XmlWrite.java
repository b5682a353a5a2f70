/*
 * Turns a TempletBean tree into a template XML string with Android's XmlPull serializer.
 * writeTempletXml points one serializer at a StringWriter and hands it to setXmlFormatValue. That
 * method writes the templet root with its resource, pagedefault and pagestyle sections, and calls
 * writePage for both page lists. All three methods write through that one serializer, so every
 * element has to be opened and closed in strict nesting order, and each element's attributes have
 * to be written before its text or children. The inner methods wrap any failure in a
 * RuntimeException, and writeTempletXml turns that into a null result.
 */
package com.zenvavan.editorsdk.parser;

import android.util.Log;
import android.util.Xml;

import com.zenvavan.editorsdk.bean.xml.template.BackgroundBean;
import com.zenvavan.editorsdk.bean.xml.template.Clip1Bean;
import com.zenvavan.editorsdk.bean.xml.template.ClipBean;
import com.zenvavan.editorsdk.bean.xml.template.FrameBean;
import com.zenvavan.editorsdk.bean.xml.template.ImageBean;
import com.zenvavan.editorsdk.bean.xml.template.PackBean;
import com.zenvavan.editorsdk.bean.xml.template.PageBean;
import com.zenvavan.editorsdk.bean.xml.template.PhotohereBean;
import com.zenvavan.editorsdk.bean.xml.template.PicframeBean;
import com.zenvavan.editorsdk.bean.xml.template.SettingBean;
import com.zenvavan.editorsdk.bean.xml.template.TempletBean;
import com.zenvavan.editorsdk.bean.xml.template.TextBean;
import com.zenvavan.editorsdk.bean.xml.template.TextsizeBean;

import java.io.StringWriter;
import java.util.ArrayList;

import org.xmlpull.v1.XmlSerializer;

/**
 * Builds the template XML from the bean tree. writeTempletXml catches and logs every exception
 * of the writing, so callers only ever see the whole string or null.
 */
public class XmlWrite {
	
	public static String writeTempletXml(TempletBean templetBean){
		// Stays null if any step of the writing throws, so a half-written tree is never returned.
		String returnString = null;
		try{
			StringWriter writer = new StringWriter();
			// A new serializer is made on each call, so separate calls share no writer or tag
			// state.
			XmlSerializer serializer = Xml.newSerializer();
			serializer.setOutput(writer);
			// Writes an XML declaration ending in "?>" before anything else. The encoding only
			// labels that declaration, because the StringWriter holds characters, not bytes.
			serializer.startDocument("UTF-8",true);
			setXmlFormatValue(serializer,templetBean);
			// Closes any tags still open and flushes the output into the StringWriter, so the
			// writer must not be read before this call.
			serializer.endDocument();
			// The declaration is the first thing written, so the first "?>" is where it ends. For
			// example, output of the form "<?xml ... ?><templet vid=\"3\">..." gives a result that
			// starts at "<templet". Each toString call builds the same text again.
			returnString = writer.toString().substring(writer.toString().indexOf("?>")+2,writer.toString().length());
		}catch (Exception e){
			// Inner failures arrive wrapped in a RuntimeException built from a cause, and Java
			// sets that wrapper's message to the cause's toString. So the log shows the cause's
			// class name and message, but no stack trace.
			Log.d("debug", "writeTempletXml error: "+ e.getMessage());
		}
		
		// Null means the writing failed, so callers must check for it before using the string.
		return returnString;
	}
	
	/**
	 * Element order is templet, then resource (all packs, then an optional setting), then
	 * pagedefault, then pagestyle. getResourceBean, getPageDefaultBean and getPageStyleBean must
	 * be non-null. Otherwise the exception is logged below and passed on to writeTempletXml.
	 */
	private static void setXmlFormatValue(XmlSerializer serializer,TempletBean templetBean){
		try {
			// Opened here and closed last at the end of this method. XmlSerializer accepts
			// attributes only right after startTag, so all of the root's attributes come before
			// the resource child.
			serializer.startTag("", "templet");
			// Each of these five root attributes is left out when its getter returns null.
			if(templetBean.getVid()!=null){
				serializer.attribute("", "vid", templetBean.getVid());
			}
			if(templetBean.getProduct()!=null){
				serializer.attribute("", "product", templetBean.getProduct());
			}
			if(templetBean.getTitle()!=null){
				serializer.attribute("", "title", templetBean.getTitle());
			}
			if(templetBean.getPdfhint()!=null){
				serializer.attribute("", "pdfhint", templetBean.getPdfhint());
			}
			if(templetBean.getSharetitle()!=null){
				serializer.attribute("", "sharetitle", templetBean.getSharetitle());
			}
			
			// Inside resource, every pack element is written before the optional setting element.
			serializer.startTag("", "resource");
			ArrayList<PackBean> packList = templetBean.getResourceBean().getPackList();
			if(packList!=null){
				// Each pack holds its background elements, then its clip elements, then its frame
				// elements, in that fixed order.
				for(int i=0; i<packList.size(); i++){
					serializer.startTag("", "pack");
					if(packList.get(i).getName()!=null){
						serializer.attribute("", "name", packList.get(i).getName());
					}
					if(packList.get(i).getTitle()!=null){
						serializer.attribute("", "title", packList.get(i).getTitle());
					}
					// A background element gets its optional string attributes and an attachable
					// flag, then its trimmed content as text.
					ArrayList<BackgroundBean> backgroundList  = packList.get(i).getBackgroundList();
					if(backgroundList!=null){
						for(int j=0; j<backgroundList.size(); j++){
							serializer.startTag("", "background");
							if(backgroundList.get(j).getTitle()!=null){
								serializer.attribute("", "title", backgroundList.get(j).getTitle());
							}
							if(backgroundList.get(j).getThumb()!=null){
								serializer.attribute("", "thumb", backgroundList.get(j).getThumb());
							}
							if(backgroundList.get(j).getWidth()!=null){
								serializer.attribute("", "width", backgroundList.get(j).getWidth());
							}
							if(backgroundList.get(j).getHeight()!=null){
								serializer.attribute("", "height", backgroundList.get(j).getHeight());
							}
							// Written even when false, as "true" or "false". It has to come before
							// the text call below, because no attribute can be added once text has
							// been written.
							serializer.attribute("", "attachable", String.valueOf(backgroundList.get(j).isAttachable()));
							if(backgroundList.get(j).getContent()!=null){
								// Trimming drops surrounding whitespace, so content of "
								// bg.png\n" is written as "bg.png".
								serializer.text(backgroundList.get(j).getContent().trim());
							}
							
							serializer.endTag("", "background");
						}
					}
					
					// These pack-level Clip1Bean entries use the same "clip" tag as the page-level
					// ClipBean entries in writePage, but with title and svgfile attributes instead
					// of placement values.
					ArrayList<Clip1Bean> clip1List  = packList.get(i).getClip1List();
					if(clip1List!=null){
						for(int j=0; j<clip1List.size(); j++){
							serializer.startTag("", "clip");
							if(clip1List.get(j).getTitle()!=null){
								serializer.attribute("", "title", clip1List.get(j).getTitle());
							}
							if(clip1List.get(j).getWidth()!=null){
								serializer.attribute("", "width", clip1List.get(j).getWidth());
							}
							if(clip1List.get(j).getHeight()!=null){
								serializer.attribute("", "height", clip1List.get(j).getHeight());
							}
							if(clip1List.get(j).getSvgfile()!=null){
								serializer.attribute("", "svgfile", clip1List.get(j).getSvgfile());
							}
							serializer.attribute("", "attachable", String.valueOf(clip1List.get(j).isAttachable()));
							if(clip1List.get(j).getContent()!=null){
								serializer.text(clip1List.get(j).getContent().trim());
							}
							
							serializer.endTag("", "clip");
						}
					}
					
					// Frame elements carry attributes only and never get text content.
					ArrayList<FrameBean> frameList  = packList.get(i).getFrameList();
					if(frameList!=null){
						for(int j=0; j<frameList.size(); j++){
							serializer.startTag("", "frame");
							if(frameList.get(j).getTitle()!=null){
								serializer.attribute("", "title", frameList.get(j).getTitle());
							}
							if(frameList.get(j).getWidth()!=null){
								serializer.attribute("", "width", frameList.get(j).getWidth());
							}
							if(frameList.get(j).getHeight()!=null){
								serializer.attribute("", "height", frameList.get(j).getHeight());
							}
							if(frameList.get(j).getMask()!=null){
								serializer.attribute("", "mask", frameList.get(j).getMask());
							}
							if(frameList.get(j).getAb()!=null){
								serializer.attribute("", "ab", frameList.get(j).getAb());
							}
					
							serializer.endTag("", "frame");
						}
					}
					serializer.endTag("", "pack");
				}
			}
			
			
			/***********setting************/
			SettingBean mSettingBean = templetBean.getResourceBean().getSettingBean();
			// The setting element is optional as a whole, and so are its photohere and textsize
			// children, which are written in that order.
			if(mSettingBean!=null){
				serializer.startTag("", "setting");
				PhotohereBean mPhotohereBean = mSettingBean.getPhotohereBean();
				if(mPhotohereBean!=null){
					serializer.startTag("", "photohere");
					if(mPhotohereBean.getWidth()!=null){
						serializer.attribute("", "width", mPhotohereBean.getWidth());
					}
					if(mPhotohereBean.getHeight()!=null){
						serializer.attribute("", "height", mPhotohereBean.getHeight());
					}
					if(mPhotohereBean.getContent()!=null){
						// Trimmed like the background content, after the width and height
						// attributes.
						serializer.text(mPhotohereBean.getContent().trim());
					}
					
					serializer.endTag("", "photohere");
				}
				
				TextsizeBean mTextsizeBean = mSettingBean.getTextsizeBean();
				// Each of the eight textsize attributes is written only when non-null. The element
				// has no text.
				if(mTextsizeBean!=null){
					serializer.startTag("", "textsize");
					
					if(mTextsizeBean.getDefaultfontsize()!=null){
						serializer.attribute("", "defaultfontsize", mTextsizeBean.getDefaultfontsize());
					}
					if(mTextsizeBean.getMinfontsize()!=null){
						serializer.attribute("", "minfontsize", mTextsizeBean.getMinfontsize());
					}
					if(mTextsizeBean.getMaxfontsize()!=null){
						serializer.attribute("", "maxfontsize", mTextsizeBean.getMaxfontsize());
					}
					if(mTextsizeBean.getFontsizesector()!=null){
						serializer.attribute("", "fontsizesector", mTextsizeBean.getFontsizesector());
					}
					if(mTextsizeBean.getDefaultbordersize()!=null){
						serializer.attribute("", "defaultbordersize", mTextsizeBean.getDefaultbordersize());
					}
					if(mTextsizeBean.getMinbordersize()!=null){
						serializer.attribute("", "minbordersize", mTextsizeBean.getMinbordersize());
					}
					if(mTextsizeBean.getBordersizesector()!=null){
						serializer.attribute("", "bordersizesector", mTextsizeBean.getBordersizesector());
					}
					if(mTextsizeBean.getMaxtextunit()!=null){
						serializer.attribute("", "maxtextunit", mTextsizeBean.getMaxtextunit());
					}
		
					serializer.endTag("", "textsize");
				}
				serializer.endTag("", "setting");
			}
			// Closing resource here keeps setting inside resource, after all packs.
			serializer.endTag("", "resource");
			
			/**********pagedefault***********/
			serializer.startTag("", "pagedefault");
			// maxpages and minpages are compared with null, so their getters return objects.
			// String.valueOf turns them into text, for example 20 into "20".
			if(templetBean.getPageDefaultBean().getMaxPages()!=null){
				serializer.attribute("", "maxpages", String.valueOf(templetBean.getPageDefaultBean().getMaxPages()));
			}
			if(templetBean.getPageDefaultBean().getMinPages()!=null){
				serializer.attribute("", "minpages", String.valueOf(templetBean.getPageDefaultBean().getMinPages()));
			}
			// Unlike the optional attributes above, thumbw, thumbh, defaultpagew, defaultpageh and
			// thickrate are passed straight through, with no null check.
			serializer.attribute("", "thumbw", templetBean.getPageDefaultBean().getThumbW());
			serializer.attribute("", "thumbh", templetBean.getPageDefaultBean().getThumbH());
			serializer.attribute("", "defaultpagew",  templetBean.getPageDefaultBean().getDefaultPageW());
			serializer.attribute("", "defaultpageh",  templetBean.getPageDefaultBean().getDefaultPageH());
			// String.valueOf gives the text form of each value, for example a boolean true becomes
			// "true".
			serializer.attribute("", "defaultbgcolor",  String.valueOf(templetBean.getPageDefaultBean().getDefaultBgColor()));
			serializer.attribute("", "pageatonce",  String.valueOf(templetBean.getPageDefaultBean().getPageAtOnce()));
			serializer.attribute("", "thickrate",  templetBean.getPageDefaultBean().getThickRate());
			serializer.attribute("", "bleed",  String.valueOf(templetBean.getPageDefaultBean().getBleed()));
			serializer.attribute("", "defaultmask",  String.valueOf(templetBean.getPageDefaultBean().getDefaultMask()));
			
			if(templetBean.getPageDefaultBean().getDefaultMaskImg()!=null){
				serializer.attribute("", "defaultmaskimg",  templetBean.getPageDefaultBean().getDefaultMaskImg());
			}
			
			// butterfly is written on every call, even when false.
			serializer.attribute("", "butterfly",  String.valueOf(templetBean.getPageDefaultBean().isButterFly()));
			
			if(templetBean.getPageDefaultBean().getAllowDoubleediting()!=null){
				serializer.attribute("", "allowdoubleediting",  templetBean.getPageDefaultBean().getAllowDoubleediting());
			}
			// thumbindex is the last pagedefault attribute. Every later write adds children, not
			// attributes.
			serializer.attribute("", "thumbindex",  String.valueOf(templetBean.getPageDefaultBean().getThumbindex()));
			
			// The default pages go inside pagedefault, after all its attributes.
			writePage(serializer,templetBean.getPageDefaultBean().getPageList());
			
			serializer.endTag("", "pagedefault");
			
			/********pagestyle***********/
			serializer.startTag("", "pagestyle");
			writePage(serializer,templetBean.getPageStyleBean().getPageList());			
			serializer.endTag("", "pagestyle");
			
			// Closes the root opened at the start of this method, after pagedefault and pagestyle.
			serializer.endTag("", "templet");
		} catch (Exception e1) {
			Log.d("debug", "setXmlFormatValue error: " + e1.getMessage());
			// A RuntimeException coming from writePage gets wrapped a second time here before it
			// reaches writeTempletXml's catch.
			throw new RuntimeException(e1);
		}		
	}
	
	/**
	 * Writes one page element per entry, with text, clip, picframe and image children in that
	 * order. A null list writes nothing. An exception stops the remaining pages and is logged and
	 * passed on to the caller.
	 */
	private static void writePage(XmlSerializer serializer, ArrayList<PageBean> pageList){
		// An empty list also writes nothing, because the loop runs zero times.
		if(pageList!=null){
			try{
				for(int i=0; i<pageList.size(); i++){
					// Page attributes come first: the null-checked strings, then the background
					// and flag attributes. The child elements follow.
					serializer.startTag("", "page");
					if(pageList.get(i).getType()!=null){
						serializer.attribute("", "type", pageList.get(i).getType());
					}
					if(pageList.get(i).getId()!=null){
						serializer.attribute("", "id", pageList.get(i).getId());
					}
					
					if(pageList.get(i).getP()!=null){
						serializer.attribute("", "p", pageList.get(i).getP());
					}
					if(pageList.get(i).getPp()!=null){
						serializer.attribute("", "pp", pageList.get(i).getPp());
					}
					if(pageList.get(i).getW()!=null){
						serializer.attribute("", "w", pageList.get(i).getW());
					}
					if(pageList.get(i).getH()!=null){
						serializer.attribute("", "h", pageList.get(i).getH());
					}
					
					if(pageList.get(i).getMask()!=null){
						serializer.attribute("", "mask", pageList.get(i).getMask());
					}
					if(pageList.get(i).getBackground()!=null){
						serializer.attribute("", "background", pageList.get(i).getBackground());
					}
					
					if(pageList.get(i).getBgColor()!=null){
						serializer.attribute("", "bgcolor", pageList.get(i).getBgColor());
					}
					
					// bgalpha, bgposx and bgposy are passed straight through as strings, with no
					// null check.
					serializer.attribute("", "bgalpha", pageList.get(i).getBgAlpha());
					
					serializer.attribute("", "bgposx", pageList.get(i).getBgposX());
					serializer.attribute("", "bgposy", pageList.get(i).getBgposY());
					
					// The two scales and the editable and iscover flags are written for every
					// page, through String.valueOf.
					serializer.attribute("", "bgscalex", String.valueOf(pageList.get(i).getBgscaleX()));
					serializer.attribute("", "bgscaley", String.valueOf(pageList.get(i).getBgscaleY()));
					serializer.attribute("", "editable", String.valueOf(pageList.get(i).isEditable()));
					serializer.attribute("", "iscover", String.valueOf(pageList.get(i).isCover()));
					if(pageList.get(i).getCoverType()!=null){
						serializer.attribute("", "covertype", pageList.get(i).getCoverType());
					}
					if(pageList.get(i).getThumbnail()!=null){
						serializer.attribute("", "thumbnail", pageList.get(i).getThumbnail());
					}
					
					// Text elements keep id, font and content as attributes. Unlike the trimmed
					// text bodies of background or picframe, content is not trimmed and becomes no
					// element text.
					ArrayList<TextBean> textList = pageList.get(i).getTextList();
					if(textList!=null){
						for(int j=0; j<textList.size(); j++){
							serializer.startTag("", "text");
							if(textList.get(j).getId()!=null){
								serializer.attribute("", "id", textList.get(j).getId());
							}
							if(textList.get(j).getFont()!=null){
								serializer.attribute("", "font", textList.get(j).getFont());
							}
							if(textList.get(j).getContent()!=null){
								serializer.attribute("", "content", textList.get(j).getContent());
							}
							if(textList.get(j).getColor()!=null){
								serializer.attribute("", "color", textList.get(j).getColor());
							}
							// size is written for every text entry, even when zero.
							serializer.attribute("", "size", String.valueOf(textList.get(j).getSize()));
							if(textList.get(j).getAlign()!=null){
								serializer.attribute("", "align", textList.get(j).getAlign());
							}
							// A width or height of 0 is left out. For example, width 0 writes
							// nothing, while width 120 writes width="120".
							if(textList.get(j).getWidth()!=0){
								serializer.attribute("", "width", String.valueOf(textList.get(j).getWidth()));
							}
							if(textList.get(j).getHeight()!=0){
								serializer.attribute("", "height", String.valueOf(textList.get(j).getHeight()));
							}
							// x, y, r, sx and sy are numbers turned into text. z is passed
							// straight through as a string.
							serializer.attribute("", "x", String.valueOf(textList.get(j).getX()));
							serializer.attribute("", "y", String.valueOf(textList.get(j).getY()));
							serializer.attribute("", "z", textList.get(j).getZ());
							serializer.attribute("", "r", String.valueOf(textList.get(j).getR()));
							serializer.attribute("", "sx", String.valueOf(textList.get(j).getSx()));
							serializer.attribute("", "sy", String.valueOf(textList.get(j).getSy()));
							serializer.attribute("", "usestroke", String.valueOf(textList.get(j).isUsestroke()));
							serializer.attribute("", "strokewidth", String.valueOf(textList.get(j).getStrokewidth()));
							serializer.attribute("", "strokecolor", textList.get(j).getStrokecolor());
							serializer.attribute("", "move", String.valueOf(textList.get(j).isMove()));
							serializer.attribute("", "rotate", String.valueOf(textList.get(j).isRotate()));
							serializer.attribute("", "scale", String.valueOf(textList.get(j).isScale()));
							// styleskip is written only when true, so a missing attribute stands
							// for false, for example styleskip false writes nothing.
							if(textList.get(j).isStyleskip()){
								serializer.attribute("", "styleskip", String.valueOf(textList.get(j).isStyleskip()));
							}
							// scalepoint is written only when non-null, through String.valueOf.
							if(textList.get(j).getScalepoint()!=null){
								serializer.attribute("", "scalepoint", String.valueOf(textList.get(j).getScalepoint()));
							}
							// beforeediting follows the same rule as styleskip and appears only
							// when true.
							if(textList.get(j).isBeforeediting()){
								serializer.attribute("", "beforeediting", String.valueOf(textList.get(j).isBeforeediting()));
							}
							// changefont and changesize are written for every text entry, both
							// true and false.
							serializer.attribute("", "changefont", String.valueOf(textList.get(j).isChangefont()));
							serializer.attribute("", "changesize", String.valueOf(textList.get(j).isChangesize()));
							// getIsvertical must not return null. A null throws here, and the whole
							// XML fails. An empty string means the attribute is left out.
							if(!textList.get(j).getIsvertical().equals("")){
								serializer.attribute("", "isvertical", textList.get(j).getIsvertical());
							}
							serializer.endTag("", "text");
						}
					}
					
					// Page-level clips carry an id, a clip reference and placement values, unlike
					// the pack-level clip elements with the same tag name.
					ArrayList<ClipBean> clipList = pageList.get(i).getClipList();
					if(clipList!=null){
						for(int j=0; j<clipList.size(); j++){
							serializer.startTag("", "clip");
							if(clipList.get(j).getId()!=null){
								serializer.attribute("", "id", clipList.get(j).getId());
							}
							if(clipList.get(j).getClip()!=null){
								serializer.attribute("", "clip", clipList.get(j).getClip());
							}
							serializer.attribute("", "x", String.valueOf(clipList.get(j).getX()));
							serializer.attribute("", "y", String.valueOf(clipList.get(j).getY()));
							serializer.attribute("", "z", clipList.get(j).getZ());
							serializer.attribute("", "r", String.valueOf(clipList.get(j).getR()));
							serializer.attribute("", "sx", String.valueOf(clipList.get(j).getSx()));
							serializer.attribute("", "sy", String.valueOf(clipList.get(j).getSy()));
							serializer.attribute("", "move", String.valueOf(clipList.get(j).isMove()));
							serializer.attribute("", "rotate", String.valueOf(clipList.get(j).isRotate()));
							serializer.attribute("", "scale", String.valueOf(clipList.get(j).isScale()));
					
							// As with text entries, a width or height of 0 is left out.
							if(clipList.get(j).getWidth()!=0){
								serializer.attribute("", "width", String.valueOf(clipList.get(j).getWidth()));
							}
							if(clipList.get(j).getHeight()!=0){
								serializer.attribute("", "height", String.valueOf(clipList.get(j).getHeight()));
							}
							
							// printable and zoom are written for every clip. zoom is passed
							// straight through as a string, as scalepoint is below.
							serializer.attribute("", "printable", String.valueOf(clipList.get(j).isPrintable()));
							serializer.attribute("", "zoom", clipList.get(j).getZoom());
							
							// styleskip, alwaystop and alwaysbottom each appear only when true.
							if(clipList.get(j).isStyleskip()){
								serializer.attribute("", "styleskip", String.valueOf(clipList.get(j).isStyleskip()));
							}
							
							serializer.attribute("", "scalepoint", clipList.get(j).getScalepoint());
							
							if(clipList.get(j).isAlwaystop()){
								serializer.attribute("", "alwaystop", String.valueOf(clipList.get(j).isAlwaystop()));
							}
							if(clipList.get(j).isAlwaysbottom()){
								serializer.attribute("", "alwaysbottom", String.valueOf(clipList.get(j).isAlwaysbottom()));
							}
							serializer.endTag("", "clip");
						}
					}
					
					// A picframe has a single scale attribute, s, where text and clip entries have
					// separate sx and sy.
					ArrayList<PicframeBean> picframeList = pageList.get(i).getPicframeList();
					if(picframeList!=null){
						for(int j=0; j<picframeList.size(); j++){
							serializer.startTag("", "picframe");
							if(picframeList.get(j).getId()!=null){
								serializer.attribute("", "id", picframeList.get(j).getId());
							}
							if(picframeList.get(j).getFrame()!=null){
								serializer.attribute("", "frame", picframeList.get(j).getFrame());
							}
							
							serializer.attribute("", "x", String.valueOf(picframeList.get(j).getX()));
							serializer.attribute("", "y", String.valueOf(picframeList.get(j).getY()));
							serializer.attribute("", "z", picframeList.get(j).getZ());
							serializer.attribute("", "r", String.valueOf(picframeList.get(j).getR()));
							serializer.attribute("", "s", String.valueOf(picframeList.get(j).getS()));
							serializer.attribute("", "move", String.valueOf(picframeList.get(j).isMove()));
							serializer.attribute("", "rotate", String.valueOf(picframeList.get(j).isRotate()));
							serializer.attribute("", "scale", String.valueOf(picframeList.get(j).isScale()));
							
							if(picframeList.get(j).isStyleskip()){
								serializer.attribute("", "styleskip", String.valueOf(picframeList.get(j).isStyleskip()));
							}
							
							// The image attributes (path, imagex, imagey, imagerotate, psx, psy)
							// and the text body are written only when content is non-null. Without
							// content, the picframe has only its frame and placement attributes.
							if(picframeList.get(j).getContent()!=null){
								
								if(picframeList.get(j).getPath()!=null){
								serializer.attribute("", "path", String.valueOf(picframeList.get(j).getPath()));
								}
								
								if(picframeList.get(j).getImageX()!=null){
								serializer.attribute("", "imagex", String.valueOf(picframeList.get(j).getImageX()));
								}
								
								if(picframeList.get(j).getImageY()!=null){
								serializer.attribute("", "imagey", String.valueOf(picframeList.get(j).getImageY()));
								}
								
								// imagerotate, psx and psy are written whenever content exists.
								// path, imagex and imagey are also null-checked on their own.
								serializer.attribute("", "imagerotate", String.valueOf(picframeList.get(j).getImagerotate()));
								serializer.attribute("", "psx", String.valueOf(picframeList.get(j).getPsx()));
								serializer.attribute("", "psy", String.valueOf(picframeList.get(j).getPsy()));
								
								
								// The trimmed content comes after all of the picframe's
								// attributes, which XmlSerializer requires.
								serializer.text(picframeList.get(j).getContent().trim());
							}
							serializer.endTag("", "picframe");
						}
					}

					// Image elements have no r attribute, unlike text, clip and picframe.
					ArrayList<ImageBean> imageList = pageList.get(i).getImageList();
					if(imageList!=null){
						for(int j=0; j<imageList.size(); j++){
							serializer.startTag("", "image");
							if(imageList.get(j).getId()!=null){
								serializer.attribute("", "id", imageList.get(j).getId());
							}
							if(imageList.get(j).getClip()!=null){
								serializer.attribute("", "clip", imageList.get(j).getClip());
							}
							serializer.attribute("", "x", String.valueOf(imageList.get(j).getX()));
							serializer.attribute("", "y", String.valueOf(imageList.get(j).getY()));
							serializer.attribute("", "z", imageList.get(j).getZ());
							serializer.attribute("", "sx", String.valueOf(imageList.get(j).getSx()));
							serializer.attribute("", "sy", String.valueOf(imageList.get(j).getSy()));
							serializer.attribute("", "move", String.valueOf(imageList.get(j).isMove()));
							serializer.attribute("", "rotate", String.valueOf(imageList.get(j).isRotate()));
							serializer.attribute("", "scale", String.valueOf(imageList.get(j).isScale()));
							
							if(imageList.get(j).isStyleskip()){
								serializer.attribute("", "styleskip", String.valueOf(imageList.get(j).isStyleskip()));
							}
							serializer.attribute("", "zoom", imageList.get(j).getZoom());
							serializer.attribute("", "printable", String.valueOf(imageList.get(j).isPrintable()));
							
							// Unlike text and clip, image width and height are written even when
							// 0.
							serializer.attribute("", "width", String.valueOf(imageList.get(j).getWidth()));
							serializer.attribute("", "height", String.valueOf(imageList.get(j).getHeight()));
								serializer.endTag("", "image");
						}
					}
					// Closes the page after its text, clip, picframe and image children, in that
					// order.
					serializer.endTag("", "page");
				}
			}catch(Exception e){
				// Logged under the tag "error", not the "debug" tag the other two methods use. It
				// is then wrapped, which ends the loop and skips the rest of the pages.
				Log.d("error", "writePage error: "+e.getMessage());
				throw new RuntimeException(e);
			}
		}
	}
}
