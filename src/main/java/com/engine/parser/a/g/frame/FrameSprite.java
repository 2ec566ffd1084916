/*
 * Render sprite that swaps textures for its owning FrameImageElement. Each prepare advances the
 * current FrameInfo's counter. When the counter equals that entry's target, it resets the counter,
 * moves to the next entry (wrapping to 0) and binds that entry's texture before rendering.
 */
package com.engine.parser.a.g.frame;

import com.cmcm.gl.render.RenderItem;
import com.cmcm.gl.engine.c3dengine.objects.GridPlane;

class FrameSprite extends GridPlane {
    final FrameImageElement owner;

    FrameSprite(FrameImageElement owner, float width, float height) {
        super(width, height);
        this.owner = owner;
    }

    @Override
    public void prepare(RenderItem item) {
        if (owner.firstFrame) {
            FrameInfo f = (FrameInfo) owner.frames.get(owner.currentFrame);
            texture(f.getTexture(owner.engine, owner.frameSprite));
            f.advance();

            owner.firstFrame = false;
        } else {
            FrameInfo f = (FrameInfo) owner.frames.get(owner.currentFrame);
            // Example: with frameIndex 3 the counts go 1, 2, 3 over three prepares, and the fourth
            // prepare switches images. The frames list must not be empty.
            if (f.getCount() == f.getFrameIndex()) {
                f.reset();

                owner.currentFrame++;

                if (owner.currentFrame == owner.frames.size()) {
                    owner.currentFrame = 0;
                }

                f = (FrameInfo) owner.frames.get(owner.currentFrame);
                texture(f.getTexture(owner.engine, owner.frameSprite));
            }

            f.advance();
        }

        super.prepare(item);
    }
}
