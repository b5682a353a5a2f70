/*
 * Opens the Editor activity with a fixed photobook product setup as soon as it is created, then
 * finishes itself with a fade transition.
 */
package com.zenvavan.appeditor.test;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.zenvavan.appeditor.activity.Editor;

public class EditorText extends Activity {
    
	private void toEditPage(final String mainClassId,final String maxmEditMode,final String sd,
			final String xmlDefault, final String screenOri,final String productClassId,
			final String productId, String product_class_name,
			final String sYear, final String sMonth){
		Intent intent = new Intent();
		intent.setClass(EditorText.this, Editor.class);
		Bundle mBundle = new Bundle();
		// The class ID and edit mode are lowercased, so "PHOTOBOOK" is sent as "photobook"; every
		// other value is passed unchanged.
		mBundle.putString("main_class_id", mainClassId.toLowerCase()); 
		mBundle.putString("maxm_edit_mode", maxmEditMode.toLowerCase());
		mBundle.putString("sd", sd);
		// The pid key is always present and always holds null.
		mBundle.putString("pid", null);
		mBundle.putString("xml_default", xmlDefault);
		mBundle.putString("screen_ori", screenOri);
		mBundle.putString("product_id", productId);
		mBundle.putString("product_class_id", productClassId);
		mBundle.putString("product_class_name", product_class_name);
		mBundle.putString("start_year", sYear);
		mBundle.putString("start_month", sMonth);
		
		intent.putExtras(mBundle); 
		startActivity(intent);
		finish();
		
		// This is called after startActivity and finish so that the fade animations apply to the
		// switch into Editor.
		overridePendingTransition(android.R.anim.fade_in,android.R.anim.fade_out);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// The year and month arguments are null, so start_year and start_month both carry null.
		toEditPage("PHOTOBOOK","PHOTOBOOK", "D","21xhbhp_24p_for_app.xml","P","21XHBHP","0000002240","21X薄板蝴蝶书", null, null);
		
	}
}
