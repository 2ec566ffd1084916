package com.cmcm.gl.engine.c3dengine.tween;

/**
 * Values, interpolator and callbacks for a tween. Each setter also marks its value as set.
 */
public class TweenConfig {
    public float x, y, z;

    public float alpha;
    public float rotation;

    public float scaleX, scaleY;
    public float pivotX, pivotY;

    public int repeatCount;
    public int delay;
    private Interpolator2 interpolator;

    private Runnable startAction;
    private Runnable endAction;
    private Object target;

    /**
     * Unset values stay 0 with their flag false, so only the flag tells an explicit 0 from an
     * unset value.
     */
    public boolean hasX = false;
    public boolean hasY = false;
    public boolean hasZ = false;

    public boolean hasAlpha = false;
    public boolean hasRotation = false;

    public boolean hasScaleX = false;
    public boolean hasScaleY = false;

    public boolean hasPivotX = false;
    public boolean hasPivotY = false;

    public boolean hasRepeat = false;
    public boolean hasDelay = false;

    public Object getTarget() {
        return target;
    }

    /**
     * Sets the x translation.
     *
     * @param x the x translate
     */
    public void setX(float x) {
        hasX = true;
        this.x = x;
    }

    /**
     * Sets the y translation.
     *
     * @param y the y translate
     */
    public void setY(float y) {
        hasY = true;
        this.y = y;
    }

    /**
     * Sets the z translation.
     *
     * @param z the z translate
     */
    public void setZ(float z) {
        hasZ = true;
        this.z = z;
    }

    public void setAlpha(float alpha) {
        hasAlpha = true;
        this.alpha = alpha;
    }

    public void setRotation(float rotation) {
        hasRotation = true;
        this.rotation = rotation;
    }


    /**
     * Set the scale factor
     *
     * @param theta relative to the X axis
     */
    public void setScaleX(float theta) {
        hasScaleX = true;
        this.scaleX = theta;
    }

    /**
     * Set the scale factor
     *
     * @param theta relative to the Y axis
     */
    public void setScaleY(float theta) {
        hasScaleY = true;
        this.scaleY = theta;
    }

    public void setPivotX(float pivotX) {
        hasPivotX = true;
        this.pivotX = pivotX;
    }

    public void setPivotY(float pivotY) {
        hasPivotY = true;
        this.pivotY = pivotY;
    }

    public void setRepeatCount(int repeatCount) {
        hasRepeat = true;
        this.repeatCount = repeatCount;
    }

    /**
     * No flag here. A null interpolator is replaced with quadOut by startNodeTween, which writes
     * it back into this config.
     */
    public void setInterpolator(Interpolator2 interpolator) {
        this.interpolator = interpolator;
    }

    /**
     * Runs the onFinish hook first, then the end action. Tweener.cancelNodeTween calls this.
     */
    protected void complete() {
        onFinish();
        if (endAction != null) {
            endAction.run();
        }
    }

    public void setTarget(Object target) {
        this.target = target;
    }

    public void setStartAction(Runnable startAction) {
        this.startAction = startAction;
    }


    /**
     * Any call, even with 0, sets hasDelay, and startNodeTween then starts the tween through a
     * posted TweenCompletion instead of directly.
     */
    public void setDelay(int delay) {
        hasDelay = true;
        this.delay = delay;
    }

    public void setEndAction(Runnable endAction) {
        this.endAction = endAction;
    }

    public Interpolator2 getInterpolator() {
        return interpolator;
    }

    public Runnable getStartAction() {
        return startAction;
    }

    /**
     * Empty hooks; subclasses override only the ones they need.
     */
    public void onStart() { }

    public void onProgress(float progress) { }

    public void onUpdate(float progress) { }

    public void onCancel() { }

    public void onFinish() { }

}
