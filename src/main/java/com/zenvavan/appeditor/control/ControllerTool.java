/*
 * Wires up the editor screen's bottom toolbar. It looks up the tool panels, tab buttons and page
 * buttons in the host Activity, attaches click listeners to them, and switches which panel is
 * visible. Each of the three tabs opens its own panel and closes the other two. The entries in the
 * Other panel close every panel before opening the text, clip or background tool. The page buttons
 * ask PageUtil.initPage to load the neighbouring page of the template. initControllerTool must run
 * before any show, hide or enable method, because every view field stays null until it does.
 */
package com.zenvavan.appeditor.control;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.text.InputFilter;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.zenvavan.appeditor.R;
import com.zenvavan.appeditor.activity.Editor;
import com.zenvavan.appeditor.animation.AnimationController;
import com.zenvavan.appeditor.page.PageUtil;
import com.zenvavan.appeditor.thread.SetTextAlertAsyncTask;
import com.zenvavan.editorsdk.bean.xml.template.PageBean;
import com.zenvavan.editorsdk.bean.xml.template.TextBean;
import com.zenvavan.editorsdk.util.TemplateUtil;

import java.util.ArrayList;

public class ControllerTool {
    /**
     * Every view lookup casts this to Activity, so the context passed in must be an Activity.
     */
    private Context mContext;

    /**
     * These three tab containers are public but stay null until initControllerTool has run.
     */
    public RelativeLayout rlToolNavi = null;//導航按鈕
    public RelativeLayout rlToolStyle = null;//樣式按鈕
    public RelativeLayout rlToolOther = null;//其他按鈕

    private TextView textPageType;//換頁鈕前面文字
    private ImageView ivToolStyleSelect = null;
    private ImageView ivToolOtherSelect = null;
    private ImageView ivToolNaviSelect = null;

    private ImageView ivToolStyle = null;//選單樣式按鈕圖片
    private ImageView ivToolOther = null;//選單其他按鈕圖片
    private ImageView ivToolNavi = null;//選單導航按鈕圖片


    private LinearLayout llToolOtherText = null;//其他字型按鈕
    private LinearLayout llToolOtherClip = null;//其他剪裁按鈕
    private LinearLayout llToolOtherBackground = null;

    private Button btnPageUp = null;      //換頁
    private Button btnPageDown = null;    //換頁

    /*
    * include
    * */
    public View includeControllerClip = null;
    public View includeControllerText = null;
    public View includeControllerStyle = null;
    public View includeControllerNavi = null;
    public View includeControllerOther = null;
    public View includeControllerPhoto = null;
    public View includeControllerBackground = null;
    public View includeBackgroundRange = null;

    /**
     * Only stores the context; no views are looked up and no listeners are attached here.
     */
    public ControllerTool(Context mContext) {
        this.mContext = mContext;
    }

