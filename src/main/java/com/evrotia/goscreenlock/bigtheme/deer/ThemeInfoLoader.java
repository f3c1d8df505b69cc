/*
 * Streams assets/themecfg.xml through a pull parser and stops at the first theme start tag that
 * carries a label. It copies that label and the optional integer index into a ThemeInfo. Every
 * failure, from a missing asset to a malformed index, is printed and ends in a null return, the
 * same result as a file with no labelled theme element.
 */
package com.evrotia.goscreenlock.bigtheme.deer;

import android.content.Context;

import java.io.InputStream;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserFactory;

/**
 * Reads the theme's label and index from the theme element of assets/themecfg.xml.
 */
public final class ThemeInfoLoader {

    /**
     * @return the theme's info, or null when the asset holds none
     */
    public static ThemeInfo load(Context context) {
        try {
            InputStream in = context.getAssets().open("themecfg.xml");
            try {
                XmlPullParser parser = XmlPullParserFactory.newInstance().newPullParser();
                parser.setInput(in, "UTF-8");
                // A theme tag without a label is passed over, and later theme tags are still
                // examined.
                while (parser.getEventType() != XmlPullParser.END_DOCUMENT) {
                    if (parser.getEventType() == XmlPullParser.START_TAG
                            && parser.getName().equals("theme")
                            && parser.getAttributeValue(null, "label") != null) {
                        ThemeInfo info = new ThemeInfo();
                        info.label = parser.getAttributeValue(null, "label");
                        String index = parser.getAttributeValue(null, "index");
                        if (index != null) {
                            // A non-numeric index throws NumberFormatException; the finally block
                            // closes the stream and the outer catch turns the exception into null.
                            info.index = Integer.parseInt(index);
                        }
                        return info;
                    }
                    parser.next();
                }
            } finally {
                in.close();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }
}
