/*
 * Builds a light effect: a sphere drawn as an inner and an outer shell, a ray model that fades in,
 * and two circling tails. Listeners set shared fields that the per-draw callbacks read. Drags and
 * the desktop effect steer the sphere through RayTiltUpdater, and icon drags steer the ray through
 * RayRotationUpdater and toggle its fade-in. A sensor sets tiltSmoother, which both callbacks add
 * to their x rotation. updateCanvasState steps tiltSmoother, animates scale and ray alpha, and
 * draws the tails in two passes around the sphere and the ray.
 */
package com.engine.parser.fire;

import com.cmcm.gl.engine.c3dengine.screen.ScreenMetrics;
import com.cmcm.gl.engine.c3dengine.tween.Easings;
import com.engine.parser.core.EngineContext;
import com.engine.parser.filter.SmoothValue2;
import com.engine.parser.registry.CoreScriptHandler;
import com.engine.parser.widget.CircularMotion;
import com.engine.parser.widget.ModelWidget;
import com.engine.parser.widget.SizedWidget;

/**
 * Light Ray Control
 */
public class LightRayScene extends CoreScriptHandler {
    /**
     * Sensor tilt added to both the sphere's and the ray's x rotation; it is stepped once per
     * updateCanvasState.
     */
    SmoothValue2 tiltSmoother;
    SizedWidget lightSphere;
    /**
     * Rotation of the sphere about x (yaw) and about y (pitch), written by RayTiltUpdater.
     */
    float yaw;
    float pitch;
    float touchYaw; //横向
    /**
     * Scroll progress saved when a sphere drag or desktop effect starts; together with touchYaw
     * and touchPitch, it forms the base that drag offsets are added to.
     */
    float touchStart;
    float touchPitch;
    boolean horizontalDrag; //横向拖拉
    /**
     * Frames since the fade-in began, counting from 0 to 40 and then held there;
     * LightRayToggleListener resets it.
     */
    int fadeStep = 0;
    boolean fadingIn = false;
    /**
     * Set while a desktop effect runs; RayTiltUpdater then turns scroll progress into pitch.
     */
    boolean verticalDrag = false;
    ModelWidget lightRayModel;
    /**
     * Ray rotation and its saved base, driven like the sphere's rotation but only through
     * RayPitchDragListener and touch movement.
     */
    float rayYaw;
    float rayPitch;
    float rayTouchYaw;
    float rayTouchPitch;
    boolean rayDragging = false;
    private CircularMotion tailUpper;
    private CircularMotion tailLower;

    public LightRayScene(EngineContext context) {
        super(context);

        // initializing components
        dispatchTouch();
    }

    /**
     * Creates the sphere and attaches its callbacks; two of its listeners are registered here
     * rather than in dispatchTouch.
     */
    private void buildRing() {
        //1、光圈球体
        lightSphere = new SizedWidget(engine, 336f, 20, 20);


        //火圈，手指放在上面
        RayDragStartListener rayDragStartListener = new RayDragStartListener(this);
        engine.getEventManager().addIconDragCallback(rayDragStartListener);

        // 当前手指拖动 光圈
        RayHoldListener rayHoldListener = new RayHoldListener(this);
        engine.getEventManager().addDesktopEffectCallback(rayHoldListener);

        // 左右，前后倾斜
        RayTiltUpdater rayTiltUpdater = new RayTiltUpdater(this);
        lightSphere.setUpdateCallback(rayTiltUpdater);

        // 内+外圈纹理
        ShellTextureUpdater textureUpdater = new ShellTextureUpdater(this);
        lightSphere.setDrawCallback(textureUpdater);

        addElement(lightSphere);
    }

    private void buildRay() {
        lightRayModel = new ModelWidget(engine, "model_light_ray");
        lightRayModel.setTextureName("light_ray_texture");
        lightRayModel.setScale(3.5f);
        // The ray is invisible until a fade-in raises its alpha in updateCanvasState.
        lightRayModel.setAlpha(0f);

        RayRotationUpdater rayUpdater = new RayRotationUpdater(this);
        lightRayModel.setUpdateCallback(rayUpdater);

        // 另外一种光
        RayPitchDragListener rayPitchDragListener = new RayPitchDragListener(this);
        engine.getEventManager().addIconDragCallback(rayPitchDragListener);

        addElement(lightRayModel);
    }

