/*
 * Base class for textures whose GL memory is counted and reclaimed. Each instance registers itself
 * in the static textureCache when constructed, so initCache must run before any subclass is
 * created. updateMemory adds the handle's size at 4 bytes per pixel to the shared usedBytes total,
 * markUsed stamps lastUsedTime, and collectGarbage releases the least recently used textures once
 * the total reaches maxBytes. Width and height come from fields set by subclasses.
 */
package com.cmcm.gl.engine.texture;

import android.graphics.Bitmap;
import android.util.Log;

import com.cmcm.gl.engine.drawable.TextureMap;
import com.cmcm.gl.engine.math.TextureHandle;
import com.cmcm.gl.engine.renderer.EngineRenderer;
import com.cmcm.gl.engine.util.MemoryUtils;
import com.telbenex.util.ThemeLogger;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

/**
 * renewable texture
 */
@SuppressWarnings("unchecked")
public abstract class RenewableTexture extends BaseTexture {
    public static final int STATE_LOADED = 3;
    public static final int STATE_LOADING = 2;
    public static final int STATE_QUEUED = 1;
    /**
     * 23 MB unless setMemoryLimits replaces it; maxBytes starts here, and collectGarbage steps
     * back toward it.
     */
    public static int defaultMaxBytes = 23 * 1024 * 1024;
    /**
     * GC releases textures until the used bytes drop to this value => 10M
     */
    public static int targetBytes = 10 * 1024 * 1024;
    /**
     * last purge texture time
     */
    private static int lastPurgeTime = 0;
    /**
     * last gc time
     */
    private static int lastGcTime = 0;
    /**
     * Current GC threshold: raised by 5 MB when collections fall less than 300 apart on the
     * EngineRenderer.getEngineMode() scale, and lowered by 5 MB per later quiet call while it
     * differs from defaultMaxBytes.
     */
    public static int maxBytes = defaultMaxBytes;
    public static TextureTimeComparator sorter;
    @SuppressWarnings("rawtypes")
    public static ArrayList sortList;
    public static final int STATE_IDLE = 0;
    public static TextureMap textureCache;
    /**
     * total bytes used by uploaded textures
     */
    private static int usedBytes;
    /**
     * Timestamp from EngineRenderer.getEngineMode() set by markUsed; the comparator and
     * collectGarbage read it.
     */
    int lastUsedTime;
    private int mode = STATE_IDLE;
    /**
     * Bytes this texture currently adds to usedBytes; collectGarbage zeroes it when releasing the
     * texture.
     */
    private int sizeBytes = 0;
    private int width = 0;
    private int height = 0;
    private int uploadCount = 0;

    public RenewableTexture(int paramInt, TextureHandle paramTextureHandle) {
        super(paramTextureHandle);
        register(paramInt);
    }

    public static int getCount() {
        return textureCache.size();
    }

    /**
     * memory used by textures
     *
     * @return used megabytes
     */
    public static float getUsedMegabytes() {
        return MemoryUtils.toMegabytes(usedBytes);
    }

    public static float getMaxMegabytes() {
        return MemoryUtils.toMegabytes(maxBytes);
    }

    public static void initCache() {
        textureCache = new TextureMap();
        sortList = new ArrayList();
        sorter = new TextureTimeComparator();
        usedBytes = 0;
    }

    private static void logMessage(String paramString) {
        Log.w("dddd", "=======texture:     " + paramString);
    }

    /**
     * Subtracts 4 bytes per pixel of every cached handle from usedBytes and stamps lastPurgeTime,
     * so the next collectGarbage spares textures marked used at that same timestamp.
     */
    public static void releaseAll() {
        lastPurgeTime = EngineRenderer.getEngineMode();
        List<TextureHandle> localList = textureCache.getHandleList();
        for (int i = 0; i < localList.size(); i++) {
            TextureHandle localTextureHandle = localList.get(i);
            ThemeLogger.log("RenewableTexture", "==========RenewableTexture remove ===========" + localTextureHandle.getId() +
                    "  w:" + localTextureHandle.getWidth() + "  h:" + localTextureHandle.getHeight());
            usedBytes = (usedBytes - 4 * (localTextureHandle.getWidth() * localTextureHandle.getHeight()));
        }
        localList.clear();
    }

    private void register(int paramInt) {
        textureCache.put(this, this.handle);
        this.mode = paramInt;
    }

    /**
     * Takes megabytes and is ignored unless the limit exceeds the target; e.g. (30, 12) sets
     * defaultMaxBytes and maxBytes to 31457280 and targetBytes to 12582912.
     */
    public static void setMemoryLimits(int paramInt1, int paramInt2) {
        if (paramInt1 > paramInt2) {
            defaultMaxBytes = paramInt1 * 1024 * 1024;
            maxBytes = defaultMaxBytes;
            targetBytes = paramInt2 * 1024 * 1024;
        }
    }

