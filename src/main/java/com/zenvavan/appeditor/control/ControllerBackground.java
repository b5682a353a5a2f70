/*
 * Drives the background-picking panel. It fills a spinner with pack titles, shows the chosen
 * pack's backgrounds in a grid, and loads the tapped background's image off the UI thread into a
 * BgViewTouch so the user can position it. On confirm, it writes the choice into the shared
 * template and page. Control runs from setSpinnerBackgroundClass through spinner selection to
 * setBackgroundGridView, then a grid tap starts SetBgBitmapAsyncTask, and finally bgOk runs. The
 * grid tap sets mPackBean and pos, and bgOk reads them. initView must run before the setters,
 * because they use the views it looks up.
 */
package com.zenvavan.appeditor.control;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.graphics.Bitmap;
import android.os.AsyncTask;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.GridView;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.Toast;

import com.zenvavan.appeditor.R;
import com.zenvavan.appeditor.activity.Editor;
import com.zenvavan.appeditor.adapter.BackgroundAdapter;
import com.zenvavan.appeditor.page.PageComputeUtil;
import com.zenvavan.appeditor.page.PageUtil;
import com.zenvavan.appeditor.util.PhoneInfo;
import com.zenvavan.appeditor.view.BgViewTouch;
import com.zenvavan.editorsdk.bean.xml.resource.background.BackgroundBean;
import com.zenvavan.editorsdk.bean.xml.resource.background.BackgroundResourceBean;
import com.zenvavan.editorsdk.bean.xml.resource.background.PackBean;
import com.zenvavan.editorsdk.bean.xml.template.PageBean;
import com.zenvavan.editorsdk.bean.xml.template.PageDefaultBean;
import com.zenvavan.editorsdk.util.BitmapUtil;
import com.zenvavan.editorsdk.util.TemplateUtil;

import java.math.BigDecimal;
import java.util.ArrayList;

public class ControllerBackground {

    private Context mContext = null;

    private LinearLayout llBgView = null;
    private Spinner spinnerBgClass = null;
    private GridView gvBgList = null;
    private BgViewTouch bgviewEdit = null;
    private ImageButton btnBgBack = null;
    private ImageButton btnBgRangeBack = null;
    private ImageButton btnBgRangeOk = null;

    private PackBean mPackBean = null;
    private ArrayList<PackBean> packList = null;
    private ArrayList<String> backgroundClasslist = null;
    private BackgroundAdapter mBackgroundAdapter = null;

    public ControllerBackground(Context context) {
        mContext = context;
    }

