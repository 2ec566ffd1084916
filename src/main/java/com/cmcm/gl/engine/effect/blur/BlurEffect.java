/*
 * Pooled blur effect that builds a chain of progressively smaller blurred copies of a cached
 * framebuffer texture. It draws a quad that cross-fades between neighbouring levels according to a
 * progress value from 0 to 1. setSource must come first; setProgress rebuilds the chain while
 * dirty, then picks the two textures, blend factor and tint for TexturedQuad, and draw renders the
 * quad. Instances come from getInstance and go back through release, which clears the chain and
 * state.
 */
package com.cmcm.gl.engine.effect.blur;

import com.cmcm.gl.engine.c3dengine.screen.ScreenMetrics;
import com.cmcm.gl.engine.framebuffer.CacheEntry;
import com.cmcm.gl.engine.framebuffer.EntryListener;
import com.cmcm.gl.engine.framebuffer.FrameBufferElement;
import com.cmcm.gl.engine.render2.RenderProperties;

import java.util.ArrayList;

/**
 * 模糊效果
 */
public class BlurEffect implements EntryListener{
    public static final int PASS_COUNT = 4;// 模糊通道数
    public static final int BLUR_RADIUS = 20;// 模糊像素半径

    private static BlurEffectPool pool = new BlurEffectPool();

    private CacheEntry source;// 模糊对象
    private ArrayList passes = new ArrayList();// 模糊通道集合

    private int sourceWidth = 0;// 模糊宽度
	private int sourceHeight = 0;// 模糊高度

    private int passCount = 0;// 模糊通道数
    private float sourceScale = 0;// 尺寸
    /**
     * Tint reached at progress 1; at progress 0.5 the quad gets (int)(120 * 0.5) = 60.
     */
    private float radius = 120f;// 进度为1时的tint值
    private float progress = 0f;// 模糊进度
    /**
     * Starts true so the first progress change builds the chain; markDirty and resetState set it
     * again.
     */
    private boolean dirty = true;
    private TexturedQuad quad;

    /**
     * 初始化资源
     */
    BlurEffect() {
        this.quad = new TexturedQuad();
	}

    /**
     * 重新计算模糊情况
     *
     * @param source
     *          模糊资源
     * @param passCount
     *          模糊数目
     * @param radius
     *          模糊半径
     */
    private void rebuildPasses(FrameBufferElement source, int passCount, float radius) {
        // Rebuilds only when the source size, pass count or radius differ from the cached values.
        if (this.sourceWidth != source.getWidth()
                || this.sourceHeight != source.getHeight()
                || passCount != this.passCount
                || this.sourceScale != radius) {
            clearPasses();
            this.sourceHeight = source.getWidth();
            this.sourceWidth = source.getHeight();
            this.passCount = passCount;
            this.sourceScale = radius;

            // With radius 20, 4 passes and density 2, the block size is 20 / 4 * 2 = 10. A
            // 1080x1920 source then yields levels 108x192, 54x96, 36x64 and 27x48, each level i
            // divided by the block size and by i + 1, with truncation.
            float blurBlockSize = radius / passCount * ScreenMetrics.density;
            for (int i = 0; i < passCount; i++) {
                int targetWidth = (int)(source.getWidth() / blurBlockSize / (i + 1));
                int targetHeight = (int)(source.getHeight() / blurBlockSize / (i + 1));

                passes.add(new BlurTarget());
                // The first level reads the source texture, and each later level reads the result
                // of the previous one.
                if (i == 0) {
                    ((BlurTarget)passes.get(i)).applyBlur(
                            source.getTextureId(),
                            source.getWidth(),
                            source.getHeight(),
                            targetWidth,
                            targetHeight);
                } else {
                    FrameBufferElement sourceData = ((BlurTarget)passes.get(i - 1)).getBackTarget();
                    ((BlurTarget)passes.get(i)).applyBlur(
                            sourceData.getTextureId(),
                            sourceData.getWidth(),
                            sourceData.getHeight(),
                            targetWidth,
                            targetHeight);
                }
            }

        }
    }

