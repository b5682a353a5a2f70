/*
 * Drives the clip picker panel: a horizontal list of clip packs, each shown with its first clip's
 * image, and a grid of the chosen pack's clips. Tapping a clip registers it in the template's
 * resources and adds it to the current page with a new id and a z above every existing clip and
 * picture frame. Two async tasks then start from the same URL: one saves the image to a private
 * temp directory and the other displays it. initView must run before setSpinnerClipClass, and
 * setClipGridView sets mPackBean, which the grid click reads.
 */
package com.zenvavan.appeditor.control;

import android.app.Activity;
import android.content.Context;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.zenvavan.appeditor.R;
import com.zenvavan.appeditor.activity.Editor;
import com.zenvavan.appeditor.adapter.ClipClassAdapter;
import com.zenvavan.appeditor.adapter.ClipIconAdapter;
import com.zenvavan.appeditor.bean.ClipClassBean;
import com.zenvavan.appeditor.callback.SaveResourceTempComplete;
import com.zenvavan.appeditor.lib.Md5;
import com.zenvavan.appeditor.page.PageUtil;
import com.zenvavan.appeditor.thread.SaveResourceTempAsyncTask;
import com.zenvavan.appeditor.thread.SetClipAsyncTask;
import com.zenvavan.appeditor.util.CalendarUtil;
import com.zenvavan.appeditor.util.PhoneInfo;
import com.zenvavan.applibrary.view.HorizontalListView;
import com.zenvavan.editorsdk.bean.xml.resource.clip.ClipBean;
import com.zenvavan.editorsdk.bean.xml.resource.clip.ClipResourceBean;
import com.zenvavan.editorsdk.bean.xml.resource.clip.PackBean;
import com.zenvavan.editorsdk.bean.xml.template.PageBean;
import com.zenvavan.editorsdk.bean.xml.template.PicframeBean;
import com.zenvavan.editorsdk.util.TemplateUtil;

import java.util.ArrayList;
import java.util.Random;

public class ControllerClip {

    private Context mContext = null;

