/*
 * Empty update callback for the skull group; its draw-start hook does nothing.
 */
package com.engine.parser.fire;

import com.engine.parser.widget.DrawStartCallback;

/**
 * 骷髅组的更新回调，不做任何事
 */
class IdleUpdater extends DrawStartCallback {

    final FireTheme theme;

    IdleUpdater(FireTheme v) {
        theme = v;
    }

    @Override
    public void dispatchDrawStart() {
    }
}
