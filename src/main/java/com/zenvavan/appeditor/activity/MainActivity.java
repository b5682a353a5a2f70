/*
 * Home screen for ordering printed products: it opens a local database, finds nine tile buttons
 * and sizes them from the screen width, attaches a side drawer menu, then starts login and an app
 * version check. Product main classes come from a web service through GetProductClassAsyncTask,
 * which fills pList, the base URL fields and the two static JSON strings. Six tiles each pass
 * those values to ProductChoose with one fixed category id; the other three open other screens or
 * a web page. On every resume, the drawer's member view and the cart badge are refreshed from the
 * database.
 */
package com.zenvavan.appeditor.activity;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.widget.DrawerLayout;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import com.zenvavan.appeditor.R;
import com.zenvavan.appeditor.bean.ProductClassBean;
import com.zenvavan.appeditor.lib.Constants;
import com.zenvavan.appeditor.lib.DB;
import com.zenvavan.appeditor.lib.GlobalVariable;
import com.zenvavan.appeditor.menu.ControllerMenu;
import com.zenvavan.appeditor.thread.CheckAppVersionAsyncTask;
import com.zenvavan.appeditor.util.JsonParserUtil;
import com.zenvavan.appeditor.util.NetworkHelper;
import com.zenvavan.appeditor.util.PhoneInfo;

import java.util.ArrayList;

import org.apache.http.HttpResponse;
import org.apache.http.HttpStatus;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.util.EntityUtils;
import org.json.JSONArray;
import org.json.JSONObject;

public class MainActivity extends Activity{
	private ImageButton btnMenu = null;		// 菜单按钮
	private RelativeLayout rlScIcon = null;
	private RelativeLayout rlScCountView = null;
	private ScrollView svHome = null;
	private TextView textScCount = null;
	
	/**
	 * Main product classes parsed from the server. The list is cleared when a load task is built
	 * and filled in its onPostExecute; toProductChoosePage reads it to find a category's name and
	 * edit mode.
	 */
	private ArrayList<ProductClassBean> pList = new ArrayList<ProductClassBean>();
	/**
	 * Opened in onCreate before the first onResume, which reads the cart count through it, and
	 * closed in onDestroy.
	 */
	private DB mDbHelper;			// 数据库操作实例
	
	private ControllerMenu mControllerMenu = null;
	private DrawerLayout mDrawerLayout;					// 界面1，抽屉
	private LinearLayout llMenuView;				// 界面2，导航菜单
	private ImageButton btnItem1;
	private ImageButton btnItem2;
	private ImageButton btnItem3;
	private ImageButton btnItem4;
	private ImageButton btnItem5;
	private ImageButton btnItem6;
	private ImageButton btnItem7;
	private ImageButton btnItem8;
	private ImageButton btnItem9;
	
	/**
	 * Static, so the raw product-items JSON from the last parsed load is shared by every instance
	 * and readable from other classes; it is also passed on in the ProductChoose bundle.
	 */
	public static String productItemsString = null;					// 产品项信息
	private String productItemsBaseUrl = null;
	
	public static String productTemplateString = null;					// 产品模版信息
	private String productTemplateBaseUrl = null;
	
