/*
 * Prepares templates before editing starts. For calendars, getCalendarTemplateXml keeps the first
 * and last pages and rotates the inner month pages so the chosen start month comes first. It then
 * swaps each "sys" clip for a country-specific year, month or month-grid image, found through
 * getResourceClipTitle in the list readCsvFile loads from an asset CSV, and registers each found
 * image in an autoCalendar resource pack. For photobooks, getPhotobookTemplateXml labels unnamed
 * pages, strips author, subtitle and spine texts and fills the cover title, editing the passed
 * template in place.
 */
package com.zenvavan.editorsdk.util;

import android.content.Context;

import com.zenvavan.editorsdk.bean.xml.resource.clip.ClipBean;
import com.zenvavan.editorsdk.bean.xml.template.PageBean;
import com.zenvavan.editorsdk.bean.xml.template.PageDefaultBean;
import com.zenvavan.editorsdk.bean.xml.template.TempletBean;
import com.zenvavan.editorsdk.bean.xml.template.TextBean;
import com.zenvavan.editorsdk.config.EditorValueConfig;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.ArrayList;

public class BeforeEditorUtil
{   
	//取得自動換日曆
    public static TempletBean getCalendarTemplateXml(Context mContext, TempletBean mTempletBean, String countryCode, String sYear, String sMonth)
    {
    	// Any country code other than tw or cn, compared case-insensitively, also falls back to
    	// tw; cc chooses both the CSV asset and the pack name.
    	String cc="tw";//countrycode
    	if(countryCode == null)
		{
			cc="tw";
		}
		else if(countryCode.toLowerCase().equals("tw"))
		{
			cc="tw";
		}
		else if(countryCode.toLowerCase().equals("cn"))
		{
			cc="cn";
		}
	    ArrayList<ClipBean> autoCalendarPack = readCsvFile(mContext,cc);
	    
    	// Normalizes the month to two digits, e.g. "3" becomes "03", because clip contents embed
    	// month_03.
    	String s = String.format("%02d", Integer.parseInt(sMonth));
	    // The calendar ends one month before the start month of the following year: a start of
	    // 2024-03 gives 2025-02, while a January start ends in December of the same year.
	    String eYear = (Integer.parseInt(s)==1) ? sYear : String.valueOf(Integer.parseInt(sYear)+1);
	    String eMonth = (Integer.parseInt(s)==1) ? "12" : String.format("%02d",Integer.parseInt(s)-1);

	    // Zero-based index into the month label lists, e.g. March gives 2.
	    int monthIndex = Integer.parseInt(s)-1;
	    
	    TempletBean newTempletBean=new TempletBean();
	    newTempletBean.setVid(mTempletBean.getVid());
	    newTempletBean.setProduct(mTempletBean.getProduct());
	    newTempletBean.setTitle(mTempletBean.getTitle());
	    newTempletBean.setPdfhint(mTempletBean.getPdfhint());
	    newTempletBean.setSharetitle(mTempletBean.getSharetitle());
	    newTempletBean.setResourceBean(mTempletBean.getResourceBean());
	    newTempletBean.setPageStyleBean(mTempletBean.getPageStyleBean());

	    // Copies the page settings; its page list is set at the end from newPageBeanList.
	    PageDefaultBean mPageDefaultBean=new PageDefaultBean();
	    mPageDefaultBean.setMaxPages(mTempletBean.getPageDefaultBean().getMaxPages());
	    mPageDefaultBean.setMinPages(mTempletBean.getPageDefaultBean().getMinPages());
	    mPageDefaultBean.setThumbW(mTempletBean.getPageDefaultBean().getThumbW());
	    mPageDefaultBean.setThumbH(mTempletBean.getPageDefaultBean().getThumbH());
	    mPageDefaultBean.setDefaultPageW(mTempletBean.getPageDefaultBean().getDefaultPageW());
	    mPageDefaultBean.setDefaultPageH(mTempletBean.getPageDefaultBean().getDefaultPageH());
	    mPageDefaultBean.setDefaultBgColor(mTempletBean.getPageDefaultBean().getDefaultBgColor());
	    mPageDefaultBean.setPageAtOnce(mTempletBean.getPageDefaultBean().getPageAtOnce());
	    mPageDefaultBean.setThickRate(mTempletBean.getPageDefaultBean().getThickRate());
	    mPageDefaultBean.setBleed(mTempletBean.getPageDefaultBean().getBleed());
	    mPageDefaultBean.setDefaultMask(mTempletBean.getPageDefaultBean().getDefaultMask());
	    mPageDefaultBean.setDefaultMaskImg(mTempletBean.getPageDefaultBean().getDefaultMaskImg());
	    mPageDefaultBean.setButterFly(mTempletBean.getPageDefaultBean().isButterFly());
	    mPageDefaultBean.setAllowDoubleediting(mTempletBean.getPageDefaultBean().getAllowDoubleediting());
	    mPageDefaultBean.setThumbindex(mTempletBean.getPageDefaultBean().getThumbindex());
	    
	    // 取得舊templet中內文的12月
	    ArrayList<PageBean> oldMonthPageList=new ArrayList<PageBean>();
	    // Skips the first and last pages, keeping only the inner month pages.
	    for(int i=0;i<mTempletBean.getPageDefaultBean().getPageList().size();i++)
	    {
	    	if(i!=0&&i!=mTempletBean.getPageDefaultBean().getPageList().size()-1)
	    	{
	    		oldMonthPageList.add(mTempletBean.getPageDefaultBean().getPageList().get(i));
	    	}
	    }
	    
	    int oldMonthIndex=0;
	    ArrayList<String> monthArray=new ArrayList<String>();
	    // Takes the first inner page whose label equals the start month's label in any of the four
	    // label styles; if none matches, oldMonthIndex stays 0 and the order is not changed.
	    for(int i=0;i<oldMonthPageList.size();i++)
	    {
	    	if(oldMonthPageList.get(i).getP().equals(EditorValueConfig.CALENDAR_MONTH_LIST_TYPE1.get(monthIndex)))
	    	{
	    		oldMonthIndex=i;
	    		monthArray=EditorValueConfig.CALENDAR_MONTH_LIST_TYPE1;
	    		break;
	    	}
	    	else if(oldMonthPageList.get(i).getP().equals(EditorValueConfig.CALENDAR_MONTH_LIST_TYPE2.get(monthIndex)))
	    	{
	    		oldMonthIndex=i;
	    		monthArray=EditorValueConfig.CALENDAR_MONTH_LIST_TYPE2;
	    		break;
	    	}
	    	else if(oldMonthPageList.get(i).getP().equals(EditorValueConfig.CALENDAR_MONTH_LIST_TYPE3.get(monthIndex)))
	    	{
	    		oldMonthIndex=i;
	    		monthArray=EditorValueConfig.CALENDAR_MONTH_LIST_TYPE3;
	    		break;
	    	}
	    	else if(oldMonthPageList.get(i).getP().equals(EditorValueConfig.CALENDAR_MONTH_LIST_TYPE4.get(monthIndex)))
	    	{
	    		oldMonthIndex=i;
	    		monthArray=EditorValueConfig.CALENDAR_MONTH_LIST_TYPE4;
	    		break;
	    	}
	    }
	    
	    ArrayList<PageBean> newMonthPageList=new ArrayList<PageBean>();
	    
	    // Rotates the inner pages so the matched page comes first, wrapping at 24: a match at 4
	    // yields pages 4..23, then 0..3. This needs at least 24 inner pages, otherwise get throws.
	    for(int i=0;i<24;i++)
	    {
	    	newMonthPageList.add(oldMonthPageList.get(oldMonthIndex));
	    	oldMonthIndex++;
	    	if(oldMonthIndex==24)
	    	{
	    		oldMonthIndex=0;
	    	}
	    }
	    
	    ArrayList<PageBean> newPageBeanList=new ArrayList<PageBean>();
	    ArrayList<PageBean> oldPageBeanList=mTempletBean.getPageDefaultBean().getPageList();
	    
	    int newIndex=0;
	    int sYearValue =Integer.parseInt(sYear);
	    int sMonthValue=Integer.parseInt(s);
	    // Counts month-grid clips so that the month advances after every second one.
	    int abIndex =1;
	    // Keeps the old first and last pages and fills the inner positions with rotated pages in
	    // order; these are the same PageBean instances as in the old list, so the clip edits below
	    // change them too.
	    for(int i=0;i<oldPageBeanList.size();i++)
	    {
	    	if(i==0||i==oldPageBeanList.size()-1)
	    	{
	    		//拿舊的
	    		newPageBeanList.add(oldPageBeanList.get(i));
	    	}
	    	else
	    	{
	    		//拿新的
	    		newPageBeanList.add(newMonthPageList.get(newIndex));
	    		newIndex++;
	    	}
	    	
	    	
	    	ArrayList<com.zenvavan.editorsdk.bean.xml.template.ClipBean> clipList=newPageBeanList.get(i).getClipList();
	    	for(int j=0;j<clipList.size();j++)
	    	{
	    		// Only clips whose name contains sys are replaced; their content, read from the
	    		// sys pack, decides which placeholder kind they are.
	    		if(clipList.get(j).getClip().contains("sys"))
	    		{
	    			String content=TemplateUtil.getResourcePackClipContent(newTempletBean.getResourceBean(), "sys", clipList.get(j).getClip());
	    			if(content!=null&&content.contains("startyear"))
	    			{
	    				// E.g. content holding cal and startyear becomes cc and year_2024; the
	    				// clip is renamed only if a CSV entry has exactly that content, otherwise
	    				// it is left unchanged.
	    				String newContent=content.replace("cal", cc).replace("startyear", "year_"+sYear);
	    				ClipBean newClipBean=getResourceClipTitle(autoCalendarPack,newContent);
	    				if(newClipBean!=null)
	    				{
	    					clipList.get(j).setClip(newClipBean.getTitle());
		    				//加到新的pack中
		    				String packName="pcal_"+cc;
		    				String packTitle="autoCalendar";
		    				// Registers the pack and the clip in the new template's resources so
		    				// the renamed clip can be resolved.
		    				TemplateUtil.insertResourcePack(newTempletBean.getResourceBean().getPackList(), packName, packTitle);
		    				TemplateUtil.insertResourcePackClip(newTempletBean.getResourceBean().getPackList(), packName, packTitle, newClipBean.getTitle(), newClipBean.getWidth(), newClipBean.getHeight(), newClipBean.getSvgfile(), newClipBean.isAttachable(), newClipBean.getContent());
	    				}
	    			}
	    			else if(content!=null&&content.contains("endyear"))
	    			{
	    				// End-year clips use eYear, which is one year later unless the calendar
	    				// starts in January.
	    				String newContent=content.replace("cal", cc).replace("endyear", "year_"+eYear);
	    				ClipBean newClipBean=getResourceClipTitle(autoCalendarPack,newContent);
	    				if(newClipBean!=null)
	    				{
		    				clipList.get(j).setClip(newClipBean.getTitle());
		    				//加到新的pack中
		    				String packName="pcal_"+cc;
		    				String packTitle="autoCalendar";
		    				TemplateUtil.insertResourcePack(newTempletBean.getResourceBean().getPackList(), packName, packTitle);
		    				TemplateUtil.insertResourcePackClip(newTempletBean.getResourceBean().getPackList(), packName, packTitle, newClipBean.getTitle(), newClipBean.getWidth(), newClipBean.getHeight(), newClipBean.getSvgfile(), newClipBean.isAttachable(), newClipBean.getContent());
	    				}
	    			}
	    			
	    			else if(content!=null&&content.contains("startmonth"))
	    			{
	    				// Start-month clips use the padded month s.
	    				String newContent=content.replace("cal", cc).replace("startmonth", "month_"+s);
	    				ClipBean newClipBean=getResourceClipTitle(autoCalendarPack,newContent);
	    				if(newClipBean!=null)
	    				{
		    				clipList.get(j).setClip(newClipBean.getTitle());
		    				//加到新的pack中
		    				String packName="pcal_"+cc;
		    				String packTitle="autoCalendar";
		    				TemplateUtil.insertResourcePack(newTempletBean.getResourceBean().getPackList(), packName, packTitle);
		    				TemplateUtil.insertResourcePackClip(newTempletBean.getResourceBean().getPackList(), packName, packTitle, newClipBean.getTitle(), newClipBean.getWidth(), newClipBean.getHeight(), newClipBean.getSvgfile(), newClipBean.isAttachable(), newClipBean.getContent());
	    				}
	    			}
	    			else if(content!=null&&content.contains("endmonth"))
	    			{
	    				// End-month clips use eMonth, the month before the start month.
	    				String newContent=content.replace("cal", cc).replace("endmonth", "month_"+eMonth);
	    				ClipBean newClipBean=getResourceClipTitle(autoCalendarPack,newContent);
	    				if(newClipBean!=null)
	    				{
		    				clipList.get(j).setClip(newClipBean.getTitle());
		    				//加到新的pack中
		    				String packName="pcal_"+cc;
		    				String packTitle="autoCalendar";
		    				TemplateUtil.insertResourcePack(newTempletBean.getResourceBean().getPackList(), packName, packTitle);
		    				TemplateUtil.insertResourcePackClip(newTempletBean.getResourceBean().getPackList(), packName, packTitle, newClipBean.getTitle(), newClipBean.getWidth(), newClipBean.getHeight(), newClipBean.getSvgfile(), newClipBean.isAttachable(), newClipBean.getContent());
	    				}
	    			}
	    			else if(content!=null)
	    			{
	    				// Any other sys clip counts as a month grid: it keeps the first three
	    				// underscore-separated parts and appends yyyyMM.png, so parts a_b_c with
	    				// 2024 and month 3 give a_b_c_202403.png; content with fewer than three
	    				// parts throws.
	    				String[] contentArray=content.replace("cal", cc).split("_");
	    				String newContent=contentArray[0]+"_"+contentArray[1]+"_"+contentArray[2]+"_" + String.valueOf(sYearValue) + String.format("%02d", sMonthValue) + ".png";
	    				ClipBean newClipBean=getResourceClipTitle(autoCalendarPack,newContent);
	    				if(newClipBean!=null)
	    				{
		    				clipList.get(j).setClip(newClipBean.getTitle());
		    				//加到新的pack中
		    				String packName="pcal_"+cc;
		    				String packTitle="autoCalendar";
		    				TemplateUtil.insertResourcePack(newTempletBean.getResourceBean().getPackList(), packName, packTitle);
		    				TemplateUtil.insertResourcePackClip(newTempletBean.getResourceBean().getPackList(), packName, packTitle, newClipBean.getTitle(), newClipBean.getWidth(), newClipBean.getHeight(), newClipBean.getSvgfile(), newClipBean.isAttachable(), newClipBean.getContent());
	    				}
	    				
	    				//每兩張月曆圖換到下一個月
	    				if(abIndex==2)
	    				{
	    					// abIndex starts at 1, so the first grid only raises it to 2; the
	    					// second resets it to 0, advances the month and raises it to 1, giving
	    					// two grids per month. The counter advances even when no CSV match is
	    					// found, and month 13 wraps to January of the next year.
	    					abIndex=0;
	    					sMonthValue++;
	    					if(sMonthValue==13)
	    					{
	    						sMonthValue=1;
	    						sYearValue++;
	    					}
	    				}
	    				abIndex++;
		    		}
	    		}
	    	}
	    }
	    mPageDefaultBean.setPageList(newPageBeanList);
	    newTempletBean.setPageDefaultBean(mPageDefaultBean);
	    
	    // 清除pagestyle中的圖
	    for(int i=0;i<newTempletBean.getPageStyleBean().getPageList().size();i++)
	    {
	    	// Clears every page-style page's clips.
	    	newTempletBean.getPageStyleBean().getPageList().get(i).getClipList().clear();
	    }
		return newTempletBean;
    }
    
