/*
 * Shows the member's shopping cart from the local DB, prices each item in the background and hands
 * the order to OrderDetails. onCreate opens the DB and wires up the views. If no member row
 * exists, it shows a login dialog built by Member and closes the cart when that dialog is
 * dismissed and there is still no member; otherwise loadView reads the member's store, profile and
 * pay types and starts AsyncTaskLoadView, which fills sList off the UI thread and hands it to
 * ShoppingCartAdapter. The checkout button starts disabled and is enabled only in
 * disableBillButton; a checkout click joins item names and quantities and passes them with
 * totalPrice to OrderDetails.
 */
package com.zenvavan.appeditor.activity;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ListView;
import android.widget.TextView;

import com.zenvavan.appeditor.R;
import com.zenvavan.appeditor.adapter.ShoppingCartAdapter;
import com.zenvavan.appeditor.bean.ShoppingCartBean;
import com.zenvavan.appeditor.lib.Constants;
import com.zenvavan.appeditor.lib.DB;
import com.zenvavan.appeditor.util.DisplayUtil;
import com.zenvavan.appeditor.util.PriceUtil;

import java.util.ArrayList;

public class ShoppingCart extends Activity {
	private ImageButton btnShoppingCartBack;
	private Button btnCheckOrder = null; 
	private ListView listviewShoppingCart;
	private TextView textScItemTotalPrice;
	private TextView textTopBarTitle;
	
	/**
	 * Opened in onCreate and closed in onDestroy; it is shared with the adapter and queried on the
	 * background thread.
	 */
	private DB mDbHelper;
	private ArrayList<ShoppingCartBean> sList = new ArrayList<ShoppingCartBean>();
	private ShoppingCartAdapter mShoppingCartAdapter;
	
	/**
	 * Pricing keys filled by loadView before the task starts, then passed to PriceUtil and the
	 * adapter.
	 */
	private String storeType = null;
	private String profileType = null;
	private String payType = null;
	private String totalPrice = "0";
	private boolean provisionTag = true;
    
