/*
 * Runs a pooled particle emitter as a scene node that owns one ParticleBatch child, whose
 * particles are reused rather than created for each spawn. Settings live in plain fields that
 * setters change, or that a named preset overwrites when start() applies it just before the batch
 * is built, so a preset wins over earlier setter calls for every field it writes. On each
 * onDrawStart pass, particles with a missing, stopped or expired ParticleData go into a FIFO
 * pending list. In continuous mode that pass may then give the oldest pending particle a freshly
 * randomized ParticleData, while in burst mode emitBurst does the spawning. liveCount and
 * pendingParticles are the bookkeeping shared by recycling, spawning and stopAll.
 */
package com.engine.parser.particle;

import com.cmcm.gl.engine.c3dengine.objects.SceneObject;
import com.cmcm.gl.engine.c3dengine.particle.ParticleBatch;
import com.cmcm.gl.engine.c3dengine.particle.ParticleBase;
import com.cmcm.gl.engine.math.Color2;
import com.cmcm.gl.engine.texture.Texture;
import com.engine.parser.filter.DimenUtils;
import com.engine.parser.widget.RandomRange;

import java.util.ArrayList;

public class ParticleEffect extends SceneObject {
    /**
     * Screen size from DimenUtils, read once when the class initializes and shared by all
     * instances; presets derive spawn areas and particle sizes from these two values.
     */
    private static int baseWidth;
    private static int baseHeight;
    /**
     * Passed to each ParticleData; the constructor turns it on and only the flowerdropping preset
     * turns it off.
     */
    private boolean alignToDirection;
    private float padding;
    private float initialScaleX;
    private float initialScaleY;
    private float extraScale;
    /**
     * Chooses the preset that start() applies; it must be non-null by then because equals is
     * called on it, and an unmatched name leaves every field as it was.
     */
    private String presetName;
    private int particleCount;
    /**
     * Frames a continuous emitter waits between spawn checks, or emitBurst calls between bursts; 0
     * and 1 both mean every time.
     */
    private int spawnDelay;
    /**
     * Counter toward spawnDelay, shared by onDrawStart and emitBurst and reset by
     * initParticleGroup.
     */
    private int spawnCounter;
    /**
     * Probability given to RandomRange.chance at each continuous spawn check.
     */
    private float emitChance;
    private int lifeTime;
    private float lifeVariance;
    private float scaleMin;
    private float scaleMax;
    private float endScaleMin;
    private float endScaleMax;
    private float rotateMin;
    private float rotateMax;
    private int fadeInTime;
    private int fadeOutTime;
    /**
     * Base particle size, rolled with emitWidthVar or emitHeightVar through RandomRange.vary and
     * truncated to int for each particle.
     */
    private float emitWidth;
    private float emitHeight;
    private float speedMin;
    private float speedMax;
    private float weightMin;
    private float weightMax;
    private float gravityX;
    private float gravityY;
    private float gravityZ;
    private float accelXMin;
    private float accelYMin;
    private float accelZMin;
    private float accelXMax;
    private float accelYMax;
    private float accelZMax;
    private float velocityMinX;
    private float velocityMaxX;
    private float velocityMinY;
    private float velocityMaxY;
    /**
     * Presets write alpha straight into these objects, so a Color2 passed to setStartColor or
     * setEndColor is changed in place when a preset later sets alpha.
     */
    private Color2 startColor;
    private Color2 endColor;
    private float emitWidthVar;
    private float emitHeightVar;
    /**
     * When true, createParticleData reuses the rolled width as the height and ignores emitHeight.
     */
    private boolean sizeFixed;
    private boolean flipOddParticles;
    /**
     * Set only by start(); until then onDrawStart does only the superclass work and
     * setParticleCount does not rebuild the batch.
     */
    private boolean started;
    /**
     * Particles that hold a ParticleData and are not yet stopped; spawnParticle raises it,
     * shouldRecycle and stopAll lower it, and continuous spawning stops while it is at least
     * particleCount.
     */
    private int liveCount;
    private ParticleBatch particleGroup;
    /**
     * Spawn position range; x and y are each drawn with RandomRange.between.
     */
    private float spawnMinX;
    private float spawnMaxX;
    private float spawnMinY;
    private float spawnMaxY;
    private boolean doubleSided;
    /**
     * Particles spawned per burst by emitBurst; at 0 a burst spawns nothing.
     */
    private int burstCount;
    /**
     * When true, onDrawStart only recycles and leaves all spawning to emitBurst.
     */
    private boolean burstMode;
    /**
     * Free particles waiting for a ParticleData, in the order they were found free; spawnParticle
     * always takes from the front.
     */
    private ArrayList pendingParticles;

