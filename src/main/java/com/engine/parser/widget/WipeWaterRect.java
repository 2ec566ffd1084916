/*
 * Wipe-water rectangle that sizes itself to the screen at the start of every draw when its owner's
 * width and height are both -1.
 */
package com.engine.parser.widget;

import com.cmcm.gl.engine.c3dengine.screen.ScreenMetrics;
import com.cmcm.gl.engine.c3dengine.widget.WipeWaterRectangle;

class WipeWaterRect extends WipeWaterRectangle {
    final WipeWaterWidget owner;

    WipeWaterRect(WipeWaterWidget wipeWaterWidget) {
        this.owner = wipeWaterWidget;
    }

    @Override
    public void onDrawStart() {
        super.onDrawStart();
        if (this.owner.width == -1.0f && this.owner.height == -1.0f) {
            setSize(ScreenMetrics.screenWidth, ScreenMetrics.screenHeight);
        }
    }
}
