/*
 * Sends the app's HTTP requests and hands each response body back to the caller as a String.
 * Callers go through httpPost, which switches on the request type to one private handler. Each
 * handler builds its own client with getNewHttpClient, sends a URL-encoded form POST, a multipart
 * POST, a body-less POST or a GET, and returns the body only for a 200 reply. Session state lives
 * in the application object: login saves its client's cookie store in cookies, and several
 * handlers put that store, or validationCodeCookies, on their fresh client. So cookie-bound
 * handlers only send a session after a login has stored one. Failures inside a handler are logged
 * and come back as null rather than as exceptions.
 */
package com.zenvavan.appeditor.util;

import android.content.Context;
import android.util.Log;

import com.zenvavan.appeditor.lib.Constants;
import com.zenvavan.appeditor.lib.GlobalVariable;

import java.io.File;
import java.io.FilterOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.nio.charset.Charset;
import java.util.List;

import org.apache.http.HttpResponse;
import org.apache.http.HttpStatus;
import org.apache.http.HttpVersion;
import org.apache.http.NameValuePair;
import org.apache.http.client.HttpClient;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.conn.ClientConnectionManager;
import org.apache.http.conn.scheme.PlainSocketFactory;
import org.apache.http.conn.scheme.Scheme;
import org.apache.http.conn.scheme.SchemeRegistry;
import org.apache.http.conn.ssl.SSLSocketFactory;
import org.apache.http.entity.mime.HttpMultipartMode;
import org.apache.http.entity.mime.MultipartEntity;
import org.apache.http.entity.mime.content.FileBody;
import org.apache.http.entity.mime.content.StringBody;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.impl.conn.tsccm.ThreadSafeClientConnManager;
import org.apache.http.params.BasicHttpParams;
import org.apache.http.params.HttpParams;
import org.apache.http.params.HttpProtocolParams;
import org.apache.http.protocol.HTTP;
import org.apache.http.util.EntityUtils;
import org.json.JSONObject;

public class NetworkHelper {
	
	/**
	 * Log tag used by most handlers; ajaxSignUp and getAlipayInfo log their error paths under the
	 * tag "error" instead.
	 */
	private static final String TAG="debug";

	/**
	 * Dispatches on request type. Despite the method name, GET_PRICE and GET_CONTENT are sent as
	 * GET. Every path returns the response body or null, and null covers unknown types, non-200
	 * replies, a non-"0" status (LOGIN excepted: its refusal is returned for the message) and
	 * exceptions alike. Must run off the main thread: Android throws
	 * on network I/O there, and the handlers catch that and return null.
	 */
	public static String httpPost(Context context, List<NameValuePair> data, String url,
			Constants.RequestType requestType) {
		Log.d(TAG, "httpPost");
		// Switching on the enum throws NullPointerException for a null requestType before any
		// handler's try block runs, so that case is thrown rather than turned into null. Each case
		// passes only the arguments its handler uses, and data is dropped for the GET and
		// body-less handlers.
		switch (requestType) {
		case LOGIN:
			return login(context, data, url);
		case GET_USER_PROFILE:
			return getUserProfile(context, url);
		case UPLOAD_FILE:
			return uploadFile(context, data, url);
		case CREATE_ORDER:
			return createOrder(context, data, url);
		case FREE_UPLOAD_FILE:
			return freeUploadFile(context, data, url);
		case VERSION_INFO:
			return versionInfo(context, url);
		case CONTACT_US:
			return getContactUs(context, url);
		case CREATE_BOOK_ID:
			return createBookId(context, data, url);
		case UPLOAD_BOOK_IMAGES:
			return uploadBookImages(context, data, url);
		case GET_PRICE:
			return getPrice(context,url);
		case UPDATE_NOTIFI_INFO:
			return updateNotifiInfo(context,data,url);
		case CREATE_BOOK_ID_V2:
			return createBookIdV2(context,data,url);
		case UPLOAD_FILE_V2:
			return uploadFilesV2(context,data,url);
		case UPLOAD_FILE_POST_V2:
			return uploadFilesPostV2(context,data,url);
		case SET_XML_V2:
			return setXmlV2(context,data,url);
		case GET_XML_V2:
			return getXmlV2(context,data,url);
		case UPDATE_PORTFOLIO:
			return updatePortfolio(context,data,url);
		case GET_CONTENT:
			return getContent(context,url);
		case CHECK_DUP_NAME:
			return checkDupName(context,data,url);
		case AJAX_SIGN_UP:
			return ajaxSignUp(context,data,url);
		case GET_ALIPAY_INFO:
			return getAlipayInfo(context,data,url);
		case GET_ORDER_INFO:
			return getOrderInfo(context, url);
		default:
			return null;
		}
	}


