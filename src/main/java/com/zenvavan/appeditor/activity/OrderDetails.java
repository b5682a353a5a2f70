/*
 * Runs the order confirmation screen. It gathers delivery, payment and invoice details for the
 * items in the local shopping cart, sends them as one order with a background task, and then
 * follows the result. onCreate reads the intent extras and builds the item list from cart rows
 * matched against the product JSON. It then sets up the views and restores earlier choices from
 * Preferences, which onDestroy writes back. The province, city and area spinners cascade, each
 * choice rebuilding the next list. The payment code returned with a created order picks the path:
 * "3" and "6" open OrderSuccess directly, while "4" chains an Alipay payment-info request, the
 * Alipay call and an order status query, sharing mCreateOrderBean.
 */
package com.zenvavan.appeditor.activity;

import alipay.alipaysdk.PayResult;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.os.Bundle;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.Spinner;
import android.widget.TextView;

import com.zenvavan.appeditor.R;
import com.zenvavan.appeditor.adapter.SpinnerAreaAdapter;
import com.zenvavan.appeditor.adapter.SpinnerCityAdapter;
import com.zenvavan.appeditor.adapter.SpinnerProvinceAdapter;
import com.zenvavan.appeditor.bean.AlipayPaymentInfoBean;
import com.zenvavan.appeditor.bean.CityAddressBean;
import com.zenvavan.appeditor.bean.CityZipBean;
import com.zenvavan.appeditor.bean.CreateOrderBean;
import com.zenvavan.appeditor.bean.order.OrderItemBean;
import com.zenvavan.appeditor.bean.order.OrderXmlBean;
import com.zenvavan.appeditor.callback.CreateOrderAsyncComplete;
import com.zenvavan.appeditor.callback.GetAliPayPaymentInfoComplete;
import com.zenvavan.appeditor.callback.GetAlipayComplete;
import com.zenvavan.appeditor.callback.GetOrderIdInfoComplete;
import com.zenvavan.appeditor.lib.DB;
import com.zenvavan.appeditor.lib.Preferences;
import com.zenvavan.appeditor.thread.GetAliPayAsyncTask;
import com.zenvavan.appeditor.thread.GetAliPayPaymentInfoAsyncTask;
import com.zenvavan.appeditor.thread.GetOrderIdInfoAsyncTask;
import com.zenvavan.appeditor.thread.OrderSendAsyncTask;
import com.zenvavan.appeditor.util.CityAddressUtil;
import com.zenvavan.appeditor.util.JsonParserUtil;

