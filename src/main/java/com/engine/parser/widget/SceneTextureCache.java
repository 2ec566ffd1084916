/*
 * Shares one GPU texture for each combination of engine context, resource name and two flags, and
 * keeps a byte count of uploaded textures so the least recently used ones can be released when the
 * count passes an adjustable budget. obtain finds an entry in a pool of weak references or creates
 * one. Each frame a widget calls markUsed; upload then loads the bitmap if the texture has no id,
 * and refreshSize adds width × height × 4 bytes to the shared total. collectGarbage compares that
 * total with maxSize and releases entries oldest first until the total drops to 50 MB or no
 * candidate is left. All counters and lists are static and shared by every instance.
 */
package com.engine.parser.widget;

import android.graphics.Bitmap;

import com.cmcm.gl.engine.c3dengine.util.BitmapResourceLoader;
import com.cmcm.gl.engine.c3dengine.view.BaseEngine;
import com.cmcm.gl.engine.math.TextureHandle;
import com.cmcm.gl.engine.texture.TextureManager;
import com.cmcm.gl.engine.util.MemoryUtils;
import com.telbenex.util.ThemeLogger;
import com.engine.parser.core.EngineContext;

import java.lang.ref.SoftReference;
import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * 场景贴图缓存，总大小超出上限时按最近使用帧释放贴图
 */
public class SceneTextureCache {
    private static final String TAG = SceneTextureCache.class.getSimpleName();
    /**
     * Frame recorded by releaseAll; collectGarbage spares entries whose lastUsedFrame equals it.
     */
    private static int currentFrame;
    private final WeakReference themeRef;
    /**
     * Handle shared by every widget that obtains this entry; upload loads a bitmap only while its
     * id is 0.
     */
    private com.cmcm.gl.engine.math.TextureHandle sceneTexture = new com.cmcm.gl.engine.math.TextureHandle(0, true);
    private final String resourceName;
    private final boolean fromPackage;
    private final boolean premultiplied;
    /**
     * Bytes this entry has added to totalSize; collectGarbage resets it to 0 when it releases the
     * texture.
     */
    private int textureSize = 0;
    /**
     * Softly held decoded bitmap. upload reuses it if the garbage collector has not cleared it and
     * it is not recycled.
     */
    private SoftReference softBitmap;
    /**
     * Scratch list that collectGarbage fills, sorts and clears within one call.
     */
    private static ArrayList gcCandidates = new ArrayList<>();
    private static com.cmcm.gl.engine.drawable.TextureMap textureMap = new com.cmcm.gl.engine.drawable.TextureMap();
    private static SceneTextureComparator lruComparator = new SceneTextureComparator();
    /**
     * Running byte total, raised by refreshSize and lowered by collectGarbage and releaseAll.
     */
    private static int totalSize = 0;
    /**
     * 60 MB, or 62,914,560 bytes. The budget maxSize starts here and moves in 5 MB steps.
     */
    private static int MAX_SIZE_LIMIT = 60 * 1024 * 1024;
    private static int maxSize = MAX_SIZE_LIMIT;
    private static int lastGcFrame;
    /**
     * collectGarbage stops releasing once totalSize is at or below this 50 MB.
     */
    private static int gcTargetSize = 50 * 1024 * 1024;
    /**
     * Weak references to every entry created by obtain; a lookup removes any cleared ones it
     * passes over.
     */
    private static ArrayList texturePool = new ArrayList();
    private static ArrayList staleRefs = new ArrayList();

    /**
     * Frame count of the last markUsed call. upload and refreshSize act only in that same frame,
     * and the LRU sort orders entries by this value.
     */
    int lastUsedFrame;


    public SceneTextureCache(EngineContext context, String resourceName, boolean fromPackage, boolean premultiplied) {
        // The context is held weakly, so once it is collected matches succeeds only for a null
        // context, and upload does nothing.
        this.themeRef = new WeakReference(context);
        this.resourceName = resourceName;
        this.fromPackage = fromPackage;
        this.premultiplied = premultiplied;
        // Registers the entry and its handle in the shared map that collectGarbage and releaseAll
        // walk.
        textureMap.put(this, this.sceneTexture);

    }

