/*
 * Reads a font-list XML stream into a FontsBean with the platform DOM parser. It takes the first
 * fonts element, maps each font element's name, title and snapshot attributes to a FontBean, and
 * stores the list only when it is not empty. Any exception yields a log entry, an error Toast and
 * a null result.
 */
package com.zenvavan.editorsdk.parser;

import android.content.Context;
import android.util.Log;
import android.widget.Toast;

import com.zenvavan.editorsdk.bean.xml.font.FontBean;
import com.zenvavan.editorsdk.bean.xml.font.FontsBean;

import java.io.InputStream;
import java.util.ArrayList;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NodeList;
import org.xml.sax.InputSource;

/**
 * SDK 可使用字型 XML 解析.
 *
 */
public class FontsXmlParser {

    public static FontsBean getFontsBean(Context mContext, InputStream is)
    {
        FontsBean mFontsBean;

        try
        {
            DocumentBuilderFactory dbf = DocumentBuilderFactory.newInstance();
            DocumentBuilder db = dbf.newDocumentBuilder();
            Document doc = db.parse(new InputSource(is));
            doc.getDocumentElement().normalize();

            Log.d("debug", "================== fonts parser start ===================");

            mFontsBean = new FontsBean();

            // Only the first fonts element is read; if none exists, item(0) is null and the next
            // call throws, so the method returns null.
            NodeList fontsNodeList = doc.getElementsByTagName("fonts");//只有一個fonts

            Element fontsElement = (Element) fontsNodeList.item(0);

            NodeList fontNodeList = fontsElement.getElementsByTagName("font");

            ArrayList<FontBean> fontList = new ArrayList<FontBean>();
            for(int i = 0; i < fontNodeList.getLength(); ++i)
            {
                FontBean mFontBean = new FontBean();

                Element fontElement = (Element) fontNodeList.item(i);

                // A missing attribute reads as an empty string, so absent and empty values both
                // leave the field unset.
                String fontName = fontElement.getAttribute("name");

                if(!fontName.equals(""))
                    mFontBean.setName(fontName);

                String title = fontElement.getAttribute("title");

                if(!title.equals(""))
                    mFontBean.setTitle(title);

                String strSnapshot = fontElement.getAttribute("snapshot");

                if(!strSnapshot.equals(""))
                    mFontBean.setSnapshot(strSnapshot);

                // Every font element adds one FontBean, even one with no usable attributes.
                fontList.add(mFontBean);
            }

            if(fontList.size() > 0)
                mFontsBean.setFontList(fontList);

            Log.d("debug", "================== fonts parser finish ==================");

            return mFontsBean;
        }

        catch (Exception ex) {

            Log.d("error", "getFontsBean error: " + ex.getMessage());
            // The Toast needs a thread with a Looper.
            Toast.makeText(mContext, "解析文字清單錯誤", Toast.LENGTH_LONG).show();
            return null;
        }
    }
}