	/**
	 * Uses a fresh client that carries no stored cookies, so whatever session the reply sets up
	 * starts from an empty cookie store.
	 */
	private static String login(Context context, List<NameValuePair> data, String url) {
		try {
			DefaultHttpClient httpClient = (DefaultHttpClient) getNewHttpClient();

			HttpPost httpPost = new HttpPost(url);

			httpPost.setEntity(new UrlEncodedFormEntity(data, HTTP.UTF_8));

			HttpResponse response = httpClient.execute(httpPost);

			if (HttpStatus.SC_OK == response.getStatusLine().getStatusCode()) {
				Log.d(TAG, "LOGIN : Connection OK!");
				String result_str = EntityUtils.toString(response.getEntity());
				Log.d(TAG, "LOGIN result:" + result_str);
				// A 200 body that is not JSON, or has no status key, throws JSONException here;
				// the catch then returns null, the same value a network failure gives.
				JSONObject result_json = new JSONObject(result_str);
				if (result_json.getString("status").equals("0")) {
					Log.d(TAG, "Login Success");
					GlobalVariable globalVariable = (GlobalVariable) context
							.getApplicationContext();
					// keep the session cookies for later requests
					globalVariable.cookies = httpClient.getCookieStore();
					// Only this branch updates cookies, so a refused login leaves any store saved
					// by an earlier login in place.
					return result_str;
				} else {
					Log.d(TAG, " Login Fail");
					Log.d(TAG, " Status Code:"
							+ result_json.getString("status"));
					Log.d(TAG, "Msg:" + result_json.getString("message"));
					// The refusal body is returned rather than null, so the caller can show its
					// message; the caller must read status itself to tell a refusal from a
					// success.
					return result_str;
				}
			} else {
				Log.d(TAG, "LOGIN : Connection error!");
			}

		} catch (Exception e) {
			Log.e(TAG, "LOGIN error, Exceptoin:" + e);
			e.printStackTrace();
		}
		return null;
	}

	/**
	 * Body-less POST under the login cookies; returns the body only when its JSON status is "0",
	 * otherwise null.
	 */
	private static String getUserProfile(Context context, String url) {
		try {
			DefaultHttpClient httpClient = (DefaultHttpClient) getNewHttpClient();
			GlobalVariable globalVariable = (GlobalVariable) context
					.getApplicationContext();
			// Sets the login store whatever its value; updateNotifiInfo, updatePortfolio and the
			// validation-cookie handlers guard this step with a null check.
			httpClient.setCookieStore(globalVariable.cookies);
			HttpPost httpPost = new HttpPost(url);

			HttpResponse response = httpClient.execute(httpPost);

			if (HttpStatus.SC_OK == response.getStatusLine().getStatusCode()) {
				Log.d(TAG, "GetUserProfile : Connection OK!");
				String result_str = EntityUtils.toString(response.getEntity());
				Log.d(TAG, "GetUserProfile result:" + result_str);
				JSONObject result_json = new JSONObject(result_str);
				if (result_json.getString("status").equals("0")) {
					Log.d(TAG, "GetUserProfile Success");
					return result_str;
				} else {
					Log.d(TAG, " GetUserProfile Fail");
					Log.d(TAG, " Status Code:"
							+ result_json.getString("status"));
					Log.d(TAG, "Msg:" + result_json.getString("message"));
				}
			} else {
				Log.d(TAG, "GetUserProfile : Connection error!");
				// The error body is read here only so it can be logged; the method still falls
				// through to return null.
				String result_str = EntityUtils.toString(response.getEntity());
				Log.d(TAG, "GetUserProfile result:" + result_str);
			}

		} catch (Exception e) {
			Log.e(TAG, " GetUserProfile error, Exceptoin:" + e);
			e.printStackTrace();
		}
		return null;
	}

