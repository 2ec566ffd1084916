/*
 * Plane used as SizedWidget2's render node. When both requested sizes are -1, it resizes itself to
 * the screen at the start of every draw and writes the screen size back into its owner's width and
 * height.
 */
package com.engine.parser.widget;

import com.cmcm.gl.engine.c3dengine.objects.GridPlane;
import com.cmcm.gl.engine.c3dengine.screen.ScreenMetrics;

class AutoFitRect extends GridPlane {
    final float initialHeight;
    final float initialWidth;
    final SizedWidget2 owner;

    AutoFitRect(SizedWidget2 sizedWidget2, float width, float height, float initWidth, float initHeight) {
        super(width, height);
        this.owner = sizedWidget2;
        this.initialWidth = initWidth;
        this.initialHeight = initHeight;
    }

    @Override
    public void onDrawStart() {
        super.onDrawStart();
        // -1 for both sizes means "fill the screen"
        if (this.initialWidth == -1.0f && this.initialHeight == -1.0f) {
            // Writing the owner's fields keeps ParallaxWidget's offset math, which multiplies by
            // width and height, in screen units.
            this.owner.width = ScreenMetrics.screenWidth;
            this.owner.height = ScreenMetrics.screenHeight;
            resize(this.owner.width, this.owner.height);
        }
    }
}
