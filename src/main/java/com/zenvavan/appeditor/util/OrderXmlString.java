/*
 * Serializes an order bean into one XML string by appending elements in a fixed order: contact and
 * payment fields, delivery address, buyer, invoice, and finally an Items block. Every value except
 * Options goes through escapeXml, which also turns a null field into the text null. The Items
 * block comes from the bean's item list, or from item fields held on the bean itself when that
 * list is null. This lets one call cover both single-product and multi-item orders.
 */
package com.zenvavan.appeditor.util;

import com.zenvavan.appeditor.bean.order.OrderXmlBean;

public class OrderXmlString {
	
	public static String getOrderXmlString(OrderXmlBean orderXmlBean){
		
    	StringBuffer orderXml = new StringBuffer();
    	
    	// Tag names are written literally on both sides of each value, so renaming an element
    	// means changing both its opening and its closing append.
    	orderXml.append("<Order>");
    	orderXml.append("<Username>");
    	orderXml.append(escapeXml(orderXmlBean.getUsername()));
    	orderXml.append("</Username>");
		orderXml.append("<PaymentType>");
		orderXml.append(escapeXml(orderXmlBean.getPaymentType()));
		orderXml.append("</PaymentType>");
		orderXml.append("<Memo>");
		orderXml.append(escapeXml(orderXmlBean.getMemo()));
		orderXml.append("</Memo>");
		orderXml.append("<SMS>");
		orderXml.append(escapeXml(orderXmlBean.getSMS()));
		orderXml.append("</SMS>");
		orderXml.append("<Email>");
		orderXml.append(escapeXml(orderXmlBean.getEmail()));
		orderXml.append("</Email>");
		orderXml.append("<BusinessNumber>");
		orderXml.append(escapeXml(orderXmlBean.getBusinessNumber()));
		orderXml.append("</BusinessNumber>");
		orderXml.append("<DeliverName>");
		orderXml.append(escapeXml(orderXmlBean.getDeliverName()));
		orderXml.append("</DeliverName>");
		orderXml.append("<DeliverPhone>");
		orderXml.append(escapeXml(orderXmlBean.getDeliverPhone()));
		orderXml.append("</DeliverPhone>");
		orderXml.append("<DeliverMobile>");
		orderXml.append(escapeXml(orderXmlBean.getDeliverMobile()));
		orderXml.append("</DeliverMobile>");
		orderXml.append("<DeliverType>");
		orderXml.append(escapeXml(orderXmlBean.getDeliverType()));
		orderXml.append("</DeliverType>");
		orderXml.append("<PlaceName>");
		orderXml.append(escapeXml(orderXmlBean.getPlaceName()));
		orderXml.append("</PlaceName>");
		orderXml.append("<DeliverCountry>");
		orderXml.append(escapeXml(orderXmlBean.getDeliverCountry()));
		orderXml.append("</DeliverCountry>");
		orderXml.append("<DeliverProvince>");
		orderXml.append(escapeXml(orderXmlBean.getDeliverProvince()));
		orderXml.append("</DeliverProvince>");
		orderXml.append("<DeliverCity>");
		orderXml.append(escapeXml(orderXmlBean.getDeliverCity()));
		orderXml.append("</DeliverCity>");
		orderXml.append("<DeliverCityArea>");
		orderXml.append(escapeXml(orderXmlBean.getDeliverCityArea()));
		orderXml.append("</DeliverCityArea>");
		orderXml.append("<DeliverAddress>");
		orderXml.append(escapeXml(orderXmlBean.getDeliverAddress()));
		orderXml.append("</DeliverAddress>");
		orderXml.append("<DeliverZip>");
		orderXml.append(escapeXml(orderXmlBean.getDeliverZip()));
		orderXml.append("</DeliverZip>");
		orderXml.append("<BuyerName>");
		orderXml.append(escapeXml(orderXmlBean.getBuyerName()));
		orderXml.append("</BuyerName>");
		orderXml.append("<BuyerPhone>");
		orderXml.append(escapeXml(orderXmlBean.getBuyerPhone()));
		orderXml.append("</BuyerPhone>");
		orderXml.append("<BuyerMobile>");
		orderXml.append(escapeXml(orderXmlBean.getBuyerMobile()));
		orderXml.append("</BuyerMobile>");
		orderXml.append("<TransferCellPhone>");
		orderXml.append(escapeXml(orderXmlBean.getTransferCellPhone()));
		orderXml.append("</TransferCellPhone>");
		orderXml.append("<InvoiceType>");
		orderXml.append(escapeXml(orderXmlBean.getInvoiceType()));
		orderXml.append("</InvoiceType>");
		orderXml.append("<InvoiceTitle>");
		orderXml.append(escapeXml(orderXmlBean.getInvoiceTitle()));
		orderXml.append("</InvoiceTitle>");
		orderXml.append("<InvoiceName>");
		orderXml.append(escapeXml(orderXmlBean.getInvoiceName()));
		orderXml.append("</InvoiceName>");
		orderXml.append("<InvoiceZip>");
		orderXml.append(escapeXml(orderXmlBean.getInvoiceZip()));
		orderXml.append("</InvoiceZip>");
		orderXml.append("<InvoiceAddress>");
		orderXml.append(escapeXml(orderXmlBean.getInvoiceAddress()));
		orderXml.append("</InvoiceAddress>");
		orderXml.append("<InvoiceEmail>");
		orderXml.append(escapeXml(orderXmlBean.getInvoiceEmail()));
		orderXml.append("</InvoiceEmail>");
		orderXml.append("<Items>");
		// With no item list, exactly one Item is written from the bean's own BookID, Quantity,
		// Options, EditorClass, TemplateName and single CouponCode.
		if(orderXmlBean.getItemList() == null){
			orderXml.append("<Item>");
			orderXml.append("<BookID>");
			orderXml.append(escapeXml(orderXmlBean.getBookID()));
			orderXml.append("</BookID>");
			orderXml.append("<Quantity>");
			orderXml.append(escapeXml(orderXmlBean.getQuantity()));
			orderXml.append("</Quantity>");
			orderXml.append("<Options>");
			// Options is appended without escaping, so any markup it holds lands in the XML as is;
			// a null value appears as the text null.
			orderXml.append(orderXmlBean.getOptions());
			orderXml.append("</Options>");
			orderXml.append("<EditorClass>");
			orderXml.append(escapeXml(orderXmlBean.getEditorClass()));
			orderXml.append("</EditorClass>");
			orderXml.append("<TemplateName>");
			orderXml.append(escapeXml(orderXmlBean.getTemplateName()));
			orderXml.append("</TemplateName>");
			orderXml.append("<CouponList>");
			orderXml.append("<CouponCode>");
			orderXml.append(escapeXml(orderXmlBean.getCouponCode()));
			orderXml.append("</CouponCode>");
			orderXml.append("</CouponList>");
			orderXml.append("</Item>");
		}else{
			// One Item element is written per list entry, in list order; two entries give two Item
			// elements, and an empty list leaves Items with no children.
			for(int i=0 ; i<orderXmlBean.getItemList().size();i++){
				orderXml.append("<Item>");
				orderXml.append("<BookID>");
				orderXml.append(escapeXml(orderXmlBean.getItemList().get(i).getBookId()));
				orderXml.append("</BookID>");
				orderXml.append("<Quantity>");
				orderXml.append(escapeXml(orderXmlBean.getItemList().get(i).getQuantity()));
				orderXml.append("</Quantity>");
				orderXml.append("<Options>");
				// As in the single-item branch, Options is copied without escaping.
				orderXml.append(orderXmlBean.getItemList().get(i).getOptions());
				orderXml.append("</Options>");
				orderXml.append("<EditorClass>");
				orderXml.append(escapeXml(orderXmlBean.getItemList().get(i).getEditorClass()));
				orderXml.append("</EditorClass>");
				orderXml.append("<TemplateName>");
				orderXml.append(escapeXml(orderXmlBean.getItemList().get(i).getTemplateName()));
				orderXml.append("</TemplateName>");
				orderXml.append("<CouponList>");
				// A non-null coupon list writes one CouponCode per code, so codes X and Y give two
				// CouponCode elements, and an empty list writes none.
				if(orderXmlBean.getItemList().get(i).getCouponCodeList() != null){
					for(int j=0 ; j<orderXmlBean.getItemList().get(i).getCouponCodeList().size() ; j++){
						orderXml.append("<CouponCode>");
						orderXml.append(escapeXml(orderXmlBean.getItemList().get(i).getCouponCodeList().get(j).getCouponCode()));
						orderXml.append("</CouponCode>");
					}
				}else{
					// A null coupon list still writes one empty CouponCode element, matching the
					// single-item branch, which always writes one.
					orderXml.append("<CouponCode>");
					orderXml.append("</CouponCode>");
				}
				orderXml.append("</CouponList>");
				orderXml.append("</Item>");
			}
		}
		// Items and Order are closed after either branch, so both paths produce the same outer
		// structure.
		orderXml.append("</Items>");
		orderXml.append("</Order>");
		
    	return orderXml.toString();
    }

	/**
	 * Escapes the five XML special characters one character at a time, so existing entities get
	 * escaped again: "&amp;" becomes "&amp;amp;". Null becomes "null".
	 */
	private static String escapeXml(Object value) {
		// Taking Object lets any getter's value be passed; String.valueOf turns it into text
		// first.
		String text = String.valueOf(value);
		// The capacity matches the input length, and escaped characters grow the builder beyond
		// it, e.g. a&b of length 3 becomes a&amp;b of length 7.
		StringBuilder sb = new StringBuilder(text.length());
		for (int i = 0; i < text.length(); i++) {
			char c = text.charAt(i);
			// Characters outside the five cases, including non-ASCII text, pass through unchanged.
			switch (c) {
			case '&': sb.append("&amp;"); break;
			case '<': sb.append("&lt;"); break;
			case '>': sb.append("&gt;"); break;
			case '"': sb.append("&quot;"); break;
			case '\'': sb.append("&apos;"); break;
			default: sb.append(c);
			}
		}
		return sb.toString();
	}

}
