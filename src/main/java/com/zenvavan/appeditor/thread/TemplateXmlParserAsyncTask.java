/*
 * doInBackground fetches the template in one of two ways, then loads the clip and background
 * catalogues into static Editor fields. onPostExecute stores the template in Editor.mTempletBean
 * and either resumes the saved work or opens AlbumGroup. getTempletBean builds the bean tree by
 * walking direct children tag by tag, and fill copies attributes by matching setter names, so a
 * bean property is read once it has a setter matching the attribute. A template failure gives null
 * and a toast; a catalogue failure is only logged.
 */
package com.zenvavan.appeditor.thread;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.Log;
import android.widget.Toast;

import com.zenvavan.appeditor.R;
import com.zenvavan.appeditor.activity.AlbumGroup;
import com.zenvavan.appeditor.activity.Editor;
import com.zenvavan.appeditor.control.PhotoAlbumTool;
import com.zenvavan.appeditor.lib.Constants;
import com.zenvavan.appeditor.util.NetworkHelper;
import com.zenvavan.appeditor.util.PhoneInfo;
import com.zenvavan.editorsdk.bean.xml.template.BackgroundBean;
import com.zenvavan.editorsdk.bean.xml.template.Clip1Bean;
import com.zenvavan.editorsdk.bean.xml.template.ClipBean;
import com.zenvavan.editorsdk.bean.xml.template.FrameBean;
import com.zenvavan.editorsdk.bean.xml.template.ImageBean;
import com.zenvavan.editorsdk.bean.xml.template.PackBean;
import com.zenvavan.editorsdk.bean.xml.template.PageBean;
import com.zenvavan.editorsdk.bean.xml.template.PhotohereBean;
import com.zenvavan.editorsdk.bean.xml.template.PicframeBean;
import com.zenvavan.editorsdk.bean.xml.template.SettingBean;
import com.zenvavan.editorsdk.bean.xml.template.TempletBean;
import com.zenvavan.editorsdk.bean.xml.template.TextBean;
import com.zenvavan.editorsdk.bean.xml.template.TextsizeBean;
import com.zenvavan.editorsdk.config.EditorValueConfig;
import com.zenvavan.editorsdk.parser.BackgroundResourceXmlParser;
import com.zenvavan.editorsdk.parser.ClipResourceXmlParser;
import com.zenvavan.editorsdk.util.BeforeEditorUtil;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

import java.io.ByteArrayInputStream;
import java.io.InputStream;
import java.lang.reflect.Method;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;

import javax.xml.parsers.DocumentBuilderFactory;

/**
 * Loads a template into the editor: the template XML (xml_default of the product, or the saved
 * work's template for a bookId), the clip and background catalogues. A new work then gets
 * BeforeEditorUtil's calendar or photobook rewrite and opens the album for as many photos as the
 * template has picture frames; a saved work goes straight to the editor pages.
 */
public class TemplateXmlParserAsyncTask extends AsyncTask<Void, Integer, TempletBean> {
	private static final String XML_SERVER = "http://editor.shop.example/product/app/xml/";
	private static final String GET_XML_URL = "https://editor-service.example/AppService/GetXml";

	private Context mContext = null;
	private String maxmEditMode = null;
	private String xmlDefault = null;
	/**
	 * Non-null means a saved work: its template comes from GetXml, with no calendar or photobook
	 * rewrite.
	 */
	private String bookId = null;
	private ProgressDialog mProgressDialog = null;

	public TemplateXmlParserAsyncTask(Context context, String maxmEditMode, String xmlDefault, String bookId) {
		this.mContext = context;
		this.maxmEditMode = maxmEditMode;
		this.xmlDefault = xmlDefault;
		this.bookId = bookId;
	}

	@Override
	protected void onPreExecute() {
		super.onPreExecute();
		mProgressDialog = ProgressDialog.show(mContext, null, mContext.getString(R.string.wait));
	}

