/*
 * Fetches templates, resource catalogues and fonts from the editor HTTP service and runs them
 * through the editorsdk parsers, the XML writer, the URL builders and the template rewriters,
 * checking concrete values from the served files. get builds the request URL from a script name
 * and template file, and template parses that stream with the parser the app's template task uses.
 * Each test fetches and parses fresh copies, so a bean changed in one test, such as an emptied
 * frame ab, does not reach another. The rewrite test shows the calendar rewriter filling in month
 * and year, the photobook rewriter placing the title, and both clearing page-style elements.
 */
package com.zenvavan.editorsdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.graphics.Bitmap;

import com.zenvavan.appeditor.thread.TemplateXmlParserAsyncTask;
import com.zenvavan.editorsdk.bean.xml.font.FontsBean;
import com.zenvavan.editorsdk.bean.xml.resource.background.BackgroundResourceBean;
import com.zenvavan.editorsdk.bean.xml.resource.clip.ClipResourceBean;
import com.zenvavan.editorsdk.bean.xml.template.FrameBean;
import com.zenvavan.editorsdk.bean.xml.template.PageBean;
import com.zenvavan.editorsdk.bean.xml.template.TempletBean;
import com.zenvavan.editorsdk.bean.xml.template.TextBean;
import com.zenvavan.editorsdk.parser.BackgroundResourceXmlParser;
import com.zenvavan.editorsdk.parser.ClipResourceXmlParser;
import com.zenvavan.editorsdk.parser.FontsXmlParser;
import com.zenvavan.editorsdk.parser.XmlWrite;
import com.zenvavan.editorsdk.util.BeforeEditorUtil;
import com.zenvavan.editorsdk.util.BitmapUtil;
import com.zenvavan.editorsdk.util.TemplateUtil;

import java.io.ByteArrayInputStream;
import java.io.InputStream;
import java.net.URL;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** Issue 3: the served templates, catalogues, fonts, resource images and texts through the editorsdk code. */
@RunWith(RobolectricTestRunner.class)
public class EditorSdkTest {
	/**
	 * Base URL of the XML scripts; get appends the script name and a fixed query.
	 */
	static final String XML = "http://editor.shop.example/product/app/xml/";

	static InputStream get(String php, String template) throws Exception {
		// For example get("clip.php", "x.xml") requests XML +
		// "clip.php?productclass=photobook&product=21XHBHP&producttemplate=x.xml".
		return new URL(XML + php + "?productclass=photobook&product=21XHBHP&producttemplate=" + template).openStream();
	}

	static TempletBean template(String name) throws Exception {
		// getTempletBean is called directly on the stream; no AsyncTask is run.
		return TemplateXmlParserAsyncTask.getTempletBean(get("template.php", name));
	}

	@Test
	public void cataloguesAndFontsParse() throws Exception {
		Context c = RuntimeEnvironment.getApplication();
		// All three catalogues are requested under the 24-page template name.
		ClipResourceBean clips = ClipResourceXmlParser.getClipResourceBean(c, get("clip.php", "21xhbhp_24p_for_app.xml"));
		assertEquals("deco", clips.getPackList().get(0).getName());
		assertEquals("240", clips.getPackList().get(0).getClipList().get(0).getWidth());
		assertEquals("deco_flower.png", clips.getPackList().get(0).getClipList().get(0).getContent());
		BackgroundResourceBean bgs = BackgroundResourceXmlParser.getBackgroundResourceBean(c, get("background.php", "21xhbhp_24p_for_app.xml"));
		assertEquals("bg_sky.jpg", bgs.getPackList().get(0).getBackgroundList().get(0).getContent());
		FontsBean fonts = FontsXmlParser.getFontsBean(c, get("fonts.php", "21xhbhp_24p_for_app.xml"));
		// getFontaTTFName looks up the font's display name in the font list and gives its TTF
		// name.
		assertEquals("zhonghei", TemplateUtil.getFontaTTFName(fonts, "中黑體"));
	}

	@Test
	public void templateWrittenBackByXmlWrite() throws Exception {
		TempletBean t = template("21xhbhp_24p_for_app.xml");
		// Frame content is changed before writing, so the read-back shows that an edit survives
		// the round trip.
		t.getPageDefaultBean().getPageList().get(1).getPicframeList().get(0).setContent("photos/a.jpg");
		String xml = XmlWrite.writeTempletXml(t);
		assertNotNull(xml);
		// The written XML is parsed with the same parser, then pages, cover text, clip and frame,
		// resource frame ab and page styles are compared.
		TempletBean back = TemplateXmlParserAsyncTask.getTempletBean(new ByteArrayInputStream(xml.getBytes("UTF-8")));
		assertEquals(13, back.getPageDefaultBean().getPageList().size());
		PageBean cover = back.getPageDefaultBean().getPageList().get(0);
		assertEquals("booktitle", cover.getTextList().get(0).getId());
		assertEquals("pb_ribbon", cover.getClipList().get(0).getClip());
		assertEquals("pb_oval", cover.getPicframeList().get(0).getFrame());
		assertEquals("photos/a.jpg", back.getPageDefaultBean().getPageList().get(1).getPicframeList().get(0).getContent());
		FrameBean frame = back.getResourceBean().getPackList().get(0).getFrameList().get(0);
		assertEquals("pb_oval_ab.png", frame.getAb());
		assertEquals(4, back.getPageStyleBean().getPageList().size());
	}