	/**
	 * Builds a multipart body from data, keeping orderid and workid as UTF-8 text parts and file1
	 * as a file part, in the order they appear in the list; pairs with any other name are dropped.
	 */
	private static String uploadFile(Context context, List<NameValuePair> data,
			String url) {
		try {
			String resultStr = null;
			DefaultHttpClient httpClient = (DefaultHttpClient) getNewHttpClient();
			HttpPost post = new HttpPost(url);
			MultipartEntity entity = new MultipartEntity(
					HttpMultipartMode.BROWSER_COMPATIBLE);

			for (int i = 0; i < data.size(); i++) {
				if (data.get(i).getName().equals("orderid")) {
					entity.addPart(
							data.get(i).getName(),
							new StringBody(data.get(i).getValue(), Charset
									.forName("UTF-8")));
					continue;
				} else if(data.get(i).getName().equals("workid")){
					entity.addPart(
							data.get(i).getName(),
							new StringBody(data.get(i).getValue(), Charset
									.forName("UTF-8")));
					continue;
				} else if (data.get(i).getName().equals("file1")) {
					// The value is a local file path; the file's bytes are read when the body is
					// written during execute, so an unreadable path shows up as an exception there
					// and the method returns null.
					File f = new File(data.get(i).getValue());
					FileBody fileBody = new FileBody(f);

					entity.addPart("file1", fileBody);
					continue;
				}

			}
			post.setEntity(entity);

			GlobalVariable gv = (GlobalVariable) context
					.getApplicationContext();

			// Carries the cookies saved by login, so the upload goes out under that session.
			httpClient.setCookieStore(gv.cookies);
			HttpResponse response = httpClient.execute(post);

			if (HttpStatus.SC_OK == response.getStatusLine().getStatusCode()) {
				Log.d(TAG, "uploadFile : Connection OK!");
				resultStr = EntityUtils.toString(response.getEntity());
			} else {
				Log.d(TAG, "uploadFile : Connection error!");
			}

			// resultStr is still null on a non-200 reply, so that case and the catch path both
			// give null.
			return resultStr;

		} catch (Exception e) {
			e.printStackTrace();
			Log.d(TAG, "orderXml Exception: " + e.getMessage());
		}
		return null;
	}

	/**
	 * Form post under the login cookies; the body of any 200 reply is returned without checking a
	 * status field.
	 */
	private static String createOrder(Context context, List<NameValuePair> data,
			String url) {
		try {
			DefaultHttpClient httpClient = (DefaultHttpClient) getNewHttpClient();

			HttpPost post = new HttpPost(url);
			// No charset argument is given, unlike login, so values are encoded with the library's
			// default form charset rather than explicitly as UTF-8; non-ASCII values can reach the
			// server differently.
			post.setEntity(new UrlEncodedFormEntity(data));

			GlobalVariable gv = (GlobalVariable) context
					.getApplicationContext();

			httpClient.setCookieStore(gv.cookies);
			HttpResponse response = httpClient.execute(post);

			if (HttpStatus.SC_OK == response.getStatusLine().getStatusCode()) {
				Log.d(TAG, "orderXml : Connection OK!");
				return EntityUtils.toString(response.getEntity());
			} else {
				Log.d(TAG, "orderXml : Connection error!");
			}
		} catch (Exception e) {
			e.printStackTrace();
			Log.d(TAG, "orderXml Exception: " + e.getMessage());
		}
		return null;
	}

	/**
	 * Same multipart shape as uploadFile, with EditorClass and TemplateName as the text fields and
	 * file1 as the file, but sent with no stored cookies.
	 */
	private static String freeUploadFile(Context context, List<NameValuePair> data,
			String url) {
		try {
			String resultStr = null;
			DefaultHttpClient httpClient = (DefaultHttpClient) getNewHttpClient();
			HttpPost post = new HttpPost(url);
			MultipartEntity entity = new MultipartEntity(
					HttpMultipartMode.BROWSER_COMPATIBLE);

			for (int i = 0; i < data.size(); i++) {
				if (data.get(i).getName().equals("EditorClass")) {
					entity.addPart(
							data.get(i).getName(),
							new StringBody(data.get(i).getValue(), Charset
									.forName("UTF-8")));
					continue;
				} else if (data.get(i).getName().equals("TemplateName")) {
					entity.addPart(
							data.get(i).getName(),
							new StringBody(data.get(i).getValue(), Charset
									.forName("UTF-8")));
					continue;
				} else if (data.get(i).getName().equals("file1")) {

					File f = new File(data.get(i).getValue());
					FileBody fileBody = new FileBody(f);

					entity.addPart("file1", fileBody);
					continue;
				}

			}

			post.setEntity(entity);

			HttpResponse response = httpClient.execute(post);

			if (HttpStatus.SC_OK == response.getStatusLine().getStatusCode()) {
				Log.d(TAG, "freeUploadFile : Connection OK!");
				resultStr = EntityUtils.toString(response.getEntity());
			} else {
				Log.d(TAG, "freeUploadFile : Connection error!");
			}

			return resultStr;

		} catch (Exception e) {
			e.printStackTrace();
			Log.d(TAG, "freeUploadFile Exception: " + e.getMessage());
		}
		return null;
	}