import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.util.ArrayList;
import java.util.Locale;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class OrderDetails extends Activity implements CreateOrderAsyncComplete, GetAliPayPaymentInfoComplete, GetAlipayComplete, GetOrderIdInfoComplete {
	
	private LinearLayout llDelivery = null;
	private LinearLayout llDeliveryAddress = null;
	private View llInvoice = null;
	private View llInvoiceAddress = null;
	private TextView textTopBarTitle = null;
	private TextView textPrice = null;
	private TextView textShoppingCosts = null;
	private TextView textTotalPrice = null;
	private TextView textAddressee = null;
	private EditText editMemberName = null;
	private EditText editMemberTel = null;
	private EditText editDeliverAddress = null;
	private EditText editInvoiceTitle = null;
	private ImageButton btnOrderBack = null;
	private Button btnOrder = null;
	private RadioGroup rgInvoiceType = null;
	private RadioButton rbInvoiceNo = null;
	private RadioButton rbInvoiceGet = null;
	private Spinner spinnerDeliverType = null;
	private Spinner spinnerPaymentType = null;
	private Spinner spinnerDeliverProvince = null;
	private Spinner spinnerDeliverCity = null;
	private Spinner spinnerDeliverArea = null;
	
	private String userName = null; // 使用者帳號
	private String profileType = null; // 使用者類型
	private String storeType = null; // 儲值會員類型
	private String payType = null; // 儲值會員付款方式
	private String delveryTypeSusr6 = null; // 點數折現
	private String itemName = null; // 會員套餐名
	/**
	 * Holds one of the codes "3", "4" or "6", which invoicePaymentTypeSelect maps from the spinner
	 * label. It keeps the default "6" until the spinner reports a selection.
	 */
	private String paymentTypeTag = "6"; // 付款方式
	/**
	 * "1" means pickup and "2" means delivery. getTotalPrice, orderSend and deliveryTypeSelect
	 * branch on exactly these two strings.
	 */
	private String deliverType = "1"; // 取貨方式
	/**
	 * Replaced by deliverSelect with the entries at the same index in placeNameList and
	 * deliverAddrList.
	 */
	private String placeName = "示例取货点"; // 自取工廠
	private String deliverAddress = "示例省样板路1栋"; // 工廠地址
	private String deliverCity = null; // 收貨 縣市
	private String deliverCityArea = null; // 收貨 鄉鎮市
	private String deliverZip = null; // 收貨 郵遞區號
	private String invoiceCity = null; // 發票 縣市
	private String invoiceCityArea = null; // 發票 鄉鎮市
	private String invoiceZip = null; // 發票 郵遞區號
	/**
	 * Parsed with Double.parseDouble in onCreate and again on every delivery type change, so a
	 * missing or non-numeric extra throws there.
	 */
	private String commodityPrice = "0"; // 商品總價
	
	private ArrayList<String> paymentTypeList = null;
	private ArrayList<String> invoiceList = null;
	private ArrayList<String> deliveryTypeList = null;
	/**
	 * Filled once per onCreate by setOptionSet and handed whole to the order bean. An empty list
	 * blocks sending.
	 */
	private ArrayList<OrderItemBean> itemList = new ArrayList<OrderItemBean>();
	
	private ProgressDialog mProgressDialog = null;
	/**
	 * All region rows from the address asset. A row's tagNo equals its parent's keyNo, and
	 * provinces carry the country number given to initSpinnerProvince.
	 */
	private ArrayList<CityAddressBean> addressJsonList = new ArrayList<CityAddressBean>();
	private ArrayList<CityAddressBean> provinceList = new ArrayList<CityAddressBean>();
	private ArrayList<CityAddressBean> cityList = new ArrayList<CityAddressBean>();
	private ArrayList<CityAddressBean> areaList = new ArrayList<CityAddressBean>();
	/**
	 * Looked up by the keyNo of the selected area to find the zip code sent with a delivery order.
	 */
	private ArrayList<CityZipBean> zipList = new ArrayList<CityZipBean>();
	
	/**
	 * Set only in the Alipay branch of onCreateOrderSuccess, then read by onAlipayAsyncSuccess and
	 * onGetOrderIdInfoSuccess after the payment round trip.
	 */
	private CreateOrderBean mCreateOrderBean = null;
	
	/**
	 * Opened in onCreate before any cart or profile read and closed in onDestroy.
	 */
	private DB mDbHelper;
	
	@Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.order_details);
        
        // The helper must be open before setOptionSet runs, because that method reads the cart
        // through it.
        mDbHelper = new DB(this);
        mDbHelper.open();
        
        // Expects the launching intent to carry extras. A null bundle would throw on the next
        // line.
        Bundle bundle = getIntent().getExtras();
        userName = bundle.getString("user_name");
        profileType = bundle.getString("profileType");
        storeType = bundle.getString("storeType");
        payType = bundle.getString("payType");
        delveryTypeSusr6 = bundle.getString("delveryTypeSusr6");
        commodityPrice = bundle.getString("commodityPrice");
        itemName = bundle.getString("item_name");
        
        // A literal "null" string is treated the same as a missing extra and falls back to the
        // fixed value.
        if (storeType == null || storeType.equals("null")) {
        	storeType = "20151R";
        }
        
        Log.d("debug", "userName:         " + userName);
	    Log.d("debug", "profileType:      " + profileType);
	    Log.d("debug", "storeType:        " + storeType);
	    Log.d("debug", "payType:          " + payType);
	    Log.d("debug", "delveryTypeSusr6: " + delveryTypeSusr6);
	    Log.d("debug", "itemName:         " + itemName);
	    Log.d("debug", "commodityPrice:   " + commodityPrice);
	    Log.d("debug", "===============================");
	    
	    // Cleared so that setOptionSet starts from an empty list.
	    itemList.clear();
	    
	    setOptionSet();
	    
	    // initView must run first, because every later init step uses the view fields it assigns.
	    // initMemberInfo then fills the delivery and payment spinners and restores their saved
	    // positions.
	    initView();
	    initDeliver();
	    // "1" selects the provinces, whose tagNo is "1" in the address data.
	    initSpinnerProvince("1");
	    initMemberInfo();
	    
	    // Shows the starting price with the default pickup type, so no shipping is added. A later
	    // delivery-type selection recomputes it.
	    getTotalPrice(Double.parseDouble(commodityPrice), deliverType);
    }
	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		boolean ret = false;
		
		// Only the first back press, with a repeat count of 0, closes the screen with the fade
		// animation. Repeats from a held key go to the default handling.
		if (keyCode == KeyEvent.KEYCODE_BACK
				&& event.getRepeatCount() == 0) {
			finish();
			overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out);
			ret = true;
		} else {
			ret = super.onKeyDown(keyCode, event);
		}
		
		return ret;
	}

	@Override
	protected void onDestroy() {
		// Saves the form so that the next visit can prefill it through initMemberInfo and the
		// spinner init methods.
		super.onDestroy();
		
		if (mDbHelper != null) {
			mDbHelper.close();
		}
		
		// Only non-empty text is stored, so clearing the field keeps the previously saved name.
		// The same holds for the phone and the address.
		if (!editMemberName.getText().toString().trim().equals("")) {
			Preferences.setDeliverName(this, editMemberName.getText().toString().trim());
		}
		if (!editMemberTel.getText().toString().trim().equals("")) {
			Preferences.setDeliverPhone(this, editMemberTel.getText().toString().trim());
		}
		// Spinner state is stored as a position index and restored later with setSelection. -1 is
		// treated as "nothing saved" by the readers.
		if (spinnerDeliverType.getSelectedItemPosition() != AdapterView.INVALID_POSITION) {
			Preferences.setDeliverType(this, spinnerDeliverType.getSelectedItemPosition());
		}
		if (spinnerPaymentType.getSelectedItemPosition() != AdapterView.INVALID_POSITION) {
			Preferences.setPaymentType(this, spinnerPaymentType.getSelectedItemPosition());
		}
		if (spinnerDeliverProvince.getSelectedItemPosition() != AdapterView.INVALID_POSITION) {
			Preferences.setDeliverProvince(this, spinnerDeliverProvince.getSelectedItemPosition());
		}
		if (spinnerDeliverCity.getSelectedItemPosition() != AdapterView.INVALID_POSITION) {
			Preferences.setDeliverCity(this, spinnerDeliverCity.getSelectedItemPosition());
		}
		if (spinnerDeliverArea.getSelectedItemPosition() != AdapterView.INVALID_POSITION) {
			Preferences.setDeliverArea(this, spinnerDeliverArea.getSelectedItemPosition());
		}
		if (!editDeliverAddress.getText().toString().trim().equals("")) {
			Preferences.setDeliverAddress(this, editDeliverAddress.getText().toString().trim());
		}
		// The invoice choice and title are always written, including an empty title.
		Preferences.setInvoiceGet(this, rbInvoiceGet.isChecked());
		Preferences.setInvoiceTitle(this, editInvoiceTitle.getText().toString().trim());
	}

	@Override
	public void onResume() {
		super.onResume();
		
		// Re-enables orderSend whenever the screen returns to the foreground, for example after
		// OrderSuccess or the payment screen.
		sendTag = false;
	}
	
	private void setOptionSet() {
		
		// Builds one OrderItemBean per shopping-cart row. If JSON parsing or a parseInt fails, the
		// list is emptied, and orderSend then shows the send failure instead of sending it.
		String productItemString = MainActivity.productItemsString;
		try {
			JSONArray productArray = new JSONArray(productItemString);
			// Each cart row supplies the portfolioId and quantity for one item.
			Cursor scCursor = mDbHelper.getShoppingCart();
			while (scCursor.moveToNext()) {
				OrderItemBean mOrderItemBean = new OrderItemBean();
				mOrderItemBean.setpId(scCursor.getString(scCursor.getColumnIndex("portfolioId")));
				// The portfolio id is parsed to int for every DB lookup. A non-numeric id throws
				// and is handled by the catch below.
				mOrderItemBean.setBookId(mDbHelper.getPortfolioBookId(Integer.parseInt(mOrderItemBean.getpId())));
				mOrderItemBean.setQuantity(scCursor.getString(scCursor.getColumnIndex("quantity")));
				
				// Joins the stored options as "Key:Value" pairs with commas. For example, rows
				// color/red and size/L give "color:red,size:L".
				String option = "";
				int optionIndex = 0;
				Cursor optionCursor = mDbHelper.getOptions(Integer.parseInt(mOrderItemBean.getpId()));
				while (optionCursor.moveToNext()) {
					optionIndex++;
					option += optionCursor.getString(optionCursor.getColumnIndex("Key")) + ":" + optionCursor.getString(optionCursor.getColumnIndex("Value"));
					if (optionIndex < optionCursor.getCount()) {
						option += ",";
					}
				}
				optionCursor.close();
				
				String optionSet = "";
				// Takes the OptionSet of the first product JSON entry whose ProductClassID and
				// ProductID both match this portfolio.
				for (int i=0; i<productArray.length(); i++) {
					JSONObject ProductObject = productArray.getJSONObject(i);
					String productClassId = JsonParserUtil.getTagString(ProductObject, "ProductClassID");
					String productID = JsonParserUtil.getTagString(ProductObject, "ProductID");
					if (productClassId.equals(mDbHelper.getPortfolioProductClassId(Integer.parseInt(mOrderItemBean.getpId())))
							&& productID.equals(mDbHelper.getPortfolioProductId(Integer.parseInt(mOrderItemBean.getpId())))) {
						optionSet = JsonParserUtil.getTagString(ProductObject, "OptionSet");
						break;
					}
				}
				
				// Absent, empty or "null" values all become an empty string before the cart
				// options are appended.
				if (optionSet == null || optionSet.equals("") || optionSet.equals("null")) {
					optionSet = "";
				}
				
				if (!option.equals("")) {
					optionSet = optionSet + "," + option;
				}
				
				mOrderItemBean.setOptions(optionSet);
				mOrderItemBean.setEditorClass(mDbHelper.getPortfolioMainClassId(Integer.parseInt(mOrderItemBean.getpId())));
				
				// These log lines read columns 0 and 1 by position, not by name.
				Log.d("debug", "pid:          " + scCursor.getString(0));
				Log.d("debug", "Quantity:     " + scCursor.getString(1));
				Log.d("debug", "=============================================");
				itemList.add(mOrderItemBean);
			}
			scCursor.close();
		} catch (Exception ex) {
			Log.d("error", "OrderDetails error: " + ex.getMessage());
			itemList.clear();
		}
	}
	
	private void initView() {
		llDelivery = (LinearLayout) findViewById(R.id.ll_delivery);
		llDeliveryAddress = (LinearLayout) findViewById(R.id.ll_delivery_address);
		llInvoice = findViewById(R.id.ll_invoice);
		llInvoiceAddress = findViewById(R.id.ll_invoice_address);
		
		textTopBarTitle = (TextView) findViewById(R.id.text_top_bar_title);
		if (textTopBarTitle != null) {
			textTopBarTitle.setText(getString(R.string.order_order_str));
		}
		
		textPrice = (TextView) findViewById(R.id.text_price);
		textAddressee = (TextView) findViewById(R.id.text_addressee);
		textTotalPrice = (TextView) findViewById(R.id.text_total_price);
		textShoppingCosts = (TextView) findViewById(R.id.text_shopping_costs);
		editMemberName = (EditText) findViewById(R.id.edit_member_name);
		editMemberTel = (EditText) findViewById(R.id.edit_member_tel);
		editDeliverAddress = (EditText) findViewById(R.id.edit_deliver_address);
		editInvoiceTitle = (EditText) findViewById(R.id.edit_invoice_title);
		
		btnOrder = (Button) findViewById(R.id.btn_order);
		// Both buttons get their listeners here. The send button opens a confirmation dialog
		// rather than sending directly.
		btnOrder.setOnClickListener(btnOrderOnClickListener);
		btnOrderBack = (ImageButton) findViewById(R.id.btn_order_back);
		btnOrderBack.setOnClickListener(btnOrderBackClick);
		
		spinnerDeliverType = (Spinner) findViewById(R.id.spinner_deliver_type);
		spinnerPaymentType = (Spinner) findViewById(R.id.spinner_payment_type);
		spinnerDeliverProvince = (Spinner) findViewById(R.id.spinner_deliver_province);
		spinnerDeliverCity = (Spinner) findViewById(R.id.spinner_deliver_city);
		spinnerDeliverArea = (Spinner) findViewById(R.id.spinner_deliver_area);
		
		// The radio buttons only toggle the invoice address block when clicked. The RadioGroup has
		// no listener of its own.
		rgInvoiceType = (RadioGroup) findViewById(R.id.rg_invoice_type);
        rbInvoiceNo = (RadioButton) rgInvoiceType.findViewById(R.id.rb_invoice_no);
        rbInvoiceNo.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (rbInvoiceNo.isChecked()) {
					llInvoiceAddress.setVisibility(View.GONE);
				}
			}
		});
        rbInvoiceGet = (RadioButton) rgInvoiceType.findViewById(R.id.rb_invoice_get);
        rbInvoiceGet.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (rbInvoiceGet.isChecked()) {
					llInvoiceAddress.setVisibility(View.VISIBLE);
				}
			}
		});
        
	}
	
	private void initMemberInfo() {
		// Prefills the contact fields from the last saved values when they exist.
		if (Preferences.getDeliverName(this) != null) {
			editMemberName.setText(Preferences.getDeliverName(this));
		}
		if (Preferences.getDeliverPhone(this) != null) {
			editMemberTel.setText(Preferences.getDeliverPhone(this));
		}
		if (Preferences.getDeliverAddress(this) != null) {
			editDeliverAddress.setText(Preferences.getDeliverAddress(this));
		}
		// profileType decides the spinner contents: "0" or "1" gets the online lists, and "2" gets
		// a list chosen by payType. Any other value, or null, leaves both spinners without
		// adapters, so deliverType stays "1" and paymentTypeTag stays "6".
		if (profileType != null) {
			if (profileType.equals("0") || profileType.equals("1")) { // 線上章會員, 一般會員
				setOnlineDeliveryTypeView();
				setOnlinePaymentType();
			}
			if (profileType.equals("2")) { // AIPS儲值會員
				setOnlineDeliveryTypeView();
				if (payType.equals("0")){ // AIPS現金付款
					setAipsPaymentTypeCash();
				} else { // AIPS預繳付款
					setAipsPaymentType();
				}
			}
		}
	}	
	
	private View.OnClickListener btnOrderOnClickListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			// Nothing is sent until the user confirms. The cancel button only closes the dialog.
			final AlertDialog mAlertDialog = new AlertDialog.Builder(OrderDetails.this)
			.setTitle(getString(R.string.send_confirm))
			.setMessage(null)
			.setCancelable(false)
			.setPositiveButton(getString(R.string.ok), new DialogInterface.OnClickListener() {
				public void onClick(DialogInterface dialog, int whichButton) {
					orderSend();
				}
			})
			.setNegativeButton(getString(R.string.cancel), new DialogInterface.OnClickListener() {
				public void onClick(DialogInterface dialog, int whichButton) {
					
				}
			})
			.create();
			mAlertDialog.show();
		}
	};
	
	private View.OnClickListener btnOrderBackClick = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			finish();
			overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out);
		}
	};
	
	/**
	 * Set to true once an order task has started. It is cleared by the failure and success
	 * callbacks and by onResume, and while it is true orderSend does nothing.
	 */
	private boolean sendTag = false;
	/**
	 * Lets code outside this class change the send guard.
	 */
	public void setSendTag(boolean tag) {
		sendTag = tag;
	}
	private void orderSend() {
		// Checks run in this order and stop at the first failure: name, phone, phone length of
		// exactly 11 trimmed characters, address only while the delivery address block is visible,
		// invoice title only when an invoice is requested, and then the items read from the cart.
		if (sendTag == false) {
			if (editMemberName.getText().toString().trim().equals("")) {
				showDialog(getString(R.string.remind), getString(R.string.order_input_addressee));
			} else if (editMemberTel.getText().toString().trim().equals("")) {
				showDialog(getString(R.string.remind), getString(R.string.order_input_phone));
			} else if (!(editMemberTel.getText().toString().trim().length() == 11)) {
				showDialog(getString(R.string.remind), getString(R.string.order_order_str7));
			} else if (llDeliveryAddress.getVisibility() == View.VISIBLE && editDeliverAddress.getText().toString().equals("")) {
				showDialog(getString(R.string.remind), getString(R.string.order_input_address));
			} else if (rbInvoiceGet.isChecked() && editInvoiceTitle.getText().toString().equals("")) {
				showDialog(getString(R.string.remind), getString(R.string.order_input_invoice_title));
			} else if (itemList.isEmpty()) {
				// An empty item list goes through onCreateOrderFail, which also clears the send
				// guard and shows the error.
				onCreateOrderFail(getString(R.string.order_order_str4));
			} else {
				OrderXmlBean orderXmlBean = new OrderXmlBean();
				orderXmlBean.setUsername(userName);
				orderXmlBean.setPaymentType(paymentTypeTag); // 付款方式
				orderXmlBean.setEmail(mDbHelper.getMemberProfilePrimaryEmail());
				orderXmlBean.setDeliverName(editMemberName.getText().toString().trim());
				orderXmlBean.setDeliverPhone(editMemberTel.getText().toString().trim());
				// The one phone field fills the phone, mobile, buyer and transfer phone entries of
				// the order.
				orderXmlBean.setDeliverMobile(editMemberTel.getText().toString().trim());
				orderXmlBean.setDeliverType(deliverType);
					
				// For pickup, the bean carries the place name and fixed address chosen in the
				// pickup spinner. The typed address is not used.
				if (deliverType.equals("1")) {
					orderXmlBean.setPlaceName(placeName);
					orderXmlBean.setDeliverAddress(deliverAddress);
				} else if (deliverType.equals("2")) {
					orderXmlBean.setPlaceName("");
					// Region names are read from the lists at each spinner's current position. An
					// empty list skips its field.
					if (provinceList.size() > 0)
						orderXmlBean.setDeliverProvince(provinceList.get(spinnerDeliverProvince.getSelectedItemPosition()).getName());
					if (cityList.size() > 0)
						orderXmlBean.setDeliverCity(cityList.get(spinnerDeliverCity.getSelectedItemPosition()).getName());
					if (areaList.size() > 0) {
						orderXmlBean.setDeliverCityArea(areaList.get(spinnerDeliverArea.getSelectedItemPosition()).getName());
						String zip = "";
						// Linear search for the zip entry whose keyNo matches the selected area.
						// With no match, the zip stays "".
						for (int i=0; i<zipList.size(); i++) {
							if (zipList.get(i).getKeyNo().equals(areaList.get(spinnerDeliverArea.getSelectedItemPosition()).getKeyNo())) {
								zip = zipList.get(i).getZip();
								break;
							}
						}
						orderXmlBean.setDeliverZip(zip);
					}
					orderXmlBean.setDeliverAddress(editDeliverAddress.getText().toString().trim());
				}
				orderXmlBean.setBuyerName(editMemberName.getText().toString().trim());
				orderXmlBean.setBuyerPhone(editMemberTel.getText().toString().trim());
				orderXmlBean.setBuyerMobile(editMemberTel.getText().toString().trim());
				orderXmlBean.setTransferCellPhone(editMemberTel.getText().toString().trim());
					
				// Invoice type "1" is sent when an invoice is requested and "3" otherwise.
				if (rbInvoiceGet.isChecked()) { // 發票型態
					orderXmlBean.setInvoiceType("1");
					orderXmlBean.setInvoiceTitle(editInvoiceTitle.getText().toString().trim()); // 發票抬頭
					orderXmlBean.setInvoiceAddress(editInvoiceTitle.getText().toString().trim());
				} else {
					orderXmlBean.setInvoiceType("3");
					orderXmlBean.setInvoiceTitle("");
				}
				orderXmlBean.setInvoiceName(editMemberName.getText().toString().trim());
				orderXmlBean.setItemList(itemList);
					
				// The progress dialog stays up until one of the completion callbacks hides it.
				showProgressDialog(this, getString(R.string.wait));
				// The task receives this activity, which implements the callbacks handled below.
				new OrderSendAsyncTask(this, orderXmlBean).execute();
				// Raised after the task starts, so further confirmations are ignored until a
				// callback or onResume clears the guard.
				sendTag = true;
			}
		}
	}
	
	private void showDialog(String title, String message) {
		// A non-cancelable message dialog whose single OK button only dismisses it.
		final AlertDialog dlg = new AlertDialog.Builder(OrderDetails.this)
			.setTitle(title)
			.setMessage(message)
			.setCancelable(false)
			.setPositiveButton(getString(R.string.ok), new DialogInterface.OnClickListener() {
				public void onClick(DialogInterface dialog, int whichButton) {
					
				}
			})
			.create();
		dlg.show();
	}
	
	private AdapterView.OnItemSelectedListener provinceItemSelect = new AdapterView.OnItemSelectedListener() {
		@Override
		public void onItemSelected(AdapterView adapterView, View view, int position, long id) {
			// Rebuilds the city list for the chosen province's keyNo. That attaches
			// cityItemSelect, which in turn rebuilds the area list.
			initSpinnerCity(provinceList.get(position).getKeyNo());
		}
		@Override
		public void onNothingSelected(AdapterView arg0) {
		}
	};
	
	private AdapterView.OnItemSelectedListener cityItemSelect = new AdapterView.OnItemSelectedListener() {
		@Override
		public void onItemSelected(AdapterView adapterView, View view, int position, long id) {
			// Rebuilds the area list from the chosen city's keyNo.
			initSpinnerArea(cityList.get(position).getKeyNo());
		}
		@Override
		public void onNothingSelected(AdapterView arg0) {
		}
	};
	
	private void getTotalPrice(double price, String deliverType) {
		// Shows the goods price before any shipping is added.
		textPrice.setText(String.valueOf(price));
		if (deliverType.equals("2")) { // 若是配送, 則需增加郵資: 未滿99元增加10元郵資; 99元以上, 則免運費
			// Delivery orders of 99 or more have no shipping and show a notice every time they are
			// recomputed. For example, 45.5 becomes 45.5 + 10 = 55.5, shown with 10 as shipping.
			if (price >= 99) {
				textShoppingCosts.setText("0");
				showDialog(getString(R.string.remind), "订购金额大于99元，则免运费!");
			} else {
				textShoppingCosts.setText(String.valueOf(10));
				price = price + 10;
			}	
		} else if (deliverType.equals("1")) {
			textShoppingCosts.setText("0");
		}
		
		// 處理浮點數, 只取小數點2位
		DecimalFormat df = new DecimalFormat("##.00", DecimalFormatSymbols.getInstance(Locale.US));
		// Formatting with Locale.US symbols makes the separator '.', so parseDouble accepts the
		// string on any device locale. For example, 55.5 formats as "55.50" and is shown as 55.5.
		price = Double.parseDouble(df.format(price));
		textTotalPrice.setText(String.valueOf(price));
	}
	
	/** 取得 省級 列表 */
	private void initSpinnerProvince(String countryNo) {
		// If a JSONException is thrown, whichever list was not yet assigned keeps its empty
		// initial value. An empty address list leaves the province spinner empty.
		try {
			addressJsonList = CityAddressUtil.getCityAddressList(this, "address/address_china.json");
			zipList = CityAddressUtil.getCityZipList(this, "address/city_zip.json");
		} catch (JSONException e) {
			e.printStackTrace();
		}
		
		// provinceList is never cleared, since this method is only called once, from onCreate.
		for (int i=0; i<addressJsonList.size(); i++) {
			if (addressJsonList.get(i).getTagNo().equals(countryNo)) {
				provinceList.add(addressJsonList.get(i));
			}
		}
		spinnerDeliverProvince.setAdapter(new SpinnerProvinceAdapter(this, provinceList));
		spinnerDeliverProvince.setOnItemSelectedListener(provinceItemSelect);
		// Restores the province position saved by onDestroy.
		if (Preferences.getDeliverProvince(this) != -1) {
			spinnerDeliverProvince.setSelection(Preferences.getDeliverProvince(this));
		}
	}
	
	/** 取得 市級 列表 */
	private void initSpinnerCity(String keyNo) {
		// Cleared first so that a new province replaces the old city entries instead of adding to
		// them.
		cityList.clear();
		for (int i=0; i<addressJsonList.size(); i++) {
			if (addressJsonList.get(i).getTagNo().equals(keyNo)) {
				cityList.add(addressJsonList.get(i));
			}
		}
		spinnerDeliverCity.setAdapter(new SpinnerCityAdapter(this, cityList));
		spinnerDeliverCity.setOnItemSelectedListener(cityItemSelect);
		// The saved city position is reapplied each time a province is chosen, not only on first
		// load, when the new list is long enough.
		if (Preferences.getDeliverCity(this) != -1 && Preferences.getDeliverCity(this) < cityList.size()) {
			spinnerDeliverCity.setSelection(Preferences.getDeliverCity(this));
		}
	}
	
	/** 取得 區級 列表 */
	private void initSpinnerArea(String keyNo) {
		// Cleared first for the same reason as the city list.
		areaList.clear();
		for (int i=0; i<addressJsonList.size(); i++) {
			if (addressJsonList.get(i).getTagNo().equals(keyNo)) {
				areaList.add(addressJsonList.get(i));
			}
		}
		// The area spinner has no listener. orderSend reads its position directly.
		spinnerDeliverArea.setAdapter(new SpinnerAreaAdapter(this, areaList));
		// The saved area position is reapplied each time a city is chosen, when it fits the list.
		if (Preferences.getDeliverArea(this) != -1 && Preferences.getDeliverArea(this) < areaList.size()) {
			spinnerDeliverArea.setSelection(Preferences.getDeliverArea(this));
		}
	}
	
	/**
	 * Parallel arrays in which the same index names a pickup place and its address.
	 */
	String[] placeNameList = {"示例取货点"};
	String[] deliverAddrList = {"示例省样板路1栋"};
	
	/**
	 * Fills the pickup spinner. Its listener copies the chosen place and address into placeName
	 * and deliverAddress.
	 */
	private void initDeliver() {
		if (placeNameList != null) {
			// Spinner 下拉選單
			Spinner spinner = (Spinner) findViewById(R.id.spinner_deliver);
			ArrayAdapter<String> adapter = new ArrayAdapter<String>(this, android.R.layout.simple_spinner_item, placeNameList);
			adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item); // 設置下拉列表框的下拉選項樣式
			spinner.setAdapter(adapter); // 將 adapter 添加到 spinner 中
			spinner.setOnItemSelectedListener(deliverSelect); // 設置 spinner 事件監聽器
		}
	}
	
	// Spinner Select
	private AdapterView.OnItemSelectedListener deliverSelect = new AdapterView.OnItemSelectedListener() {
		@Override
		public void onItemSelected(AdapterView adapterView, View view, int position, long id) {
			placeName = placeNameList[position];
			deliverAddress = deliverAddrList[position];
		}
		@Override
		public void onNothingSelected(AdapterView arg0) {
		}
	};
	
	/**
	 * The listener reads deliveryTypeList, so that field must be set before this is called, as
	 * setOnlineDeliveryTypeView does.
	 */
	private void initDeliveryTypeSpinner(ArrayList<String> list) {
		// 將 ArrayList 轉換成 ArrayAdapter 來使用
		ArrayAdapter<String> adapter = new ArrayAdapter<String>(this, android.R.layout.simple_spinner_item, list);
		adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item); // 設置下拉列表框的下拉選項樣式
		spinnerDeliverType.setAdapter(adapter); // 將 adapter 添加到 spinner 中
		spinnerDeliverType.setOnItemSelectedListener(deliveryTypeSelect); // 設置 spinner 事件監聽器
		// Restores the delivery type position saved by onDestroy.
		if (Preferences.getDeliverType(this) != -1) {
			spinnerDeliverType.setSelection(Preferences.getDeliverType(this));
		}
	}
	
	// Spinner Select
	private AdapterView.OnItemSelectedListener deliveryTypeSelect = new AdapterView.OnItemSelectedListener() {
		@Override
		public void onItemSelected(AdapterView adapterView, View view, int position, long id) {
			// The labels must match the strings added in setOnlineDeliveryTypeView exactly. An
			// unmatched label changes nothing.
			if (deliveryTypeList.get(position).equals("工厂自取")) {
				deliverType = "1";
				// Pickup shows the pickup place block and hides the address block, which also
				// turns off the address check in orderSend.
				llDelivery.setVisibility(View.VISIBLE);
				llDeliveryAddress.setVisibility(View.GONE);
				textAddressee.setText(getString(R.string.order_order_str1));
				getTotalPrice(Double.parseDouble(commodityPrice), deliverType);
			} else if (deliveryTypeList.get(position).equals("货运配送")) {
				deliverType = "2";
				llDelivery.setVisibility(View.GONE);
				llDeliveryAddress.setVisibility(View.VISIBLE);
				textAddressee.setText(getString(R.string.order_order_str2));
				getTotalPrice(Double.parseDouble(commodityPrice), deliverType);
			}
		}
		@Override
		public void onNothingSelected(AdapterView arg0) {
		}
	};
	
	private void initPaymentTypeSpinner(ArrayList<String> list) {
		// Stored so that the selection listener can read the label at the chosen position.
		paymentTypeList = list;
		ArrayAdapter<String> adapter = new ArrayAdapter<String>(this, android.R.layout.simple_spinner_item, paymentTypeList);
		adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item); // 設置下拉列表框的下拉選項樣式
		spinnerPaymentType.setAdapter(adapter); // 將 adapter 添加到 spinner 中
		spinnerPaymentType.setOnItemSelectedListener(invoicePaymentTypeSelect); // 設置 spinner 事件監聽器
		if (Preferences.getPaymentType(this) != -1) {
			spinnerPaymentType.setSelection(Preferences.getPaymentType(this));
		}
	}
	
	// Spinner Select
	private AdapterView.OnItemSelectedListener invoicePaymentTypeSelect = new AdapterView.OnItemSelectedListener() {
		@Override
		public void onItemSelected(AdapterView adapterView, View view, int position, long id) {
			// Labels are matched with contains because the prepaid label carries the balance, for
			// example "預繳扣款 ( 余额: 50 )" still maps to "6". An unmatched label leaves
			// paymentTypeTag unchanged.
			if (paymentTypeList.get(position).contains("到店付款")) {
				paymentTypeTag = "3";
				hideInvoiceView();
				final AlertDialog dlg = new AlertDialog.Builder(OrderDetails.this)
					.setTitle(getString(R.string.remind))
					.setMessage(getString(R.string.order_order_str3))
					.setCancelable(false)
					.setPositiveButton(getString(R.string.ok), new DialogInterface.OnClickListener() {
						public void onClick(DialogInterface dialog, int whichButton) {
							
						}
					})
					.create();
				dlg.show();
			} else if (paymentTypeList.get(position).contains("預繳扣款")) {
				paymentTypeTag = "6";
				hideInvoiceView();
			} else if (paymentTypeList.get(position).contains("支付宝")) {
				paymentTypeTag = "4";
				showInvoiceView();
			}
			
			Log.d("debug", "paymentTypeTag: " + paymentTypeTag);
		}
		@Override
		public void onNothingSelected(AdapterView arg0) {
		}
	};
	
	/**
	 * Both online and AIPS members get the same two delivery choices, pickup and delivery.
	 */
	private void setOnlineDeliveryTypeView() {
		deliveryTypeList = new ArrayList<String>();
		deliveryTypeList.add("工厂自取");
		deliveryTypeList.add("货运配送");
		initDeliveryTypeSpinner(deliveryTypeList);
	}
	
	private void setOnlinePaymentType() {
		paymentTypeList = new ArrayList<String>();
		paymentTypeList.add("到店付款"); // 3
		paymentTypeList.add("支付宝"); // 4
		
		initPaymentTypeSpinner(paymentTypeList);
	}
	
	private void setAipsPaymentTypeCash() {
		paymentTypeList = new ArrayList<String>();
		paymentTypeList.add("到店付款"); // 3
		paymentTypeList.add("支付宝"); // 4
		
		// The prepaid option is offered only when the stored available amount parses to more than
		// 0. For example, "0" leaves just the two other choices.
		if (Double.parseDouble(mDbHelper.getMemberStorerAvailableAmount()) > 0) {
			paymentTypeList.add("預繳扣款 ( 余额: " + mDbHelper.getMemberStorerAvailableAmount() + " )"); // 6	
		}
		
		initPaymentTypeSpinner(paymentTypeList);
	}
	
	/**
	 * Prepaid members get a single prepaid entry, so the listener sets the tag to "6".
	 */
	private void setAipsPaymentType() {
		paymentTypeList = new ArrayList<String>();
		paymentTypeList.add("預繳扣款 ( 余额: " + mDbHelper.getMemberStorerAvailableAmount() + " )");
		
		initPaymentTypeSpinner(paymentTypeList);
	}
	
	private void showInvoiceView() {
		llInvoice.setVisibility(View.VISIBLE);
		// Restores the saved invoice choice. When no invoice is wanted, it hides the address block
		// and clears the title.
		rbInvoiceGet.setChecked(Preferences.getInvoiceGet(this));
		if (rbInvoiceGet.isChecked()) {
			llInvoiceAddress.setVisibility(View.VISIBLE);
			if (Preferences.getInvoiceTitle(this) != null) {
				editInvoiceTitle.setText(Preferences.getInvoiceTitle(this));
			}
		} else {
			llInvoiceAddress.setVisibility(View.GONE);
			editInvoiceTitle.setText("");
		}
	}
	
	private void hideInvoiceView() {
		llInvoice.setVisibility(View.GONE);
	}

	/**
	 * Dismisses only the most recent dialog, because each show call replaces mProgressDialog.
	 */
	public void hideProgressDialog() {
		if (mProgressDialog != null) {
			mProgressDialog.dismiss();
		}
	}
	
	public void showProgressDialog(Context context, String message) {
		mProgressDialog = ProgressDialog.show(context, null, message);
	}

	@Override
	public void onCreateOrderFail(String message) {
		// Clears the guard so that the user can correct the form and send again.
		hideProgressDialog();
		sendTag = false;
		showDialog(getString(R.string.error), message);
	}
	
	@Override
	public void onCreateOrderSuccess(CreateOrderBean bean) {
		// Branches on the payment code in the returned bean. Prepaid opens OrderSuccess with
		// payStatus "1" and pay-at-store with "2".
		if (bean != null) {
			if (bean.getPaymentType().equals("3")) { // 3: 到店付款 
				hideProgressDialog();
				sendTag = false;
				orderSuccessView("2", bean.getPaymentType(), bean.getOrderId(), bean.getTotalAmount(), bean.getPaymentInfo());
			} else if (bean.getPaymentType().equals("6")) { // 6: 預繳扣款
				hideProgressDialog();
				sendTag = false;
				orderSuccessView("1", bean.getPaymentType(), bean.getOrderId(), bean.getTotalAmount(), bean.getPaymentInfo());
			} else if (bean.getPaymentType().equals("4")) { // 4: 支付宝
				// The progress dialog and the send guard stay in place while the Alipay payment
				// info is fetched for this order id.
				mCreateOrderBean = bean;
				new GetAliPayPaymentInfoAsyncTask(this, bean.getOrderId()).execute();
			}
		}
	}
	
	private void orderSuccessView(String payStatus, String paymentType, String orderId, String totalAmount, String paymentInfo) {
		// Passes the order details to OrderSuccess as extras. This activity does not call finish
		// here.
		Bundle bundle = new Bundle();
		Intent intent = new Intent();
		intent.setClass(this, OrderSuccess.class);
		bundle.putString("paymentType", paymentType);
		bundle.putString("orderId", orderId);
		bundle.putString("totalAmount", totalAmount);
		bundle.putString("paymentInfo", paymentInfo);
		bundle.putString("payStatus", payStatus); // 1 表示付款成功; 2 表示待付款
		intent.putExtras(bundle);
		startActivity(intent);
		this.overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out);
	}
	
	@Override
	public void onGetAlipayAppPaymentInfoFail(String message) {
		hideProgressDialog();
		sendTag = false;
		showDialog(getString(R.string.error), message);
	}
	
	@Override
	public void onGetAlipayAppPaymentInfoSuccess(AlipayPaymentInfoBean bean) {
		// Hides the wait dialog before starting the Alipay task with the server-supplied order
		// parameter string.
		hideProgressDialog();
		sendTag = false;
		new GetAliPayAsyncTask(this, bean.getOrderParameterString()).execute();
	}
	
	@Override
	public void onAlipayAsyncFail(String resultStatus, String message) {
		Log.d("debug", "resultStatus: " + resultStatus);
		Log.d("debug", "message:      " + message);
		// Shows the failure message and the result status on two lines.
		showDialog(getString(R.string.error), message + "\n" + resultStatus);
	}

	@Override
	public void onAlipayAsyncSuccess(PayResult mPayResult) {
		Log.d("debug", "getResult:       " + mPayResult.getResult());
		Log.d("debug", "getResultStatus: " + mPayResult.getResultStatus());
		Log.d("debug", "getMemo:         " + mPayResult.getMemo());

		// Shows a new wait dialog while the order state for the order id stored in
		// mCreateOrderBean is queried.
		showProgressDialog(this, getString(R.string.wait2));
		new GetOrderIdInfoAsyncTask(this, this, mCreateOrderBean.getOrderId()).execute();
	}

	@Override
	public void onGetOrderIdInfoTimeout() {
		// The timeout and failure callbacks hide the wait dialog and report the error.
		hideProgressDialog();
		showDialog(getString(R.string.error), getString(R.string.timeoutstr));
	}

	@Override
	public void onGetOrderIdInfoFail(String message) {
		hideProgressDialog();
		showDialog(getString(R.string.error), message);
	}

	@Override
	public void onGetOrderIdInfoSuccess() {
		hideProgressDialog();
		sendTag = false;
		// A confirmed Alipay order opens OrderSuccess with payStatus "1", using the bean kept from
		// order creation.
		orderSuccessView("1", mCreateOrderBean.getPaymentType(), mCreateOrderBean.getOrderId(), mCreateOrderBean.getTotalAmount(), mCreateOrderBean.getPaymentInfo());
	}
	
}
