/*
 * A timer task that, each time it fires, hands its action to the engine widget manager's
 * postToRunnables instead of running it itself.
 */
package com.engine.parser.filter;

import com.cmcm.gl.engine.c3dengine.view.BaseEngine;

import java.util.TimerTask;

class GlPostTask extends TimerTask {

    final ScriptTimer timer;
    final Runnable action;

    GlPostTask(ScriptTimer timer, Runnable action) {
        this.timer = timer;
        this.action = action;
    }

    @Override
    public void run() {
        BaseEngine.getWidgetManager().postToRunnables(action);
    }
}