	/**
	 * Time in epoch milliseconds of the last back press that showed the exit hint; zero means no
	 * press yet.
	 */
	private long lastBackTime = 0;
	private long currentBackTime = 0;
	

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_main);
		
		mDbHelper = new DB(this);
		mDbHelper.open();
        
		initView();
		adaptiveView();
		// Built after initView because it needs the drawer found there, and before login so the
		// Member gets a non-null menu controller.
		mControllerMenu = new ControllerMenu(this, mDrawerLayout);
		login();
        checkAppVersion();
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
	}
	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Repeat events from a held key are ignored, so only a fresh press counts. Two presses
		// within 2000 ms exit: a press at 10000 ms with lastBackTime 0 shows the hint (gap 10000),
		// a press at 11500 finishes (gap 1500), and a press at 12500 would show the hint again
		// (gap 2500).
		if (keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0) {
			currentBackTime = System.currentTimeMillis();
			
			if (currentBackTime - lastBackTime > 2000) {
				Toast.makeText(this, getString(R.string.home_page_str), Toast.LENGTH_SHORT).show();
				lastBackTime = currentBackTime;
			} else {
				finish();
			}
			// Back is consumed in both branches, so the system never finishes the activity on its
			// own.
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}
	
	@Override
	public void onResume() {
		super.onResume();
		// Runs on every return to the foreground, for example after leaving ShoppingCart, so the
		// drawer's member view and the cart badge reflect changes made on other screens.
		mControllerMenu.initMemberView();
		getShoppingCartCount();
	}

	@Override
	protected void onPause() {
		super.onPause();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		if(mDbHelper != null) {
			mDbHelper.close();
		}
	}

	private void initView(){
		svHome = (ScrollView) this.findViewById(R.id.sv_home);
		
		btnMenu = (ImageButton) this.findViewById(R.id.btn_menu);
		btnMenu.setOnClickListener(btnMenuClick);
		rlScIcon = (RelativeLayout) this.findViewById(R.id.rl_sc_icon);
		rlScIcon.setOnClickListener(rlScIconClick);
		rlScCountView = (RelativeLayout) this.findViewById(R.id.rl_sc_count_view);
		textScCount = (TextView) this.findViewById(R.id.text_sc_count);
		mDrawerLayout = (DrawerLayout) this.findViewById(R.id.drawer_layout);
		llMenuView = (LinearLayout) this.findViewById(R.id.ll_menu_view);
		btnItem1 = (ImageButton) this.findViewById(R.id.btn_item1);
		btnItem2 = (ImageButton) this.findViewById(R.id.btn_item2);
		btnItem3 = (ImageButton) this.findViewById(R.id.btn_item3);
		btnItem4 = (ImageButton) this.findViewById(R.id.btn_item4);
		btnItem5 = (ImageButton) this.findViewById(R.id.btn_item5);
		btnItem6 = (ImageButton) this.findViewById(R.id.btn_item6);
		btnItem7 = (ImageButton) this.findViewById(R.id.btn_item7);
		btnItem8 = (ImageButton) this.findViewById(R.id.btn_item8);
		btnItem9 = (ImageButton) this.findViewById(R.id.btn_item9);
		btnItem1.setOnClickListener(btnItemClick);
		btnItem2.setOnClickListener(btnItemClick);
		btnItem3.setOnClickListener(btnItemClick);
		btnItem4.setOnClickListener(btnItemClick);
		btnItem5.setOnClickListener(btnItemClick);
		btnItem6.setOnClickListener(btnItemClick);
		btnItem7.setOnClickListener(btnItemClick);
		btnItem8.setOnClickListener(btnItemClick);
		btnItem9.setOnClickListener(btnItemClick);
	}
	
	/**
	 * One listener serves all nine tiles and dispatches on view id. Tiles 1 to 6 open
	 * ProductChoose with a fixed main class id, tiles 7 and 8 open other activities, and tile 9
	 * opens the FAQ page in whichever app handles the view intent.
	 */
	private View.OnClickListener btnItemClick = new View.OnClickListener() {
		
		@Override
		public void onClick(View v) {
			switch (v.getId()) {
			case R.id.btn_item1:
				toProductChoosePage("PHOTOBOOK");
				break;
				
			case R.id.btn_item2:
				toProductChoosePage("POSTCARD");
				break;
				
			case R.id.btn_item3:
				toProductChoosePage("PHONECASE");
				break;
				
			case R.id.btn_item4:
				toProductChoosePage("STICKER");
				break;
				
			case R.id.btn_item5:
				toProductChoosePage("TSHIRT");
				break;
				
			case R.id.btn_item6:
				toProductChoosePage("CALENDAR");
				break;
				
			case R.id.btn_item7:
				Intent intent = new Intent();
				intent.setClass(MainActivity.this, PortfolioOther.class);
				startActivity(intent);
				overridePendingTransition(android.R.anim.fade_in,android.R.anim.fade_out);
				break;
				
			case R.id.btn_item8:
				Intent mintent = new Intent();
				mintent.setClass(MainActivity.this, ContactUs.class);
				startActivity(mintent);
				overridePendingTransition(android.R.anim.fade_in,android.R.anim.fade_out);
				break;
				
			case R.id.btn_item9:
				showLinkView("https://printshop.example/Home/faq");
				break;
				
			default:
				break;
			}
		}
	};
	
    private void showLinkView(String link){
    	//link类型必须为 Url 类型
    	Uri uri = Uri.parse(link);
    	Intent intent = new Intent(Intent.ACTION_VIEW, uri);
    	startActivity(intent);
    }

    /**
     * 跳转到产品选择页面
     */
    private void toProductChoosePage(String mainClassId){
    	// Until a product load has put at least one class into pList, tapping a category tile does
    	// nothing.
    	if(pList.size() == 0) {
    		return;
    	}
		String mainClassName = null;
		String maxmEditMode = null;
		// Takes the first bean whose id matches. If none matches, the name and edit mode stay null
		// and are still put into the bundle.
		for(int i = 0 ; i < pList.size(); i++) {
			if(mainClassId.equals(pList.get(i).getMainClassID())) {
				mainClassName = pList.get(i).getMainClassName();
				maxmEditMode = pList.get(i).getMaxmEditMode();
				break;
			}
		}
		
		Intent intent = new Intent();
		intent.setClass(MainActivity.this, ProductChoose.class);
		
		Bundle bundle = new Bundle();
		bundle.putString("main_class_id", mainClassId);
		bundle.putString("main_class_name", mainClassName);
		bundle.putString("maxm_edit_mode", maxmEditMode);
		// The items and template strings and their base URLs are whatever the last load set; they
		// stay null if no load has reached them.
		bundle.putString("product_items_string", productItemsString);
		bundle.putString("product_items_base_url", productItemsBaseUrl);
		bundle.putString("product_template_string", productTemplateString);
		bundle.putString("product_template_base_url", productTemplateBaseUrl);

		intent.putExtras(bundle);
		
		startActivity(intent);
		overridePendingTransition(android.R.anim.fade_in,android.R.anim.fade_out);
    }
    
    /**
     * 根据屏幕宽度调整界面展示
     */
    private void adaptiveView() {
    	// The grid unit is a quarter of the screen width, using integer division, and it is used
    	// for both sides so unit cells are square. On a 1080 px screen the unit is 270: tiles 1 to
    	// 6 become 540 by 540, tile 7 becomes 540 by 270, and tiles 8 and 9 become 270 by 270.
    	int baseWidth = PhoneInfo.getScreenWidth(MainActivity.this) / 4;
    	int baseHeight = PhoneInfo.getScreenWidth(MainActivity.this) / 4;
    	btnItem1.setLayoutParams(new LinearLayout.LayoutParams(baseWidth * 2, baseHeight * 2));
    	btnItem2.setLayoutParams(new LinearLayout.LayoutParams(baseWidth * 2, baseHeight * 2));
    	btnItem3.setLayoutParams(new LinearLayout.LayoutParams(baseWidth * 2, baseHeight * 2));
    	btnItem4.setLayoutParams(new LinearLayout.LayoutParams(baseWidth * 2, baseHeight * 2));
    	btnItem5.setLayoutParams(new LinearLayout.LayoutParams(baseWidth * 2, baseHeight * 2));
    	btnItem6.setLayoutParams(new LinearLayout.LayoutParams(baseWidth * 2, baseHeight * 2));
    	btnItem7.setLayoutParams(new LinearLayout.LayoutParams(baseWidth * 2, baseHeight * 1));
    	btnItem8.setLayoutParams(new LinearLayout.LayoutParams(baseWidth * 1, baseHeight * 1));
    	btnItem9.setLayoutParams(new LinearLayout.LayoutParams(baseWidth * 1, baseHeight * 1));
    }
    
    /**
     * 获取购物车总数
     */
    public void getShoppingCartCount() {
    	int scCount = mDbHelper.getShoppingCartCount();
    	// A count of zero hides the badge entirely; any other count shows the badge with the
    	// number as its text.
    	if(scCount == 0) {
    		rlScCountView.setVisibility(View.GONE);
    	} else {
    		rlScCountView.setVisibility(View.VISIBLE);
        	textScCount.setText(String.valueOf(scCount));
    	}
    }
    
    /**
     * 菜单按钮点击事件
     */
    private View.OnClickListener btnMenuClick = new View.OnClickListener() {
		
		@Override
		public void onClick(View v) {
			mDrawerLayout.openDrawer(llMenuView);
		}
	};
	
    /**
     * 购物车图标点击事件
     */
    private View.OnClickListener rlScIconClick = new View.OnClickListener() {
		
		@Override
		public void onClick(View v) {
			Intent intent = new Intent();
			intent.setClass(MainActivity.this, ShoppingCart.class);
			startActivity(intent);
			overridePendingTransition(android.R.anim.fade_in,android.R.anim.fade_out);
		}
	};
    
	/**
     * 登陆
     */
    private void login() {
    	// The Member is told it runs from the main activity and is given the menu controller, then
    	// it drives the login itself.
    	Member member = new Member(MainActivity.this);	
    	member.setPageType(Constants.PageType.MAIN_ACTIVITY);
    	member.setControllerMenu(mControllerMenu);
    	member.progressLogin();
    }
    
	/**
	 * 获取产品产品主类列表
	 */
	public void getProductClass() {
		// Each call builds a new task. Its constructor empties pList and shows the wait dialog on
		// the calling thread before the request starts.
		new GetProductClassAsyncTask(MainActivity.this, "https://printshop.example/AppService/GetProducts").execute();
	}
	
	/**
	 * 获取产品主类列表异步任务类
	 */
	public class GetProductClassAsyncTask extends AsyncTask<Void, Integer, String> {

		private String mUrl;
		private Context mContext;
		
		public GetProductClassAsyncTask(Context context, String url) {
			mContext = context;
			mUrl = url;
			// Cleared on the calling thread before the background request runs, so beans from an
			// earlier load never mix with a new one.
			pList.clear();
			showProgressDialog();
		}

		/**
		 * Its null initializer runs before the constructor body, so the dialog that the
		 * constructor shows is kept.
		 */
		private ProgressDialog mProgressDialog = null;

		@Override
		protected String doInBackground(Void... params) {
			String result = null;
			try {
				DefaultHttpClient httpClient = (DefaultHttpClient) NetworkHelper.getNewHttpClient();
				HttpGet httpGet = new HttpGet(mUrl);
				Log.d("debug", "getProductClass url: "+mUrl);
				// 重用Cookie
				GlobalVariable gv = (GlobalVariable) getApplicationContext();
				// Uses the application-wide cookie store when one exists, so cookies from earlier
				// requests in the app are sent with this one.
				if (gv.cookies != null) {
					httpClient.setCookieStore(gv.cookies);
				}
				HttpResponse httpResponse = httpClient.execute(httpGet);
				// Any non-200 status or any exception produces a null result, which onPostExecute
				// has to handle.
				if (HttpStatus.SC_OK != httpResponse.getStatusLine().getStatusCode()) {
					Log.d("error", "GetProductClassAsyncTask : Connection error!");
				} else {
					Log.d("debug", "GetProductClassAsyncTask : Connection OK!");
					result = EntityUtils.toString(httpResponse.getEntity());
				}
			} catch (Exception e) {
				result = null;
				Log.e("error", "GetProductClassAsyncTask error, Exceptoin:" + e);
				e.printStackTrace();
			}
			return result;
		}

		@Override
		protected void onPostExecute(String result) {
			super.onPostExecute(result);
			hideProgressDialog();
			Log.d("debug", "ProductClassJsonStr: "+result);
			// A null result only shows a toast here; parsing below is still attempted, and any
			// exception it raises is caught and logged.
			if (result == null) {
				Toast.makeText(mContext, mContext.getString(R.string.no_data2), Toast.LENGTH_LONG).show();
			}
			try {
				String status = JsonParserUtil.getTagData(result, "status");
				// Only a status of "0" counts as success. Any other value returns early, which
				// leaves pList empty and the static strings unchanged.
				if (!status.equals("0")) {
					Log.d("error","get productClass error status: " + status);
					return;
				}
				String data = JsonParserUtil.getTagData(result, "data");
				
				// The base URLs are stored before the array is parsed, so they can change even
				// when a later step fails.
				String ProductMainClassBaseUrl = JsonParserUtil.getTagData(data, "ProductMainClassBaseUrl");
				
				productItemsBaseUrl = JsonParserUtil.getTagData(data, "ProductItemsBaseUrl");
				
				productTemplateBaseUrl = JsonParserUtil.getTagData(data, "ProductTemplateBaseUrl");
				
				JSONArray productMainClassArray = new JSONArray(JsonParserUtil.getTagData(data, "ProductMainClass"));
				
				Log.d("debug", "productMainClass length: "+productMainClassArray.length());
				
				for(int i = 0 ; i < productMainClassArray.length(); i++){
					JSONObject ProductMainClassObject = productMainClassArray.getJSONObject(i);
					ProductClassBean mProductClassBean = new ProductClassBean();
					mProductClassBean.setMainClassID(JsonParserUtil.getTagString(ProductMainClassObject, "MainClassID"));
					mProductClassBean.setMainClassName(JsonParserUtil.getTagString(ProductMainClassObject, "MainClassName"));
					mProductClassBean.setMaxmEditMode(JsonParserUtil.getTagString(ProductMainClassObject, "MaxmEditMode"));
					mProductClassBean.setDescription(JsonParserUtil.getTagString(ProductMainClassObject, "Description"));
					mProductClassBean.setHotItem(Boolean.parseBoolean(JsonParserUtil.getTagString(ProductMainClassObject, "HotItem")));
					// The image URL is the main-class base URL with the item's relative path
					// appended to it.
					mProductClassBean.setImgUrl(ProductMainClassBaseUrl+JsonParserUtil.getTagString(ProductMainClassObject, "ImgUrl"));
					// A width or height that is not an integer throws and ends the loop. Beans
					// already added stay in pList, and the two static strings below are not
					// updated.
					mProductClassBean.setWidth(Integer.parseInt(JsonParserUtil.getTagString(ProductMainClassObject, "ImageWidth")));
					mProductClassBean.setHeight(Integer.parseInt(JsonParserUtil.getTagString(ProductMainClassObject, "ImageHeight")));
					pList.add(mProductClassBean);
				}
				productItemsString = JsonParserUtil.getTagData(data, "ProductItems");
				productTemplateString = JsonParserUtil.getTagData(data, "ProductTemplates");
			} catch (Exception ex) {
				Log.d("debug", "get jsonArray error: " + ex.getMessage());
			}
			// The home scroll view is shown only once at least one class has been parsed; nothing
			// here hides it again.
			if(pList.size() > 0) {
				svHome.setVisibility(View.VISIBLE);
			}
		}
		
		/**
		 * 显示加载框
		 */
		private void showProgressDialog() {
			// Shows the dialog at most once per task. hideProgressDialog nulls the field after
			// dismissing it, so a second hide call does nothing.
			if (mProgressDialog == null) {
				mProgressDialog = ProgressDialog.show(MainActivity.this, null, mContext.getString(R.string.wait));
			}
		}

		/**
		 * 隐藏加载框
		 */
		private void hideProgressDialog() {
			if (mProgressDialog != null) {
				mProgressDialog.dismiss();
				mProgressDialog = null;
			}
		}
	}
	
	/**
	 * 检查App版本
	 */
	private void checkAppVersion(){
        //检查版本更新
        new CheckAppVersionAsyncTask(MainActivity.this).execute();
    }
}
