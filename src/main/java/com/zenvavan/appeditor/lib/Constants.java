package com.zenvavan.appeditor.lib;

public interface Constants {

	// -----------------ENUM------------------
	public static enum RequestType {
		LOGIN, // 登入驗證
		GET_USER_PROFILE, // 取得用戶簡檔
		CREATE_ORDER, // 結帳
		UPLOAD_FILE, // PDF上傳(舊版)
		FREE_UPLOAD_FILE, // 會員首次免費上傳
		VERSION_INFO, // APP版本資訊
		CREATE_BOOK_ID, // 新增錄音書
		UPLOAD_BOOK_IMAGES, // 上傳照片
		GET_PRICE, // 獲得商品價格
		UPDATE_NOTIFI_INFO, // Notification Information
		CREATE_BOOK_ID_V2, // PDF上傳V2
		UPLOAD_FILE_V2, // PDF上傳(JSON)
		UPLOAD_FILE_POST_V2, // PDF上傳V2完成
		SET_XML_V2, // 錄音書上傳V2(影像儲存)
		GET_XML_V2, // 錄音書下載V2
		UPDATE_PORTFOLIO, // Portfolio Update
		GET_CONTENT, // 取得內容
		CHECK_DUP_NAME, // 檢查錄音書編號重複
		AJAX_SIGN_UP, // 註冊會員
		GET_ALIPAY_INFO,
		GET_ORDER_INFO,
		CONTACT_US
	}

	// 目前的頁面類別
	public static enum PageType {
		SHOPPING_CART, // 購物車頁面
		PORTFOLIO, // 作品集頁面
		MEMBER_VIEW, // 會員中心頁面
		MAIN_ACTIVITY, // 主頁面
		ORDER_DETAILS,
		GET_PRICE, // 取得價格頁面
		ORDER_QUERY // 訂單查詢
	}
}
