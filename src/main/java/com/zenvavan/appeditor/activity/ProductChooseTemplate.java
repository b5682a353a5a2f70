/*
 * Filters a JSON list of product templates down to those for one product class, then starts the
 * Editor activity with the chosen template. initView must run before setEditParameter, because it
 * looks up the grid that the multi-template case fills and the back button that fades the template
 * panel out of the hosting ProductChoose activity. setEditParameter rebuilds the shared
 * templateList and then takes one of three paths: a toast when nothing matches, the single match
 * opened at once, or the matches shown in a grid. A grid tap may first ask for a start year and
 * month, or for a title, before toEditPage passes everything to Editor and finishes the host
 * activity.
 */
package com.zenvavan.appeditor.activity;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.text.InputFilter;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageButton;
import android.widget.Spinner;
import android.widget.Toast;

import com.zenvavan.appeditor.R;
import com.zenvavan.appeditor.adapter.ProductTemplateAdapter;
import com.zenvavan.appeditor.animation.AnimationController;
import com.zenvavan.appeditor.bean.ProductTemplateBean;
import com.zenvavan.appeditor.util.CalendarUtil;
import com.zenvavan.editorsdk.config.EditorValueConfig;

import java.util.ArrayList;
import java.util.Arrays;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ProductChooseTemplate {
	/**
	 * The hosting activity; initView and toEditPage cast it to Activity and the back button casts
	 * it to ProductChoose, so any other Context fails with a ClassCastException.
	 */
	private Context mContext = null;
	
	private ImageButton btnProductTemplateBack = null;
	private GridView gvProductTemplate = null;
	
	/**
	 * Templates that match the current product class; each setEditParameter call clears and
	 * refills it, and a grid tap reads it by the tapped position.
	 */
	private ArrayList<ProductTemplateBean> templateList = new ArrayList<ProductTemplateBean>();
	
	public ProductChooseTemplate(Context context){
		this.mContext = context;
	}
	
	public void initView(){
		btnProductTemplateBack = (ImageButton)((Activity) mContext).findViewById(R.id.btn_product_template_back);
		btnProductTemplateBack.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				// Hides the template panel with a 300 ms fade; the activity itself stays open.
				new AnimationController().fadeOut(((ProductChoose)mContext).includeProductChooseTemplate, 300, 0);
			}
		});
		
		gvProductTemplate = (GridView)((Activity) mContext).findViewById(R.id.gv_product_template);
	}
	
	/**
	 * productTemplateStr is a JSON array of objects with ProductClassID, Name, TemplateName,
	 * FrameQuantity and ImgUrl string fields; productTemplateBaseUrl is put in front of each
	 * ImgUrl.
	 */
	public void setEditParameter(final String mainClassId, final String maxmEditMode, final String sd, final String xmlDefault, final String screenOri,
			final String productClassId, final String productId, final String product_class_name, final String productTemplateStr, final String productTemplateBaseUrl){
		// Clearing first keeps templates from an earlier call out of the new list and out of the
		// count checked below.
		templateList.clear();
		
		try {
			JSONArray jsArray = new JSONArray(productTemplateStr);
			
			for(int i=0; i<jsArray.length(); i++){
				JSONObject jObj = jsArray.getJSONObject(i);
				
				// Only entries whose ProductClassID equals productClassId are kept; a missing key
				// throws JSONException, which ends the loop and leaves the templates parsed so
				// far.
				if(productClassId.equals(jObj.getString("ProductClassID"))){
					ProductTemplateBean mProductTemplateBean = new ProductTemplateBean();
					mProductTemplateBean.setName(jObj.getString("Name"));
					// Appends the ".xml" suffix, so a TemplateName of "cal01" becomes "cal01.xml",
					// which is sent to Editor as xml_default.
					mProductTemplateBean.setTemplateName(jObj.getString("TemplateName")+".xml");
					mProductTemplateBean.setFrameQuantity(jObj.getString("FrameQuantity"));
					mProductTemplateBean.setImageUrl(productTemplateBaseUrl+jObj.getString("ImgUrl"));
					templateList.add(mProductTemplateBean);
				}
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
		
		Log.d("debug", "TemplateList: "+templateList.size());
		
		// Zero matches shows a toast and stays on this page; exactly one match skips the grid and
		// opens it directly with no year, month or title, even in calendar or photobook mode; two
		// or more fill the grid.
		if(templateList.size()==0){
			Toast.makeText(mContext, mContext.getString(R.string.productchoosetemplate_str1), Toast.LENGTH_LONG).show();
		}else if(templateList.size()==1){
			toEditPage(mainClassId, maxmEditMode, sd, templateList.get(0).getTemplateName(), screenOri, productClassId, productId, product_class_name, null, null, null);
		}else{
			ProductTemplateAdapter mProductTemplateAdapter = new ProductTemplateAdapter(mContext, templateList);
			gvProductTemplate.setAdapter(mProductTemplateAdapter);
			
			gvProductTemplate.setOnItemClickListener(new AdapterView.OnItemClickListener(){
				public void onItemClick(android.widget.AdapterView<?> adapterView, View v, final int pos, long l) {
					// The mode is lower-cased before the comparison, and toEditPage also
					// lower-cases it before sending it to Editor.
					if(maxmEditMode.toLowerCase().equals(EditorValueConfig.MAXM_EDIT_MODE_CALENDAR)){
						LayoutInflater li = LayoutInflater.from(mContext);
						View alertView = li.inflate(R.layout.alert_select_year_month, null);
						
						//設定開始年份
						final Spinner spinnerStartYear = (Spinner)alertView.findViewById(R.id.spinner_start_year);
						String nowYear = CalendarUtil.getDateTimeByFormat("yyyy");
						// The start year offers only the current year and the next one; if the
						// current year is Y, the choices are Y and Y+1.
						ArrayAdapter<String> yearAdapter = new ArrayAdapter<String>(mContext, android.R.layout.simple_spinner_item, new ArrayList<String>(Arrays.asList(nowYear, String.valueOf(Integer.parseInt(nowYear)+1))));
						yearAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
						spinnerStartYear.setAdapter(yearAdapter);
						
						//設定開始月份
						final Spinner spinnerStartMonth = (Spinner)alertView.findViewById(R.id.spinner_start_month);
						ArrayAdapter<String> monthAdapter = new ArrayAdapter<String>(mContext, android.R.layout.simple_spinner_item, new ArrayList<String>(Arrays.asList("1", "2", "3", "4", "5", "6", "7", "8", "9", "10", "11", "12")));
						monthAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
						spinnerStartMonth.setAdapter(monthAdapter);
						// The "MM" format gives 01 to 12, so subtracting 1 yields the index 0 to
						// 11 in the month list; for example, "03" parses to 3 and selects "3" at
						// index 2.
						spinnerStartMonth.setSelection(Integer.parseInt(CalendarUtil.getDateTimeByFormat("MM"))-1); //設為現在月份
						
						new AlertDialog.Builder(mContext)
						.setTitle(mContext.getString(R.string.productchoosetemplate_str2))
						.setView(alertView)
						.setCancelable(false)
						.setPositiveButton(mContext.getString(R.string.start_edit), new DialogInterface.OnClickListener() {
							public void onClick(DialogInterface dialog, int whichButton) {
								// pos is captured from the tap, so the same template is used when
								// the button is pressed; the selected spinner texts are sent as
								// start_year and start_month.
								toEditPage(mainClassId, maxmEditMode, sd, templateList.get(pos).getTemplateName(), screenOri, productClassId, productId, product_class_name, spinnerStartYear.getSelectedItem().toString(), spinnerStartMonth.getSelectedItem().toString(), null);
							}
						})
						.setNegativeButton(mContext.getString(R.string.cancel), new DialogInterface.OnClickListener() {
							public void onClick(DialogInterface dialog, int which) {
								
							}
						})
						.create()
						.show();
					}else if(maxmEditMode.toLowerCase().equals(EditorValueConfig.MAXM_EDIT_MODE_PHOTOBOOK)){
						final EditText editText = new EditText(mContext);
						editText.setText("");
						editText.setSingleLine(true);
						editText.setHint(mContext.getString(R.string.productchoosetemplate_str5));
						// Limits the title to 8 characters; the trimmed text is sent as book_title
						// and can be empty, because the dialog accepts blank input.
						editText.setFilters(new InputFilter[] { new InputFilter.LengthFilter(8) });
						new AlertDialog.Builder(mContext)
						.setTitle(mContext.getString(R.string.productchoosetemplate_str5))
						.setCancelable(false)
						.setView(editText)
						.setPositiveButton(mContext.getString(R.string.start_edit), new DialogInterface.OnClickListener() {
							public void onClick(DialogInterface dialog, int whichButton) {
								toEditPage(mainClassId, maxmEditMode, sd, templateList.get(pos).getTemplateName(), screenOri, productClassId, productId, product_class_name, null, null, editText.getText().toString().trim());
							}
						})
						.setNegativeButton(mContext.getString(R.string.cancel), new DialogInterface.OnClickListener() {
							public void onClick(DialogInterface dialog, int which) {
								
							}
						})
						.create()
						.show();
					}else{
						//直接開始編輯
						toEditPage(mainClassId, maxmEditMode, sd, templateList.get(pos).getTemplateName(), screenOri, productClassId, productId, product_class_name, null, null, null);
					}
				}
			});
		}
	}
	
	/**
	 * Editor receives every value as a string in one Bundle, and values a mode does not use stay
	 * null. The host is finished after the start, so it is not left on the back stack beneath
	 * Editor.
	 */
	private void toEditPage(String mainClassId, String maxmEditMode, String sd, String xmlDefault, String screenOri, String productClassId, String productId, String product_class_name, String sYear, String sMonth, String bookTitle){
		//進入編輯畫面
		Intent intent = new Intent();
		intent.setClass(mContext, Editor.class);
		Bundle mBundle = new Bundle();
		mBundle.putString("main_class_id", mainClassId.toLowerCase());
		mBundle.putString("maxm_edit_mode", maxmEditMode.toLowerCase());
		mBundle.putString("sd", sd);
		mBundle.putString("pid", null); //Product choose template not use pid
		mBundle.putString("xml_default", xmlDefault);
		mBundle.putString("screen_ori", screenOri);
		mBundle.putString("product_id", productId);
		mBundle.putString("product_class_id", productClassId);
		mBundle.putString("product_class_name", product_class_name);
		mBundle.putString("start_year", sYear); //開始年份
		mBundle.putString("start_month", sMonth); //開始月份
		mBundle.putString("book_title", bookTitle); //相簿封面標題
		intent.putExtras(mBundle);
		((Activity) mContext).startActivity(intent);
		((Activity) mContext).finish();  //結束前一個Activity
		((Activity) mContext).overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out);
	}
}
