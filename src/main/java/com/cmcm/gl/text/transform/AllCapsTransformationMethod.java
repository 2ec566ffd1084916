/*
 * Upper-cases text in the locale read from the context at construction. It returns the source
 * unchanged until setEnabled(true) is called.
 */
package com.cmcm.gl.text.transform;

import android.content.Context;
import android.graphics.Rect;

import com.cmcm.gl.view.GLView;

import java.util.Locale;

public class AllCapsTransformationMethod implements ToggleableTransformationMethod {

    private static final String TAG = "AllCapsTransformationMethod";
    private Locale locale;
    private boolean allCaps;

    public AllCapsTransformationMethod(Context context) {
        locale = context.getResources().getConfiguration().locale;
    }

    @Override
    public CharSequence transformText(CharSequence source, GLView view) {
        // Null stays null, and the result is a plain String, so any spans on the source are
        // dropped.
        return (allCaps) ? (source != null ? source.toString().toUpperCase(locale) : null) : source;
    }

    @Override
    public void onFocusChanged(GLView view, CharSequence sourceText, boolean focused, int direction, Rect previouslyFocusedRect) {

    }

    @Override
    public void setEnabled(boolean enabled) {
        allCaps = enabled;
    }
}
