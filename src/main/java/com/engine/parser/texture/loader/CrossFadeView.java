package com.engine.parser.texture.loader;

import android.os.SystemClock;

import com.cmcm.gl.engine.c3dengine.objects.SceneObject;
import com.engine.parser.core.MathCommands;
import com.engine.parser.widget.SwitchNode;
import com.engine.parser.zoom.AnimationEffect;

/**
 * Represents cross fading among two textured layers.
 */
public class CrossFadeView extends SceneObject implements TransformListener
{
    /**
     * Fade requested; its start time is taken on the next frame.
     */
    private static final int STATE_IDLE = 0;
    /**
     * Fade in progress.
     */
    private static final int STATE_FADING_IN = 1;
    /**
     * No fade running.
     */
    private static final int STATE_DONE = 2;
    /**
     * Duration of each layer transform, in milliseconds.
     */
    private static final int FADE_DURATION = 7000;
    
    /**
     * Duration of the cross-fade after a transform completes, in milliseconds.
     */
    private static final int SWITCH_DURATION = 1000;

    private float currentAlpha = 0;
    private long startTime;
    private long duration;
    private float startAlpha;
    private float endAlpha;

    /**
     * Front and back layers, rotated after each fade.
     */
    RotatingArray layers;

    private int state = STATE_DONE;
    SwitchNode controller;

    /**
     * Default constructor.
     */
    public CrossFadeView()
    {
        // needInit is false, so no texture or path is consumed here. The index values are stored
        // on the sprites and are not read in this class.
        TransformSprite front = new TransformSprite(false);
        front.setIndex(100);
        front.setListener(this);
        addChild(front);

        TransformSprite back = new TransformSprite(false);
        back.setIndex(200);
        back.setListener(this);
        addChild(back);
        // The back layer starts fully transparent, so only the front layer shows.
        back.alpha(0);

        // Order matters: current() is the front layer and peekNext() the back layer. Each
        // layers.next() swaps the two roles.
        layers = new RotatingArray(front, back);
    }

    /**
     * Reloads the front layer's texture and swaps the layers once it is done.
     */
    private void scheduleFinish()
    {
        // When a fade ends the front layer is fully transparent. It is loaded with the next path,
        // then the callback rotates it into the back position.
        getFrontLayer().loadTexture(new FadeFinishCallback(this));
    }

    /**
     * Reloads the textures of both layers without a completion callback.
     */
    public void clearCallbacks()
    {
        // Each call consumes two paths from the manager's rotation, one per layer.
        getFrontLayer().loadTexture((FinishCallback) null);
        getBackLayer().loadTexture((FinishCallback) null);
    }

    /**
     * Starts a cross-fade from the front layer to the back layer.
     * 
     * @param time
     *        Duration of the cross-fade, in milliseconds.
     */
    public void startTransition(long time)
    {
        // Alpha runs on a 0 to 255 scale. The front layer gets 255 - currentAlpha, so the two
        // layers always sum to 255.
        startAlpha = 0;
        endAlpha = 255;
        currentAlpha = 0;
        duration = time;
        // The start time is taken on the next frame, so a delay before the first draw is not
        // counted.
        state = STATE_IDLE;

        invalidate();
    }

    /**
     * Sets the transform of the front layer.
     * 
     * @param nt
     *        New front transformation to be bound.
     */
    public void setFrontTransform(AnimationEffect nt)
    {
        getFrontLayer().setTransform(nt);
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public void onComplete(final TransformSprite sender)
    {
        // The controller must be set before any transform completes. preSwitchAction takes
        // priority. With more than one path the controller gets -1; otherwise it gets a random
        // index within transformClasses.
        if(controller.preSwitchAction != null)
        {
        	controller.preSwitchAction.run();
        }else if (TextureManager.getInstance().getTransformCount() > 1)
        {
            controller.switchTo(-1);
        }
        else {
            int index = (int) MathCommands.nextRandom(TextureManager.transformClasses.length);
            controller.switchTo(index);
        }
        // Every completed transform leads into a fixed 1000 ms cross-fade.
        startTransition(SWITCH_DURATION);
    }

    /**
     * Sets the transition controller.
     * 
     * @param sc
     *        Controller which is switched when a transform completes.
     */
    public void setController(SwitchNode sc)
    {
        controller = sc;
    }

    /**
     * Starts the transform of the front layer.
     */
    public void startFrontFade()
    {
        getFrontLayer().start(FADE_DURATION);
    }

    /**
     * Sets the transform of the back layer.
     * 
     * @param nt
     *        New back transformation to be bound.
     */
    public void setBackTransform(AnimationEffect nt)
    {
        getBackLayer().setTransform(nt);
    }

    /**
     * Starts the transform of the back layer.
     */
    public void startBackFade()
    {
        getBackLayer().start(FADE_DURATION);
    }

    /**
     * Provides access point to the currently shown front layer.
     * 
     * @return Front layer sprite.
     */
    public TransformSprite getFrontLayer()
    {
        return (TransformSprite) layers.current();
    }

    /**
     * Provides access point to the back layer.
     * 
     * @return Back layer sprite.
     */
    public TransformSprite getBackLayer()
    {
        return (TransformSprite) layers.peekNext();
    }

    @Override
    public void onDrawStart()
    {
        super.onDrawStart();
        if (state == STATE_DONE) return;
        boolean finish;
        switch (state)
        {
            case STATE_IDLE:
                startTime = SystemClock.uptimeMillis();
                finish = false;
                state = STATE_FADING_IN;
                break;
            case STATE_FADING_IN:
                if (startTime < 0)
                {
                    finish = true;
                }
                else
                {
                    long endTime = SystemClock.uptimeMillis();
                    // Example: 500 ms into a 1000 ms fade gives alpha 127.5 on each layer.
                    float progress = (float) (endTime - startTime) / duration;
                    finish = progress >= 1f;
                    // The clamp keeps a late frame from pushing alpha past 255.
                    progress = Math.min(progress, 1f);
                    currentAlpha = progress * (endAlpha - startAlpha) + startAlpha;
                }
                break;
            default:
                finish = true;
                break;
        }
        if (finish)
        {
            state = STATE_DONE;
            scheduleFinish();
        }
        else
        {
            getFrontLayer().alpha(255 - currentAlpha);
            getBackLayer().alpha(currentAlpha);

            if (!finish) invalidate();
        }
    }
}
