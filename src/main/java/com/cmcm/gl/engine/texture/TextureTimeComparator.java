/*
 * Orders RenewableTextures by lastUsedTime, ascending, for collectGarbage, so the least recently
 * used come first; a null texture counts as time 0. For example, times 40 and 100 give 40 - 100 =
 * -60, which places the first ahead.
 */
package com.cmcm.gl.engine.texture;

import java.util.Comparator;

/**
 * texture time comparator
 */
class TextureTimeComparator implements Comparator {
    public int compareByLastUsed(RenewableTexture paramRenewableTexture1, RenewableTexture paramRenewableTexture2) {
        int i = 0;
        if (paramRenewableTexture1 != null) {
            i = paramRenewableTexture1.lastUsedTime;
        }
        int j = 0;
        if (paramRenewableTexture2 != null) {
            j = paramRenewableTexture2.lastUsedTime;
        }
        return i - j;
    }

    @Override
    public int compare(Object paramObject1, Object paramObject2) {
        return compareByLastUsed((RenewableTexture) paramObject1, (RenewableTexture) paramObject2);
    }
}