	/**
	 * Body-less POST with no cookies; like getUserProfile it returns the body only when the JSON
	 * status is "0" and null on every other outcome.
	 */
	private static String versionInfo(Context context, String url) {
		try {
			DefaultHttpClient httpClient = (DefaultHttpClient) getNewHttpClient();
			HttpPost httpPost = new HttpPost(url);
			Log.d(TAG, "VERSION_INFO URL: " + url);
			HttpResponse response = httpClient.execute(httpPost);

			if (HttpStatus.SC_OK == response.getStatusLine().getStatusCode()) {
				Log.d(TAG, "VERSION_INFO : Connection OK!");
				String result_str = EntityUtils.toString(response.getEntity());
				Log.d(TAG, "VERSION_INFO result:" + result_str);
				JSONObject result_json = new JSONObject(result_str);
				if (result_json.getString("status").equals("0")) {
					Log.d(TAG, "VERSION_INFO Success");
					return result_str;
				} else {
					Log.d(TAG, " VERSION_INFO Fail");
					Log.d(TAG, " Status Code:"
							+ result_json.getString("status"));
					Log.d(TAG, "Msg:" + result_json.getString("message"));
				}
			} else {
				Log.d(TAG, "VERSION_INFO : Connection error!");
			}

		} catch (Exception e) {
			Log.e(TAG, "VERSION_INFO error, Exceptoin:" + e);
			e.printStackTrace();
		}
		return null;
	}

	/**
	 * Body-less POST that returns the body of any 200 reply unparsed.
	 */
	private static String getContactUs(Context context, String url) {
		try {
			DefaultHttpClient httpClient = (DefaultHttpClient) getNewHttpClient();
			HttpPost httpPost = new HttpPost(url);

			GlobalVariable globalVariable = (GlobalVariable) context
					.getApplicationContext();
			// When no validation-code cookies are held, the new client keeps its own empty store.
			if (globalVariable.validationCodeCookies != null)
				httpClient.setCookieStore(globalVariable.validationCodeCookies);
			Log.d(TAG, "getContactUs: " + url);
			HttpResponse response = httpClient.execute(httpPost);

			if (HttpStatus.SC_OK == response.getStatusLine().getStatusCode()) {
				Log.d(TAG, "getContactUs : Connection OK!");
				return EntityUtils.toString(response.getEntity());
			} else {
				Log.d(TAG, "getContactUs : Connection error!");
			}
		} catch (Exception e) {
			Log.e(TAG, "getContactUs error, Exceptoin:" + e);
			e.printStackTrace();
		}

		return null;
	}

	/**
	 * UTF-8 form post under the login cookies; the body of any 200 reply is returned without
	 * checking its status.
	 */
	private static String createBookId(Context context, List<NameValuePair> data,
			String url) {
		try {
			DefaultHttpClient httpClient = (DefaultHttpClient) getNewHttpClient();

			HttpPost post = new HttpPost(url);
			post.setEntity(new UrlEncodedFormEntity(data, HTTP.UTF_8));

			GlobalVariable gv = (GlobalVariable) context
					.getApplicationContext();

			httpClient.setCookieStore(gv.cookies);
			HttpResponse response = httpClient.execute(post);

			if (HttpStatus.SC_OK == response.getStatusLine().getStatusCode()) {
				Log.d(TAG, "createBookId : Connection OK!");
				return EntityUtils.toString(response.getEntity());
			} else {
				Log.d(TAG, "createBookId : Connection error!");
			}
		} catch (Exception e) {
			e.printStackTrace();
			Log.d(TAG, "createBookId Exception: " + e.getMessage());
		}
		return null;
	}

	/**
	 * Content length of the body last built by uploadBookImages, recorded before that request is
	 * sent. Being static, it only ever holds the most recent upload's size, and uploadFilesPostV2
	 * does not set it.
	 */
	private static long totalSize = 0;

	/**
	 * Multipart upload with bookid, option and mode fields and a file1 part. The body is streamed
	 * through CountingOutputStream, and its size is stored in totalSize before sending.
	 */
	private static String uploadBookImages(Context context,
			List<NameValuePair> data, String url) {
		try {
			String resultStr = null;
			DefaultHttpClient httpClient = (DefaultHttpClient) getNewHttpClient();
			HttpPost post = new HttpPost(url);
			MultipartEntity entity = new MultipartEntity(
					HttpMultipartMode.BROWSER_COMPATIBLE) {
				// Every write of the body goes through a fresh CountingOutputStream wrapped around
				// the connection stream.
				@Override
				public void writeTo(OutputStream outstream) throws IOException {
					super.writeTo(new CountingOutputStream(outstream));
				}
			};

			// Logs every key, including those that none of the branches below keep.
			for (int i = 0; i < data.size(); i++) {
				Log.d(TAG, "uploadBookImages_key: " + data.get(i).getName());
				if (data.get(i).getName().equals("bookid")) {
					entity.addPart(
							data.get(i).getName(),
							new StringBody(data.get(i).getValue(), Charset
									.forName("UTF-8")));
					continue;
				} else if (data.get(i).getName().equals("option")) {
					entity.addPart(
							data.get(i).getName(),
							new StringBody(data.get(i).getValue(), Charset
									.forName("UTF-8")));
					continue;
				} else if (data.get(i).getName().equals("mode")) {
					entity.addPart(
							data.get(i).getName(),
							new StringBody(data.get(i).getValue(), Charset
									.forName("UTF-8")));
					continue;
				} else if (data.get(i).getName().equals("file1")) {

					File f = new File(data.get(i).getValue());
					FileBody fileBody = new FileBody(f);

					entity.addPart("file1", fileBody);
					continue;
				}

			}

			post.setEntity(entity);
			// Read after every part has been added because the multipart length sums all parts
			// plus their boundary lines; a part added after this line would not be counted in it.
			totalSize = entity.getContentLength();

			GlobalVariable gv = (GlobalVariable) context
					.getApplicationContext();

			httpClient.setCookieStore(gv.cookies);
			HttpResponse response = httpClient.execute(post);

			if (HttpStatus.SC_OK == response.getStatusLine().getStatusCode()) {
				Log.d(TAG, "uploadBookImages : Connection OK!");
				resultStr = EntityUtils.toString(response.getEntity());
			} else {
				Log.d(TAG, "uploadBookImages : Connection error!");
			}

			return resultStr;

		} catch (Exception e) {
			e.printStackTrace();
			Log.d(TAG, "uploadBookImages Exception: " + e.getMessage());
		}
		return null;
	}
	