    public void initView() {
        // The context is cast to Activity for every lookup, so it must be an Activity whose
        // current layout contains all these ids.
        llBgView = (LinearLayout) ((Activity) mContext).findViewById(R.id.ll_bg_view);
        // The empty listener makes the panel root clickable, so taps on its empty areas are
        // consumed instead of reaching views underneath.
        llBgView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

            }
        });

        spinnerBgClass = (Spinner) ((Activity) mContext).findViewById(R.id.spinner_bg_class);
        gvBgList = (GridView) ((Activity) mContext).findViewById(R.id.gv_bg_list);
        bgviewEdit = (BgViewTouch) ((Activity) mContext).findViewById(R.id.bgview_edit);
        btnBgBack = (ImageButton) ((Activity) mContext).findViewById(R.id.btn_bg_back);
        btnBgBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Editor.mControllerTool.hideAllToolView();
            }
        });
        btnBgRangeBack = (ImageButton) ((Activity) mContext).findViewById(R.id.btn_bg_range_back);
        btnBgRangeBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Editor.mControllerTool.hideBackgroundRangeView();
            }
        });
        btnBgRangeOk = (ImageButton) ((Activity) mContext).findViewById(R.id.btn_bg_range_ok);
        btnBgRangeOk.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                bgOk();
            }
        });
    }

    /**
     * A null bean or a null pack list only logs and leaves the spinner as it was. An empty pack
     * list builds an empty title list and sets no adapter.
     */
    public void setSpinnerBackgroundClass(BackgroundResourceBean backgroundResourceBean) {
        if (backgroundResourceBean == null) {
            Log.d("error", "initSpinnerBgClass error BackgroundResourceBean null");
        } else {
            packList = backgroundResourceBean.getPackList();

            if (packList == null) {
                Log.d("error", "setSpinnerBackgroundClass error packList null");
            } else {
                backgroundClasslist = new ArrayList<String>();

                for (int i = 0; i < packList.size(); i++) {
                    backgroundClasslist.add(packList.get(i).getTitle());
                }

                if (backgroundClasslist.size() > 0) {
                    ArrayAdapter<String> adapter = new ArrayAdapter<String>(mContext, android.R.layout.simple_spinner_item, backgroundClasslist);
                    adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
                    spinnerBgClass.setAdapter(adapter);
                    spinnerBgClass.setOnItemSelectedListener(spinnerBgClassSelect);
                }
            }
        }
    }

    /**
     * Spinner positions map one-to-one onto packList, because backgroundClasslist was filled from
     * packList in the same order.
     */
    private AdapterView.OnItemSelectedListener spinnerBgClassSelect = new AdapterView.OnItemSelectedListener() {
        @Override
        public void onItemSelected(AdapterView parent, View view, int position, long id) {
            setBackgroundGridView(packList.get(position));
        }

        @Override
        public void onNothingSelected(AdapterView parent) {

        }
    };

    /**
     * Stores the pack as mPackBean, which grid taps and bgOk read. A null pack or a pack with a
     * null name is rejected and leaves the current pack and grid unchanged.
     */
    public void setBackgroundGridView(PackBean packBean) {
        if (packBean == null) {
            Log.d("error", "setBackgroundGridView error pack null");
        } else {
            if (packBean.getName() == null) {
                Log.d("error", "setBackgroundGridView error pack name null");
            } else {
                mPackBean = packBean;
                mBackgroundAdapter = new BackgroundAdapter(mContext, mPackBean.getName(), mPackBean.getBackgroundList());
                gvBgList.setAdapter(mBackgroundAdapter);
                gvBgList.setOnItemClickListener(gvBgListItemClick);
            }
        }
    }

    /**
     * Index into mPackBean's background list of the last tapped item; bgOk reads it to know what
     * to save.
     */
    private int pos = 0;
    private AdapterView.OnItemClickListener gvBgListItemClick = new AdapterView.OnItemClickListener() {
        @Override
        public void onItemClick(AdapterView<?> arg0, View v, int position, long arg3) {
            // The range view opens before loading starts; if the load yields no bitmap,
            // onPostExecute closes it again.
            Editor.mControllerTool.showBackgroundRangeView();
            pos = position;
            setBgBitmap(mPackBean.getName(), mPackBean.getBackgroundList().get(pos).getContent(), mPackBean.getBackgroundList().get(pos).getWidth());
        }
    };

    private void setBgBitmap(String packName, String bgContent, String maxWidth) {
        // Each tap starts a new task; its constructor shows the progress dialog, so this must be
        // called on the UI thread.
        new SetBgBitmapAsyncTask(mContext, packName, bgContent, maxWidth).execute();
    }

    /**
     * Downloads the chosen background in doInBackground, then on the UI thread sizes the edit
     * frame to the current page and hands the bitmap, with a quality fraction taken from its URL,
     * to bgviewEdit.
     */
    private class SetBgBitmapAsyncTask extends AsyncTask<Void, Integer, Bitmap> {

        private Context mContext = null;
        private String content = null;
        /**
         * Written in doInBackground and read in onPostExecute; AsyncTask orders these two steps,
         * so the URL is set before it is parsed.
         */
        private String bgImgUrl = null;
        private String packName = null;
        private String width = null;
        private ProgressDialog mProgressDialog = null;

        public SetBgBitmapAsyncTask(Context context, String pack_Name, String bgContent, String maxWidth) {
            this.mContext = context;
            this.packName = pack_Name;
            this.content = bgContent;
            this.width = maxWidth;

            showProgressDialog(mContext);
        }

        @Override
        protected Bitmap doInBackground(Void... arg0) {
            Bitmap bgBitmap = null;
            try {
                // The URL is built from the pack name, the background content, the screen width
                // and the background's max width.
                bgImgUrl = TemplateUtil.getBackgroundUrl("http://editor.example/template/", packName, content, PhoneInfo.getScreenWidth((Activity) mContext), width, 2);
                Log.d("debug", "bgImgUrl: " + bgImgUrl);
                bgBitmap = BitmapUtil.getBitmapFromUrl(bgImgUrl);

                // wait until the edit view has laid out its frame
                while (bgviewEdit.getFrameX1() == null || bgviewEdit.getFrameY1() == null) {

                }
            } catch (Exception e) {
                // Any failure here yields a null bitmap, so onPostExecute tells the user and closes
                // the range view, which still holds the previous background.
                Log.d("error", "SetBgBitmapAsyncTask error: " + e.getMessage());
                bgBitmap = null;
            }
            return bgBitmap;
        }

        @Override
        protected void onPostExecute(Bitmap result) {
            super.onPostExecute(result);
            hideProgressDialog();
            if (result != null) {
                // The current page comes from PageUtil.pageIndex, which must be a valid index into
                // the template's page list.
                PageBean mPageBean = Editor.mTempletBean.getPageDefaultBean().getPageList().get(PageUtil.pageIndex);
                PageDefaultBean mPageDefaultBean = Editor.mTempletBean.getPageDefaultBean();

                int width = 0;
                int height = 0;

                // The page's own size is used only when both W and H are set; otherwise both
                // default dimensions are used, never a mix.
                if (mPageBean.getW() != null && mPageBean.getH() != null) {
                    // Rounds half up to whole units, e.g. "799.5" gives 800 and "799.4" gives 799.
                    width = (new BigDecimal(Double.parseDouble(mPageBean.getW()))).setScale(0, BigDecimal.ROUND_HALF_UP).intValue();
                    height = (new BigDecimal(Double.parseDouble(mPageBean.getH()))).setScale(0, BigDecimal.ROUND_HALF_UP).intValue();
                } else {
                    width = (new BigDecimal(Double.parseDouble(mPageDefaultBean.getDefaultPageW()))).setScale(0, BigDecimal.ROUND_HALF_UP).intValue();
                    height = (new BigDecimal(Double.parseDouble(mPageDefaultBean.getDefaultPageH()))).setScale(0, BigDecimal.ROUND_HALF_UP).intValue();
                }

                // Takes the text between the last "_" and the last "." of the URL as a percentage,
                // e.g. a URL ending "_80.jpg" gives 80 / 100 = 0.8.
                double percentQualityValue = Double.parseDouble(bgImgUrl.substring(bgImgUrl.lastIndexOf("_") + 1, bgImgUrl.lastIndexOf("."))) / 100;

                // The frame spans the whole page from (0, 0) in page units, and the bitmap is
                // placed into that frame.
                bgviewEdit.setFrameRect(0.0, 0.0, width, height);
                bgviewEdit.setBgBitmap(result, percentQualityValue);
            } else {
                // A failed load shows a toast and closes only the range view, leaving the
                // background list open.
                Toast.makeText(mContext, mContext.getString(R.string.no_data2), Toast.LENGTH_LONG).show();
                Editor.mControllerTool.hideBackgroundRangeView();
            }
        }

        /**
         * Clearing the reference makes a second call a no-op.
         */
        public void hideProgressDialog() {
            if (mProgressDialog != null) {
                mProgressDialog.dismiss();
                mProgressDialog = null;
            }
        }

        /**
         * The null check keeps at most one dialog per task even if this is called again.
         */
        public void showProgressDialog(Context context) {
            if (mProgressDialog == null) {
                mProgressDialog = ProgressDialog.show(context, null, context.getResources().getString(R.string.wait));
            }
        }
    }

    /**
     * Registers the pack and background in the template's resource pack list, then records the
     * background title, position and scale on the current page. It then paints the bitmap on the
     * main edit view, refreshes that page's navigation thumbnail and closes the tools.
     */
    private void bgOk() {
        TemplateUtil.insertResourcePack(Editor.mTempletBean.getResourceBean().getPackList(),
                mPackBean.getName(), mPackBean.getTitle());

        TemplateUtil.insertResourcePackBackground(Editor.mTempletBean.getResourceBean().getPackList(),
                mPackBean.getName(), mPackBean.getTitle(),
                mPackBean.getBackgroundList().get(pos).getTitle(),
                mPackBean.getBackgroundList().get(pos).getWidth(),
                mPackBean.getBackgroundList().get(pos).getHeight(),
                mPackBean.getBackgroundList().get(pos).isAttachable(),
                mPackBean.getBackgroundList().get(pos).getContent());
        // The template stores the unscaled position and scale as read from bgviewEdit.
        TemplateUtil.setPageBackgroundP(Editor.mTempletBean.getPageDefaultBean().getPageList().get(PageUtil.pageIndex),
                mPackBean.getBackgroundList().get(pos).getTitle(),
                String.valueOf(bgviewEdit.getBgposX()),
                String.valueOf(bgviewEdit.getBgposY()),
                bgviewEdit.getBgscaleX(),
                bgviewEdit.getBgscaleY());
        // The editor view gets the values multiplied by getScaleRatio, with positions rounded to
        // whole pixels, e.g. posX 100.4 with a ratio of 1.5 gives 150.6, which rounds to 151.
        Editor.ivEdit.setBgBitmap(
                bgviewEdit.getBgBitmap(),
                bgviewEdit.getZoomValue(),
                bgviewEdit.getBgscaleX() * bgviewEdit.getScaleRatio(),
                bgviewEdit.getBgscaleY() * bgviewEdit.getScaleRatio(),
                (int) Math.round(bgviewEdit.getBgposX() * bgviewEdit.getScaleRatio()),
                (int) Math.round(bgviewEdit.getBgposY() * bgviewEdit.getScaleRatio()),
                PageComputeUtil.getAlpha(1.0));
        Editor.mControllerNavi.setNaviThumbView(PageUtil.pageIndex);
        Editor.mControllerTool.hideAllToolView();

    }

}