    /** Called when the activity is first created. */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.shopping_cart);
        
        mDbHelper = new DB(this);
		mDbHelper.open();
        
        initView();
        
        // A member row is required before the cart loads; the dismiss listener checks the count
        // again, so if the dialog is closed without a login the cart closes too.
        if(mDbHelper.getMemberCount()==0){
			//show alert dialog with login
			Dialog mDialog = new Dialog(ShoppingCart.this);
			mDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
			View view = LayoutInflater.from(ShoppingCart.this).inflate(R.layout.alert_login, null);
			
			Member mMember = new Member(ShoppingCart.this);
			mMember.setView(view);
			mMember.setPageType(Constants.PageType.SHOPPING_CART);
			mMember.setDialog(mDialog);
			mMember.initView();
			
			mDialog.setContentView(view);
			mDialog.setCanceledOnTouchOutside(false); //點擊空白處取消dialog設置為false
			mDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
				public void onDismiss(DialogInterface dialog) {
					if(mDbHelper.getMemberCount()==0){
						ShoppingCart.this.finish();
						ShoppingCart.this.overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out);
					}
				}
			});
			mDialog.show();
		}else{
			loadView();
		}
    }
    
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data){
    	super.onActivityResult(requestCode, resultCode, data);
    }
    
    /**
     * Back with a repeat count of 0 closes the cart with a fade; repeated key events from a held
     * key go to the default handling.
     */
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        boolean bRet = false;
        if ((keyCode == KeyEvent.KEYCODE_BACK)
                && (event.getRepeatCount() == 0)) {
            finish();
			overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out);
            bRet = true;
        } else {
            bRet = super.onKeyDown(keyCode, event);
        }
        return bRet;
    }
    
    @Override
	protected void onDestroy() {
		super.onDestroy();
		if (mDbHelper != null) {
			mDbHelper.close();
		}
	}
    
    @Override
	public void onResume() {
        super.onResume();
	}
    
	private void initView(){
		listviewShoppingCart = (ListView)findViewById(R.id.listview_shopping_cart);
		
		//Empty 100dp spacer as the list footer
		LayoutInflater inflater = (LayoutInflater)getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		View footerView = new View(this);
        footerView.setLayoutParams(new AbsListView.LayoutParams(AbsListView.LayoutParams.MATCH_PARENT, (int)DisplayUtil.dipToPx(100, ShoppingCart.this)));
        listviewShoppingCart.addFooterView(footerView);
        
        textScItemTotalPrice = (TextView)findViewById(R.id.text_sc_item_total_price);
		
		textTopBarTitle = (TextView)findViewById(R.id.text_top_bar_title);
		if(textTopBarTitle!=null){
			textTopBarTitle.setText(getString(R.string.shoppingcart_str));
		}
		
		btnCheckOrder = (Button) findViewById(R.id.btn_check_order);
		// Stays disabled until disableBillButton sees items and a non-null total.
		btnCheckOrder.setEnabled(false);
		btnCheckOrder.setOnClickListener(btnCheckOrderClick);
		
		btnShoppingCartBack = (ImageButton)findViewById(R.id.btn_shopping_cart_back);
		btnShoppingCartBack.setOnClickListener(btnShoppingCartBackClick);
	}

    public void loadView(){
    	// Each ternary falls back to a fixed default when no member row exists, so the member
    	// count is queried three times.
    	storeType = (mDbHelper.getMemberCount()==0)?"20151R":mDbHelper.getMemberStoreType();
		profileType = (mDbHelper.getMemberCount()==0)?"1":mDbHelper.getMemberProfileType();
		payType = (mDbHelper.getMemberCount()==0)?"1":mDbHelper.getMemberPayType();
    	
    	new AsyncTaskLoadView().execute();
	}
	
	public void disableBillButton(int size){
		// A null total means some price is not known, and checkout would send no amount.
		if(size==0 || totalPrice==null){
			//購物車已空
			btnCheckOrder.setEnabled(false);
		}else{
			//還有商品可結帳
			btnCheckOrder.setEnabled(true);
		}	
	}
	
	public void setTextTotalPrice(String price){
		// This value is sent as commodityPrice at checkout. It stays "0" until this method is
		// called, and checkout is off while it is null.
		totalPrice = price;
		// A price of "120.5" shows as "¥ 120.5"; a null price shows as "¥ null", and
		// disableBillButton then turns checkout off.
		textScItemTotalPrice.setText("¥ "+totalPrice);
		disableBillButton(sList.size());
	}
    
    private View.OnClickListener btnShoppingCartBackClick = new View.OnClickListener(){
		public void onClick(View v) {
			ShoppingCart.this.finish();
			ShoppingCart.this.overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out);
		}
	};
	
	private View.OnClickListener btnCheckOrderClick = new View.OnClickListener(){
		public void onClick(View v) {
			if(provisionTag){
				// Builds "name*quantity" entries joined by "#" with no trailing "#"; items A with
				// quantity 2 and B with quantity 1 give "A*2#B*1", and an empty list gives "".
				String itemName = "";
				for(int i=0; i<sList.size(); i++){
					if(i==(sList.size()-1)){
						itemName = itemName+sList.get(i).getName()+"*"+sList.get(i).getQuantity();
					}else{
						itemName = itemName+sList.get(i).getName()+"*"+sList.get(i).getQuantity()+"#";
					}
				}
				
				Log.d("debug", "itemName: "+itemName);
				
				//會員購物車
				Intent intent = new Intent();
				Bundle bundle = new Bundle();
				
				intent.setClass(ShoppingCart.this, OrderDetails.class);
				
				// Member fields are read from the DB again at click time instead of being taken
				// from the storeType, profileType and payType fields.
				bundle.putString("user_name", mDbHelper.getMemberUserName());
				bundle.putString("profileType", mDbHelper.getMemberProfileType());
				bundle.putString("storeType", mDbHelper.getMemberStoreType());
				bundle.putString("payType", mDbHelper.getMemberPayType());
				bundle.putString("delveryTypeSusr6", mDbHelper.getMemberDelveryTypeSusr6());
				bundle.putString("item_name", itemName);
				bundle.putString("commodityPrice", totalPrice);
				
				intent.putExtras(bundle);
				ShoppingCart.this.startActivity(intent);
				ShoppingCart.this.overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out);
			}else{
				//尚未同意預購條款
				AlertDialog dlg = new AlertDialog.Builder(ShoppingCart.this)
				.setTitle(getString(R.string.remind))
				.setMessage(getString(R.string.shoppingcart_str1))
				.setCancelable(false)
				.setPositiveButton(getString(R.string.ok), new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int whichButton) {
						
					}
				})
				.create();
				dlg.show();
			}
		}
	};
	
	private AdapterView.OnItemClickListener onItemClick = new AdapterView.OnItemClickListener(){
		public void onItemClick(AdapterView<?> parent, View v, int position, long id) {
			
		}
	};
	
    private class AsyncTaskLoadView extends AsyncTask<Void, Integer, String> {
    	private ProgressDialog mProgressDialog = null;
    	
    	protected void onPreExecute(){
			super.onPreExecute();
			showProgressDialog();
			
			// Cleared on the UI thread before the background refill, so a repeated load starts
			// from an empty list.
			sList.clear();
		}

		protected String doInBackground(Void... arg0) {
			// Each cart row supplies only portfolioId and quantity; every other field is looked up
			// by portfolio id, so each row costs several DB queries.
			Cursor scCursor = mDbHelper.getShoppingCart();
			while(scCursor.moveToNext()){
				ShoppingCartBean mShoppingCartBean = new ShoppingCartBean();
				
				mShoppingCartBean.setPid(scCursor.getInt(scCursor.getColumnIndex("portfolioId")));
				mShoppingCartBean.setName(mDbHelper.getPortfolioProductClassName(mShoppingCartBean.getPid()));
				mShoppingCartBean.setQuantity(scCursor.getInt(scCursor.getColumnIndex("quantity")));
				mShoppingCartBean.setProductClassId(mDbHelper.getPortfolioProductClassId(mShoppingCartBean.getPid()));
				mShoppingCartBean.setProductId(mDbHelper.getPortfolioProductId(mShoppingCartBean.getPid()));
				mShoppingCartBean.setSd(mDbHelper.getPortfolioSd(mShoppingCartBean.getPid()));
				
				// The unit price depends on the pricing keys from loadView together with the
				// product id, the quantity passed as a string, and sd.
				double price = PriceUtil.getUnitPrice(ShoppingCart.this, profileType, storeType, payType, mShoppingCartBean.getProductId(), String.valueOf(mShoppingCartBean.getQuantity()), mShoppingCartBean.getSd());
				mShoppingCartBean.setPrice(price);
				// The thumbnail path is the portfolio folder path concatenated directly with the
				// first file of its thumbnail image index; no separator is added here.
				mShoppingCartBean.setThuImgUrl(mDbHelper.getPortfolioFolderPath(mShoppingCartBean.getPid())+mDbHelper.getImageFirstFile(mDbHelper.getPortfolioThumbImgIndex(mShoppingCartBean.getPid())));
				mShoppingCartBean.setMainClassId(mDbHelper.getPortfolioMainClassId(mShoppingCartBean.getPid()).toLowerCase());
				
				sList.add(mShoppingCartBean);
			}
			scCursor.close();
			return null;
		}
		
		protected void onPostExecute(String result) {
			super.onPostExecute(result);
			
			hideProgressDialog();
			
			// The adapter is created only after loading finishes, and it gets the pricing keys and
			// the DB along with the list.
			mShoppingCartAdapter = new ShoppingCartAdapter(ShoppingCart.this, sList, profileType, storeType, payType, mDbHelper);
			listviewShoppingCart.setAdapter(mShoppingCartAdapter);
			listviewShoppingCart.setOnItemClickListener(onItemClick);
		}
		
		private void hideProgressDialog(){
			if(mProgressDialog!=null){
				mProgressDialog.dismiss();
			}
		}
		
		private void showProgressDialog(){
			// The null check stops a second dialog from being created for this task;
			// hideProgressDialog dismisses the dialog but leaves the field set.
			if(mProgressDialog==null){
				mProgressDialog = ProgressDialog.show(ShoppingCart.this, null, getString(R.string.wait));
			}
		}
    }
}
