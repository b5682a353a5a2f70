package com.zenvavan.appeditor.setting;

/**
 * T-shirt option values, in spinner order. Each size list holds "S", the size a new cart item
 * gets; the first style is the default style of TSHIRT_IV.
 */
public class OrderConfig {
	// 尺寸
	public static String[] OPTION_TSHIRT_SIZE_VALUE_TSHIRT_BV = {"S", "M", "L", "XL", "XXL"};
	public static String[] OPTION_TSHIRT_SIZE_VALUE_TSHIRT_DV = {"S", "M", "L", "XL", "XXL"};
	public static String[] OPTION_TSHIRT_SIZE_VALUE_TSHIRT_HV = {"S", "M", "L", "XL", "XXL"};
	public static String[] OPTION_TSHIRT_SIZE_VALUE_TSHIRT_IV = {"S", "M", "L", "XL"};
	// 样式
	public static String[] OPTION_TSHIRT_STYLE_VALUE = {"圆领", "V领"};
}
