/*
 * Template for parsing an XML file from disk with a pull parser: the subclass accepts the root in
 * onStartTag, which also sets up result, and then receives every nested start tag through
 * onElement until the root closes.
 */
package com.engine.parser.theme;

import android.util.Xml;

import java.io.File;
import java.io.FileInputStream;

import org.xmlpull.v1.XmlPullParser;

public abstract class XmlFileParser {
    public Object result;

    public abstract void onElement(XmlPullParser parser, String tagName);

    public abstract void onStart();

    public abstract boolean onStartTag(XmlPullParser parser, String tagName);

    public Object parseFile(String xmlfile) {
        try {
            File file = new File(xmlfile);
            // A missing file returns null before any callback runs.
            if (!file.exists()) {
                return null;
            }
            XmlPullParser xmlpullparser = Xml.newPullParser();
            xmlpullparser.setInput(new FileInputStream(file), "UTF-8");
            String nodeName = ThemeHelper.readStartTagName(xmlpullparser);
            int depth = xmlpullparser.getDepth();
            if (!onStartTag(xmlpullparser, nodeName)) {
                return null;
            }
            while (true) {
                int eventType = xmlpullparser.next();
                // Events 1, 2 and 3 are END_DOCUMENT, START_TAG and END_TAG, so only nested start
                // tags reach onElement, and the root's own end tag returns.
                if ((eventType != 3 || xmlpullparser.getDepth() > depth) && eventType != 1) {
                    if (eventType == 2) {
                        onElement(xmlpullparser, xmlpullparser.getName());
                    }
                } else {
                    return this.result;
                }
            }
        } catch (Exception e) {
        }
        // Reached after an exception, which is swallowed; whatever result holds at that point is
        // returned.
        return this.result;
    }
}