    static {
        ParticleEffect.baseWidth = DimenUtils.getWidth();
        ParticleEffect.baseHeight = DimenUtils.getHeight();
    }

    /**
     * Sets defaults only, with white colors at alpha 0 and a 40 by 40 size. The preset is not
     * applied until start(), so values from setters called before start() survive only for fields
     * the preset leaves alone.
     */
    public ParticleEffect(final String presetName) {
        this.initialScaleX = 0.0f;
        this.initialScaleY = 0.0f;
        this.extraScale = 0.0f;
        this.started = false;
        this.liveCount = 0;
        this.particleGroup = null;
        this.spawnMinX = 0.0f;
        this.spawnMaxX = 0.0f;
        this.spawnMinY = 0.0f;
        this.spawnMaxY = 0.0f;
        this.velocityMinX = 0.0f;
        this.velocityMaxX = 0.0f;
        this.burstCount = 0;
        this.pendingParticles = new ArrayList();
        this.alignToDirection = true;
        this.doubleSided = false;
        this.burstMode = false;
        this.presetName = presetName;
        this.particleCount = 2;
        this.spawnDelay = 0;
        this.emitChance = 1.0f;
        this.lifeTime = 0;
        this.lifeVariance = 0.0f;
        this.scaleMin = 0.0f;
        this.scaleMax = 0.0f;
        this.endScaleMin = 0.0f;
        this.endScaleMax = 0.0f;
        this.rotateMin = 0.0f;
        this.rotateMax = 0.0f;
        this.fadeInTime = 0;
        this.fadeOutTime = 0;
        this.emitWidth = 0.0f;
        this.emitHeight = 0.0f;
        this.speedMin = 1.0f;
        this.speedMax = 0.0f;
        this.weightMin = 1.0f;
        this.weightMax = 0.0f;
        this.gravityX = 0.0f;
        this.gravityY = 0.0f;
        this.gravityZ = 0.0f;
        this.accelXMin = 0.0f;
        this.accelYMin = 0.0f;
        this.accelZMin = 0.0f;
        this.accelXMax = 0.0f;
        this.accelYMax = 0.0f;
        this.accelZMax = 0.0f;
        this.velocityMinY = 0.0f;
        this.velocityMaxY = 0.0f;
        this.startColor = new Color2(255, 255, 255, 0);
        this.endColor = new Color2(255, 255, 255, 0);
        this.emitWidth = 40.0f;
        this.emitWidthVar = 0.0f;
        this.emitHeight = 40.0f;
        this.emitHeightVar = 0.0f;
        this.sizeFixed = false;
        this.flipOddParticles = false;
    }

    /**
     * Decides whether a particle may return to the free pool. A particle with no ParticleData,
     * meaning it was never spawned, or with a stopped one counts as free without touching
     * liveCount. An expired one is stopped here and liveCount drops by one; the next call then
     * sees it as stopped, so each expiry is counted once. A running particle returns false.
     */
    private boolean shouldRecycle(final ParticleBase node) {
        final ParticleData data = (ParticleData) node.getEffect();
        final boolean recycled = true;
        final boolean noData = true;
        boolean result = false;
        if (data == null) {
            return noData;
        }
        if (data.isStopped()) {
            return true;
        }
        if (data.isExpired()) {
            data.stop();
            --this.liveCount;
            result = recycled;
        }
        return result;
    }

