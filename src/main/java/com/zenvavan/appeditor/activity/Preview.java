/*
 * Shows a read-only preview of one saved design, picked by the pid and main class id in the
 * starting intent, and lets the user add it to the shopping cart, edit it, finish, or delete it.
 * onCreate opens the database helper and fills the header with the title, member icon and user
 * name. It then starts a background price lookup, loads the design's image list, and chooses a
 * preview widget: a page-curl book for photobooks, or a swipeable pager with indicator dots for
 * everything else. The page_type extra sets whether the two bottom buttons act as edit/done or
 * delete/modify. Every method shares the one helper, which onDestroy closes.
 */
package com.zenvavan.appeditor.activity;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.zenvavan.appeditor.R;
import com.zenvavan.appeditor.adapter.PhotoBookPageProvider;
import com.zenvavan.appeditor.adapter.PreviewPagerAdapter;
import com.zenvavan.appeditor.animation.AnimationController;
import com.zenvavan.appeditor.bean.ThumbFileBean;
import com.zenvavan.appeditor.lib.DB;
import com.zenvavan.appeditor.menu.ControllerMenu;
import com.zenvavan.appeditor.setting.OrderConfig;
import com.zenvavan.appeditor.util.DisplayUtil;
import com.zenvavan.appeditor.util.FileUtil;
import com.zenvavan.appeditor.util.PhoneInfo;
import com.zenvavan.appeditor.util.PriceUtil;
import com.zenvavan.applibrary.view.CircularImageView;
import com.zenvavan.applibrary.view.CurlView;

import java.util.ArrayList;

public class Preview extends Activity {

    /**
     * Opened in onCreate before any other work and closed in onDestroy; every lookup here goes
     * through it, including the background price task.
     */
    private DB mDbHelper = null;

    // View
    private RelativeLayout rlOtherPreview = null;
    private RelativeLayout rlPhotoPreview = null;

    private ImageButton btnEditPreviewBack = null;
    private Button btnPreviewAddSc = null;
    private Button btnBtn1 = null;
    private Button btnBtn2 = null;

    private TextView textPortfolioTitle = null;

    private TextView textPreviewUsername = null;
    private TextView textPreviewPrice = null;

    private CurlView cvPhotobookPreview = null;
    private ViewPager viewpagerOtherPreview = null;

    private ImageView ivDefaultMemberIcon = null;
    private CircularImageView ivMemberIcon = null;

    /**
     * Key of the portfolio row; almost every database query, delete and cart insert in this class
     * is made with it.
     */
    private int pId = 0;
    private String mainClassId = null;

    /**
     * Replaced by getThumbImg before setClassPreviewType runs, because both preview adapters and
     * the indicator dot count are built from this list.
     */
    private ArrayList<ThumbFileBean> thumbFileName = new ArrayList<ThumbFileBean>();

    // 判断是从编辑页还是作品页进入到预览页
    private String pageType = null;


