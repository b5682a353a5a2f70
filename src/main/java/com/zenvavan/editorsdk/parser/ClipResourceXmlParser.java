/*
 * Builds a ClipResourceBean from a clip-resource XML stream with the platform DOM parser. After
 * parsing the whole document, it takes the first resource element, copies the first note and
 * customer texts, and maps every pack, with its promote attribute and nested clip elements, to
 * beans carrying title, thumb, size, svgfile, attachable and trimmed text. Values that are absent
 * or empty are skipped rather than stored. Every exception is caught at the end, logged, shown as
 * a Toast, and reported to the caller as null.
 */
package com.zenvavan.editorsdk.parser;

import android.content.Context;
import android.util.Log;
import android.widget.Toast;

import com.zenvavan.editorsdk.bean.xml.resource.clip.ClipBean;
import com.zenvavan.editorsdk.bean.xml.resource.clip.ClipResourceBean;
import com.zenvavan.editorsdk.bean.xml.resource.clip.CustomerBean;
import com.zenvavan.editorsdk.bean.xml.resource.clip.NoteBean;
import com.zenvavan.editorsdk.bean.xml.resource.clip.PackBean;

import java.io.InputStream;
import java.util.ArrayList;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NodeList;
import org.xml.sax.InputSource;

/**
 * Clip 資源 XML 解析.
 */
public class ClipResourceXmlParser {

    /**
     * Returns null whenever anything fails, so callers must check the result; the Context only
     * serves the failure Toast, which needs a Looper thread.
     */
    public static ClipResourceBean getClipResourceBean(Context mContext, InputStream is) {

        ClipResourceBean mClipResourceBean;

        try {
            DocumentBuilderFactory dbf = DocumentBuilderFactory.newInstance();
            DocumentBuilder db = dbf.newDocumentBuilder();
            Document doc = db.parse(new InputSource(is));
            doc.getDocumentElement().normalize();

            Log.d("debug", "================= clip resource parser start =================");

            mClipResourceBean = new ClipResourceBean();

            // With no resource element, item(0) is null and the following lookup throws, sending
            // control to the catch block.
            Element resourceElement = (Element) doc.getElementsByTagName("resource").item(0);

            //------------------------------------------------------------------note------------------------------------------------------------------------------

            NodeList NoteNodeList = resourceElement.getElementsByTagName("note");
            // Only the first matching note is read, searched at any depth below resource.
            if (NoteNodeList.getLength() > 0) {
                Element NoteElement = (Element) NoteNodeList.item(0);
                NoteBean mNoteBean = new NoteBean();
                if (!NoteElement.getTextContent().equals(""))
                    mNoteBean.setContent(NoteElement.getTextContent());
                mClipResourceBean.setNoteBean(mNoteBean);
            }

            //--------------------------------------------------------------customer----------------------------------------------------------------------------

            NodeList customerNodeList = resourceElement.getElementsByTagName("customer");

            if (customerNodeList.getLength() > 0) {
                Element customerElement = (Element) customerNodeList.item(0);
                CustomerBean mCustomerBean = new CustomerBean();
                if (!customerElement.getTextContent().equals(""))
                    mCustomerBean.setContent(customerElement.getTextContent());
                mClipResourceBean.setCustomerBean(mCustomerBean);
            }

            //-------------------------------------------------------------pack--------------------------------------------------------------------------------

            NodeList packNodeList = resourceElement.getElementsByTagName("pack");
            ArrayList<PackBean> packList = new ArrayList<PackBean>();

            // One PackBean is added per pack element even when it has no attributes or clips, so
            // the list length always equals the pack count.
            for (int i = 0; i < packNodeList.getLength(); i++) {
                PackBean mPackBean = new PackBean();

                Element packElement = (Element) packNodeList.item(i);

                String name = packElement.getAttribute("name");
                if (!name.equals(""))
                    mPackBean.setName(name);

                String title = packElement.getAttribute("title");
                if (!title.equals(""))
                    mPackBean.setTitle(title);

                // Like the other attributes, promote stays an unparsed string, and an absent
                // attribute reads as an empty string and is skipped.
                String promote = packElement.getAttribute("promote");
                if (!promote.equals(""))
                    mPackBean.setPromote(promote);

                //-------------------------------------------------------------- clip ----------------------------------------------------------------------
                NodeList clipNodeList = packElement.getElementsByTagName("clip");

                ArrayList<ClipBean> clipList = new ArrayList<ClipBean>();
                // Clips are collected from every descendant clip element of this pack, in document
                // order.
                for (int j = 0; j < clipNodeList.getLength(); j++) {
                    Element clipElement = (Element) clipNodeList.item(j);
                    ClipBean mClipBean = new ClipBean();

                    String clipTitle = clipElement.getAttribute("title");
                    if (!clipTitle.equals(""))
                        mClipBean.setTitle(clipTitle);

                    String thumb = clipElement.getAttribute("thumb");
                    if (!thumb.equals(""))
                        mClipBean.setThumb(thumb);

                    // Width and height are stored as raw attribute text; nothing here checks that
                    // they are numbers.
                    String width = clipElement.getAttribute("width");
                    if (!width.equals(""))
                        mClipBean.setWidth(width);

                    String height = clipElement.getAttribute("height");
                    if (!height.equals(""))
                        mClipBean.setHeight(height);

                    String svgfile = clipElement.getAttribute("svgfile");
                    if (!svgfile.equals(""))
                        mClipBean.setSvgfile(svgfile);

                    String attachable = clipElement.getAttribute("attachable");
                    // Any value other than "true", ignoring case, parses to false, for example "1"
                    // or "yes".
                    if (!attachable.equals(""))
                        mClipBean.setAttachable(Boolean.parseBoolean(attachable));

                    // Whitespace-only text passes this check and becomes an empty string after
                    // trim.
                    if (!clipElement.getTextContent().equals(""))
                        mClipBean.setContent(clipElement.getTextContent().trim());

                    clipList.add(mClipBean);
                }

                // When a pack has no clips its list setter is not called, leaving the bean's
                // default value.
                if (clipList.size() > 0)
                    mPackBean.setClipList(clipList);

                packList.add(mPackBean);
            }

            if (packList.size() > 0)
                mClipResourceBean.setPackList(packList);
            Log.d("debug", "================= clip resource parser finish =================");

            return mClipResourceBean;

        } catch (Exception ex) {
            // Parser setup errors, malformed XML and missing elements all end here.
            Log.d("error", "getClipResourceBean error: " + ex.getMessage());
            Toast.makeText(mContext, "解析clip清單錯誤", Toast.LENGTH_LONG).show();
            return null;
        }
    }
}