    /**
     * Creates the batch only if none exists, reading doubleSided at that moment, so the value a
     * preset set in start() is used. It then resets spawnCounter, so with spawnDelay 24 the first
     * continuous check comes on the 25th frame, and with 0 it comes on the first frame. It does
     * not copy this node's texture to a new batch; texture() and ensureParticleGroup do that.
     */
    private void initParticleGroup() {
        if (this.particleGroup == null) {
            (this.particleGroup = new ParticleBatch(this.particleCount)).doubleSidedEnabled(this.doubleSided);
            this.addChild(this.particleGroup);
        }
        this.particleGroup.useVBO(Boolean.valueOf(false));
        this.spawnCounter = 0;
        // Alpha 0 hides every pooled particle until a ParticleData takes it over.
        for (int i = 0; i < this.particleCount; ++i) {
            this.particleGroup.getParticle(i).setAlpha(0.0f);
        }
    }

    /**
     * Maps presetName to one preset method with exact, case-sensitive comparisons. It runs in
     * start() after the particleCount 0 to 1 guard, so a preset can still set any count.
     */
    private void applyPreset() {
        if (this.presetName.equals("halo")) {
            this.presetHalo();
        } else if (this.presetName.equals("fadinglight_default")) {
            this.presetFadingLightDefault();
        } else if (this.presetName.equals("fadinglight_white")) {
            this.presetFadingLightWhite();
        } else if (this.presetName.equals("fadinglight_blue")) {
            this.presetFadingLightBlue();
        } else if (this.presetName.equals("star")) {
            this.presetStar();
        } else if (this.presetName.equals("heart")) {
            this.presetHeart();
        } else if (this.presetName.equals("dandelion")) {
            this.presetDandelion();
        } else if (this.presetName.equals("emitter")) {
            this.presetEmitter();
        } else if (this.presetName.equals("flowerdropping")) {
            this.presetFlowerDropping();
        }
    }

    /**
     * Uses 500 double-sided particles that all spawn at one x, since spawnMinX equals spawnMaxX.
     * Integer division runs before the float factor: baseWidth 1080 gives -540 * 1.25 = -675 for
     * both bounds, and baseHeight 1920 gives y from -480 to 960.
     */
    private void presetFlowerDropping() {
        this.doubleSided = true;
        this.particleCount = 500;
        this.emitChance = 1.0f;
        this.spawnDelay = 0;
        this.startColor.alpha = 0;
        this.endColor.alpha = 0;
        this.fadeInTime = 60;
        this.fadeOutTime = 60;
        this.lifeTime = 300;
        this.lifeVariance = 0.25f;
        this.scaleMin = 1.0f;
        this.scaleMax = 2.0f;
        this.endScaleMin = 1.0f;
        this.endScaleMax = 2.0f;
        // gravityY is negative, so createParticleData negates the y acceleration rolled from 0.5
        // and 1.0, while the positive gravityX keeps the x acceleration positive.
        this.gravityX = 0.0125f;
        this.gravityY = -0.025f;
        this.emitWidth = 128.0f;
        this.sizeFixed = true;
        this.velocityMinX = -100.0f;
        this.velocityMaxX = 100.0f;
        this.spawnMinY = -ParticleEffect.baseHeight / 2 * 0.5f;
        this.spawnMaxY = ParticleEffect.baseHeight / 2;
        this.spawnMinX = -ParticleEffect.baseWidth / 2 * 1.25f;
        this.spawnMaxX = -ParticleEffect.baseWidth / 2 * 1.25f;
        this.accelXMin = 0.5f;
        this.accelXMax = 1.0f;
        this.accelYMin = 0.5f;
        this.accelYMax = 1.0f;
        this.alignToDirection = false;
    }

    /**
     * This is the only preset that turns on burstMode, so onDrawStart never spawns and particles
     * appear only through emitBurst, one per burst from a pool of 500. Start alpha 255 and end
     * alpha 0 go into the current color objects.
     */
    private void presetEmitter() {
        this.spawnDelay = 0;
        this.emitChance = 1.0f;
        this.startColor.alpha = 255;
        this.endColor.alpha = 0;
        this.lifeTime = 30;
        this.burstCount = 1;
        this.particleCount = 500;
        this.burstMode = true;
    }