    private LinearLayout llClipView = null;
    private ClipClassAdapter mClipClassAdapter = null;
    private ClipIconAdapter mClipIconAdapter = null;
    private HorizontalListView hlistviewClipClass = null;
    private GridView gvClipList = null;
    private TextView textClipClassTitle = null;
    private ImageButton btnClipBack = null;
    /**
     * The empty listener makes the panel root clickable, so taps on empty areas don't fall through
     * to views beneath.
     */
    private View.OnClickListener llClipViewClick = new View.OnClickListener() {
        @Override
        public void onClick(View v) {

        }
    };
    private View.OnClickListener btnClipBackClick = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            Editor.mControllerTool.includeControllerClip.setVisibility(View.GONE);
        }
    };

    public ControllerClip(Context context) {
        mContext = context;
    }

    public void initView() {
        llClipView = (LinearLayout) ((Activity) mContext).findViewById(R.id.ll_clip_view);
        llClipView.setOnClickListener(llClipViewClick);

        hlistviewClipClass = (HorizontalListView) ((Activity) mContext).findViewById(R.id.hlistview_clip_class);
        gvClipList = (GridView) ((Activity) mContext).findViewById(R.id.gv_clip_list);
        btnClipBack = (ImageButton) ((Activity) mContext).findViewById(R.id.btn_clip_back);
        btnClipBack.setOnClickListener(btnClipBackClick);
        textClipClassTitle = (TextView) ((Activity) mContext).findViewById(R.id.text_clip_class_title);
    }

    private ArrayList<PackBean> packList = null;
    private ArrayList<ClipClassBean> clipClasslist = null;
    private int cgIndex = 0;

    /**
     * Builds one ClipClassBean per pack, with the pack title and a thumbnail URL from the pack's
     * first clip, so every pack needs at least one clip or get(0) throws. A null bean or a null
     * pack list only logs.
     */
    public void setSpinnerClipClass(ClipResourceBean clipResourceBean) {
        if (clipResourceBean == null) {
            Log.d("error", "initSpinnerClipClass error ClipResourceBean null");
        } else {
            packList = clipResourceBean.getPackList();

            if (packList == null) {
                Log.d("error", "initSpinnerClipClass error packList null");
            } else {
                clipClasslist = new ArrayList<ClipClassBean>();

                for (int i = 0; i < packList.size(); i++) {
                    ClipClassBean mClipClassBean = new ClipClassBean();
                    mClipClassBean.setTitle(packList.get(i).getTitle());
                    mClipClassBean.setImgUrl(TemplateUtil.getClipUrl("http://editor.example/template/",
                            packList.get(i).getName(),
                            packList.get(i).getClipList().get(0).getContent(),
                            PhoneInfo.getScreenWidth((Activity) mContext),
                            packList.get(i).getClipList().get(0).getWidth()));

                    // Only the first class starts highlighted, matching the grid filled from
                    // packList.get(0) below.
                    if (i == 0) {
                        mClipClassBean.setSelect(true);
                    } else {
                        mClipClassBean.setSelect(false);
                    }

                    clipClasslist.add(mClipClassBean);
                }

                if (clipClasslist.size() > 0) {
                    mClipClassAdapter = new ClipClassAdapter(mContext, clipClasslist);
                    hlistviewClipClass.setAdapter(mClipClassAdapter);
                    hlistviewClipClass.setOnItemClickListener(hlistviewClipClassClick);
                }

                // The first pack's title and clips are shown at once, without waiting for a tap.
                if (clipClasslist.size() > 0) {
                    textClipClassTitle.setText(clipClasslist.get(0).getTitle());
                    setClipGridView(packList.get(0));
                }
            }
        }
    }

    /**
     * Clears every highlight, marks the tapped class and redraws the list. The position indexes
     * both clipClasslist and packList, since they were built in the same order.
     */
    private AdapterView.OnItemClickListener hlistviewClipClassClick = new AdapterView.OnItemClickListener() {
        @Override
        public void onItemClick(AdapterView<?> parent, View v, int position, long arg3) {
            for (int i = 0; i < clipClasslist.size(); i++) {
                clipClasslist.get(i).setSelect(false);
            }

            clipClasslist.get(position).setSelect(true);
            mClipClassAdapter.notifyDataSetChanged();
            textClipClassTitle.setText(clipClasslist.get(position).getTitle());
            setClipGridView(packList.get(position));
        }
    };

    private PackBean mPackBean = null;

    /**
     * Stores the pack as mPackBean for gvClipListItemClick. A null pack or null name is rejected,
     * and the current grid stays.
     */
    public void setClipGridView(PackBean packBean) {
        if (packBean == null) {
            Log.d("error", "setClipGridView error pack null");
        } else {
            if (packBean.getName() == null) {
                Log.d("error", "setClipGridView error pack name null");
            } else {
                mPackBean = packBean;
                mClipIconAdapter = new ClipIconAdapter(mContext, mPackBean.getName(), mPackBean.getClipList());
                gvClipList.setAdapter(mClipIconAdapter);
                gvClipList.setOnItemClickListener(gvClipListItemClick);
            }
        }
    }

    private final String[] strContent = new String[]{"0", "1", "2", "3", "4", "5", "6", "7", "8", "9"};

    /**
     * Makes four independent uniform picks from the array and joins them, so repeats are possible.
     * With the digit array the result runs from "0000" to "9999", e.g. picks 3, 0, 7, 7 give
     * "3077".
     */
    private String generate4Random(String[] strContent) {
        int count = strContent.length;
        Random random = new Random();
        int i = random.nextInt(count);
        int j = random.nextInt(count);
        int k = random.nextInt(count);
        int t = random.nextInt(count);

        return strContent[i].toString().trim() + strContent[j].toString().trim() + strContent[k].toString().trim() + strContent[t].toString().trim();
    }

    private AdapterView.OnItemClickListener gvClipListItemClick = new AdapterView.OnItemClickListener() {
        @Override
        public void onItemClick(AdapterView<?> arg0, View arg1, int position, long arg3) {
            // The pack is registered before the clip, so the clip is inserted under an existing
            // pack entry.
            TemplateUtil.insertResourcePack(Editor.mTempletBean.getResourceBean().getPackList(),
                    mPackBean.getName(),
                    mPackBean.getTitle());

            TemplateUtil.insertResourcePackClip(Editor.mTempletBean.getResourceBean().getPackList(),
                    mPackBean.getName(),
                    mPackBean.getTitle(),
                    mPackBean.getClipList().get(position).getTitle(),
                    mPackBean.getClipList().get(position).getWidth(),
                    mPackBean.getClipList().get(position).getHeight(),
                    mPackBean.getClipList().get(position).getSvgfile(),
                    mPackBean.getClipList().get(position).isAttachable(),
                    mPackBean.getClipList().get(position).getContent());

            com.zenvavan.editorsdk.bean.xml.template.ClipBean clipBean = new com.zenvavan.editorsdk.bean.xml.template.ClipBean();
            // The id is "clip_" plus the first 8 characters of the MD5 of the second-precision
            // timestamp and four random digits. Two taps in the same second then differ only by
            // those digits.
            String tempStr = Md5.encodeMD5(CalendarUtil.getDateTimeByFormat("yyyyMMddHHmmss") + generate4Random(strContent));
            clipBean.setId("clip_" + tempStr.substring(0, 8));
            clipBean.setClip(mPackBean.getClipList().get(position).getTitle());
            // The z is computed before the new clip is added, so it lands above every clip and
            // picture frame already on the page.
            String z = getPicframeClipMaxZValue(Editor.mTempletBean.getPageDefaultBean().getPageList().get(PageUtil.pageIndex).getClipList(),
                    Editor.mTempletBean.getPageDefaultBean().getPageList().get(PageUtil.pageIndex).getPicframeList());
            clipBean.setZ(z);
            clipBean.setStyleskip(true);
            Editor.mTempletBean.getPageDefaultBean().getPageList().get(PageUtil.pageIndex).getClipList().add(clipBean);
            // The zoom value targets half the screen width and height for the clip's own width and
            // height.
            String clipUrl = TemplateUtil.getResourceUrl("http://editor.example/template/",
                    mPackBean.getName(),
                    "/zoom/",
                    mPackBean.getClipList().get(position).getContent(),
                    TemplateUtil.getZoomValue((int) (PhoneInfo.getScreenWidth((Activity) mContext) / 2.0),
                            (int) (PhoneInfo.getScreenHeight((Activity) mContext) / 2.0),
                            mPackBean.getClipList().get(position).getWidth(),
                            mPackBean.getClipList().get(position).getHeight(),
                            4));

            //异步保存到临时目录
            new SaveResourceTempAsyncTask(mContext, new SaveResourceTempComplete() {
                @Override
                public void onSaveResourceTempSuccess() {

                }
            }, clipUrl, mContext.getDir("temp_clip", Context.MODE_PRIVATE).toString() + "/").execute();

            // The new clip's id and its z, parsed back to an int, tie the displayed clip to the
            // ClipBean just added to the page.
            new SetClipAsyncTask(mContext, clipUrl, clipBean.getId(), 0.0, 0.0, 0, 0, 0.0, Integer.parseInt(z), true, true, true, true, false, false, 1).execute();
            // The panel closes at once while both tasks keep running.
            Editor.mControllerTool.includeControllerClip.setVisibility(View.GONE);
        }
    };

    /**
     * Returns one more than the largest z among picture frames and clips, or "0" when both lists
     * are empty, e.g. z values "2", "5" and "3" give "6". Every z must parse as an int, or
     * NumberFormatException is thrown.
     */
    public String getPicframeClipMaxZValue(ArrayList<com.zenvavan.editorsdk.bean.xml.template.ClipBean> clipList, ArrayList<PicframeBean> picframeList) {
        int value = 0;
        ArrayList<String> zList = new ArrayList<String>();

        for (int i = 0; i < picframeList.size(); i++) {
            zList.add(picframeList.get(i).getZ());
        }
        for (int i = 0; i < clipList.size(); i++) {
            zList.add(clipList.get(i).getZ());
        }

        for (int i = 0; i < zList.size(); i++) {
            // Because value starts at 0 and the test is <=, a z of "0" still yields 1, while only
            // negative values such as "-1" leave the result at "0".
            if (value <= Integer.parseInt(zList.get(i))) {
                value = Integer.parseInt(zList.get(i)) + 1;
            }
        }

        return String.valueOf(value);
    }
}
