/*
 * Per-frame callback; GroupNode calls its single listener after drawing its own node.
 */
package com.engine.parser.widget;

public interface UpdateListener {
    void onUpdate();
}