    //讀CSV 把她裡面的圖的標籤讀起來
    private static ArrayList<ClipBean> readCsvFile(Context mContext, String countryCode) {
		// On an IOException the error is printed and the clips read so far are returned, possibly
		// none, so every later lookup finds no match.
		ArrayList<ClipBean> beanList = new ArrayList<ClipBean>();
				try {
				// The asset path template has its countrycode placeholder replaced, e.g. with tw
				// or cn.
				InputStream csvStream = mContext.getAssets().open(EditorValueConfig.CALENDAR_RESOURCE_PATH.replace("countrycode", countryCode));
				InputStreamReader csvStreamReader = new InputStreamReader(csvStream);
				BufferedReader reader = new BufferedReader(csvStreamReader);
				String line = null;
		
				while ((line = reader.readLine()) != null) {
					//每行: 編號,svgfile,width,height
					//title為 pcal_+countrycode+CL+編號
					//svgfile為 第二欄
					//width為 第三欄
					//height為 第四欄
					//attachable FALSE
					//content 為svgfile中的svg換成png
					String[] lineList = line.split(",");
	
					// Each line needs at least four comma-separated fields; a shorter line throws
					// an ArrayIndexOutOfBoundsException, which the IOException handler does not
					// catch.
					ClipBean mClipBean = new ClipBean();
					// E.g. id 5 with tw gives the title pcal_twCL5.
					mClipBean.setTitle("pcal_"+countryCode+"CL"+lineList[0]);
					mClipBean.setSvgfile(lineList[1]);
					mClipBean.setWidth(lineList[2]);
					mClipBean.setHeight(lineList[3]);
					mClipBean.setAttachable(false);
					// Every occurrence of svg becomes png; getResourceClipTitle matches against
					// this content.
					mClipBean.setContent(mClipBean.getSvgfile().replace("svg", "png"));
					
					beanList.add(mClipBean);
					}
					reader.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
		return beanList;
	}

    //取得年或月裡面的圖檔名
    private static ClipBean getResourceClipTitle(ArrayList<ClipBean> clipList, String content)
    {
    	// Linear search that returns the first clip whose content equals the given string exactly,
    	// or null when none does.
    	for(int i=0;i<clipList.size();i++)
    	{
    		if(clipList.get(i).getContent().equals(content))
    		{
    			return clipList.get(i);
    		}
    	}
    	return null;
    }
    
    //取得photobook
    public static TempletBean getPhotobookTemplateXml(Context mContext, TempletBean mTempletBean, String bookTitle)
    {
    	// Edits the passed template's lists in place and returns the same object.
    	ArrayList<PageBean> pageList = mTempletBean.getPageDefaultBean().getPageList();
    	
    	for(int i=0;i<pageList.size();i++)
    	{
    		if(pageList.get(i).getP().equals(""))
    		{
    			// Names a page after the two page numbers it holds, e.g. index 3 gives "5 - 6 頁".
    			pageList.get(i).setP((i*2-1) + " - " + (i*2) + " 頁");
    		}
    		
    		ArrayList<TextBean> textList = pageList.get(i).getTextList();
    		for(int j=0;j<textList.size();j++)
    		{
    			if(textList.get(j).getId().equals("bookauthor") || textList.get(j).getId().equals("booksubtitle") || textList.get(j).getId().equals("bookspine"))
    			{
    				textList.remove(j);
    				// Setting j to -1 restarts the scan from the start after a removal, so
    				// adjacent matches are not skipped.
    				j=-1;
    			}
    		}
    	}
    	// Only the first booktitle text on the first page is set; a null or blank title keeps the
    	// template's text.
    	if(pageList.size()>0)
    	{
    		ArrayList<TextBean> textList = pageList.get(0).getTextList();
    		for(int i=0;i<textList.size();i++)
    		{
    			if(textList.get(i).getId().equals("booktitle"))
    			{
    				if(bookTitle!=null&&!bookTitle.trim().equals(""))
    				{
    					textList.get(i).setContent(bookTitle);
    				}
    				break;
    			}
    		}
    	}
    	
    	ArrayList<PageBean> pageStyleList = mTempletBean.getPageStyleBean().getPageList();
    	
    	for(int i=0;i<pageStyleList.size();i++)
    	{
    		ArrayList<TextBean> textList = pageStyleList.get(i).getTextList();
    		for(int j=0;j<textList.size();j++)
    		{
    			// Page-style pages lose booktitle as well, unlike the page list above.
    			if(textList.get(j).getId().equals("booktitle") || textList.get(j).getId().equals("bookauthor") || textList.get(j).getId().equals("booksubtitle") || textList.get(j).getId().equals("bookspine"))
    			{
    				textList.remove(j);
    				j=-1;
    			}
    		}
    	}
    	
    	
    	return mTempletBean;
    }
    
}
