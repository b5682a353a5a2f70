/*
 * Fills the product detail overlay that lives inside the ProductChoose layout; it is a plain
 * helper, not an activity, and finds its views through the host activity. The expected order is
 * the constructor, then initView, then setView and setEditParameter, since both of those use views
 * found by initView. setView sets the texts and builds a ViewPager of detail images, loaded with
 * Universal Image Loader, plus one indicator dot per image that a page listener keeps in step. The
 * edit button hands the stored parameters to a new ProductChooseTemplate and fades in the host's
 * template overlay.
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
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.zenvavan.appeditor.R;
import com.zenvavan.appeditor.animation.AnimationController;
import com.zenvavan.appeditor.util.DisplayUtil;
import com.zenvavan.appeditor.util.PhoneInfo;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.nostra13.universalimageloader.core.display.FadeInBitmapDisplayer;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;
import com.nostra13.universalimageloader.core.listener.SimpleImageLoadingListener;

import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedList;
import java.util.List;

public class ProductChooseDetail {
	/**
	 * Must be a ProductChoose instance: it is cast to Activity for view lookup and to
	 * ProductChoose to reach the overlay fields.
	 */
	private Context mContext 	  = null;
	private RelativeLayout rlViewpager = null;
	private ViewPager viewpagerProductDetail = null;
	/**
	 * One dot per detail image, indexed by the same position as the pager page.
	 */
	private ImageView[] ivDots;
	private TextView textProductTitle = null;			 // 產品名稱
	private TextView textProductDetailPrice = null;		 // 產品價格
	private TextView textProductDescription = null;		 // 產品描述
	private ImageButton btnProductDetailBack = null;	 // 關閉項目細節
	private Button btnEditStart = null;

	private ImageLoader imageLoader = null;
	private DisplayImageOptions options;
	private ImageLoadingListener animateFirstListener = null;

	public ProductChooseDetail(Context mContext) {
		this.mContext = mContext;
	}

	public void initView(){
		rlViewpager = (RelativeLayout) ((Activity) mContext).findViewById(R.id.rl_viewpager);
		// Width and height are both set to the screen width, so a 1080 px wide screen gives a 1080
		// x 1080 image area.
		rlViewpager.setLayoutParams(new LinearLayout.LayoutParams(PhoneInfo.getScreenWidth((Activity) mContext), (int) (PhoneInfo.getScreenWidth((Activity) mContext) * 1.0)));

		viewpagerProductDetail = (ViewPager) ((Activity) mContext).findViewById(R.id.viewpager_product_detail);

		textProductTitle = (TextView) ((Activity) mContext).findViewById(R.id.text_product_title);
		textProductDetailPrice = (TextView) ((Activity) mContext).findViewById(R.id.text_product_detail_price);
		textProductDescription = (TextView) ((Activity) mContext).findViewById(R.id.text_product_description);

		btnEditStart = (Button) ((Activity) mContext).findViewById(R.id.btn_edit_start);

		// 取消項目細節畫面
		btnProductDetailBack = (ImageButton) ((Activity) mContext).findViewById(R.id.btn_product_detail_back);
		// Closing fades out the host's detail overlay rather than finishing anything.
		btnProductDetailBack.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				AnimationController mAnimationController = new AnimationController();
				mAnimationController.fadeOut(((ProductChoose) mContext).includeProductChooseDetail, 300, 0);
			}
		});
	}

	public void setView(String title, ArrayList<String> imgDetailUrlsList, String price, String description){
		 textProductTitle.setText(title);

		// 下方控制觀點
		LinearLayout viewPoints = (LinearLayout) ((Activity) mContext).findViewById(R.id.ll_viewpager_product_detail_dot);
		// The dot container is shared between products, so old dots are removed before new ones
		// are added.
		viewPoints.removeAllViews();

		ivDots = new ImageView[imgDetailUrlsList.size()];
		for (int i = 0; i < imgDetailUrlsList.size(); i++) {			// 动态改变包含图片的点数
			// 加载ImageView，并设置基本屬性
			ImageView imageView = new ImageView(mContext);
			imageView.setScaleType(ImageView.ScaleType.FIT_XY);
			imageView.setLayoutParams(new LinearLayout.LayoutParams(
					(int) DisplayUtil.dipToPx(15, mContext),
					(int) DisplayUtil.dipToPx(15, mContext)));

			ivDots[i] = imageView;
			if (i == 0) {	// 第一個點為選中狀態
				ivDots[i].setBackgroundResource(R.drawable.focused);
			} else {
				ivDots[i].setBackgroundResource(R.drawable.indicator);
			}

			// Add ImageViews (points) to the LinearLayout
			if(imgDetailUrlsList.size() > 1){
				viewPoints.addView(ivDots[i]);
			}
		}

		// Initialize UIL (For viewpager)
		imageLoader = ImageLoader.getInstance();
		// The loader is a singleton, and both of its caches are emptied on every setView call, so
		// images are fetched again each time.
		imageLoader.init(ImageLoaderConfiguration.createDefault(mContext));
		imageLoader.clearMemoryCache();
		imageLoader.clearDiskCache();
		// No placeholder is shown while loading or for an empty URI, a failure shows
		// no_image_icon, and RGB_565 uses 2 bytes per pixel instead of 4.
		options = new DisplayImageOptions.Builder()
				.showImageOnLoading(null)
				.showImageForEmptyUri(null)
				.showImageOnFail(R.drawable.no_image_icon)
				.cacheInMemory(true)
				.cacheOnDisk(true)
				.considerExifParams(true)
				.bitmapConfig(Bitmap.Config.RGB_565)
				.build();
		animateFirstListener = new AnimateFirstDisplayListener();

		// Viewpager
		viewpagerProductDetail.setAdapter(new ImagePagerAdapter(mContext, imgDetailUrlsList));
		viewpagerProductDetail.setOnPageChangeListener(new GuidePageChangeListener());
		// An empty image list hides the pager entirely.
		if (imgDetailUrlsList.size() > 0) {
			viewpagerProductDetail.setVisibility(View.VISIBLE);
		} else {
			viewpagerProductDetail.setVisibility(View.GONE);
		}

		textProductDetailPrice.setText("¥ " + price);
		// Turns each literal two-character backslash-n sequence into a real line break, so "a\\nb"
		// shows on two lines.
		textProductDescription.setText(description.replace("\\n", "\n"));
	}

	public void setEditParameter(final String mainClassId, final String maxmEditMode, final String sd, final String xmlDefault,
			final String screenOri, final String productClassId, final String productId, final String product_class_name,
			final String productTemplateStr, final String productTemplateBaseUrl) {

		// The listener captures these final values, and each call replaces it, so the button
		// always acts on the last product set.
		btnEditStart.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				ProductChooseTemplate mProductChooseTemplate = new ProductChooseTemplate(mContext);
				mProductChooseTemplate.initView();
				mProductChooseTemplate.setEditParameter(mainClassId, maxmEditMode, sd, xmlDefault, screenOri, productClassId, productId, product_class_name, productTemplateStr, productTemplateBaseUrl);

				AnimationController mAnimationController = new AnimationController();
				mAnimationController.fadeIn(((ProductChoose) mContext).includeProductChooseTemplate, 300, 0);
			}
		});
	}

	// Guide Page Change Listener
	private class GuidePageChangeListener implements ViewPager.OnPageChangeListener {
		@Override
		public void onPageSelected(int position) {
			// Each pass sets the selected dot focused and resets every other one; for page 2 of 3,
			// dots 0 and 1 become indicator and dot 2 stays focused.
			for (int i = 0; i < ivDots.length; i++) {
				ivDots[position].setBackgroundResource(R.drawable.focused);
				if (position != i) {
					ivDots[i].setBackgroundResource(R.drawable.indicator);
				}
			}
		}

		@Override
		public void onPageScrolled(int arg0, float arg1, int arg2) {
		}

		@Override
		public void onPageScrollStateChanged(int arg0) {
		}
	}

	/**
	 * One page per image URL; the inflated page view is also the key object returned to the pager,
	 * which is why isViewFromObject compares them directly.
	 */
	private class ImagePagerAdapter extends PagerAdapter {

		private ArrayList<String> imgList = null;
		private LayoutInflater inflater;

		public ImagePagerAdapter(Context mContext, ArrayList<String> imgList) {
			inflater = LayoutInflater.from(mContext);
			this.imgList = imgList;
		}

		@Override
		public void destroyItem(ViewGroup container, int position, Object object) {
			container.removeView((View) object);
		}

		@Override
		public int getCount() {
			return imgList.size();
		}

		@Override
		public Object instantiateItem(ViewGroup view, int position) {
			// Inflated without attaching so that it can be added explicitly below.
			View imageLayout = inflater.inflate(R.layout.item_pager_product_detail, view, false);
			assert imageLayout != null;

			final ImageView imageView = (ImageView) imageLayout.findViewById(R.id.iv_detail);

			imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
			imageLoader.displayImage(imgList.get(position), imageView, options, animateFirstListener);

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
			return null;
		}
	}

	private static class AnimateFirstDisplayListener extends SimpleImageLoadingListener {

		/**
		 * Static, so it is shared by every listener and detail screen: each URI fades in only on
		 * its first load while the process lives.
		 */
		static final List<String> displayedImages = Collections.synchronizedList(new LinkedList<String>());

		@Override
		public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
			// A null bitmap is skipped, so a failed load is neither animated nor recorded.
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
}
