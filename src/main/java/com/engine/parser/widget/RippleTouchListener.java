/*
 * Touch callback that sends down, move and up events alike to the ripple widget's touch method, so
 * every phase disturbs the water at that point.
 */
package com.engine.parser.widget;

import com.engine.parser.core.TouchCallback;

class RippleTouchListener extends TouchCallback {
    final RippleWaterWidget owner;

    RippleTouchListener(RippleWaterWidget owner) {
        this.owner = owner;
    }

    @Override
    public void onTouchDown(float x, float y) {
        owner.touch(x, y);
    }

    @Override
    public void onTouchMove(float x, float y) {
        owner.touch(x, y);
    }

    @Override
    public void onTouchUp(float x, float y) {
        owner.touch(x, y);
    }
}