	@Override
	protected TempletBean doInBackground(Void... params) {
		// The same query selects the template and both catalogues, even for a saved work.
		String query = "?productclass=" + maxmEditMode + "&producttemplate=" + xmlDefault;
		TempletBean mTempletBean = null;
		try {
			if (bookId != null) {
				List<NameValuePair> data = new ArrayList<NameValuePair>();
				data.add(new BasicNameValuePair("bookid", bookId));
				String xml = NetworkHelper.httpPost(mContext, data, GET_XML_URL, Constants.RequestType.GET_XML_V2);
				Log.d("debug", "saved template of " + bookId + ": " + (xml == null ? null : xml.length()));
				// A null answer throws here and ends as a null result, the same as a parse error.
				mTempletBean = getTempletBean(new ByteArrayInputStream(xml.getBytes("UTF-8")));
			} else {
				mTempletBean = getTempletBean(new URL(XML_SERVER + "template.php" + query).openStream());
				// The calendar rewrite needs both Editor.startYear and Editor.startMonth; with
				// either missing, the template is used unchanged.
				if (EditorValueConfig.MAXM_EDIT_MODE_CALENDAR.equals(maxmEditMode)
						&& Editor.startYear != null && Editor.startMonth != null) {
					mTempletBean = BeforeEditorUtil.getCalendarTemplateXml(mContext, mTempletBean,
							PhoneInfo.getCountryCode(mContext), Editor.startYear, Editor.startMonth);
				} else if (EditorValueConfig.MAXM_EDIT_MODE_PHOTOBOOK.equals(maxmEditMode)) {
					mTempletBean = BeforeEditorUtil.getPhotobookTemplateXml(mContext, mTempletBean, Editor.bookTitle);
				}
			}
		} catch (Exception e) {
			Log.d("error", "TemplateXmlParserAsyncTask template error: " + e);
			return null;
		}
		// A separate try, so the template is still returned when a catalogue fails. If clips load
		// and backgrounds then fail, Editor holds the new clip catalogue and whatever background
		// catalogue it had before.
		try {
			Editor.mClipResourceBean = ClipResourceXmlParser.getClipResourceBean(mContext,
					new URL(XML_SERVER + "clip.php" + query).openStream());
			Editor.mBackgroundResourceBean = BackgroundResourceXmlParser.getBackgroundResourceBean(mContext,
					new URL(XML_SERVER + "background.php" + query).openStream());
		} catch (Exception e) {
			Log.d("error", "TemplateXmlParserAsyncTask resource error: " + e);
		}
		return mTempletBean;
	}

	@Override
	protected void onPostExecute(TempletBean result) {
		super.onPostExecute(result);
		if (mProgressDialog != null) {
			mProgressDialog.dismiss();
		}
		// On failure Editor.mTempletBean is left as it was.
		if (result == null) {
			Toast.makeText(mContext, mContext.getString(R.string.edit_page_str20), Toast.LENGTH_LONG).show();
			return;
		}
		Editor.mTempletBean = result;
		if (bookId != null) {
			PhotoAlbumTool.addPhotoMultiple();
		} else {
			// Counts picture frames across the default pages, e.g. pages with 2, 3 and 0 frames
			// ask the album for 5 photos. Pagestyle pages are not counted.
			int quantity = 0;
			for (PageBean mPageBean : result.getPageDefaultBean().getPageList()) {
				quantity += mPageBean.getPicframeList().size();
			}
			Intent intent = new Intent();
			intent.setClass(mContext, AlbumGroup.class);
			Bundle mBundle = new Bundle();
			mBundle.putInt("init_type", 0);
			mBundle.putInt("quantity", quantity);
			intent.putExtras(mBundle);
			((Activity) mContext).startActivity(intent);
		}
	}

	/**
	 * Reads a template XML (as XmlWrite writes it) into the bean tree. Each element's attributes go
	 * to the bean's setters of the same name (any case), its text to setContent.
	 */
	public static TempletBean getTempletBean(InputStream is) throws Exception {
		Element root = DocumentBuilderFactory.newInstance().newDocumentBuilder().parse(is).getDocumentElement();
		TempletBean mTempletBean = fill(new TempletBean(), root);
		// Packs accumulate. Each setting element replaces the resource's SettingBean, and within
		// one setting a later photohere or textsize replaces an earlier one, so the last
		// occurrence wins.
		for (Element resource : children(root, "resource")) {
			for (Element pack : children(resource, "pack")) {
				PackBean mPackBean = fill(new PackBean(), pack);
				for (Element e : children(pack, "background")) {
					mPackBean.getBackgroundList().add(fill(new BackgroundBean(), e));
				}
				for (Element e : children(pack, "clip")) {
					mPackBean.getClip1List().add(fill(new Clip1Bean(), e));
				}
				for (Element e : children(pack, "frame")) {
					mPackBean.getFrameList().add(fill(new FrameBean(), e));
				}
				mTempletBean.getResourceBean().getPackList().add(mPackBean);
			}
			for (Element setting : children(resource, "setting")) {
				SettingBean mSettingBean = new SettingBean();
				for (Element e : children(setting, "photohere")) {
					mSettingBean.setPhotohereBean(fill(new PhotohereBean(), e));
				}
				for (Element e : children(setting, "textsize")) {
					mSettingBean.setTextsizeBean(fill(new TextsizeBean(), e));
				}
				mTempletBean.getResourceBean().setSettingBean(mSettingBean);
			}
		}
		for (Element pageDefault : children(root, "pagedefault")) {
			// Attributes go into the existing PageDefaultBean. With several pagedefault elements,
			// later attributes overwrite earlier ones and all their pages land in one list.
			fill(mTempletBean.getPageDefaultBean(), pageDefault);
			readPages(pageDefault, mTempletBean.getPageDefaultBean().getPageList());
		}
		for (Element pageStyle : children(root, "pagestyle")) {
			// Only pages are read from pagestyle; its own attributes are ignored.
			readPages(pageStyle, mTempletBean.getPageStyleBean().getPageList());
		}
		return mTempletBean;
	}

