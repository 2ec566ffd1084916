/*
 * Captures the screen pixels under the owning BackdropDrawable into its own texture and blurs them
 * through the owner's BlurTarget. setListener does the work: it gets the sprite's screen position
 * from the owner's tracker, allocates an RGB texture on first use, and clips the copy area to the
 * viewport. It then copies the visible rows with stencil testing paused, rebuilds mipmaps, runs a
 * blur pass and sets the sprite's texture coordinates. Its size comes from the owner's bounds,
 * getId2 exposes the blurred texture, and it writes the owner's viewport array and copy counter.
 */
package com.cmcm.gl.render.drawable;

import android.graphics.Rect;
import android.opengl.GLES20;

import com.cmcm.gl.engine.pooled.Recyclable;
import com.cmcm.gl.engine.pooled.Sprite;
import com.cmcm.gl.engine.texture.BaseTexture;
import com.cmcm.gl.engine.texture.TextureManager;
import com.cmcm.gl.engine.util.CoordinateUtils;

/**
 * 拷贝节点
 *
 */
class  BackdropCopyNode extends BaseTexture {

    final BackdropDrawable owner;

    private Rect clipRect = new Rect();
    private Rect copyRect = new Rect();
    private int[] offset = new int[2];

    BackdropCopyNode(BackdropDrawable owner) {
        super();
        this.owner = owner;
    }

    @Override
    public void setListener(Recyclable priv) {
        Sprite q = (Sprite)priv;
        owner.position.updatePosition(q);

        int x = (int)owner.position.screenX;
        int y = (int)owner.position.screenY;
        // The tracker stores the sprite's offsetX and offsetY here, and they serve as the copy
        // width and height.
        int width = (int)owner.position.localX;
        int height = (int)owner.position.localY;

        // The texture is allocated only once, so its size stays fixed at the first call's width
        // and height.
        if (getHandle().getId() == 0) {
            int id = TextureManager.allocTexture(width, height, GLES20.GL_RGB, true);
            getHandle().setId(id);
            getHandle().setSize(width, height);
        }

        GLES20.glGetIntegerv(GLES20.GL_VIEWPORT, owner.viewport, 0);

        offset[0] = x;
        offset[1] = y;

        CoordinateUtils.toCenteredIntCoordinates(offset, owner.viewport[2], owner.viewport[3]);

        clipRect.set(owner.viewport[0], owner.viewport[1], owner.viewport[2], owner.viewport[3]);
        copyRect.set(offset[0], offset[1], offset[0] + width, offset[1] + height);

        //拷贝时按视口内实际可见的高度来做截取
        float oldH = copyRect.height();
        // intersect shrinks clipRect to the overlap in place; with no overlap it returns false and
        // leaves clipRect as it was.
        boolean hasIntersect = clipRect.intersect(copyRect);
        int diff = 0;
        if (hasIntersect) {
            // Rows cut off by the viewport become the destination y offset; a copy 400 high with
            // 300 rows visible gives a diff of 100.
            diff = (int) Math.abs(clipRect.height() - oldH);
        }
        if (clipRect.height() != 0 && hasIntersect) {
            // Flips rows to GL's bottom-up order before the copy reads the framebuffer.
            CoordinateUtils.flipRect(clipRect, owner.viewport[3]);
            long now = System.currentTimeMillis();
            boolean stencil = GLES20.glIsEnabled(GLES20.GL_STENCIL_TEST);

            // Saves whether stencil testing was on, so the same state can be restored after the
            // copy and blur.
            if (stencil) {
                GLES20.glDisable(GLES20.GL_STENCIL_TEST);
            }

            GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, getHandle().getId());
            GLES20.glCopyTexSubImage2D(GLES20.GL_TEXTURE_2D, 0, 0, diff, clipRect.left, clipRect.top, clipRect.width(), clipRect.height());
            // Mipmaps are regenerated after every copy so that they match the new pixels.
            GLES20.glGenerateMipmap(GLES20.GL_TEXTURE_2D);
            GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, 0);
            owner.copyCount ++;


            now = System.currentTimeMillis();
            owner.texture.blurPass(getHandle().getId(),
                    getHandle().getWidth(),
                    getHandle().getHeight(),
                    16);

            if (stencil)
                GLES20.glEnable(GLES20.GL_STENCIL_TEST);
        }

        // Texture coordinates are set on every call, even when nothing was copied, using the
        // corners (1,0), (0,0), (1,1), (0,1).
        q.flipped = true;
        q.vertexCoords[0] = 1;
        q.vertexCoords[1] = 0;

        q.vertexCoords[2] = 0;
        q.vertexCoords[3] = 0;

        q.vertexCoords[4] = 1;
        q.vertexCoords[5] = 1;

        q.vertexCoords[6] = 0;
        q.vertexCoords[7] = 1;
    }

    @Override
    public int getWidth() {
        return owner.getBounds().width();
    }

    @Override
    public int getHeight() {
        return owner.getBounds().height();
    }

    @Override
    public int getId2() {
        return owner.texture.getTextureId();
    }

    @Override
    public boolean isValid() {
        // Valid once the copy texture has been allocated.
        return getHandle().getId() != 0;
    }
}
