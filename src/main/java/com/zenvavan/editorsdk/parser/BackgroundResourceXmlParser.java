/*
 * Turns a background-resource XML stream into a BackgroundResourceBean tree using the platform DOM
 * parser. The whole document is parsed into memory, then the first resource element supplies the
 * first note and customer texts and every pack, each holding its background elements, one bean per
 * element. Missing attributes and empty lists are left unset. Any failure is caught in one place,
 * logged, shown as a Toast and turned into a null result.
 */
package com.zenvavan.editorsdk.parser;

import android.content.Context;
import android.util.Log;
import android.widget.Toast;

import com.zenvavan.editorsdk.bean.xml.resource.background.BackgroundBean;
import com.zenvavan.editorsdk.bean.xml.resource.background.BackgroundResourceBean;
import com.zenvavan.editorsdk.bean.xml.resource.background.CustomerBean;
import com.zenvavan.editorsdk.bean.xml.resource.background.NoteBean;
import com.zenvavan.editorsdk.bean.xml.resource.background.PackBean;

import java.io.InputStream;
import java.util.ArrayList;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NodeList;
import org.xml.sax.InputSource;

/**
 * Background 資源 XML 解析.
 */
public class BackgroundResourceXmlParser {

    /**
     * Returns the populated bean, or null on any exception. The Context is used only for the error
     * Toast, which needs a thread with a Looper.
     */
    public static BackgroundResourceBean getBackgroundResourceBean(Context mContext, InputStream is){

        BackgroundResourceBean mBackgroundResourceBean;

        try{
            DocumentBuilderFactory dbf = DocumentBuilderFactory.newInstance();
            DocumentBuilder db = dbf.newDocumentBuilder();
            // Reads the entire stream into a tree; malformed XML throws here and goes straight to
            // the catch block.
            Document doc = db.parse(new InputSource(is));
            doc.getDocumentElement().normalize();

            Log.d("debug", "================= bg resource parser start =================");

            mBackgroundResourceBean = new BackgroundResourceBean();

            // Only the first resource element is used; if there is none, item(0) is null, the next
            // call throws, and the method returns null.
            Element resourceElement = (Element) doc.getElementsByTagName("resource").item(0);

            //--------------------------------------------------------------------------------note---------------------------------------------------------------------------------

            NodeList noteNodeList = resourceElement.getElementsByTagName("note");
            // getElementsByTagName matches descendants at any depth, and only the first note is
            // read; without one, no NoteBean is set.
            if(noteNodeList.getLength() > 0)
            {
                Element noteElement = (Element) noteNodeList.item(0);
                NoteBean mNoteBean = new NoteBean();
                // An empty note still yields a NoteBean without content; the text is kept
                // untrimmed, unlike background content.
                if(!noteElement.getTextContent().equals(""))
                    mNoteBean.setContent(noteElement.getTextContent());
                mBackgroundResourceBean.setNoteBean(mNoteBean);
            }

            //-------------------------------------------------------------------------------customer-------------------------------------------------------------------------------

            NodeList customerNodeList = resourceElement.getElementsByTagName("customer");

            if(customerNodeList.getLength() > 0)
            {
                Element customerElement = (Element) customerNodeList.item(0);
                CustomerBean mCustomerBean = new CustomerBean();
                if(!customerElement.getTextContent().equals(""))
                    mCustomerBean.setContent(customerElement.getTextContent());
                mBackgroundResourceBean.setCustomerBean(mCustomerBean);
            }

            //---------------------------------------------------------------------------------pack---------------------------------------------------------------------------------

            NodeList packNodeList = resourceElement.getElementsByTagName("pack");
            ArrayList<PackBean> packList = new ArrayList<PackBean>();

            // Each pack element becomes exactly one PackBean in document order: two packs, one
            // with three backgrounds and one with none, give a two-item list whose second pack has
            // no background list.
            for(int i = 0; i < packNodeList.getLength(); i++)
            {
                PackBean mPackBean = new PackBean();

                Element packElement = (Element) packNodeList.item(i);

                // getAttribute returns an empty string for a missing attribute, so absent and
                // empty values both leave the field untouched.
                String name = packElement.getAttribute("name");
                if(!name.equals(""))
                    mPackBean.setName(name);

                String title = packElement.getAttribute("title");
                if(!title.equals(""))
                    mPackBean.setTitle(title);

                //--------------------------------------------------------------------background----------------------------------------------------------------------------
                NodeList backgroundNodeList = packElement.getElementsByTagName("background");

                ArrayList<BackgroundBean> backgroundList = new ArrayList<BackgroundBean>();
                for(int j = 0; j < backgroundNodeList.getLength(); j++)
                {
                    Element backgroundElement = (Element)backgroundNodeList.item(j);
                    BackgroundBean mBackgroundBean = new BackgroundBean();

                    String backgroundTitle = backgroundElement.getAttribute("title");
                    if(!backgroundTitle.equals(""))
                        mBackgroundBean.setTitle(backgroundTitle);

                    String thumb = backgroundElement.getAttribute("thumb");
                    if(!thumb.equals(""))
                        mBackgroundBean.setThumb(thumb);

                    String width = backgroundElement.getAttribute("width");
                    if(!width.equals(""))
                        mBackgroundBean.setWidth(width);

                    String height = backgroundElement.getAttribute("height");
                    if(!height.equals(""))
                        mBackgroundBean.setHeight(height);

                    // parseBoolean is true only for "true" in any letter case, so "TRUE" gives
                    // true while "1" or "yes" give false.
                    String attachable = backgroundElement.getAttribute("attachable");
                    if(!attachable.equals(""))
                        mBackgroundBean.setAttachable(Boolean.parseBoolean(attachable));

                    // The emptiness test uses the untrimmed text, so whitespace-only content
                    // passes and is stored as an empty string after trim.
                    if(!backgroundElement.getTextContent().equals(""))
                        mBackgroundBean.setContent(backgroundElement.getTextContent().trim());

                    backgroundList.add(mBackgroundBean);
                }
                // An empty list is never stored, so a pack without backgrounds keeps its default
                // list value.
                if(backgroundList.size() > 0)
                    mPackBean.setBackgroundList(backgroundList);

                packList.add(mPackBean);
            }

            if(packList.size() > 0)
                mBackgroundResourceBean.setPackList(packList);

            Log.d("debug", "================= clip resource parser finish =================");

            return mBackgroundResourceBean;
        }
        catch (Exception ex)
        {
            Log.d("error", "getBackgroundResourceBean error: " + ex.getMessage());
            Toast.makeText(mContext,"解析background清單錯誤", Toast.LENGTH_LONG).show();
            return null;
        }
    }
}
