package com.zenvavan.editorsdk.config;

import java.util.ArrayList;
import java.util.Arrays;

/**
 * Values the editor compares against: main class and edit mode ids (lower case), the calendar
 * clip CSV asset ("countrycode" is replaced by "tw" or "cn") and the four styles of month page
 * labels (page @p) a calendar template may use.
 */
public class EditorValueConfig {

	public static final String MAIN_CLASS_ID_TSHIRT = "tshirt";

	public static final String MAXM_EDIT_MODE_CALENDAR = "calendar";

	public static final String MAXM_EDIT_MODE_PHOTOBOOK = "photobook";

	public static final String CALENDAR_RESOURCE_PATH = "calendar/calendar_countrycode.csv";

	public static final ArrayList<String> CALENDAR_MONTH_LIST_TYPE1 = new ArrayList<String>(Arrays.asList(
			"1月", "2月", "3月", "4月", "5月", "6月", "7月", "8月", "9月", "10月", "11月", "12月"));

	public static final ArrayList<String> CALENDAR_MONTH_LIST_TYPE2 = new ArrayList<String>(Arrays.asList(
			"一月", "二月", "三月", "四月", "五月", "六月", "七月", "八月", "九月", "十月", "十一月", "十二月"));

	public static final ArrayList<String> CALENDAR_MONTH_LIST_TYPE3 = new ArrayList<String>(Arrays.asList(
			"JAN", "FEB", "MAR", "APR", "MAY", "JUN", "JUL", "AUG", "SEP", "OCT", "NOV", "DEC"));

	public static final ArrayList<String> CALENDAR_MONTH_LIST_TYPE4 = new ArrayList<String>(Arrays.asList(
			"January", "February", "March", "April", "May", "June", "July", "August", "September",
			"October", "November", "December"));
}
