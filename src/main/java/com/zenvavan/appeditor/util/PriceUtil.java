/*
 * Fetches a product's unit price from the price service and adjusts it by profile type. Types 0
 * and 1, and type 2 with one particular store type, multiply the price by 1.17; other type 2
 * stores keep it as is. The result is rounded to two decimals. A null or empty response, or any
 * other profile type, gives 0.
 */
package com.zenvavan.appeditor.util;

import android.content.Context;
import android.util.Log;

import com.zenvavan.appeditor.lib.Constants;

import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.util.Locale;

/**  取得商品單價 */
public class PriceUtil {
	
	public static double getUnitPrice(Context context , String profileType, String storeType, String payType , String productId , String quantity , String sd ){
				
		StringBuffer getPriceUrl = new StringBuffer();
    	
    	getPriceUrl.append("https://");
    	getPriceUrl.append("api.example/coedition/product/getprice?");
    	getPriceUrl.append("productid=");
    	getPriceUrl.append(productId);
    	getPriceUrl.append("&");
    	getPriceUrl.append("storertypeid=");
    	getPriceUrl.append(storeType);
    	getPriceUrl.append("&");
    	getPriceUrl.append("quantity=");
    	getPriceUrl.append(quantity);
    	getPriceUrl.append("&");
    	getPriceUrl.append("sd=");
    	getPriceUrl.append(sd);
    	getPriceUrl.append("&");
    	getPriceUrl.append("format=");
    	getPriceUrl.append("json");
    	
    	String result = NetworkHelper.httpPost(context, null, getPriceUrl.toString(), Constants.RequestType.GET_PRICE);
    	Log.d("debug" , "getUnitPrice url: " + getPriceUrl.toString());
    	Log.d("debug" , "getUnitPrice json result: " + result);
		
    	if(result != null && result.equals("") == false){
			// Double.parseDouble throws when the response has no UnitPrice, because getTagData
			// then returns null.
			double unitPrice = Double.parseDouble(JsonParserUtil.getTagData(result, "UnitPrice"));
			
			double resultPrice = 0;
			
			Log.d("debug", "profileType: " + profileType);
			Log.d("debug", "storeType: " + storeType);
			Log.d("debug", "payType: " + payType);
			
			// profileType and storeType must be non-null here, since equals is called on them.
			if(profileType.equals("0") || profileType.equals("1")){
				// 單價(含稅)
				resultPrice = unitPrice *1.17;
				// Formatting with ##.00 and US symbols and then parsing back rounds to two
				// decimals with a dot separator whatever the device locale, e.g. 100 becomes
				// 117.00 and then 117.0.
				DecimalFormat df = new DecimalFormat( "##.00", DecimalFormatSymbols.getInstance(Locale.US) );
				double formatPrice = Double.parseDouble(df.format(resultPrice));
				Log.d("debug", "單價(含稅):  " + formatPrice);
				return formatPrice;
			}else if(profileType.equals("2")){       
				if(storeType.equals("20151R")){
					// 單價(含稅)
					resultPrice = unitPrice *1.17;
					DecimalFormat df = new DecimalFormat( "##.00", DecimalFormatSymbols.getInstance(Locale.US) );
					double formatPrice = Double.parseDouble(df.format(resultPrice));
					Log.d("debug", "單價(含稅):  " + formatPrice);
					return formatPrice;
					
				}else{
					resultPrice = unitPrice;
					DecimalFormat df = new DecimalFormat( "##.00", DecimalFormatSymbols.getInstance(Locale.US) );
					double formatPrice = Double.parseDouble(df.format(resultPrice));
					Log.d("debug", "單價(不含稅):  " + formatPrice);
					return formatPrice;
				}
			}
    	}
		return 0;
	}

}
