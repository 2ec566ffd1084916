/*
 * Reads a theme XML resource from a package through Android styled attributes. loadConfig lets the
 * subclass accept the root in onStartTag, which also sets up result, then hands each nested start
 * tag's TypedArray to onAttribute so it can fill result.
 */
package com.engine.parser.theme;

import android.content.Context;
import android.content.res.Resources;
import android.content.res.TypedArray;
import android.content.res.XmlResourceParser;
import android.util.AttributeSet;
import android.util.Xml;

import java.util.HashMap;

public abstract class ResourceConfigParser {
    public Object result;

    public abstract void onAttribute(TypedArray array, String tagName);

    public abstract boolean onStartTag(String tagName);

    public abstract void onStart();

    public Object loadConfig(Context context, String packageName, String xmlFile, HashMap resMap) {
        try {
            Resources resources = context.getResources();
            XmlResourceParser parser = resources.getXml(ThemeHelper.getXmlResourceId(resources, packageName, xmlFile));
            AttributeSet attrs = Xml.asAttributeSet(parser);
            String nodeName = ThemeHelper.readStartTagName(parser);
            int depth = parser.getDepth();
            String xmlType = ThemeHelper.getThemeTypeName(nodeName);
            // Parsing needs both an accepted root and a known theme type name for it; otherwise
            // null is returned.
            if (!onStartTag(nodeName) || xmlType == null) {
                return null;
            }
            int[] configAttrs = ThemeHelper.getIntArray(resMap, xmlType);
            if (configAttrs != null) {
                while (true) {
                    int eventType = parser.next();
                    // Events 1, 2 and 3 are END_DOCUMENT, START_TAG and END_TAG; with the root at
                    // depth 1, a child's end tag at depth 2 continues the loop and the root's end
                    // tag stops it.
                    if ((eventType != 3 || parser.getDepth() > depth) && eventType != 1) {
                        if (eventType == 2) {
                            TypedArray array = context.obtainStyledAttributes(attrs, configAttrs);
                            onAttribute(array, parser.getName());
                            array.recycle();
                        }
                    } else {
                        break;
                    }
                }
            }
        } catch (Exception e) {
        }
        // Exceptions are swallowed, so this can be a partly filled result.
        return this.result;
    }
}
