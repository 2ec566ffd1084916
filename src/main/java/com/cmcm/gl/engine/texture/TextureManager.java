/*
 * Makes the GL calls that give TextureHandle objects their texture storage, and keeps static
 * totals for debugging. An upload creates a texture name on demand when the handle's id is 0, then
 * binds it, sets filtering and clamping, uploads, and unbinds. It then records the new size and
 * marks the handle uploaded; release() deletes the name and zeroes the size. Every size change
 * goes through setSize, so the byte total moves by the difference instead of being recomputed. All
 * calls act on the current GL context, so they belong on the thread that owns it.
 */
package com.cmcm.gl.engine.texture;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.opengl.GLES20;
import android.opengl.GLUtils;

import com.cmcm.gl.engine.math.TextureHandle;
import com.cmcm.gl.engine.util.MemoryUtils;

/**
 * Creates, uploads and deletes GL textures, and counts them.
 */
public class TextureManager {
    /**
     * Texture names created by genTexture, minus those deleted by release.
     */
    private static int textureCount = 0;
    /**
     * An estimate at 4 bytes per pixel of each handle's recorded size.
     */
    private static int totalBytes = 0;
    /**
     * Counts full uploads and sub-image updates alike.
     */
    private static int uploadCount = 0;

    private static int genTexture() {
        int[] ids = new int[1];
        GLES20.glGenTextures(1, ids, 0);
        textureCount++;
        return ids[0];
    }

    /**
     * Magnification follows smooth. Minification uses LINEAR_MIPMAP_LINEAR when mipmaps exist and
     * otherwise matches magnification: smooth without mipmaps gives LINEAR for both, and sharp
     * with mipmaps gives LINEAR_MIPMAP_LINEAR for minification and NEAREST for magnification.
     * Clamping stops edge texels from wrapping to the opposite side, and it lets GLES 2.0 sample
     * textures whose sides are not powers of two.
     */
    private static void applyParameters(int target, boolean smooth, boolean mipmap) {
        int mag = smooth ? GLES20.GL_LINEAR : GLES20.GL_NEAREST;
        int min = mipmap ? GLES20.GL_LINEAR_MIPMAP_LINEAR : mag;
        GLES20.glTexParameteri(target, GLES20.GL_TEXTURE_MIN_FILTER, min);
        GLES20.glTexParameteri(target, GLES20.GL_TEXTURE_MAG_FILTER, mag);
        GLES20.glTexParameteri(target, GLES20.GL_TEXTURE_WRAP_S, GLES20.GL_CLAMP_TO_EDGE);
        GLES20.glTexParameteri(target, GLES20.GL_TEXTURE_WRAP_T, GLES20.GL_CLAMP_TO_EDGE);
    }

    private static void setSize(TextureHandle handle, int width, int height) {
        // Adds the difference: 100x100 to 200x50 adds 0, 0x0 to 64x64 adds 16384, and a change to
        // 0x0 subtracts the whole old size. It must run before handle.setSize replaces the old
        // size.
        totalBytes += 4 * (width * height - handle.getWidth() * handle.getHeight());
        handle.setSize(width, height);
    }