    /**
     * Rounds to two decimals: 5,500,000 bytes is 5.2452 MB, which times 100 rounds to 525, giving
     * 5.25.
     */
    public static float toMegabytes(int byteCount) {
        float val = byteCount / 1024.0F / 1024.0F;
        return Math.round(val * 100) / 100f;
    }

    private static void logTexture(String s) {
        ThemeLogger.debug(TAG, "=======texture:     " + s);
    }

    /**
     * Scans the pool in order and returns the first live entry that matches all four keys,
     * collecting cleared references found on the way so they can be removed. References after a
     * match are not checked. With no match a new entry is created and appended, so a later call
     * with the same keys finds it while it is still reachable.
     */
    public static SceneTextureCache obtain(EngineContext context, String name, boolean fromPackage, boolean premultiplied) {
        SceneTextureCache available;
        staleRefs.clear();
        int size = texturePool.size();
        int i = 0;
        while (true) {
            if (i >= size) {
                available = null;
                break;
            }
            WeakReference weakReference = (WeakReference) texturePool.get(i);
            available = (SceneTextureCache) weakReference.get();
            if (available == null) {
                staleRefs.add(weakReference);
            } else if (available.matches(context, name, fromPackage, premultiplied)) {
                break;
            }
            i++;
        }
        texturePool.removeAll(staleRefs);
        staleRefs.clear();
        if (available == null) {
            available = new SceneTextureCache(context, name, fromPackage, premultiplied);
            texturePool.add(new WeakReference(available));
        }
        ThemeLogger.info(TAG + " mSceneTexturePool size:" + texturePool.size());
        return available;
    }

    public static void collectGarbage() {
        // After more than 300 frames without a collection, a raised budget drops by 5 MB on each
        // call, for example 70 MB, then 65 MB, then back to the 60 MB limit, where it stops.
        if (BaseEngine.getFrameCount() - lastGcFrame > 5 * 60 && maxSize != MAX_SIZE_LIMIT) {
            maxSize -= 5 * 1024 * 1024;
        }
        // Collects at most once per frame. Example: totalSize is 62 MB, maxSize is 60 MB and the
        // last collection was 100 frames ago, so the budget rises to 65 MB, pushing the next
        // collection later, and entries are then freed down to 50 MB.
        if (totalSize >= maxSize && lastGcFrame != BaseEngine.getFrameCount()) {
            int lastSize = totalSize;
            if (BaseEngine.getFrameCount() - lastGcFrame < 5 * 60) {
                maxSize += 5 * 1024 * 1024;
            }
            lastGcFrame = BaseEngine.getFrameCount();
            // count1 only counts valid textures for the log line.
            int count1 = 0;
            logTexture("=======" + TAG + "===== Start GC - currentSize:" + toMegabytes(totalSize) + "   maxSize:" + maxSize);
            Set entrySet = textureMap.entrySet();
            Iterator iterator = entrySet.iterator();
            while (iterator.hasNext()) {
                Map.Entry key = (Map.Entry) iterator.next();
                SceneTextureCache cache = (SceneTextureCache) key.getKey();
                if (cache.getSceneTexture().isValid()) {
                    count1++;
                }
                gcCandidates.add(cache);
            }
            // Sorting by ascending lastUsedFrame puts the least recently marked entries first.
            Collections.sort(gcCandidates, lruComparator);
            logTexture(TAG + "sortList size:" + gcCandidates.size() + "  validCount:" + count1);
            int count = 0;
            for (int i = 0; i < gcCandidates.size() && totalSize > gcTargetSize; ++i) {
                SceneTextureCache availableT = (SceneTextureCache) gcCandidates.get(i);
                if (availableT != null) {
                    com.cmcm.gl.engine.math.TextureHandle textureID = availableT.getSceneTexture();
                    // Entries without a texture id have nothing to free, and entries marked in the
                    // frame saved by releaseAll are kept.
                    if (textureID.getId() != 0 && availableT.lastUsedFrame != currentFrame) {
                        //删除数据
                        totalSize -= availableT.textureSize;
                        availableT.textureSize = 0;
                        ThemeLogger.verbose("remove scenetexture:" + availableT.resourceName);
                        TextureManager.release(textureID);
                        ++count;
                    }
                }
            }
            gcCandidates.clear();
            logTexture("=====" + TAG + "======= End GC - currentSize:" + toMegabytes(totalSize) + "   deleteCount:" + count + "   releaseSize:" + toMegabytes(lastSize - totalSize));
        }
    }