    /**
     * Looks up every panel and button in the Activity's current layout and attaches the listeners,
     * so call it after the layout has been set. mainClassId must not be null, because equals is
     * called on it.
     */
    public void initControllerTool(String mainClassId){
        this.includeControllerClip = ((Activity) mContext).findViewById(R.id.include_controller_clip);//裁切的外觀合併檔
        this.includeControllerText = ((Activity) mContext).findViewById(R.id.include_controller_text);//文字的外觀合併檔
        this.includeControllerStyle = ((Activity) mContext).findViewById(R.id.include_controller_style);//樣式的外觀合併檔
        this.includeControllerNavi = ((Activity) mContext).findViewById(R.id.include_controller_navi);//文導覽的外觀合併檔
        this.includeControllerOther = ((Activity) mContext).findViewById(R.id.include_controller_other);//其他的外觀合併檔
        this.includeControllerPhoto = ((Activity) mContext).findViewById(R.id.include_controller_photo);//相片時的外觀合併檔
        this.includeControllerBackground = ((Activity) mContext).findViewById(R.id.include_controller_background);//背景的外觀合併檔
        this.includeBackgroundRange = ((Activity) mContext).findViewById(R.id.include_background_range);//背景範圍的外觀合併檔

        this.btnPageUp = (Button) ((Activity) mContext).findViewById(R.id.btn_page_up);//上一頁
        // The listener fields are field initializers, so they already exist when the object is
        // constructed and are never null here.
        this.btnPageUp.setOnClickListener(btnPageClick);

        this.btnPageDown = (Button) ((Activity) mContext).findViewById(R.id.btn_page_down);//下一頁
        this.btnPageDown.setOnClickListener(btnPageClick);


        this.rlToolNavi = (RelativeLayout) ((Activity) mContext).findViewById(R.id.rl_tool_navi);//導航按鈕
        this.rlToolNavi.setOnClickListener(toolClick);

        this.rlToolStyle = (RelativeLayout) ((Activity) mContext).findViewById(R.id.rl_tool_style);//樣式按鈕
        this.rlToolStyle.setOnClickListener(toolClick);

        this.rlToolOther = (RelativeLayout) ((Activity) mContext).findViewById(R.id.rl_tool_other);//其他按鈕
        this.rlToolOther.setOnClickListener(toolClick);


        this.textPageType = (TextView) ((Activity) mContext).findViewById(R.id.text_page_type);//換頁鈕前面文字

        this.ivToolStyleSelect = (ImageView) ((Activity) mContext).findViewById(R.id.iv_tool_style_select);//樣式按鈕下底黑色
        this.ivToolOtherSelect = (ImageView) ((Activity) mContext).findViewById(R.id.iv_tool_other_select);//其他按鈕下底黑色
        this.ivToolNaviSelect = (ImageView) ((Activity) mContext).findViewById(R.id.iv_tool_navi_select);//導航按鈕下底黑色

        this.ivToolStyle = (ImageView) ((Activity) mContext).findViewById(R.id.iv_tool_style);//樣式按鈕圖片
        this.ivToolOther = (ImageView) ((Activity) mContext).findViewById(R.id.iv_tool_other);//其他按鈕圖片
        this.ivToolNavi = (ImageView) ((Activity) mContext).findViewById(R.id.iv_tool_navi);//導航按鈕圖片

        this.llToolOtherText = (LinearLayout) ((Activity) mContext).findViewById(R.id.ll_tool_other_text);//其他字型按鈕的外觀合併檔
        this.llToolOtherText.setOnClickListener(toolOtherClick);    //其他字型觸發事件

        this.llToolOtherClip = (LinearLayout) ((Activity) mContext).findViewById(R.id.ll_tool_other_clip);//其他裁切按鈕的外觀合併檔
        this.llToolOtherClip.setOnClickListener(toolOtherClick);    //其他裁切觸發事件

        this.llToolOtherBackground = (LinearLayout) ((Activity) mContext).findViewById(R.id.ll_tool_other_background);//背景範圍外觀合併檔
        this.llToolOtherBackground.setOnClickListener(toolOtherClick);  //背景範圍觸發事件

        TextView textToolOtherTextTitle = (TextView) ((Activity) mContext).findViewById(R.id.text_tool_other_text_title);//字型外觀合併檔
        // For "photobook" the text entry gets title edit_page_str13 and opens the book-title
        // dialog. For any other id it gets edit_page_str11 and opens the full text panel.
        if (mainClassId.equals("photobook")) {
            textToolOtherTextTitle.setText(mContext.getString(R.string.edit_page_str13));
        } else {
            textToolOtherTextTitle.setText(mContext.getString(R.string.edit_page_str11));
        }
    }


    /*
    * 其他tool
    * */
    private OnClickListener toolClick = new OnClickListener() {
        @Override
        public void onClick(View v) {
            // Each tab works as a toggle. If its panel is already visible, the click closes every
            // panel, not just this one. Otherwise it opens its panel and closes the other two tab
            // panels.
            switch (v.getId()) {
                case R.id.rl_tool_style:
                    if (ControllerTool.this.includeControllerStyle.getVisibility() == View.VISIBLE) {
                        hideAllToolView();
                    } else {


                        // The style grid is filled before the panel fades in. It uses the
                        // template's style pages and the type of the page at PageUtil.pageIndex,
                        // so that index must be valid for the page list.
                        Editor.mControllerStyle.setStyleGridViewList(Editor.mTempletBean.getPageStyleBean().getPageList(), Editor.mTempletBean.getPageDefaultBean().getPageList().get(PageUtil.pageIndex).getType());
                        showToolStyleView();
                        // Only the other two tab panels are hidden here. Text, clip, photo or
                        // background panels that are open stay open.
                        hideToolOtherView();
                        hideToolNaviView();
                    }
                    break;
                case R.id.rl_tool_other:
                    if (ControllerTool.this.includeControllerOther.getVisibility() == View.VISIBLE) {
                        hideAllToolView();
                    } else {
                        hideToolStyleView();
                        showToolOtherView();
                        hideToolNaviView();
                    }
                    break;
                case R.id.rl_tool_navi:
                    if (ControllerTool.this.includeControllerNavi.getVisibility() == View.VISIBLE) {
                        hideAllToolView();
                    } else {
                        // The thumbnail strip is refreshed for the current page on every open, so
                        // it reflects page changes made since the last open.
                        Editor.mControllerNavi.setNaviThumbView(PageUtil.pageIndex);
                        hideToolStyleView();
                        hideToolOtherView();
                        showToolNaviView();
                    }
                    break;
                default:
                    break;
            }
        }
    };


