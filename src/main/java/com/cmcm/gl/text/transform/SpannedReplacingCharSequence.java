/*
 * Spanned variant of the replacing view. Replacement keeps every offset, so span lookups pass
 * straight to the original Spanned.
 */
package com.cmcm.gl.text.transform;

import android.text.Spanned;
import android.text.SpannedString;

class SpannedReplacingCharSequence extends ReplacingCharSequence implements Spanned {
    private Spanned spanned;

    public SpannedReplacingCharSequence(Spanned source, char[] fromChars, char[] toChars) {
        super(source, fromChars, toChars);
        spanned = source;
    }

    @Override
    public int getSpanEnd(Object tag) {
        return spanned.getSpanEnd(tag);
    }

    @Override
    public int getSpanFlags(Object tag) {
        return spanned.getSpanFlags(tag);
    }

    @Override
    public int getSpanStart(Object tag) {
        return spanned.getSpanStart(tag);
    }

    @Override
    @SuppressWarnings("unchecked")
    public Object[] getSpans(int start, int end, Class type) {
        return spanned.getSpans(start, end, type);
    }

    @Override
    @SuppressWarnings("unchecked")
    public int nextSpanTransition(int start, int limit, Class type) {
        return spanned.nextSpanTransition(start, limit, type);
    }

    @Override
    public CharSequence subSequence(int start, int end) {
        // Copies this sequence with its spans into a SpannedString and slices that, so the result
        // keeps the replaced characters and the spans inside the range.
        return new SpannedString(this).subSequence(start, end);
    }
}