    /**
     * Spreads twelve particles over the whole base area, and each spawn check succeeds with chance
     * 0.05. emitWidth is cast to int before it is stored, so baseWidth 1080 gives 432; the height
     * copies it, and sizeFixed keeps each particle square.
     */
    private void presetHalo() {
        this.particleCount = 12;
        this.emitChance = 0.05f;
        this.startColor.alpha = 0;
        this.endColor.alpha = 0;
        this.lifeTime = 180;
        this.lifeVariance = 0.3f;
        this.endScaleMin = 0.0f;
        this.endScaleMax = 1.5f;
        this.spawnMinX = -ParticleEffect.baseWidth / 2.0f;
        this.spawnMaxX = ParticleEffect.baseWidth / 2.0f;
        this.spawnMinY = -ParticleEffect.baseHeight / 2.0f;
        this.spawnMaxY = ParticleEffect.baseHeight / 2.0f;
        this.fadeInTime = 60;
        this.fadeOutTime = 60;
        this.initialScaleX = 1.0f;
        this.initialScaleY = 0.75f;
        this.emitWidth = (int) (0.4f * ParticleEffect.baseWidth);
        this.emitHeight = this.emitWidth;
        this.emitWidthVar = 0.5f;
        this.emitHeightVar = 0.5f;
        this.sizeFixed = true;
    }

    /**
     * Applies the halo settings first and then narrows them: 20 particles, width (int)(0.06 *
     * baseWidth), for example 64 for 1080, and all initial and end scales at zero. Calling
     * presetHalo after these lines would undo them.
     */
    private void presetStar() {
        this.presetHalo();
        this.particleCount = 20;
        this.emitWidth = (int) (0.06f * ParticleEffect.baseWidth);
        this.emitHeight = this.emitWidth;
        this.initialScaleX = 0.0f;
        this.initialScaleY = 0.0f;
        this.endScaleMin = 0.0f;
        this.endScaleMax = 0.0f;
    }

    private void presetFadingLightBlue() {
        this.presetFadingLightDefault();
    }

    /**
     * Keeps the default fading-light settings but uses one particle living 30 frames; with only
     * index 0, flipOddParticles has nothing to rotate.
     */
    private void presetFadingLightWhite() {
        this.presetFadingLightDefault();
        this.particleCount = 1;
        this.lifeTime = 30;
    }

    /**
     * Sets two base-sized particles, with spawnDelay 24 spacing spawn checks 24 frames apart and a
     * life of 156 split into 48 fading in and 48 fading out. flipOddParticles turns particle 1 by
     * 180 degrees relative to particle 0.
     */
    private void presetFadingLightDefault() {
        this.particleCount = 2;
        this.emitWidth = ParticleEffect.baseWidth;
        this.emitHeight = ParticleEffect.baseHeight;
        this.startColor.alpha = 0;
        this.endColor.alpha = 0;
        this.spawnDelay = 24;
        this.lifeTime = 156;
        this.fadeInTime = 48;
        this.fadeOutTime = 48;
        this.flipOddParticles = true;
    }

    /**
     * Spreads 15 particles over the full base area. Scale is drawn between -2 and 2 and end scale
     * between 1 and 4, and emitWidth is (int)(0.2 * baseWidth), for example 216 for 1080, with
     * variance 0.75.
     */
    private void presetHeart() {
        this.particleCount = 15;
        this.velocityMinY = -15.0f;
        this.velocityMaxY = 15.0f;
        this.startColor.alpha = 0;
        this.endColor.alpha = 0;
        this.lifeTime = 240;
        this.lifeVariance = 0.3f;
        this.spawnMinX = -ParticleEffect.baseWidth / 2.0f;
        this.spawnMaxX = ParticleEffect.baseWidth / 2.0f;
        this.spawnMinY = -ParticleEffect.baseHeight / 2.0f;
        this.spawnMaxY = ParticleEffect.baseHeight / 2.0f;
        this.scaleMin = -2.0f;
        this.scaleMax = 2.0f;
        this.endScaleMin = 1.0f;
        this.endScaleMax = 4.0f;
        this.fadeInTime = 30;
        this.fadeOutTime = 30;
        this.emitWidth = (int) (0.2f * ParticleEffect.baseWidth);
        this.emitHeight = this.emitWidth;
        this.emitWidthVar = 0.75f;
        this.emitHeightVar = 0.75f;
        this.sizeFixed = true;
    }

