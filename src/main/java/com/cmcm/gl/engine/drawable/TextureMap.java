/*
 * Maps owner objects weakly to texture handles, and beside the map keeps one weak reference per
 * owner, registered on its own queue and tied to that owner's handle. put reuses an owner's
 * existing reference, so a repeated put replaces the handle instead of adding a reference.
 * getHandleList drains the queue and moves the handle of each collected owner into a list. That
 * list is the field itself, so it keeps growing across calls until the caller clears it.
 */
package com.cmcm.gl.engine.drawable;

import com.cmcm.gl.engine.math.TextureHandle;

import java.lang.ref.Reference;
import java.lang.ref.ReferenceQueue;
import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.IdentityHashMap;
import java.util.List;
import java.util.WeakHashMap;

/**
 * Owner -> texture handle. Handles whose owners were collected are handed out by getHandleList().
 */
public class TextureMap extends WeakHashMap<Object, TextureHandle> {
    private final ReferenceQueue<Object> queue = new ReferenceQueue<Object>();
    /**
     * Keyed by identity because queue.poll returns the very Reference object that was registered.
     */
    private final IdentityHashMap<Reference<Object>, TextureHandle> tracked = new IdentityHashMap<Reference<Object>, TextureHandle>();
    private final ArrayList<TextureHandle> removed = new ArrayList<TextureHandle>();

    @Override
    public TextureHandle put(Object owner, TextureHandle handle) {
        Reference<Object> ref = null;
        // Linear scan; a cleared reference returns null from get, so it never matches a live
        // owner.
        for (Reference<Object> r : tracked.keySet()) {
            if (r.get() == owner) {
                ref = r;
                break;
            }
        }
        tracked.put(ref != null ? ref : new WeakReference<Object>(owner, queue), handle);
        return super.put(owner, handle);
    }

    /**
     * Handles of owners collected since the list was last cleared.
     */
    public List<TextureHandle> getHandleList() {
        Reference<?> ref;
        // poll does not block; the loop ends as soon as no enqueued reference is left.
        while ((ref = queue.poll()) != null) {
            TextureHandle handle = tracked.remove(ref);
            if (handle != null) {
                removed.add(handle);
            }
        }
        return removed;
    }
}
