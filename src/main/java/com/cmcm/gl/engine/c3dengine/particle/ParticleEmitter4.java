/*
 * Particle emitter that keeps a fixed pool of ParticleControllers and revives dead ones at a rate
 * set by setFrame, until a duration measured from construction runs out. Each onDrawStart advances
 * the live particles, spawns according to a per-draw counter, and requests another redraw. Once
 * the stop time has passed, spawning ends, and the first draw in which no live particle advanced
 * marks the emitter finished. After that, draws do no work and stop invalidating.
 */
package com.cmcm.gl.engine.c3dengine.particle;

import android.os.SystemClock;

import java.util.ArrayList;

public class ParticleEmitter4 extends ParticleEmitter3 implements ParticleSettings
{

    private float spawnInterval;

    private int textureCursor = 0;

    private float lifetime = 100;

    private float frameCounter = 0;

    private boolean stopping = false;

    private long stopTime = 0;

    private boolean finished = false;

    public ParticleEmitter4(int size, float lifetime, int frameRate, int duration)
    {
        super(size, true);

        setFrame(frameRate);
        setDuration(duration);
        this.lifetime = lifetime;
        reset();
    }

    public static ParticleEmitter4 create(int frameRate, int duration,
            float particleLifetime)
    {
        // Pool size is the number of frames in the duration, rounded up: 30 fps for 1500 ms gives
        // 45.
        int size = (int) Math.ceil(frameRate * duration / 1000f);

        return new ParticleEmitter4(size, particleLifetime, frameRate, duration);
    }

    private void onFinished()
    {

    }

    public void setDuration(long duration)
    {
        // This is an absolute uptime deadline; the constructor calls it, so the clock starts at
        // construction.
        stopTime = SystemClock.uptimeMillis() + duration;
    }

    @Override
    public void setFrame(int frameRate)
    {
        // Spawn interval measured in draw calls: 30 fps gives 1000 / 30 / 16, about 2.08 draws. A
        // rate of 0 gives Infinity, so nothing ever spawns.
        spawnInterval = 1000f / frameRate/ 16;
    }

    /**
     * The first call fills an empty pool with getCount() dead controllers; later calls revive and
     * re-initialise every controller. Colors are picked by index modulo their count, so colors
     * must not be empty.
     */
    public void reset()
    {
        finished = false;
        int size = colors.length;
        if (this.particles3.size() == 0)
        {

            for (int i = 0; i < getCount(); i++)
            {
                ParticleController p = new ParticleController(this,
                        this.getParticle(i), lifetime);
                p.setAlive(false);

                p.setColor(colors[i % size]);
                particles3.add(p);
            }
        } else
        {
            int totaln = particles3.size();
            for (int i = 0; i < totaln; i++)
            {
                ParticleController p = (ParticleController) particles3.get(i);
                p.setAlive(true);
                p.initParticle();
                p.setColor(colors[i % size]);
            }
        }
    }

    @Override
    public void onDrawStart()
    {
        super.onDrawStart();
        long now = SystemClock.uptimeMillis();
        if (stopTime != 0 && now > stopTime)
        {
            this.stopping = true;
        }

        boolean dirty = false;
        frameCounter = frameCounter + 1;
        float dE = frameCounter;
        if (stopping && finished)
        {
            return;
        }

        //check the particle controller for updating
        for (ParticleController p : (ArrayList<ParticleController>) particles3)
        {
            if (p.getAlive() && p.advance())
            {
                dirty = true;
            }
        }

        if (!stopping && dE > spawnInterval)
        {
            // A counter of 5 with an interval of 2.08 spawns two particles and leaves about 0.83.
            // The counter only drops on an actual spawn, so while no particle is dead it keeps
            // growing and later releases a burst limited by the dead count.
            float toSpawn = (float) Math.floor(dE / spawnInterval);
            int totalSize = particles3.size();
            for (int i = 0, spawned = 0; i < totalSize && spawned < toSpawn; i++)
            {
                ParticleController control = (ParticleController) this.particles3.get(i);
                if (!control.getAlive())
                {
                    spawned++;
                    control.setAlive(true);
                    control.setColor(colors[(textureCursor) % colors.length]);
                    textureCursor++;
                    frameCounter -= spawnInterval;
                    control.initParticle();
                }

            }
        }
        if (stopping && !dirty)
        {
            finished = true;
            onFinished();
        } else
        {
            invalidate();
        }
    }

}
