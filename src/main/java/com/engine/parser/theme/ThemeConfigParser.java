/*
 * Builds a HashMap of theme settings from a plain XML file whose root is "themeConfigs", using the
 * XmlFileParser loop. Each "model" tag is turned into a ResourceEntry by the ElementReader set
 * beforehand, and its key becomes currentName. Plain settings are stored directly, while group
 * names such as weather, menu, widget skins, 3d_model, sounds and iconbg_list receive the child
 * tags that follow, in nested maps, a list or a CityGroup. Because currentName and namespace
 * persist between calls, child tags attach to the most recent model tag.
 */
package com.engine.parser.theme;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.xmlpull.v1.XmlPullParser;

public class ThemeConfigParser extends XmlFileParser {
    /**
     * Must be set before parsing; without it every read yields a null entry.
     */
    private ElementReader elementReader;
    /**
     * Taken once from the first attribute of the first "model" tag and reused for all later reads,
     * including in a later parse with the same instance.
     */
    private String namespace;
    private String currentName;

    @Override
    public void onStart() {
    }

    public void setElementReader(ElementReader elementReader) {
        this.elementReader = elementReader;
    }

    @Override
    public boolean onStartTag(XmlPullParser parser, String parserName) {
        if ("themeConfigs".equals(parserName)) {
            this.result = new HashMap();
            return true;
        }
        return false;
    }

