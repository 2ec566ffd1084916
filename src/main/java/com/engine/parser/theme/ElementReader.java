/*
 * Strategy the theme parsers call to turn the current XML element into an entry.
 */
package com.engine.parser.theme;

import org.xmlpull.v1.XmlPullParser;

interface ElementReader {
    Object readElement(XmlPullParser parser, String attr, String namespace);
}