    /**
     * Spawns 30 particles only where x is between -baseWidth/2 and 0, and end scale may come out
     * negative, between -1.5 and 1.5. emitWidth is (int)(0.15 * baseWidth), for example 162 for
     * 1080.
     */
    private void presetDandelion() {
        this.particleCount = 30;
        this.velocityMinY = -30.0f;
        this.velocityMaxY = 30.0f;
        this.startColor.alpha = 0;
        this.endColor.alpha = 0;
        this.lifeTime = 180;
        this.lifeVariance = 0.3f;
        this.spawnMinX = -ParticleEffect.baseWidth / 2.0f;
        this.spawnMaxX = 0.0f;
        this.spawnMinY = -ParticleEffect.baseHeight / 2.0f;
        this.spawnMaxY = ParticleEffect.baseHeight / 2.0f;
        this.scaleMin = 1.0f;
        this.scaleMax = 4.0f;
        this.endScaleMin = -1.5f;
        this.endScaleMax = 1.5f;
        this.fadeInTime = 30;
        this.fadeOutTime = 30;
        this.emitWidth = (int) (0.15f * ParticleEffect.baseWidth);
        this.emitHeight = this.emitWidth;
        this.emitWidthVar = 0.5f;
        this.emitHeightVar = 0.5f;
        this.sizeFixed = true;
    }

    /**
     * Recycles in index order and skips particles already pending, so none is queued twice. Free
     * particles therefore enter pendingParticles by rising index; on the first pass after start()
     * none has a ParticleData, so all of them are queued.
     */
    private void updateParticles() {
        for (int i = 0; i < this.particleCount; ++i) {
            final ParticleBase node = this.particleGroup.getParticle(i);
            if (!this.pendingParticles.contains(node)) {
                // Reapplied on every pass to each non-pending odd index, for example 1 and 3 out
                // of four particles; pending particles keep the rotation they already had.
                if (this.flipOddParticles && i % 2 == 1) {
                    node.setRotationZ(180.0f);
                }
                if (this.shouldRecycle(node)) {
                    this.pendingParticles.add(node);
                }
            }
        }
    }

    /**
     * Takes the oldest free particle, attaches and starts a new ParticleData, then counts it as
     * live. With an empty pool it does nothing, which limits bursts, since emitBurst never checks
     * liveCount.
     */
    private void spawnParticle() {
        if (this.pendingParticles.size() == 0) {
            return;
        }
        final ParticleBase node = (ParticleBase) this.pendingParticles.get(0);
        final ParticleData data = this.createParticleData();
        node.setEffect(data);
        data.start();
        ++this.liveCount;
        this.pendingParticles.remove(0);
    }

    /**
     * Builds one particle's state from the current fields. Width is rolled once and cast to int,
     * and with sizeFixed that value is also the height. Min and max pairs for scale, end scale,
     * rotation, position and velocity go through RandomRange.between; lifetime, size, speed,
     * weight and acceleration go through RandomRange.vary.
     */
    private ParticleData createParticleData() {
        final int width = (int) RandomRange.vary(this.emitWidth, this.emitWidthVar);
        final int height = this.sizeFixed ? width : ((int) RandomRange.vary(this.emitHeight, this.emitHeightVar));
        final ParticleData data = new ParticleData();
        data.setLifeTime((int) RandomRange.vary(this.lifeTime, this.lifeVariance));
        data.setStartColor(this.startColor);
        data.setEndColor(this.endColor);
        data.setSpeed(RandomRange.vary(this.speedMin, this.speedMax));
        data.setWeight(RandomRange.vary(this.weightMin, this.weightMax));
        data.setScale(RandomRange.between(this.scaleMin, this.scaleMax));
        data.setEndScale(RandomRange.between(this.endScaleMin, this.endScaleMax));
        data.setRotation(RandomRange.between(this.rotateMin, this.rotateMax));
        data.setFadeInTime(this.fadeInTime);
        data.setFadeOutTime(this.fadeOutTime);
        data.setX(RandomRange.between(this.spawnMinX, this.spawnMaxX));
        data.setY(RandomRange.between(this.spawnMinY, this.spawnMaxY));
        data.setVelocityX(RandomRange.between(this.velocityMinX, this.velocityMaxX));
        data.setVelocityY(RandomRange.between(this.velocityMinY, this.velocityMaxY));
        data.setWidth(width);
        data.setHeight(height);
        data.setInitialScaleX(this.initialScaleX);
        data.setInitialScaleY(this.initialScaleY);
        data.setGravityX(this.gravityX);
        data.setGravityY(this.gravityY);
        data.setGravityZ(this.gravityZ);
        float accelX = RandomRange.vary(this.accelXMin, this.accelXMax);
        float accelY = RandomRange.vary(this.accelYMin, this.accelYMax);
        float accelZ = RandomRange.vary(this.accelZMin, this.accelZMax);
        // acceleration follows the sign of the matching gravity component
        if (this.gravityX < 0.0f) {
            accelX = -accelX;
        }
        if (this.gravityY < 0.0f) {
            accelY = -accelY;
        }
        if (this.gravityZ < 0.0f) {
            accelZ = -accelZ;
        }
        data.setAccelX(accelX);
        data.setAccelY(accelY);
        data.setAccelZ(accelZ);
        data.setAlignToDirection(this.alignToDirection);
        return data;
    }

