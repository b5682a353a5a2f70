/*
 * Prepares the editor for one template page. It clears what the previous page left on the shared
 * editor views, sets the page navigation buttons, and sizes the edit area from the page's own
 * dimensions or the template's defaults. Drawing of the page content is then handed to a
 * background task. The edit size and scale it computes are kept in static fields, and the current
 * index is stored before anything else runs. checkPagePicframePhotoEmpty is an independent scan
 * over all pages of a template for frames that have no photo.
 */
package com.zenvavan.appeditor.page;

import android.content.Context;
import android.util.Log;
import android.widget.RelativeLayout;

import com.zenvavan.appeditor.activity.Editor;
import com.zenvavan.appeditor.thread.SetPageAsyncTask;
import com.zenvavan.editorsdk.bean.xml.template.PageBean;
import com.zenvavan.editorsdk.bean.xml.template.PageDefaultBean;
import com.zenvavan.editorsdk.bean.xml.template.PicframeBean;
import com.zenvavan.editorsdk.bean.xml.template.TempletBean;

import java.math.BigDecimal;
import java.util.ArrayList;

public class PageUtil {

    //建立Template編輯頁面相關變數
    /**
     * 編輯區
     */
    public static int editW = 0;
    /**
     * Edit area size in pixels, written by initPage from the result of PageComputeUtil.
     */
    public static int editH = 0;
    /**
     * Edit pixels per page unit, e.g. 1.02 when a 1000-unit page fills 1020 px; recomputed on each
     * initPage.
     */
    public static double scaleRatio = 1.0;

    /**
     * current page index
     */
    public static int pageIndex = 0;


    /**
     * Initial the all page components.
     * @param mContext activity context
     * @param mTempletBean template data
     * @param pageIndex index of the page to show
     */
    public static void initPage(Context mContext, TempletBean mTempletBean, int pageIndex) {
        // Stored first because the button, page lookup and navigation steps below all read this
        // static index rather than the parameter.
        PageUtil.pageIndex = pageIndex;
        Log.d("debug", "pageUtil page index: " + PageUtil.pageIndex);

        //clear all objects
        //Clear background picture
        Editor.ivEdit.clearBackgroundColor();
        // Editor holds static views shared by every page, so everything drawn for the previous
        // page is cleared before the new page is loaded.
        Editor.ivEdit.clearBackgroundImg();
        //Clear image
        Editor.ivEdit.clearImageList();
        Editor.ivEdit.clearPicframeClipList();
        Editor.ivBg.clearPicframeClipList();
        //Clear text
        Editor.ivEdit.clearTextList();
        Editor.ivBg.clearTextList();
        //Clear warning border
        Editor.ivEdit.clearWarningBorder();
        WarningUtil.hideWarningImageView(mContext);

        // Both page buttons are enabled and then disabled at the ends. The first page loses
        // page-up, the last loses page-down, and a single-page template loses both.
        if (mTempletBean.getPageDefaultBean().getPageList().size() > 0) {
            //設定翻頁按鈕狀態
            Editor.mControllerTool.enablePageButton();
            if (PageUtil.pageIndex == 0)
                Editor.mControllerTool.disablePageUpButton();
            if ((PageUtil.pageIndex + 1) == mTempletBean.getPageDefaultBean().getPageList().size())
                Editor.mControllerTool.disablePageDownButton();
        }

        //set page width and height and transform to edge View control
        int setPageEditWH_W;
        int setPageEditWH_H;

        PageDefaultBean mPageDefaultBean = mTempletBean.getPageDefaultBean();

        //利用index判斷現在正在編輯第幾頁
        PageBean mPageBean = mPageDefaultBean.getPageList().get(PageUtil.pageIndex);
        //get page size
        if (mPageBean.getW() != null && mPageBean.getH() != null) {
            //Double to int
            BigDecimal bigDecimal0 = new BigDecimal(Double.parseDouble(mPageBean.getW()));
            BigDecimal bigDecimal1 = bigDecimal0.setScale(0, BigDecimal.ROUND_HALF_UP);
            setPageEditWH_W = bigDecimal1.intValue();
            BigDecimal bigDecimal2 = new BigDecimal(Double.parseDouble(mPageBean.getH()));
            BigDecimal bigDecimal3 = bigDecimal2.setScale(0, BigDecimal.ROUND_HALF_UP);
            setPageEditWH_H = bigDecimal3.intValue();
        } else {
            BigDecimal bigDecimal0 = new BigDecimal(Double.parseDouble(mPageDefaultBean.getDefaultPageW()));
            BigDecimal bigDecimal1 = bigDecimal0.setScale(0, BigDecimal.ROUND_HALF_UP);
            setPageEditWH_W = bigDecimal1.intValue();
            BigDecimal bigDecimal2 = new BigDecimal(Double.parseDouble(mPageDefaultBean.getDefaultPageH()));
            BigDecimal bigDecimal3 = bigDecimal2.setScale(0, BigDecimal.ROUND_HALF_UP);
            setPageEditWH_H = bigDecimal3.intValue();
        }

        // The edit size depends on the screen, so it is recomputed each time a page is shown.
        String[] str = PageComputeUtil.getPageEditWHS(mContext, setPageEditWH_W, setPageEditWH_H);

        //size the edit area
        editW = Integer.valueOf(str[0]);
        editH = Integer.valueOf(str[1]);
        scaleRatio = Double.parseDouble(str[2]);
        // The size is applied to rlEdit before the task starts, so the page content is placed into
        // an area that already has its final size.
        RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(editW, editH);
        Editor.rlEdit.setLayoutParams(layoutParams);

        //load the page content in background
        new SetPageAsyncTask(mContext, mTempletBean, PageUtil.pageIndex, editW, editH, setPageEditWH_W, setPageEditWH_H, scaleRatio).execute();
        //initial text type
        if (!mPageBean.getP().equals("")) {
            Editor.mControllerTool.setTextPageType(mPageBean.getP());
        }
        //initial navigation menu
        if (Editor.mControllerNavi != null)
            Editor.mControllerNavi.setNaviSelectPos(PageUtil.pageIndex);

        // For the photobook class, the other-text tool button is shown only on the first page and
        // hidden on the rest.
        if (Editor.mainClassId.equals("photobook")) {
            if(PageUtil.pageIndex == 0)
                Editor.mControllerTool.showToolOtherTextBtn();
            else
                Editor.mControllerTool.hideToolOtherTextBtn();
        }



    }

    /**
     * If the page have any empty pic frame return true, or return false.
     *
     * @param mTempletBean template data
     * @return whether any pic frame has neither path nor content
     */
    public static boolean checkPagePicframePhotoEmpty(TempletBean mTempletBean) {
        // A null template counts as having no empty frames.
        boolean isPhotoEmpty = false;
        if (mTempletBean != null) {
            ArrayList<PageBean> mPageBeanList = mTempletBean.getPageDefaultBean().getPageList();
            for (int i=0; i < mPageBeanList.size(); i++) {
                ArrayList<PicframeBean> mPicframeBeanList = mPageBeanList.get(i).getPicframeList();
                for (int j=0; j < mPicframeBeanList.size(); j++) {
                    // A frame counts as empty only when both path and content are null; either one
                    // being set is enough to fill it.
                    if (mPicframeBeanList.get(j).getPath() == null && mPicframeBeanList.get(j).getContent() == null) {
                        isPhotoEmpty = true;
                        // break leaves only the inner loop, and the outer loop keeps scanning. The
                        // flag cannot return to false, so the result is the same.
                        break;
                    }
                }
            }
        }
        return isPhotoEmpty;
    }
}
