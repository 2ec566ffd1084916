/*
 * Read-only view over another CharSequence that maps characters as they are read, so length and
 * positions match the source one for one.
 */
package com.cmcm.gl.text.transform;

import android.text.GetChars;
import android.text.TextUtils;

class ReplacingCharSequence implements GetChars, CharSequence {
    private CharSequence source;
    private char[] fromChars;
    private char[] toChars;

    /**
     * fromChars and toChars are paired by index, so toChars needs an entry at every index that can
     * match.
     */
    public ReplacingCharSequence(CharSequence source, char[] fromChars, char[] toChars) {
        this.source = source;
        this.fromChars = fromChars;
        this.toChars = toChars;
    }

    @Override
    public char charAt(int index) {
        char sourceChar = source.charAt(index);
        for (int i = 0, len = fromChars.length; i < len; i++) {
            if (sourceChar == fromChars[i]) {
                sourceChar = toChars[i];
            }
        }
        return sourceChar;
    }

    @Override
    public void getChars(int start, int end, char[] charCache, int startPos) {
        TextUtils.getChars(source, start, end, charCache, startPos);
        // Replacement runs only over the copied slots: getChars(2, 5, buf, 1) fills and rewrites
        // buf[1] through buf[3].
        int endReplacement = end - start + startPos;
        int from = fromChars.length;
        for (int i = startPos; i < endReplacement; i++) {
            char charAt = charCache[i];
            for (int c = 0; c < from; c++) {
                if (charAt == fromChars[c]) {
                    charCache[i] = toChars[c];
                }
            }
        }
    }

    @Override
    public int length() {
        return source.length();
    }

    /**
     * Returns a String copy, which carries no spans and does not follow later source changes.
     */
    @Override
    public CharSequence subSequence(int start, int end) {
        char[] tmp = new char[end - start];
        getChars(start, end, tmp, 0);
        return String.valueOf(tmp);
    }

    @Override
    public String toString() {
        char[] tmp = new char[length()];
        getChars(0, length(), tmp, 0);
        return String.valueOf(tmp);
    }
}
