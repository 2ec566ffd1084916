/*
 * Draw callback that renders the light sphere twice per frame: first with face type 1 and the
 * inner texture, then with face type 0 and the outer texture. The sphere is left set to the outer
 * texture afterwards.
 */
package com.engine.parser.fire;

import com.engine.parser.widget.DrawCallback;

/**
 * 外圈
 */
class ShellTextureUpdater extends DrawCallback {
    final LightRayScene theme;

    ShellTextureUpdater(LightRayScene v) {
        theme = v;
    }

    @Override
    public void dispatchDraw() {
        // 内圈
        theme.lightSphere.setRenderFaceType(1);
        theme.lightSphere.setTextureName("inner_texture");
        theme.lightSphere.draw();

        // 外圈
        theme.lightSphere.setRenderFaceType(0);
        theme.lightSphere.setTextureName("outer_ball_texture");
        theme.lightSphere.draw();
    }

}
