/*
 * Draws a water ripple effect on a RippleWaterRectangle render node. In interactive mode the
 * widget registers itself as an animator on its parent. Its onUpdate redirects drawing into a
 * screen-sized offscreen frame buffer with an identity model-view and orthographic projection. Its
 * update restores the saved matrices and stencil state, pops the buffer and puts the buffer's
 * texture id into the rectangle's texture handle, so the two calls work as a pair in that order.
 * Touch events and the triggerWater command disturb the water at a point, and damping,
 * displacement and tick are passed straight to the rectangle.
 */
package com.engine.parser.widget;

import android.opengl.GLES20;
import android.opengl.Matrix;

import com.cmcm.gl.engine.c3dengine.screen.ScreenMetrics;
import com.cmcm.gl.engine.c3dengine.widget.RippleWaterRectangle;
import com.cmcm.gl.engine.matrix.MatrixConstants;
import com.engine.parser.core.EngineContext;

import java.util.Map;

import theme_engine.script.CommandParser.CommandValue;

public class RippleWaterWidget extends TextureWidget implements UpdateListener {
    public static final String ON_TOUCH = "onTouch";
    public static final String DAMPING = "damping";
    public static final String DISPLACEMENT = "displacement";
    public static final String TICK = "tick";
    public static final String TRIGGER_WATER = "triggerWater";

    public static final int MODE_DEFAULT = 0;
    public static final int MODE_INTERACTIVE = 1;

    /**
     * Holds the 16 model-view values that onUpdate copies from the stack top; update copies them
     * back to the same place.
     */
    private float[] savedModelView = new float[16];
    /**
     * Holds the projection matrix that onUpdate saves before installing the orthographic one;
     * update writes it back to the projection matrix.
     */
    private float[] savedProjection = new float[16];
    /**
     * Offscreen target, created on the first onUpdate at the rectangle's size at that moment and
     * kept until release.
     */
    private com.cmcm.gl.engine.framebuffer.CacheEntry reflectionBuffer;
    /**
     * Stencil state seen by onUpdate, so update re-enables the stencil test only if it was on
     * before.
     */
    private boolean stencilWasEnabled;
    /**
     * Each constructor overwrites this value: the width/height constructor selects MODE_DEFAULT
     * and the context-only one selects MODE_INTERACTIVE.
     */
    private int mode = MODE_INTERACTIVE;

    private com.cmcm.gl.engine.math.TextureHandle rippleTexture;  // 波纹纹理句柄
    private RippleWaterRectangle rippleRect; // 渲染矩形

    /**
     * Fixes the rectangle size and gives it no texture; in this mode setParent does not register
     * the widget as an animator.
     */
    public RippleWaterWidget(EngineContext context, float width, float height) {
        super(context, new RippleWaterRectangle());
        mode = MODE_DEFAULT;
        rippleRect = (RippleWaterRectangle) this.getRenderNode();
        this.rippleRect.setSize(width, height); // 设置尺寸，但是不设置贴图
    }

    //背景起始就是一张贴图（用以形成波）
    public RippleWaterWidget(EngineContext context) {
        super(context, new RippleWaterRectangle());
        mode = MODE_INTERACTIVE;
        rippleRect = (RippleWaterRectangle) this.getRenderNode();
        // Starts with id 0 until update copies the frame buffer's texture id into it.
        rippleTexture = new com.cmcm.gl.engine.math.TextureHandle(0);
        rippleRect.setTexture(rippleTexture);
    }

    public static RippleWaterWidget applyParams(Map params, RippleWaterWidget content) {

        // TextureWidget.applyParams returns the object it was given, so this cast holds. Values
        // must be numeric strings, or Float.valueOf throws NumberFormatException.
        content = (RippleWaterWidget) TextureWidget.applyParams(params, content);
        if (params.containsKey(DAMPING)) {
            float damping = Float.valueOf((String) params.get(DAMPING));
            content.setDamping(damping);
        }
        if (params.containsKey(DISPLACEMENT)) {
            float displacement = Float.valueOf((String) params.get(DISPLACEMENT));
            content.setDisplacement(displacement);
        }
        if (params.containsKey(TICK)) {
            float tick = Float.valueOf((String) params.get(TICK));
            content.setTick(tick);
        }
        return content;
    }

