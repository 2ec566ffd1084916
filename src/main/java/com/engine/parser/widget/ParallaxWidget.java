/*
 * Sized plane that slides in X and Y in response to a two-value parallax input. The input is
 * scaled and clamped, then multiplied by width or height to give the plane's position. Intensity
 * and maximum offset come from config keys or script commands, and setParallaxTranslate feeds in
 * the input.
 */
package com.engine.parser.widget;

import com.engine.parser.core.EngineContext;
import theme_engine.script.CommandParser.CommandValue;

import java.util.Map;

public class ParallaxWidget extends SizedWidget2 {
    public static final String MAX_JUMP = "maxjump";
    public static final String PARALLAX_INTENSITY = "parallaxintensity";
    public static final String SET_MAX_JUMP = "setMaxJump";
    public static final String SET_PARALLAX_INTENSITY = "setParallaxIntensity";
    public static final String SET_PARALLAX_TRANSLATE = "setParallaxTranslate";
    /**
     * Upper bound on the scaled offset, as a fraction of the size; zero or less turns the clamp
     * off.
     */
    private float maxOffset = 0.75f;
    private float parallaxScale = 1.0f;
    private float translateX = 0.0f;
    private float translateY = 0.0f;

    public static ParallaxWidget configure(Map<String, String> props, ParallaxWidget object) {
        if (object == null || props == null) {
            return object;
        }
        // Base texture parameters are applied first. Float.parseFloat throws on non-numeric
        // values.
        ParallaxWidget pb = (ParallaxWidget) TextureWidget.applyParams(props, object);
        if (props.containsKey(MAX_JUMP)) {
            pb.setMaxJump(Float.parseFloat(props.get(MAX_JUMP)));
        }
        if (props.containsKey(PARALLAX_INTENSITY)) {
            pb.setParallaxIntensity(Float.parseFloat(props.get(PARALLAX_INTENSITY)));
        }
        return pb;
    }

    public ParallaxWidget(EngineContext context, float width, float height) {
        super(context, width, height);
    }

    private void applyParallax(float x, float y) {
        // Dividing by pi maps inputs in [-pi, pi] to [-1, 1].
        float offsetX = (float) (((double) x) / 3.141592653589793d);
        float offsetY = (float) (((double) y) / 3.141592653589793d);
        // An input beyond 0.75 after division, that is |x| above about 2.356, is dropped and
        // leaves the position unchanged.
        if (((double) offsetX) > 0.75d || ((double) offsetX) < -0.75d || ((double) offsetY) > 0.75d || ((double) offsetY) < -0.75d) {
            return;
        }
        float offsetX2 = offsetX * this.parallaxScale;
        float offsetY2 = offsetY * this.parallaxScale;
        // The clamp keeps the sign. With intensity 3, x = 1.0 gives 0.318 × 3 = 0.955, which is
        // clamped to 0.75, so a 400-wide plane moves to 300.
        if (this.maxOffset > 0.0f) {
            if (Math.abs(offsetX2) > this.maxOffset) {
                offsetX2 = (Math.abs(offsetX2) / offsetX2) * this.maxOffset;
            }
            if (Math.abs(offsetY2) > this.maxOffset) {
                offsetY2 = (Math.abs(offsetY2) / offsetY2) * this.maxOffset;
            }
        }
        float newPosX = this.width * offsetX2;
        float newPosY = this.height * offsetY2;
        float oldPosX = this.shape.position().x;
        float oldPosY = this.shape.position().y;
        // skip a move that would jump from near one edge straight to the opposite side
        if ((!(Math.abs(Math.abs(oldPosX / (this.width * this.parallaxScale)) - 1.0f) < 0.25d) || !(oldPosX * newPosX < 0.0f)) && (!(Math.abs(Math.abs(oldPosY / (this.height * this.parallaxScale)) - 1.0f) < 0.25d) || !(newPosY * oldPosY < 0.0f))) {
            // "Near an edge" means |old| is within 25% of size × intensity, a ratio of 0.75 to
            // 1.25. A sign flip there blocks the update on both axes, so either axis can veto the
            // whole move.
            this.shape.position().x = newPosX;
            this.shape.position().y = newPosY;
        }
    }

    @Override
    public CommandValue invoke(String name, CommandValue... params) {
        if (SET_MAX_JUMP.equals(name)) {
            setMaxJump(params[0].floatValue);
        } else if (SET_PARALLAX_INTENSITY.equals(name)) {
            setParallaxIntensity(params[0].floatValue);
        } else if (SET_PARALLAX_TRANSLATE.equals(name)) {
            // Needs two params: x, then y.
            applyParallax(params[0].floatValue, params[1].floatValue);
        }
        return super.invoke(name, params);
    }

    public void setParallaxIntensity(float intensity) {
        this.parallaxScale = intensity;
    }

    public void setMaxJump(float max) {
        this.maxOffset = max;
    }
}