	private static void readPages(Element parent, ArrayList<PageBean> pageList) throws Exception {
		for (Element page : children(parent, "page")) {
			// Children are gathered by type, so the interleaving of text, clip, picframe and image
			// elements within a page is lost. Order within each type is kept.
			PageBean mPageBean = fill(new PageBean(), page);
			for (Element e : children(page, "text")) {
				mPageBean.getTextList().add(fill(new TextBean(), e));
			}
			for (Element e : children(page, "clip")) {
				mPageBean.getClipList().add(fill(new ClipBean(), e));
			}
			for (Element e : children(page, "picframe")) {
				mPageBean.getPicframeList().add(fill(new PicframeBean(), e));
			}
			for (Element e : children(page, "image")) {
				mPageBean.getImageList().add(fill(new ImageBean(), e));
			}
			pageList.add(mPageBean);
		}
	}

	/** Direct children of parent with the tag name (the same names recur at other levels). */
	private static ArrayList<Element> children(Element parent, String tagName) {
		ArrayList<Element> list = new ArrayList<Element>();
		NodeList nodeList = parent.getChildNodes();
		for (int i = 0; i < nodeList.getLength(); i++) {
			Node node = nodeList.item(i);
			// Whitespace text and comments between elements fail the node-type test and are
			// skipped.
			if (node.getNodeType() == Node.ELEMENT_NODE && node.getNodeName().equals(tagName)) {
				list.add((Element) node);
			}
		}
		return list;
	}

	private static <T> T fill(T bean, Element e) throws Exception {
		// getMethods lists public methods only, inherited ones included. A one-parameter setter of
		// another type, such as a list or a bean, matches no branch below and is left alone.
		for (Method m : bean.getClass().getMethods()) {
			if (!m.getName().startsWith("set") || m.getParameterTypes().length != 1) {
				continue;
			}
			// Case is ignored on both sides, e.g. setDefaultPageW reads an attribute named
			// defaultPageW or DEFAULTPAGEW.
			String key = m.getName().substring(3).toLowerCase();
			String value = null;
			for (int i = 0; i < e.getAttributes().getLength(); i++) {
				// There is no break, so if two attributes differ only in case, the later one in
				// attribute order wins.
				if (e.getAttributes().item(i).getNodeName().toLowerCase().equals(key)) {
					value = e.getAttributes().item(i).getNodeValue();
				}
			}
			// Text is used only for setContent, and only when no content attribute exists.
			// getTextContent also includes the text of nested elements.
			if (value == null && key.equals("content") && !e.getTextContent().trim().equals("")) {
				value = e.getTextContent().trim();
			}
			if (value == null) {
				continue;
			}
			Class<?> type = m.getParameterTypes()[0];
			try {
				if (type == String.class) {
					m.invoke(bean, value);
				} else if (type == double.class || type == Double.class) {
					m.invoke(bean, Double.parseDouble(value));
				} else if (type == int.class || type == Integer.class) {
					// Integers are parsed through double so "12.0" works. The cast truncates
					// toward zero, e.g. "12.9" gives 12 and "-3.5" gives -3.
					m.invoke(bean, (int) Double.parseDouble(value));
				} else if (type == boolean.class) {
					// parseBoolean is true only for "true" in any case; "1" or "yes" give false.
					m.invoke(bean, Boolean.parseBoolean(value));
				}
			} catch (NumberFormatException ex) {
				// Only a bad number is skipped here. A setter that throws propagates and fails the
				// whole parse, which doInBackground turns into a null result.
				Log.d("error", "template attribute " + key + "=" + value + " skipped");
			}
		}
		return bean;
	}
}