    /**
     * 外部释放对象
     *
     * @param instance
     *          模糊效果
     */
    public static void release(BlurEffect instance) {
		// State is cleared before pooling, so the next user starts with no framebuffers and with
		// dirty set.
		instance.resetState();
		pool.release(instance);
	}

    /**
     * 获得BlurEffect
     *
     * @return
     *          BlurEffect
     */
    public static BlurEffect getInstance() {
		return (BlurEffect)pool.obtain();
	}

    /**
     * 重置模糊通道
     */
    private void clearPasses() {
        // Each removed target frees its framebuffers before it is dropped.
        while (passes.size() > 0) {
            ((BlurTarget)passes.remove(0)).releaseTargets();
        }
    }

    /**
     * 重设状态
     */
    private void resetState() {
        clearPasses();
        progress = 0;
        sourceWidth = 0;
        sourceHeight = 0;
        passCount = 0;
        sourceScale = 0;
        dirty = true;
    }

    /**
     * 重置对象
     */
    @Override
    public void onRecycled() {
        resetState();
    }

    /**
     * 设置模糊资源
     *
     * @param entry
     *          模糊资源
     */
    public void setSource(CacheEntry entry) {
        this.source = entry;
        // Registers this effect as the entry's EntryListener, so the entry can call onRecycled to
        // reset it.
        this.source.setListener(this);
    }

    /**
     * 渲染效果
     *
     * @param rp
     *          渲染属性
     */
    public void draw(RenderProperties rp) {
        quad.draw(rp);
    }

    /**
     * 需要更新
     *
     */
    public boolean needsUpdate(float progress) {
        // True when the requested progress differs from the current one or when the chain must be
        // rebuilt.
        return this.progress != progress || this.dirty;
    }

    /**
     * 获得进度
     *
     * @return
     *          进度
     */
    public float getProgress() {
        return progress;
    }

    /**
     * 设置进度
     *
     * @param progress
     *          进度值
     */
    public void setProgress(float progress) {
        // Nothing happens when progress is unchanged, so a dirty chain is rebuilt only on the next
        // differing value.
        if (this.progress != progress) {
            if (dirty) {
                rebuildPasses(source.getTexture(), PASS_COUNT, BLUR_RADIUS);
                quad.resize(
                        source.getTexture().getWidth(),
                        source.getTexture().getHeight());
                dirty = false;
            }
            this.progress = progress;
            int count = passes.size();
            if (progress >= 1.0f) {
                // At full progress the last two levels are chosen with blend factor 1, so
                // TexturedQuad draws only the deepest level, textureB, at the full tint of 120.
                // This needs at least two passes, which PASS_COUNT provides.
                quad.textureA = ((BlurTarget)passes.get(passes.size () - 2)).getTextureId();
                quad.textureB = ((BlurTarget)passes.get(passes.size () - 1)).getTextureId();
				quad.blendFactor = 1;
                quad.tint = (int)radius;
            } else {
                // Progress maps to a pair of adjacent levels. With 4 passes t = 0.25, so progress
                // 0.6 gives index 2 and blend (0.6 % 0.25) / 0.25 ≈ 0.4 between pass 1 and pass 2,
                // with tint (int)(120 * 0.6) = 72. Below 0.25 the unblurred source texture is
                // textureA.
                float t = 1.0f / count;
                int index = (int)(progress / t);
                float blendFactor = (progress % t) / t;
                quad.textureA = index == 0? source.getTexture().getTextureId(): ((BlurTarget)passes.get(index - 1)).getTextureId();
                quad.textureB = ((BlurTarget)passes.get(index)).getTextureId();
                quad.blendFactor = blendFactor;
                quad.tint = (int)(radius * progress);
            }
        }
    }

    /**
     * 标记当前纹理效果为dirty
     */
    public void markDirty() {
        // Makes the next changed progress value rebuild the chain and resize the quad.
        dirty = true;
    }
}