    public static int count() {
        return textureMap.size();
    }

    public static float usedMegabytes() {
        return MemoryUtils.toMegabytes(totalSize);
    }

    public static float maxMegabytes() {
        return MemoryUtils.toMegabytes(maxSize);
    }

    public static void releaseAll() {
        currentFrame = BaseEngine.getFrameCount();
        List removed = textureMap.getHandleList();
        int tex = 0;
        for (int i = 0; i < removed.size(); i++) {
            com.cmcm.gl.engine.math.TextureHandle texture = (TextureHandle) removed.get(i);
            tex = texture.getId();
            ThemeLogger.info(TAG, "==========SceneTexture remove ===========" + tex + "  w:" + texture.getWidth() + "  h:" + texture.getHeight());
            // Subtracts 4 bytes per pixel for each handle in the list, then clears that list.
            totalSize -= texture.getWidth() * texture.getHeight() * 4;
        }
        removed.clear();
    }

    public TextureHandle getSceneTexture() {
        return this.sceneTexture;
    }

    public boolean matches(EngineContext context, String name, boolean fromPackage, boolean premultiplied) {
        // Compares the context by identity, the name with equals and the flags by value.
        return this.themeRef.get() == context && this.resourceName.equals(name) && this.fromPackage == fromPackage && this.premultiplied == premultiplied;
    }

    public void markUsed() {
        this.lastUsedFrame = BaseEngine.getFrameCount();
    }

    public void upload() {
        // Acts only in a frame where markUsed has already run and only while the handle has no id;
        // otherwise it does nothing.
        if (this.lastUsedFrame == BaseEngine.getFrameCount()) {
            EngineContext context = (EngineContext) this.themeRef.get();
            if (this.sceneTexture.getId() == 0 && context != null) {
                Bitmap bit = null;
                if (softBitmap != null) {
                    bit = (Bitmap) softBitmap.get();
                }
                if (bit != null && !bit.isRecycled()) {
                    ThemeLogger.info("prepare texture use soft bitmap :" + resourceName);
                } else {
                    // Package resources are loaded by name through the context. Otherwise the name
                    // must be an integer resource id, or parseInt throws NumberFormatException.
                    if (this.fromPackage) {
                        bit = context.loadBitmap(this.resourceName);
                        softBitmap = new SoftReference(bit);
                    } else {
                        int id = Integer.parseInt(this.resourceName);
                        bit = BitmapResourceLoader.loadBitmap(BaseEngine.getContext(), id);
                        softBitmap = new SoftReference(bit);
                    }
                }
                if (bit != null) {
                    TextureManager.updateTexture(this.sceneTexture, bit, false, this.premultiplied);
                } else {
                    // A bitmap that cannot be loaded stops rendering with a RuntimeException
                    // naming the package and the resource.
                    throw new RuntimeException("theme engine error: NULLBITMAP - packageName:" + context.getPackageName() + "   resourceName:" + resourceName);
                }
            }
        }
    }

    public void refreshSize() {
        if (this.lastUsedFrame == BaseEngine.getFrameCount()) {
            // Counts 4 bytes per pixel, so a 512 × 512 texture counts 1,048,576 bytes. Only the
            // change since the last call is added to totalSize, so repeated calls do not count the
            // same texture twice.
            int size = this.sceneTexture.getWidth() * this.sceneTexture.getHeight() * 4;
            if (this.textureSize != size) {
                totalSize += (float) (size - this.textureSize);
                this.textureSize = size;
            }
        }
    }
}
