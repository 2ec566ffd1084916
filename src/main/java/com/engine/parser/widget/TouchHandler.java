/*
 * Touch callback registered by WipeWaterWidget. It forwards down and move positions to the owner's
 * wipe rectangle; touch up discards its coordinates.
 */
package com.engine.parser.widget;

import com.engine.parser.core.TouchCallback;

class TouchHandler extends TouchCallback {
    final WipeWaterWidget owner;

    TouchHandler(WipeWaterWidget wipeWaterWidget) {
        this.owner = wipeWaterWidget;
    }

    @Override
    public void onTouchDown(float x, float y) {
        this.owner.wipeRect.touchDown(x, y);
    }

    @Override
    public void onTouchMove(float x, float y) {
        this.owner.wipeRect.touchMove(x, y);
    }

    @Override
    public void onTouchUp(float x, float y) {
        this.owner.wipeRect.touchUp();
    }
}
