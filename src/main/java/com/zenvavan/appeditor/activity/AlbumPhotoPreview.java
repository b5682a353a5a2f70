/*
 * Shows a full-screen pager of selected album photos inside a host Activity and lets the user
 * toggle each photo's selection flag. initView must run first to bind the views and click
 * listeners; setPreview then builds the pager adapter and page listener and jumps to the starting
 * page. The adapter, the page listener and the select-toggle click all work on the one list passed
 * to setPreview, so toggles change the caller's beans directly. Each time the page changes, the
 * listener updates the "n/total" counter and the select icon. The back button hands control to the
 * hosting AlbumGroup.
 */
package com.zenvavan.appeditor.activity;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.os.Parcelable;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import com.zenvavan.appeditor.R;
import com.zenvavan.editorsdk.bean.edit.PhotoSelectBean;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.display.FadeInBitmapDisplayer;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;
import com.nostra13.universalimageloader.core.listener.SimpleImageLoadingListener;

import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedList;
import java.util.List;

public class AlbumPhotoPreview {

    private Context mContext = null;
    private ImageButton btnPhotoPreviewBack = null;
    private TextView textPhotoPreview = null;
    private ImageView ivPhotoPreviewSelect = null;
    private ViewPager viewpagerPhotoPreview = null;
    /**
     * Holds the caller's list itself rather than a copy, so setSelect calls made here are visible
     * to whoever passed it in.
     */
    private ArrayList<PhotoSelectBean> photoSelectList = null;

    public AlbumPhotoPreview(Context context) {
        super();
        this.mContext = context;
    }

    /**
     * 初始化VIEW
     * 
     */
    public void initView() {
        // mContext must be the Activity whose layout holds these ids. This must be called before
        // setPreview, which dereferences every field set here.
        btnPhotoPreviewBack = (ImageButton) ((Activity) mContext)
                .findViewById(R.id.btn_photo_preview_back);
        btnPhotoPreviewBack.setOnClickListener(btnPhotoPreviewBackClick);
        textPhotoPreview = (TextView) ((Activity) mContext)
                .findViewById(R.id.text_photo_preview);
        ivPhotoPreviewSelect = (ImageView) ((Activity) mContext)
                .findViewById(R.id.iv_photo_preview_select);
        ivPhotoPreviewSelect.setOnClickListener(ivPhotoPreviewSelectClick);
        viewpagerPhotoPreview = (ViewPager) ((Activity) mContext)
                .findViewById(R.id.viewpager_photo_preview);
    }

    /**
     * 設定Preview
     */
    public void setPreview(ArrayList<PhotoSelectBean> photoSelectList,
            ImageLoader imageLoader, DisplayImageOptions options, int position) {
        // position must be a valid index into a non-empty list, or the get on the select-icon line
        // throws. Example: a list of 5 with position 2 shows "3/5" and opens on the third photo.
        this.photoSelectList = photoSelectList;
        setPhotoPreviewCount(photoSelectList.size(), position + 1);
        viewpagerPhotoPreview.setAdapter(new ImagePagerAdapter(mContext,
                photoSelectList, imageLoader, options));
        // The total is captured now, so items added to or removed from the list later are not
        // reflected in the counter.
        viewpagerPhotoPreview.setOnPageChangeListener(new GuidePageChangeListener(photoSelectList.size(), this.photoSelectList));
        viewpagerPhotoPreview.setCurrentItem(position);
        // The icon is set directly for the starting page rather than left to the page listener.
        ivPhotoPreviewSelect.setImageResource(photoSelectList.get(position).isSelect()
                ? R.drawable.friends_sends_pictures_select_icon_selected
                : R.drawable.friends_sends_pictures_select_icon_unselected);
    }

    /**
     * Preview 圖片總數
     */
    private void setPhotoPreviewCount(int items, int currentItem) {
        // Both numbers are 1-based in the display, e.g. currentItem 1 of 4 gives "1/4".
        textPhotoPreview.setText(String.valueOf(currentItem) + "/"
                + String.valueOf(items));
    }

    /**
     * Preview Adaper
     * 
     */
    private class ImagePagerAdapter extends PagerAdapter {

        private LayoutInflater inflater;
        private ArrayList<PhotoSelectBean> photoSelectList;
        private ImageLoader imageLoader = null;
        private DisplayImageOptions options = null;
        private ImageLoadingListener animateFirstListener = null;

