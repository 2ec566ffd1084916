/*
 * Texture source for one sequence image: each getBitmap call asks the engine context to load the
 * stored path.
 */
package com.engine.parser.a.g.frame;

import android.graphics.Bitmap;

import com.cmcm.gl.engine.texture.TextureSource;
import com.engine.parser.core.EngineContext;

class FrameBitmapSource extends TextureSource {
    final FrameInfo owner;
    final EngineContext context;
    final String path;

    FrameBitmapSource(FrameInfo owner, EngineContext context, String src) {
        this.owner = owner;
        this.context = context;
        this.path = src;
    }

    @Override
    public Bitmap getBitmap() {
        return context.loadBitmap(path);
    }
}