	@Test
	public void resourceImagesServedAtTheirZoom() throws Exception {
		TempletBean t = template("21xhbhp_24p_for_app.xml");
		// With a 540x960 screen the builder picks the zoom folder and the _80 file of pb_ribbon;
		// the served image is then 240x64.
		String url = TemplateUtil.getResourceClipUrl(RuntimeEnvironment.getApplication(), "http://app.example/template/",
				t.getResourceBean(), "pb_ribbon", null, 540, 960);
		assertEquals("http://app.example/template/pb21/zoom/pb_ribbon_80.png", url);
		Bitmap clip = BitmapUtil.getBitmapFromUrl(url);
		assertEquals(240, clip.getWidth());
		assertEquals(64, clip.getHeight());
		// The frame ab URL is built from a different base and must load as a 240 px wide image.
		String ab = TemplateUtil.getResourceFrameAbUrl("http://editor.example/template/", t.getResourceBean(), "pb_oval", null, 540, 960);
		assertEquals(240, BitmapUtil.getBitmapFromUrl(ab).getWidth());
		// A frame without an ab file gives no URL.
		t.getResourceBean().getPackList().get(0).getFrameList().get(0).setAb("");
		assertNull(TemplateUtil.getResourceFrameAbUrl("http://editor.example/template/", t.getResourceBean(), "pb_oval", null, 540, 960));
	}

	@Test
	public void textRenderedByRenderSvg() throws Exception {
		FontsBean fonts = FontsXmlParser.getFontsBean(RuntimeEnvironment.getApplication(), get("fonts.php", "21xhbhp_24p_for_app.xml"));
		// The two calls differ only in the last argument: "" gives an image more than twice as
		// wide as high, "1" one more than twice as high as wide.
		String base = "http://editor.example:8080/renderTextv2/renderSVG?";
		Bitmap a = BitmapUtil.getBitmapFromUrl(TemplateUtil.getTextUrl(base, "60", "left", "1", fonts, "中黑體", true, "3", "#ffffff", "#000000", "我的相冊", ""));
		Bitmap v = BitmapUtil.getBitmapFromUrl(TemplateUtil.getTextUrl(base, "60", "left", "1", fonts, "中黑體", true, "3", "#ffffff", "#000000", "我的相冊", "1"));
		assertTrue(a.getWidth() > 2 * a.getHeight());
		assertTrue(v.getHeight() > 2 * v.getWidth());
	}

	@Test
	public void calendarAndPhotobookRewrites() throws Exception {
		Context c = RuntimeEnvironment.getApplication();
		// Region TW, year 2027, month 3: page 1 becomes March with the 202703 grid, page 3 gets
		// the 202704 grid, and the cover's third clip resolves to the 2028 year image.
		TempletBean cal = BeforeEditorUtil.getCalendarTemplateXml(c, template("calendar_for_app.xml"), "TW", "2027", "3");
		PageBean march = cal.getPageDefaultBean().getPageList().get(1);
		assertEquals("3月", march.getP());
		String grid = march.getClipList().get(0).getClip();
		assertEquals("tw_grid_m_202703.png", TemplateUtil.getResourcePackClipContent(cal.getResourceBean(), "pcal_tw", grid));
		String april = cal.getPageDefaultBean().getPageList().get(3).getClipList().get(0).getClip();
		assertEquals("tw_grid_m_202704.png", TemplateUtil.getResourcePackClipContent(cal.getResourceBean(), "pcal_tw", april));
		String endYear = cal.getPageDefaultBean().getPageList().get(0).getClipList().get(2).getClip();
		assertEquals("tw_year_2028.png", TemplateUtil.getResourcePackClipContent(cal.getResourceBean(), "pcal_tw", endYear));
		// The rewritten grid clip name must resolve to a URL that serves an image.
		assertNotNull(BitmapUtil.getBitmapFromUrl(TemplateUtil.getResourceClipUrl(c, "http://app.example/template/", cal.getResourceBean(), grid, null, 540, 960)));
		// The rewrite leaves the first page style with no clips.
		assertTrue(cal.getPageStyleBean().getPageList().get(0).getClipList().isEmpty());

		// The title "Trip" becomes the only cover text, page 1 is labelled as pages 1 and 2, and
		// the first page style loses its texts.
		TempletBean book = BeforeEditorUtil.getPhotobookTemplateXml(c, template("21xhbhp_12p_for_app.xml"), "Trip");
		PageBean cover = book.getPageDefaultBean().getPageList().get(0);
		assertEquals(1, cover.getTextList().size());
		TextBean title = cover.getTextList().get(0);
		assertEquals("Trip", title.getContent());
		assertEquals("1 - 2 頁", book.getPageDefaultBean().getPageList().get(1).getP());
		assertTrue(book.getPageStyleBean().getPageList().get(0).getTextList().isEmpty());

		// A system clip that the resource pack lacks stays as it is.
		TempletBean odd = template("calendar_for_app.xml");
		odd.getPageDefaultBean().getPageList().get(0).getClipList().get(0).setClip("sys_logo");
		PageBean front = BeforeEditorUtil.getCalendarTemplateXml(c, odd, "TW", "2027", "3").getPageDefaultBean().getPageList().get(0);
		assertEquals("sys_logo", front.getClipList().get(0).getClip());
	}
}
