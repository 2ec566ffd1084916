/*
 * Random helpers built on Math.random. An instance holds a range as a maximum and a span and draws
 * values just below the maximum; the static methods give varied, uniform and boolean random
 * values.
 */
package com.engine.parser.widget;

public class RandomRange {
    final ClothWidget host;
    public float maxValue;
    public float span;

    public RandomRange(ClothWidget host) {
        this.host = host;
        this.span = 0.0f;
        this.maxValue = 0.0f;
    }

    public RandomRange(ClothWidget host, float f, float f2) {
        this.host = host;
        this.span = 0.0f;
        this.maxValue = 0.0f;
        setRange(f, f2);
    }

    public void reset() {
        this.span = 0.0f;
        this.maxValue = 0.0f;
    }

    public void setRange(float f, float f2) {
        // The order of the two ends does not matter: (2, 5) and (5, 2) both give span 3 and
        // maximum 5.
        this.span = Math.abs(f - f2);
        this.maxValue = Math.max(f, f2);
    }

    public float nextRandom() {
        // Math.random is in [0, 1), so results fall in (max - span, max]; for (2, 5) that is (2,
        // 5].
        return this.maxValue - ((float) (Math.random() * ((double) this.span)));
    }

    public boolean hasRange() {
        // A (0, 0) range counts as unset. setRange(3, 3) gives span 0 and maximum 3, counts as
        // set, and always returns 3.
        return (this.span == 0.0f && this.maxValue == 0.0f) ? false : true;
    }

    /** base varied by up to var either way */
    public static float vary(float base, float var) {
        return base + (float) (Math.random() * 2.0 - 1.0) * var;
    }

    public static float vary(int base, float var) {
        return vary((float) base, var);
    }

    /** uniform in [min, max] */
    public static float between(float min, float max) {
        return min + (float) Math.random() * (max - min);
    }

    /** true with probability p */
    public static boolean chance(float p) {
        return Math.random() < p;
    }

    public static boolean randomBoolean(float p) {
        return chance(p);
    }

    /** uniform in [offset, offset + range] */
    public static float randomFloat(float range, float offset) {
        return offset + (float) Math.random() * range;
    }
}
