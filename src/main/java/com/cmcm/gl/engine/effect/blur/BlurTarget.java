/*
 * Owns a pair of same-sized framebuffers used as the ping-pong targets of one blur level.
 * applyBlur reallocates both only when the recorded size arguments change, then runs BlurRenderer
 * with the two blur shaders. The result lands in frontTarget, which getTextureId and getBackTarget
 * both expose, and releaseTargets frees and clears both framebuffers.
 */
package com.cmcm.gl.engine.effect.blur;

import com.cmcm.gl.engine.framebuffer.FrameBufferElement;
import com.cmcm.gl.engine.resource.Releasable;
import com.cmcm.gl.engine.resource.ResourceRegistry;
import com.cmcm.gl.engine.shader.ShaderRegistry;

/**
 * 模糊目标
 */
public class BlurTarget implements Releasable{
    private FrameBufferElement frontTarget;
    private FrameBufferElement backTarget;

    private int originX = 0;
	private int originY = 0;
	private int width = 0;
	private int height = 0;
	private int passIndex = 0;

    /**
     * 资源重置
     *
     * @param originX
     *          原点X
     * @param originY
     *          原点Y
     * @param width
     *          目标宽度
     * @param height
     *          目标高度
     */
    private void resetTargets(int originX, int originY, int width, int height) {
        // Old framebuffers are freed before new ones are made, so a resize never holds both sets.
        releaseTargets();
        this.originX = originX;
        this.originY = originY;
        this.width = width;
        this.height = height;

        frontTarget = new FrameBufferElement(this.width, this.height);
        backTarget = new FrameBufferElement(this.width, this.height );
    }

    /**
     * 获得纹理ID
     *
     * @return
     *          纹理ID
     */
    public int getTextureId() {
        // Returns 0 before the first blur and after release.
        return frontTarget != null ? frontTarget.getTextureId() : 0;
    }

    /**
     * 设置通道索引
     *
     * @param value
     *          索引值
     */
    public void setPassIndex(int value) {
		passIndex = value;
	}

    /**
     * 模糊处理
     *
     * @param sourceTextureId
     *          纹理源
     * @param sourceWidth
     *          纹理宽度
     * @param sourceHeight
     *          纹理高度
     * @param blurBlockSize
     *          缩小倍数
     */
    public void blurPass(int sourceTextureId, int sourceWidth, int sourceHeight, int blurBlockSize) {
		// Integer division: a 1080x1920 source with block size 10 gives a 108x192 target.
		int blockWidth = sourceWidth / blurBlockSize;
		int blockHeight = sourceHeight / blurBlockSize;

		applyBlur(sourceTextureId, sourceWidth, sourceHeight, blockWidth, blockHeight);
	}

    /**
     * 模糊处理
     *
     * @param sourceTextureId
     *          纹理源
     * @param originX
     *          原点X
     * @param originY
     *          原点Y
     * @param width
     *          目标宽度
     * @param height
     *          目标高度
     */
    public void applyBlur(int sourceTextureId, int originX, int originY, int width, int height) {
        // Repeated calls with equal arguments reuse the framebuffers and only redraw the blur into
        // them.
        if (this.originX != originX
                || this.originY != originY
                || this.width != width
                || this.height != height) {
            resetTargets(originX, originY, width, height);
        }

        BlurRenderer.blur(
				ShaderRegistry.BLUR_FIRST,
				ShaderRegistry.BLUR_SECOND,
				sourceTextureId,
				frontTarget,
				backTarget,
				this.width, this.height);
    }

    /**
     * 获得模糊结果所在的目标
     *
     * @return
     *          FrameBufferElement
     */
    public FrameBufferElement getBackTarget() {
		// The second blur stage writes into frontTarget's texture, so frontTarget is the one that
		// holds the result.
		return frontTarget;
	}

    /**
     * 释放资源
     */
    public void releaseTargets() {
        // The null checks and nulling mean a second call does nothing.
        if (frontTarget != null) {
            frontTarget.release();
            frontTarget = null;
        }

        if (backTarget != null) {
            backTarget.release();
            backTarget = null;
        }
    }

    /**
     * 获得PassIndex
     *
     * @return
     *          PassIndex
     */
    public int getPassIndexValue() {
 		return passIndex;
 	}

    /**
     * 释放资源
     *
     */
    @Override
    public void release() {
		releaseTargets();
	}

    // 注册资源释放
    @Override
    protected void finalize() {
        // Finalizers run on a separate thread without a GL context, so the target queues itself
        // with ResourceRegistry instead of freeing framebuffers here.
        ResourceRegistry.enqueue(this);
    }
}