	/**
	 * GET with no cookies; since data is not passed in, any query must already be part of url. The
	 * body of a 200 reply is returned unparsed.
	 */
	private static String getPrice(Context context, String url) {
		try {
			DefaultHttpClient httpClient = (DefaultHttpClient) getNewHttpClient();
			HttpGet httpGet = new HttpGet(url);
			
			System.out.println("get serch price url: "+ url);
			HttpResponse response = httpClient.execute(httpGet);
			
			if (HttpStatus.SC_OK == response.getStatusLine().getStatusCode()) {
				Log.d(TAG, "GET PRICE : Connection OK!");
				String result_str = EntityUtils.toString(response.getEntity());
				Log.d(TAG, "GET PRICE result:" + result_str);
				return result_str;
			} else {
				Log.d(TAG, "GET PRICE : Connection error!");
			}

		} catch (Exception e) {
			Log.e(TAG, "GET PRICE error, Exceptoin:" + e);
			e.printStackTrace();
		}
		return null;
	}

	/**
	 * Form post with the library's default charset, under the login cookies when any are stored;
	 * returns the body of any 200 reply.
	 */
	private static String updateNotifiInfo(Context context, List<NameValuePair> data,
			String url) {
		try {
			DefaultHttpClient httpClient = (DefaultHttpClient) getNewHttpClient();

			HttpPost post = new HttpPost(url);
			post.setEntity(new UrlEncodedFormEntity(data));

			GlobalVariable gv = (GlobalVariable) context
					.getApplicationContext();

			// With no stored login store, the client keeps its own empty store instead of being
			// handed none.
			if (gv.cookies != null)
				httpClient.setCookieStore(gv.cookies);
			HttpResponse response = httpClient.execute(post);

			if (HttpStatus.SC_OK == response.getStatusLine().getStatusCode()) {
				Log.d(TAG, "updateNotifiInfo : Connection OK!");
				return EntityUtils.toString(response.getEntity());
			} else {
				Log.d(TAG, "updateNotifiInfo : Connection error!");
			}
		} catch (Exception e) {
			e.printStackTrace();
			Log.d(TAG, "updateNotifiInfo Exception: " + e.getMessage());
		}
		return null;
	}

	/**
	 * Unlike createBookId, sends no cookies and encodes the form with the library's default
	 * charset rather than UTF-8.
	 */
	private static String createBookIdV2(Context context, List<NameValuePair> data,
			String url) {
		try {
			DefaultHttpClient httpClient = (DefaultHttpClient) getNewHttpClient();

			HttpPost post = new HttpPost(url);
			post.setEntity(new UrlEncodedFormEntity(data));

			HttpResponse response = httpClient.execute(post);

			if (HttpStatus.SC_OK == response.getStatusLine().getStatusCode()) {
				Log.d(TAG, "createBookIdV2 : Connection OK!");
				return EntityUtils.toString(response.getEntity());
			} else {
				Log.d(TAG, "createBookIdV2 : Connection error!");
			}
		} catch (Exception e) {
			e.printStackTrace();
			Log.d(TAG, "createBookIdV2 Exception: " + e.getMessage());
		}
		return null;
	}
	
	/**
	 * Despite the name, sends data as a URL-encoded form with no cookies; no file part is built
	 * here, only name-value pairs.
	 */
	static private String uploadFilesV2(Context context, List<NameValuePair> data,
			String url) {
		try {
			DefaultHttpClient httpClient = (DefaultHttpClient) getNewHttpClient();

			HttpPost post = new HttpPost(url);
			post.setEntity(new UrlEncodedFormEntity(data));

			HttpResponse response = httpClient.execute(post);

			if (HttpStatus.SC_OK == response.getStatusLine().getStatusCode()) {
				Log.d(TAG, "uploadFilesV2 : Connection OK!");
				return EntityUtils.toString(response.getEntity());
			} else {
				Log.d(TAG, "uploadFilesV2 : Connection error!");
			}
		} catch (Exception e) {
			e.printStackTrace();
			Log.d(TAG, "uploadFilesV2 Exception: " + e.getMessage());
		}
		return null;
	}

