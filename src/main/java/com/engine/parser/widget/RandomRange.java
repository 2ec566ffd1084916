package com.engine.parser.widget;

class RandomRange {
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
        this.span = Math.abs(f - f2);
        this.maxValue = Math.max(f, f2);
    }

    public float nextRandom() {
        return this.maxValue - ((float) (Math.random() * ((double) this.span)));
    }

    public boolean hasRange() {
        return (this.span == 0.0f && this.maxValue == 0.0f) ? false : true;
    }
}