    public void setPadding(final float padding) {
        this.padding = padding;
    }

    public void setVelocityMinX(final float velocityMinX) {
        this.velocityMinX = velocityMinX;
    }

    public void setVelocityMaxX(final float velocityMaxX) {
        this.velocityMaxX = velocityMaxX;
    }

    public void setRotateMin(final float rotateMin) {
        this.rotateMin = rotateMin;
    }

    public void setRotateMax(final float rotateMax) {
        this.rotateMax = rotateMax;
    }

    public void setAccelXMin(final float accelXMin) {
        this.accelXMin = accelXMin;
    }

    public void setAccelYMin(final float accelYMin) {
        this.accelYMin = accelYMin;
    }

    public void setAccelZMin(final float accelZMin) {
        this.accelZMin = accelZMin;
    }

    public void setAccelXMax(final float accelXMax) {
        this.accelXMax = accelXMax;
    }

    public void setAccelYMax(final float accelYMax) {
        this.accelYMax = accelYMax;
    }

    public void setAccelZMax(final float accelZMax) {
        this.accelZMax = accelZMax;
    }

    /**
     * Runs four steps in order: mark started, raise a count of 0 to 1, apply the preset, build the
     * batch, so the batch gets the preset's count and doubleSided. A second call applies the
     * preset over setter values again and resets spawnCounter, but keeps an existing batch at its
     * old size.
     */
    public void start() {
        this.started = true;
        if (this.particleCount == 0) {
            this.particleCount = 1;
        }
        this.applyPreset();
        this.initParticleGroup();
    }

    public void setEmitChance(final float emitChance) {
        this.emitChance = emitChance;
    }

    /**
     * Drops the current batch together with its pending list and live count. It builds a new batch
     * of the new size only after start(); before that the size is just stored, and a preset may
     * still replace it. The new batch has no texture until texture() or ensureParticleGroup runs.
     */
    public void setParticleCount(final int particleCount) {
        this.particleCount = particleCount;
        if (this.particleGroup != null) {
            this.removeChild(this.particleGroup);
            this.particleGroup = null;
            this.pendingParticles.clear();
            this.liveCount = 0;
        }
        if (this.started) {
            this.initParticleGroup();
        }
    }

    public void setEndColor(final Color2 endColor) {
        this.endColor = endColor;
    }

    public void setPresetName(final String presetName) {
        this.presetName = presetName;
    }

    /**
     * Needs an existing batch. It appends each particle not already pending by index, and stops
     * each running ParticleData, lowering liveCount once per particle it stops. With detach, the
     * batch leaves the scene but particleGroup still refers to it, so ensureParticleGroup will not
     * add it back.
     */
    public void stopAll(final boolean detach) {
        for (int i = 0; i < this.particleCount; ++i) {
            final ParticleBase node = this.particleGroup.getParticle(i);
            if (this.pendingParticles.contains(node)) {
                continue;
            }
            this.pendingParticles.add(node);
            if (node.getEffect() != null && !((ParticleData) node.getEffect()).isStopped()) {
                ((ParticleData) node.getEffect()).stop();
                --this.liveCount;
            }
        }
        if (detach) {
            this.removeParticleGroup();
        }
    }

