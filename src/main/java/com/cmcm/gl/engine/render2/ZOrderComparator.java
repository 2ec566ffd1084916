/*
 * Orders draw entries by descending z, so higher z sorts first. Equal values compare as 0, and
 * because Collections.sort is stable they keep their relative order.
 */
package com.cmcm.gl.engine.render2;

import java.util.Comparator;

class ZOrderComparator implements Comparator {
    ZOrderComparator() {
    }

    public int compareByZ(DrawEntry drawEntry, DrawEntry otherEntry) {
        if (drawEntry.zOrder > otherEntry.zOrder) {
            return -1;
        }
        return drawEntry.zOrder < otherEntry.zOrder ? 1 : 0;
    }

    @Override
    public int compare(Object obj, Object other) {
        return compareByZ((DrawEntry) obj, (DrawEntry) other);
    }
}
