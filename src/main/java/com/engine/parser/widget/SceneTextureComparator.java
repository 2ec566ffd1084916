/*
 * Orders scene texture entries by ascending lastUsedFrame and treats a null entry as frame 0, so
 * the oldest entries sort first.
 */
package com.engine.parser.widget;

import java.util.Comparator;

class SceneTextureComparator implements Comparator {
    public SceneTextureComparator() {
    }

    public int compareLastUsed(SceneTextureCache a, SceneTextureCache b) {
        int a1 = a != null ? a.lastUsedFrame : 0;
        int b1 = b != null ? b.lastUsedFrame : 0;
        return a1 - b1;
    }

    @Override
    public int compare(Object o1, Object o2) {
        return this.compareLastUsed((SceneTextureCache) o1, (SceneTextureCache) o2);
    }
}
