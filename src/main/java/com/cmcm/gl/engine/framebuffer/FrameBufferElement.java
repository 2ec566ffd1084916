/*
 * Wraps one offscreen render target: a colour texture from TextureManager, a framebuffer object,
 * and a depth/stencil renderbuffer shared by size through FrameBufferManager's cache. The
 * constructor builds the attachments and checks them, throwing RuntimeException with cache and
 * manager details when the framebuffer is incomplete. release frees the cache share, the
 * framebuffer and the texture in turn.
 */
package com.cmcm.gl.engine.framebuffer;

import android.opengl.GLES20;

import com.cmcm.gl.engine.math.TextureHandle;
import com.cmcm.gl.engine.shader.ShaderHelper;
import com.cmcm.gl.engine.texture.TextureManager;

public class FrameBufferElement {

    private static final String TAG = "FrameBufferElement";
    /**
     * Counts elements whose constructor finished and that are not yet released;
     * FrameBufferManager.getDebugInfo shows it as rfbe.
     */
    private static int liveCount = 0;

    private BufferEntry bufferEntry;
    private int framebufferId;
    private TextureHandle texture;
    private int width;
    private int height;
    private int byteSize;

    public static int getLiveCount() {
        return liveCount;
    }

    public FrameBufferElement(int width, int height) {
        this.width = width;
        this.height = height;

        // Four bytes per pixel, so 512x256 gives 524288; FrameBufferManager adds and subtracts
        // this value against its memory limit.
        this.byteSize = width * height * 4;

        ShaderHelper.assertGlError(TAG);
        this.texture = TextureManager.createTexture(width, height);
        ShaderHelper.assertGlError(TAG, width, height);
        int[] ids = new int[1];
        GLES20.glGenFramebuffers(1, ids, 0);
        framebufferId = ids[0];
        ShaderHelper.assertGlError(TAG, width, height);

        // Must come before the attach calls below, because the depth and stencil ids come from the
        // shared entry.
        bufferEntry = FrameBufferManager.getCache().acquire(this);
        ShaderHelper.checkGlError(TAG);

        GLES20.glBindFramebuffer(GLES20.GL_FRAMEBUFFER, framebufferId);
        GLES20.glFramebufferTexture2D(GLES20.GL_FRAMEBUFFER, GLES20.GL_COLOR_ATTACHMENT0, GLES20.GL_TEXTURE_2D, getTextureId(), 0);

        // in single buffer mode both ids refer to the same renderbuffer
        GLES20.glFramebufferRenderbuffer(GLES20.GL_FRAMEBUFFER, GLES20.GL_DEPTH_ATTACHMENT, GLES20.GL_RENDERBUFFER, bufferEntry.depthId);
        GLES20.glFramebufferRenderbuffer(GLES20.GL_FRAMEBUFFER, GLES20.GL_STENCIL_ATTACHMENT, GLES20.GL_RENDERBUFFER, bufferEntry.stencilId);

        int status1 = GLES20.glCheckFramebufferStatus(GLES20.GL_FRAMEBUFFER);
        if (status1 != GLES20.GL_FRAMEBUFFER_COMPLETE) {
            String errorText = "FrameBuffer create faild :" + status1 +
                    "  width:" + getWidth() + "  height:" + getHeight() +
                    " id:" + getFramebufferId() +
                    " texture:" + getTextureId() + "\n";
            errorText += "bufferCacheDetail:" + describe() + "\n";
            errorText += "frameBufferDetail:" + FrameBufferManager.getDebugInfo() + "\n";
            ShaderHelper.checkGlError(errorText);
            throw new RuntimeException(errorText);
        }

        // Unbinds so the default framebuffer is bound again when the constructor returns.
        GLES20.glBindFramebuffer(GLES20.GL_FRAMEBUFFER, 0);
        ShaderHelper.checkGlError(TAG, bufferEntry.depthId, bufferEntry.stencilId);
        liveCount++;
    }

    public String describe() {
        if (bufferEntry != null)
            return "depthId:" + bufferEntry.depthId +
                    "  stencilId:" + bufferEntry.stencilId +
                    " width:" + bufferEntry.width +
                    " height:" + bufferEntry.height;
        else return "";
    }

    public int getFramebufferId() {
        return framebufferId;
    }

    public int getTextureId() {
        return texture.getId();
    }

    public int getByteSize() {
        return byteSize;
    }

    public int getWidth() {
        return width;
    }

    public int getHeight() {
        return height;
    }

    public void release() {
        // The null check makes repeat calls do nothing, so the live count drops only once per
        // element.
        if (bufferEntry != null) {

            ShaderHelper.assertGlError(TAG);
            FrameBufferManager.getCache().release(bufferEntry, this);
            ShaderHelper.assertGlError(TAG);
            GLES20.glDeleteFramebuffers(1, new int[]{framebufferId}, 0);
            ShaderHelper.assertGlError(TAG, width, height);
            TextureManager.release(texture);
            ShaderHelper.assertGlError(TAG, width, height);


            bufferEntry = null;
            framebufferId = 0;
            texture = null;
            liveCount--;
        }
    }
}
