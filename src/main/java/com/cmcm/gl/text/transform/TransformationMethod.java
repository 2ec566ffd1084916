/*
 * Contract for text transforms: transformText maps source text for a GLView, and onFocusChanged
 * reports focus changes.
 */
package com.cmcm.gl.text.transform;

import android.graphics.Rect;

import com.cmcm.gl.view.GLView;

public interface TransformationMethod {
    CharSequence transformText(CharSequence source, GLView view);
    
    void onFocusChanged(GLView view, CharSequence sourceText,
            boolean focused, int direction, Rect previouslyFocusedRect);
}