    /**
     * Uploads a bitmap into the handle's texture (created when the handle has none).
     */
    public static void uploadBitmap(TextureHandle handle, Bitmap bitmap, boolean recycle) {
        if (handle.getId() == 0) {
            handle.setId(genTexture());
        }
        GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, handle.getId());
        applyParameters(GLES20.GL_TEXTURE_2D, handle.isSmooth(), false);
        // Allocates level 0 at the bitmap's size, replacing any earlier storage, with the format
        // taken from the bitmap.
        GLUtils.texImage2D(GLES20.GL_TEXTURE_2D, 0, bitmap, 0);
        GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, 0);
        setSize(handle, bitmap.getWidth(), bitmap.getHeight());
        handle.setState(TextureHandle.STATE_UPLOADED);
        uploadCount++;
        // The pixels now live in GL, so the bitmap can be freed; callers that pass true must not
        // use it again.
        if (recycle) {
            bitmap.recycle();
        }
    }

    public static void upload(TextureHandle handle, Bitmap bitmap) {
        uploadBitmap(handle, bitmap, false);
    }

    /**
     * Replaces the texture's pixels; with keepPixels a smaller bitmap is written over the old
     * contents (the rest of the texture stays), otherwise the texture takes the bitmap's size.
     */
    public static void updateTexture(TextureHandle handle, Bitmap bitmap, boolean recycle, boolean keepPixels) {
        // Takes the sub-image path only when old storage exists and the bitmap fits. On a 256x256
        // handle, a 200x100 bitmap is written at the top-left corner and the size and byte total
        // stay the same. A 300x100 bitmap instead gets a full upload, which resizes the handle to
        // 300x100.
        if (keepPixels && handle.hasPixels()
                && bitmap.getWidth() <= handle.getWidth() && bitmap.getHeight() <= handle.getHeight()) {
            GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, handle.getId());
            GLUtils.texSubImage2D(GLES20.GL_TEXTURE_2D, 0, 0, 0, bitmap);
            GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, 0);
            uploadCount++;
            if (recycle) {
                bitmap.recycle();
            }
        } else {
            uploadBitmap(handle, bitmap, recycle);
        }
    }

    /**
     * An empty RGBA texture (render target).
     */
    public static TextureHandle createTexture(int width, int height) {
        // allocTexture leaves the byte total unchanged, so setSize here accounts for the new
        // texture.
        TextureHandle handle = new TextureHandle(allocTexture(width, height, GLES20.GL_RGBA, false), true);
        setSize(handle, width, height);
        handle.setState(TextureHandle.STATE_UPLOADED);
        return handle;
    }

    public static TextureHandle createTextureFromBitmap(Bitmap bitmap) {
        TextureHandle handle = new TextureHandle(0, true);
        uploadBitmap(handle, bitmap, false);
        return handle;
    }

    /**
     * Allocates storage for an empty texture of the given GL format; returns its id.
     */
    public static int allocTexture(int width, int height, int glFormat, boolean mipmap) {
        // Always uses linear filtering. The same enum serves as internal format and format,
        // because GLES 2.0 requires the two to match.
        int id = genTexture();
        GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, id);
        applyParameters(GLES20.GL_TEXTURE_2D, true, mipmap);
        // Null data allocates storage without pixels, so the contents start undefined until drawn
        // into.
        GLES20.glTexImage2D(GLES20.GL_TEXTURE_2D, 0, glFormat, width, height, 0, glFormat,
                GLES20.GL_UNSIGNED_BYTE, null);
        if (mipmap) {
            GLES20.glGenerateMipmap(GLES20.GL_TEXTURE_2D);
        }
        GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, 0);
        return id;
    }

    /**
     * Deletes the texture and empties the handle.
     */
    public static void release(TextureHandle handle) {
        // A handle without a texture is only reset; the count and byte total change only when a
        // name is actually deleted.
        if (handle.getId() != 0) {
            GLES20.glDeleteTextures(1, new int[]{handle.getId()}, 0);
            textureCount--;
            // Subtracts the old size while the handle still holds it.
            setSize(handle, 0, 0);
        }
        handle.setId(0);
        handle.setState(TextureHandle.STATE_EMPTY);
    }

    /**
     * Uploads one bitmap to the six faces of a cube map.
     */
    public static void uploadBitmapAsCube(Bitmap bitmap, TextureHandle handle) {
        if (handle.getId() == 0) {
            handle.setId(genTexture());
        }
        GLES20.glBindTexture(GLES20.GL_TEXTURE_CUBE_MAP, handle.getId());
        applyParameters(GLES20.GL_TEXTURE_CUBE_MAP, handle.isSmooth(), false);
        // The six face targets are consecutive GL constants starting at +X, so adding 0..5 covers
        // +X, -X, +Y, -Y, +Z, -Z. The same bitmap goes to every face, and GL needs it square for a
        // complete cube map. The bitmap is not recycled here.
        for (int face = 0; face < 6; face++) {
            GLUtils.texImage2D(GLES20.GL_TEXTURE_CUBE_MAP_POSITIVE_X + face, 0, bitmap, 0);
        }
        GLES20.glBindTexture(GLES20.GL_TEXTURE_CUBE_MAP, 0);
        setSize(handle, bitmap.getWidth(), bitmap.getHeight());
        handle.setState(TextureHandle.STATE_UPLOADED);
        uploadCount++;
    }

    /**
     * Decodes six drawable resources (+x, -x, +y, -y, +z, -z) into a cube map.
     */
    public static void loadCubeTextureInto(Context context, int[] resourceIds, TextureHandle handle) {
        if (handle.getId() == 0) {
            handle.setId(genTexture());
        }
        GLES20.glBindTexture(GLES20.GL_TEXTURE_CUBE_MAP, handle.getId());
        applyParameters(GLES20.GL_TEXTURE_CUBE_MAP, handle.isSmooth(), false);
        int width = 0;
        int height = 0;
        // Reads only the first six ids and skips any face whose resource fails to decode; fewer
        // ids leave the remaining faces unset.
        for (int face = 0; face < 6 && face < resourceIds.length; face++) {
            Bitmap bitmap = BitmapFactory.decodeResource(context.getResources(), resourceIds[face]);
            if (bitmap == null) {
                continue;
            }
            GLUtils.texImage2D(GLES20.GL_TEXTURE_CUBE_MAP_POSITIVE_X + face, 0, bitmap, 0);
            // The recorded size is that of the last decoded face; if no face decodes, it stays 0x0
            // while the handle is still marked uploaded.
            width = bitmap.getWidth();
            height = bitmap.getHeight();
            // Each bitmap is recycled right after its upload, so only one decoded bitmap is held
            // at a time.
            bitmap.recycle();
        }
        GLES20.glBindTexture(GLES20.GL_TEXTURE_CUBE_MAP, 0);
        setSize(handle, width, height);
        handle.setState(TextureHandle.STATE_UPLOADED);
        uploadCount++;
    }

    public static String getDebugInfo() {
        return "--texture manager--\n  count:" + textureCount + "  memory:" + MemoryUtils.toMegabytes(totalBytes)
                + "  uploads:" + uploadCount + "\n";
    }
}
