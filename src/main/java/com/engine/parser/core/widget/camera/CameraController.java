/*
 * Shows a live camera preview on a textured quad the size of the preview. resume opens the camera
 * picked by facing and chooses the supported preview size and frame-rate range nearest the
 * request. It then creates the external texture once and starts the preview into it. Each draw
 * latches the newest frame into that texture before the quad's shader samples it. pause frees only
 * the camera, destroy also frees the texture, and resume can be called again after a pause. The GL
 * calls in resume, draw and destroy need the GL thread with a current context.
 */
package com.engine.parser.core.widget.camera;

import android.content.Context;
import android.graphics.SurfaceTexture;
import android.hardware.Camera;
import android.opengl.GLES11Ext;
import android.opengl.GLES20;

import com.cmcm.gl.engine.c3dengine.objects.SceneObject;
import com.cmcm.gl.engine.shader.effect.BaseShader;
import com.engine.parser.filter.DimenUtils;
import com.telbenex.util.ThemeLogger;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.List;

/**
 * Camera preview on a GL quad (theme element CameraPreview): the preview frames go to an
 * external texture drawn by the quad's shader.
 */
public class CameraController extends SceneObject {

    private static final String TAG = "CameraPreview";

    private static final String VERTEX_SHADER = "uniform mat4 MATRIX_MVP;\n"
            + "attribute vec4 a_position;\n"
            + "attribute vec2 a_texCoord;\n"
            + "varying vec2 v_texCoord;\n"
            + "void main() {\n"
            + "  gl_Position = MATRIX_MVP * a_position;\n"
            + "  v_texCoord = a_texCoord;\n"
            + "}\n";
    /**
     * The external OES sampler is needed to read SurfaceTexture frames; the sampled colour is
     * scaled by u_alpha.
     */
    private static final String FRAGMENT_SHADER = "#extension GL_OES_EGL_image_external : require\n"
            + "precision mediump float;\n"
            + "uniform samplerExternalOES u_texture;\n"
            + "uniform float u_alpha;\n"
            + "varying vec2 v_texCoord;\n"
            + "void main() {\n"
            + "  gl_FragColor = texture2D(u_texture, v_texCoord) * u_alpha;\n"
            + "}\n";

    private final int previewWidth;
    private final int previewHeight;
    private final int maxFps;
    private boolean frontCamera;
    /**
     * Applied only on the next resume, and only if the camera lists it as supported.
     */
    private String colorEffect;
    /**
     * Degrees, cycling through 0, 90, 180 and 270.
     */
    private int orientation;
    private Camera camera;
    private SurfaceTexture surfaceTexture;
    /**
     * Name of the external texture; valid while surfaceTexture is non-null.
     */
    private final int[] textureId = new int[1];

    /**
     * @param width       preview width in pixels (also the quad's width)
     * @param height      preview height in pixels (also the quad's height)
     * @param startNow    open the camera at once instead of on the first resume()
     * @param front       use the front camera
     * @param maxFps      highest preview frame rate
     * @param colorEffect Camera.Parameters colour effect ("none", "mono", ...)
     */
    public CameraController(int width, int height, boolean startNow, boolean front, int maxFps, String colorEffect) {
        super(4, 2, true, false, false);
        this.previewWidth = width;
        this.previewHeight = height;
        this.frontCamera = front;
        this.maxFps = maxFps;
        this.colorEffect = colorEffect;
        float w = width / 2f;
        float h = height / 2f;
        // Corners go top-left, bottom-left, bottom-right, top-right with v = 0 on the top edge;
        // both triangles below share vertices 0 and 2.
        vertices().addVertex(-w, h, 0, 0, 0, 0, 0, 1, 255, 255, 255, 255);
        vertices().addVertex(-w, -h, 0, 0, 1, 0, 0, 1, 255, 255, 255, 255);
        vertices().addVertex(w, -h, 0, 1, 1, 0, 0, 1, 255, 255, 255, 255);
        vertices().addVertex(w, h, 0, 1, 0, 0, 0, 1, 255, 255, 255, 255);
        faces().addTriangle((short) 0, (short) 1, (short) 2);
        faces().addTriangle((short) 0, (short) 2, (short) 3);
        setCustomShader(new BaseShader(VERTEX_SHADER, FRAGMENT_SHADER));
        // Opening here makes GL calls, so a controller built with startNow must be built on the GL
        // thread.
        if (startNow) {
            resume();
        }
    }

    /** Stops the preview and frees the camera. */
    public void pause() {
        if (camera != null) {
            // The texture is kept, so the next resume reuses it.
            camera.stopPreview();
            camera.release();
            camera = null;
        }
    }

