/*
 * Asks the app service for the latest published version of the editor app and, if the installed
 * version is older, shows a dialog that cannot be dismissed. Its only button opens a web page for
 * the download. doInBackground stores the parsed version in the appVersion field and always
 * returns null, so onPostExecute reads that field rather than its result. If the request fails or
 * parsing throws, appVersion stays null and no dialog appears.
 */
package com.zenvavan.appeditor.thread;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.AsyncTask;
import android.util.Log;

import com.zenvavan.appeditor.R;
import com.zenvavan.appeditor.lib.Constants;
import com.zenvavan.appeditor.util.JsonParserUtil;
import com.zenvavan.appeditor.util.NetworkHelper;
import com.zenvavan.appeditor.util.PhoneInfo;

import org.json.JSONException;
import org.json.JSONObject;

public class CheckAppVersionAsyncTask extends AsyncTask<Void, Integer, String>{
	
	private Context mContext = null;
	private String appVersion = null;

	public CheckAppVersionAsyncTask(Context mContext){
		this.mContext = mContext;
	}
	
	@Override
	protected void onPreExecute() {
		super.onPreExecute();
		
			
	}

	@Override
	protected String doInBackground(Void... params) {
		String versionJson = NetworkHelper.httpPost(mContext, null, 
				"https://editor-service.example/AppService/Info", Constants.RequestType.VERSION_INFO);
		Log.d("debug", "versionJson: " + versionJson);
		if(versionJson != null){
			try {
				
				
				// The version is taken from the "appeditor" entry found under "data" and then
				// "appversions" in the response.
				appVersion = JsonParserUtil.getTagDataArray(new JSONObject(
										versionJson), "data", "appversions","appeditor");
				Log.d("debug", "appVersion: " + appVersion);
			} catch (JSONException e) {
				e.printStackTrace();
				Log.d("error", "get version info parser error: " + e.getMessage());
			}
		}
		
		return null;
	}

	@Override
	protected void onProgressUpdate(Integer... values) {
		super.onProgressUpdate(values);
	}

	@Override
	protected void onPostExecute(String result) {
		super.onPostExecute(result);
		showVersionUpdateAlertDialog(appVersion);
	}
	
	private void showVersionUpdateAlertDialog(String appVersion){
		// The check runs only when both the installed version name and the fetched version are
		// non-null.
		if((PhoneInfo.getVersionName(mContext)) != null){
			if(appVersion != null){
				// Versions are compared part by part, so "1.10" is newer than "1.9".
				if(isOlder(PhoneInfo.getVersionName(mContext), appVersion)){
					showUpdateDialog();
				}
			}
		}
	}
	
	/**
	 * Compares dotted version names part by part as whole numbers; a missing part counts as 0 and
	 * anything but digits in a part is skipped, so "1.0.1" is newer than "1.0".
	 */
	private static boolean isOlder(String installed, String latest){
		String[] a = installed.split("\\."), b = latest.split("\\.");
		for(int i = 0; i < a.length || i < b.length; i++){
			// The "0" prefix lets a part with no digits parse as 0, so "beta" counts as 0 and "2a"
			// as 2. For "1.9" against "1.10", the first parts are 1 and 1, then 9 < 10, so the
			// result is true.
			long x = i < a.length ? Long.parseLong("0" + a[i].replaceAll("\\D", "")) : 0;
			long y = i < b.length ? Long.parseLong("0" + b[i].replaceAll("\\D", "")) : 0;
			if(x != y){
				return x < y;
			}
		}
		// Versions that are equal part by part, such as "1.0" and "1.0.0", are not older.
		return false;
	}
	
	private void showUpdateDialog(){
		AlertDialog dlg = new AlertDialog.Builder(mContext)
				.setTitle(mContext.getString(R.string.home_page_str1))
				.setMessage(mContext.getResources().getString(R.string.app_name) + 
							"有新版本摟,請先更新至最新版本!")
				.setCancelable(false)
				.setPositiveButton(mContext.getString(R.string.update),
						new DialogInterface.OnClickListener() {

							public void onClick(DialogInterface dialog,
									int whichButton) {
								showMarket();
							}
						}).create();
		dlg.show();
		
	}
		
	/**
	 * The context must be an Activity, because it is cast before starting the view intent.
	 */
	private void showMarket(){
		Uri uri = Uri.parse("http://shouji.baidu.com/software/9374247.html"); 
		Intent intent = new Intent(Intent.ACTION_VIEW, uri);
		((Activity) mContext).startActivity(intent);
	}

	
	
}