	/**
	 * Multipart upload without cookies: api_key, timestamp, signature, bookid and file_type become
	 * UTF-8 text parts and file becomes the file part.
	 */
	private static String uploadFilesPostV2(Context context, List<NameValuePair> data,
			String url) {
		try {
			String resultStr = null;
			DefaultHttpClient httpClient = (DefaultHttpClient) getNewHttpClient();
			HttpPost post = new HttpPost(url);
			MultipartEntity entity = new MultipartEntity(
					HttpMultipartMode.BROWSER_COMPATIBLE) {
				@Override
				public void writeTo(OutputStream outstream) throws IOException {
					super.writeTo(new CountingOutputStream(outstream));
				}
			};

			// Names are matched exactly and case-sensitively, so a pair named, say, File or
			// fileType is silently left out of the body.
			for (int i = 0; i < data.size(); i++) {
				if (data.get(i).getName().equals("api_key")) {
					entity.addPart(
							data.get(i).getName(),
							new StringBody(data.get(i).getValue(), Charset
									.forName("UTF-8")));
					continue;
				} else if (data.get(i).getName().equals("timestamp")) {
					entity.addPart(
							data.get(i).getName(),
							new StringBody(data.get(i).getValue(), Charset
									.forName("UTF-8")));
					continue;
				} else if (data.get(i).getName().equals("signature")) {
					entity.addPart(
							data.get(i).getName(),
							new StringBody(data.get(i).getValue(), Charset
									.forName("UTF-8")));
					continue;
				} else if (data.get(i).getName().equals("bookid")) {
					entity.addPart(
							data.get(i).getName(),
							new StringBody(data.get(i).getValue(), Charset
									.forName("UTF-8")));
					continue;
				} else if (data.get(i).getName().equals("file_type")) {
					entity.addPart(
							data.get(i).getName(),
							new StringBody(data.get(i).getValue(), Charset
									.forName("UTF-8")));
					continue;
				} else if (data.get(i).getName().equals("file")) {

					File f = new File(data.get(i).getValue());
					FileBody fileBody = new FileBody(f);

					entity.addPart("file", fileBody);
					continue;
				}

			}

			// The body also streams through CountingOutputStream via the overridden writeTo, but
			// totalSize is not updated for this upload.
			post.setEntity(entity);

			HttpResponse response = httpClient.execute(post);

			if (HttpStatus.SC_OK == response.getStatusLine().getStatusCode()) {
				Log.d(TAG, "uploadFilesPostV2 : Connection OK!");
				resultStr = EntityUtils.toString(response.getEntity());
			} else {
				Log.d(TAG, "uploadFilesPostV2 : Connection error!");
			}

			return resultStr;

		} catch (Exception e) {
			e.printStackTrace();
			Log.d(TAG, "uploadBookImages Exception: " + e.getMessage());
		}
		return null;
	}
	
	/**
	 * UTF-8 form post with no cookies; the body of any 200 reply is returned.
	 */
	private static String setXmlV2(Context context, List<NameValuePair> data,
			String url) {
		try {
			DefaultHttpClient httpClient = (DefaultHttpClient) getNewHttpClient();

			HttpPost post = new HttpPost(url);
			post.setEntity(new UrlEncodedFormEntity(data, HTTP.UTF_8));

			HttpResponse response = httpClient.execute(post);

			if (HttpStatus.SC_OK == response.getStatusLine().getStatusCode()) {
				Log.d(TAG, "setXmlV2 : Connection OK!");
				return EntityUtils.toString(response.getEntity());
			} else {
				Log.d(TAG, "setXmlV2 : Connection error!");
			}
		} catch (Exception e) {
			e.printStackTrace();
			Log.d(TAG, "setXmlV2 Exception: " + e.getMessage());
		}
		return null;
	}
	
	/**
	 * Form post with no cookies and the library's default charset, unlike setXmlV2, which encodes
	 * as UTF-8.
	 */
	private static String getXmlV2(Context context, List<NameValuePair> data,
			String url) {
		try {
			DefaultHttpClient httpClient = (DefaultHttpClient) getNewHttpClient();

			HttpPost post = new HttpPost(url);
			post.setEntity(new UrlEncodedFormEntity(data));

			HttpResponse response = httpClient.execute(post);

			if (HttpStatus.SC_OK == response.getStatusLine().getStatusCode()) {
				Log.d(TAG, "getXmlV2 : Connection OK!");
				return EntityUtils.toString(response.getEntity());
			} else {
				Log.d(TAG, "getXmlV2 : Connection error!");
			}
		} catch (Exception e) {
			e.printStackTrace();
			Log.d(TAG, "getXmlV2 Exception: " + e.getMessage());
		}
		return null;
	}
	