    private void buildTails() {
        // Both tails share the same screen-scaled size and texture and differ only in their x and
        // z speeds.
        tailUpper = new CircularMotion(engine, ScreenMetrics.toScreenSize(460),
                "light_tail_texture");
        tailUpper.setSpeedX(4.8f);
        tailUpper.setSpeedZ(0.8f);
        addElement(tailUpper);

        tailLower = new CircularMotion(engine, ScreenMetrics.toScreenSize(460),
                "light_tail_texture");
        tailLower.setSpeedX(3.2f);
        tailLower.setSpeedZ(0.53f);
        addElement(tailLower);
    }


    @Override
    public void updateCanvasState(int offsetX, int offsetY, float alpha) {

        // computing factors
        float factor = (float) (offsetX / (float) 1032);

        //左右联动
        tiltSmoother.step();

        // component scales
        lightSphere.setScaleUnit(factor);
        lightRayModel.setScaleUnit(factor);

        // Fade-in: t eases from 0 to 1 over 40 frames and then stays at 1; scale is 1 + 0.3t and
        // ray alpha is 255t, so the end state is scale 1.3 and alpha 255.
        if (fadingIn) {
            final float max = 40;
            float t;
            // fadeStep is an int compared with a float; exact equality still holds because it
            // counts up by one from 0.
            if (fadeStep == max) {
                t = 1f;
            } else {
                t = Easings.sine.interpolate(fadeStep / max);
                ++fadeStep;
            }
            float s = 1f + 0.3f * t;
            lightSphere.getScale().set(s, s, s);
            lightRayModel.getScale().set(s, s, s);
            lightRayModel.setAlpha(255f * t);
        } else {
            // Fade-out: scale and alpha each move 20% of the remaining way per frame, e.g. scale
            // 1.3 to 1.24 to 1.192, and alpha 255 to 204 to 163.2.
            float v = lightSphere.getScale().x;
            float f = v + (1f - v) * 0.2f;
            // Without this snap, the easing would only approach 1 and never reach it.
            if (Math.abs(1f - f) < 0.005) {
                f = 1f;
            }
            lightSphere.getScale().set(f, f, f);
            lightRayModel.getScale().set(f, f, f);

            float a = lightRayModel.getAlpha();
            a = a + (0f - a) * 0.2f;
            // Below 0.5, the alpha is set to exactly 0.
            if (Math.abs(0f - a) < 0.5f) {
                a = 0f;
            }
            lightRayModel.setAlpha(a);
        }



        // First tail pass, with face type 1 at 100 times alpha (alpha 1 gives 100), drawn before
        // the sphere and the ray.
        float alpha2 = 100 * alpha;
        tailUpper.setRenderFaceType(1);
        tailUpper.setAlpha(alpha2);
        tailUpper.dispatchDraw();

        tailLower.setRenderFaceType(1);
        tailLower.setAlpha(alpha2);
        tailLower.dispatchDraw();

        lightSphere.dispatchDraw();
        lightSphere.setAlpha(255 * alpha);
        lightRayModel.dispatchDraw();

        // Second tail pass, with face type 0 at 255 times alpha, drawn after the sphere and the
        // ray; each tail's step follows this second draw.
        alpha2 = 255 * alpha;
        tailUpper.setRenderFaceType(0);
        tailUpper.setAlpha(alpha2);
        tailUpper.dispatchDraw();
        tailUpper.step();

        tailLower.setRenderFaceType(0);
        tailLower.setAlpha(alpha2);
        tailLower.dispatchDraw();
        tailLower.step();

    }

    /**
     * Components and their callbacks are created before tiltSmoother. Those callbacks read it only
     * when drawing, and the sensor listener that writes it is registered after it exists.
     */
    public void dispatchTouch() {
        // initializing components
        buildRing();
        buildRay();
        buildTails();

        // initializing variables
        tiltSmoother = new SmoothValue2();
        tiltSmoother.setSpeed(0.175f);

        // touch
        LightRayToggleListener lightRayToggleListener = new LightRayToggleListener(this);
        // A third icon-drag listener, alongside RayDragStartListener and RayPitchDragListener,
        // which are registered in buildRing and buildRay.
        engine.getEventManager().addIconDragCallback(lightRayToggleListener);

        // 传感器
        LightRaySensorListener lightRaySensorListener = new LightRaySensorListener(this);
        engine.getEventManager().addSensorCallback(lightRaySensorListener, 9);
    }
}
