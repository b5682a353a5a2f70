package com.zenvavan.appeditor.util;

import android.content.Context;

/** Display */
public class DisplayUtil {
	
	/*
	 * dip to px 
	 */
	public static float dipToPx(float dip, Context context){
		// Returns an unrounded float; callers needing whole pixels must round it themselves.
		return dip * PhoneInfo.getDensity(context);
	}
	/**
	 * px to dp
	 */
	public static float pxToDip(float px, Context context) {

			return px / PhoneInfo.getDensity(context);
		}
		/**
		 * px to sp 
		 */
		public static int pxToSp(float pxValue, Context context) {
			// Adding 0.5 before the int cast rounds positive values to nearest: 33 px at scaled
			// density 2.0 gives 16.5 + 0.5, which becomes 17.
			return (int) (pxValue / PhoneInfo.getScaledDensity(context) + 0.5f);
		}
  
		/**
		 * sp to px 
		 */
		public static int spToPx(float spValue, Context context) {
			return (int) (spValue * PhoneInfo.getScaledDensity(context) + 0.5f);
		}
	
	

}
