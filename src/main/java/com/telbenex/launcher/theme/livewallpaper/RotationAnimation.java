package com.telbenex.launcher.theme.livewallpaper;

import com.engine.parser.zoom.j;

public class RotationAnimation extends j {

    private float angle = 0.0f;
    private float totalRotation;
    private float baseY;


    public RotationAnimation(float rotation, float verticalOffset) {
        totalRotation = rotation;
        baseY = verticalOffset;
    }


    @Override
    public void a(com.cmcm.gl.engine.c3dengine.h.j avatar) {
        avatar.position().a = 0;
        avatar.position().b = baseY;
        avatar.position().c = 0;
        avatar.scale().a(1.0f, 1.0f, 1.0f);
        angle = 0.0f;
    }


    @Override
    public void a(com.cmcm.gl.engine.c3dengine.h.j avatar, float t) {
        // h is the interpolator inherited from the base effect
        angle = (h.getInterpolation(t) * totalRotation) % totalRotation;

        avatar.rotation().c = angle;
    }
}
