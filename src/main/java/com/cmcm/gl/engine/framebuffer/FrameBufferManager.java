/*
 * Static registry for framebuffer elements and cached render targets. createElement and
 * destroyElement track every element and its byte size against maxMemory. obtainElement reuses a
 * cached CacheEntry of the requested size before creating a new one, and trimToMemory and
 * evictIdle recycle cached entries under memory pressure or after idle time. push and pop keep a
 * stack of bound framebuffers so nested offscreen passes restore the outer target. init must run
 * first, since every list and the cache start out null.
 */
package com.cmcm.gl.engine.framebuffer;

import android.opengl.GLES20;

import com.cmcm.gl.engine.renderer.EngineRenderer;
import com.cmcm.gl.engine.shader.ShaderHelper;
import com.cmcm.gl.engine.util.MemoryUtils;

import java.util.ArrayList;
import java.util.Collections;

public class FrameBufferManager {
    /**
     * 8 MiB, that is 8388608 bytes.
     */
    public static final int DEFAULT_MAX_MEMORY = 1024 * 1024 * 8;
    private static final int IDLE_THRESHOLD_MS = 15000;
    public static PriorityComparator idleComparator = new PriorityComparator();
    public static int maxMemory = DEFAULT_MAX_MEMORY;


    public static float toMegabytes(int bytes) {
        return MemoryUtils.toMegabytes(bytes);
    }

    private static int currentMemory;
    private static ArrayList buffers;
    private static ArrayList elements;
    private static ArrayList expired;
    private static FrameBufferCache cache;
    private static ArrayList boundStack;
    private static ArrayList holderPool;

    /**
     * Engine mode value at the last trim, so trimToMemory runs at most once per mode value.
     */
    private static int lastFrame;

    public static void init() {
        cache = new FrameBufferCache();
        buffers = new ArrayList<CacheEntry>();
        elements = new ArrayList<FrameBufferElement>();
        expired = new ArrayList<CacheEntry>();
        boundStack = new ArrayList<PooledHolder>();
        holderPool = new ArrayList<PooledHolder>();
        currentMemory = 0;

    }

    public static void setMaxSize(int width, int height) {
        // Room for two full four-byte-per-pixel frames: 1080x1920 gives 1080*1920*4*2 = 16588800
        // bytes.
        maxMemory = width * height * 4 * 2;
    }

    private static void recycleHolder(PooledHolder holder) {
        holder.clear();
        holderPool.add(holder);
    }

    /**
     * Only entries whose priority differs from the current engine mode are reused; getDebugInfo
     * reports that difference as idle frames. A hit hands over that entry's element, and a miss
     * allocates a new one and counts its bytes.
     */
    public static FrameBufferElement obtainElement(int width, int height) {
        int i = 0;
        for (int size = buffers.size(); i < size; i++) {
            CacheEntry entry = (CacheEntry) buffers.get(i);
            if (entry.priority != EngineRenderer.getEngineMode()
                    && entry.getWidth() == width && entry.getHeight() == height) {
                return entry.detachTexture();
            }
        }
        return createElement(width, height);
    }
    public static void destroyElement(FrameBufferElement element) {
        elements.remove(element);
        element.release();
        currentMemory -= element.getByteSize();
    }
    public static FrameBufferElement createElement(int width, int height) {
        FrameBufferElement result = new FrameBufferElement(width, height);
        elements.add(result);
        currentMemory += result.getByteSize();
        return result;
    }
    public static void bind(FrameBufferElement element) {
        GLES20.glBindFramebuffer(GLES20.GL_FRAMEBUFFER, element.getFramebufferId());
    }

