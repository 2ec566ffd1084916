/*
 * Reads a plain XML icon file with root "themeIcons" into a SparseArray: each "icons" tag gives a
 * numeric type from its first attribute, and each following "icon" is read by the ElementReader
 * and filed in that type's HashMap by entry.key.
 */
package com.engine.parser.theme;

import android.util.SparseArray;

import java.util.HashMap;

import org.xmlpull.v1.XmlPullParser;

public class ThemeIconsParser extends XmlFileParser {
    private ElementReader elementReader;
    private int iconType = -1;
    private String namespace;

    @Override
    public void onStart() {
    }

    public void setElementReader(ElementReader elementReader) {
        this.elementReader = elementReader;
    }

    @Override
    public boolean onStartTag(XmlPullParser parser, String parserName) {
        if ("themeIcons".equals(parserName)) {
            this.result = new SparseArray();
            return true;
        }
        return false;
    }

    @Override
    public void onElement(XmlPullParser parser, String parserName) {
        ResourceEntry entry;
        if ("icons".equals(parserName)) {
            if (this.namespace == null) {
                this.namespace = parser.getAttributeNamespace(0);
            }
            // The first attribute must be a decimal integer; anything else throws, which parseFile
            // swallows, returning the entries gathered so far. A value of -1 makes the following
            // icons be skipped.
            this.iconType = Integer.parseInt(parser.getAttributeValue(0));
        } else if ("icon".equals(parserName) && this.iconType != -1) {
            if (this.elementReader != null) {
                entry = (ResourceEntry) this.elementReader.readElement(parser, "config_drawable", this.namespace);
            } else {
                entry = null;
            }
            if (entry != null) {
                // Overwritten so the entry's index equals the type slot it is stored in.
                entry.index = this.iconType;
                HashMap pkgMap = (HashMap) ((SparseArray) this.result).get(entry.index);
                if (pkgMap == null) {
                    pkgMap = new HashMap();
                    ((SparseArray) this.result).put(entry.index, pkgMap);
                }
                pkgMap.put(entry.key, entry);
            }
        }
    }
}