    private OnClickListener toolOtherClick = new OnClickListener() {
        @Override
        public void onClick(View v) {
            // Each entry first closes every panel and resets the tab indicators, then shows the
            // panel for the chosen tool.
            switch (v.getId()) {
                case R.id.ll_tool_other_background:
                    hideAllToolView();
                    ControllerTool.this.includeControllerBackground.setVisibility(View.VISIBLE);
                    break;
                case R.id.ll_tool_other_text:
                    hideAllToolView();
                    // Photobooks edit only the book title, through a small dialog, instead of the
                    // full text panel.
                    if (Editor.mainClassId.equals("photobook")) {
                        showEditTextDialog();
                    } else {
                        // A new ControllerText is built on every open and reset to no id, no
                        // border and no vertical text, with empty content. Earlier settings
                        // therefore do not carry over into a new text.
                        Editor.mControllerText = new ControllerText(mContext);
                        Editor.mControllerText.initView();
                        Editor.mControllerText.setFontList(Editor.mFontsBean);
                        Editor.mControllerText.setColorList();
                        Editor.mControllerText.setId(null);
                        Editor.mControllerText.setBorderCheckView(false);
                        Editor.mControllerText.showAlertTextContent(null);
                        Editor.mControllerText.setVerticalCheckView(false);
                        ControllerTool.this.includeControllerText.setVisibility(View.VISIBLE);
                    }
                    break;
                case R.id.ll_tool_other_clip:
                    hideAllToolView();
                    ControllerTool.this.includeControllerClip.setVisibility(View.VISIBLE);
                    break;
                default:
                    break;
            }
        }
    };

    /**
     * One animation controller serves every fade. It is created at construction, so it exists
     * before any show or hide call.
     */
    private AnimationController mAnimationController = new AnimationController();

    /*
    * 選單觸發
    * */
    public void showToolStyleView() {
        // The show methods fade their panel in, while the matching hide methods set it to GONE at
        // once without animation.
        this.ivToolStyleSelect.setVisibility(View.VISIBLE);//黑色箭頭打開
        this.ivToolStyle.setImageResource(R.drawable.tool_style_icon_c);//黑色圖示打開
        this.mAnimationController.fadeIn(this.includeControllerStyle, 300, 0);//動畫
    }

    /**
     * Unlike hideAllToolView, this hides the panel immediately and touches only the style tab's
     * indicator and icon.
     */
    public void hideToolStyleView() {
        this.ivToolStyleSelect.setVisibility(View.GONE); //黑色箭頭關閉
        this.ivToolStyle.setImageResource(R.drawable.tool_style_icon);//黑色圖示關閉
        this.includeControllerStyle.setVisibility(View.GONE);//合併樣式關閉
    }

    public void showToolOtherView() {
        this.ivToolOtherSelect.setVisibility(View.VISIBLE);
        this.ivToolOther.setImageResource(R.drawable.tool_other_icon_c);
        this.mAnimationController.fadeIn(this.includeControllerOther, 300, 0);
    }

    public void hideToolOtherView() {
        this.ivToolOtherSelect.setVisibility(View.GONE);
        this.ivToolOther.setImageResource(R.drawable.tool_other_icon);
        this.includeControllerOther.setVisibility(View.GONE);
    }

    public void showToolNaviView() {
        this.ivToolNaviSelect.setVisibility(View.VISIBLE);
        this.ivToolNavi.setImageResource(R.drawable.tool_navi_icon_c);
        this.mAnimationController.fadeIn(this.includeControllerNavi, 300, 0);
    }