    private static PooledHolder wrapHolder(FrameBufferElement element) {
        // Reuses a pooled holder when one exists, taking it from the front of the pool.
        PooledHolder result = holderPool.isEmpty() ? new PooledHolder(element) : (PooledHolder) holderPool.remove(0);
        result.element = element;
        return result;
    }
    public static void push(FrameBufferElement element, int clears) {
        GLES20.glBindFramebuffer(GLES20.GL_FRAMEBUFFER, element.getFramebufferId());
        int complete = GLES20.glCheckFramebufferStatus(GLES20.GL_FRAMEBUFFER);
        if (complete != GLES20.GL_FRAMEBUFFER_COMPLETE) {
            String errorText = "FrameBuffer create faild :" + complete +
                    "  width:" + element.getWidth() + "  height:" + element.getHeight() +
                    " id:" + element.getFramebufferId() +
                    " texture:" + element.getTextureId() + "\n";
            errorText += "bufferCacheDetail:" + element.describe() + "\n";
            errorText += "frameBufferDetail:" + FrameBufferManager.getDebugInfo() + "\n";
            ShaderHelper.checkGlError(errorText);
            throw new RuntimeException(errorText);
        }
        // Clears only the buffers named in clears, and only on the newly bound target.
        GLES20.glClear(clears);
        boundStack.add(wrapHolder(element));
    }
    /**
     * Must follow a push, since on an empty stack remove(-1) throws. Binding 0 and then rebinding
     * the new top restores nesting: push A, push B, pop leaves A bound.
     */
    public static void pop() {
        GLES20.glBindFramebuffer(GLES20.GL_FRAMEBUFFER, 0);
        recycleHolder((PooledHolder) boundStack.remove(boundStack.size() - 1));
        if (boundStack.size() > 0) {
            bind(((PooledHolder) boundStack.get(boundStack.size() - 1)).element);
        }
    }
    public static void pushAndClear(FrameBufferElement element) {
        push(element, GLES20.GL_STENCIL_BUFFER_BIT | GLES20.GL_COLOR_BUFFER_BIT| GLES20.GL_DEPTH_BUFFER_BIT );
    }
    public static void addBuffer(CacheEntry entry) {
        buffers.add(entry);
    }
    public static void removeBuffer(CacheEntry entry) {
        buffers.remove(entry);
    }
    public static void trimToMemory() {
        int mode = EngineRenderer.getEngineMode();
        // Needs usage at or above the limit and a mode value not yet trimmed; the loop then stops
        // once usage is at or below the limit.
        if (currentMemory >= maxMemory && lastFrame != mode) {
            Collections.sort(buffers, idleComparator);
            lastFrame = mode;
            int i = 0;
            while (i < buffers.size() && currentMemory > maxMemory) {
                CacheEntry entry = (CacheEntry) buffers.get(i);
                if (entry.priority != mode) {
                    entry.recycle();
                }
                // If recycle removed the entry from buffers, the next entry has shifted into index
                // i, so the index advances only when the slot still holds the same entry.
                if (i < buffers.size() && buffers.get(i) == entry) {
                    i++;
                }
            }
        }
    }
    public static void evictIdle() {
        int i = 0;
        int size = buffers.size();
        int mode = EngineRenderer.getEngineMode();
        while (i < size) {
            CacheEntry entry = (CacheEntry) buffers.get(i);
            // Expired means idle for over 15000 ms by frame start time and a priority more than
            // one away from the mode. With mode 100, priority 98 qualifies but 99 does not.
            if (EngineRenderer.getFrameStartTime() - entry.timestamp > 15000 && Math.abs(mode - entry.priority) > 1) {


                expired.add(entry);
            }
            i++;
        }
        // Recycling after the scan keeps the indexes above valid even if recycle removes entries
        // from buffers.
        i = 0;
        size = expired.size();
        while (i < size) {
            ((CacheEntry) expired.get(i)).recycle();
            i++;
        }
        expired.clear();
    }
    public static FrameBufferCache getCache() {
        return cache;
    }
    /**
     * Memory is shown in megabytes and idle time in whole seconds.
     */
    public static String getDebugInfo() {
        String type = "\n";
        String result = type + "--framebuffer--" + " \n";
        result = result + "  memory:" + toMegabytes(currentMemory) + "   maximum:" + toMegabytes(maxMemory) +
                "  fbt:" + buffers.size() + "  fbe:" + elements.size() + "  rfbe:" + FrameBufferElement.getLiveCount() + " \n";
        for (int i = 0; i < buffers.size(); i++) {
            CacheEntry entry = (CacheEntry) buffers.get(i);
            result = result + "     buffer width:" + entry.getWidth() + "  height:" + entry.getHeight()
                    + "  id:" + entry.getTexture().getFramebufferId()
                    + "  idleFrame:" + (EngineRenderer.getEngineMode() - entry.priority)
                    + "  idleTime:" + ((EngineRenderer.getFrameStartTime() - entry.timestamp) / 1000L) + " \n";
        }
        result += cache.describe();
        return result;
    }


}
