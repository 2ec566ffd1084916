/*
 * ElementReader that builds each entry with ThemeHelper.parseIconEntry from its fixed prefix, the
 * namespace and the parser; the attribute name that callers pass is not used.
 */
package com.engine.parser.theme;

import org.xmlpull.v1.XmlPullParser;

final class PrefixedElementReader implements ElementReader {
    final String prefix;

    PrefixedElementReader(String prefix) {
        this.prefix = prefix;
    }

    @Override // com.engine.parser.theme.ElementReader
    public Object readElement(XmlPullParser parser, String attr, String namespace) {
        return readPrefixedItem(parser, attr, namespace);
    }

    /**
     * Typed variant that returns ResourceEntry, so callers holding this class need no cast.
     */
    public ResourceEntry readPrefixedItem(XmlPullParser parser, String attr, String namespace) {
        return ThemeHelper.parseIconEntry(this.prefix, namespace, parser);
    }
}