    public void hideToolNaviView() {
        this.ivToolNaviSelect.setVisibility(View.GONE);
        this.ivToolNavi.setImageResource(R.drawable.tool_navi_icon);
        this.includeControllerNavi.setVisibility(View.GONE);
    }

    public void showBackgroundRangeView() {
        // No fade here, unlike hideAllToolView, which fades this range panel out.
        this.includeBackgroundRange.setVisibility(View.VISIBLE);
    }

    public void hideBackgroundRangeView() {
        this.includeBackgroundRange.setVisibility(View.GONE);
    }

    /*
    * 其他tool打開
    * */
    public void showToolOtherTextBtn() {
        // These six methods show or hide the entry buttons inside the Other panel, not the tool
        // panels they open.
        this.llToolOtherText.setVisibility(View.VISIBLE);
    }

    public void hideToolOtherTextBtn() {
        this.llToolOtherText.setVisibility(View.GONE);
    }

    public void showToolOtherClipBtn() {
        this.llToolOtherClip.setVisibility(View.VISIBLE);
    }

    public void hideToolOtherClipBtn() {
        this.llToolOtherClip.setVisibility(View.GONE);
    }

    public void showToolOtherBackgroundBtn() {
        this.llToolOtherBackground.setVisibility(View.VISIBLE);
    }

    public void hideToolOtherBackgroundBtn() {
        this.llToolOtherBackground.setVisibility(View.GONE);
    }


    /**
     * Fades out only the panels that are currently visible, across all eight include panels.
     * Panels that are already hidden are left alone.
     */
    public void hideAllToolView() {
        if (this.includeControllerClip.getVisibility() == View.VISIBLE)
            this.mAnimationController.fadeOut(this.includeControllerClip, 300, 0);
        if (this.includeControllerText.getVisibility() == View.VISIBLE)
            this.mAnimationController.fadeOut(this.includeControllerText, 300, 0);
        if (this.includeControllerStyle.getVisibility() == View.VISIBLE)
            this.mAnimationController.fadeOut(this.includeControllerStyle, 300, 0);
        if (this.includeControllerNavi.getVisibility() == View.VISIBLE)
            this.mAnimationController.fadeOut(this.includeControllerNavi, 300, 0);
        if (this.includeControllerOther.getVisibility() == View.VISIBLE)
            this.mAnimationController.fadeOut(this.includeControllerOther, 300, 0);
        if (this.includeControllerPhoto.getVisibility() == View.VISIBLE)
            this.mAnimationController.fadeOut(this.includeControllerPhoto, 300, 0);
        if (this.includeControllerBackground.getVisibility() == View.VISIBLE)
            this.mAnimationController.fadeOut(this.includeControllerBackground, 300, 0);
        if (this.includeBackgroundRange.getVisibility() == View.VISIBLE)
            this.mAnimationController.fadeOut(this.includeBackgroundRange, 300, 0);

        // The tab indicators and icons are reset every time, whether or not a tab panel was open.
        this.ivToolStyleSelect.setVisibility(View.GONE);
        this.ivToolOtherSelect.setVisibility(View.GONE);
        this.ivToolNaviSelect.setVisibility(View.GONE);

        this.ivToolStyle.setImageResource(R.drawable.tool_style_icon);
        this.ivToolOther.setImageResource(R.drawable.tool_other_icon);
        this.ivToolNavi.setImageResource(R.drawable.tool_navi_icon);
    }


    public void setTextPageType(String p) {
        this.textPageType.setText(p);
    }

    /**
     * Both page buttons are always shown or hidden together.
     */
    public void showPageButton() {
        this.btnPageDown.setVisibility(View.VISIBLE);
        this.btnPageUp.setVisibility(View.VISIBLE);
    }

    public void hidePageButton() {
        this.btnPageDown.setVisibility(View.GONE);
        this.btnPageUp.setVisibility(View.GONE);
    }


