/*
 * Fills a HashMap of theme settings from a compiled "themeConfigs" resource while
 * ResourceConfigParser walks it. Each "model" tag names a setting; the handler keeps that name in
 * configName and stores a drawable resource id, a float, a boolean or an integer under the
 * matching ThemeKeyConstants key. Tags other than "model" are read as children of the last named
 * model, which is how weather icons and the icon background list are collected. Every attribute
 * index is resolved through resourceNames, the map passed in by the caller.
 */
package com.engine.parser.theme;

import android.content.res.TypedArray;
import android.text.TextUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

final class ThemeConfigHandler extends ResourceConfigParser {
    /**
     * Kept across calls: each "model" tag sets it, and it decides where the following "icon" tags
     * go, so tag order in the XML matters.
     */
    String configName;
    /**
     * Maps styleable names such as "ThemeConfigs_config_name" to indexes;
     * ThemeHelper.getIndexFromMap resolves every attribute index in onAttribute through it.
     */
    final HashMap resourceNames;

    ThemeConfigHandler(HashMap map) {
        this.resourceNames = map;
    }

    @Override
    public void onStart() {
    }

    @Override
    public void onAttribute(TypedArray array, String key) {
        int value;
        // A "model" tag reads its config_name and then one value for that name; an unknown name
        // only updates configName and stores nothing.
        if ("model".equals(key)) {
            this.configName = array.getString(ThemeHelper.getIndexFromMap(this.resourceNames, "ThemeConfigs_config_name"));
            if (ThemeKeyConstants.WALLPAPER.equals(this.configName)) {
                // getResourceId returns the -1 default when the attribute is missing, and only
                // positive ids are stored, so a missing drawable leaves any earlier value under
                // this key in place.
                value = array.getResourceId(ThemeHelper.getIndexFromMap(this.resourceNames, "ThemeConfigs_config_drawable"), -1);
                if (value > 0) {
                    ((HashMap) this.result).put(ThemeKeyConstants.WALLPAPER, Integer.valueOf(value));
                }
            } else if (ThemeKeyConstants.ICON_BG.equals(this.configName)) {
                value = array.getResourceId(ThemeHelper.getIndexFromMap(this.resourceNames, "ThemeConfigs_config_drawable"), -1);
                if (value > 0) {
                    ((HashMap) this.result).put(ThemeKeyConstants.ICON_BG, Integer.valueOf(value));
                }
            } else if (ThemeKeyConstants.ICON_MASK.equals(this.configName)) {
                value = array.getResourceId(ThemeHelper.getIndexFromMap(this.resourceNames, "ThemeConfigs_config_drawable"), -1);
                if (value > 0) {
                    ((HashMap) this.result).put(ThemeKeyConstants.ICON_MASK, Integer.valueOf(value));
                }
            } else if (ThemeKeyConstants.ICON_HIGHLIGHT.equals(this.configName)) {
                value = array.getResourceId(ThemeHelper.getIndexFromMap(this.resourceNames, "ThemeConfigs_config_drawable"), -1);
                if (value > 0) {
                    ((HashMap) this.result).put(ThemeKeyConstants.ICON_HIGHLIGHT, Integer.valueOf(value));
                }
            } else if (ThemeKeyConstants.FOLDER.equals(this.configName)) {
                value = array.getResourceId(ThemeHelper.getIndexFromMap(this.resourceNames, "ThemeConfigs_config_drawable"), -1);
                if (value > 0) {
                    ((HashMap) this.result).put(ThemeKeyConstants.FOLDER, Integer.valueOf(value));
                }
            } else if (ThemeKeyConstants.CLEAN_BG.equals(this.configName)) {
                value = array.getResourceId(ThemeHelper.getIndexFromMap(this.resourceNames, "ThemeConfigs_config_drawable"), -1);
                if (value > 0) {
                    ((HashMap) this.result).put(ThemeKeyConstants.CLEAN_BG, Integer.valueOf(value));
                }
            } else if (ThemeKeyConstants.CLEAN_SCALE.equals(this.configName)) {
                // The text is parsed as a float with 1.0 as fallback: "0.8" stores 0.8, "abc"
                // stores 1.0, and "0" or "-2" parse but fail the positive check, so nothing is
                // stored.
                key = array.getString(ThemeHelper.getIndexFromMap(this.resourceNames, "ThemeConfigs_config_value"));
                float scale = 1.0f;
                try {
                    scale = Float.valueOf(key).floatValue();
                } catch (NumberFormatException e) {
                }
                if (scale > 0.0f) {
                    ((HashMap) this.result).put(ThemeKeyConstants.CLEAN_SCALE, Float.valueOf(scale));
                }
            } else if (ThemeKeyConstants.CHANGEWP_ARROW.equals(this.configName)) {
                value = array.getResourceId(ThemeHelper.getIndexFromMap(this.resourceNames, "ThemeConfigs_config_drawable"), -1);
                if (value > 0) {
                    ((HashMap) this.result).put(ThemeKeyConstants.CHANGEWP_ARROW, Integer.valueOf(value));
                }
            } else if (ThemeKeyConstants.CHANGEWP_BG.equals(this.configName)) {
                value = array.getResourceId(ThemeHelper.getIndexFromMap(this.resourceNames, "ThemeConfigs_config_drawable"), -1);
                if (value > 0) {
                    ((HashMap) this.result).put(ThemeKeyConstants.CHANGEWP_BG, Integer.valueOf(value));
                }
            } else if (ThemeKeyConstants.CHANGEWP_COLOR.equals(this.configName)) {
                value = array.getResourceId(ThemeHelper.getIndexFromMap(this.resourceNames, "ThemeConfigs_config_drawable"), -1);
                if (value > 0) {
                    ((HashMap) this.result).put(ThemeKeyConstants.CHANGEWP_COLOR, Integer.valueOf(value));
                }
            } else if (ThemeKeyConstants.FOLDER_MIDDLE.equals(this.configName)) {
                // Unlike clean_scale there is no fallback here: text that is not a number throws
                // NumberFormatException and the key is simply not stored.
                try {
                    key = array.getString(ThemeHelper.getIndexFromMap(this.resourceNames, "ThemeConfigs_config_value"));
                    ((HashMap) this.result).put(ThemeKeyConstants.FOLDER_MIDDLE, Float.valueOf(key));
                } catch (NumberFormatException e2) {
                }
            } else if (ThemeKeyConstants.FOLDER_PADDING.equals(this.configName)) {
                try {
                    key = array.getString(ThemeHelper.getIndexFromMap(this.resourceNames, "ThemeConfigs_config_value"));
                    ((HashMap) this.result).put(ThemeKeyConstants.FOLDER_PADDING, Float.valueOf(key));
                } catch (NumberFormatException e3) {
                }
            } else if (ThemeKeyConstants.FOLDER_SECOND_TOP.equals(this.configName)) {
                try {
                    key = array.getString(ThemeHelper.getIndexFromMap(this.resourceNames, "ThemeConfigs_config_value"));
                    ((HashMap) this.result).put(ThemeKeyConstants.FOLDER_SECOND_TOP, Float.valueOf(key));
                } catch (NumberFormatException e4) {
                }
            } else if (ThemeKeyConstants.FOLDER_OFFSET_Y.equals(this.configName)) {
                try {
                    key = array.getString(ThemeHelper.getIndexFromMap(this.resourceNames, "ThemeConfigs_config_value"));
                    ((HashMap) this.result).put(ThemeKeyConstants.FOLDER_OFFSET_Y, Float.valueOf(key));
                } catch (NumberFormatException e5) {
                }
            } else if (ThemeKeyConstants.ICON_CROP_PADDING.equals(this.configName)) {
                // Boolean.valueOf yields true only for "true" in any letter case; any other text,
                // or no value, stores false.
                key = array.getString(ThemeHelper.getIndexFromMap(this.resourceNames, "ThemeConfigs_config_value"));
                ((HashMap) this.result).put(ThemeKeyConstants.ICON_CROP_PADDING, Boolean.valueOf(key));
            } else if (ThemeKeyConstants.SINGLE_BG.equals(this.configName)) {
                key = array.getString(ThemeHelper.getIndexFromMap(this.resourceNames, "ThemeConfigs_config_value"));
                ((HashMap) this.result).put(ThemeKeyConstants.SINGLE_BG, Boolean.valueOf(key));
            } else if (ThemeKeyConstants.FOLDER_BG.equals(this.configName)) {
                value = array.getResourceId(ThemeHelper.getIndexFromMap(this.resourceNames, "ThemeConfigs_config_drawable"), -1);
                if (value > 0) {
                    ((HashMap) this.result).put(ThemeKeyConstants.FOLDER_BG, Integer.valueOf(value));
                }
            } else if (ThemeKeyConstants.OVERLAY_COLOR_NEW.equals(this.configName)) {
                // An empty or missing value stores nothing; otherwise the text must be a decimal
                // integer such as "-16777216", because Integer.parseInt rejects forms like
                // "#FF000000", and that exception is not caught in this method, so it reaches
                // loadConfig and ends the parse.
                key = array.getString(ThemeHelper.getIndexFromMap(this.resourceNames, "ThemeConfigs_config_value"));
                if (!TextUtils.isEmpty(key)) {
                    ((HashMap) this.result).put(ThemeKeyConstants.OVERLAY_COLOR_NEW, Integer.valueOf(Integer.parseInt(key)));
                }
            } else if (ThemeKeyConstants.TEXTURE_CHARTLET_NEW.equals(this.configName)) {
                value = array.getResourceId(ThemeHelper.getIndexFromMap(this.resourceNames, "ThemeConfigs_config_drawable"), -1);
                if (value > 0) {
                    ((HashMap) this.result).put(ThemeKeyConstants.TEXTURE_CHARTLET_NEW, Integer.valueOf(value));
                }
            }
        } else {
            // Every non-"model" tag is read as an entry, but it is kept only when it is an "icon"
            // under the weather or iconbg_list model seen last.
            ResourceEntry entry = ThemeHelper.readConfigEntryFromArray(this.resourceNames, array);
            // Weather icons go into a nested map keyed by entry.key, created on first use; a
            // repeated key replaces the earlier entry.
            if (ThemeKeyConstants.WEATHER.equals(this.configName) && "icon".equals(key)) {
                if (entry != null) {
                    HashMap weather = (HashMap) ((HashMap) this.result).get(ThemeKeyConstants.WEATHER);
                    if (weather == null) {
                        weather = new HashMap();
                        ((HashMap) this.result).put(ThemeKeyConstants.WEATHER, weather);
                    }
                    weather.put(entry.key, entry);
                }
            } else if (ThemeKeyConstants.ICON_BG_LIST.equals(this.configName) && "icon".equals(key)) {
                // The icon background list is created on the first icon, keeps document order and
                // keeps repeated entries.
                List iconbgList = (List) ((HashMap) this.result).get(ThemeKeyConstants.ICON_BG_LIST);
                if (iconbgList == null) {
                    iconbgList = new ArrayList();
                    ((HashMap) this.result).put(ThemeKeyConstants.ICON_BG_LIST, iconbgList);
                }
                iconbgList.add(entry);
            }
        }
    }

    @Override
    public boolean onStartTag(String key) {
        // Only a "themeConfigs" root is accepted; it replaces result with a fresh HashMap, which
        // every cast in onAttribute relies on.
        if ("themeConfigs".equals(key)) {
            this.result = new HashMap();
            return true;
        }
        return false;
    }
}
