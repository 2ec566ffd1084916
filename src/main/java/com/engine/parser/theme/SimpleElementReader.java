/*
 * ElementReader that ignores the attribute name and builds its ResourceEntry from the namespace
 * and parser via ThemeHelper.parseConfigAttrs.
 */
package com.engine.parser.theme;

import org.xmlpull.v1.XmlPullParser;

final class SimpleElementReader implements ElementReader {
    @Override // com.engine.parser.theme.ElementReader
    public Object readElement(XmlPullParser parser, String attr, String namespace) {
        return readListItem(parser, attr, namespace);
    }

    /**
     * Typed variant that returns ResourceEntry directly.
     */
    public ResourceEntry readListItem(XmlPullParser parser, String attr, String namespace) {
        return ThemeHelper.parseConfigAttrs(namespace, parser);
    }
}
