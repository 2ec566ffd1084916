/*
 * Emits particles at a rate tied to a frames-per-second value until a deadline passes, then lets
 * live particles finish. Each onDrawStart counts one frame and activates inactive particles as the
 * accumulated frames allow. It then updates the active ones and requests another frame until the
 * deadline has passed and no particle reports itself alive.
 */
package com.cmcm.gl.engine.c3dengine.particle;

import android.os.SystemClock;

import java.util.ArrayList;

public class TimedParticleEmitter extends ParticleEmitter2 implements ParticleSettings {
    private int spawnedCount = 0;

    protected float particleSize = 100;
    private float frameInterval;
    private float elapsed = 0;
    private boolean expired = false;
    private long endTime = 0;
    private boolean stopped = false;

    /**
     * particleSize must be assigned before createCircleBitmap, because createParticle reads it for
     * every new particle.
     */
    public TimedParticleEmitter(int max, float mSize, int fps, int duration) {
        super(max, true);
        setFrame(fps);
        startAfter(duration);
        particleSize = mSize;
        createCircleBitmap();
    }

    public static TimedParticleEmitter create(int fps, int ms, float mParticleSize) {
        // Capacity covers one particle per frame of the duration: 60 fps for 500 ms gives ceil(30)
        // = 30 particles.
        int total = (int) Math.ceil(fps * ms / 1000f);
        return new TimedParticleEmitter(total, mParticleSize, fps, ms);
    }

    private void onFinish() {

    }

    public void startAfter(long ms) {
        endTime = SystemClock.uptimeMillis() + ms;
        expired = false;
        stopped = false;
        elapsed = 0;
    }

    @Override
    public void setFrame(int fps) {
        // Each draw adds one unit to elapsed. At 60 fps the interval is about 1.042, so after the
        // first frame one particle is released on most frames; 120 fps gives 0.521 and mostly two.
        frameInterval = 1000f / (float)fps / 16f;
    }

    /**
     * The first call creates getCount() inactive particles; later calls reactivate and reset every
     * existing one. Texture indices cycle through colors, and an empty colors array makes the
     * modulo throw ArithmeticException.
     */
    public void createCircleBitmap() {
        stopped = false;
        int count = colors.length;
        if (particles2.size() == 0) {
            for (int a = 0; a < getCount(); a++) {
                Particle p = createParticle(a);
                p.setActive(false);
                p.setTextureIndex(colors[a % count]);
                particles2.add(p);
            }
        } else {
            int i, l = particles2.size();
            for (i = 0; i < l; i++) {
                Particle p = (Particle) particles2.get(i);
                p.setActive(true);
                p.reset();
                p.setTextureIndex(colors[i % count]);
            }
        }
    }

    public Particle createParticle(int a) {
        return new Particle(this, a, particleSize);
    }

    @Override
    public void onDrawStart() {
        super.onDrawStart();
        // This local holds the current uptime, not the deadline, and it is also what each
        // particle's update receives. An endTime field of 0 means no deadline.
        long endTime = SystemClock.uptimeMillis();
        if (this.endTime != 0 && endTime > this.endTime) {
            expired = true;
        }
        elapsed += 1;
        float dirty = this.elapsed;

        if (!expired &&  dirty > frameInterval) {

            // Each released particle subtracts one interval from elapsed, so time left unused
            // because no inactive particle was found carries over to later frames.
            float count = (float) Math.floor(dirty / frameInterval);
            int running = 0;

            int totalParticles = particles2.size();
            for (int i = 0; i < totalParticles && running < count; i++) {
                Particle p = (Particle) particles2.get(i);

                if (!p.isActive()) {

                    running++;

                    p.setActive(true);
                    int cLength = colors.length;
                    p.setTextureIndex(colors[spawnedCount % cLength]);
                    spawnedCount++;

                    this.elapsed -= frameInterval;
                    p.reset();
                }
            }

        }

        if (!expired || !stopped) {
            boolean alive = false;
            for(Particle p : (ArrayList<Particle>) particles2) {
                if (p.isActive()) {
                    // update is called before the OR, so every active particle is updated even
                    // once alive is already true.
                    alive = p.update(endTime) || alive;
                }
            }

            if (expired && !alive) {
                stopped = true;
                onFinish();

            } else {
                invalidate();
            }
        }
    }

}
