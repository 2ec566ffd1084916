/*
 * Texture backed by an Android resource id, with obtain() sharing one instance per id through a
 * static map of weak references. The constructor either uploads at once via prepareNow or only
 * reads the image bounds, so the size is known before decoding. update() decodes, uploads and
 * recycles the bitmap whenever the handle has no pixels or the resource id differs from the last
 * one loaded.
 */
package com.cmcm.gl.engine.texture;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import com.cmcm.gl.engine.c3dengine.util.BitmapResourceLoader;
import com.cmcm.gl.engine.math.TextureHandle;

import java.lang.ref.Reference;
import java.lang.ref.ReferenceQueue;
import java.lang.ref.WeakReference;
import java.util.HashMap;

/**
 * resource texture
 */
public class ResourceTexture extends RenewableTexture {
    /**
     * Maps resource id to a WeakReference on the texture, so a texture no longer referenced
     * elsewhere can still be collected.
     */
    private static HashMap cache = new HashMap();
    private static ReferenceQueue referenceQueue = new ReferenceQueue();
    private static String TAG = "ResourceTexture";
    private final Context context;
    private boolean keepPixels;
    private int loadedResourceId;
    private int resourceId;

    public ResourceTexture(Context paramContext, int paramInt) {
        this(paramContext, paramInt, false);
    }

    public ResourceTexture(Context paramContext, int paramInt, boolean paramBoolean) {
        super(2, new TextureHandle(0, true));
        this.loadedResourceId = 0;
        this.resourceId = 0;
        this.keepPixels = false;
        this.resourceId = paramInt;
        this.context = paramContext;
        // Id 0 skips both the upload and the bounds read, leaving the size at 0 x 0.
        if (this.resourceId != 0) {
            if (paramBoolean) {
                // keepPixels is still false at this point, and this call throws unless the caller
                // is on the GL thread.
                prepareNow();
                return;
            }
            BitmapFactory.Options localOptions = BitmapResourceLoader.readBounds(this.context, this.resourceId);
            setHeight(localOptions.outHeight);
            setWidth(localOptions.outWidth);
        }
    }

    public static ResourceTexture obtain(Context paramContext, int paramInt) {
        return obtain(paramContext, paramInt, false);
    }

    /**
     * A live cached texture is returned as is, ignoring the context and prepare flag passed here.
     */
    public static ResourceTexture obtain(Context paramContext, int paramInt, boolean paramBoolean) {
        ResourceTexture localResourceTexture = null;
        WeakReference localObject = (WeakReference) cache.get(paramInt);
        if (localObject != null) {
            localResourceTexture = (ResourceTexture) localObject.get();
        }
        if (localResourceTexture == null) {
            localResourceTexture = new ResourceTexture(paramContext, paramInt, paramBoolean);
            cache.put(paramInt, new WeakReference(localResourceTexture, referenceQueue));
        }

        // drop cache entries whose textures have been collected
        while (true) {
            Reference localReference = referenceQueue.poll();
            if (localReference == null) {
                break;
            }
            // Removal matches by reference identity, since WeakReference does not override equals.
            cache.values().remove(localReference);
        }
        return localResourceTexture;
    }

    public void setKeepPixels(boolean paramBoolean) {
        this.keepPixels = paramBoolean;
    }

    @Override
    public void update() {
        if ((!this.handle.hasPixels()) || (this.loadedResourceId != this.resourceId)) {
            Bitmap localBitmap = BitmapResourceLoader.loadBitmap(this.context, this.resourceId);
            TextureManager.updateTexture(this.handle, localBitmap, false, this.keepPixels);
            // The decoded bitmap is recycled once TextureManager has consumed it, and the size is
            // then taken from the handle.
            localBitmap.recycle();
            this.loadedResourceId = this.resourceId;
            setHeight(this.handle.getHeight());
            setWidth(this.handle.getWidth());
        }
    }
}
