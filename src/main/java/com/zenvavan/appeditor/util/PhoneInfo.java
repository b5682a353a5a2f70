/*
 * Static helpers that read device and app facts through Android system services: screen size in
 * pixels, whether a mobile or Wi-Fi network is up, app version, device id, a hash of the app's
 * signing certificate, model, OS release, package name, display densities and country code. No
 * state is kept between calls; each method queries the Context or Activity it is given. Several
 * lookups catch failures and return a fallback of 0, false or null instead of throwing.
 */
package com.zenvavan.appeditor.util;

import android.app.Activity;
import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.Signature;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Build;
import android.telephony.TelephonyManager;
import android.util.Base64;
import android.util.DisplayMetrics;
import android.util.Log;

import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

/** PhoneInfo */
public class PhoneInfo {
	public static final String DEVICE_OS = "android";
	
	/** 獲得手機螢幕寬度 */
	public static int getScreenWidth(Activity mActivity){
		// 0 stays the result when the window metrics cannot be read, so a caller cannot tell a
		// failed lookup from a real size.
		int width = 0;
		try{
		    DisplayMetrics dm = new DisplayMetrics();
		    mActivity.getWindowManager().getDefaultDisplay().getMetrics(dm);
		    width = dm.widthPixels;
		}catch(Exception ex){
		    Log.d("debug", "getScreen error: "+ex);
		}
		return width;
	}
	
	/** 獲得手機螢幕高度 */
	public static int getScreenHeight(Activity mActivity){
		int height = 0;
		try{
		    DisplayMetrics dm = new DisplayMetrics();
		    mActivity.getWindowManager().getDefaultDisplay().getMetrics(dm);
		    height = dm.heightPixels;
		}catch(Exception ex){
		    Log.d("debug", "getScreen error: "+ex);
		}
		return height;
	}
	
	/** 網路連線 */
	public static boolean detectNetworkConnection(Context c){
	    boolean connStatus = false;
	    NetworkInfo.State mobile= null, wifi = null;
	    ConnectivityManager conMan = (ConnectivityManager)c.getSystemService(Context.CONNECTIVITY_SERVICE);
	    // With no active network at all, false is returned without checking the individual
	    // transports.
	    NetworkInfo info = conMan.getActiveNetworkInfo();

	    if (info != null) {
	        try {
	            // A lookup that throws leaves that state null, which counts as not connected.
	            if (conMan.getNetworkInfo(ConnectivityManager.TYPE_MOBILE).getState() != null) 
	                mobile = conMan.getNetworkInfo(ConnectivityManager.TYPE_MOBILE).getState();// 3G
	        }catch (Exception e) { }
	    
	        try {
	            if (conMan.getNetworkInfo(ConnectivityManager.TYPE_WIFI).getState() != null) 
	                wifi = conMan.getNetworkInfo(ConnectivityManager.TYPE_WIFI).getState();  // wifi
	        }catch (Exception e) { }
	    
	        // CONNECTING counts as connected, so a link that is still coming up already returns
	        // true; mobile is checked first, and Wi-Fi only when mobile is in neither state.
	        if (mobile == NetworkInfo.State.CONNECTING || mobile == NetworkInfo.State.CONNECTED ) 
	            connStatus = true;	
	        else if (wifi == NetworkInfo.State.CONNECTING || wifi == NetworkInfo.State.CONNECTED )    
	            connStatus = true;
	    }
	    return connStatus;
	}
	
	/** App版本名稱 */
	public static String getVersionName(Context mContext){
		String version = null;
		try {
			PackageInfo pinfo;
			pinfo = mContext.getPackageManager().getPackageInfo(mContext.getPackageName(),0);
			version = pinfo.versionName;
			Log.d("debug", "now versionName: "+pinfo.versionName);
		} catch (PackageManager.NameNotFoundException e) {
			version = null;
			e.printStackTrace();
		} 
		return version;
	}
	
	/** 取得裝置ID */
	public static String getDeviceId(Context mContext){
		String Did = null;
		try{
			TelephonyManager tm = (TelephonyManager) mContext.getSystemService(Context.TELEPHONY_SERVICE);
			// Any exception from the telephony service, for example one caused by a missing
			// permission, leaves the result null.
			Did = tm.getDeviceId();
		}catch(Exception e){
			
		}		
		return Did;
	}
	
	/** 取得第一個簽章的 hash key */
	public static String getHashKey(Context mContext, String packageName){  
      try {  
          PackageInfo info = mContext.getPackageManager().getPackageInfo(packageName, PackageManager.GET_SIGNATURES);  
          // The return inside the loop means only the first signature is hashed; a package with an
          // empty signature array falls through to null.
          for (Signature signature : info.signatures) {  
              MessageDigest md = MessageDigest.getInstance("SHA");  
              md.update(signature.toByteArray());  
              // Base64.DEFAULT wraps lines, so the returned text ends with a newline character.
              return new String(Base64.encode(md.digest(), Base64.DEFAULT));  
          }  
      } catch (PackageManager.NameNotFoundException e) {  
          Log.e("name not found", e.toString());  
      } catch (NoSuchAlgorithmException e) {  
          Log.e("no such an algorithm", e.toString());  
      } catch (Exception e) {  
          Log.e("exception", e.toString());  
      }  
  
    return null;
  } 
	
	public static String getDeviceModel(){
		return Build.MODEL;
	}
	
	public static String getOSVersion(){
		return Build.VERSION.RELEASE;
	}
	
	public static String getPackageName(Context mContext){
		return mContext.getApplicationContext().getPackageName();
	}
	public static float getDensity(Context context) {
		// density is the pixels-per-dp factor, e.g. 2.0 means 10 dp becomes 20 px in
		// DisplayUtil.dipToPx.
		return context.getResources().getDisplayMetrics().density;
		}

	    
	public static float getScaledDensity(Context context){
		// scaledDensity also includes the user's font size setting, which is why DisplayUtil uses
		// it for sp conversions.
		return context.getResources().getDisplayMetrics().scaledDensity;
		}

	  /**
	   * Same hash as getHashKey, also written to the error log.
	   */
	  public static String getFbKeyHash(Context mContext, String packageName){  
	      try {  
	          PackageInfo info = mContext.getPackageManager().getPackageInfo(packageName, PackageManager.GET_SIGNATURES);  
	          for (Signature signature : info.signatures) {  
	        	  
	              MessageDigest md = MessageDigest.getInstance("SHA");
	              
	              md.update(signature.toByteArray());  
	              String sign=new String(Base64.encode(md.digest(), Base64.DEFAULT));  
	              
	              // The hash is logged at error level, so it shows in the log even when debug
	              // output is filtered.
	              Log.e("debug", "My FB Key is: "+sign);
	              
	              return sign; 
	          }  
	      } catch (PackageManager.NameNotFoundException e) {  
	          Log.e("name not found", e.toString());  
	      } catch (NoSuchAlgorithmException e) {  
	          Log.e("no such an algorithm", e.toString());  
	      } catch (Exception e) {  
	          Log.e("exception", e.toString());  
	      }  
	    return null;  
	  }
	  
	  public static String getCountryCode(Context mContext){
		  // getCountry returns an empty string when the current locale has no country part.
		  return mContext.getResources().getConfiguration().locale.getCountry();
	  }

}
