/*
 * Shows the products of one main class as a list and lets the user open each product's detail and
 * template overlays. onCreate reads the intent extras, then initView binds the views, then getView
 * parses the product JSON into productList and attaches it to the ListView through ProductAdapter.
 * A list tap fades in the detail overlay and hands the chosen product, plus the unchanged edit
 * extras, to a new ProductChooseDetail. The two public overlay views are shared with
 * ProductChooseDetail and ProductChooseTemplate, which fade them in and out. The hardware back key
 * closes the topmost overlay before leaving the screen.
 */
package com.zenvavan.appeditor.activity;

import android.app.Activity;
import android.os.Bundle;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageButton;
import android.widget.ListView;
import android.widget.TextView;

import com.zenvavan.appeditor.R;
import com.zenvavan.appeditor.adapter.ProductAdapter;
import com.zenvavan.appeditor.animation.AnimationController;
import com.zenvavan.appeditor.bean.ProductBean;
import com.zenvavan.appeditor.util.JsonParserUtil;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

public class ProductChoose extends Activity {
	/**
	 * Rows shown by the list; it is filled only in getView, and a click position indexes it
	 * directly because the adapter is built from this same list.
	 */
	private ArrayList<ProductBean> productList = new ArrayList<ProductBean>();
	private ListView listviewProduct = null;
	private String mainClassId = null;
	private String mainClassName = null;
	/**
	 * Together with the two template fields below, passed through untouched from the extras to the
	 * detail screen's edit parameters.
	 */
	private String maxmEditMode = null;
	private String productTemplateStr = null;
	private String productTemplateBaseUrl = null;
	private TextView textMainClassTitle = null; // 類別名稱 In Top Bar
	private ImageButton btnProductBack = null; // back
	/**
	 * Public so helper classes holding this activity as their Context can cast to ProductChoose
	 * and fade these overlays; they are only set once initView has run.
	 */
	public View includeProductChooseDetail = null;
	public View includeProductChooseTemplate = null;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.product_choose);

		// The keys read here must match the ones the launching screen puts into the intent.
		Bundle mBundle = this.getIntent().getExtras();
		mainClassId = mBundle.getString("main_class_id");
		mainClassName = mBundle.getString("main_class_name");
		maxmEditMode = mBundle.getString("maxm_edit_mode");
		Log.d("debug", "mainClassId:  " + mainClassId);
		Log.d("debug", "maxmEditMode: " + maxmEditMode);

		String productItemsString = mBundle.getString("product_items_string");
		String productItemsBaseUrl = mBundle.getString("product_items_base_url");
		productTemplateStr = mBundle.getString("product_template_string");
		productTemplateBaseUrl = mBundle.getString("product_template_base_url");

		// initView must come first, because getView sets the adapter on listviewProduct and the
		// click handlers need the overlay fields.
		initView();
		getView(mainClassId, productItemsString, productItemsBaseUrl);
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Requiring a repeat count of 0 makes a held back key act only once.
		if ((keyCode == KeyEvent.KEYCODE_BACK) && (event.getRepeatCount() == 0)) {
			// The template overlay is opened from the detail overlay, so it is checked first; with
			// both visible, the first press hides the template, the second hides the detail, and
			// the third finishes.
			if (includeProductChooseTemplate.getVisibility() == View.VISIBLE) {
				AnimationController mAnimationController = new AnimationController();
				mAnimationController.fadeOut(includeProductChooseTemplate, 300, 0);
			} else if (includeProductChooseDetail.getVisibility() == View.VISIBLE) {
				AnimationController mAnimationController = new AnimationController();
				mAnimationController.fadeOut(includeProductChooseDetail, 300, 0);
			} else {
				finish();
				overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out);
			}
			// Consuming every back press stops the default handling from also finishing the
			// activity.
			return true;
		} else {
			return super.onKeyDown(keyCode, event);
		}
	}

	@Override
	public void onResume() {
		super.onResume();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
	}

	private void initView() {
		textMainClassTitle = (TextView) findViewById(R.id.text_main_class_title);
		textMainClassTitle.setText(mainClassName);
		btnProductBack = (ImageButton) findViewById(R.id.btn_product_back);
		btnProductBack.setOnClickListener(btnProductBackClick);

		listviewProduct = (ListView) findViewById(R.id.listview_product);

		// Consume clicks so they do not reach the list underneath
		includeProductChooseDetail = findViewById(R.id.include_product_choose_detail);
		includeProductChooseDetail.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {

			}
		});

		includeProductChooseTemplate = findViewById(R.id.include_product_choose_template);
		includeProductChooseTemplate.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {

			}
		});
	}

	private void getView(String mainClassId, String productItemsString,
			String productItemsBaseUrl) {
		try {
			// Cleared so the list holds only this parse.
			productList.clear();

			// Any exception in parsing stops the loop, but products added before it stay, and the
			// adapter below is still attached with them.
			JSONArray productArray = new JSONArray(productItemsString);
			for (int i = 0; i < productArray.length(); i++) {
				JSONObject ProductObject = productArray.getJSONObject(i);
				String mainClass = JsonParserUtil.getTagString(ProductObject,
						"MainClassID");

				// Keeps only items whose MainClassID equals the extra; for example, id "3" keeps
				// items tagged "3" and drops all others.
				if (mainClass.equals(this.mainClassId)) {
					ProductBean mProductBean = new ProductBean();
					mProductBean.setProductClassID(JsonParserUtil.getTagString(
							ProductObject, "ProductClassID"));
					mProductBean.setProductID(JsonParserUtil.getTagString(
							ProductObject, "ProductID"));
					mProductBean.setSD(JsonParserUtil.getTagString(
							ProductObject, "SD")); // 產品編號
					mProductBean.setProductCustomName(JsonParserUtil
							.getTagString(ProductObject, "ProductCustomName")); // 產品名稱
					mProductBean.setDescription(JsonParserUtil.getTagString(
							ProductObject, "Description")); // 產品描述
					// The template name gets a file suffix, so "t1" becomes "t1.xml".
					mProductBean.setTemplate(JsonParserUtil.getTagString(
							ProductObject, "Template")
							+ ".xml");
					mProductBean.setPrice(JsonParserUtil.getTagString(ProductObject, "Price"));
					// The base and the relative path are joined by plain concatenation; "b/" and
					// "a.jpg" give "b/a.jpg".
					mProductBean.setImgUrl(productItemsBaseUrl + JsonParserUtil.getTagString(ProductObject, "ImgUrl"));

					// ImgDetailUrls holds a JSON array encoded as a string, so it is parsed a
					// second time; each entry gets the same base prefix.
					JSONArray imgDetailUrlsArray = new JSONArray(JsonParserUtil.getTagString(ProductObject, "ImgDetailUrls"));

					ArrayList<String> imgDetailUrlsList = new ArrayList<String>();

					for (int j = 0; j < imgDetailUrlsArray.length(); j++) {
						imgDetailUrlsList.add(productItemsBaseUrl + imgDetailUrlsArray.getString(j));
					}
					mProductBean.setImgDetailUrls(imgDetailUrlsList);
					// Boolean.parseBoolean is true only for "true" in any case; any other text, or
					// null, gives false.
					mProductBean.setHotItem(Boolean.parseBoolean(JsonParserUtil.getTagString(ProductObject, "HotItem")));
					mProductBean.setUseStyle(Boolean.parseBoolean(JsonParserUtil.getTagString(ProductObject, "UseStyle")));
					mProductBean.setUseBackground(Boolean.parseBoolean(JsonParserUtil.getTagString(ProductObject, "UseBackground")));
					mProductBean.setUseClip(Boolean.parseBoolean(JsonParserUtil.getTagString(ProductObject, "UseClip")));
					mProductBean.setUseText(Boolean.parseBoolean(JsonParserUtil.getTagString(ProductObject, "UseText")));
					mProductBean.setScreenOrientation(JsonParserUtil.getTagString(ProductObject, "ScreenOrientation"));
					productList.add(mProductBean);
				}
			}

		} catch (Exception e) {
			e.printStackTrace();
		}

		// Outside the try, so the list is attached even when parsing failed, showing an empty or
		// partial list.
		ProductAdapter mProductAdapter = new ProductAdapter(this, productList);
		listviewProduct.setAdapter(mProductAdapter);
		listviewProduct.setOnItemClickListener(gvProductItemClick);
	}

	/**
	 * Unlike the hardware back key, this button leaves at once, even with an overlay open.
	 */
	private View.OnClickListener btnProductBackClick = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			finish();
			overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out);
		}
	};

	/**
	 * Each tap builds a new ProductChooseDetail bound to the same shared detail views, replacing
	 * their contents and listeners.
	 */
	private AdapterView.OnItemClickListener gvProductItemClick = new AdapterView.OnItemClickListener() {
		@Override
		public void onItemClick(AdapterView<?> parent, View v, int position, long id) {
			AnimationController mAnimationController = new AnimationController();
			mAnimationController.fadeIn(includeProductChooseDetail, 300, 0);

			ProductChooseDetail mProductChooseDetail = new ProductChooseDetail(ProductChoose.this);
			mProductChooseDetail.initView();
			mProductChooseDetail.setView(productList.get(position).getProductCustomName(), productList.get(position).getImgDetailUrls(), productList.get(position).getPrice(), productList.get(position).getDescription());
			mProductChooseDetail.setEditParameter(mainClassId, maxmEditMode, productList.get(position).getSD(), productList.get(position).getTemplate(), productList.get(position).getScreenOrientation(), productList.get(position).getProductClassID(), productList.get(position).getProductID(), productList.get(position).getProductCustomName(), productTemplateStr, productTemplateBaseUrl);
		}
	};
}