	/**
	 * Same flow as updateNotifiInfo: a default-charset form post that sends the login cookies only
	 * when a store has been saved.
	 */
	private static String updatePortfolio(Context context, List<NameValuePair> data,
			String url) {
		try {
			DefaultHttpClient httpClient = (DefaultHttpClient) getNewHttpClient();

			HttpPost post = new HttpPost(url);
			post.setEntity(new UrlEncodedFormEntity(data));

			GlobalVariable gv = (GlobalVariable) context
					.getApplicationContext();

			if (gv.cookies != null)
				httpClient.setCookieStore(gv.cookies);
			HttpResponse response = httpClient.execute(post);

			if (HttpStatus.SC_OK == response.getStatusLine().getStatusCode()) {
				Log.d(TAG, "updatePortfolio : Connection OK!");
				return EntityUtils.toString(response.getEntity());
			} else {
				Log.d(TAG, "updatePortfolio : Connection error!");
			}
		} catch (Exception e) {
			e.printStackTrace();
			Log.d(TAG, "updatePortfolio Exception: " + e.getMessage());
		}
		return null;
	}
	
	/**
	 * GET with no cookies; the body of a 200 reply is returned unparsed and logged in full.
	 */
	private static String getContent(Context context, String url) {
		try {
			DefaultHttpClient httpClient = (DefaultHttpClient) getNewHttpClient();
			HttpGet httpGet = new HttpGet(url);
			HttpResponse response = httpClient.execute(httpGet);
			
			if (HttpStatus.SC_OK == response.getStatusLine().getStatusCode()) {
				Log.d(TAG, "GET Content : Connection OK!");
				String result_str = EntityUtils.toString(response.getEntity());
				Log.d(TAG, "GET Content result:" + result_str);
				return result_str;
			} else {
				Log.d(TAG, "GET Content : Connection error!");
			}

		} catch (Exception e) {
			Log.e(TAG, "GET Content error, Exceptoin:" + e);
			e.printStackTrace();
		}
		return null;
	}
	
	/**
	 * UTF-8 form post with no cookies; the body of any 200 reply is returned without parsing, so
	 * the caller reads the result from it.
	 */
	private static String checkDupName(Context context, List<NameValuePair> data,
			String url) {
		try {
			DefaultHttpClient httpClient = (DefaultHttpClient) getNewHttpClient();

			HttpPost httpPost = new HttpPost(url);

			httpPost.setEntity(new UrlEncodedFormEntity(data, HTTP.UTF_8));

			HttpResponse response = httpClient.execute(httpPost);

			if (HttpStatus.SC_OK == response.getStatusLine().getStatusCode()) {
				Log.d(TAG, "checkDupName : Connection OK!");
				String result_str = EntityUtils.toString(response.getEntity());
				Log.d(TAG, "checkDupName result:" + result_str);

				return result_str;
			} else {
				Log.d(TAG, "checkDupName : Connection error!");
			}

		} catch (Exception e) {
			Log.e(TAG, "LOGIN error, Exception:" + e);
			e.printStackTrace();
		}
		return null;
	}
	
	private static String ajaxSignUp(Context context, List<NameValuePair> data,
			String url) {
		try {
			DefaultHttpClient httpClient = (DefaultHttpClient) getNewHttpClient();
			GlobalVariable globalVariable = (GlobalVariable) context
					.getApplicationContext();
			// Reads validationCodeCookies, the same store used by getContactUs and getAlipayInfo,
			// not the login store.
			if (globalVariable.validationCodeCookies != null)
				httpClient.setCookieStore(globalVariable.validationCodeCookies);
			HttpPost httpPost = new HttpPost(url);

			// Form values are encoded as UTF-8; the body of a 200 reply is returned without
			// checking any status.
			httpPost.setEntity(new UrlEncodedFormEntity(data, HTTP.UTF_8));

			HttpResponse response = httpClient.execute(httpPost);

			if (HttpStatus.SC_OK == response.getStatusLine().getStatusCode()) {
				Log.d(TAG, "ajaxSignUp : Connection OK!");
				String result_str = EntityUtils.toString(response.getEntity());
				Log.d(TAG, "ajaxSignUp result:" + result_str);
				return result_str;
			} else {
				Log.d("error", "ajaxSignUp : Connection error!");
			}

		} catch (Exception e) {
			Log.e("error", "ajaxSignUp error, Exception:" + e);
			e.printStackTrace();
		}
		return null;
	}
	