    /**
     * Builds the batch outside start() without hiding particles or resetting spawnCounter, and
     * gives it this node's texture when the batch has none; once both exist, further calls change
     * nothing.
     */
    public void ensureParticleGroup() {
        if (this.particleGroup == null) {
            (this.particleGroup = new ParticleBatch(this.particleCount)).doubleSidedEnabled(this.doubleSided);
            this.addChild(this.particleGroup);
        }
        if (this.particleGroup.texture() == null && this.texture() != null) {
            this.particleGroup.texture(this.texture());
        }
    }

    public void setLifeVariance(final float lifeVariance) {
        this.lifeVariance = lifeVariance;
    }

    public void setSpawnDelay(final int spawnDelay) {
        this.spawnDelay = spawnDelay;
    }

    public void setStartColor(final Color2 startColor) {
        this.startColor = startColor;
    }

    public void setSizeFixed(final boolean sizeFixed) {
        this.sizeFixed = sizeFixed;
    }

    // Advances one frame and emits burstCount particles every spawnDelay calls.
    public void emitBurst() {
        // onDrawStart runs the recycling pass first, so particles freed on this call can join the
        // same burst. spawnCounter then counts calls: with spawnDelay 3, the first two calls raise
        // it to 1 and 2, and the third reaches 3, spawns up to burstCount particles and resets it;
        // with spawnDelay 0 every call bursts.
        this.onDrawStart();
        ++this.spawnCounter;
        if (this.spawnCounter >= this.spawnDelay) {
            for (int i = 0; i < this.burstCount; ++i) {
                this.spawnParticle();
            }
            this.spawnCounter = 0;
        }
    }

    public void setSpawnMinX(final float spawnMinX) {
        this.spawnMinX = spawnMinX;
    }

    public void setLifeTime(final int lifeTime) {
        this.lifeTime = lifeTime;
    }

    public void setFlipOddParticles(final boolean flipOddParticles) {
        this.flipOddParticles = flipOddParticles;
    }

    /**
     * Marks every spawned particle's ParticleData inactive and skips particles never spawned; it
     * needs an existing batch, as activateAll does when it sets the same flag back to true.
     */
    public void deactivateAll() {
        for (int i = 0; i < this.particleCount; ++i) {
            final ParticleBase node = this.particleGroup.getParticle(i);
            if (node.getEffect() != null) {
                ((ParticleData) node.getEffect()).setActive(false);
            }
        }
    }

    public void setSpawnMaxX(final float spawnMaxX) {
        this.spawnMaxX = spawnMaxX;
    }

    public void setFadeInTime(final int fadeInTime) {
        this.fadeInTime = fadeInTime;
    }

    public void setAlignToDirection(final boolean alignToDirection) {
        this.alignToDirection = alignToDirection;
    }

    public void activateAll() {
        for (int i = 0; i < this.particleCount; ++i) {
            final ParticleBase node = this.particleGroup.getParticle(i);
            if (node.getEffect() != null) {
                ((ParticleData) node.getEffect()).setActive(true);
            }
        }
    }

    public void setSpawnMinY(final float spawnMinY) {
        this.spawnMinY = spawnMinY;
    }

    public void setFadeOutTime(final int fadeOutTime) {
        this.fadeOutTime = fadeOutTime;
    }

    /**
     * Writes through to the current batch, so it must only be called once a batch exists; a batch
     * built later reads the field when it is created.
     */
    public void setDoubleSided(final boolean doubleSided) {
        this.doubleSided = doubleSided;
        this.particleGroup.doubleSidedEnabled(this.doubleSided);
    }

    /**
     * Detaches the batch from the scene but leaves particleGroup, pendingParticles and liveCount
     * unchanged.
     */
    public void removeParticleGroup() {
        this.removeChild(this.particleGroup);
    }

