/*
 * Base for transformations that swap characters by index, source char i becoming target char i,
 * with subclasses supplying both arrays.
 */
package com.cmcm.gl.text.transform;

import android.graphics.Rect;
import android.text.Editable;
import android.text.Spannable;
import android.text.Spanned;
import android.text.SpannedString;
import android.text.TextUtils;

import com.cmcm.gl.view.GLView;

public abstract class CharReplacingTransformation implements TransformationMethod {

    @Override
    public CharSequence transformText(CharSequence source, GLView view) {
        char[] sourceCharacters = getSourceChars();
        char[] targetCharacters = getTargetChars();

        // Fixed text is checked up front. If it contains none of the source characters it is
        // returned as is; otherwise it becomes a span-keeping view, a SpannedString copy or a
        // plain String copy.
        if (!(source instanceof Editable)) {
            boolean fastReturn = true;
            for (char c : sourceCharacters) {
                if (TextUtils.indexOf(source, c)>=0) {
                    fastReturn = false;
                    break;
                }
            }
            if (fastReturn) return source;
            if (source instanceof Spannable) {
                return new SpannedReplacingCharSequence((Spannable) source, sourceCharacters, targetCharacters);
            } else if (source instanceof Spanned) {
                return new SpannedString(new SpannedReplacingCharSequence((Spanned) source, sourceCharacters, targetCharacters));
            } else {
                return new ReplacingCharSequence(source, sourceCharacters, targetCharacters).toString();
            }
        }

        // Editable text always gets a wrapper, because the wrapper reads the source on every call
        // and so follows later edits.
        if (source instanceof Spanned) {
            return new SpannedReplacingCharSequence((Spanned) source, sourceCharacters, targetCharacters);
        } else {
            return new ReplacingCharSequence(source, sourceCharacters, targetCharacters);
        }
    }

    @Override
    public void onFocusChanged(GLView view, CharSequence sourceText, boolean focused, int direction, Rect previouslyFocusedRect) {

    }

    protected abstract char[] getSourceChars();

    protected abstract char[] getTargetChars();
}