    private OnClickListener btnPageClick = new OnClickListener() {

        @Override
        public void onClick(View v) {
            // Closing every panel first means no tool stays open over the page that is about to
            // load.
            ControllerTool.this.hideAllToolView();
            // The index is changed on a copy and checked against the bounds. At index 0 with three
            // pages, up gives -1, which fails the check, so the copy stays 0. Down gives 1, which
            // is below 3, so it becomes 1. At index 2, down gives 3, which is not below 3, so
            // nothing moves. With no template loaded, neither button changes it.
            int pIndex = PageUtil.pageIndex;
            switch (v.getId()) {
                case R.id.btn_page_up:
                    if (Editor.mTempletBean != null && pIndex - 1 >= 0)
                        pIndex--;
                    break;
                case R.id.btn_page_down:
                    if (Editor.mTempletBean != null && pIndex + 1 < Editor.mTempletBean.getPageDefaultBean().getPageList().size())
                        pIndex++;
                    break;
                default:
                    break;
            }
            // initPage runs only when the index actually changed, so a click at either end reloads
            // nothing.
            if (pIndex != PageUtil.pageIndex)
                PageUtil.initPage(mContext, Editor.mTempletBean, pIndex);
        }
    };

    /**
     * Re-enables both directions at once; the methods below then disable just one.
     */
    public void enablePageButton() {
        this.btnPageDown.setEnabled(true);
        this.btnPageUp.setEnabled(true);
    }

    /**
     * Each of these methods disables one direction and leaves the other as enablePageButton set it.
     */
    public void disablePageDownButton() {
        this.btnPageDown.setEnabled(false);
    }

    public void disablePageUpButton() {
        this.btnPageUp.setEnabled(false);
    }

    private void showEditTextDialog() {
        // Builds a one-field dialog for the book title. The input is limited to 8 characters, and
        // only the Done button acts.
        AlertDialog.Builder alertDialog = new AlertDialog.Builder(this.mContext);
        alertDialog.setTitle(this.mContext.getString(R.string.edit_page_str14));
        final View view = LayoutInflater.from(this.mContext).inflate(R.layout.alert_text_content, null);
        final EditText editContent = (EditText) view.findViewById(R.id.edit_content);
        editContent.setHint(this.mContext.getString(R.string.edit_page_str15));
        editContent.setFilters(new InputFilter[]{new InputFilter.LengthFilter(8)});//控制長度8
        alertDialog.setView(view);
        alertDialog.setPositiveButton(this.mContext.getString(R.string.done), new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface arg0, int arg1) {
                // The text is trimmed, so blank or whitespace-only input leaves the title
                // unchanged.
                if (!editContent.getText().toString().trim().equals("")) {
                    setBookTitle(editContent.getText().toString().trim());
                }
            }
        });
        alertDialog.setNegativeButton(this.mContext.getString(R.string.cancel), new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface arg0, int arg1) {
            }
        });
        alertDialog.show();
    }

    private void setBookTitle(String content) {
        TextBean mTextBean = null;
        // Searches every page's text list for the text whose id is "booktitle".
        ArrayList<PageBean> pageList = Editor.mTempletBean.getPageDefaultBean().getPageList();
        for (int i = 0; i < pageList.size(); i++) {
            ArrayList<TextBean> textList = pageList.get(i).getTextList();
            for (int j = 0; j < textList.size(); j++) {
                if (textList.get(j).getId().equals("booktitle")) {
                    mTextBean = textList.get(j);
                    // This break exits only the inner loop. The outer loop keeps scanning later
                    // pages, so a match on a later page replaces an earlier one.
                    break;
                }
            }
        }
        // If no page has a "booktitle" text, nothing is changed and no request is made.
        if (mTextBean != null) {
            mTextBean.setContent(content);
            // The render URL is built from the text's current size, alignment, font, stroke and
            // colours, with the new content just set above it.
            String textUrl = TemplateUtil.getTextUrl("http://editor.example:8080/renderTextv2/renderSVG?",
                    String.valueOf(mTextBean.getSize()),
                    mTextBean.getAlign(),
                    String.valueOf(1),
                    Editor.mFontsBean,
                    mTextBean.getFont(),
                    mTextBean.isUsestroke(),
                    String.valueOf(mTextBean.getStrokewidth()),
                    mTextBean.getStrokecolor(),
                    mTextBean.getColor(),
                    mTextBean.getContent(),
                    "");
            Log.d("debug", "textUrl: " + textUrl);
            // The task receives the text id, which ties the rendered result back to this text.
            new SetTextAlertAsyncTask(this.mContext, textUrl, mTextBean.getId()).execute();
        }

    }

}
