package com.engine.parser.texture.loader;

import android.os.SystemClock;
import android.text.TextUtils;

import com.cmcm.gl.engine.c3dengine.objects.GridPlane;
import com.cmcm.gl.engine.c3dengine.view.BaseEngine;
import com.engine.parser.filter.DimenUtils;
import com.engine.parser.zoom.AnimationEffect;
import com.engine.parser.zoom.ResetScaleEffect;

/**
 * Textured sprite which runs a timed transform.
 */
public class TransformSprite extends GridPlane
{
    /**
     * Repeat count value which makes the transform loop forever.
     */
    public static final int NO_LOOP = -1;

    /**
     * Defines a certain array index.
     */
    private int index;

    /**
     * Whether a transform has been started.
     */
    private boolean enabled;

    /**
     * Transform applied to this sprite.
     */
    private AnimationEffect transform = new ResetScaleEffect();

    /**
     * Retains repeats setting in particular.
     */
    private int repeatCount;

    /**
     * Duration of one transform run, in milliseconds.
     */
    private int duration;

    /**
     * Source of the currently loaded texture.
     */
    private BitmapSource source;

    /**
     * Start time of the current transform run.
     */
    private long startTime;

    /**
     * Defines a certain listener.
     */
    private TransformListener listener;

    /**
     * Factually holds phase while it is being considered in change process.
     */
    private int phase = 0;

    /**
     * Creates a screen-sized sprite.
     * 
     * @param needInit
     *        Whether the texture is loaded right away.
     */
    public TransformSprite(boolean needInit)
    {
        super(DimenUtils.getScreenWidth(), DimenUtils.getScreenHeight());
        // Loading here consumes one path from the manager's rotation.
        if (needInit) this.loadTexture((FinishCallback) null);
    }

    /**
     * Creates a sprite of the given size.
     * 
     * @param x
     *        Sprite width.
     * @param y
     *        Sprite height.
     */
    public TransformSprite(float x, float y)
    {
        super(x, y);
    }

    /**
     * Provides the index of the sprite.
     * 
     * @return Index value.
     */
    public int getIndex()
    {
        return index;
    }

    /**
     * Sets the index of the sprite.
     * 
     * @param i
     *        Index value.
     */
    public void setIndex(int i)
    {
        index = i;
    }

    /**
     * Sets the transform and prepares this sprite for it.
     * 
     * @param nt
     *        New transform which replaces the current one.
     */
    public void setTransform(AnimationEffect nt)
    {
        transform = nt;
        // prepare runs on every set and again before each looped run.
        if (transform != null) transform.prepare(this);
    }

    /**
     * Loads the texture for the next image path of the texture manager.
     * 
     * @param callback
     *        Posted to the engine after the texture is requested, may be null.
     */
    public void loadTexture(FinishCallback callback)
    {
        // Consumes the next path on every call. On a null or empty path nothing changes and the
        // callback is not posted.
        String path = TextureManager.getInstance().getCurrentTransformName();
        if (!TextUtils.isEmpty(path))
        {
            source = new FileBitmapSource(path);
            final FinishCallback finalCallback = callback;

            if (finalCallback != null)
            {
                // Posted before the texture is bound, so it runs on the engine's task queue
                // regardless of when the bitmap finishes decoding.
                BaseEngine.getWidgetManager().postToTasks(
                    new LoadCallbackRunnable(this, finalCallback));
            }

            // Textures are shared per path, so the resize after decoding goes to whichever sprite
            // first requested this path.
            this.texture(TextureManager.getInstance().getTexture(this,
                (String) source.getValue()));

            this.invalidate();
        }
    }

    /**
     * Sets the listener notified when a transform completes.
     * 
     * @param l
     *        New listener.
     */
    public void setListener(TransformListener l)
    {
        listener = l;
    }

    /**
     * Sets whether a transform has been started.
     * 
     * @param b
     *        New flag value.
     */
    public void setEnabled(boolean b)
    {
        enabled = b;
    }

    /**
     * Sets the repeat count; {@link #NO_LOOP} loops forever.
     * 
     * @param r
     *        Repeat count.
     */
    public void setRepeatCount(int r)
    {
    	repeatCount = r;
    }

    /**
     * Tells whether a transform has been started.
     * 
     * @return Current flag value.
     */
    public boolean isEnabled()
    {
        return enabled;
    }

    /**
     * Stops and clears the current transform.
     */
    public void reset()
    {
        this.setEnabled(false);
        phase = 0;
        transform = null;
    }

    /**
     * Starts the transform on the next frame.
     * 
     * @param dur
     *        Expected duration.
     */
    public void start(int dur)
    {
        if (transform == null)
        {
            // setTransform must be called before start. reset() and a finished single run both
            // clear the transform.
            throw new RuntimeException("Must invoke preStartTransform() "
                + "method to set ITransform firstly!");
        }
        duration = dur;

        this.setEnabled(true);
        // Phase 4 defers taking the start time to the next frame. Phase values: 0 idle, 4 start
        // pending, 1 running.
        phase = 4;
    }

    /**
     * Advances the running transform.
     */
    @Override
    public void onDrawStart()
    {
        super.onDrawStart();
        if (transform == null || phase == 0) return;

        float t = 0;
        boolean finish = true;
        switch (phase)
        {
            case 1:
                if (startTime >= 0)
                {
                    long endTime = SystemClock.uptimeMillis();
                    // Example: 3500 ms into a 7000 ms run gives t = 0.5.
                    float progress = (endTime - startTime) / (float) duration;
                    finish = progress >= 1;
                    t = Math.min(progress, 1.0f);
                }
                break;
            case 4:
                startTime = SystemClock.uptimeMillis();
                phase = 1;
                finish = false;
                break;
        }
        if (finish)
        {
            // NO_LOOP re-prepares and restarts the run, and the listener is never called. Any
            // other repeat count, including the default 0, ends after one run.
            if (repeatCount == NO_LOOP)
            {
                transform.prepare(this);
                phase = 4;
                this.invalidate();
            }
            else
            {
                phase = 0;
                // The transform is cleared before the listener runs, so the listener can set and
                // start a new one.
                transform = null;
                if (listener != null) listener.onComplete(this);
            }
        }
        else
        {
            if (transform != null) transform.update(this, t);
            this.invalidate();
        }
    }
}
