/*
 * ElementReader that ignores the attribute name and builds its ResourceEntry from the namespace
 * and parser via ThemeHelper.parseIconAttrs.
 */
package com.engine.parser.theme;

import org.xmlpull.v1.XmlPullParser;

final class DefaultElementReader implements ElementReader {
    @Override // com.engine.parser.theme.ElementReader
    public Object readElement(XmlPullParser parser, String attr, String namespace) {
        return readItem(parser, attr, namespace);
    }

    /**
     * Returns ResourceEntry, so callers holding this class avoid the cast that readElement's
     * Object result needs.
     */
    public ResourceEntry readItem(XmlPullParser parser, String attr, String namespace) {
        return ThemeHelper.parseIconAttrs(namespace, parser);
    }
}
