/*
 * ElementReader that passes its fixed prefix, together with the attribute name and namespace, to
 * ThemeHelper.parseConfigEntry for each element read.
 */
package com.engine.parser.theme;

import org.xmlpull.v1.XmlPullParser;

final class KeyedElementReader implements ElementReader {
    final String prefix;

    KeyedElementReader(String prefix) {
        this.prefix = prefix;
    }

    @Override // com.engine.parser.theme.ElementReader
    public Object readElement(XmlPullParser parser, String attr, String namespace) {
        return ThemeHelper.parseConfigEntry(this.prefix, attr, namespace, parser);
    }
}