    /** Opens the chosen camera (again) and starts the preview into the quad's texture. */
    public void resume() {
        // Releasing first lets resume switch cameras or reapply settings; calling it twice reopens
        // the camera.
        pause();
        int id = findCamera(frontCamera ? Camera.CameraInfo.CAMERA_FACING_FRONT : Camera.CameraInfo.CAMERA_FACING_BACK);
        // -1 only when the device reports no camera at all.
        if (id < 0) {
            ThemeLogger.warn(TAG, "no camera");
            return;
        }
        try {
            camera = Camera.open(id);
            Camera.Parameters params = camera.getParameters();
            Camera.Size size = closestSize(params.getSupportedPreviewSizes());
            if (size != null) {
                params.setPreviewSize(size.width, size.height);
            }
            int[] range = fpsRange(params.getSupportedPreviewFpsRange());
            if (range != null) {
                params.setPreviewFpsRange(range[0], range[1]);
            }
            List<String> effects = params.getSupportedColorEffects();
            // An unsupported effect name is ignored and the camera keeps its current effect.
            if (colorEffect != null && effects != null && effects.contains(colorEffect)) {
                params.setColorEffect(colorEffect);
            }
            camera.setParameters(params);
            // Created once and kept across pause and resume; only destroy releases it.
            if (surfaceTexture == null) {
                GLES20.glGenTextures(1, textureId, 0);
                GLES20.glBindTexture(GLES11Ext.GL_TEXTURE_EXTERNAL_OES, textureId[0]);
                GLES20.glTexParameteri(GLES11Ext.GL_TEXTURE_EXTERNAL_OES, GLES20.GL_TEXTURE_MIN_FILTER, GLES20.GL_LINEAR);
                GLES20.glTexParameteri(GLES11Ext.GL_TEXTURE_EXTERNAL_OES, GLES20.GL_TEXTURE_MAG_FILTER, GLES20.GL_LINEAR);
                surfaceTexture = new SurfaceTexture(textureId[0]);
            }
            camera.setPreviewTexture(surfaceTexture);
            camera.startPreview();
        } catch (IOException | RuntimeException e) {
            ThemeLogger.warn(TAG, "camera not opened: " + e);
            // Releases a camera that opened but failed later, so camera ends null and draw skips
            // the texture.
            pause();
        }
    }

    public void setFrontCamera(boolean front) {
        if (front != frontCamera) {
            frontCamera = front;
            // Only closes the old camera; the other side opens on the next resume().
            pause();
        }
    }

    /** Turns the preview a quarter turn. */
    public void rotate() {
        // Four calls bring orientation back to 0.
        orientation = (orientation + 90) % 360;
        rotation().z = -orientation;
    }

    public void setColorEffect(String effect) {
        colorEffect = effect;
    }

    /** Takes a picture into the app's files ("pictures/<time>.jpg"). */
    public void takePicture() {
        if (camera == null) {
            return;
        }
        camera.takePicture(null, null, new Camera.PictureCallback() {
            @Override
            public void onPictureTaken(byte[] data, Camera cam) {
                savePicture(data);
                // The preview stops once a picture is taken, so it is restarted here.
                cam.startPreview();
            }
        });
    }

    private static void savePicture(byte[] data) {
        Context context = DimenUtils.getAppContext();
        if (context == null || data == null) {
            return;
        }
        File dir = new File(context.getFilesDir(), "pictures");
        // The result is not checked; if the folder is still missing, opening the stream fails and
        // the IOException below is logged.
        dir.mkdirs();
        try {
            FileOutputStream out = new FileOutputStream(new File(dir, System.currentTimeMillis() + ".jpg"));
            try {
                out.write(data);
            } finally {
                out.close();
            }
        } catch (IOException e) {
            ThemeLogger.warn(TAG, "picture not saved: " + e);
        }
    }

    @Override
    public void draw() {
        if (surfaceTexture != null && camera != null) {
            // Latches the newest preview frame, then binds the texture on unit 0 for the shader's
            // sampler.
            surfaceTexture.updateTexImage();
            GLES20.glActiveTexture(GLES20.GL_TEXTURE0);
            GLES20.glBindTexture(GLES11Ext.GL_TEXTURE_EXTERNAL_OES, textureId[0]);
        }
        super.draw();
    }

    @Override
    public void destroy() {
        pause();
        if (surfaceTexture != null) {
            surfaceTexture.release();
            surfaceTexture = null;
            // The texture is freed only together with the SurfaceTexture, so a later resume
            // creates both anew.
            GLES20.glDeleteTextures(1, textureId, 0);
        }
        super.destroy();
    }

    private static int findCamera(int facing) {
        Camera.CameraInfo info = new Camera.CameraInfo();
        for (int i = 0; i < Camera.getNumberOfCameras(); i++) {
            Camera.getCameraInfo(i, info);
            if (info.facing == facing) {
                return i;
            }
        }
        // With no camera of the wanted facing, camera 0 is used.
        return Camera.getNumberOfCameras() > 0 ? 0 : -1;
    }

    private Camera.Size closestSize(List<Camera.Size> sizes) {
        Camera.Size best = null;
        if (sizes != null) {
            for (Camera.Size size : sizes) {
                // Compares areas only, so 1280x720 and 720x1280 count the same, and ties keep the
                // earlier size. Example: a 720x1280 request picks a listed 1280x720 exactly (area
                // 921600).
                if (best == null || Math.abs(size.width * size.height - previewWidth * previewHeight)
                        < Math.abs(best.width * best.height - previewWidth * previewHeight)) {
                    best = size;
                }
            }
        }
        return best;
    }

    /** The supported range with the highest top not above maxFps. */
    private int[] fpsRange(List<int[]> ranges) {
        int[] best = null;
        if (ranges != null) {
            for (int[] range : ranges) {
                // Ranges are in frames per second times 1000. Example: maxFps 30 with [15000,
                // 15000], [15000, 30000] and [30000, 60000] picks [15000, 30000], and ties keep
                // the first. The result is null when every range tops out above the limit.
                if (range[1] <= maxFps * 1000 && (best == null || range[1] > best[1])) {
                    best = range;
                }
            }
        }
        return best;
    }
}