    public void setSpawnMaxY(final float spawnMaxY) {
        this.spawnMaxY = spawnMaxY;
    }

    public void setBurstCount(final int burstCount) {
        this.burstCount = burstCount;
    }

    public void setBurstMode(final boolean burstMode) {
        this.burstMode = burstMode;
    }

    public void setScaleMin(final float scaleMin) {
        this.scaleMin = scaleMin;
    }

    public void setScaleMax(final float scaleMax) {
        this.scaleMax = scaleMax;
    }

    public void setEndScaleMin(final float endScaleMin) {
        this.endScaleMin = endScaleMin;
    }

    public void setEndScaleMax(final float endScaleMax) {
        this.endScaleMax = endScaleMax;
    }

    public void setVelocityMinY(final float velocityMinY) {
        this.velocityMinY = velocityMinY;
    }

    public void setVelocityMaxY(final float velocityMaxY) {
        this.velocityMaxY = velocityMaxY;
    }

    public void setEmitWidth(final float emitWidth) {
        this.emitWidth = emitWidth;
    }

    public void setEmitWidthVar(final float emitWidthVar) {
        this.emitWidthVar = emitWidthVar;
    }

    public void setEmitHeight(final float emitHeight) {
        this.emitHeight = emitHeight;
    }

    /**
     * The superclass work runs first, and nothing more happens until start(). The recycling pass
     * runs on every frame after that, but spawning here happens only in continuous mode.
     */
    @Override
    public void onDrawStart() {
        super.onDrawStart();
        if (!this.started) {
            return;
        }
        this.updateParticles();
        // continuous mode: at most one new particle every spawnDelay frames, gated by emitChance
        if (!this.burstMode) {
            final boolean initial = false;
            // With spawnDelay 24, a check sets the counter to 0 and then to 1, the next 23 frames
            // raise it to 24, and the 24th frame after checks again. A failed chance roll or a
            // full pool still uses up the check, so the next try waits another spawnDelay frames.
            if (this.spawnCounter >= this.spawnDelay) {
                this.spawnCounter = 0;
                boolean shouldSpawn = initial;
                if (this.liveCount < this.particleCount) {
                    shouldSpawn = initial;
                    if (RandomRange.chance(this.emitChance)) {
                        shouldSpawn = true;
                    }
                }
                ++this.spawnCounter;
                if (shouldSpawn) {
                    this.spawnParticle();
                }
            }
            else {
                ++this.spawnCounter;
            }
        }
    }

    public void setEmitHeightVar(final float emitHeightVar) {
        this.emitHeightVar = emitHeightVar;
    }

    public void setSpeedMin(final float speedMin) {
        this.speedMin = speedMin;
    }

    public void setSpeedMax(final float speedMax) {
        this.speedMax = speedMax;
    }

    public void setWeightMin(final float weightMin) {
        this.weightMin = weightMin;
    }

    /**
     * Forwards only to the batch: with no batch the call is dropped, and the superclass version is
     * not invoked.
     */
    @Override
    public void setRenderFaceType(final int renderFaceType) {
        if (this.particleGroup != null) {
            this.particleGroup.setRenderFaceType(renderFaceType);
        }
    }

    public void setWeightMax(final float weightMax) {
        this.weightMax = weightMax;
    }

    /**
     * Stores the texture on this node, then on the batch if one exists; for a batch built later,
     * ensureParticleGroup copies it over.
     */
    @Override
    public void texture(final Texture texture) {
        super.texture(texture);
        if (this.particleGroup != null) {
            this.particleGroup.texture(texture);
        }
    }

    public void setGravityX(final float gravityX) {
        this.gravityX = gravityX;
    }

    public void setGravityY(final float gravityY) {
        this.gravityY = gravityY;
    }

    public void setGravityZ(final float gravityZ) {
        this.gravityZ = gravityZ;
    }

    public void setInitialScaleX(final float initialScaleX) {
        this.initialScaleX = initialScaleX;
    }

    public void setInitialScaleY(final float initialScaleY) {
        this.initialScaleY = initialScaleY;
    }

    public void setExtraScale(final float extraScale) {
        this.extraScale = extraScale;
    }
}
