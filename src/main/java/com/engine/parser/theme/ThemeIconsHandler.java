/*
 * Groups icon entries from a compiled "themeIcons" resource into a SparseArray keyed by icon type,
 * each slot holding a HashMap of entries keyed by entry.key. An "icons" tag sets the type under
 * which the later "icon" tags are filed.
 */
package com.engine.parser.theme;

import android.content.res.TypedArray;
import android.util.SparseArray;

import java.util.HashMap;

final class ThemeIconsHandler extends ResourceConfigParser {
    /**
     * -1 means no type yet; "icon" tags seen in that state are skipped.
     */
    private int iconType = -1;
    final HashMap resourceNames;

    ThemeIconsHandler(HashMap map) {
        this.resourceNames = map;
    }

    @Override
    public void onStart() {
    }

    @Override
    public void onAttribute(TypedArray array, String name) {
        if ("icons".equals(name)) {
            this.iconType = array.getInt(ThemeHelper.getIndexFromMap(this.resourceNames, "Icons_icon_type"), -1);
        } else if ("icon".equals(name) && this.iconType != -1) {
            ResourceEntry entry = ThemeHelper.readIconFromArray(this.resourceNames, array);
            if (entry != null) {
                // The entry's own index is overwritten with the current type, so it matches its
                // slot.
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

    @Override
    public boolean onStartTag(String tagName) {
        if ("themeIcons".equals(tagName)) {
            this.result = new SparseArray();
            return true;
        }
        return false;
    }
}