        public ImagePagerAdapter(Context mContext,
                ArrayList<PhotoSelectBean> photoSelectList,
                ImageLoader imageLoader, DisplayImageOptions options) {
            this.photoSelectList = photoSelectList;
            inflater = LayoutInflater.from(mContext);
            this.imageLoader = imageLoader;
            this.options = options;
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            container.removeView((View) object);
        }

        @Override
        public int getCount() {
            return this.photoSelectList.size();
        }

        @Override
        public Object instantiateItem(ViewGroup view, int position) {
            // Inflated with attachToRoot false and added by hand below. The layout itself is
            // returned as the page key, which isViewFromObject compares with equals and
            // destroyItem removes.
            View imageLayout = inflater.inflate(
                    R.layout.item_pager_photo_preview, view, false);
            assert imageLayout != null;
            ImageView imageView = (ImageView) imageLayout
                    .findViewById(R.id.iv_pager_photo_preview);

            imageLoader.displayImage("file://"
                    + this.photoSelectList.get(position).getPath(), imageView,
                    options, new AnimateFirstDisplayListener());

            view.addView(imageLayout, 0);
            return imageLayout;
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            return view.equals(object);
        }

        @Override
        public void restoreState(Parcelable state, ClassLoader loader) {
        }

        @Override
        public Parcelable saveState() {
            // Null means no pager state is saved, and restoreState ignores whatever it is given.
            return null;
        }

    }

    private static class AnimateFirstDisplayListener extends
            SimpleImageLoadingListener {

        /**
         * Static, so the history is shared by every listener instance. After an image fades in
         * once, later displays of the same URI, such as swiping back to it, appear without the 500
         * ms fade.
         */
        static final List<String> displayedImages = Collections
                .synchronizedList(new LinkedList<String>());

        @Override
        public void onLoadingComplete(String imageUri, View view,
                Bitmap loadedImage) {
            // A failed load delivers a null bitmap and records nothing, so the next successful
            // load of that URI still fades in.
            if (loadedImage != null) {
                ImageView imageView = (ImageView) view;
                boolean firstDisplay = !displayedImages.contains(imageUri);
                if (firstDisplay) {
                    FadeInBitmapDisplayer.animate(imageView, 500);
                    displayedImages.add(imageUri);
                }
            }
        }
    }
    
    private class GuidePageChangeListener implements ViewPager.OnPageChangeListener {
        
        private int items = 0;
        private ArrayList<PhotoSelectBean> list = null;

        public GuidePageChangeListener(int items, ArrayList<PhotoSelectBean> list) {
            super();
            this.items = items;
            this.list = list;
        }

        @Override
        public void onPageScrollStateChanged(int position) {
        }

        @Override
        public void onPageScrolled(int arg0, float arg1, int arg2) {
            
        }

        @Override
        public void onPageSelected(int position) {
            // Reads the flag from the shared list, so a toggle made on this page earlier shows
            // again when the user swipes back to it.
            if (this.list.get(position).isSelect()) {
                ivPhotoPreviewSelect.setImageResource(R.drawable.friends_sends_pictures_select_icon_selected);
            } else {
                ivPhotoPreviewSelect.setImageResource(R.drawable.friends_sends_pictures_select_icon_unselected);
            }
            setPhotoPreviewCount(this.items, position + 1);
        }
    }
    
    /**
     * Close Preview
     * 
     */
    private View.OnClickListener btnPhotoPreviewBackClick = new View.OnClickListener() {

        // Refreshes first and then hides. mContext must be an AlbumGroup, otherwise these casts
        // throw ClassCastException.
        @Override
        public void onClick(View v) {
            ((AlbumGroup) mContext).refreshPhotoSelectList();
            ((AlbumGroup) mContext).hidePhotoPreview();
        }

    };
    
    private View.OnClickListener ivPhotoPreviewSelectClick = new View.OnClickListener() {

        @Override
        public void onClick(View v) {
            // Flips the flag of the bean on the current page and swaps the icon to match. The
            // change lands in the caller's list because that list is shared.
            if (photoSelectList.get(viewpagerPhotoPreview.getCurrentItem()).isSelect()) {
                photoSelectList.get(viewpagerPhotoPreview.getCurrentItem()).setSelect(false);
                ivPhotoPreviewSelect.setImageResource(R.drawable.friends_sends_pictures_select_icon_unselected);
            } else {
                photoSelectList.get(viewpagerPhotoPreview.getCurrentItem()).setSelect(true);
                ivPhotoPreviewSelect.setImageResource(R.drawable.friends_sends_pictures_select_icon_selected);
            }
        }

    };

}