    public static float toMegabytes(int paramInt) {
        return Math.round(paramInt / 1024.0F / 1024.0F * 100.0F) / 100.0F;
    }

    public static void collectGarbage() {
        // the limit grows while GC runs often and shrinks back once it has been quiet
        if ((EngineRenderer.getEngineMode() - lastGcTime > 300) && (maxBytes != defaultMaxBytes)) {
            maxBytes -= 5 * 1024 * 1024;
        }
        // Runs at most once per timestamp, and only when usedBytes is at or above maxBytes. E.g.
        // with 24 MB used, a 23 MB limit and the previous GC 100 units earlier, the limit becomes
        // 28 MB and textures are freed until usage is at or below targetBytes.
        if ((usedBytes >= maxBytes) && (lastGcTime != EngineRenderer.getEngineMode())) {
            if (EngineRenderer.getEngineMode() - lastGcTime < 300) {
                maxBytes += 5 * 1024 * 1024;
            }
            lastGcTime = EngineRenderer.getEngineMode();
            int i = usedBytes;
            int j = textureCache.size();
            logMessage("============ Start GC - currentSize:" + toMegabytes(usedBytes) + "   maxSize:" + maxBytes);
            // Every registered texture is copied into sortList and sorted by lastUsedTime
            // ascending, so the least recently used are released first.
            Iterator localIterator = textureCache.entrySet().iterator();
            while (localIterator.hasNext()) {
                Map.Entry localEntry = (Map.Entry) localIterator.next();
                sortList.add(localEntry.getKey());
            }
            Collections.sort(sortList, sorter);
            logMessage("sortList size:" + sortList.size());
            int k = 0;
            for (int l = 0; (l < sortList.size()) && (usedBytes > targetBytes); l++) {
                RenewableTexture localRenewableTexture = (RenewableTexture) sortList.get(l);
                if (localRenewableTexture != null) {
                    TextureHandle localTextureHandle = localRenewableTexture.getHandle();
                    // Only textures holding a GL id are freed, and those stamped at the last
                    // releaseAll are spared; zeroing sizeBytes lets updateMemory count them again
                    // after a re-upload.
                    if ((localTextureHandle.getId() != 0) && (localRenewableTexture.lastUsedTime != lastPurgeTime)) {
                        usedBytes -= localRenewableTexture.sizeBytes;
                        localRenewableTexture.sizeBytes = 0;
                        TextureManager.release(localTextureHandle);
                        k++;
                    }
                }
            }
            sortList.clear();
            logMessage("============ End GC - currentSize:" + toMegabytes(usedBytes) + "   deleteCount:" + k + "   releaseSize:" + toMegabytes(i - usedBytes));
        }
    }

    public static String describe() {
        return "--renewable texture--\n" + "  memory:" + getUsedMegabytes() + "  maximum:" + getMaxMegabytes() + "  count:" + textureCache.size();
    }

    public int getUploadCount() {
        return this.uploadCount;
    }

    /**
     * Reports the field that subclasses fill from the bitmap or from the image bounds, so the size
     * can be known before any upload.
     */
    @Override
    public int getWidth() {
        return this.width;
    }

    @Override
    public int getHeight() {
        return this.height;
    }

    @Override
    public void markUsed() {
        this.lastUsedTime = EngineRenderer.getEngineMode();
    }

    public void onBitmapUploaded(Bitmap paramBitmap) {
        this.uploadCount += 1;
    }

    /**
     * Throws unless called on the thread stored in EngineRenderer.renderThreadId, and also while
     * that id is still 0; otherwise runs update() at once.
     */
    public void prepareNow() {
        if ((EngineRenderer.renderThreadId == 0L) || (EngineRenderer.renderThreadId != Thread.currentThread().getId())) {
            throw new RuntimeException("Only the GL thread can prepareTextureNow.");
        }
        update();
    }

    public void setHeight(int paramInt) {
        this.height = paramInt;
    }

    public void setWidth(int paramInt) {
        this.width = paramInt;
    }

    @Override
    public void updateMemory() {
        // Size comes from the handle at 4 bytes per pixel, e.g. a 256 x 128 handle is 131072
        // bytes; the change from the last recorded size is added to usedBytes, and a drop is
        // logged.
        int i = 4 * (getHandle().getWidth() * getHandle().getHeight());
        if (this.sizeBytes != i) {
            float f = i - this.sizeBytes;
            if (f < 0.0F) {
                ThemeLogger.log("prepareTextureEnd error:" + i + "   " + this.sizeBytes + "   " + f);
            }
            usedBytes = ((int) (f + usedBytes));
            this.sizeBytes = i;
        }
    }
}