	/**
	 * Default-charset form post sent under validationCodeCookies when they are held, not under the
	 * login store.
	 */
	private static String getAlipayInfo(Context context, List<NameValuePair> data,
			String url) {
		try {
			DefaultHttpClient httpClient = (DefaultHttpClient) getNewHttpClient();
			GlobalVariable globalVariable = (GlobalVariable) context
					.getApplicationContext();
			if (globalVariable.validationCodeCookies != null)
				httpClient.setCookieStore(globalVariable.validationCodeCookies);
			HttpPost httpPost = new HttpPost(url);

			httpPost.setEntity(new UrlEncodedFormEntity(data));

			HttpResponse response = httpClient.execute(httpPost);

			if (HttpStatus.SC_OK == response.getStatusLine().getStatusCode()) {
				Log.d(TAG, "getAlipayInfo : Connection OK!");
				return EntityUtils.toString(response.getEntity());
			} else {
				Log.d("error", "getAlipayInfo : Connection error!");
			}

		} catch (Exception e) {
			Log.e("error", "getAlipayInfo error, Exception:" + e);
			e.printStackTrace();
		}
		return null;
	}

	/**
	 * Body-less POST under the login cookies; returns the body of any 200 reply without parsing
	 * it.
	 */
	private static String getOrderInfo(Context context, String url) {
		try {
			DefaultHttpClient httpClient = (DefaultHttpClient) getNewHttpClient();
			GlobalVariable globalVariable = (GlobalVariable) context
					.getApplicationContext();
			httpClient.setCookieStore(globalVariable.cookies);
			HttpPost httpPost = new HttpPost(url);

			HttpResponse response = httpClient.execute(httpPost);

			if (HttpStatus.SC_OK == response.getStatusLine().getStatusCode()) {
				Log.d(TAG, "getOrderInfo : Connection OK!");
				return EntityUtils.toString(response.getEntity());
			} else {
				Log.d(TAG, "getOrderInfo : Connection error!");
				// As in getUserProfile, the error body is read only for the log and null is still
				// returned.
				String result_str = EntityUtils.toString(response.getEntity());
				Log.d(TAG, "getOrderInfo result:" + result_str);
			}

		} catch (Exception e) {
			Log.e(TAG, " getOrderInfo error, Exceptoin:" + e);
			e.printStackTrace();
		}
		return null;
	}

	/**
	 * Builds a new client and connection manager on every call, so no connections are reused
	 * between requests. Every handler casts the result to DefaultHttpClient, which both the normal
	 * and the fallback path return.
	 */
	public static HttpClient getNewHttpClient() {
		try {
			// system trust store and default hostname verification
			SSLSocketFactory sf = SSLSocketFactory.getSocketFactory();

			HttpParams params = new BasicHttpParams();
			// HTTP/1.1 and UTF-8 are set as protocol parameters shared by the connection manager
			// and the client.
			HttpProtocolParams.setVersion(params, HttpVersion.HTTP_1_1);
			HttpProtocolParams.setContentCharset(params, HTTP.UTF_8);

			SchemeRegistry registry = new SchemeRegistry();
			// Only http on port 80 and https on port 443 are registered; a URL with any other
			// scheme has no socket factory and execute fails, so the handler returns null.
			registry.register(new Scheme("http", PlainSocketFactory
					.getSocketFactory(), 80));
			registry.register(new Scheme("https", sf, 443));

			// The thread-safe manager would let one client serve several threads, though here each
			// request still builds its own.
			ClientConnectionManager ccm = new ThreadSafeClientConnManager(
					params, registry);

			return new DefaultHttpClient(ccm, params);
		} catch (Exception e) {
			// Fallback client built with library defaults, so the parameters and scheme registry
			// set up above do not apply to it.
			return new DefaultHttpClient();
		}
	}

	// counts the bytes written through write(byte[], int, int)
	public static class CountingOutputStream extends FilterOutputStream {
		/**
		 * Running byte total, raised only by the three-argument write.
		 */
		private long transferred = 0;

		public CountingOutputStream(OutputStream out) {
			super(out);
		}

		public void write(byte[] b, int off, int len) throws IOException {
			// Passes the whole block straight to the wrapped stream; FilterOutputStream's own
			// version of this method would write it one byte at a time.
			out.write(b, off, len);
			this.transferred += len;
		}

		/**
		 * Single bytes go straight to the wrapped stream and are not added to transferred.
		 */
		public void write(int b) throws IOException {
			out.write(b);
		}

		/**
		 * Written directly to the wrapped stream, so a whole-array write skips the three-argument
		 * method and its count; without this override FilterOutputStream would route it through
		 * write(b, 0, b.length) and count it.
		 */
		public void write(byte[] b) throws IOException {
			out.write(b);
		}
	}
}