    @Override
    public void onElement(XmlPullParser parser, String parserName) {
        ResourceEntry entry;
        if ("model".equals(parserName)) {
            if (namespace == null) {
                namespace = parser.getAttributeNamespace(0);
            }
            if (elementReader != null) {
                entry = (ResourceEntry) elementReader.readElement(parser, "config_drawable", namespace);
            } else {
                entry = null;
            }
            if (entry != null) {
                currentName = entry.key;
                // Group names store no entry under their key at this point; a plain name such as
                // "wallpaper" is stored directly as its entry, replacing any earlier one.
                if (ThemeKeyConstants.ALERT_WIDGET_WEATHER.equals(currentName) || ThemeKeyConstants.SOUNDS.equals(currentName) || ThemeKeyConstants.SOUNDS_3D_NAME.equals(currentName) || ThemeKeyConstants.MODEL_3D.equals(currentName) || ThemeKeyConstants.LIVE_IMAGES.equals(currentName) || ThemeKeyConstants.SEARCH.equals(currentName) || ThemeKeyConstants.MENU.equals(currentName) || ThemeKeyConstants.PAGE_INDICATOR.equals(currentName) || ThemeKeyConstants.SHORTCUT_BAR.equals(currentName) || ThemeKeyConstants.ICON_BG_LIST.equals(currentName) || ThemeKeyConstants.WEATHER.equals(currentName) || (currentName != null && currentName.startsWith(ThemeKeyConstants.WIDGET_SKIN_PREFIX))) {
                    // Among the group names only "sounds" and "3DSounds" get a value here, and
                    // only when none is stored yet: an empty CityGroup titled with the name,
                    // subtitled with the theme name when the entry is a ThemeSource.
                    if (!(currentName == null || (!ThemeKeyConstants.SOUNDS.equals(currentName) && !ThemeKeyConstants.SOUNDS_3D_NAME.equals(currentName)) || ((CityGroup) ((HashMap) result).get(currentName)) != null)) {
                        CityGroup cityGroup = new CityGroup();
                        cityGroup.setTitle(currentName);
                        if (entry instanceof ThemeSource) {
                            cityGroup.setSubtitle(((ThemeSource) entry).themeName);
                        }
                        ((HashMap) result).put(currentName, cityGroup);
                    }
                } else if (currentName != null) {
                    ((HashMap) result).put(currentName, entry);
                }
            }
        } else if ((ThemeKeyConstants.WEATHER.equals(currentName) || ThemeKeyConstants.SEARCH.equals(currentName) || ThemeKeyConstants.MENU.equals(currentName) || ThemeKeyConstants.PAGE_INDICATOR.equals(currentName) || ThemeKeyConstants.SHORTCUT_BAR.equals(currentName) || ThemeKeyConstants.ALERT_WIDGET_WEATHER.equals(currentName) || (currentName != null && currentName.startsWith(ThemeKeyConstants.WIDGET_SKIN_PREFIX)) || ThemeKeyConstants.LIVE_IMAGES.equals(currentName)) && ("icon".equals(parserName) || "skinattr".equals(parserName))) {
            // Children named "icon" or "skinattr" under weather, search, menu, pageindicator,
            // shortcutbar, alert_widget_weather, live_images or a widgetskin name go into a map
            // keyed by entry.key; "icon" is read with "config_drawable" and "skinattr" with a null
            // attribute name.
            if (elementReader != null) {
                entry = (ResourceEntry) elementReader.readElement(parser, "icon".equals(parserName) ? "config_drawable" : null, namespace);
            } else {
                entry = null;
            }
            HashMap pkgMap = (HashMap) ((HashMap) result).get(currentName);
            if (pkgMap == null) {
                pkgMap = new HashMap();
                ((HashMap) result).put(currentName, pkgMap);
            }
            pkgMap.put(entry.key, entry);
        } else if (ThemeKeyConstants.ICON_BG_LIST.equals(currentName) && "icon".equals(parserName)) {
            // Under iconbg_list each "icon" child is appended, in document order, to a list stored
            // under that key.
            if (elementReader != null) {
                entry = (ResourceEntry) elementReader.readElement(parser, "config_drawable", namespace);
            } else {
                entry = null;
            }
            List iconbgList = (List) ((HashMap) result).get(ThemeKeyConstants.ICON_BG_LIST);
            if (iconbgList == null) {
                iconbgList = new ArrayList();
                ((HashMap) result).put(ThemeKeyConstants.ICON_BG_LIST, iconbgList);
            }
            iconbgList.add(entry);
        } else if ((!ThemeKeyConstants.SOUNDS.equals(currentName) && !ThemeKeyConstants.SOUNDS_3D_NAME.equals(currentName)) || !"audio".equals(parserName)) {
            // Reached for any child except "audio" under a sounds name; under 3d_model every
            // child, whatever its tag, is stored in the 3d_model map by entry.key.
            if (ThemeKeyConstants.MODEL_3D.equals(currentName)) {
                if (elementReader != null) {
                    entry = (ResourceEntry) elementReader.readElement(parser, "config_drawable", namespace);
                } else {
                    entry = null;
                }
                HashMap pkgMap2 = (HashMap) ((HashMap) result).get(currentName);
                if (pkgMap2 == null) {
                    pkgMap2 = new HashMap();
                    ((HashMap) result).put(ThemeKeyConstants.MODEL_3D, pkgMap2);
                }
                pkgMap2.put(entry.key, entry);
                return;
            }
            // The remaining children, for example an "icon" under a plain setting such as
            // "wallpaper", go into a map stored under currentName.
            if (elementReader != null) {
                entry = (ResourceEntry) elementReader.readElement(parser, "config_drawable", namespace);
            } else {
                entry = null;
            }
            Object existing = ((HashMap) result).get(currentName);
            HashMap entryMap;
            // anything other than a map stored under this name is replaced
            if (existing instanceof HashMap) {
                entryMap = (HashMap) existing;
            } else {
                entryMap = new HashMap();
                ((HashMap) result).put(currentName, entryMap);
            }
            entryMap.put(entry.key, entry);
            return;
        } else {
            // "audio" children under sounds or 3DSounds are read with "config_audio" and appended
            // to the CityGroup: a ThemeSource gives a descriptor with key, theme name and theme
            // path, a ResourceReference gives one with key, resource reference and drawable path,
            // and any other entry is left out.
            if (elementReader != null) {
                entry = (ResourceEntry) elementReader.readElement(parser, "config_audio", namespace);
            } else {
                entry = null;
            }
            CityGroup group = (CityGroup) ((HashMap) result).get(currentName);
            if (group == null) {
                group = new CityGroup();
                group.setTitle(currentName);
                if (entry instanceof ThemeSource) {
                    group.setSubtitle(((ThemeSource) entry).themeName);
                }
                ((HashMap) result).put(currentName, group);
            }
            if (entry instanceof ThemeSource) {
                group.getItems().add(new ThemeDescriptor(entry.key, ((ThemeSource) entry).themeName, ((ThemeSource) entry).getThemePath()));
            } else if (entry instanceof ResourceReference) {
                group.getItems().add(new ThemeDescriptor(entry.key, ((ResourceReference) entry).resourceRef, ((ResourceReference) entry).getDrawablePath()));
            }
        }
    }

    /**
     * Routed through parseConfigs, which calls super.parseFile; calling this.parseFile there
     * instead would recurse without end.
     */
    @Override
    public Object parseFile(String xmlfile) {
        return parseConfigs(xmlfile);
    }

    public HashMap parseConfigs(String xmlfile) {
        return (HashMap) super.parseFile(xmlfile);
    }
}
