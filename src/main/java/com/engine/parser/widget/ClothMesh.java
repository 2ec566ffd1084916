/*
 * Grid plane for a ClothWidget that advances the owner's cloth simulation by one step each time
 * drawing starts, after the base draw-start work.
 */
package com.engine.parser.widget;

import com.cmcm.gl.engine.c3dengine.objects.GridPlane;

class ClothMesh extends GridPlane {

    final ClothWidget owner;

    ClothMesh(ClothWidget owner, float width, float height, int segmentW, int segmentH) {
        super(width, height, segmentW, segmentH);
        this.owner = owner;
    }

    @Override
    public void onDrawStart() {
        super.onDrawStart();
        owner.clothBody.step();
    }
}