    private void releaseFbo() {
        if (reflectionBuffer != null) {
            reflectionBuffer.recycle();
            reflectionBuffer = null;
        }
    }

    @Override
    public CommandValue invoke(String methodName, CommandValue... params) {
        if (TRIGGER_WATER.equals(methodName)) {
            // Coordinates are truncated toward zero, so 12.7 becomes 12, before touch runs. The
            // command returns null and is not passed on to TextureWidget.invoke.
            int x = (int) params[0].floatValue;
            int y = (int) params[1].floatValue;
            this.touch(x, y);
            return null;
        }
        return super.invoke(methodName, params);
    }

    @Override
    public void update() {
        // Does nothing until onUpdate has created the buffer. It undoes onUpdate's steps in
        // reverse order: first the matrices, then the frame buffer, then the stencil test.
        if (this.reflectionBuffer != null) {
            System.arraycopy(this.savedProjection, 0, MatrixConstants.modelViewStack,
                    MatrixConstants.stackOffset, 16);
            System.arraycopy(this.savedModelView, 0,
                    MatrixConstants.projectionMatrix, 0, 16);

            com.cmcm.gl.engine.framebuffer.FrameBufferManager.pop();//用于绘制波纹的纹理绘制完毕

            if (this.stencilWasEnabled) {
                GLES20.glEnable(GLES20.GL_STENCIL_TEST);
            }
            //将绘制好的纹理传递拿来做水波效果排列的数据
            this.rippleTexture.setId(this.reflectionBuffer.getTexture().getTextureId());
        }
    }

    public void setDamping(float decay) {
        rippleRect.setDamping(decay);
    }

    /**
     * In interactive mode the parent must not be null, or addAnimator throws NullPointerException.
     */
    @Override
    public void setParent(GroupNode parent) {
        super.setParent(parent);
        if (this.mode == MODE_INTERACTIVE) {
            parent.addAnimator(this);
        }
    }

    @Override
    public void init(String params) {
        // Each call registers one more RippleTouchListener with the engine's event manager.
        super.init(params);
        RippleTouchListener l = new RippleTouchListener(this);
        this.engine.getEventManager().addTouchCallback(l);
    }

    @Override
    public void onUpdate() {
        // The rectangle is resized to the screen on every call, and on first use the buffer takes
        // its size from the rectangle.
        this.rippleRect.setSize((float) ScreenMetrics.screenWidth, (float) ScreenMetrics.screenHeight);
        if (this.reflectionBuffer == null) {
            this.reflectionBuffer = new com.cmcm.gl.engine.framebuffer.CacheEntry();
            this.reflectionBuffer.setSize((int) this.rippleRect.width(), (int) this.rippleRect.height());
        }
        // The buffer is refreshed and acquired every frame before pushAndClear makes it the
        // cleared draw target.
        this.reflectionBuffer.refreshTimestamp();
        this.reflectionBuffer.acquire();//申请缓存纹理数据
        com.cmcm.gl.engine.framebuffer.FrameBufferManager.pushAndClear(this.reflectionBuffer.getTexture());
        // Stencil testing is off while drawing into the buffer, and its previous state is kept for
        // update.
        this.stencilWasEnabled = GLES20.glIsEnabled(GLES20.GL_STENCIL_TEST);
        if (this.stencilWasEnabled) {
            GLES20.glDisable(GLES20.GL_STENCIL_TEST);
        }
        System.arraycopy(MatrixConstants.modelViewStack, MatrixConstants.stackOffset,
                this.savedProjection, 0, 16);
        // The identity model-view and the orthographic projection replace the current transforms
        // for the draws that follow, until update restores them.
        Matrix.setIdentityM(MatrixConstants.modelViewStack, MatrixConstants.stackOffset);
        System.arraycopy(MatrixConstants.projectionMatrix, 0, this.savedModelView, 0, 16);
        //生成正交矩阵
        System.arraycopy(MatrixConstants.orthoProjection, 0, MatrixConstants.projectionMatrix, 0, 16);
    }

    public void setDisplacement(float displacement) {
        rippleRect.setDisplacement(displacement);
    }

    public void touch(float x, float y) {
        rippleRect.touch(x, y);
    }

    public void setTick(float tick) {
        rippleRect.setTick(tick);
    }

    @Override
    public void release() {
        this.releaseFbo();
        super.release();
    }
}