    /**
     * One indicator dot per image, created in showOtherPreview and recolored by
     * GuidePageChangeListener; it is never assigned on the photobook path.
     */
    private ImageView[] ivDots;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.preview);

        // The helper must be open before initView, which reads the title and member data from it.
        mDbHelper = new DB(this);
        mDbHelper.open();

        Bundle mBundle = getIntent().getExtras();

        // pid, width and height arrive as ints; width and height are used only to size the
        // photobook preview.
        mainClassId = mBundle.getString("main_class_id");
        pId = mBundle.getInt("pid");
        int width = mBundle.getInt("width");
        int height = mBundle.getInt("height");

        pageType = mBundle.getString("page_type");

        initView();

        // The price is fetched on a background thread, so the preview is built without waiting for
        // it and the price text appears later.
        getProductPrice();

        // Must run before setClassPreviewType, since both preview builders read thumbFileName.
        getThumbImg();
        setClassPreviewType(mainClassId, width, height);

    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Only the first back event (repeat count 0) closes the screen with a fade; held-key
        // repeats and all other keys get the default handling.
        boolean ret = false;

        // 执行按下返回事件
        if (keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0) {

            finish();
            overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out);

            ret = true;

        } else {
            ret = super.onKeyDown(keyCode, event);
        }
        return ret;
    }

    public void onResume(){
        super.onResume();

        // Repeats the check from initView so the label is refreshed each time the screen returns
        // to the front; exactly one member row shows that member's name, and zero or several rows
        // show the visitors label.
        if(mDbHelper.getMemberCount() == 1){
            textPreviewUsername.setText(mDbHelper.getMemberUserName());
        }else{
            textPreviewUsername.setText(getString(R.string.visitors));
        }

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        mDbHelper.close();
    }

    // 初始化定义好的各控件
    private void initView(){

        textPortfolioTitle = (TextView)findViewById(R.id.text_portfolio_title);
        textPortfolioTitle.setText(mDbHelper.getPortfolioProductClassName(pId));

        ivDefaultMemberIcon = (ImageView)findViewById(R.id.iv_default_member_icon);
        ivMemberIcon = (CircularImageView)findViewById(R.id.iv_member_icon);

        // Exactly one of the two icon views ends up visible: the circular view with the shared
        // static bitmap when one is set, otherwise the default icon.
        if(ControllerMenu.memberIconBitmap != null){

            ivMemberIcon.setImageBitmap(ControllerMenu.memberIconBitmap);

            ivDefaultMemberIcon.setVisibility(View.GONE);
            ivMemberIcon.setVisibility(View.VISIBLE);

        }else{

            ivDefaultMemberIcon.setVisibility(View.VISIBLE);
            ivMemberIcon.setVisibility(View.GONE);

        }

        textPreviewUsername = (TextView)findViewById(R.id.text_preview_username);
        if(mDbHelper.getMemberCount() == 1){
            textPreviewUsername.setText(mDbHelper.getMemberUserName());
        }else{
            textPreviewUsername.setText(getString(R.string.visitors));
        }

        textPreviewPrice = (TextView)findViewById(R.id.text_preview_price);


        rlOtherPreview = (RelativeLayout)findViewById(R.id.rl_other_preview);
        rlPhotoPreview = (RelativeLayout)findViewById(R.id.rl_photo_preview);

        // Button
        btnEditPreviewBack = (ImageButton) findViewById(R.id.btn_edit_preview_back);

        btnEditPreviewBack.setOnClickListener(btnEditPreviewBackClick);

        cvPhotobookPreview = (CurlView)findViewById(R.id.cv_photobook_preview);
        viewpagerOtherPreview = (ViewPager)findViewById(R.id.viewpager_other_preview);

        btnPreviewAddSc = (Button)findViewById(R.id.btn_preview_add_sc);

        btnPreviewAddSc.setOnClickListener(btnPreviewAddScClick);

        btnBtn1 = (Button)findViewById(R.id.btn_btn_1);
        btnBtn1.setOnClickListener(btnClick);

        // Both bottom buttons share btnClick, which tells them apart by view id.
        btnBtn2 = (Button)findViewById(R.id.btn_btn_2);
        btnBtn2.setOnClickListener(btnClick);

        // 判断是从编辑页还是作品页进入到预览页，来配置button
        if(pageType.equals("editor")){
            // If pageType is neither value, button 1 keeps the label from the layout.
            btnBtn1.setText(getString(R.string.preview_str1));
        }else if(pageType.equals("portfolio")){
            btnBtn1.setText(getString(R.string.delete));
        }

    }

    /**
     * Deletes the design everywhere it is stored, then closes the preview. The image rows are
     * keyed by the portfolio's thumb image index, while the options, portfolio and cart rows are
     * keyed by pId.
     */
    private void removePortfolio(int pId){

        // 1.删除该作品对应的图片文件夹
        boolean deleteFolderResult = FileUtil.deleteFolder(mDbHelper.getPortfolioFolderPath(pId));
        Log.d("debug", "delete " + mDbHelper.getPortfolioFolderPath(pId) + " " + deleteFolderResult);

        // 2.删除数据库image表相关数据
        mDbHelper.deleteImageFromId(mDbHelper.getPortfolioThumbImgIndex(pId));

        // 3.删除数据库options表相关数据
        mDbHelper.deleteOptionsFromId(pId);

        // 4.删除数据库portfolio表相关数据
        mDbHelper.deletePortfolioFromId(pId);

        // 5.删除数据库shopping_cart表相关数据
        mDbHelper.deleteShoppingCartFromId(pId);

        // 6.从我的作品类表中移除自己
        for(int i = 0; i <  Portfolio.portfolioList.size(); i++){
            // getpId returns a boxed value, so it is unboxed to compare numbers rather than object
            // identity.
            if(Portfolio.portfolioList.get(i).getpId().intValue() == pId){
                Portfolio.portfolioList.remove(i);
            }
        }

        // Closing after the delete returns the user to the previous screen, because the design
        // this preview shows no longer exists.
        finish();
        overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out);

    }

    /**
     * Adds a cart row only when none exists for pId, so tapping again does not add a second row,
     * and in every case opens the cart screen. T-shirts also get a default size option "S", and
     * the TSHIRT_IV class gets the first configured style value as its default style option.
     */
    private void goToShoppingCartClass(){

        // 判断shopping_cart表中是否已存在该作品
        if(mDbHelper.getShoppingCartCount(pId) == 0) {

            // T-SHIRT:判断是否修改尺寸
            if (mainClassId.equals("tshirt")) {
                mDbHelper.insertOptions(pId, "尺寸", "S");

                if(mDbHelper.getPortfolioProductClassId(pId).equals("TSHIRT_IV")){
                    mDbHelper.insertOptions(pId, "样式", OrderConfig.OPTION_TSHIRT_STYLE_VALUE[0]);
                }
            }

            mDbHelper.insertShoppingCart(pId, 1);
        }

        Intent intent = new Intent();
        intent.setClass(Preview.this, ShoppingCart.class);
        startActivity(intent);
        overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out);

    }

    private void getThumbImg() {
        // The thumb image index stored for the portfolio is the key into the image table;
        // removePortfolio deletes image rows by the same key.
        String thumbId = mDbHelper.getPortfolioThumbImgIndex(pId);
        thumbFileName = mDbHelper.getImageArrayList(thumbId);
    }

    /**
     * For photobooks the preview area keeps the design's aspect ratio at full screen width. For
     * example, width 800 and height 600 on a 1080 px wide screen give pHeight = (int)(1080 * 0.75)
     * = 810. The cast to double is needed because integer division 600/800 would give 0.
     */
    private void setClassPreviewType(String mainClassId, int width, int height) {
        if(mainClassId.equals("photobook")){
            rlOtherPreview.setVisibility(RelativeLayout.GONE);
            rlPhotoPreview.setVisibility(RelativeLayout.VISIBLE);

            RelativeLayout rlPreview = (RelativeLayout)findViewById(R.id.rl_preview);

            // 按作品宽高比计算预览区高度
            int pWidth = PhoneInfo.getScreenWidth(this);
            int pHeight = (int) (pWidth * ((double)height/width));

            // New params replace those from the XML layout, so rlPreview gets exactly the computed
            // size and no positioning rules set in the layout file.
            RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(pWidth, pHeight);
            rlPreview.setLayoutParams(layoutParams);

            showPhotoPreview();
        }else{
            rlOtherPreview.setVisibility(RelativeLayout.VISIBLE);
            rlPhotoPreview.setVisibility(RelativeLayout.GONE);

            showOtherPreview();
        }
    }

    /**
     * Behaves like the back key: closes the screen with the same fade transition.
     */
    private Button.OnClickListener btnEditPreviewBackClick = new Button.OnClickListener(){
        public void onClick(View v) {

            finish();
            overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out);

        }
    };

    // 定义2个按钮的点击响应事件
    private View.OnClickListener btnClick = new View.OnClickListener() {
        public void onClick(View v) {
            switch (v.getId())
            {
                case R.id.btn_btn_1://按钮1的响应逻辑

                    // 编辑页，点击编辑
                    if(pageType.equals("editor")){
                        Intent intent = new Intent();
                        intent.setClass(Preview.this, MainActivity.class);
                        // With CLEAR_TOP, if MainActivity is already in the task, the activities
                        // above it are finished and it comes to the front instead of stacking a
                        // new copy.
                        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                        startActivity(intent);

                        finish();
                        overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out);

                    }else if(pageType.equals("portfolio")){ // 作品页，点击删除

                        // 弹出对话框提示用户是否需要删除
                        AlertDialog dlg = new AlertDialog.Builder(Preview.this).setTitle(getString(R.string.remind)).setMessage(getString(R.string.preview_str2)).setCancelable(false).setPositiveButton(getString(R.string.ok), new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int whichButton) {
                                /* User clicked OK */
                                removePortfolio(pId);
                            }

                        }).setNeutralButton(getString(R.string.cancel), new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int whichButton) {
                                /* User clicked Cancel */
                            }
                        }).create();
                        dlg.show();

                    }

                    break;

                case R.id.btn_btn_2://按钮2的响应逻辑

                    // 编辑页，点击完成
                    if(pageType.equals("editor")){

                        finish();
                        overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out);

                    }else if(pageType.equals("portfolio")){ // 作品页，点击修改

                        // Logs the same values that are put into the bundle below.
                        Log.d("debug", "main_class_id:     " + mDbHelper.getPortfolioMainClassId(pId));
                        Log.d("debug", "maxm_edit_mode:    " + mDbHelper.getPortfolioMaxmEditMode(pId));
                        Log.d("debug", "sd:                " + mDbHelper.getPortfolioSd(pId));
                        Log.d("debug", "xml_default:       " + mDbHelper.getPortfolioDefaultXml(pId));
                        Log.d("debug", "pid:               " + String.valueOf(pId));
                        Log.d("debug", "screen_ori:        " + "P");
                        Log.d("debug", "product_id:        " + mDbHelper.getPortfolioProductId(pId));
                        Log.d("debug", "product_class_id:  " + mDbHelper.getPortfolioProductClassId(pId));
                        Log.d("debug", "product_class_name: " + mDbHelper.getPortfolioProductClassName(pId));

                        // Editor gets pid as a string here, although this screen received it as an
                        // int; screen_ori is always "P".
                        Intent intent = new Intent();
                        intent.setClass(Preview.this, Editor.class);

                        Bundle mBundle = new Bundle();
                        mBundle.putString("main_class_id", mDbHelper.getPortfolioMainClassId(pId));
                        mBundle.putString("maxm_edit_mode", mDbHelper.getPortfolioMaxmEditMode(pId));
                        mBundle.putString("sd", mDbHelper.getPortfolioSd(pId));
                        mBundle.putString("xml_default", mDbHelper.getPortfolioDefaultXml(pId));
                        mBundle.putString("pid", String.valueOf(pId));
                        mBundle.putString("screen_ori", "P");
                        mBundle.putString("product_id", mDbHelper.getPortfolioProductId(pId));
                        mBundle.putString("product_class_id", mDbHelper.getPortfolioProductClassId(pId));
                        mBundle.putString("product_class_name", mDbHelper.getPortfolioProductClassName(pId));
                        intent.putExtras(mBundle);

                        startActivity(intent);
                        // Finishing after starting Editor keeps this preview off the back stack.
                        finish();
                        overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out);

                    }

                    break;
                default:
                    break;
            }
        }
    };

    private Button.OnClickListener btnPreviewAddScClick = new Button.OnClickListener(){
        public void onClick(View v) {

            goToShoppingCartClass();

        }
    };

    /**
     * Runs on every size change of the curl view, so the two-page mode and zero margins are set
     * again after each layout or resize.
     */
    private class SizeChangedObserver implements CurlView.SizeChangedObserver{

        @Override
        public void onSizeChanged(int w, int h) {

            // 双页显示
            cvPhotobookPreview.setViewMode(2);
            cvPhotobookPreview.setMargins(0, 0, 0, 0);

        }

    }

    private void showPhotoPreview(){

        // The page provider reads the listed images from the portfolio's folder. The book opens at
        // index 0 on a light grey background.
        cvPhotobookPreview.setPageProvider(new PhotoBookPageProvider(this, mDbHelper.getPortfolioFolderPath(pId), thumbFileName));
        cvPhotobookPreview.setSizeChangedObserver(new SizeChangedObserver());
        cvPhotobookPreview.setCurrentIndex(0);
        cvPhotobookPreview.setBackgroundColor(Color.parseColor("#EAEAEA"));

    }

    private void showOtherPreview(){

        LinearLayout llViewpagerPreviewDot = (LinearLayout)findViewById(R.id.ll_viewpager_preview_dot);
        // The dot row is hidden once there are 15 or more images. For example, 1 image gives a
        // visible but empty row, since dots are added only for more than one image; 5 images give
        // 5 dots; 20 images create dots that are never seen.
        if(thumbFileName.size() >= 15){
            llViewpagerPreviewDot.setVisibility(LinearLayout.GONE);
        }else{
            llViewpagerPreviewDot.setVisibility(LinearLayout.VISIBLE);
        }

        ivDots = new ImageView[thumbFileName.size()];

        for(int i = 0; i < thumbFileName.size(); i++){

            ImageView imageView = new ImageView(this);
            imageView.setScaleType(ImageView.ScaleType.FIT_XY);

            // Each dot is 14.5 by 17.5 dp, converted to pixels for this screen's density.
            LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams((int) DisplayUtil.dipToPx(14.5f, this), (int) DisplayUtil.dipToPx(17.5f, this)); // 设置布局大小
            imageView.setLayoutParams(layoutParams);

            ivDots[i] = imageView;

            // The pager starts on page 0, so the first dot starts focused.
            if(i == 0){
                ivDots[i].setBackgroundResource(R.drawable.focused);
            }else{
                ivDots[i].setBackgroundResource(R.drawable.indicator);
            }

            // 当图集数量大于1时显示圆点，即指示器
            if(thumbFileName.size() > 1){
                llViewpagerPreviewDot.addView(ivDots[i]);
            }

        }

        // The pager adapter gets the same folder path and image list as the photobook provider.
        viewpagerOtherPreview.setAdapter(new PreviewPagerAdapter(this, mDbHelper.getPortfolioFolderPath(pId), thumbFileName));
        viewpagerOtherPreview.setOnPageChangeListener(new GuidePageChangeListener());

    }

    /**
     * Only onPageSelected does any work; the scroll callbacks are left empty.
     */
    private class GuidePageChangeListener implements ViewPager.OnPageChangeListener {

        @Override
        public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

        }

        // 页面切换后调用该方法
        @Override
        public void onPageSelected(int position) {



            // 更换图片小圆点
            for (int i = 0; i < ivDots.length; i++) {

                // Marks the selected dot focused and every other dot as an indicator. For example,
                // with 3 dots and position 1, dot 1 shows focused and dots 0 and 2 show the
                // indicator.
                ivDots[position].setBackgroundResource(R.drawable.focused);

                if (position != i) {
                    ivDots[i].setBackgroundResource(R.drawable.indicator);
                }
            }

        }

        @Override
        public void onPageScrollStateChanged(int arg0) {

        }

    }

    private void getProductPrice(){

        new getProductPriceLoadView().execute();

    }

    /**
     * Reads member and portfolio values and computes the unit price on a worker thread, then shows
     * the result on the UI thread in onPostExecute.
     */
    private class getProductPriceLoadView extends AsyncTask<Void, Integer, Double> {

        private ProgressDialog mProgressDialog = null;

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
        }

        @Override
        protected Double doInBackground(Void... v) {

            // When there are no member rows, fixed guest values are used for the profile, store
            // and pay types; otherwise the signed-in member's stored values are used.
            String profileType = mDbHelper.getMemberCount() == 0 ? "1" : mDbHelper.getMemberProfileType();
            String storeType = mDbHelper.getMemberCount() == 0 ? "20151R" : mDbHelper.getMemberStoreType();
            String payType = mDbHelper.getMemberCount() == 0 ? "1" : mDbHelper.getMemberPayType();
            String productId = mDbHelper.getPortfolioProductId(pId);
            String sd = mDbHelper.getPortfolioSd(pId);

            // The price depends on the member's types, the product id and the portfolio's sd
            // value.
            double unitPrice = PriceUtil.getUnitPrice(Preview.this, profileType, storeType, payType, productId, "1", sd);

            return unitPrice;

        }

        @Override
        protected void onPostExecute(Double result) {
            super.onPostExecute(result);

            // 取得价格则显示，否则提示
            if(result != null && result != 0){

                // A null result or a price of exactly 0 counts as no price. Otherwise the Double
                // is concatenated as-is, so 39.9 shows as "¥ 39.9 元" and 40.0 as "¥ 40.0 元", and
                // the text then fades in.
                AnimationController mAnimationController = new AnimationController();
                textPreviewPrice.setText("¥ " + result + " 元");
                mAnimationController.fadeIn(textPreviewPrice, 300, 0);

            }else{
                // Shown instead of a price when none could be found; the price text is left
                // unchanged.
                Toast.makeText(Preview.this, getString(R.string.preview_str3), Toast.LENGTH_LONG).show();
            }

        }

        private void hideProgressDialog() {
            if (mProgressDialog != null) {
                mProgressDialog.dismiss();
            }
        }

        private void showProgressDialog() {
            if (mProgressDialog == null) {
                mProgressDialog = ProgressDialog.show(Preview.this, null, getString(R.string.wait));
            }
        }

    }

}
