/*
 * Shared, ready-made instances of the easing curves, one field per curve, for code that passes an
 * Interpolator2 around. None keeps state that interpolate changes, so one instance can serve every
 * tween at once. Tweener falls back to quadOut when a config has no interpolator. linear, linearB,
 * linearC and linearD all return progress unchanged.
 */
package com.cmcm.gl.engine.c3dengine.tween;

public class Easings {
    public static final Interpolator2 linear = new LinearEase();
    public static final Interpolator2 linearD = new LinearEaseD();
    public static final Interpolator2 linearB = new LinearEaseB();
    public static final Interpolator2 linearC = new LinearEaseC();

    public static final Interpolator2 quadOut = new QuadEaseOut();

    public static final Interpolator2 sine = new SineEase();

    public static final Interpolator2 backIn = new BackEaseIn();
    public static final Interpolator2 backInOut = new BackEaseInOut();
    public static final Interpolator2 backOut = new BackEaseOut();

    public static final Interpolator2 expoIn = new ExpoEaseIn();
    public static final Interpolator2 expoInOut = new ExpoEaseInOut();
    public static final Interpolator2 expoOut = new ExpoEaseOut();

    public static final Interpolator2 circInOut = new CircEaseInOut();
    public static final Interpolator2 circOut = new CircEaseOut();
    public static final Interpolator2 circIn = new CircEaseIn();

    public static final Interpolator2 elasticIn = new ElasticEaseIn();
}
